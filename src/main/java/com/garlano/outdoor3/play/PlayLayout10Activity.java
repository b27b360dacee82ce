/*
 * Plays a single-zone layout full screen: the zone keeps a 16:9 ratio, and once it has been laid
 * out a PlayCommon instance is created to play the layout into it. Around that, onCreate marks
 * whether this layout is the all-day project, schedules finish at the end of a slot that has no
 * follower, shows a loading dialog for weather zones until a broadcast arrives, and on the editor
 * side closes after 30 seconds. Timer tasks post messages to myHandler, which starts playback and
 * hides the navigation bar 3 seconds after it appears.
 */
package com.garlano.outdoor3.play;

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

public class PlayLayout10Activity extends BaseActivity implements View.OnLongClickListener{

	private static String TAG = PlayLayout10Activity.class.getSimpleName();
	
	private Context mContext;
	/**
	 * Null until the zone has a size; onLongClick ignores clicks and onDestroy skips cancel while
	 * it is null.
	 */
	private PlayCommon mPlayCommon;
	private OutPlayDataHandle mOutPlayDataHandle;
	private RelativeLayout layout_logo;
	/**
	 * Set only when a weather zone exists and a network is up; the receiver dismisses it.
	 */
	private ProgressDialog progressDialog;
	
	private ScalableLayout l10_zone1_layout;
	String layout_name;
	/**
	 * navTimer and navTask hold the pending hide; each new schedule replaces both, and message 2
	 * cancels them.
	 */
	private TimerTask navTask;
	private Timer navTimer;

	/**
	 * True while the bars are shown; move events only restart the hide wait in this state.
	 */
	private boolean bShowNav = true;
		
