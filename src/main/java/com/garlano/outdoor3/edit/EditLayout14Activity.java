/*
 * Edits a three-zone screen layout where each zone shows saved content and, on tap or long press,
 * opens an editor activity for it. onCreate registers broadcast receivers and starts a timer that
 * polls until the zones have a size; then EditPlayCommon loads the saved layout and long press is
 * turned on. Editors report back through broadcasts whose extras name the target zone. The
 * receivers store that zone in a shared field, clear the zone with editViewFunction, then add a
 * view directly or pass parsed text or image settings to myHandler, which starts the drawing on a
 * worker thread. Per-zone flags record whether a zone holds content and decide whether a plain tap
 * opens an editor.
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
 * Handles clicks and long clicks for all three zones and the finish button itself, dispatching by
 * view id; the zone view ids share their names with the zone strings used for storage queries and
 * broadcasts.
 */
public class EditLayout14Activity extends Activity implements View.OnClickListener,View.OnLongClickListener{

	/**
	 * debug
	 */
	private static String TAG = "PlayLayout9Activity";
	/**
	 * Set the first time the poll message finds the zones laid out, so LayoutPlay runs only once
	 * even if more timer ticks are already queued.
	 */
	private boolean bCreateCommon = false;
	/**
	 * True while a zone counts as filled; a plain tap opens an editor only when its flag is false.
	 * All start true in onCreate. They are cleared by editViewFunction, the delete confirmation
	 * and the cancel broadcast, and set again when content is added.
	 */
	private boolean l14_zone1_layout_hasView,l14_zone2_layout_hasView,l14_zone3_layout_hasView;
	/**
	 * getCreateLayoutActivityArea holds the zone name from the latest broadcast and is read
	 * afterwards by addView, addImageComponent and addTextComponent; viewActivity names the view
	 * kind passed to EditMathchView; layoutName is the name used for the OutPlayDataHandle queries
	 * in this class.
	 */
	private String getCreateLayoutActivityArea,viewActivity,layoutName = "outdoorTmp";
	private ScalableLayout l14_zone1_layout,l14_zone2_layout,l14_zone3_layout;
	private Button mFinishButton;
	private Context mContext;
	private LinearLayout linear1,linear2;
	/**
	 * Set by a long press and reset by a later tap; intoViewChoose forwards it to the editor as
	 * the isLongClick extra.
	 */
	private boolean isLongClick = false;
	/**
	 * Size text from ImageCommon.show_resolution for the zone being edited, refreshed before each
	 * intoViewChoose call and sent as the resolution extra.
	 */
	String resolution;
	ImageCommon imageCommon;
	/**
	 * Message codes 9 to 11 for myHandler start text drawing in zones 1 to 3; they stay apart from
	 * the image codes 1 to 3 and the polling code handled in the same switch.
	 */
	private static final int TEXT_ZONE1_HANDLER = 9;
	private static final int TEXT_ZONE2_HANDLER = 10;
	private static final int TEXT_ZONE3_HANDLER = 11;
	/**
	 * One image player per zone, replaced on each image update and cancelled through cancelRunable
	 * before being dropped or when the activity is destroyed.
	 */
	ImageCommon zone1_imageCommon,zone2_imageCommon,zone3_imageCommon;
	/**
	 * Image settings filled by addImageComponent and read by the worker threads myHandler starts;
	 * position is also shared with the text settings.
	 */
	private String[] image_path;
	int position,speed;
	String imageLinkStr;
	private EditPlayCommon mEditPlayCommon;
	/**
	 * Color restored on a zone each time its content is cleared.
	 */
	private int backgroundColor = Color.parseColor("#6495ED");
	private OutPlayDataHandle mOutPlayDataHandle;
	private ProgressDialog progressDialog;
	/**
	 * Text settings parsed in addTextComponent and read by the text-drawing threads started from
	 * myHandler.
	 */
	private int textSize,textColor,text_backgroundColor;
	private String textContent;
	private TextCommon zone1_textCommon,zone2_textCommon,zone3_textCommon;
	float text_speed;
	Timer timer;
	/**
	 * Zone name from the last viewActivityDialogCancel broadcast.
	 */
	private String dialog_cancel_zoneID;
	/**
	 * Layout name from the launching intent; passed to LayoutPlay to load the saved content and to
	 * ScheduleSetting on finish.
	 */
	String layout_name;

