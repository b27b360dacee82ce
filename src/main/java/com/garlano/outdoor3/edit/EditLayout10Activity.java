/*
 * Runs the editing screen for a layout with one zone. onCreate wires up the views and broadcast
 * receivers, then a 200 ms timer polls until the zone has been measured. Once it has,
 * EditPlayCommon plays the target layout into the zone and long clicks are turned on. Incoming
 * broadcasts describe new zone content: the receiver clears the zone, marks it as holding content,
 * and then either adds a view built by EditMathchView or posts a message so myHandler rebuilds an
 * image or text player. Taps and long clicks go through intoViewChoose, which picks an editor
 * based on what the temporary "outdoorTmp" records already hold for the zone.
 */
package com.garlano.outdoor3.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.common.EditPlayCommon;
import com.garlano.outdoor3.common.ImageCommon;
import com.garlano.outdoor3.common.TextCommon;
import com.garlano.outdoor3.layout.ScalableLayout;
import com.garlano.outdoor3.mainui.CreateLayoutMainActivity;
import com.garlano.outdoor3.mainui.ScheduleSetting;
import com.garlano.outdoor3.mainui.TabMain;
import com.garlano.outdoor3.outdatabase.CacheStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click and long-click listener for the zone and the finish button. Zone state
 * lives in fields shared by the receivers, myHandler and the click paths, and all of these run on
 * the main thread.
 */
