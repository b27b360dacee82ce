/*
 * Runs an editing screen for a layout with one content zone, a ScalableLayout, and a finish
 * button. onCreate registers three broadcast receivers and starts a 200 ms timer. The timer posts
 * to myHandler until the zone has a width, then plays the stored layout into the zone once through
 * EditPlayCommon. Clicks and long clicks on the zone call intoViewChoose, which asks
 * OutPlayDataHandle what the "outdoorTmp" zone already holds and opens the matching editor
 * activity. Editors answer with broadcasts that clear the zone through editViewFunction, then add
 * a view or post a handler message that builds image or text content on a worker thread. The zone
 * id, the has-view flag and the content parameters are fields that the receivers write and the
 * handler and threads read.
 */
package com.garlano.outdoor3.edit;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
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
 * Serves as its own click and long-click listener. onClick and onLongClick dispatch on the view
 * id, so only the zone and finishBtn ids have any effect.
 */
public class EditLayout8Activity extends Activity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * myHandler code for showing text in zone 1, kept apart from code 1 (image slideshow) and 1001
     * (the timer's layout poll).
     */
    private static final int TEXT_ZONE1_HANDLER = 9;
    private static String TAG = "EditLayout8Activity";
    private Context mContext;

    private ScalableLayout l8_zone1_layout;
    private Button mFinishButton;
    private LinearLayout l8_layout;
    /**
     * Layout name passed in by the launching intent. The initial LayoutPlay call and the
     * ScheduleSetting hand-off use it, unlike layoutName.
     */
    String layout_name;
    
    /**
     * Working layout name used by the database checks. intoViewChoose and several receiver
     * branches pass the literal "outdoorTmp" instead of this field, so a rename must change both.
     */
    private String layoutName = "outdoorTmp";

    private String viewActivity;
    /**
     * Zone id of the latest request. receiver and webview_receiver write it from intent extras;
     * addView, addImageComponent and addTextComponent read it.
     */
    private String getCreateLayoutActivityArea;
    private String getCreateLayoutActivity;
    String resolution;
    /**
     * Set by onLongClick and cleared by the next plain click. Passed to each editor activity as
     * the "isLongClick" extra.
     */
    private boolean isLongClick = false;
    /**
     * Makes sure initial playback starts only once. Timer ticks already queued before
     * timer.cancel() can still deliver more 1001 messages.
     */
    private boolean bCreateCommon = false;

    Timer timer;
    private EditPlayCommon mEditPlayCommon;

    ImageCommon imageCommon;
    ImageCommon zone1_imageCommon;
    ImageCommon zone2_imageCommon;
    ImageCommon zone3_imageCommon;
    ImageCommon zone4_imageCommon;
    ImageCommon zone5_imageCommon;

    private TextCommon zone1_textCommon;

    /**
     * position, speed and text_speed are written by addImageComponent or addTextComponent and read
     * later by the worker threads that myHandler starts.
     */
    int position;
    int speed;
    float text_speed;

    private String[] image_path;
    String imageLinkStr;
    private String textLinkStr;
    
    private String fileNameStr;

    private String textContent;

    private int textSize;
    private int textColor;
    private int text_backgroundColor;

    /**
     * True while the zone is treated as holding content. A plain click opens the chooser only when
     * this is false, and onCreateDialog only asks to delete when it is true. onCreate sets it to
     * true, so a plain click does nothing until editViewFunction, the delete dialog or a
     * dialog-cancel broadcast sets it to false.
     */
    private boolean l8_zone1_layout_hasView;

    /**
     * Colour given to the zone each time it is emptied.
     */
    private int backgroundColor = Color.parseColor("#6495ED");

    private OutPlayDataHandle mOutPlayDataHandle;

    /**
     * Shared by onCreate and the weather branch. Closed when a "get_weatherdata1" broadcast
     * arrives.
     */
    private ProgressDialog progressDialog;

    /**
     * Receives the results of the editor activities. Each action is tested with its own if, but an
     * intent carries a single action, so at most one branch runs per broadcast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Both extras are read before any branching. An action that lacks them, such as
            // "get_weatherdata1", therefore sets both fields to null. addView and
            // addImageComponent check for that null.
            getCreateLayoutActivityArea = intent
                    .getStringExtra("getCreateLayoutActivityArea");
            viewActivity = intent.getStringExtra("view_activity");
            
            // An HTML result empties the zone first, then adds the view that EditMathchView builds
            // for the named activity.
            if ("html_receiver".equals(intent.getAction())) {
                editViewFunction(getCreateLayoutActivityArea);
                addView(viewActivity);
            }
            
            if ("videoview_receiver".equals(intent.getAction())) {
                editViewFunction(getCreateLayoutActivityArea);
                addView(viewActivity);
            }
            
            // A weather result is handled only when a network is active. getActiveNetworkInfo
            // returns null when there is none, which leads to the else branch.
            if ("weather_receiver".equals(intent.getAction())) {
                ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivity.getActiveNetworkInfo();

                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                    Boolean no_city = intent.getBooleanExtra("no_city", false);
                    
                    // If the city was not found, only an alert is shown and the zone keeps its
                    // current content.
                    if (no_city) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                EditLayout8Activity.this);
                        builder.setMessage(getString(R.string.no_city));
                        builder.setPositiveButton(getString(R.string.sure),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create();
                        builder.show();
                    } else {
                        // The arguments true, false make the dialog indeterminate and not
                        // cancelable, so it stays up until "get_weatherdata1" dismisses it.
                        progressDialog = ProgressDialog.show(
                                EditLayout8Activity.this,
                                getString(R.string.loading),
                                getString(R.string.plzwait), true, false);
                        editViewFunction(getCreateLayoutActivityArea);
                        addView(viewActivity);

                        // The white background is set after addView, because editViewFunction has
                        // just reset the zone to backgroundColor.
                        if (getCreateLayoutActivityArea
                                .equals("l8_zone1_layout")) {
                            l8_zone1_layout.setBackgroundColor(Color.WHITE);
                        }
                    }
                } else {
                    // When offline, the weather entry is removed from the cache and weatherview
                    // tables of "outdoorTmp", and has_weatherview goes through
                    // update_decrease_index_table. The zone's views are left as they are.
                    OutPlayDataHandle mOutPlayDataHandle = new OutPlayDataHandle(EditLayout8Activity.this);
                    mOutPlayDataHandle.delete_weathe_in_cache_table();
                    mOutPlayDataHandle.delete_weatherview_table("outdoorTmp");
                    mOutPlayDataHandle.update_decrease_index_table("outdoorTmp", "has_weatherview");
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            EditLayout8Activity.this);
                    builder.setMessage(getString(R.string.not_online));
                    builder.setPositiveButton(getString(R.string.sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create();
                    builder.show();
                }
            }
            
            // An image result clears the zone, then addImageComponent posts message 1, which
            // builds the slideshow.
            if ("image_action".equals(intent.getAction())) {
                editViewFunction(getCreateLayoutActivityArea);
                addImageComponent(intent);

            }
            
            if ("pdf_receiver".equals(intent.getAction())) {
                editViewFunction(getCreateLayoutActivityArea);
                addView(viewActivity);
            }

            // The null check covers the case where no progress dialog was ever shown.
            if ("get_weatherdata1".equals(intent.getAction())) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            
            if ("text_action".equals(intent.getAction())) {
                editViewFunction(getCreateLayoutActivityArea);
                addTextComponent(intent);

            }
            // Sent when a PDF cannot be shown. After the toast, the zone's stored data is deleted
            // and its views are removed. The zone id comes from the "ActivityArea" extra, not from
            // "getCreateLayoutActivityArea".
            if ("pdf_null".equals(intent.getAction())) {
                try {
                    OutPlayDataHandle mOutPlayDataHandler = new OutPlayDataHandle(
                            getApplicationContext());
                    Toast.makeText(EditLayout8Activity.this,
                            getString(R.string.not_support), Toast.LENGTH_LONG)
                            .show();
                    CacheStruct caches = new CacheStruct();
                    caches.layout_name = "outdoorTmp";

                        if (intent.getStringExtra("ActivityArea").equals(
                                "l8_zone1_layout")) {
                            caches.zone_id = "l8_zone1_layout";
                            l8_zone1_layout.removeAllViews();
                        }

                    mOutPlayDataHandler.delete_added_data(caches);
                } catch (Exception e) {
                }

            }

        }
    };

    /**
     * When an editor's chooser dialog is cancelled for this zone, the zone is marked empty so the
     * next plain click reopens the chooser.
     */
    private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("viewActivityDialogCancel".equals(intent.getAction())) {
                dialog_cancel_zoneID = intent.getStringExtra("zone_id");
                if (dialog_cancel_zoneID.equals("l8_zone1_layout")) {
                    l8_zone1_layout_hasView = false;
                }
            }
        }
    };

    /**
     * Zone id carried by the last "viewActivityDialogCancel" broadcast.
     */
    private String dialog_cancel_zoneID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout8);
        mContext = this;
        // In the rest of this class, imageCommon is only used to compute the resolution string in
        // the click and long-click paths.
        imageCommon = new ImageCommon(mContext);
        imageCommon.videoView = new VideoView(mContext);
        imageCommon.videoView.setFocusable(true);
        imageCommon.videoView.setFocusableInTouchMode(true);
        // setDefaultFocusHighlightEnabled exists from API 26 on, so older devices skip the call.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
        }
        l8_zone1_layout_hasView = true;

        findViews();

        layout_name = getIntent().getStringExtra("layout_name");

        // The first tick comes after 10 ms, then one every 200 ms. The task runs on the Timer's
        // own thread, so it only posts 1001 to myHandler, which touches the views on the main
        // thread.
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1001;
                myHandler.sendMessage(message);
            }
        };
        timer.schedule(task, 10, 200); // 启动timer
        onClickListener();
        onLongClickListener();
        // Long-press stays disabled until message 1001 has started playback, and that message
        // enables it again.
        l8_zone1_layout.setLongClickable(false);

        // These actions must match the if branches in receiver. An action left out here never
        // reaches that branch.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("html_receiver");
        myIntentFilter.addAction("videoview_receiver");
        myIntentFilter.addAction("weather_receiver");
        myIntentFilter.addAction("image_action");
        myIntentFilter.addAction("pdf_receiver");
        myIntentFilter.addAction("get_weatherdata1");
        myIntentFilter.addAction("text_action");
        myIntentFilter.addAction("pdf_null");
        registerAppReceiver(receiver, myIntentFilter);

        // Long-press reports that come from inside web and PDF views.
        IntentFilter myIntentFilter1 = new IntentFilter();
        myIntentFilter1.addAction("webview_longclick");
        myIntentFilter1.addAction("pdf_longclick");
        registerAppReceiver(webview_receiver, myIntentFilter1);

        IntentFilter myIntentFilter2 = new IntentFilter();
        myIntentFilter2.addAction("viewActivityDialogCancel");
        registerAppReceiver(dialog_cancel_receiver, myIntentFilter2);
        
        mOutPlayDataHandle = new OutPlayDataHandle(EditLayout8Activity.this);
        // A layout that already contains weather shows the loading dialog until the weather data
        // broadcast dismisses it.
        if (mOutPlayDataHandle.checkTheZoneAddWeather(layoutName)) {
            progressDialog = ProgressDialog.show(EditLayout8Activity.this,
                    getString(R.string.loading), getString(R.string.plzwait), true,
                    false);
        }
    }

    /**
     * From API 33 on, receivers are registered with RECEIVER_NOT_EXPORTED, so other apps cannot
     * deliver to them. Older versions use the overload without flags.
     */
    private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * Gets the zone ready for new content. It stops playing video or HTML through the
     * EditMathchView handlers (only when the database shows the zone has that type), broadcasts
     * "stop_service", marks the zone empty, removes its views and resets its colour. Any zone id
     * other than "l8_zone1_layout" does nothing.
     */
    public void editViewFunction(String getCreateLayoutActivityArea) {
        if (getCreateLayoutActivityArea.equals("l8_zone1_layout")) {
            OutPlayDataHandle mOutPlayDataHandler = new OutPlayDataHandle(
                    getApplicationContext());
            if (mOutPlayDataHandler.checkTheZoneAddVideo(layoutName,
                    "l8_zone1_layout")) {
                EditMathchView.videoHandler
                        .sendEmptyMessage(1);
            }
            
            if (mOutPlayDataHandler.checkTheZoneAddHtml(layoutName, "l8_zone1_layout")) {
                EditMathchView.htmlHandler.sendEmptyMessage(1);
            }
            Intent i = new Intent();
            i.setAction("stop_service");
            sendBroadcast(i);

            l8_zone1_layout_hasView = false;
            l8_zone1_layout.removeAllViews();
            l8_zone1_layout.setBackgroundColor(backgroundColor);

        } 
        
    }

    /**
     * Builds the view for the given activity name and adds it, centred, to the zone, then marks
     * the zone as filled. The zone is taken from the field, not from a parameter, so nothing
     * happens while that field is null.
     */
    public void addView(String viewActivity) {
        if (this.getCreateLayoutActivityArea != null) {
            EditMathchView mathchClass = new EditMathchView();
            View view = mathchClass.mathchView(getApplicationContext(),
                    viewActivity, layoutName,
                    this.getCreateLayoutActivityArea);

            if (this.getCreateLayoutActivityArea.equals("l8_zone1_layout")) {
                l8_zone1_layout.addView(view);
                l8_zone1_layout.moveChildViewCenter(view);

                
                // When TabMain.server is true, an HTML zone also gets a "NormalView" stacked on
                // top. It is built with the activity context rather than the application context.
                if (viewActivity.equals("EditHTMLActivity")) {
                    if (TabMain.server) {
                        EditMathchView mathchClass1 = new EditMathchView();
                        View html_view = mathchClass1.mathchView(mContext,
                                "NormalView", layoutName,
                                this.getCreateLayoutActivityArea);
                        l8_zone1_layout.addView(html_view);
                    }
                }
                l8_zone1_layout_hasView = true;
            }
        }
    }

    /**
     * Binds the views. The zone's scale size of 4 by 3 is set here, before the timer first checks
     * its width.
     */
    private void findViews() {
        l8_layout = (LinearLayout) findViewById(R.id.l8_layout);
        l8_zone1_layout = (ScalableLayout) findViewById(R.id.l8_zone1_layout);
        l8_zone1_layout.setScaleSize(4, 3);

        mFinishButton = (Button) findViewById(R.id.finishBtn);

        TextView tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_1.setText(R.string.edit1);

        TextView tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_2.setText(R.string.step2_3);
    }

    /**
     * The position and speed extras arrive as strings. Integer.parseInt throws
     * NumberFormatException if either is missing or not a whole number, so a bad intent fails
     * before any message is posted.
     */
    private void addImageComponent(Intent intent) {
        image_path = intent.getExtras().getStringArray("image_path");

        position = Integer.parseInt(intent.getStringExtra("position"));
        speed = Integer.parseInt(intent.getStringExtra("speed"));
        imageLinkStr = intent.getStringExtra("image_link");

        if (this.getCreateLayoutActivityArea != null) {
            if (this.getCreateLayoutActivityArea.equals("l8_zone1_layout")) {
                l8_zone1_layout_hasView = true;

                myHandler.sendEmptyMessage(1);

            }
        } else {
            Log.i(TAG, "getCreateLayoutActivityArea = null");
        }
    }

    /**
     * Each numeric extra is parsed from a decimal string. For example, a text_color of "-1"
     * becomes the int -1, which is the ARGB value 0xFFFFFFFF (opaque white). The values are stored
     * in fields for the TEXT_ZONE1_HANDLER thread.
     */
    private void addTextComponent(Intent intent) {
        Bundle bd = intent.getExtras();

        position = Integer.parseInt(intent.getStringExtra("position"));
        text_speed = Float.parseFloat(intent.getStringExtra("speed"));
        textLinkStr = intent.getStringExtra("text_link");
        textContent = intent.getStringExtra("text_content");
        textSize = Integer.parseInt(intent.getStringExtra("text_size"));
        textColor = Integer.parseInt(intent.getStringExtra("text_color"));
        text_backgroundColor = Integer.parseInt(intent
                .getStringExtra("text_backgroundColor"));

        if (this.getCreateLayoutActivityArea != null) {
            if (this.getCreateLayoutActivityArea.equals("l8_zone1_layout")) {
                l8_zone1_layout_hasView = true;
                myHandler.sendEmptyMessage(TEXT_ZONE1_HANDLER);

            }
        } else {
            Log.i(TAG, "getCreateLayoutActivityArea = null");
        }

    }

    private String getAllImagePath(String[] path) {
        StringBuffer stringBuffer = new StringBuffer();
        String allString = null;

        for (int i = 0; i < path.length; i++) {
            if (i != path.length) {

                allString = allString
                        + stringBuffer.append(path[i] + "~101#");

            }
        }
        return allString;

    }

    private void onClickListener() {
        l8_zone1_layout.setOnClickListener(this);
        mFinishButton.setOnClickListener(this);
    }

    private void onLongClickListener() {
        l8_zone1_layout.setOnLongClickListener(this);
    }

    /**
     * Opens the chooser even when the zone already holds content, and first sets isLongClick and
     * recomputes the resolution from the zone's current size. Returning true consumes the gesture,
     * so onClick does not also fire for it.
     */
    @Override
    public boolean onLongClick(View view) {

        switch (view.getId()) {

        case R.id.l8_zone1_layout:
            isLongClick = true;
            resolution = imageCommon.show_resolution(
                    l8_zone1_layout.getWidth(),
                    l8_zone1_layout.getHeight());
            intoViewChoose("l8_zone1_layout");
            break;

        default:
            break;
        }

        return true;
    }

    /**
     * A plain click on the zone opens the chooser only when the zone is empty. Finish stops video
     * through message 1 and goes on to ScheduleSetting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.l8_zone1_layout:

            if (isLongClick) {
                isLongClick = false;
            }

            resolution = imageCommon.show_resolution(
                    l8_zone1_layout.getWidth(),
                    l8_zone1_layout.getHeight());
            if (!l8_zone1_layout_hasView) {
                intoViewChoose("l8_zone1_layout");
            }

            break;
        case R.id.finishBtn:
            EditMathchView.videoHandler.sendEmptyMessage(1);
            Bundle bd = new Bundle();
            bd.putBoolean("edit_status", true);
            bd.putString("layout_name", layout_name);
            // ScheduleSetting receives edit_status true, the incoming layout_name and the id
            // "layout8". This activity then finishes.
            bd.putString("id", "layout8");
            Intent intent = new Intent();
            intent.setClass(EditLayout8Activity.this, ScheduleSetting.class);
            intent.putExtras(bd);
            startActivity(intent);
            finish();
            break;

        }
    }

    /**
     * Asks for confirmation before deleting the zone's content. Confirming stops video and HTML if
     * present, deletes the zone's database rows, broadcasts "stop_service", empties the zone and
     * reopens the chooser. Nothing happens when the zone is already marked empty.
     */
    public void onCreateDialog(final String getCreateLayoutActivityArea) {
        if (getCreateLayoutActivityArea.equals("l8_zone1_layout")) {
            if (l8_zone1_layout_hasView) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.check_delete));
                builder.setPositiveButton(getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int id) {
                                OutPlayDataHandle mOutPlayDataHandler = new OutPlayDataHandle(
                                        getApplicationContext());
                                if (mOutPlayDataHandler.checkTheZoneAddVideo(
                                        layoutName, "l8_zone1_layout")) {
                                    EditMathchView.videoHandler
                                            .sendEmptyMessage(1);
                                }
                                
                                if (mOutPlayDataHandler.checkTheZoneAddHtml(
                                        layoutName, "l8_zone1_layout")) {
                                    EditMathchView.htmlHandler.sendEmptyMessage(1);
                                }

                                CacheStruct caches = new CacheStruct();
                                caches.layout_name = layoutName;
                                caches.zone_id = "l8_zone1_layout";
                                mOutPlayDataHandler.delete_added_data(caches);
                                Intent i = new Intent();
                                i.setAction("stop_service");
                                sendBroadcast(i);

                                l8_zone1_layout_hasView = false;
                                l8_zone1_layout.removeAllViews();
                                l8_zone1_layout
                                        .setBackgroundColor(backgroundColor);
                                intoViewChoose("l8_zone1_layout");
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create();
                builder.show();
            }
        }

    }

    /**
     * Opens the editor that matches the zone's stored content, checked in this order: text, image,
     * PDF, HTML. If several types were stored, the first match wins. With none, the text editor
     * opens without any "checkTheZoneAdd*" flag. Each editor receives the zone id, the long-click
     * flag and the resolution.
     */
    public void intoViewChoose(String getCreateLayoutActivityArea) {

        OutPlayDataHandle mOutPlayDataHandler = new OutPlayDataHandle(mContext);
        if (mOutPlayDataHandler.checkTheZoneAddText("outdoorTmp",
                getCreateLayoutActivityArea)) {
            Intent intent = new Intent(EditLayout8Activity.this,
                    EditTextViewActivity.class);
            String getCreateLayoutActivity = getClass().toString().substring(
                    getClass().toString().lastIndexOf(".") + 1);

            // Class.toString() returns "class com.garlano.outdoor3.edit.EditLayout8Activity".
            // substring(6) drops the six characters "class " and leaves the fully qualified class
            // name.
            intent.putExtra("getCreateLayoutActivity",
                    getClass().toString().substring(6));
            intent.putExtra("getCreateLayoutActivityArea",
                    getCreateLayoutActivityArea);
            intent.putExtra("isLongClick", isLongClick);
            intent.putExtra("checkTheZoneAddText", true);
            intent.putExtra("resolution", resolution);
            startActivity(intent);
        } else if (mOutPlayDataHandler.checkTheZoneAddImage("outdoorTmp",
                getCreateLayoutActivityArea)) {
            Intent intent = new Intent(EditLayout8Activity.this,
                    EditImageAndVideoViewActivity.class);

            intent.putExtra("getCreateLayoutActivity",
                    getClass().toString().substring(6));
            intent.putExtra("getCreateLayoutActivityArea",
                    getCreateLayoutActivityArea);
            intent.putExtra("isLongClick", isLongClick);
            intent.putExtra("checkTheZoneAddImage", true);
            intent.putExtra("resolution", resolution);
            startActivity(intent);
        } else if (mOutPlayDataHandler.checkTheZoneAddPdf("outdoorTmp",
                getCreateLayoutActivityArea)) {
            Intent intent = new Intent(EditLayout8Activity.this,
                    EditParsePDFActivity.class);

            intent.putExtra("getCreateLayoutActivity",
                    getClass().toString().substring(6));
            intent.putExtra("getCreateLayoutActivityArea",
                    getCreateLayoutActivityArea);
            intent.putExtra("isLongClick", isLongClick);
            intent.putExtra("checkTheZoneAddPdf", true);
            intent.putExtra("resolution", resolution);
            startActivity(intent);
        } else if (mOutPlayDataHandler.checkTheZoneAddHtml("outdoorTmp",
                getCreateLayoutActivityArea)) {
            Intent intent = new Intent(EditLayout8Activity.this,
                    EditHTMLActivity.class);

            intent.putExtra("getCreateLayoutActivity",
                    getClass().toString().substring(6));
            intent.putExtra("getCreateLayoutActivityArea",
                    getCreateLayoutActivityArea);
            intent.putExtra("isLongClick", isLongClick);
            intent.putExtra("checkTheZoneAddHtml", true);
            intent.putExtra("resolution", resolution);
            startActivity(intent);
        } else {
            Intent intent = new Intent(EditLayout8Activity.this,
                    EditTextViewActivity.class);
            String getCreateLayoutActivity = getClass().toString().substring(
                    getClass().toString().lastIndexOf(".") + 1);

            intent.putExtra("getCreateLayoutActivity",
                    getClass().toString().substring(6));
            intent.putExtra("getCreateLayoutActivityArea",
                    getCreateLayoutActivityArea);
            intent.putExtra("isLongClick", isLongClick);
            intent.putExtra("resolution", resolution);
            startActivity(intent);
        }
    }

    /**
     * Handles long-presses inside web or PDF views. The zone id comes from the "layout_id" extra,
     * and the resolution is always measured from zone 1. Both actions open the chooser in the same
     * way.
     */
    private BroadcastReceiver webview_receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            getCreateLayoutActivityArea = intent.getStringExtra("layout_id");
            resolution = imageCommon.show_resolution(
                    l8_zone1_layout.getWidth(),
                    l8_zone1_layout.getHeight());

            if ("webview_longclick".equals(intent.getAction())) {
                intoViewChoose(getCreateLayoutActivityArea);

            }
            if ("pdf_longclick".equals(intent.getAction())) {
                intoViewChoose(getCreateLayoutActivityArea);
            }
        }
    };

    /**
     * Created in a field initializer on the main thread, so it runs there. The timer task and
     * addImageComponent/addTextComponent post to it.
     */
    Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1001:
                // the zone is laid out once it has a width; start playback then
                if (l8_zone1_layout.getWidth() != 0) {
                    if (!bCreateCommon) {
                        bCreateCommon = true;
                        mEditPlayCommon = new EditPlayCommon(mContext);
                        // Plays the incoming layout_name into zone 1 only; the remaining slots are
                        // passed as null.
                        mEditPlayCommon.LayoutPlay(
                                layout_name,
                                l8_zone1_layout,
                                "l8_zone1_layout",
                                null, null, null, null, null,
                                null, null, null);
                        // The timer is no longer needed once playback has started, and long-press
                        // editing becomes available from here on.
                        timer.cancel();
                        l8_zone1_layout.setLongClickable(true);
                    }
                }
                break;
            case 1:
                // Removes the old views and stops the previous slideshow's runnable before
                // creating a new ImageCommon, so two slideshows never drive the zone at once.
                l8_zone1_layout.removeAllViews();

                if (zone1_imageCommon != null) {
                    zone1_imageCommon.cancelRunable();
                    zone1_imageCommon = null;
                }
                zone1_imageCommon = new ImageCommon(mContext);
                zone1_imageCommon.videoView = new VideoView(mContext);
                zone1_imageCommon.videoView.setFocusable(true);
                zone1_imageCommon.videoView.setFocusableInTouchMode(true);
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    zone1_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
                }
                // addImage runs on a new thread. It reads image_path, position and speed from the
                // fields as they are when the thread runs.
                Thread imageThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        zone1_imageCommon.addImage(mContext, 
                                l8_zone1_layout,
                                image_path, position, speed);
                    }

                });
                imageThread.start();
                break;
            // The previous TextCommon reference is dropped and a new one is created. The zone's
            // width is read on the worker thread when addText is called.
            case TEXT_ZONE1_HANDLER:
                l8_zone1_layout.removeAllViews();

                if (zone1_textCommon != null) {
                    zone1_textCommon = null;

                }
                zone1_textCommon = new TextCommon(mContext);

                Thread textThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        zone1_textCommon.addText(mContext,
                                l8_zone1_layout,
                                l8_zone1_layout.getWidth(),
                                textContent, textSize, textColor,
                                text_backgroundColor, position,
                                text_speed);
                    }
                });
                textThread.start();
                break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Set by the buttons of the back-key dialog.
     */
    boolean flag = false;

    /**
     * Back-key confirmation. The "cancel" button only clears flag. The "sure" button deletes every
     * "outdoorTmp" table and the cache table, stops video and closes the activity. show() does not
     * wait for a choice, so the returned value is flag as it stood before this dialog was
     * answered.
     */
    private boolean dialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                EditLayout8Activity.this);
        dialog.setMessage(getString(R.string.remind_msg));

        dialog.setPositiveButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        flag = false;
                    }
                });

        dialog.setNegativeButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OutPlayDataHandle mOutPlayDataHandler = new OutPlayDataHandle(
                                getApplicationContext());
                        mOutPlayDataHandler.delete_all_table("outdoorTmp");
                        mOutPlayDataHandler.delete_cache_table();
                        EditMathchView.videoHandler.sendEmptyMessage(1);
                        flag = true;
                        finish();

                    }
                });

        dialog.create();
        Dialog d = dialog.show();

        // In an AlertDialog, button1 is the positive slot (here labelled cancel) and button2 the
        // negative slot (here labelled sure). The buttons can only be found after show(), so both
        // are recoloured at that point.
        int dialogNegativeButtonId = d.getContext()
                .getResources()
                .getIdentifier("android:id/button1", null,
                        null);
        Button negativeButton = (Button) d
                .findViewById(dialogNegativeButtonId);
        negativeButton.setTextColor(getResources().getColor(
                R.color.dialog_button));

        int dialogPositiveButtonId = d.getContext()
                .getResources()
                .getIdentifier("android:id/button2", null,
                        null);
        Button PositiveButton = (Button) d
                .findViewById(dialogPositiveButtonId);
        PositiveButton.setTextColor(getResources().getColor(
                R.color.dialog_button));

        return flag;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key's down event stops the default back handling for that press, so
        // leaving this screen goes through the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            dialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        
    }
    
    /**
     * Sends message 2 to the video handler before the activity resumes. onPause sends 4, and
     * onDestroy sends 3 to the video handler and 2 to the HTML handler.
     */
    @Override
    protected void onResume() {
        EditMathchView.videoHandler.sendEmptyMessage(2);
        super.onResume();
    }

    @Override
    protected void onPause() {
        EditMathchView.videoHandler.sendEmptyMessage(4);
        super.onPause();
    }

    /**
     * Unregisters the three receivers registered in onCreate. Each may be unregistered only once,
     * or unregisterReceiver throws IllegalArgumentException. It then cancels the runnable of each
     * ImageCommon that is still set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EditMathchView.videoHandler.sendEmptyMessage(3);
        EditMathchView.htmlHandler.sendEmptyMessage(2);

        unregisterReceiver(receiver);
        unregisterReceiver(webview_receiver);
        unregisterReceiver(dialog_cancel_receiver);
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