	/**
	 * One receiver handles both the stop-all action and the weather-ready action; it is registered
	 * in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver stopPlayReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if(PlayReceiver.BORADCAST_ACTION_STOP_PLAYING_ALL_PROJECT.equals(intent.getAction()))
			{
				PlayLayout10Activity.this.finish();
			}
			if ("get_weatherdata".equals(intent.getAction()) && progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);    
		// requestWindowFeature has to come before setContentView, which would otherwise throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.play_layout10);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		
		View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
		    @Override
		    public void onSystemUiVisibilityChange(int visibility) {
		        // Note that system bars will only be "visible" if none of the
		        // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
		        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
		        	// The bars became visible, for example after an edge swipe; message 2 hides
		        	// them again after 3000 ms.
		        	navTimer = new Timer();		
					navTask = new TimerTask()
					{
						@Override
						public void run()
						{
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
		
		final Bundle bundle = getIntent().getExtras(); 
        // Set by restartActivty and onRestart when the screen relaunches itself; the zone then
        // starts black.
        if (bundle!= null && bundle.getBoolean("RestartActivity")) {					
        	l10_zone1_layout.setBackgroundColor(Color.BLACK);
        }
                
		onLongClickListener();
		
		layout_name = getIntent().getStringExtra("layout_name");
		SharedPreferences saveSharedPreferences = getSharedPreferences("play_all_day", MODE_PRIVATE);
		String project_name = saveSharedPreferences.getString("project_name", "");
		// bPlay724 is static and shared: true only while this layout matches, ignoring case, the
		// project saved for all-day play; onDestroy clears it.
		if(project_name.equalsIgnoreCase(layout_name))
		{
			PlayReceiver.bPlay724 = true;
		}
		else
		{
			PlayReceiver.bPlay724 = false;
		}
		
		// 0 means the activity was not started from a schedule and gets no end timer.
		final int day_of_week = getIntent().getIntExtra("DAY_OF_WEEK", 0);
		if(day_of_week != 0)
		{
			final String start_time = getIntent().getStringExtra("start_time");
			String cur_time = getIntent().getStringExtra("cur_time");
			final String end_time = getIntent().getStringExtra("end_time");
			
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(PlayLayout10Activity.this);
			ScheduleStruct scheduleStruct = outPlayDataHandler.getPlayStruct(day_of_week, start_time);	
			// Looks for a slot starting where this one ends; only when there is none does this
			// screen schedule its own finish at end_time.
			ScheduleStruct scheduleStruct2 = outPlayDataHandler.getPlayStruct(day_of_week, scheduleStruct.end_time);
			if(scheduleStruct2 == null)
			{
				// A daemon timer; finish is called on its thread when it fires.
				Timer timer = new Timer(true);
				TimerTask task = new TimerTask() 
				{
		            public void run() 
		            {
						finish();
		            }
				};		
				long delay = 0;
				SimpleDateFormat sdf;
				
				// When cur_time equals start_time both are HH:mm: start 08:00 and end 09:30 give
				// 5,400,000 ms.
				if(cur_time.equalsIgnoreCase(start_time))
				{
					sdf = new SimpleDateFormat("HH:mm");
					try 
	    			{							
	    				delay = sdf.parse(end_time).getTime() - sdf.parse(cur_time).getTime();
	    			}
	    			catch (ParseException e) 
	    			{
	    				e.printStackTrace();
	    			}
				}
				else
				{
					// Otherwise cur_time carries seconds and milliseconds, so end_time is padded
					// to match: 09:30:00.000 minus 08:15:30.250 gives 4,469,750 ms. A failed parse
					// leaves delay at 0.
					sdf = new SimpleDateFormat("HH:mm:ss.SSS");
					String tmp_end_time = end_time + ":00.000";				
	    			try 
	    			{							
	    				delay = sdf.parse(tmp_end_time).getTime() - sdf.parse(cur_time).getTime();
	    			}
	    			catch (ParseException e) 
	    			{
	    				e.printStackTrace();
	    			}
				}		
				
				String [] tmp_start_time = start_time.split(":");
				String [] tmp_end_time = end_time.split(":");
				// A 00:00 to 23:59 slot gets 59,999 ms more so it ends at 23:59:59.999 rather than
				// 23:59:00; from 00:00 the delay is 86,340,000 + 59,999 = 86,399,999 ms.
				if(Integer.valueOf(tmp_start_time[0]) == 0 && Integer.valueOf(tmp_start_time[1]) == 0
						&& Integer.valueOf(tmp_end_time[0]) == 23 && Integer.valueOf(tmp_end_time[1]) == 59)
				{
					delay += 59 * 1000 + 999;
				}
				
				timer.schedule(task, delay);
			}
		}		
				
		Log.i(TAG, "layout_name = "+layout_name);
		// The base project shows only the logo panel; no playback, weather check or editor timeout
		// is set up.
		if(layout_name.equalsIgnoreCase(PlayReceiver.base_project_name))
		{
			layout_logo.setVisibility(View.VISIBLE);
		}
		else
		{
		    //每隔1000毫秒执行一次
			timer = new Timer();
			TimerTask task = new TimerTask() 
			{
		            public void run() 
		            {
		            	Message message = new Message();
		    			message.what = 1;
		    			myHandler.sendMessage(message);
		            }
			};
			// Polls every 1000 ms, first after 10 ms; myHandler starts playback once the zone has
			// a width and then cancels this timer through the timer field.
			timer.schedule(task, 10, 1000);
		
			mOutPlayDataHandle = new OutPlayDataHandle(this);
			// Weather zones wait for the get_weatherdata broadcast behind a dialog that cannot be
			// cancelled; without a network only a notice is shown.
			if(mOutPlayDataHandle.checkTheZoneAddWeather(layout_name))
			{
				ConnectivityManager cm = 
						(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo network = cm.getActiveNetworkInfo();
				if (network != null && network.isAvailable()) 
				{
					progressDialog = ProgressDialog.show(this, getString(R.string.loading),
							getString(R.string.plzwait), true, false); 
				}		
				else
				{	
					AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			        builder.setMessage(getString(R.string.not_online));   
			        builder.setPositiveButton(getString(R.string.sure),   
			                new DialogInterface.OnClickListener() {   
			                    public void onClick(DialogInterface dialog, int which) {   
			                    	dialog.dismiss();
			                    }
			                });	        
			        builder.create().show();
				}
			}
			
			// Editor side only: the preview closes 30000 ms after creation; onTick has nothing to
			// do.
			if(!TabMain.server)
			{
				CountDownTimer timer = new CountDownTimer(30000, 1000) 
				{				
					@Override
					public void onTick(long arg0) 
					{
						
					}
					
					@Override
					public void onFinish() 
					{
						PlayLayout10Activity.this.finish();	
					}
				};
				timer.start();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
	  // Every touch is consumed, since the method returns true for all actions.
	  switch (event.getAction()) 
	  {
	  case  MotionEvent.ACTION_MOVE:
		  // While the bars show, each move cancels the pending hide and starts a fresh 3000 ms
		  // wait.
		  if(bShowNav == true)
		  {
			  navTimer.cancel();
	          navTask.cancel();
			  
			  navTimer = new Timer();		
				navTask = new TimerTask()
				{
					@Override
					public void run() 
					{
						Message message = new Message();
						message.what = 2;
						myHandler.sendMessage(message);
					}
				};
				navTimer.schedule(navTask, 3000);
		  }
		  break;
      case MotionEvent.ACTION_DOWN:
    	  // A press shows the bars and starts the 3000 ms hide wait.
    	  showNavigationBar();
          break;
      default:
          break;
	  }
	  
	  return true;
	}
	
	private void hideNavigationBar()
	{
		bShowNav = false;
		// FULLSCREEN and HIDE_NAVIGATION hide both bars; with IMMERSIVE a swipe from the edge
		// brings them back and clears these flags, which the listener in onCreate reacts to.
		getWindow().getDecorView().setSystemUiVisibility(
				  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				  | View.SYSTEM_UI_FLAG_FULLSCREEN
				  | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
				  | View.SYSTEM_UI_FLAG_IMMERSIVE);
	}
	
	private void showNavigationBar()
	{
		bShowNav =  true;
		// Leaving out FULLSCREEN and HIDE_NAVIGATION shows the bars while the layout flags keep
		// the content size stable; the visibility listener may schedule a second hide as well.
		getWindow().getDecorView().setSystemUiVisibility(
				  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				  | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		
		navTimer = new Timer();		
		navTask = new TimerTask()
		{
			@Override
			public void run() 
			{
				Message message = new Message();
				message.what = 2;
				myHandler.sendMessage(message);
			}
		};
		navTimer.schedule(navTask, 3000);
	}
	
	private void findViews() {
		
		layout_logo = (RelativeLayout) findViewById(R.id.l10_layout_logo);
		l10_zone1_layout = (ScalableLayout) findViewById(R.id.l10_zone1_layout);
		
		// Ratio parts only; ScalableLayout turns 16:9 into the largest box that fits.
		l10_zone1_layout.setScaleSize(16, 9);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();	
		// Sends what-code 1 to MathchView.htmlHandler and broadcasts stop_service, the same pair
		// onPause sends.
		MathchView.htmlHandler.sendEmptyMessage(1);
				
		Intent i = new Intent();  
	    i.setAction("stop_service");  
	    sendBroadcast(i);  
	}
	
	@Override
	protected void onPause() {
		Log.i("info", "onPause");
		
		MathchView.htmlHandler.sendEmptyMessage(1);
		
		Intent i = new Intent();  
        i.setAction("stop_service");  
        sendBroadcast(i); 
		
		super.onPause();
	}
	
	@Override
	protected void onRestart()
	{
		// Coming back from the stopped state relaunches the screen with RestartActivity set, so
		// playback is rebuilt in onCreate instead of resumed.
		Intent intent = getIntent(); 
		finish(); 
		Bundle bundle = new Bundle(); 
		bundle.putBoolean("RestartActivity", true); 
		intent.putExtras(bundle); 
		startActivity(intent);  
		
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		
		// Sends what-code 2 here, not the 1 sent on pause.
		MathchView.htmlHandler.sendEmptyMessage(2);
		
		if(mPlayCommon != null)
		{
			mPlayCommon.cancel();
		}
		
		unregisterReceiver(stopPlayReceiver);
		// Cleared whatever layout was playing, so the next screen sets it afresh.
		PlayReceiver.bPlay724 = false;

		super.onDestroy();
		

	}

	@Override
	public boolean onLongClick(View v) {
		// Long clicks do nothing until playback has started.
		if (mPlayCommon == null) {
			return true;
		}
		switch (v.getId()) {
		case R.id.l10_zone1_layout:
			// The zone name must match the one passed to LayoutPlay in myHandler.
			mPlayCommon.LayoutLink(layout_name, "l10_zone1_layout");
			break;
		}

		return true;
	}
				
	private void onLongClickListener(){
		l10_zone1_layout.setOnLongClickListener(this);
	}
	
	/**
	 * Shared by onCreate, which starts the poll, and myHandler, which cancels it.
	 */
	Timer timer;
	/**
	 * Built on the UI thread with its Looper, so messages sent from Timer threads run on the UI
	 * thread: 1 tries to start playback, 2 hides the bars.
	 */
	final Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
        	if(msg.what == 1)
        	{
        		// Zero width means the zone has not been laid out yet; the next tick retries.
        		if(l10_zone1_layout.getWidth() != 0)
        		{
        			mPlayCommon = new PlayCommon(PlayLayout10Activity.this,mContext);
            		mPlayCommon.LayoutPlay(layout_name,l10_zone1_layout,"l10_zone1_layout",null,null,null,null,null,null,null,null);

        			timer.cancel();
        		}
        		

        	}
        	else if(msg.what == 2)
        	{
        		hideNavigationBar();
        		// Cancels the timer that sent this message so no stale task remains.
        		navTimer.cancel();
        		navTask.cancel();
        	}
        }
	};

}