	/**
	 * Clears the given zone before new content is placed in it.
	 */
	public void editViewFunction(String getCreateLayoutActivityArea){
		// Each branch matches one exact zone name, so an unknown name leaves every zone unchanged.
		// When the stored data shows HTML in this zone, htmlHandler is told first; then a
		// stop_service broadcast goes out, the flag is cleared, and the zone is emptied and
		// recolored.
		if(getCreateLayoutActivityArea.equals("l14_zone1_layout")){
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
			if(outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l14_zone1_layout"))
				EditMathchView.htmlHandler.sendEmptyMessage(1);
			Intent intent = new Intent();
			intent.setAction("stop_service");
			sendBroadcast(intent);
			l14_zone1_layout_hasView = false;
			l14_zone1_layout.removeAllViews();
			l14_zone1_layout.setBackgroundColor(backgroundColor);
		}
		// Zones 2 and 3 repeat the zone 1 steps with their own flag and view.
		if(getCreateLayoutActivityArea.equals("l14_zone2_layout")){
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
			if(outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l14_zone2_layout"))
				EditMathchView.htmlHandler.sendEmptyMessage(1);
			Intent intent = new Intent();
			intent.setAction("stop_service");
			sendBroadcast(intent);
			l14_zone2_layout_hasView = false;
			l14_zone2_layout.removeAllViews();
			l14_zone2_layout.setBackgroundColor(backgroundColor);
		}
		if(getCreateLayoutActivityArea.equals("l14_zone3_layout")){
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
			if(outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l14_zone3_layout"))
				EditMathchView.htmlHandler.sendEmptyMessage(1);
			Intent intent = new Intent();
			intent.setAction("stop_service");
			sendBroadcast(intent);
			l14_zone3_layout_hasView = false;
			l14_zone3_layout.removeAllViews();
			l14_zone3_layout.setBackgroundColor(backgroundColor);
		}
	}

	@Override
	protected void onCreate ( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, otherwise the window raises
		// an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout14);
		mContext = this;
		imageCommon = new ImageCommon(mContext);
		// This ImageCommon serves the show_resolution calls and gets the VideoView set up here;
		// each zone gets its own ImageCommon when images are added.
		imageCommon.videoView = new VideoView(mContext);
		imageCommon.videoView.setFocusable(true);
		imageCommon.videoView.setFocusableInTouchMode(true);
		// setDefaultFocusHighlightEnabled exists from API 26, hence the version check; it stops
		// the focused VideoView from drawing the default highlight.
		if(Build.VERSION.SDK_INT >= 26)
			imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
		// Zones start flagged as filled, so a plain tap does nothing until content is cleared;
		// long press stays off below until the saved layout is loaded.
		l14_zone1_layout_hasView = true;
		l14_zone2_layout_hasView = true;
		l14_zone3_layout_hasView = true;
		findViews();
		layout_name = getIntent().getStringExtra("layout_name");
		timer = new Timer();
		// polls until the zones have been laid out
		TimerTask task = new TimerTask(){
			public void run(){
				Message message = new Message();
				message.what = 0x3E9;
				myHandler.sendMessage(message);
			}
		};
		// First tick after 10 ms, then every 200 ms. The timer runs on its own thread, so it posts
		// to myHandler, which touches the views on the main thread.
		timer.schedule(task, 10, 200);
		// mOutPlayDataHandle is the only OutPlayDataHandle kept as a field; elsewhere a new one is
		// built for each use.
		mOutPlayDataHandle = new OutPlayDataHandle(this);
		// If the stored layout has a weather zone, a non-cancelable progress dialog is shown until
		// a get_weatherdata1 broadcast dismisses it.
		if(mOutPlayDataHandle.checkTheZoneAddWeather(layoutName)){
			progressDialog = ProgressDialog.show(this, this.getString(R.string.loading), this.getString(R.string.plzwait), true, false);
		}
		onClickListener();
		onLongClickListener();
		// Long press stays disabled until myHandler has loaded the saved layout, so the editor
		// cannot open on a zone whose content is still being placed.
		l14_zone1_layout.setLongClickable ( false );
		l14_zone2_layout.setLongClickable ( false );
		l14_zone3_layout.setLongClickable ( false );
		// Content updates from the editor activities; each action is handled in receiver.
		IntentFilter f = new IntentFilter();
		f.addAction("html_receiver");
		f.addAction("videoview_receiver");
		f.addAction("weather_receiver");
		f.addAction("image_action");
		f.addAction("pdf_receiver");
		f.addAction("get_weatherdata1");
		f.addAction("text_action");
		f.addAction("pdf_null");
		registerAppReceiver(receiver, f);
		// Long presses reported by web and PDF views, which go to webview_receiver.
		IntentFilter f1 = new IntentFilter();
		f1.addAction("webview_longclick");
		f1.addAction("pdf_longclick");
		registerAppReceiver(webview_receiver, f1);
		IntentFilter f2 = new IntentFilter();
		f2.addAction("viewActivityDialogCancel");
		registerAppReceiver(dialog_cancel_receiver, f2);
	}

	/**
	 * From API 33 a context-registered receiver must state whether it is exported;
	 * RECEIVER_NOT_EXPORTED limits these to broadcasts from this app, while older versions use the
	 * plain call.
	 */
	private void registerAppReceiver(BroadcastReceiver r, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(r, filter);
	}

	/**
	 * Fired when an editor dialog is cancelled; marking the zone empty lets the next plain tap
	 * reopen the editor.
	 */
	private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if("viewActivityDialogCancel".equals(intent.getAction())) {
				dialog_cancel_zoneID = intent.getStringExtra("zone_id");
				// Only exact zone names match; other ids leave all flags as they are.
				if(dialog_cancel_zoneID.equals("l14_zone1_layout"))
					l14_zone1_layout_hasView = false;
				if(dialog_cancel_zoneID.equals("l14_zone2_layout"))
					l14_zone2_layout_hasView = false;
				if(dialog_cancel_zoneID.equals("l14_zone3_layout"))
					l14_zone3_layout_hasView = false;
			}
		}
	};

	/**
	 * Handles long presses inside web or PDF content. The zone size is measured before the action
	 * is checked, then either action opens the matching editor.
	 */
	private BroadcastReceiver webview_receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			getCreateLayoutActivityArea = intent.getStringExtra("layout_id");
			if(getCreateLayoutActivityArea.equals("l14_zone1_layout"))
				resolution = imageCommon.show_resolution(l14_zone1_layout.getWidth(), l14_zone1_layout.getHeight());
			else if(getCreateLayoutActivityArea.equals("l14_zone2_layout"))
				resolution = imageCommon.show_resolution(l14_zone2_layout.getWidth(), l14_zone2_layout.getHeight());
			else if(getCreateLayoutActivityArea.equals("l14_zone3_layout"))
				resolution = imageCommon.show_resolution(l14_zone3_layout.getWidth(), l14_zone3_layout.getHeight());
			if("webview_longclick".equals(intent.getAction())){
				intoViewChoose(getCreateLayoutActivityArea);
			}
			if("pdf_longclick".equals(intent.getAction())){
				intoViewChoose(getCreateLayoutActivityArea);
			}
		}
	};

	/**
	 * Reads the zone name and view kind from every broadcast first, then acts on the action. Most
	 * actions clear the zone with editViewFunction before adding new content, so the old view and
	 * flag never outlive the replacement.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			getCreateLayoutActivityArea = intent.getStringExtra("getCreateLayoutActivityArea");
			viewActivity = intent.getStringExtra("view_activity");
			if("html_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}
			if("videoview_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}
			// Weather needs a connection. With a network and a city, it shows a progress dialog,
			// replaces the zone and makes its background white. With a network but no_city set, it
			// only shows a message. Offline, it removes the pending weather entries and shows
			// not_online.
			if("weather_receiver".equals(intent.getAction())){
				ConnectivityManager connectivityManager = (ConnectivityManager)EditLayout14Activity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					// no_city defaults to false, so a missing extra takes the normal path.
					Boolean no_city = intent.getBooleanExtra("no_city", false);
					if(no_city){
						AlertDialog.Builder build = new AlertDialog.Builder(EditLayout14Activity.this);
						build.setMessage(EditLayout14Activity.this.getString(R.string.no_city));
						build.setPositiveButton(EditLayout14Activity.this.getString(R.string.sure), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						build.create();
						build.show();
					}else{
						// Dismissed by the later get_weatherdata1 broadcast.
						progressDialog = ProgressDialog.show(EditLayout14Activity.this, EditLayout14Activity.this.getString(R.string.loading), EditLayout14Activity.this.getString(R.string.plzwait), true, false);
						editViewFunction(getCreateLayoutActivityArea);
						addView(viewActivity);
						// Set after addView because editViewFunction has just reset the background
						// to the default color.
						if(getCreateLayoutActivityArea.equals("l14_zone1_layout"))
							l14_zone1_layout.setBackgroundColor(Color.WHITE);
						if(getCreateLayoutActivityArea.equals("l14_zone2_layout"))
							l14_zone2_layout.setBackgroundColor(Color.WHITE);
						if(getCreateLayoutActivityArea.equals("l14_zone3_layout"))
							l14_zone3_layout.setBackgroundColor(Color.WHITE);
					}
				}else{
					// offline: drop the pending weather view
					OutPlayDataHandle outPlayDataHandle = new OutPlayDataHandle(EditLayout14Activity.this);
					outPlayDataHandle.delete_weathe_in_cache_table();
					outPlayDataHandle.delete_weatherview_table("outdoorTmp");
					outPlayDataHandle.update_decrease_index_table("outdoorTmp", "has_weatherview");
					AlertDialog.Builder build = new AlertDialog.Builder(EditLayout14Activity.this);
					build.setMessage(EditLayout14Activity.this.getString(R.string.not_online));
					build.setPositiveButton(EditLayout14Activity.this.getString(R.string.sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					build.create();
					build.show();
				}
			}
			// Image and text updates carry their settings in string extras parsed by the add
			// methods; a missing or non-numeric value makes the parse call throw.
			if("image_action".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addImageComponent(intent);
			}
			if("pdf_receiver".equals(intent.getAction())){
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}
			// Closes the loading dialog from onCreate or the weather branch; the null check covers
			// the case where neither was shown.
			if("get_weatherdata1".equals(intent.getAction())){
				if(progressDialog != null)
					progressDialog.dismiss();
			}
			if("text_action".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addTextComponent(intent);
			}
			// The editor reports a PDF it cannot show: a toast appears, the zone named by the
			// ActivityArea extra is emptied, and its stored entry is deleted. Toast duration 1
			// equals Toast.LENGTH_LONG.
			if("pdf_null".equals(intent.getAction())){
				try {
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
					Toast.makeText(EditLayout14Activity.this, EditLayout14Activity.this.getString(R.string.not_support), 1).show();
					// The struct identifies the rows to delete by layout name and zone id.
					CacheStruct cacheStruct = new CacheStruct();
					cacheStruct.layout_name = "outdoorTmp";
					if(intent.getStringExtra("ActivityArea").equals("l14_zone1_layout")) {
						cacheStruct.zone_id = "l14_zone1_layout";
						l14_zone1_layout.removeAllViews();
					}
					if(intent.getStringExtra("ActivityArea").equals("l14_zone2_layout")) {
						cacheStruct.zone_id = "l14_zone2_layout";
						l14_zone2_layout.removeAllViews();
					}
					if(intent.getStringExtra("ActivityArea").equals("l14_zone3_layout")) {
						cacheStruct.zone_id = "l14_zone3_layout";
						l14_zone3_layout.removeAllViews();
					}
					outPlayDataHandler.delete_added_data(cacheStruct);
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Builds the view for viewActivity through EditMathchView, places it centered in the zone
	 * named by getCreateLayoutActivityArea, then marks that zone filled. A null zone name adds
	 * nothing.
	 */
	public void addView(String viewActivity){
		if(getCreateLayoutActivityArea!=null){
			View view = new EditMathchView().mathchView(getApplicationContext(), viewActivity,layoutName,getCreateLayoutActivityArea);
			if(getCreateLayoutActivityArea.equals("l14_zone1_layout")){
				l14_zone1_layout.addView(view);
				l14_zone1_layout.moveChildViewCenter(view);
				// For HTML while TabMain.server is set, a second NormalView is added to the same
				// zone after the HTML view.
				if(viewActivity.equals("EditHTMLActivity") && TabMain.server){
					View view1 = new EditMathchView().mathchView(mContext, "NormalView",layoutName,getCreateLayoutActivityArea);
					l14_zone1_layout.addView(view1);
				}
				l14_zone1_layout_hasView = true;
			}
			if(getCreateLayoutActivityArea.equals("l14_zone2_layout")){
				l14_zone2_layout.addView(view);
				l14_zone2_layout.moveChildViewCenter(view);
				if(viewActivity.equals("EditHTMLActivity") && TabMain.server){
					View view1 = new EditMathchView().mathchView(mContext, "NormalView",layoutName,getCreateLayoutActivityArea);
					l14_zone2_layout.addView(view1);
				}
				l14_zone2_layout_hasView = true;
			}
			if(getCreateLayoutActivityArea.equals("l14_zone3_layout")){
				l14_zone3_layout.addView(view);
				l14_zone3_layout.moveChildViewCenter(view);
				if(viewActivity.equals("EditHTMLActivity") && TabMain.server){
					View view1 = new EditMathchView().mathchView(mContext, "NormalView",layoutName,getCreateLayoutActivityArea);
					l14_zone3_layout.addView(view1);
				}
				l14_zone3_layout_hasView = true;
			}
		}
	}

	/**
	 * Looks up the zones and rows, gives each zone its scale ratio, and splits the screen between
	 * the two rows by weight for the current orientation.
	 */
	private void findViews() {
		l14_zone1_layout = ( ScalableLayout ) findViewById(R.id.l14_zone1_layout);
		l14_zone2_layout = ( ScalableLayout ) findViewById(R.id.l14_zone2_layout);
		l14_zone3_layout = ( ScalableLayout ) findViewById(R.id.l14_zone3_layout);
		l14_zone1_layout.setScaleSize ( 96, 13 );
		l14_zone2_layout.setScaleSize ( 16, 9 );
		l14_zone3_layout.setScaleSize ( 9, 16 );
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		Configuration configuration = getResources().getConfiguration();
		// With height 0 and weights, the rows share the height by ratio: in landscape linear1 gets
		// 13 of 54 parts and linear2 gets 41; in portrait the split is 2 and 3 of 5. On a 1080 px
		// tall landscape screen, linear1 gets about (1080 - 3) * 13 / 54, or about 259 px. Other
		// orientation values keep the XML params.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params.weight = 13;
			linear1.setLayoutParams(params);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params2.weight = 41;
			params2.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(params2);
		}
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params.weight = 2;
			linear1.setLayoutParams(params);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params2.weight = 3;
			params2.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(params2);
		}
		// tv1 and tv2 show the step captions from string resources.
		mFinishButton = ( Button ) findViewById(R.id.finishBtn);
		TextView tv1 = (TextView) findViewById(R.id.tv_1);
		tv1.setText(R.string.edit1);
		TextView tv2 = (TextView) findViewById(R.id.tv_2);
		tv2.setText(R.string.step2_3);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params.weight = 13;
			linear1.setLayoutParams(params);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params2.weight = 41;
			params2.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(params2);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params.weight = 2;
			linear1.setLayoutParams(params);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params2.weight = 3;
			params2.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(params2);
		}
	}

	/**
	 * Created on the main thread, so timer ticks and broadcast-driven updates all reach the views
	 * there; the message code picks polling, text drawing or image drawing for a zone.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage ( Message msg ) {
			switch (msg.what) {
				case 0x3E9:
					// once the zones have a size, load the saved layout and stop polling
					if(l14_zone1_layout.getWidth()!=0){
						// Ticks already queued before timer.cancel still arrive; bCreateCommon
						// keeps LayoutPlay from running twice.
						if(!bCreateCommon){
							bCreateCommon = true;
							mEditPlayCommon = new EditPlayCommon(mContext);
							// Passes the three zones with their names, and fills the remaining
							// parameters with null.
							mEditPlayCommon.LayoutPlay(layout_name, l14_zone1_layout, "l14_zone1_layout", l14_zone2_layout, "l14_zone2_layout", l14_zone3_layout, "l14_zone3_layout", null, null, null, null);
							timer.cancel();
							l14_zone1_layout.setLongClickable ( true );
							l14_zone2_layout.setLongClickable ( true );
							l14_zone3_layout.setLongClickable ( true );
						}
					}
					break;
				// Empties the zone and starts a fresh TextCommon drawing on a new thread, using
				// the text fields set by addTextComponent and the zone width read at that time.
				case TEXT_ZONE1_HANDLER:
					l14_zone1_layout.removeAllViews();
					if(zone1_textCommon != null)
						zone1_textCommon = null;
					zone1_textCommon = new TextCommon(mContext);
					new Thread(new Runnable() {
						public void run() {
							zone1_textCommon.addText(mContext, l14_zone1_layout, l14_zone1_layout.getWidth(), textContent, textSize, textColor, text_backgroundColor, position, text_speed);
						}
					}).start();
					break;
				case TEXT_ZONE2_HANDLER:
					l14_zone2_layout.removeAllViews();
					if(zone2_textCommon != null)
						zone2_textCommon = null;
					zone2_textCommon = new TextCommon(mContext);
					new Thread(new Runnable() {
						public void run() {
							zone2_textCommon.addText(mContext, l14_zone2_layout, l14_zone2_layout.getWidth(), textContent, textSize, textColor, text_backgroundColor, position, text_speed);
						}
					}).start();
					break;
				case TEXT_ZONE3_HANDLER:
					l14_zone3_layout.removeAllViews();
					if(zone3_textCommon != null)
						zone3_textCommon = null;
					zone3_textCommon = new TextCommon(mContext);
					new Thread(new Runnable() {
						public void run() {
							zone3_textCommon.addText(mContext, l14_zone3_layout, l14_zone3_layout.getWidth(), textContent, textSize, textColor, text_backgroundColor, position, text_speed);
						}
					}).start();
					break;
				// Image update for zone 1: the previous player is cancelled before removal, and a
				// new one gets its own focusable VideoView. addImage then runs on a worker thread
				// with the shared image_path, position and speed.
				case 0x1:
					l14_zone1_layout.removeAllViews();
					if(zone1_imageCommon != null)
					{
						zone1_imageCommon.cancelRunable();
						zone1_imageCommon = null;
					}
					zone1_imageCommon = new ImageCommon(mContext);
					zone1_imageCommon.videoView = new VideoView(mContext);
					zone1_imageCommon.videoView.setFocusable(true);
					zone1_imageCommon.videoView.setFocusableInTouchMode(true);
					if(Build.VERSION.SDK_INT >= 26)
						zone1_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
					Thread theread1 = new Thread ( new Runnable() {
						public void run() {
							zone1_imageCommon.addImage(mContext, l14_zone1_layout, image_path, position, speed);
						}
					});
					theread1.start();
					break;
				case 0x2:
					l14_zone2_layout.removeAllViews();
					if(zone2_imageCommon != null)
					{
						zone2_imageCommon.cancelRunable();
						zone2_imageCommon = null;
					}
					zone2_imageCommon = new ImageCommon(mContext);
					zone2_imageCommon.videoView = new VideoView(mContext);
					zone2_imageCommon.videoView.setFocusable(true);
					zone2_imageCommon.videoView.setFocusableInTouchMode(true);
					if(Build.VERSION.SDK_INT >= 26)
						zone2_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
					Thread theread2 = new Thread ( new Runnable() {
						public void run() {
							zone2_imageCommon.addImage(mContext, l14_zone2_layout, image_path, position, speed);
						}
					});
					theread2.start();
					break;
				case 0x3:
					l14_zone3_layout.removeAllViews();
					if(zone3_imageCommon != null)
					{
						zone3_imageCommon.cancelRunable();
						zone3_imageCommon = null;
					}
					zone3_imageCommon = new ImageCommon(mContext);
					zone3_imageCommon.videoView = new VideoView(mContext);
					zone3_imageCommon.videoView.setFocusable(true);
					zone3_imageCommon.videoView.setFocusableInTouchMode(true);
					if(Build.VERSION.SDK_INT >= 26)
						zone3_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
					Thread theread3 = new Thread ( new Runnable() {
						public void run() {
							zone3_imageCommon.addImage(mContext, l14_zone3_layout, image_path, position, speed);
						}
					});
					theread3.start();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Copies image settings from the intent into fields, then marks the zone filled and asks
	 * myHandler to draw it, using codes 1 to 3 for zones 1 to 3. position and speed arrive as
	 * strings and are parsed, so "5" becomes 5.
	 */
	public void addImageComponent(Intent intent) {
		image_path = intent.getExtras().getStringArray("image_path");
		position = Integer.parseInt(intent.getStringExtra("position"));
		speed = Integer.parseInt(intent.getStringExtra("speed"));
		imageLinkStr = intent.getStringExtra("image_link");
		for(int i = 0 ; i < image_path.length; i++) {
		}
		// With no zone name, the settings are stored but nothing is drawn.
		if(getCreateLayoutActivityArea!=null) {
			if(getCreateLayoutActivityArea.equals("l14_zone1_layout")){
				l14_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage ( 0x1 );
			}
			if(getCreateLayoutActivityArea.equals("l14_zone2_layout")){
				l14_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(0x2);
			}
			if(getCreateLayoutActivityArea.equals("l14_zone3_layout")){
				l14_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(0x3);
			}
		}
	}

	private void onLongClickListener() {
		l14_zone1_layout.setOnLongClickListener(this);
		l14_zone2_layout.setOnLongClickListener(this);
		l14_zone3_layout.setOnLongClickListener(this);
	}
	@Override
	public boolean onLongClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
			case R.id.l14_zone1_layout:
				isLongClick = true;
				resolution = imageCommon.show_resolution(l14_zone1_layout.getWidth(), l14_zone1_layout.getHeight());
				intoViewChoose("l14_zone1_layout");
				break;
			case R.id.l14_zone2_layout:
				isLongClick = true;
				resolution = imageCommon.show_resolution(l14_zone2_layout.getWidth(), l14_zone2_layout.getHeight());
				intoViewChoose("l14_zone2_layout");
				break;
			case R.id.l14_zone3_layout:
				isLongClick = true;
				resolution = imageCommon.show_resolution(l14_zone3_layout.getWidth(), l14_zone3_layout.getHeight());
				intoViewChoose("l14_zone3_layout");
				break;
			default:
				break;
		}
		return true;
	}
	/**
	 * Parses the text settings from string extras: speed as a float, so "1.5" gives 1.5f, and size
	 * and colors as ints. A color therefore arrives as its decimal int value, such as "-16777216"
	 * for opaque black. It then flags the zone and queues codes 9 to 11; with no zone name it only
	 * logs.
	 */
	private void addTextComponent(Intent intent){
		position = Integer.parseInt(intent.getStringExtra("position"));
		text_speed = Float.parseFloat(intent.getStringExtra("speed"));
		textContent = intent.getStringExtra("text_content");
		textSize = Integer.parseInt(intent.getStringExtra("text_size"));
		textColor = Integer.parseInt(intent.getStringExtra("text_color"));
		text_backgroundColor = Integer.parseInt(intent.getStringExtra("text_backgroundColor"));
		if(getCreateLayoutActivityArea != null) {
			if(getCreateLayoutActivityArea.equals("l14_zone1_layout")){
				l14_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage ( TEXT_ZONE1_HANDLER );
			}
			if(getCreateLayoutActivityArea.equals("l14_zone2_layout")){
				l14_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage ( TEXT_ZONE2_HANDLER );
			}
			if(getCreateLayoutActivityArea.equals("l14_zone3_layout")){
				l14_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage ( TEXT_ZONE3_HANDLER );
			}
		} else{
			Log.i(TAG, "getCreateLayoutActivityArea = null");
		}
	}

	private void onClickListener() {
		l14_zone1_layout.setOnClickListener(this);
		l14_zone2_layout.setOnClickListener(this);
		l14_zone3_layout.setOnClickListener(this);
		mFinishButton.setOnClickListener(this);
	}

	/**
	 * The finish button hands the layout to ScheduleSetting and closes this screen. A zone tap
	 * clears any long-press state, measures the zone, and opens the editor only when the zone is
	 * flagged empty.
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
			case R.id.finishBtn:
				EditMathchView.videoHandler.sendEmptyMessage(1);
				Bundle bundle = new Bundle();
				bundle.putBoolean("edit_status", true);
				// The bundle carries layout_name from the launching intent, not layoutName.
				bundle.putString("layout_name", layout_name);
				bundle.putString("id", "layout14");
				Intent intent = new Intent();
				intent.setClass(this, ScheduleSetting.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			case R.id.l14_zone1_layout://zone1
				// Reset so an intoViewChoose started by a tap reports isLongClick as false.
				if(isLongClick)
					isLongClick = false;
				resolution = imageCommon.show_resolution(l14_zone1_layout.getWidth(), l14_zone1_layout.getHeight());

				if(!l14_zone1_layout_hasView)
					intoViewChoose("l14_zone1_layout");
				break;
			case R.id.l14_zone2_layout://zone2
				if(isLongClick)
					isLongClick = false;
				resolution = imageCommon.show_resolution(l14_zone2_layout.getWidth(), l14_zone2_layout.getHeight());
				if(!l14_zone2_layout_hasView)
					intoViewChoose("l14_zone2_layout");
				break;
			case R.id.l14_zone3_layout:	//zone3
				if(isLongClick)
					isLongClick = false;
				resolution = imageCommon.show_resolution(l14_zone3_layout.getWidth(), l14_zone3_layout.getHeight());
				if(!l14_zone3_layout_hasView)
					intoViewChoose("l14_zone3_layout");
				break;
			default:
				break;
		}
	}

	/**
	 * Asks for delete confirmation only on a zone flagged filled. On confirm, it empties the zone,
	 * notifies EditMathchView when the stored data shows video or HTML there, and deletes the
	 * zone's stored data. It then broadcasts stop_service, clears the flag and color, and reopens
	 * the editor for the zone. Cancel only closes the dialog.
	 */
	public void onCreateDialog(final String getCreateLayoutActivityArea) {
		if(getCreateLayoutActivityArea.equals("l14_zone1_layout") && l14_zone1_layout_hasView){
			AlertDialog.Builder builder = new AlertDialog.Builder(EditLayout14Activity.this);
			builder.setTitle(getString(R.string.check_delete));
			builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					l14_zone1_layout.removeAllViews();
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
					if (outPlayDataHandler.checkTheZoneAddVideo(layoutName, "l14_zone1_layout")) {
						EditMathchView.videoHandler.sendEmptyMessage(1);
					}
					if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l14_zone1_layout")) {
						EditMathchView.htmlHandler.sendEmptyMessage(1);
					}
					CacheStruct cacheStruct = new CacheStruct();
					cacheStruct.layout_name = layoutName;
					cacheStruct.zone_id = "l14_zone1_layout";
					outPlayDataHandler.delete_added_data(cacheStruct);
					Intent intent = new Intent();
					intent.setAction("stop_service");
					sendBroadcast(intent);
					l14_zone1_layout_hasView = false;
					l14_zone1_layout.setBackgroundColor(backgroundColor);
					intoViewChoose("l14_zone1_layout");
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create();
			builder.show();
		}
		// Zones 2 and 3 follow the same steps, but dismiss the dialog first and empty the zone
		// just before reopening the editor.
		if(getCreateLayoutActivityArea.equals("l14_zone2_layout") && l14_zone2_layout_hasView){
			AlertDialog.Builder builder = new AlertDialog.Builder(EditLayout14Activity.this);
			builder.setTitle(getString(R.string.check_delete));
			builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
					if (outPlayDataHandler.checkTheZoneAddVideo(layoutName, "l14_zone2_layout")) {
						EditMathchView.videoHandler.sendEmptyMessage(1);
					}
					if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l14_zone2_layout")) {
						EditMathchView.htmlHandler.sendEmptyMessage(1);
					}
					CacheStruct cacheStruct = new CacheStruct();
					cacheStruct.layout_name = layoutName;
					cacheStruct.zone_id = "l14_zone2_layout";
					outPlayDataHandler.delete_added_data(cacheStruct);
					Intent intent = new Intent();
					intent.setAction("stop_service");
					sendBroadcast(intent);
					l14_zone2_layout_hasView = false;
					l14_zone2_layout.setBackgroundColor(backgroundColor);
					l14_zone2_layout.removeAllViews();
					intoViewChoose("l14_zone2_layout");
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create();
			builder.show();
		}
		if(getCreateLayoutActivityArea.equals("l14_zone3_layout") && l14_zone3_layout_hasView){
			AlertDialog.Builder builder = new AlertDialog.Builder(EditLayout14Activity.this);
			builder.setTitle(getString(R.string.check_delete));
			builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
					if (outPlayDataHandler.checkTheZoneAddVideo(layoutName, "l14_zone3_layout")) {
						EditMathchView.videoHandler.sendEmptyMessage(1);
					}
					if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l14_zone3_layout")) {
						EditMathchView.htmlHandler.sendEmptyMessage(1);
					}
					CacheStruct cacheStruct = new CacheStruct();
					cacheStruct.layout_name = layoutName;
					cacheStruct.zone_id = "l14_zone3_layout";
					outPlayDataHandler.delete_added_data(cacheStruct);
					Intent intent = new Intent();
					intent.setAction("stop_service");
					sendBroadcast(intent);
					l14_zone3_layout_hasView = false;
					l14_zone3_layout.removeAllViews();
					l14_zone3_layout.setBackgroundColor(backgroundColor);
					intoViewChoose("l14_zone3_layout");
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create();
			builder.show();
		}
	}

	/**
	 * Opens the editor that matches the content already stored for the zone.
	 */
	public void intoViewChoose(String getCreateLayoutActivityArea){
		// Queries run in a fixed order (text, image, PDF, HTML), and the first match picks the
		// editor with a flag naming the kind found. A zone with none of these opens the text
		// editor without such a flag. All queries use the literal outdoorTmp layout.
		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(mContext);
		if(outPlayDataHandler.checkTheZoneAddText("outdoorTmp", getCreateLayoutActivityArea)){
			Intent intent = new Intent(this, EditTextViewActivity.class);
			// Class.toString returns "class " plus the full name, so substring(6) strips those six
			// characters and leaves the bare qualified class name.
			intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddText", true);
			intent.putExtra("resolution", resolution);
			// Zone 1 is limited to text in the text editor, both here and in the fallback branch.
			if(getCreateLayoutActivityArea.equals("l14_zone1_layout"))
				intent.putExtra("isOnlyText", true);
			startActivity(intent);
		}else if(outPlayDataHandler.checkTheZoneAddImage("outdoorTmp", getCreateLayoutActivityArea)){
			Intent intent = new Intent(this, EditImageAndVideoViewActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddImage", true);
			intent.putExtra("resolution", resolution);
			startActivity(intent);
		}else if(outPlayDataHandler.checkTheZoneAddPdf("outdoorTmp", getCreateLayoutActivityArea)){
			Intent intent = new Intent(this, EditParsePDFActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddPdf", true);
			intent.putExtra("resolution", resolution);
			startActivity(intent);
		}else if(outPlayDataHandler.checkTheZoneAddHtml("outdoorTmp", getCreateLayoutActivityArea)){
			Intent intent = new Intent(this, EditHTMLActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddHtml", true);
			intent.putExtra("resolution", resolution);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, EditTextViewActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("resolution", resolution);
			if(getCreateLayoutActivityArea.equals("l14_zone1_layout"))
				intent.putExtra("isOnlyText", true);
			startActivity(intent);
		}
	}
	/**
	 * Set by the reminder dialog's buttons: false on cancel, true after the data is deleted.
	 */
	boolean flag = false;
	/**
	 * Shows the leave-and-discard reminder. The positive button is labelled cancel and only clears
	 * flag. The negative button is labelled sure; it deletes all outdoorTmp tables and the cache,
	 * notifies videoHandler and finishes the activity.
	 */
	private boolean dialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(this.getString(R.string.remind_msg));
		dialog.setPositiveButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				flag = false;
			}
		});
		dialog.setNegativeButton(this.getString(R.string.sure), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
				outPlayDataHandler.delete_all_table("outdoorTmp");
				outPlayDataHandler.delete_cache_table();
				EditMathchView.videoHandler.sendEmptyMessage(1);
				flag = true;
				EditLayout14Activity.this.finish();
			}
		});
		dialog.create();
		Dialog d = dialog.show();
		// android:id/button1 is the framework id of the positive button and button2 that of the
		// negative one, so both buttons get the dialog_button color. The lookups come after show
		// because the buttons exist only once the dialog is shown.
		int negativeViewId = d.getContext().getResources().getIdentifier("android:id/button1", null, null);
		Button negativeButton = (Button) d.findViewById(negativeViewId);
		negativeButton.setTextColor(getResources().getColor(R.color.dialog_button));
		int positiveViewId = d.getContext().getResources().getIdentifier("android:id/button2", null, null);
		Button positiveButton = (Button) d.findViewById(positiveViewId);
		positiveButton.setTextColor(getResources().getColor(R.color.dialog_button));
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is consumed on key down and replaced by the reminder dialog, so the activity
		// finishes only when the user confirms; other keys fall through to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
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
	protected void onResume() {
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
		// Releases what onCreate and the handler set up: videoHandler and htmlHandler are
		// notified, the three receivers registered in onCreate are unregistered, and each zone's
		// image player is cancelled. Every registered receiver must be unregistered here, or
		// Android reports a leaked receiver.
		super.onDestroy();
		EditMathchView.videoHandler.sendEmptyMessage(3);
		EditMathchView.htmlHandler.sendEmptyMessage(2);
		unregisterReceiver(receiver);
		unregisterReceiver(webview_receiver);
		unregisterReceiver(dialog_cancel_receiver);
		if(zone1_imageCommon != null){
			zone1_imageCommon.cancelRunable();
			zone1_imageCommon = null;
		}
		if(zone2_imageCommon != null){
			zone2_imageCommon.cancelRunable();
			zone2_imageCommon = null;
		}
		if(zone3_imageCommon != null){
			zone3_imageCommon.cancelRunable();
			zone3_imageCommon = null;
		}
	}

}
