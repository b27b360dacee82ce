/*
 * An editor screen for a layout with a single zone, l10_zone1_layout, which starts empty with a
 * blue background. Tapping an empty zone, or long-pressing a filled one, opens a chooser activity
 * with request code 100. notHaveDialog blocks a second chooser until onActivityResult clears it.
 * The chosen content comes back as broadcasts handled by three receivers registered in onCreate:
 * the zone is cleared through editViewFunction, then a view from MathchView is added, or myHandler
 * starts a worker thread for an image or text component. l10_zone1_layout_hasView records whether
 * the zone holds content, and the lifecycle and back-key handlers send codes to MathchView's
 * static handlers.
 */
package com.garlano.outdoor3.layout;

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
import android.widget.Toast;
import android.widget.VideoView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.common.ImageCommon;
import com.garlano.outdoor3.common.TextCommon;
import com.garlano.outdoor3.mainui.CreateLayoutMainActivity;
import com.garlano.outdoor3.mainui.ScheduleSetting;
import com.garlano.outdoor3.mainui.TabMain;
import com.garlano.outdoor3.mainui.Util;
import com.garlano.outdoor3.outdatabase.CacheStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.util.MathchView;

public class CreateLayout10Activity extends Activity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Log tag used by onCreate and addTextComponent.
     */
    private static String TAG = "CreateLayout10Activity";
    /**
     * finish button
     */
    private Button mFinishButton;

    private Context mContext;

    private String layoutName;
    /**
     * Set by onLongClick and cleared by the next short click on the zone; intoViewChoose forwards
     * it to the chooser as the "isLongClick" extra.
     */
    private boolean isLongClick = false;
    /**
     * Fill colour of an empty zone; findViews and editViewFunction both apply it, and the weather
     * branch replaces it with white.
     */
    private int backgroundColor = Color.parseColor("#6495ED");
    /**
     * Kind of view to build, read from the "view_activity" extra and passed to
     * MathchView.mathchView; the value "HTMLActivity" also makes addView add a second view.
     */
    private String viewActivity; ///identify which view now
    /**
     * contain a layout
     */
    private ScalableLayout l10_zone1_layout;
    /**
     * Recomputed from the zone's current pixel size on every click or long click, so the chooser
     * receives the size the zone has at that moment.
     */
    String resolution;
    //layout change to draw
    private String getCreateLayoutActivityArea;
    /**
     * True while no chooser activity is open; intoViewChoose clears it and the request-100 result
     * sets it again, so rapid taps cannot stack choosers.
     */
    private boolean notHaveDialog = true;

    /**
     * Views are looked up before the listeners and receivers are attached, because both use
     * l10_zone1_layout and mFinishButton.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不显示系统的标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout10);
        layoutName = this.getIntent().getStringExtra(Util.layoutNameKey);
        Log.i(TAG, "layoutName =" + layoutName);
        mContext = this;
        // This instance only supplies show_resolution for the click handlers; the zone's slideshow
        // uses the separate zone1_imageCommon built in myHandler.
        imageCommon = new ImageCommon(mContext);
        imageCommon.videoView = new VideoView(mContext);
        // The field must exist before any click, because intoViewChoose and the back-key dialog
        // call it directly.
        outPlayDataHandler = new OutPlayDataHandle(mContext);

        findViews();
        onClickListener();
        onLongClickListener();

        // One receiver serves all eight actions; its onReceive checks the action of each intent
        // against every name in turn.
        IntentFilter f = new IntentFilter();
        f.addAction("html_receiver");
        f.addAction("weather_receiver");
        f.addAction("videoview_receiver");
        f.addAction("image_action");
        f.addAction("pdf_receiver");
        f.addAction("text_action");
        f.addAction("get_weatherdata");
        f.addAction("pdf_null");
        // Registration must happen here, because onDestroy unregisters all three receivers
        // unconditionally.
        registerAppReceiver(receiver, f);//注册广播，实现实时更新选区布局

        IntentFilter f1 = new IntentFilter();
        f1.addAction("webview_longclick");
        f1.addAction("pdf_longclick");
        registerAppReceiver(webview_receiver, f1);

        IntentFilter f2 = new IntentFilter();
        f2.addAction("viewActivityDialogCancel");
        registerAppReceiver(dialog_cancel_receiver, f2);

        ////处理GetCreateLayoutActivity传来的各种视图型数据
        getCreateLayoutActivityArea = getIntent().getStringExtra("getCreateLayoutActivityArea");
        viewActivity = getIntent().getStringExtra("view_activity");
        // When the screen is reopened with an area already chosen, the zone's view is rebuilt at
        // once; area ids other than l10_zone1_layout are not added.
        if (getCreateLayoutActivityArea != null) {
            View view = new MathchView().mathchView(getApplicationContext(), viewActivity, CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
            if (getCreateLayoutActivityArea.equals("l10_zone1_layout")) {
                l10_zone1_layout.addView(view);
                // The newly added view is placed in the middle of the zone rather than left at its
                // default position.
                l10_zone1_layout.moveChildViewCenter(view);
            }
        }
    }

    /**
     * The flag argument exists only from API 33 on; with RECEIVER_NOT_EXPORTED, broadcasts from
     * other apps do not reach these receivers, while older versions use the two-argument form.
     */
    private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * edit according to ZoneId
     *
     * @param getCreateLayoutActivityArea zoneid
     */
    public void editViewFunction(String getCreateLayoutActivityArea) {
        // Resets the zone before new content arrives: it removes the views, signals the HTML
        // handler if the stored zone data holds HTML, broadcasts "stop_service", restores the blue
        // fill and marks the zone empty. The argument must not be null, because equals is called
        // on it.
        if (getCreateLayoutActivityArea.equals("l10_zone1_layout")) {
            l10_zone1_layout.removeAllViews();
            // A fresh handle on the application context, separate from the outPlayDataHandler
            // field.
            OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
            if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l10_zone1_layout")) {
                MathchView.htmlHandler.sendEmptyMessage(1);
            }
            Intent intent1 = new Intent();
            intent1.setAction("stop_service");
            sendBroadcast(intent1);

            l10_zone1_layout.setBackgroundColor(backgroundColor);
            l10_zone1_layout_hasView = false;
        }
    }

    /**
     * find views and set display location of layout
     */
    private void findViews() {
        l10_zone1_layout = (ScalableLayout) findViewById(R.id.l10_zone1_layout);
        l10_zone1_layout.setScaleSize(16, 9);
        l10_zone1_layout.setBackgroundColor(backgroundColor);
        mFinishButton = (Button) findViewById(R.id.finishBtn);
    }

    /**
     * Fields below are filled by addImageComponent and addTextComponent from intent extras and
     * read later by the worker threads that myHandler starts, so each thread sees the most
     * recently received values; position is shared by both kinds.
     */
    private String[] image_path;
    int position;
    int speed;
    String imageLinkStr;
    ImageCommon imageCommon, zone1_imageCommon;
    float text_speed;
    private String textContent;
    private int textSize, textColor;
    private int text_backgroundColor;

    /**
     * True after an image, text or view has been added; false after editViewFunction, pdf_null or
     * a cancelled chooser. onClick opens the chooser only while it is false, and onCreateDialog
     * only while it is true.
     */
    private boolean l10_zone1_layout_hasView;
    private String dialog_cancel_zoneID;

    /**
     * 用于界面刷新
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        // A Handler created without a looper argument binds to the thread that builds the
        // activity, so this runs on the main thread and can touch views. Code 1 rebuilds the image
        // component and code 9 the text component.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    l10_zone1_layout.removeAllViews();
                    // The old player's runnable is cancelled before the player is dropped, so a
                    // previous slideshow does not keep running against the cleared zone.
                    if (zone1_imageCommon != null) {
                        zone1_imageCommon.cancelRunable();
                        zone1_imageCommon = null;
                    }
                    zone1_imageCommon = new ImageCommon(mContext);
                    zone1_imageCommon.videoView = new VideoView(mContext);
                    zone1_imageCommon.videoView.setFocusable(true);
                    zone1_imageCommon.videoView.setFocusableInTouchMode(true);
                    // setDefaultFocusHighlightEnabled exists only from API 26, so older devices
                    // skip it.
                    if (Build.VERSION.SDK_INT >= 26)
                        zone1_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);

                    // addImage runs off the main thread and reads image_path, position and speed
                    // as they are when the thread starts.
                    Thread thread1 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            zone1_imageCommon.addImage(mContext, l10_zone1_layout, image_path, position, speed);
                        }
                    });
                    thread1.start();

                    break;

                // Text path: unlike code 1, the previous TextCommon has no cancel call and is only
                // replaced.
                case 9:
                    l10_zone1_layout.removeAllViews();
                    if (zone1_textCommon != null) {
                        zone1_textCommon = null;
                    }
                    zone1_textCommon = new TextCommon(mContext);
                    // 然后再開啟線程
                    Thread thread4 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The zone width is read inside the worker thread when it runs; an
                            // unmeasured zone would report 0.
                            zone1_textCommon.addText(mContext, l10_zone1_layout,
                                    l10_zone1_layout.getWidth(),
                                    textContent, textSize, textColor, text_backgroundColor, position, text_speed);
                        }
                    });
                    thread4.start();
                    break;
            }
        }
    };
    /**
     * 选区一 TextComponent
     */
    private TextCommon zone1_textCommon;

    /**
     * 接收 Activity 传回来的对象型Obj 用于layout 动态改变实现
     */

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Every action first overwrites the area and view-kind fields from the extras, so an
        // intent without them, such as get_weatherdata, leaves both null.
        @Override
        public void onReceive(Context context,Intent intent) {
            getCreateLayoutActivityArea = intent.getStringExtra("getCreateLayoutActivityArea");
            viewActivity = intent.getStringExtra("view_activity");
            // HTML, video and PDF all follow the same path: clear the zone, then build the view
            // that matches viewActivity.
            if (("html_receiver").equals(intent.getAction())) {
                editViewFunction(getCreateLayoutActivityArea);
                addView(viewActivity);
            }
            if (("videoview_receiver").equals(intent.getAction())) {
                editViewFunction(getCreateLayoutActivityArea);
                addView(viewActivity);
            }
            // Weather needs a network. With a connection, no_city shows a message; otherwise a
            // progress dialog stays up until "get_weatherdata" arrives. With no connection, the
            // weather rows are removed from the cache and layout tables and the has_weatherview
            // index is decreased before the offline message is shown.
            if ("weather_receiver".equals(intent.getAction())) {
                ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cwjManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    Boolean no_city = intent.getBooleanExtra("no_city", false);
                    if (no_city) {
                        AlertDialog.Builder build = new AlertDialog.Builder(CreateLayout10Activity.this);
                        build.setMessage(getString(R.string.no_city));
                        build.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        build.create();
                        build.show();
                    } else {
                        progressDialog = ProgressDialog.show(CreateLayout10Activity.this, getString(R.string.loading), getString(R.string.plzwait), true, false);
                        editViewFunction(getCreateLayoutActivityArea);
                        addView(viewActivity);
                        // editViewFunction has just set the blue fill, so white is applied after
                        // it.
                        if (getCreateLayoutActivityArea.equals("l10_zone1_layout"))
                            l10_zone1_layout.setBackgroundColor(Color.WHITE);
                    }
                } else {
                    OutPlayDataHandle outPlayDataHandle = new OutPlayDataHandle(CreateLayout10Activity.this);
                    outPlayDataHandle.delete_weathe_in_cache_table();
                    outPlayDataHandle.delete_weatherview_table(CreateLayoutMainActivity.layout_name);
                    outPlayDataHandle.update_decrease_index_table(CreateLayoutMainActivity.layout_name, "has_weatherview");
                    AlertDialog.Builder build = new AlertDialog.Builder(CreateLayout10Activity.this);
                    build.setMessage(getString(R.string.not_online));
                    build.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    build.create();
                    build.show();
                }
            }
            // Clears the zone, then parses the extras; the image itself is built later by
            // myHandler code 1.
            if (("image_action").equals(intent.getAction())) {
                editViewFunction(getCreateLayoutActivityArea);
                addImageComponent(intent);
            }
            if (("pdf_receiver").equals(intent.getAction())) {
                editViewFunction(getCreateLayoutActivityArea);
                addView(viewActivity);
            }
            // Text skips editViewFunction, so background, HTML signal and stop_service broadcast
            // are left unchanged; code 9 still removes the old views.
            if (("text_action").equals(intent.getAction())) {
                addTextComponent(intent);
            }
            if (("get_weatherdata").equals(intent.getAction())) {
                progressDialog.dismiss();
            }
            // Uses the "ActivityArea" extra instead of the shared area field to delete this
            // layout's stored data for that zone, show a not-supported toast and empty the zone.
            // Any exception, including a missing extra, is swallowed.
            if ("pdf_null".equals(intent.getAction())) {
                try {
                    OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
                    CacheStruct cacheStruct = new CacheStruct();
                    cacheStruct.layout_name = layoutName;
                    cacheStruct.zone_id = intent.getStringExtra("ActivityArea");
                    outPlayDataHandler.delete_added_data(cacheStruct);
                    Toast.makeText(CreateLayout10Activity.this, getString(R.string.not_support), Toast.LENGTH_LONG).show();
                    if (intent.getStringExtra("ActivityArea").equals("l10_zone1_layout")) {
                        l10_zone1_layout.removeAllViews();
                        l10_zone1_layout_hasView = false;
                    }
                } catch (Exception e) {
                }
            }
        }
    };
    private ProgressDialog progressDialog;

    OutPlayDataHandle outPlayDataHandler;

    /**
     * 接收网页和PDF视图的长按广播
     */
    private BroadcastReceiver webview_receiver = new BroadcastReceiver() {
        // Long presses inside web and PDF views arrive as broadcasts because those views consume
        // the touch; the zone id comes from the "layout_id" extra.
        @Override
        public void onReceive(Context context, Intent intent) {
            getCreateLayoutActivityArea = intent.getStringExtra("layout_id");
            if ("webview_longclick".equals(intent.getAction())) {
                onCreateDialog(getCreateLayoutActivityArea);
            }
            if ("pdf_longclick".equals(intent.getAction())) {
                onCreateDialog(getCreateLayoutActivityArea);
            }
        }
    };

    /**
     * onclick listen event
     */
    private void onClickListener() {
        l10_zone1_layout.setOnClickListener(this);
        mFinishButton.setOnClickListener(this);
    }

    /**
     * 短击方法
     */
    @Override
    public void onClick(View v) {
        // Finish passes the layout name and id "layout10" to ScheduleSetting and closes this
        // editor. A tap on the zone clears the long-press mark and opens the chooser only if the
        // zone is empty.
        switch (v.getId()) {
            case R.id.finishBtn:

                //go to view done
                Bundle bundle = new Bundle();
                bundle.putString("layout_name", CreateLayoutMainActivity.layout_name);
                bundle.putString("id", "layout10");
                Intent intent = new Intent();
                intent.setClass(CreateLayout10Activity.this, ScheduleSetting.class);
                intent.putExtras(bundle);
                startActivity(intent);
                CreateLayout10Activity.this.finish();
                break;

            case R.id.l10_zone1_layout:
                if (isLongClick == true) {
                    isLongClick = false;
                }
                resolution = imageCommon.show_resolution(l10_zone1_layout.getWidth(), l10_zone1_layout.getHeight());
                if (!l10_zone1_layout_hasView)
                    intoViewChoose("l10_zone1_layout");
                break;
        }
    }

    /**
     * 长击监听
     */
    private void onLongClickListener() {
        l10_zone1_layout.setOnLongClickListener(this);
    }

    /**
     * 长击方法
     */
    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no short click follows for the same touch.
        switch (v.getId()) {
            case R.id.l10_zone1_layout:
                isLongClick = true;
                resolution = imageCommon.show_resolution(l10_zone1_layout.getWidth(), l10_zone1_layout.getHeight());
                onCreateDialog("l10_zone1_layout");
                break;
        }
        return true;
    }

    /**
     * Counterpart to onClick: it opens the chooser only when the zone already has content, which
     * lets a filled zone be edited.
     */
    public void onCreateDialog(String getCreateLayoutActivityArea) {
        if (getCreateLayoutActivityArea.equals("l10_zone1_layout") && l10_zone1_layout_hasView) {
            intoViewChoose("l10_zone1_layout");
        }
    }

    /**
     * isFastDoubleClick and notHaveDialog must both allow it. The chooser is picked by the first
     * content type found in the zone's stored data, checked in the order text, image, PDF, HTML;
     * if none is found, TextViewActivity opens without a check flag. Each path uses request code
     * 100.
     */
    public void intoViewChoose(String getCreateLayoutActivityArea) {
        if (!Util.isFastDoubleClick() && notHaveDialog == true) {
            notHaveDialog = false;
            if (outPlayDataHandler.checkTheZoneAddText(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)) {
                Intent intent = new Intent(this, TextViewActivity.class);
                // Computed only for the log line.
                String actviity_name = getClass().toString().substring(getClass().toString().lastIndexOf(".") + 1);
                Log.i("info", "actviity_name1 " + actviity_name);
                // Class.toString() yields "class
                // com.garlano.outdoor3.layout.CreateLayout10Activity"; substring(6) drops "class "
                // and leaves the qualified name.
                intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
                intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
                intent.putExtra("isLongClick", isLongClick);
                intent.putExtra("checkTheZoneAddText", true);
                intent.putExtra("resolution", resolution);
                startActivityForResult(intent, 100);
            } else if (outPlayDataHandler.checkTheZoneAddImage(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)) {
                Intent intent = new Intent(this, ImageAndVideoViewActivity.class);
                intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
                intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
                intent.putExtra("isLongClick", isLongClick);
                intent.putExtra("checkTheZoneAddImage", true);
                intent.putExtra("resolution", resolution);
                startActivityForResult(intent, 100);
            } else if (outPlayDataHandler.checkTheZoneAddPdf(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)) {
                Intent intent = new Intent(this, ParsePDFActivity.class);
                intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
                intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
                intent.putExtra("isLongClick", isLongClick);
                intent.putExtra("checkTheZoneAddPdf", true);
                intent.putExtra("resolution", resolution);
                startActivityForResult(intent, 100);
            } else if (outPlayDataHandler.checkTheZoneAddHtml(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)) {
                Intent intent = new Intent(this, HTMLActivity.class);
                intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
                intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
                intent.putExtra("isLongClick", isLongClick);
                intent.putExtra("checkTheZoneAddHtml", true);
                intent.putExtra("resolution", resolution);
                startActivityForResult(intent, 100);
            } else {
                Intent intent = new Intent(this, TextViewActivity.class);
                intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
                intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
                intent.putExtra("isLongClick", isLongClick);
                intent.putExtra("resolution", resolution);
                startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * image+video type of view
     */
    public void addImageComponent(Intent intent) {
        // position and speed arrive as strings, so "3" becomes 3; a non-numeric value throws
        // NumberFormatException inside the receiver.
        image_path = intent.getExtras().getStringArray("image_path");
        position = Integer.parseInt(intent.getStringExtra("position"));
        speed = Integer.parseInt(intent.getStringExtra("speed"));
        imageLinkStr = intent.getStringExtra("image_link");
        for (int i = 0; i < image_path.length; i++) {
        }
        // Only a matching area marks the zone filled and schedules code 1; a null area leaves the
        // parsed values unused.
        if (getCreateLayoutActivityArea != null) {
            if (getCreateLayoutActivityArea.equals("l10_zone1_layout")) {
                l10_zone1_layout_hasView = true;
                myHandler.sendEmptyMessage(1);
            }
        }
    }

    private String getAllImagePath(String[] path) {
        StringBuffer stringBuffer = new StringBuffer();
        String str = null;
        for (int i = 0; i < path.length; i++) {
            if (i != path.length) {
                str += stringBuffer.append(path[i] + "~101#");
            }
        }
        return str;
    }

    /**
     * text type of view
     */
    private void addTextComponent(Intent intent) {
        // Unlike the image path, speed is parsed as a float here, so "1.5" is accepted.
        position = Integer.parseInt(intent.getStringExtra("position"));
        text_speed = Float.parseFloat(intent.getStringExtra("speed"));
        textContent = intent.getStringExtra("text_content");
        textSize = Integer.parseInt(intent.getStringExtra("text_size"));
        textColor = Integer.parseInt(intent.getStringExtra("text_color"));
        text_backgroundColor = Integer.parseInt(intent.getStringExtra("text_backgroundColor"));
        // Sets the flag and posts code 9 only for the zone's own id; a null area is logged and
        // nothing is drawn.
        if (getCreateLayoutActivityArea != null) {
            if (getCreateLayoutActivityArea.equals("l10_zone1_layout")) {
                l10_zone1_layout_hasView = true;
                myHandler.sendEmptyMessage(9);
            }
        } else {
            Log.i(TAG, "getCreateLayoutActivityArea = null");
        }
    }

    /**
     * pdf+html type of view
     */
    public void addView(String viewActivity) {
        // With a null area nothing is built. When the zone matches, the built view is centred, and
        // for HTMLActivity with TabMain.server set, a "NormalView" is stacked on top.
        if (getCreateLayoutActivityArea != null) {
            View view = new MathchView().mathchView(getApplicationContext(), viewActivity, CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
            if (getCreateLayoutActivityArea.equals("l10_zone1_layout")) {
                l10_zone1_layout.addView(view);
                l10_zone1_layout.moveChildViewCenter(view);
                if (viewActivity.equals("HTMLActivity") && TabMain.server) {
                    View view1 = new MathchView().mathchView(mContext, "NormalView", CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
                    l10_zone1_layout.addView(view1);
                }
                l10_zone1_layout_hasView = true;
            }
        }
    }

    /**
     * 反馈结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request 100, whether confirmed or cancelled, re-enables the chooser.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 选择视图的界面返回
            case 100:
                notHaveDialog = true;
                break;

            default:
                break;
        }
    }

    /**
     * A cancelled chooser marks the zone empty without removing its views, so the next short tap
     * opens the chooser again.
     */
    private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,Intent intent) {
            if (("viewActivityDialogCancel").equals(intent.getAction())) {
                dialog_cancel_zoneID = intent.getStringExtra("zone_id");
                if (dialog_cancel_zoneID.equals("l10_zone1_layout"))
                    l10_zone1_layout_hasView = false;
            }
        }
    };

    /**
     * 当横竖屏切换时调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int orientation = newConfig.orientation;
        }
    }

    /**
     * The code is sent before super.onResume; MathchView's handler interprets it.
     */
    @Override
    protected void onResume() {
        MathchView.videoHandler.sendEmptyMessage(2);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The code is sent before super.onPause.
        MathchView.videoHandler.sendEmptyMessage(4);
        super.onPause();
    }

    /**
     * 腾出内存 退出取消注册过得广播
     */
    @Override
    protected void onDestroy() {
        // Each receiver registered in onCreate is unregistered here exactly once; the slideshow
        // runnable is cancelled so it stops touching the views.
        MathchView.videoHandler.sendEmptyMessage(3);
        MathchView.htmlHandler.sendEmptyMessage(2);
        unregisterReceiver(receiver);
        unregisterReceiver(webview_receiver);
        unregisterReceiver(dialog_cancel_receiver);
        if (zone1_imageCommon != null) {
            zone1_imageCommon.cancelRunable();
            zone1_imageCommon = null;
        }
        super.onDestroy();
    }

    /**
     * 退出弹出的dialog
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down is consumed and replaced by the confirmation dialog; other keys use the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                dialog();
                return true;

            }
        }
        return super.onKeyDown(keyCode, event);

    }

    boolean flag = false;

    /**
     * The button labelled cancel only sets flag; the one labelled sure deletes all stored tables
     * for layoutName and the cache table, sends code 1 to both MathchView handlers, and finishes
     * the activity.
     */
    private boolean dialog() {
        //构建器
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        //设置提示框的内容
        dialog.setMessage(getString(R.string.remind_msg));
        //设置取消按钮
        dialog.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                flag = false;
            }
        });
        //设置确定按钮
        dialog.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                outPlayDataHandler.delete_all_table(layoutName);
                outPlayDataHandler.delete_cache_table();
                MathchView.videoHandler.sendEmptyMessage(1);
                MathchView.htmlHandler.sendEmptyMessage(1);
                flag = true;
                CreateLayout10Activity.this.finish();
            }
        });
        //显示提示框
        dialog.create();
        Dialog d = dialog.show();

        // android:id/button1 and button2 are the dialog's positive and negative buttons;
        // findViewById finds them only after show(), and both get the same colour.
        int negativeViewId = d.getContext().getResources().getIdentifier("android:id/button1", null, null);
        Button negativeButton = (Button) d.findViewById(negativeViewId);
        negativeButton.setTextColor(getResources().getColor(R.color.dialog_button));
        int positiveViewId = d.getContext().getResources().getIdentifier("android:id/button2", null, null);
        Button positiveButton = (Button) d.findViewById(positiveViewId);
        positiveButton.setTextColor(getResources().getColor(R.color.dialog_button));
        return flag;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, code 1 is sent to the video handler.
        super.onBackPressed();
        MathchView.videoHandler.sendEmptyMessage(1);
    }
}
