/*
 * Full-screen player screen that lays out three scalable zones in two weighted rows and hands them
 * to PlayCommon for playback. onCreate sets up the window and the stop/weather receiver, sets the
 * shared PlayReceiver.bPlay724 flag, may schedule a self-finish at the schedule's end time, then
 * either shows the logo (base project) or polls once a second until zone 1 has been laid out
 * before starting playback. myHandler is shared by every timer: message 1 starts playback, message
 * 2 hides the navigation bar. Touches show the bar and a 3-second timer hides it again; onDestroy
 * cancels playback, unregisters the receiver and clears bPlay724.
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
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class PlayLayout11Activity extends BaseActivity implements View.OnLongClickListener{
	private static String TAG = "PlayLayout11Activity";

	private LinearLayout linear1,linear2;
	private ScalableLayout l11_zone1_layout,l11_zone2_layout,l11_zone3_layout;
	private OutPlayDataHandle mOutPlayDataHandle;
	private PlayCommon mPlayCommon;
	private RelativeLayout layout_logo;
	/**
	 * True while the system bars are shown; ACTION_MOVE only restarts the hide timer while this is
	 * true, and hideNavigationBar clears it.
	 */
	private boolean bShowNav=true;
	private Context mContext;
	private ProgressDialog progressDialog;
	private Timer navTimer;
	private TimerTask navTask;
	/**
	 * Polling timer from onCreate that posts message 1 every second; myHandler cancels it once
	 * playback has started.
	 */
	Timer timer;
	String layout_name;
	private Timer countdownTimer = null;

	/**
	 * Stop-all broadcast closes the screen; "get_weatherdata" dismisses the loading dialog, which
	 * onCreate only shows when the layout has a weather zone and a network is available.
	 */
	private BroadcastReceiver stopPlayReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (PlayReceiver.BORADCAST_ACTION_STOP_PLAYING_ALL_PROJECT.equals(intent.getAction())) {
				finish();
			}
			if ("get_weatherdata".equals(intent.getAction()) && progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};


    /**
     * Runs on the main thread, so the timer threads post here instead of touching views
     * themselves.
     */
    final Handler myHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.what==1){
			// Width stays 0 until the first layout pass, so playback waits until the zones have
			// real sizes; before that, each tick does nothing.
			if(l11_zone1_layout.getWidth()!=0){
				mPlayCommon=new PlayCommon(PlayLayout11Activity.this,mContext);
				mPlayCommon.LayoutPlay(layout_name, l11_zone1_layout,"l11_zone1_layout",
						l11_zone2_layout,"l11_zone2_layout",l11_zone3_layout,"l11_zone3_layout",
						null,null,null,null);
				// Cancelling after the first successful start makes LayoutPlay run once per
				// activity instance.
				timer.cancel();
    		}
    		}
    		else if (msg.what==2)
    		{
    			hideNavigationBar();
				navTimer.cancel();
				navTask.cancel();
    		}
    	};
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全螢幕並去掉標題列
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉title bar

		setContentView(R.layout.play_layout11);

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// 如果系統工具列被叫出來 3秒後就會被隱藏
		View decorView = getWindow().getDecorView();
		// A change that clears the FULLSCREEN flag means the bars became visible (for example by a
		// swipe), so a hide is scheduled 3000 ms later through message 2.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					navTimer = new Timer();
					navTask = new TimerTask() {
						@Override
						public void run() {
							Message message = new Message();
							message.what = 2;
							myHandler.sendMessage(message);
						}
					};
					navTimer.schedule(navTask, 3000);
				}
			}
		});

		mContext = this;


		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PlayReceiver.BORADCAST_ACTION_STOP_PLAYING_ALL_PROJECT);
		intentFilter.addAction("get_weatherdata");
		registerReceiver(stopPlayReceiver, intentFilter);

		findViews();

		// 如果是onRestart後重載入
		Bundle bundle = getIntent().getExtras();
		// onRestart relaunches with this extra set, and the zones start black in that case.
		if(bundle !=null && bundle.getBoolean("RestartActivity")){
			l11_zone1_layout.setBackgroundColor(Color.BLACK);
			l11_zone2_layout.setBackgroundColor(Color.BLACK);
			l11_zone3_layout.setBackgroundColor(Color.BLACK);
		}
		onLongClickListener();

		layout_name=getIntent().getStringExtra("layout_name");
        SharedPreferences settings = getSharedPreferences("play_all_day",0);
		String project_name =settings.getString("project_name", "");
		// bPlay724 is true only when this layout is the project saved under "project_name" in
		// "play_all_day"; an unset preference reads as "", which matches no real layout name.
		if(project_name.equalsIgnoreCase(layout_name))
        {
	        PlayReceiver.bPlay724 = true;
        }
        else
        {
	        PlayReceiver.bPlay724 = false;
        }

        int DAY_OF_WEEK=getIntent().getIntExtra("DAY_OF_WEEK",0);
		// A missing DAY_OF_WEEK extra reads as 0 and skips the automatic end-of-schedule finish.
		if(DAY_OF_WEEK != 0) {
			String start_time=getIntent().getStringExtra("start_time");
			String cur_time=getIntent().getStringExtra("cur_time");
			String end_time=getIntent().getStringExtra("end_time");
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(PlayLayout11Activity.this);
			ScheduleStruct scheduleStruct =  outPlayDataHandler.getPlayStruct(DAY_OF_WEEK,start_time);
			ScheduleStruct scheduleStruct2 =  outPlayDataHandler.getPlayStruct(DAY_OF_WEEK,scheduleStruct.end_time);
			// A null result means no entry starts at this entry's end_time, so the screen closes
			// itself at end_time; otherwise no end timer is set here.
			if (scheduleStruct2 == null) {
				Timer countdownTimer = new Timer(true);
				TimerTask timerTask = new TimerTask(){
					@Override
					public void run() {
						finish();
					}
				};
				long value = 0;
				// The two branches expect different cur_time formats. Example with cur_time equal
				// to start_time "08:00" and end "10:30": 9,000,000 ms. If parsing fails, value
				// stays 0 and finish is scheduled with no delay.
				if(cur_time.equalsIgnoreCase(start_time))//排程剛開始播放 curtime=start_time
				{
					SimpleDateFormat simpledate = new SimpleDateFormat("HH:mm");
                    try {
						value = simpledate.parse(end_time).getTime()-simpledate.parse(cur_time).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				else
				{

					// Here cur_time carries seconds and milliseconds, so end_time is padded to
					// match. Example: cur "09:15:30.500", end "10:30" becomes "10:30:00.000",
					// giving 4,469,500 ms.
					SimpleDateFormat simpledate = new SimpleDateFormat("HH:mm:ss.SSS");
                    end_time = end_time +":00.000";
					try {
						value = simpledate.parse(end_time).getTime()-simpledate.parse(cur_time).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
				// Splitting still yields hours and minutes first, even after the padding above.
				String[] sstart_time = start_time.split(":");
				String[] send_time = end_time.split(":");
				// For 00:00 to 23:59 the difference is 86,340,000 ms, and adding 59,999 gives
				// 86,399,999 ms.
				if (Integer.valueOf(sstart_time[0]) == 0 && Integer.valueOf(sstart_time[1]) == 0
						&& Integer.valueOf(send_time[0]) == 23 && Integer.valueOf(send_time[1]) == 59)
				{
					// 0:00到23:59 用來當作24小時撥放,需多加59.999秒,實際上就是跑到23:59:59.999
					value = value + 59*1000+999;
				}
				// finish() is called from the daemon timer thread when the delay expires.
				countdownTimer.schedule(timerTask, value);
			}
		}

		Log.i(TAG, "layout_name = " + layout_name);
    	// The base project only shows the logo: no polling, no weather check and no client
    	// timeout.
    	if (layout_name.equalsIgnoreCase(PlayReceiver.base_project_name)) {
			layout_logo.setVisibility(View.VISIBLE);
		}else {

			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					myHandler.sendMessage(message);
				}
			};
			// First tick after 10 ms, then one every 1000 ms until myHandler cancels it.
			timer.schedule(task, 10, 1000);
			mOutPlayDataHandle = new OutPlayDataHandle(this);
			if(mOutPlayDataHandle.checkTheZoneAddWeather(layout_name)){
				ConnectivityManager mConnMgr = (ConnectivityManager)
						getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mWeatherNetInfo = mConnMgr.getActiveNetworkInfo();
				if (mWeatherNetInfo != null && mWeatherNetInfo.isAvailable()){
					// Indeterminate and not cancelable, so it stays up until stopPlayReceiver gets
					// "get_weatherdata".
					progressDialog = ProgressDialog
							.show(this, getString(R.string.loading), getString(R.string.plzwait), true,false);
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(R.string.not_online));
					builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
					builder.create();
					builder.show();

				}
			}
			//這一段是判斷手機是否為server 若是用戶端則30秒後自動結束播放
			if(TabMain.server == false) {
				// The 30000 ms countdown only uses onFinish; the 1000 ms ticks are ignored.
				CountDownTimer timer = new CountDownTimer(30000,1000) {
					@Override
					public void onTick(long l) {

					}

					@Override
					public void onFinish() {
						finish();
					}
				};
				timer.start();
			}
		}

		
	}

	/**
	 * Consumes every touch. DOWN shows the bars and starts a 3 s hide. Each MOVE while they are
	 * shown replaces that timer, so the hide comes 3 s after the last movement.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: //拖動狀態開始
			showNavigationBar();
			break;
		case MotionEvent.ACTION_UP:   //拖動狀態結束
			break;
		case MotionEvent.ACTION_MOVE: //拖動中
			if(bShowNav)
			{
				navTimer.cancel();
				navTask.cancel();
                navTimer = new Timer();
                navTask = new TimerTask(){
                	public void run() {
                		Message message = new Message();
                	      message.what = 2;
                	      myHandler.sendMessage(message);
                	}
                };
                navTimer.schedule(navTask,3000);
			}
		}
		return true;
	}
	
	/**
	 * IMMERSIVE without STICKY keeps the bars hidden until the user swipes. That swipe fires the
	 * visibility listener set in onCreate.
	 */
	private void hideNavigationBar()
	{
		bShowNav=false;
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //hide navigation bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN //hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
		
	}
	
	/**
	 * Leaving out HIDE_NAVIGATION and FULLSCREEN lets the bars reappear. The new timer replaces
	 * navTimer and navTask, which myHandler and onTouchEvent then cancel.
	 */
	private void showNavigationBar()
	{
		bShowNav=true;
		//顯示系統列
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		//被觸碰時啟動Timer
		navTimer = new Timer();
        navTask = new TimerTask(){
	    	public void run() {
	    		Message message = new Message();
	    		message.what = 2;
	    		myHandler.sendMessage(message);
	    	}
        };
        navTimer.schedule(navTask,3000);
	}
	
	
	/**
	 * Fixes the zone aspect ratios at 16:9, 9:16 and 96:13, and splits the height between the rows
	 * by weight (height 0). Example: a 1080 px landscape height gives 41/54 to linear1 (820 px)
	 * and 13/54 to linear2 (260 px). Portrait uses 3:2, so 1920 px becomes 1152 and 768.
	 */
	private void findViews() {
		layout_logo= (RelativeLayout)findViewById(R.id.l11_layout_logo);
		l11_zone1_layout= (ScalableLayout) findViewById(R.id.l11_zone1_layout);
		l11_zone2_layout= (ScalableLayout) findViewById(R.id.l11_zone2_layout);
		l11_zone3_layout= (ScalableLayout) findViewById(R.id.l11_zone3_layout);
		linear1= (LinearLayout)findViewById(R.id.linear1);
		linear2= (LinearLayout)findViewById(R.id.linear2);

		l11_zone1_layout.setScaleSize(16, 9);
        l11_zone2_layout.setScaleSize(9, 16);
        l11_zone3_layout.setScaleSize(96, 13);
		Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	 LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
             linearParams.weight =41;
             linear1.setLayoutParams(linearParams);

             LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
             linearParams2.weight =13;
             linear2.setLayoutParams(linearParams2);
        	
        }
        
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
       	 	LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            linearParams.weight =3;
            linear1.setLayoutParams(linearParams);

            LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            linearParams2.weight =2;
            linear2.setLayoutParams(linearParams2);
       
       	}
        
        
	}

	
	
	/**
	 * Applies the same row weights as findViews, so the split follows a rotation handled without
	 * recreating the activity.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        
        if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
        	
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            linearParams.weight =41;
            linear1.setLayoutParams(linearParams);

            LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            linearParams2.weight =13;
            linear2.setLayoutParams(linearParams2);
        	
        	
           
        }else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
        	LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            linearParams.weight =3;
            linear1.setLayoutParams(linearParams);

            LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            linearParams2.weight =2;
            linear2.setLayoutParams(linearParams2);
        	
       
       	}
	}
	
	/**
	 * Sends message 1 to MathchView.htmlHandler and broadcasts "stop_service". onPause, which
	 * follows back navigation, does the same again.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		 MathchView.htmlHandler.sendEmptyMessage(1);
		// 結束服務
		 Intent intent = new Intent();
		 intent.setAction("stop_service");
		 sendBroadcast(intent);
	}
	 

	@Override
	protected void onPause() {
		Log.i("info", "onPause ");
		
		MathchView.htmlHandler.sendEmptyMessage(1);
		// 結束服務
		Intent intent = new Intent();
		intent.setAction("stop_service");
		sendBroadcast(intent);
		super.onPause();
	}


	/**
	 * Rather than resuming, it finishes and starts the same intent with RestartActivity set, so
	 * the new instance goes through onCreate with black zones.
	 */
	@Override
	protected void onRestart() {
		Intent intent = getIntent();
		finish();
		Bundle bundle = new Bundle();
		bundle.putBoolean("RestartActivity", true);
		intent.putExtras(bundle);
		startActivity(intent);
		super.onRestart();
	}


	/**
	 * mPlayCommon stays null for the base project or if the screen closes before zone 1 was laid
	 * out, so cancel only runs once playback began. bPlay724 is reset here no matter which layout
	 * set it.
	 */
	@Override
	protected void onDestroy() {
		MathchView.htmlHandler.sendEmptyMessage(2);
		if (mPlayCommon!=null) {
			mPlayCommon.cancel();
		}
		unregisterReceiver(stopPlayReceiver);
		PlayReceiver.bPlay724 = false;
		super.onDestroy();
		
	}



	/**
	 * All three zones share this activity as their long-click listener, and onLongClick tells them
	 * apart by view id.
	 */
	private void onLongClickListener() {
		l11_zone1_layout.setOnLongClickListener(this);
		l11_zone2_layout.setOnLongClickListener(this);
		l11_zone3_layout.setOnLongClickListener(this);
	}

	/**
	 * Long presses do nothing until playback has created mPlayCommon. Each zone passes the same
	 * name string it was given in LayoutPlay, and returning true consumes the press.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (mPlayCommon == null) {
			return true;
		}
		int id=v.getId();
        switch (id) {
		case R.id.l11_zone1_layout:
        	
        	mPlayCommon.LayoutLink(layout_name, "l11_zone1_layout");
			break;
		case R.id.l11_zone2_layout:
        	
        	mPlayCommon.LayoutLink(layout_name, "l11_zone2_layout");
			break;
		case R.id.l11_zone3_layout:
        	
        	mPlayCommon.LayoutLink(layout_name, "l11_zone3_layout");
			break;
        default:
            break;
        }
        
		return true;
	}
}