public class EditLayout10Activity extends Activity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Log tag used only when image or text data arrives without a target zone; the other log lines
     * use "TestError".
     */
    private static String TAG = "EditLayout10Activity";

    private Context mContext;

    private Button mFinishButton; // 完成
    private ScalableLayout l10_zone1_layout;

    /**
     * Temporary layout whose records hold the edits in progress. The video, html and weather
     * checks and the delete calls query it, while layout_name names the layout that is played and
     * scheduled.
     */
    private String layoutName = "outdoorTmp";
    /**
     * Set to true by a long click and passed to every editor as the "isLongClick" extra; a plain
     * tap on the zone resets it to false before the editor opens.
     */
    private boolean isLongClick = false; // layout dialog control判斷用
    private OutPlayDataHandle mOutPlayDataHandle;
    OutPlayDataHandle outPlayDataHandler;
    private EditPlayCommon mEditPlayCommon;

    /**
     * Shared by the weather check in onCreate and the weather receiver. Whichever dialog was shown
     * last is the one a get_weatherdata1 broadcast dismisses.
     */
    private ProgressDialog progressDialog;

    private int textColor;
    private int textSize;
    private int text_backgroundColor;
    private String textContent;

    /**
     * Used for its show_resolution helper, which turns the zone's current width and height into
     * the resolution extra sent to the editors.
     */
    ImageCommon imageCommon;
    ImageCommon zone1_imageCommon;
    ImageCommon zone2_imageCommon;
    ImageCommon zone3_imageCommon;
    ImageCommon zone4_imageCommon;
    ImageCommon zone5_imageCommon;
    private TextCommon zone1_textCommon;

    String resolution;
    /**
     * Zone id from the most recent broadcast. addView, addImageComponent and addTextComponent read
     * this field, so each receiver stores it before calling them.
     */
    private String getCreateLayoutActivityArea;
    private String viewActivity;
    // zone 預設背景顏色
    private int backgroundColor = Color.parseColor("#6495ED");

    // 播放圖片用的
    private String[] image_path;
    /**
     * Written by both addImageComponent and addTextComponent; the worker thread started by
     * myHandler reads whichever value was written last.
     */
    int position;
    int speed;
    String imageLinkStr;
    float text_speed;
    String layout_name; // target layout id
    /**
     * Message code for rebuilding the text player. Image rebuilds use 1 and the layout-size poll
     * uses 1001, so these three codes must stay distinct.
     */
    private static final int TEXT_ZONE1_HANDLER = 9;
    /**
     * Makes the 1001 case build EditPlayCommon once, even if timer messages queued before
     * timer.cancel() still arrive.
     */
    private boolean bCreateCommon = false;

    /**
     * Builds the screen in a fixed order: views, the polling timer, listeners, receivers, then the
     * weather check. findViews must run before the listeners are attached, because they use the
     * fields it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout10);

        Log.i("TestError", "EditLayout10 Activity: " + this.toString());

        mContext = this;
        imageCommon = new ImageCommon(mContext);

        // The default ImageCommon gets its own focusable VideoView, with the API 26 focus
        // highlight turned off, as the handler does for zone images.
        imageCommon.videoView = new VideoView(mContext);

        imageCommon.videoView.setFocusable(true);
        imageCommon.videoView.setFocusableInTouchMode(true);
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
        }
        // The zone starts out marked as holding content, so a tap before playback starts does not
        // open the chooser.
        l10_zone1_layout_hasView = true;
        findViews();
        // The target layout's id; it goes to EditPlayCommon and, on finish, to ScheduleSetting.
        layout_name = getIntent().getStringExtra("layout_name");
        timer = new Timer();
        // 定時檢查layout是否已量好尺寸
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1001;
                myHandler.sendMessage(message);
            }
        };
        // The first tick comes after 10 ms, then one every 200 ms. Each tick only posts 1001, so
        // the size check runs on the main thread rather than on the timer's thread.
        timer.schedule(task, 10, 200);
        onClickListener();
        onLongClickListener();

        // Must come after onLongClickListener(), because setting a long-click listener makes the
        // view long-clickable again. Long clicks stay off until the 1001 case has started
        // playback.
        l10_zone1_layout.setLongClickable(false);

        IntentFilter f1 = new IntentFilter();
        f1.addAction("html_receiver");
        f1.addAction("videoview_receiver");
        f1.addAction("weather_receiver");
        f1.addAction("image_action");
        f1.addAction("pdf_receiver");
        f1.addAction("get_weatherdata1");
        f1.addAction("text_action");
        f1.addAction("pdf_null");
        // Each filter has its own receiver, and onDestroy unregisters all three.
        registerAppReceiver(receiver, f1);

        IntentFilter f2 = new IntentFilter();
        f2.addAction("webview_longclick");
        f2.addAction("pdf_longclick");
        registerAppReceiver(webview_receiver, f2);

        IntentFilter f3 = new IntentFilter();
        f3.addAction("viewActivityDialogCancel");
        registerAppReceiver(dialog_cancel_receiver, f3);

        mOutPlayDataHandle = new OutPlayDataHandle(this);

        // 先判斷有否天氣 有則呈現讀取動畫
        boolean weather = mOutPlayDataHandle.checkTheZoneAddWeather(layoutName);
        // Shown as indeterminate and not cancelable. In this class it is dismissed only when a
        // get_weatherdata1 broadcast arrives.
        if (weather) {
            progressDialog = ProgressDialog.show(this,
                    getString(R.string.loading), getString(R.string.plzwait),
                    true, false);
        }

    }

    /**
     * From API 33 (TIRAMISU), a receiver registered at runtime must declare whether it is
     * exported; RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions. Older
     * versions use the two-argument form.
     */
    private void registerAppReceiver(BroadcastReceiver r, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(r, filter);
        }
    }

    private String dialog_cancel_zoneID;
    /**
     * Marks zone 1 as empty when a cancel broadcast names it, so the next tap opens the chooser
     * again instead of being ignored.
     */
    private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("viewActivityDialogCancel".equals(intent.getAction())) {

                // 關掉dialog 標記zone沒有view
                dialog_cancel_zoneID = intent.getStringExtra("zone_id");
                // Only the zone_id "l10_zone1_layout" has any effect.
                if (dialog_cancel_zoneID.equals("l10_zone1_layout")) {
                    l10_zone1_layout_hasView = false;
                }

            }
        }
    };
    // webview longclick接收
    private BroadcastReceiver webview_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // This receiver reads the zone from "layout_id", while the main receiver reads it from
            // "getCreateLayoutActivityArea".
            getCreateLayoutActivityArea = intent.getStringExtra("layout_id");
            // resolution
            resolution = imageCommon.show_resolution(
                    l10_zone1_layout.getWidth(),
                    l10_zone1_layout.getHeight());

            // The resolution is refreshed from the zone's current size before either action, and
            // both actions open the same chooser for the zone.
            if ("webview_longclick".equals(intent.getAction())) {
                intoViewChoose(getCreateLayoutActivityArea);
            }
            if ("pdf_longclick".equals(intent.getAction())) {
                intoViewChoose(getCreateLayoutActivityArea);
            }

        }
    };
    /**
     * Created on the main thread, so every message is handled there. Cases 1 and
     * TEXT_ZONE1_HANDLER swap the zone's player for image or text content, and 1001 does the
     * layout-size poll; each swap removes the zone's children first.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case TEXT_ZONE1_HANDLER:
                    // Clears the zone and starts a fresh TextCommon on a worker thread with the
                    // fields addTextComponent stored. Those fields must be set before this message
                    // is posted.
                    l10_zone1_layout.removeAllViews();
                    if (zone1_textCommon != null) {
                        zone1_textCommon = null;
                    }
                    zone1_textCommon = new TextCommon(mContext);
                    Thread thread7 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            zone1_textCommon.addText(mContext, l10_zone1_layout,
                                    l10_zone1_layout.getWidth(), textContent,
                                    textSize, textColor, text_backgroundColor,
                                    position, text_speed);
                        }
                    });
                    thread7.start();
                    break;

                case 1:
                    // The previous image player's runnable is stopped via cancelRunable before the
                    // reference is dropped and a new player is built.
                    l10_zone1_layout.removeAllViews();
                    if (zone1_imageCommon != null) {
                        // 如果 不為空 則清空
                        zone1_imageCommon.cancelRunable();
                        zone1_imageCommon = null;
                    }
                    // build
                    zone1_imageCommon = new ImageCommon(mContext);
                    // Each rebuild gets a new focusable VideoView. On API 26 and later, the
                    // default focus highlight is disabled so no outline is drawn around it.
                    zone1_imageCommon.videoView = new VideoView(mContext);
                    zone1_imageCommon.videoView.setFocusable(true);
                    zone1_imageCommon.videoView.setFocusableInTouchMode(true);
                    // video 的選取框取消
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        zone1_imageCommon.videoView
                                .setDefaultFocusHighlightEnabled(false);
                    }

                    // addImage receives the path array, position and speed stored by
                    // addImageComponent just before this message was posted.
                    Thread thread1 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            zone1_imageCommon.addImage(mContext,
                                    l10_zone1_layout, image_path, position,
                                    speed);
                        }
                    });
                    thread1.start();
                    break;

                // layout量好尺寸後開始播放並停止計時器
                case 1001:
                    // Width stays 0 until the first layout pass. For example, a tick at 10 ms that
                    // arrives before layout sees 0 and waits for the next tick 200 ms later.
                    if (l10_zone1_layout.getWidth() != 0 && !bCreateCommon) {
                        Log.i("TestError", "EditLayout10 new EditPlayCommon");
                        bCreateCommon = true;
                        mEditPlayCommon = new EditPlayCommon(mContext);
                        mEditPlayCommon.LayoutPlay(layout_name, l10_zone1_layout,
                                "l10_zone1_layout", null, null, null, null, null, null, null, null);
                        Log.i("TestError", "EditLayout10 cancel timer");
                        // Cancelling stops further ticks. A tick already queued may still deliver
                        // 1001, and the bCreateCommon check ignores it.
                        timer.cancel();
                        l10_zone1_layout.setLongClickable(true);
                    }
                    break;

            }
            super.handleMessage(msg);
        }

    };
    /**
     * Handles every content action for zone 1. Each action is compared separately, and most
     * branches start with editViewFunction so the zone is emptied before the new content is added.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Both extras are read for every action, even those that ignore them. The zone id goes
            // into the field that addView and the component methods read.
            getCreateLayoutActivityArea = intent
                    .getStringExtra("getCreateLayoutActivityArea");
            viewActivity = intent.getStringExtra("view_activity");

            if ("html_receiver".equals(intent.getAction())) {
                editViewFunction(getCreateLayoutActivityArea);
                addView(viewActivity);
            }

            if ("videoview_receiver".equals(intent.getAction())) {
                editViewFunction(getCreateLayoutActivityArea);
                addView(viewActivity);
            }

            // weather
            if ("weather_receiver".equals(intent.getAction())) {
                // Connectivity is checked first; with no active, available network, the weather
                // data is discarded instead of shown.
                ConnectivityManager mConnectivityMgr = (ConnectivityManager) EditLayout10Activity.this
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = mConnectivityMgr.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {

                    // 判斷城市
                    Boolean no_city = intent
                            .getBooleanExtra("no_city", false);

                    // no_city defaults to false, so an intent without this extra takes the display
                    // path.
                    if (no_city) {
                        // 如果城市不符合SETTING
                        AlertDialog.Builder build1 = new AlertDialog.Builder(
                                EditLayout10Activity.this);
                        build1.setMessage(getString(R.string.no_city));
                        build1.setPositiveButton(getString(R.string.sure),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        build1.create();
                        build1.show();
                    } else {
                        // A new loading dialog replaces the field's value here; the later
                        // get_weatherdata1 broadcast dismisses it.
                        progressDialog = ProgressDialog.show(
                                EditLayout10Activity.this,
                                getString(R.string.loading),
                                getString(R.string.plzwait), true, false);
                        editViewFunction(getCreateLayoutActivityArea);
                        addView(viewActivity);
                        if (getCreateLayoutActivityArea
                                .equals("l10_zone1_layout")) {
                            // -1 as an ARGB int is 0xFFFFFFFF, opaque white. It replaces the
                            // default zone color that editViewFunction set just before.
                            l10_zone1_layout.setBackgroundColor(-1);
                        }
                    }

                } else {

                    // 如果判斷 沒網路 則刪掉cache db table weatherdata
                    OutPlayDataHandle handle = new OutPlayDataHandle(
                            EditLayout10Activity.this);
                    // Offline path: removes the cached weather data and the weather view rows,
                    // then calls update_decrease_index_table for has_weatherview on "outdoorTmp",
                    // before telling the user the device is not online.
                    handle.delete_weathe_in_cache_table(); // 刪除cache資料
                    // 天氣的刪除
                    handle.delete_weatherview_table("outdoorTmp");

                    handle.update_decrease_index_table("outdoorTmp", "has_weatherview");

                    AlertDialog.Builder build = new AlertDialog.Builder(
                            EditLayout10Activity.this);
                    build.setMessage(getString(R.string.not_online));
                    build.setPositiveButton(getString(R.string.sure),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    build.create();
                    build.show();
                }
            }

            // image
            if ("image_action".equals(intent.getAction())) {
                // Unlike the view actions, image and text content is not added here directly; it
                // is handed to myHandler through the component methods.
                editViewFunction(getCreateLayoutActivityArea);
                addImageComponent(intent);
            }

            if ("pdf_receiver".equals(intent.getAction())) {
                editViewFunction(getCreateLayoutActivityArea);
                addView(viewActivity);
            }

            if ("get_weatherdata1".equals(intent.getAction())) {
                // The null check covers the case where no loading dialog has been shown yet.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            // text
            if ("text_action".equals(intent.getAction())) {
                editViewFunction(getCreateLayoutActivityArea);
                addTextComponent(intent);
            }

            // pdf error message
            if ("pdf_null".equals(intent.getAction())) {
                // 刪掉目前tmp db 裡該zone的資料
                try {
                    OutPlayDataHandle handle = new OutPlayDataHandle(getApplicationContext());
                    // A duration of 1 is Toast.LENGTH_LONG.
                    Toast.makeText(EditLayout10Activity.this, getString(R.string.not_support), 1).show();
                    CacheStruct struct = new CacheStruct();
                    struct.layout_name = "outdoorTmp";
                    // 刪掉底層的暫存
                    String tmp2 = intent.getStringExtra("ActivityArea");
                    if (tmp2.equals("l10_zone1_layout")) {
                        struct.zone_id = "l10_zone1_layout";
                        l10_zone1_layout.removeAllViews();
                    }

                    handle.delete_added_data(struct);
                } catch (Exception e) {

                }
            }
        }
    };


    /**
     * Empties zone 1 on screen before new content arrives. If the temporary records show video or
     * html in the zone, it stops them, then broadcasts stop_service, marks the zone empty and
     * restores the default color. The zone's stored records are not deleted here, unlike in the
     * confirm path of onCreateDialog, and any other zone id does nothing.
     */
    public void editViewFunction(String getCreateLayoutActivityArea) {
    	if (getCreateLayoutActivityArea.equals("l10_zone1_layout")) {
            OutPlayDataHandle handle = new OutPlayDataHandle(getApplicationContext());

            //check video
            boolean checkVideoBoolean = handle.checkTheZoneAddVideo(layoutName, getCreateLayoutActivityArea);
            if (checkVideoBoolean) {
                EditMathchView.videoHandler.sendEmptyMessage(1);
            }
            //check html
            boolean checkHtmlBoolean = handle.checkTheZoneAddHtml(layoutName, getCreateLayoutActivityArea);
            if (checkHtmlBoolean) {
                EditMathchView.htmlHandler.sendEmptyMessage(1);
            }

            Intent intent = new Intent();
            intent.setAction("stop_service");
            sendBroadcast(intent);

            l10_zone1_layout_hasView = false;
            l10_zone1_layout.removeAllViews();
            l10_zone1_layout.setBackgroundColor(backgroundColor);

        }
    }

    /**
     * 判斷layout成功後便進行拓圖
     */
    Timer timer;

    /**
     * True while zone 1 shows content. Taps open the chooser only when it is false, and
     * onCreateDialog asks to clear the zone only when it is true.
     */
    private boolean l10_zone1_layout_hasView;

    /**
     * Adds the view that EditMathchView builds for viewActivity to zone 1 and centers it. The zone
     * id comes from the field set by the receivers, so nothing happens while that field is null.
     */
    public void addView(String viewActivity) {

        if (getCreateLayoutActivityArea != null) {

            View view = new EditMathchView().mathchView(getApplicationContext(),
                    viewActivity, layoutName, getCreateLayoutActivityArea);

            //*********************
            // zone新增
            if (getCreateLayoutActivityArea.equals("l10_zone1_layout")) {

                this.l10_zone1_layout.addView(view);

                l10_zone1_layout.moveChildViewCenter(view);

                // For an html view, when TabMain.server is true, a second NormalView is added
                // after it in the same zone.
                if (viewActivity.equals("EditHTMLActivity") && TabMain.server) {
                    View view1 = new EditMathchView().mathchView(mContext,
                            "NormalView", layoutName, getCreateLayoutActivityArea);

                    l10_zone1_layout.addView(view1);
                }
                // Set only after the view is added, so from now on a tap no longer opens the
                // chooser.
                l10_zone1_layout_hasView = true;
            }
        }
    }

    /**
     * 初始化
     */
    private void findViews() {
        // Looks up the zone and the finish button used by the listeners, the handler and the
        // receivers. This must run before onClickListener and onLongClickListener.
        l10_zone1_layout = (ScalableLayout) findViewById(R.id.l10_zone1_layout);
        l10_zone1_layout.setScaleSize(16, 9);
        mFinishButton = (Button) findViewById(R.id.finishBtn);

        ((TextView) findViewById(R.id.tv_1)).setText(R.string.edit1);
        ((TextView) findViewById(R.id.tv_2)).setText(R.string.step2_3);
    }

    /**
     * image component
     */
    private void addImageComponent(Intent intent) {

        // position and speed arrive as decimal strings and are parsed with Integer.parseInt, which
        // throws NumberFormatException on a missing or non-numeric extra; for example, "5" gives
        // 5.
        image_path = intent.getExtras().getStringArray("image_path");
        position = Integer.parseInt(intent.getStringExtra("position"));
        speed = Integer.parseInt(intent.getStringExtra("speed"));
        imageLinkStr = intent.getStringExtra("image_link");

        if (getCreateLayoutActivityArea != null) {

            if (getCreateLayoutActivityArea.equals("l10_zone1_layout")) {
                // The zone is marked as holding content before message 1 is posted, so a tap while
                // the worker thread loads images does not reopen the chooser.
                l10_zone1_layout_hasView = true;
                myHandler.sendEmptyMessage(1);
            }
        } else {
            Log.i(TAG, "getCreateLayoutActivityArea = null");
        }

    }

    /**
     * text component
     */
    private void addTextComponent(Intent intent) {

        // Colors arrive as signed decimal ARGB ints; for example, "-16777216" parses to
        // 0xFF000000, opaque black. speed is parsed as a float, such as "1.5".
        position = Integer.parseInt(intent.getStringExtra("position"));
        text_speed = Float.parseFloat(intent.getStringExtra("speed"));
        textContent = intent.getStringExtra("text_content");
        textSize = Integer.parseInt(intent.getStringExtra("text_size"));
        textColor = Integer.parseInt(intent.getStringExtra("text_color"));
        text_backgroundColor = Integer.parseInt(intent
                .getStringExtra("text_backgroundColor"));

        if (getCreateLayoutActivityArea != null) {

            if (getCreateLayoutActivityArea.equals("l10_zone1_layout")) {
                l10_zone1_layout_hasView = true;
                // Posts TEXT_ZONE1_HANDLER; the handler reads the fields set just above.
                myHandler.sendEmptyMessage(TEXT_ZONE1_HANDLER);
            }
        } else {
            Log.i(TAG, "getCreateLayoutActivityArea = null");
        }
    }

    /**
     * String to ~101# image
     */
    private String getAllImagePath(String[] path) {
        StringBuffer buffer = new StringBuffer();
        String string = null;
        for (int i = 0; i < path.length; i++) {

            if (i != path.length) {

                string += buffer.append(path[i] + "~101#");

            }
        }

        return string;
    }

    /**
     * Onclick
     */
    private void onClickListener() {
        // onClick handles both the zone and the finish button, telling them apart by view id.
        l10_zone1_layout.setOnClickListener(this);
        this.mFinishButton.setOnClickListener(this);

    }

    private void onLongClickListener() {
        this.l10_zone1_layout.setOnLongClickListener(this);
    }

    /**
     * A long click always opens the chooser, even when the zone holds content, and it sends
     * isLongClick as true to the chosen editor.
     */
    public boolean onLongClick(View v) {

        switch (v.getId()) {
            case R.id.l10_zone1_layout:

                isLongClick = true;
                resolution = imageCommon.show_resolution(
                        l10_zone1_layout.getWidth(), l10_zone1_layout.getHeight());
                intoViewChoose("l10_zone1_layout");
                break;
        }

        return true;
    }

    /**
     * onclick
     */
    @Override
    public void onClick(View v) {

        // Finish sends message 1 to the video handler, then passes layout_name to ScheduleSetting
        // with edit_status true and id "layout10". It calls finish() so this screen is removed
        // from the back stack.
        switch (v.getId()) {
            case R.id.finishBtn:

                EditMathchView.videoHandler.sendEmptyMessage(1);
                Bundle bundle = new Bundle();
                bundle.putBoolean("edit_status", true);
                bundle.putString("layout_name", layout_name);
                bundle.putString("id", "layout10");
                Intent intent = new Intent();
                intent.setClass(this, ScheduleSetting.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.l10_zone1_layout:


                // A tap clears any long-click flag left from an earlier long click, so the editor
                // is opened as a plain tap.
                if (isLongClick) {
                    isLongClick = false;
                }
                resolution = imageCommon.show_resolution(
                        l10_zone1_layout.getWidth(), l10_zone1_layout.getHeight());

                // A tap opens the chooser only when the zone is empty; a zone with content needs a
                // long click.
                if (!l10_zone1_layout_hasView) {
                    intoViewChoose("l10_zone1_layout");
                }
                break;

        }

    }

    /**
     * 確認後清空zone的內容 再進入視窗選取
     */
    public void onCreateDialog(final String getCreateLayoutActivityArea) {


        // zone有view時才顯示
        if (getCreateLayoutActivityArea.equals("l10_zone1_layout")) {
            // The confirm dialog appears only for zone 1 while it has content. Confirming stops
            // video and html playback, deletes the zone's record from the temporary layout,
            // broadcasts stop_service, resets the zone and reopens the chooser.
            if (l10_zone1_layout_hasView) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.check_delete));
                builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        OutPlayDataHandle handle = new OutPlayDataHandle(getApplicationContext());
                        boolean checkVideoBoolean = handle.checkTheZoneAddVideo(layoutName, "l10_zone1_layout");
                        if (checkVideoBoolean) {
                            EditMathchView.videoHandler.sendEmptyMessage(1);
                        }
                        boolean checkHtmlBoolean = handle.checkTheZoneAddHtml(layoutName, "l10_zone1_layout");
                        if (checkHtmlBoolean) {
                            EditMathchView.htmlHandler.sendEmptyMessage(1);
                        }
                        CacheStruct struct = new CacheStruct();
                        struct.layout_name = layoutName;
                        struct.zone_id = "l10_zone1_layout";
                        handle.delete_added_data(struct);

                        Intent intent = new Intent();
                        intent.setAction("stop_service");
                        EditLayout10Activity.this.sendBroadcast(intent);

                        l10_zone1_layout_hasView = false;
                        l10_zone1_layout.removeAllViews();
                        l10_zone1_layout.setBackgroundColor(backgroundColor);

                        // The chooser opens only after the reset and the delete call, so its
                        // record checks see the zone after deletion.
                        intoViewChoose("l10_zone1_layout");
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();
            }
        }
    }

    /**
     * 依zone目前的內容開啟對應的編輯視窗
     */
    public void intoViewChoose(String getCreateLayoutActivityArea1) {

        // Checks the temporary records in a fixed order (text, image, pdf, html) and opens the
        // editor for the first match, with that type's flag set to true. A zone matching none of
        // the four opens the text editor without a flag. Every branch passes the same caller,
        // zone, isLongClick and resolution extras.
        OutPlayDataHandle handle = new OutPlayDataHandle(mContext);
        if (handle.checkTheZoneAddText("outdoorTmp", getCreateLayoutActivityArea1)) {
            Intent intent = new Intent(this, EditTextViewActivity.class);
            // Class.toString() puts "class " before the name, so substring(6) leaves the fully
            // qualified name, e.g. "com.garlano.outdoor3.edit.EditLayout10Activity".
            intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
            intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea1);
            intent.putExtra("isLongClick", isLongClick);
            intent.putExtra("checkTheZoneAddText", true);
            intent.putExtra("resolution", resolution);
            startActivity(intent);
        } else if (handle.checkTheZoneAddImage("outdoorTmp", getCreateLayoutActivityArea1)) {
            Intent intent = new Intent(this, EditImageAndVideoViewActivity.class);
            intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
            intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea1);
            intent.putExtra("isLongClick", isLongClick);
            intent.putExtra("checkTheZoneAddImage", true);
            intent.putExtra("resolution", resolution);
            startActivity(intent);
        } else if (handle.checkTheZoneAddPdf("outdoorTmp", getCreateLayoutActivityArea1)) {
            Intent intent = new Intent(this, EditParsePDFActivity.class);
            intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
            intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea1);
            intent.putExtra("isLongClick", isLongClick);
            intent.putExtra("checkTheZoneAddPdf", true);
            intent.putExtra("resolution", resolution);
            startActivity(intent);
        } else if (handle.checkTheZoneAddHtml("outdoorTmp", getCreateLayoutActivityArea1)) {
            Intent intent = new Intent(this, EditHTMLActivity.class);
            intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
            intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea1);
            intent.putExtra("isLongClick", isLongClick);
            intent.putExtra("checkTheZoneAddHtml", true);
            intent.putExtra("resolution", resolution);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, EditTextViewActivity.class);
            intent.putExtra("getCreateLayoutActivity", this.getClass().toString().substring(6));
            intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea1);
            intent.putExtra("isLongClick", isLongClick);
            intent.putExtra("resolution", resolution);
            startActivity(intent);
        }
    }

    //dialog
    boolean flag = false;

    /**
     * Asks before leaving. The positive slot is labelled cancel and only sets flag to false. The
     * negative slot is labelled sure; it deletes all "outdoorTmp" tables and the cache table,
     * sends message 1 to the video handler and finishes.
     */
    private boolean dialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.remind_msg));
        dialog.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                flag = false;
            }
        });
        dialog.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // 離開時刪除所有暫存
                OutPlayDataHandle handle = new OutPlayDataHandle(getApplicationContext());
                handle.delete_all_table("outdoorTmp");
                handle.delete_cache_table();
                EditMathchView.videoHandler.sendEmptyMessage(1);

                flag = true;
                EditLayout10Activity.this.finish();
            }
        });
        dialog.create();
        Dialog d = dialog.show();
        // The button lookups follow show(), because the buttons can be found only once the dialog
        // is shown; button1 is the positive slot and button2 the negative one, and both get the
        // dialog_button color.
        int showImage1 = d.getContext().getResources().getIdentifier("android:id/button1", null, null);
        Button b1 = (Button) d.findViewById(showImage1);
        b1.setTextColor(getResources().getColor(R.color.dialog_button));
        int showImage = d.getContext().getResources().getIdentifier("android:id/button2", null, null);
        Button b2 = (Button) d.findViewById(showImage);
        b2.setTextColor(getResources().getColor(R.color.dialog_button));
        return flag;
    }

    /**
     * A Back key-down is consumed here and replaced by the leave dialog, so the screen closes only
     * if the user confirms there.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 系統返回鍵
     */
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == newConfig.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    protected void onResume() {

        // Sends message 2 to EditMathchView.videoHandler on every resume; onPause sends 4 and
        // onDestroy sends 3.
        EditMathchView.videoHandler.sendEmptyMessage(2);

        super.onResume();

    }

    @Override
    protected void onPause() {

        EditMathchView.videoHandler.sendEmptyMessage(4);
        super.onPause();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // After super.onDestroy, the shared video and html handlers receive their own messages.
        EditMathchView.videoHandler.sendEmptyMessage(3);
        EditMathchView.htmlHandler.sendEmptyMessage(2);

        // Unregisters the three receivers registered once in onCreate. Unregistering a receiver
        // that is not registered throws IllegalArgumentException, so registration and removal must
        // stay paired.
        unregisterReceiver(receiver);
        unregisterReceiver(webview_receiver);
        unregisterReceiver(dialog_cancel_receiver);

        // Stops each image player's runnable and drops the reference, so no player keeps running
        // after the activity is destroyed.
        if (zone1_imageCommon != null) {

            zone1_imageCommon.cancelRunable();
            zone1_imageCommon = null;
        }

        if (zone2_imageCommon != null) {

            zone2_imageCommon.cancelRunable();
            zone2_imageCommon = null;
        }

        if (zone3_imageCommon != null) {

            zone3_imageCommon.cancelRunable();
            zone3_imageCommon = null;
        }

        if (zone4_imageCommon != null) {

            zone4_imageCommon.cancelRunable();
            zone4_imageCommon = null;
        }

        if (zone5_imageCommon != null) {

            zone5_imageCommon.cancelRunable();
            zone5_imageCommon = null;
        }
    }
}
