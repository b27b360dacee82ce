/*
 * Full-screen playback screen that splits the display into three zones and hands them to
 * PlayCommon once they have been measured. onCreate binds the views and registers a receiver. It
 * records whether this layout is the all-day project and, when no schedule slot follows the
 * current one, arms a timer that closes the screen at the slot's end. It then either shows the
 * logo or polls every second until the first zone has a width. myHandler is the one place where
 * the two timer-driven actions run: starting playback on message 1 and hiding the navigation bar
 * on message 2. Pausing, going back and destroying the screen each tell the HTML handler and the
 * playback service to stop.
 */
package com.garlano.outdoor3.play;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Build;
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
 * Description: 12的播放界面
 */

@SuppressLint("HandlerLeak")
public class PlayLayout12Activity extends BaseActivity implements View.OnLongClickListener {

    /**
     * Log tag used for the layout name trace in onCreate.
     */
    private static String TAG = "PlayLayout12Activity";
    /**
     * Loading dialog shown while weather data is awaited; the receiver dismisses it when the
     * weather broadcast arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * Polling timer that feeds message 1 to myHandler; it is created only when a project is played
     * rather than the logo, and is cancelled once playback starts.
     */
    Timer timer;

    private RelativeLayout layout_logo;

    private ScalableLayout l12_zone1_layout;
    private ScalableLayout l12_zone2_layout;
    private ScalableLayout l12_zone3_layout;

    private LinearLayout linear1;
    private LinearLayout linear2;

    String layout_name;//排期名称

    private Context mContext;

    private PlayCommon mPlayCommon;

    /**
     * True while the navigation bar is shown; touch moves only restart the hide countdown while
     * this is true.
     */
    private boolean bShowNav = true;//是否显示navigation bar

    /**
     * Timer and task for the 3-second countdown that sends message 2 to hide the navigation bar;
     * they are replaced each time the countdown restarts.
     */
    private Timer navTimer;
    private TimerTask navTask;

