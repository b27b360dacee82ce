/*
 * Runs a full-screen player for a three-zone layout. onCreate sizes the zones and registers for
 * stop and weather broadcasts. It records in PlayReceiver.bPlay724 whether this layout is the
 * all-day project, and for a scheduled start it may arm a timer that finishes the activity at the
 * end of the slot. Unless the layout is the base project, a one-second timer posts message 1 to
 * myHandler until the first zone has a width; then PlayCommon starts playback and serves
 * long-press links. Touches show the system bars, and a three-second timer, delivered as message
 * 2, hides them again.
 */
package com.garlano.outdoor3.play;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.common.PlayCommon;
import com.garlano.outdoor3.layout.ScalableLayout;
import com.garlano.outdoor3.mainui.PlayReceiver;
import com.garlano.outdoor3.mainui.TabMain;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.ScheduleStruct;
import com.garlano.outdoor3.util.MathchView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Silences the lint warning for the anonymous Handler subclass held in myHandler.
 */
@SuppressLint("HandlerLeak")
public class PlayLayout15Activity extends BaseActivity implements View.OnLongClickListener {
	private static String TAG = "PlayLayout15Activity";
	private ScalableLayout l15_zone1_layout, l15_zone2_layout, l15_zone3_layout;
	String layout_name;
	Timer timer;
	private RelativeLayout layout_logo;
	private PlayCommon mPlayCommon;
	private OutPlayDataHandle mOutPlayDataHandle;
	private ProgressDialog progressDialog;
	private Context mContext;
	private LinearLayout linear1,linear2;
	/**
	 * True while showNavigationBar has the bars visible; only then does a drag restart the hide
	 * countdown.
	 */
	private boolean bShowNav = true;
	/**
	 * Shared by the visibility listener, onTouchEvent, showNavigationBar and myHandler. Each new
	 * schedule replaces the reference, and message 2 cancels whatever it holds at that moment.
	 */
	private Timer navTimer;
	private TimerTask navTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window requests come before setContentView, because requestWindowFeature is refused
		// once content has been installed.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.play_layout15);

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		View decorView = getWindow().getDecorView();
		// The system calls this when bar visibility changes. A clear FULLSCREEN bit means the bars
		// are showing, so a hide is scheduled three seconds later through message 2.
		decorView.setOnSystemUiVisibilityChangeListener
				(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// Bars became visible again: hide them after 3 seconds
						if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
							navTimer = new Timer();
							navTask = new TimerTask() {
								@Override
								public void run() {
									Message msg2 = new Message();
									msg2.what = 2;
									myHandler.sendMessage(msg2);
								}
							};
							navTimer.schedule(navTask,3000);
						}
					}
				});

		//广播接收器
		mContext=this ;
		IntentFilter filter = new IntentFilter();
		filter.addAction(PlayReceiver.BORADCAST_ACTION_STOP_PLAYING_ALL_PROJECT);
		filter.addAction("get_weatherdata");
		// Stays registered until onDestroy. The stop action finishes the activity, and the weather
		// action closes the loading dialog.
		this.registerReceiver(stopPlayReceiver, filter);

		findViews();
		Bundle bundle = getIntent().getExtras();

		if(bundle != null) {
			// onRestart relaunches this activity with this extra set, so the zones start black
			// instead of showing their layout background.
			if (bundle.getBoolean("RestartActivity")) {
				l15_zone1_layout.setBackgroundColor(Color.BLACK);
				l15_zone2_layout.setBackgroundColor(Color.BLACK);
				l15_zone3_layout.setBackgroundColor(Color.BLACK);
			}
		}

		onLongClickListener();
		Intent intent = getIntent();
		layout_name = intent.getStringExtra("layout_name");
		// The project stored under "play_all_day" is compared case-insensitively with this layout.
		// onDestroy clears the static flag again.
		SharedPreferences settings = getSharedPreferences("play_all_day", 0);
		String project_name = settings.getString("project_name", "");
		if(project_name.equalsIgnoreCase(layout_name)){
			PlayReceiver.bPlay724 = true;
		}else {
			PlayReceiver.bPlay724 = false;
		}

		// A DAY_OF_WEEK of 0, which is also the default when the extra is absent, skips the
		// end-of-slot timer. Any other value expects start_time, cur_time and end_time extras.
		int day_of_week = getIntent().getIntExtra("DAY_OF_WEEK", 0);
		if(day_of_week!=0) {
			String start_time = getIntent().getStringExtra("start_time");
			String cur_time = getIntent().getStringExtra("cur_time");
			String end_time = getIntent().getStringExtra("end_time");
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(this);
			// Looks up the slot that starts at start_time, then the slot that begins where that
			// one ends. Only when no slot follows does the activity schedule its own close at
			// end_time.
			ScheduleStruct scheduleStruct = outPlayDataHandler.getPlayStruct(day_of_week, start_time);
			ScheduleStruct nextSchedule = outPlayDataHandler.getPlayStruct(day_of_week, scheduleStruct.end_time);
			if (nextSchedule == null) {
				// A daemon timer, so its thread does not keep the process alive; its task calls
				// finish from that thread.
				Timer timer = new Timer(true);
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						PlayLayout15Activity.this.finish();
					}
				};
				long poor = 0;
				// When cur_time equals start_time, both are "HH:mm": start 08:00 and end 10:00
				// give 7,200,000 ms. Otherwise cur_time carries seconds and milliseconds, so
				// end_time is padded to match: "10:00" becomes "10:00:00.000", and with cur
				// "09:30:15.250" that gives 1,784,750 ms. If parsing fails, poor stays 0 and the
				// task runs at once.
				if (cur_time.equalsIgnoreCase(start_time)) {
					SimpleDateFormat sd = new SimpleDateFormat("HH:mm");
					try {
						Date d2 = sd.parse(end_time);
						Date d1 = sd.parse(cur_time);
						poor = d2.getTime() - d1.getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss.SSS");
					end_time = end_time + ":00.000";
					try {
						Date d2 = sd.parse(end_time);
						Date d1 = sd.parse(cur_time);
						poor = d2.getTime() - d1.getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				// Splitting on ":" still yields hour then minute first, even after end_time was
				// padded above.
				String[] time1 = start_time.split(":");
				String[] time2 = end_time.split(":");
				// A 00:00 to 23:59 slot is stretched by 59,999 ms, so the close lands at
				// 23:59:59.999 instead of at the start of the last minute.
				if(Integer.valueOf(time1[0]) == 0 && Integer.valueOf(time1[1]) == 0
						&& Integer.valueOf(time2[0]) == 23 && Integer.valueOf(time2[1]) == 59 ){
					poor += (59*1000) + 999;
				}
				timer.schedule(timerTask, poor);
			}
		}

		Log.i(TAG, "layout_name = "+layout_name);
		// The base project only shows the logo view; it gets no playback polling, no weather check
		// and no 30-second close.
		if(layout_name.equalsIgnoreCase(PlayReceiver.base_project_name)){
			this.layout_logo.setVisibility(View.VISIBLE);
		} else {
			this.timer = new Timer();
			TimerTask time = new TimerTask() {
				@Override
				public void run() {
					Message msg1 = new Message();
					msg1.what = 1;
					myHandler.sendMessage(msg1);
				}
			};
			// The first poll runs after 10 ms, then one runs every second until myHandler finds
			// the zone laid out and cancels this timer.
			this.timer.schedule(time, 10, 1 * 1000);

			this.mOutPlayDataHandle = new OutPlayDataHandle(this);
			// Only layouts with a weather zone look at the network. Offline, a dismissable notice
			// appears. Online, a non-cancelable spinner blocks until the "get_weatherdata"
			// broadcast dismisses it.
			boolean add_weather = mOutPlayDataHandle.checkTheZoneAddWeather(layout_name);
			if(add_weather){
				ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
				if (networkInfo == null || !networkInfo.isAvailable()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(PlayLayout15Activity.this);
					builder.setMessage(getString(R.string.not_online));
					builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
						}

					});
					builder.create();
					builder.show();
				}else{
					this.progressDialog = ProgressDialog.show(
							this,
							getString(R.string.loading), // title
							getString(R.string.plzwait), // message
							true, // indeterminate
							false); // cancelable
				}
			}
			// When TabMain.server is false, the activity closes itself after 30 seconds; onTick
			// does nothing.
			if(!TabMain.server){
				CountDownTimer longTimer = new CountDownTimer(30000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
					}
					@Override
					public void onFinish() {
						//倒计时30S后关闭此Activity
						PlayLayout15Activity.this.finish();
					}
				};
				longTimer.start();    //开启定时器
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN shows the bars and schedules their hide. MOVE while they are shown restarts the
		// three-second countdown. Returning true consumes every event.
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				showNavigationBar();
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				if(bShowNav){
					navTimer.cancel();
					navTask.cancel();
					navTimer = new Timer();
					navTask = new TimerTask() {
						@Override
						public void run() {
							Message msg2 = new Message();
							msg2.what = 2;
							myHandler.sendMessage(msg2);
						}
					};
					navTimer.schedule(navTask,3000);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
		}
		return true;
	}

	final Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A width of 0 means the zone has not been measured yet, so the message waits for the
			// next tick. Once it is measured, the three zones go to PlayCommon with their name
			// strings, the four remaining slots are null, and polling stops.
			if (msg.what == 1) {
				if (PlayLayout15Activity.this.l15_zone1_layout.getWidth() != 0) {
					mPlayCommon = new PlayCommon(PlayLayout15Activity.this, PlayLayout15Activity.this.mContext);
					mPlayCommon.LayoutPlay(layout_name, l15_zone1_layout, "l15_zone1_layout", l15_zone2_layout, "l15_zone2_layout", l15_zone3_layout, "l15_zone3_layout", null, null, null, null);
					PlayLayout15Activity.this.timer.cancel();
				}
			}else if(msg.what == 2){
				// Hides the bars and drops the countdown that sent this message.
				hideNavigationBar();
				navTimer.cancel();
				navTask.cancel();
			}
		}
	};

	private void hideNavigationBar(){
		// Cleared so that drags stop restarting the countdown while the bars are hidden.
		bShowNav = false;
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
	}
	private void showNavigationBar(){
		bShowNav = true;
		// IMMERSIVE_STICKY without the hide flags lets the bars appear, while the layout flags
		// keep the content from resizing. The hide is then scheduled three seconds out.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		navTimer = new Timer();
		navTask = new TimerTask() {
			@Override
			public void run() {
				Message msg2 = new Message();
				msg2.what = 2;
				myHandler.sendMessage(msg2);
			}
		};
		navTimer.schedule(navTask,3000);
	}


	private BroadcastReceiver stopPlayReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(PlayReceiver.BORADCAST_ACTION_STOP_PLAYING_ALL_PROJECT.equals(intent.getAction())){
				PlayLayout15Activity.this.finish();
			}
			if ("get_weatherdata".equals(intent.getAction()) && progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};

	private void findViews() {
		layout_logo = (RelativeLayout) findViewById(R.id.l15_layout_logo);

		l15_zone1_layout = (ScalableLayout) findViewById(R.id.l15_zone1_layout);
		l15_zone2_layout = (ScalableLayout) findViewById(R.id.l15_zone2_layout);
		l15_zone3_layout = (ScalableLayout) findViewById(R.id.l15_zone3_layout);

		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		l15_zone1_layout.setScaleSize(96, 13);//长宽设置
		l15_zone2_layout.setScaleSize(9, 16);//长宽设置
		l15_zone3_layout.setScaleSize(16, 9);//长宽设置

		Configuration cf = this.getResources().getConfiguration(); //获取设置的配置信息
		int ori = cf.orientation; //获取屏幕方向
		// linear1 and linear2 get height 0 and share the height by weight. In landscape the split
		// is 13 to 41, so linear1 takes 13/54 of the height. In portrait it is 2 to 3, so linear1
		// takes 40%.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);//布局宽、高设置
			lp1.weight = 13;
			linear1.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);//布局宽、高设置
			lp2.weight = 41;
			linear2.setLayoutParams(lp2);
		}

		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);//布局宽、高设置
			lp1.weight = 2;
			linear1.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			lp2.weight = 3;
			linear2.setLayoutParams(lp2);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// When this callback runs, the activity is not recreated and findViews does not run again,
		// so the same orientation weights are reapplied here.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			lp1.weight = 13;
			linear1.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			lp2.weight = 41;
			linear2.setLayoutParams(lp2);
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			lp1.weight = 2;
			linear1.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			lp2.weight = 3;
			linear2.setLayoutParams(lp2);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the activity. Then the HTML handler gets message 1 and a
		// "stop_service" broadcast goes out, the same pair onPause sends.
		MathchView.htmlHandler.sendEmptyMessage(1);
		Intent intent2 = new Intent();
		intent2.setAction("stop_service");
		sendBroadcast(intent2);
	}

	@Override
	protected void onPause(){
		Log.i("info", "onPause ");
		MathchView.htmlHandler.sendEmptyMessage(1);
		Intent intent = new Intent();
		intent.setAction("stop_service");
		sendBroadcast(intent);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		// Replaces this instance with a fresh one built from the same intent. The RestartActivity
		// flag makes onCreate paint the zones black.
		Intent intent = getIntent();
		finish();
		Bundle bundle = new Bundle();
		bundle.putBoolean("RestartActivity",true);
		intent.putExtras(bundle);
		startActivity(intent);
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Sends message 2 to the HTML handler, cancels PlayCommon if playback started, removes the
		// receiver registered in onCreate and clears the all-day flag.
		MathchView.htmlHandler.sendEmptyMessage(2);
		if(mPlayCommon != null){
			mPlayCommon.cancel();
		}
		this.unregisterReceiver(stopPlayReceiver);
		PlayReceiver.bPlay724 = false;

		super.onDestroy();
	}

	private void onLongClickListener(){
		l15_zone1_layout.setOnLongClickListener(this);
		l15_zone2_layout.setOnLongClickListener(this);
		l15_zone3_layout.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		// A long press before myHandler has created PlayCommon is consumed without action.
		// Afterwards, the pressed zone's name and the layout go to LayoutLink.
		if (this.mPlayCommon == null) {
			return true;
		}
		switch (id) {
			case R.id.l15_zone1_layout:
				this.mPlayCommon.LayoutLink(this.layout_name, "l15_zone1_layout");
				break;
			case R.id.l15_zone2_layout:
				this.mPlayCommon.LayoutLink(this.layout_name, "l15_zone2_layout");
				break;
			case R.id.l15_zone3_layout:
				this.mPlayCommon.LayoutLink(this.layout_name, "l15_zone3_layout");
				break;
		}
		return true;
	}
}