    private OutPlayDataHandle mOutPlayDataHandle;//获取排期所有的记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.play_layout12);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The system cleared the fullscreen flag, so the bars are visible; schedule them
                // to be hidden again after 3 seconds.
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
                    navTimer.schedule(navTask, 3000L);
                }
            }
        });

        mContext = this;

        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayReceiver.BORADCAST_ACTION_STOP_PLAYING_ALL_PROJECT);
        filter.addAction("get_weatherdata");
        // One receiver handles both actions, so it must be unregistered in onDestroy.
        registerReceiver(stopPlayReceiver, filter);

        findViews();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A relaunch from onRestart sets this flag, and the zones start black instead of their
            // default background.
            if (extras.getBoolean("RestartActivity")) {
                l12_zone1_layout.setBackgroundColor(Color.BLACK);
                l12_zone2_layout.setBackgroundColor(Color.BLACK);
                l12_zone3_layout.setBackgroundColor(Color.BLACK);
            }
        }
        onLongClickListener();

        //排期名称
        layout_name = getIntent().getStringExtra("layout_name");
        SharedPreferences preferences = getSharedPreferences("play_all_day", Context.MODE_PRIVATE);
        String project_name = preferences.getString("project_name", "");
        // When the name stored under play_all_day matches this layout, ignoring case, the shared
        // bPlay724 flag is raised; onDestroy lowers it again.
        if (project_name.equalsIgnoreCase(layout_name)) {
            PlayReceiver.bPlay724 = true;
        } else {
            PlayReceiver.bPlay724 = false;
        }

        // A nonzero day of week means the screen was opened for a timed schedule slot, and start,
        // current and end times come with it.
        int day_of_week = getIntent().getIntExtra("DAY_OF_WEEK", 0);
        if (day_of_week != 0) {
            String start_time = getIntent().getStringExtra("start_time");
            String cur_time = getIntent().getStringExtra("cur_time");
            String end_time = getIntent().getStringExtra("end_time");
            OutPlayDataHandle outPlayDataHandle = new OutPlayDataHandle(this);
            ScheduleStruct scheduleStruct = outPlayDataHandle.getPlayStruct(day_of_week, start_time);
            // Looks for a slot that starts exactly where this one ends; only when none exists does
            // the screen close itself at the end time.
            ScheduleStruct nextStruct = outPlayDataHandle.getPlayStruct(day_of_week, scheduleStruct.end_time);
            if (nextStruct == null) {
                Timer finishTimer = new Timer(true);
                TimerTask finishTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        finish();
                    }
                };
                SimpleDateFormat sdf;
                long delay = 0;
                // When the current time equals the start time, both are in HH:mm form. Example:
                // cur 08:00, end 09:30 gives a delay of 5,400,000 ms.
                if (cur_time.equalsIgnoreCase(start_time)) {
                    sdf = new SimpleDateFormat("HH:mm");
                    try {
                        Date endDT = sdf.parse(end_time);
                        Date nowDT = sdf.parse(cur_time);
                        delay = endDT.getTime() - nowDT.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Otherwise the current time carries seconds and milliseconds, so the end time
                    // is padded to match. Example: cur 08:15:30.250, end 09:30 becomes
                    // 09:30:00.000, a delay of 4,469,750 ms.
                    sdf = new SimpleDateFormat("HH:mm:ss.SSS");
                    end_time = end_time + ":00.000";
                    try {
                        Date endDT = sdf.parse(end_time);
                        Date nowDT = sdf.parse(cur_time);
                        delay = endDT.getTime() - nowDT.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // After padding, the end time splits into hour, minute and seconds parts; only the
                // first two parts of each time are read.
                String[] sTime = start_time.split(":");
                String[] eTime = end_time.split(":");
                int sHour = Integer.valueOf(sTime[0]);
                int sMinute = Integer.valueOf(sTime[1]);
                int eHour = Integer.valueOf(eTime[0]);
                int eMinute = Integer.valueOf(eTime[1]);
                // A whole-day slot of 00:00 to 23:59 gets 59,999 ms more, so the screen closes at
                // 23:59:59.999 instead of at the start of the last minute.
                if (sHour == 0 && sMinute == 0 && eHour == 23 && eMinute == 59) {
                    delay = delay + 59 * 1000 + 999;
                }
                finishTimer.schedule(finishTimerTask, delay);
            }
        }
        Log.i(TAG, "layout_name = " + layout_name);
        // The base project only shows the logo; no playback timer, weather check or server timeout
        // is set up.
        if (layout_name.equalsIgnoreCase(PlayReceiver.base_project_name)) {
            layout_logo.setVisibility(View.VISIBLE);
        } else {
            //延时10毫秒执行，1秒执行一次
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    myHandler.sendMessage(message);
                }
            };
            // Zones report zero width until they have been laid out, so playback is retried every
            // second instead of being started directly.
            timer.schedule(task, 10, 1000);

            //判断是否需要获取天气信息，如果需要再通知网络判定
            mOutPlayDataHandle = new OutPlayDataHandle(this);
            // The network check and loading dialog matter only when one of this layout's zones
            // shows weather.
            if (mOutPlayDataHandle.checkTheZoneAddWeather(layout_name)) {//如果要添加天气，才执行下面的事情
                //获取联网状态
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                //判断是否联网
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                    // The dialog is indeterminate and cannot be cancelled; it stays until the
                    // get_weatherdata broadcast dismisses it.
                    progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.plzwait), true, false);
                } else {
                    final AlertDialog.Builder notOnlineDialog = new AlertDialog.Builder(this);
                    notOnlineDialog.setMessage(getString(R.string.not_online));
                    //提示对话框的按钮
                    notOnlineDialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    notOnlineDialog.create();
                    notOnlineDialog.show();
                }
            }

            // On a device that is not the server, the playback screen closes itself after 30
            // seconds; the one-second ticks do nothing.
            if (!TabMain.server) {//不是服务器，退出到主界面
                new CountDownTimer(30000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        //finish掉播放界面。
                        finish();
                    }
                }.start();
            }

        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch shows the navigation bar, and dragging while it is shown restarts the 3-second
        // countdown that hides it. Returning true consumes every touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showNavigationBar();
                break;
            case MotionEvent.ACTION_MOVE:
                if (bShowNav) {
                    // The pending hide is cancelled and a fresh 3-second countdown replaces it, so
                    // the bar stays up while the finger keeps moving.
                    navTimer.cancel();
                    navTask.cancel();
                    navTimer = new Timer();
                    navTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 2;
                            myHandler.sendMessage(message);
                        }
                    };
                    navTimer.schedule(navTask, 3000L);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return true;//返回true而不执行其他响应事件
    }


    /**
     * Sets sticky immersive mode with the status and navigation bars hidden, and clears bShowNav
     * so later moves do not restart the countdown.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void hideNavigationBar() {
        bShowNav = false;
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav  bar
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Shows the bars in non-sticky immersive mode and starts a 3-second countdown that sends
     * message 2 to hide them again.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNavigationBar() {
        bShowNav = true;
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        navTimer = new Timer();
        navTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 2;
                myHandler.sendMessage(message);

            }
        };
        navTimer.schedule(navTask, 3000L);
    }


    /**
     * 1：界面尺寸就绪后开始播放；2：隐藏navigation bar
     */
    final Handler myHandler = new Handler() {
        // Message 1 starts playback once zone 1 has a width, then cancels the polling timer so
        // PlayCommon is created only once. Message 2 hides the bar and cancels the countdown.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (l12_zone1_layout.getWidth() != 0) {
                    mPlayCommon = new PlayCommon(PlayLayout12Activity.this, mContext);
                    // Passes each zone with its name string; the remaining four slots are null.
                    mPlayCommon.LayoutPlay(layout_name, l12_zone1_layout, "l12_zone1_layout", l12_zone2_layout, "l12_zone2_layout", l12_zone3_layout, "l12_zone3_layout", null, null, null, null);
                    //关闭定时器，不能让它一直定时
                    timer.cancel();
                }
            } else if (msg.what == 2) {
                hideNavigationBar();
                navTimer.cancel();
                navTask.cancel();
            }
        }
    };


    private BroadcastReceiver stopPlayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A stop-all broadcast closes the screen. A weather broadcast closes the loading
            // dialog if one was shown.
            if (PlayReceiver.BORADCAST_ACTION_STOP_PLAYING_ALL_PROJECT.equals(intent.getAction())) {
                finish();
            }
            if ("get_weatherdata".equals(intent.getAction()) && progressDialog != null) {
                progressDialog.dismiss();
            }

        }
    };

    /**
     * 查找view
     */
    private void findViews() {
        layout_logo = (RelativeLayout) findViewById(R.id.l12_layout_logo);
        l12_zone1_layout = (ScalableLayout) findViewById(R.id.l12_zone1_layout);
        l12_zone2_layout = (ScalableLayout) findViewById(R.id.l12_zone2_layout);
        l12_zone3_layout = (ScalableLayout) findViewById(R.id.l12_zone3_layout);

        linear1 = (LinearLayout) findViewById(R.id.linear1);
        linear2 = (LinearLayout) findViewById(R.id.linear2);

        // Each zone gets its own pair of scale values before the orientation weights are applied.
        l12_zone1_layout.setScaleSize(9, 16);
        l12_zone2_layout.setScaleSize(16, 9);
        l12_zone3_layout.setScaleSize(96, 13);

        Configuration mConfiguration = this.getResources().getConfiguration();
        // Landscape splits the height 41:13 between the two rows. Example: 1080 px gives about 820
        // px and 260 px.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0);
            linearParams.weight = 41;
            linear1.setLayoutParams(linearParams);

            linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0);
            linearParams.weight = 13;
            linear2.setLayoutParams(linearParams);
        }
        // Portrait splits the height 3:2. Example: 1920 px gives 1152 px and 768 px.
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0);
            linearParams.weight = 3;
            linear1.setLayoutParams(linearParams);
            linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0);
            linearParams.weight = 2;
            linear2.setLayoutParams(linearParams);
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the same weights as findViews when the orientation changes while the screen
        // is open, so both places must stay in step.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横向
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0);
            linearParams.weight = 41;
            linear1.setLayoutParams(linearParams);

            linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0);
            linearParams.weight = 13;
            linear2.setLayoutParams(linearParams);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0);
            linearParams.weight = 3;
            linear1.setLayoutParams(linearParams);
            linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0);
            linearParams.weight = 2;
            linear2.setLayoutParams(linearParams);
        }
    }

    /**
     * 退出播放界面
     * 发送广播，停止播放服务
     */
    @Override
    public void onBackPressed() {
        // Sends the same stop message and stop_service broadcast as onPause after the normal back
        // handling.
        super.onBackPressed();
        //              结束线程
        MathchView.htmlHandler.sendEmptyMessage(1);
        Intent intent_stop_service = new Intent();
        intent_stop_service.setAction("stop_service");
        sendBroadcast(intent_stop_service);
    }

    @Override
    protected void onPause() {
        // Leaving the screen in any way stops playback. The HTML handler gets message 1 and the
        // stop_service broadcast goes out before the superclass pause runs.
        Log.i("info", "onPause");
        //退出页面，停止所有播放
        //              结束线程
        MathchView.htmlHandler.sendEmptyMessage(1);
        Intent intent_stop_service = new Intent();
        intent_stop_service.setAction("stop_service");
        sendBroadcast(intent_stop_service);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // Coming back to this screen does not resume it. The activity finishes and starts itself
        // again from the same intent, with RestartActivity set so the zones start black.
        Intent intent = getIntent();
        finish();
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("RestartActivity", true);
        intent.putExtras(mBundle);
        startActivity(intent);
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        //关闭当前窗口，先发送一个关闭html线程thread的指令
        MathchView.htmlHandler.sendEmptyMessage(2);

        // 释放掉资源
        if (mPlayCommon != null) {
            mPlayCommon.cancel();
        }

        unregisterReceiver(stopPlayReceiver);

        // Lowers the all-day flag that onCreate may have raised for this layout.
        PlayReceiver.bPlay724 = false;

        super.onDestroy();
    }

    private void onLongClickListener() {
        l12_zone1_layout.setOnLongClickListener(this);
        l12_zone2_layout.setOnLongClickListener(this);
        l12_zone3_layout.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        // Long presses before playback has started are consumed and ignored.
        if (mPlayCommon == null) {
            return true;
        }
        // Maps each zone's view id to the zone name used in LayoutPlay, so LayoutLink gets the
        // same name the zone was played under.
        switch (id) {
            case R.id.l12_zone1_layout:
                mPlayCommon.LayoutLink(layout_name, "l12_zone1_layout");
                break;

            case R.id.l12_zone2_layout:
                mPlayCommon.LayoutLink(layout_name, "l12_zone2_layout");
                break;
            case R.id.l12_zone3_layout:
                mPlayCommon.LayoutLink(layout_name, "l12_zone3_layout");
                break;
        }
        return true;
    }

}
