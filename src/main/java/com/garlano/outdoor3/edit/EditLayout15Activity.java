/*
 * Edits a three-zone screen layout. Each zone is a ScalableLayout that the user taps or
 * long-presses to open an editor activity. The editors report back through broadcasts, which this
 * activity turns into views in the chosen zone. A 200 ms timer waits until the first zone has been
 * measured, then has EditPlayCommon draw the saved layout once and enables long press. Broadcast
 * handlers store the target zone in a shared field, clear it through editViewFunction, and add
 * content either directly with addView or through myHandler, which starts image and text players
 * on worker threads. Finish moves on to ScheduleSetting, while confirming the back-key dialog
 * deletes the temporary outdoorTmp data.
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
 * Acts as the click and long-click listener for all three zones and the Finish button, and
 * dispatches on the view id.
 */
public class EditLayout15Activity extends Activity implements View.OnClickListener,
		View.OnLongClickListener {

	private static String TAG = "PlayLayout9Activity";
	private Context mContext = null;
	/**
	 * Set once the saved layout has been drawn into the zones. It stops timer ticks that are
	 * already queued in myHandler from running LayoutPlay a second time.
	 */
	private boolean bCreateCommon = false;
	private OutPlayDataHandle mOutPlayDataHandle;
	private EditPlayCommon mEditPlayCommon;	
	
	/**
	 * These myHandler codes rebuild a text player in zone 1, 2 or 3. They are kept apart from the
	 * image codes 1 to 3 and the timer code 1001, so each switch case is distinct.
	 */
	private static final int TEXT_ZONE1_HANDLER = 9;
	private static final int TEXT_ZONE2_HANDLER = 10;
	private static final int TEXT_ZONE3_HANDLER = 11;
	
	/**
	 * Database key for the layout being edited. Every database check and deletion here uses it or
	 * the same literal. layout_name from the launching intent is only passed to LayoutPlay and
	 * ScheduleSetting.
	 */
	private String layoutName = "outdoorTmp";
	/**
	 * Zone id from the last viewActivityDialogCancel broadcast.
	 */
	private String dialog_cancel_zoneID;
	
	String layout_name;
	/**
	 * Each zone's hasView flag is true while the zone counts as filled, and a plain tap opens the
	 * editor chooser only when it is false. addView, addImageComponent and addTextComponent set
	 * it. editViewFunction, the delete dialog and the cancel broadcast clear it.
	 */
	private ScalableLayout l15_zone1_layout;
	private boolean l15_zone1_layout_hasView;
	private ScalableLayout l15_zone2_layout;
	private boolean l15_zone2_layout_hasView;
	private ScalableLayout l15_zone3_layout;
	private boolean l15_zone3_layout_hasView;
	/**
	 * Passed to every editor to say whether it was opened by a long press. onLongClick sets it and
	 * the next plain zone tap clears it.
	 */
	private boolean isLongClick = false;
	
	/**
	 * Zone id from the most recent broadcast. addView, addImageComponent and addTextComponent put
	 * content into whichever zone it names.
	 */
	private String getCreateLayoutActivityArea;
	private String viewActivity;
	
	private LinearLayout linear1;
	private LinearLayout linear2;
	private Button mFinishButton;
	
	/**
	 * Shown while weather data loads and dismissed when a get_weatherdata1 broadcast arrives.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Fill colour for an empty zone, restored each time a zone is cleared.
	 */
	private int backgroundColor = Color.parseColor("#6495ED");
	/**
	 * Resolution text for the zone last tapped or long-pressed, forwarded to the editor as the
	 * resolution extra.
	 */
	String resolution;
	
	// 用于VideoView播放各图片
	ImageCommon zone1_imageCommon;
	ImageCommon zone2_imageCommon;
	ImageCommon zone3_imageCommon;
	/**
	 * Helper used here only to compute resolution strings and to carry the VideoView prepared in
	 * onCreate. The per-zone helpers above do the actual image playback.
	 */
	ImageCommon imageCommon;
	/**
	 * Image playlist settings from the latest image_action broadcast, shared by all three zones.
	 * position is also reused by the text players.
	 */
	private String[] image_path;
	int position;
	int speed;
	String imageLinkStr;
	// 用于TextView播放文字
	private TextCommon zone1_textCommon;
	private TextCommon zone2_textCommon; 
	private TextCommon zone3_textCommon;
	/**
	 * Text settings from the latest text_action broadcast, read by the text worker threads when
	 * they run.
	 */
	private String textContent;                    
	private int textSize;                               
	float text_speed;
	private int text_backgroundColor; 
	private int textColor; 
	
	/**
	 * Polls myHandler until the zones have a size, and is cancelled after the first successful
	 * LayoutPlay.
	 */
	Timer timer;

	/**
	 * Handles results sent back by the editor activities. Every broadcast overwrites
	 * getCreateLayoutActivityArea and viewActivity from its extras, including actions that do not
	 * use them, so a broadcast without those extras leaves both fields null.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getCreateLayoutActivityArea = intent.getStringExtra("getCreateLayoutActivityArea");
			viewActivity = intent.getStringExtra("view_activity");

			// HTML, video and PDF results follow the same path: clear the target zone, then build
			// the view named by view_activity in it.
			if ("html_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}
			if ("videoview_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
				
			}
			if ("weather_receiver".equals(intent.getAction())) {
				// Weather content needs a connection, so availability is checked before anything
				// is changed.
				ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo info = cwjManager.getActiveNetworkInfo();

				if (info != null && info.isAvailable()) {

					// When no_city is true, only a notice is shown and the zone keeps its current
					// content.
					Boolean no_city = intent.getBooleanExtra("no_city", false);
					if (no_city) {
						AlertDialog.Builder build = new AlertDialog.Builder(EditLayout15Activity.this);
						build.setMessage(getString(R.string.no_city));
						build.setPositiveButton(getString(R.string.sure),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								});
						build.create();
						build.show();
					} else {
						// indeterminate is true and cancelable is false, so the user cannot close
						// this dialog. It stays up until a get_weatherdata1 broadcast dismisses
						// it.
						progressDialog = ProgressDialog.show(
								EditLayout15Activity.this, getString(R.string.loading), getString(R.string.plzwait),
								true, false);
						editViewFunction(getCreateLayoutActivityArea);
						addView(viewActivity);
						
						// A zone that receives weather content gets a white background in place of
						// the empty-zone colour.
						if (getCreateLayoutActivityArea.equals("l15_zone1_layout")) {
							l15_zone1_layout.setBackgroundColor(Color.WHITE);
						}
						if (getCreateLayoutActivityArea.equals("l15_zone2_layout")) {
							l15_zone2_layout.setBackgroundColor(Color.WHITE);
						}
						if (getCreateLayoutActivityArea.equals("l15_zone3_layout")) {
							l15_zone3_layout.setBackgroundColor(Color.WHITE);
						}
					}
				} else {
					// Offline case: the weather rows already written to the cache and to
					// outdoorTmp are removed and has_weatherview is decreased. This keeps the
					// layout from holding a weather view it cannot fill.
					OutPlayDataHandle outPlayDataHandle = new OutPlayDataHandle(EditLayout15Activity.this);
					outPlayDataHandle.delete_weathe_in_cache_table();
					outPlayDataHandle.delete_weatherview_table("outdoorTmp");
					outPlayDataHandle.update_decrease_index_table("outdoorTmp", "has_weatherview");
					AlertDialog.Builder build = new AlertDialog.Builder(EditLayout15Activity.this);
					build.setMessage(getString(R.string.not_online));
					build.setPositiveButton(getString(R.string.sure),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
					build.create();
					build.show();
				}
			}
			// Image and text results are parsed into shared fields first and then drawn through
			// myHandler.
			if ("image_action".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addImageComponent(intent);
			}
			if ("pdf_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
		
			}
			// Ends the wait dialog opened by the weather branch or by onCreate. It does nothing if
			// no dialog was ever shown.
			if ("get_weatherdata1".equals(intent.getAction())) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			if ("text_action".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addTextComponent(intent);
			}
			// Shows the not_support message, empties the zone named by the ActivityArea extra and
			// deletes its cached entry. Any exception, such as one from a missing ActivityArea, is
			// caught and ignored, and the zone is then left as it was.
			if("pdf_null".equals(intent.getAction())){
				try {
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
					Toast.makeText(EditLayout15Activity.this, getString(R.string.not_support), Toast.LENGTH_LONG).show();
					CacheStruct cacheStruct = new CacheStruct();
					cacheStruct.layout_name = "outdoorTmp";
				if (intent.getStringExtra("ActivityArea").equals("l15_zone1_layout")) {
					cacheStruct.zone_id = "l15_zone1_layout";
					l15_zone1_layout.removeAllViews();
				}
				if (intent.getStringExtra("ActivityArea").equals("l15_zone2_layout")) {
					cacheStruct.zone_id = "l15_zone2_layout";
					l15_zone2_layout.removeAllViews();
				}
				if (intent.getStringExtra("ActivityArea").equals("l15_zone3_layout")) {
					cacheStruct.zone_id = "l15_zone3_layout";
					l15_zone3_layout.removeAllViews();
				}
				outPlayDataHandler.delete_added_data(cacheStruct);
				} catch (Exception e) {
				}
			}
		}
	};
	
	/**
	 * Marks a zone as empty on viewActivityDialogCancel, so the next plain tap on that zone opens
	 * the chooser again.
	 */
	private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if("viewActivityDialogCancel".equals(intent.getAction())){
				dialog_cancel_zoneID = intent.getStringExtra("zone_id");
				
				if (dialog_cancel_zoneID.equals("l15_zone1_layout")) 
					l15_zone1_layout_hasView = false;
				if (dialog_cancel_zoneID.equals("l15_zone2_layout")) 
					l15_zone2_layout_hasView = false;
				if (dialog_cancel_zoneID.equals("l15_zone3_layout")) 
					l15_zone3_layout_hasView = false;
			}
			
		}
		
	};
	
	/**
	 * Handles long presses reported by embedded web and PDF views. It computes the reported zone's
	 * resolution first and then opens the editor chooser for that zone.
	 */
	private BroadcastReceiver webview_receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			getCreateLayoutActivityArea = intent.getStringExtra("layout_id");
			
			// A layout_id that matches none of the three zones leaves resolution at its previous
			// value.
			if (getCreateLayoutActivityArea.equals("l15_zone1_layout"))
				resolution = imageCommon.show_resolution(l15_zone1_layout.getWidth(), l15_zone1_layout.getHeight());
			else if (getCreateLayoutActivityArea.equals("l15_zone2_layout"))
				resolution = imageCommon.show_resolution(l15_zone2_layout.getWidth(), l15_zone2_layout.getHeight());
			else if (getCreateLayoutActivityArea.equals("l15_zone3_layout"))
				resolution = imageCommon.show_resolution(l15_zone3_layout.getWidth(), l15_zone3_layout.getHeight());

			if ("webview_longclick".equals(intent.getAction())) {
				intoViewChoose(getCreateLayoutActivityArea);
			}
			if ("pdf_longclick".equals(intent.getAction())) {
				intoViewChoose(getCreateLayoutActivityArea);
			}
		}
	};
	
	/**
	 * Empties a zone before new content is added. An HTML item already stored for the zone is
	 * stopped through EditMathchView.htmlHandler and a stop_service broadcast goes out. The zone
	 * then loses its views, its hasView flag and any custom background. Ids other than the three
	 * l15 zones are ignored.
	 */
	public void editViewFunction(String getCreateLayoutActivityArea) {
		if (getCreateLayoutActivityArea.equals("l15_zone1_layout")) {
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l15_zone1_layout")) {
				EditMathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent intent1 = new Intent();
			// stop_service is sent for every cleared zone, whatever content it held.
			intent1.setAction("stop_service");
			sendBroadcast(intent1);
			l15_zone1_layout_hasView = false;
			l15_zone1_layout.removeAllViews();
			l15_zone1_layout.setBackgroundColor(backgroundColor);
		}
		if (getCreateLayoutActivityArea.equals("l15_zone2_layout")) {
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l15_zone2_layout")) {
				EditMathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			sendBroadcast(intent1);
			l15_zone2_layout_hasView = false;
			l15_zone2_layout.removeAllViews();
			l15_zone2_layout.setBackgroundColor(backgroundColor);
		}
		if (getCreateLayoutActivityArea.equals("l15_zone3_layout")) {
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l15_zone3_layout")) {
				EditMathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			sendBroadcast(intent1);

			l15_zone3_layout_hasView = false;
			l15_zone3_layout.removeAllViews();
			l15_zone3_layout.setBackgroundColor(backgroundColor);
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout15);
		
		mContext = EditLayout15Activity.this;
		
		imageCommon = new ImageCommon(mContext);
		// 特意实例化，用于隐藏VideoView黄色边框
		imageCommon.videoView = new VideoView(mContext);
		imageCommon.videoView.setFocusable(true);   
		imageCommon.videoView.setFocusableInTouchMode(true);
		// setDefaultFocusHighlightEnabled exists only from API 26, hence the version check.
		if(android.os.Build.VERSION.SDK_INT >= 26){
			imageCommon.videoView.setDefaultFocusHighlightEnabled(false);   
		}
		
		// All zones start out as filled, so plain taps do nothing until some content is removed.
		l15_zone1_layout_hasView = true;
		l15_zone2_layout_hasView = true;
		l15_zone3_layout_hasView = true;
		findViews();
		
		// Taken from the launching intent. It is null if the extra is absent and is only handed on
		// to LayoutPlay and ScheduleSetting.
		layout_name = getIntent().getStringExtra("layout_name");
		
		// The timer thread must not touch views, so it only posts code 1001 to myHandler, first
		// after 10 ms and then every 200 ms. myHandler checks the zone width and cancels the
		// timer.
		timer = new Timer();
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				
				Message message = new Message();

				message.what = 1001;

				myHandler.sendMessage(message);
				
			}
		};
		timer.schedule(task, 10, 200);
		
		mOutPlayDataHandle = new OutPlayDataHandle(this);
		// If the temporary layout already holds weather content, a wait dialog covers the loading.
		// get_weatherdata1 closes it.
		if (mOutPlayDataHandle.checkTheZoneAddWeather(layoutName)) {
			progressDialog = ProgressDialog.show(EditLayout15Activity.this,
					getString(R.string.loading), getString(R.string.plzwait), true, false);
		}
		
		onClickListener();
		onLongClickListener();
		
		// setOnLongClickListener turns long-clicking on, so this must come after
		// onLongClickListener(). Long press stays off until myHandler has drawn the saved layout.
		l15_zone1_layout.setLongClickable(false);
		l15_zone2_layout.setLongClickable(false);
		l15_zone3_layout.setLongClickable(false);

		// Editor results, embedded-view long presses and dialog cancels go to three separate
		// receivers, all of which are unregistered in onDestroy.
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

		IntentFilter f1 = new IntentFilter();
		f1.addAction("webview_longclick");
		f1.addAction("pdf_longclick");
		registerAppReceiver(webview_receiver, f1);
		
		IntentFilter f2 = new IntentFilter();
		f2.addAction("viewActivityDialogCancel");
		registerAppReceiver(dialog_cancel_receiver, f2);
		
	}
	
	/**
	 * From API 33 a receiver registered at runtime can be flagged RECEIVER_NOT_EXPORTED, which
	 * keeps out broadcasts from other apps. Older versions lack the flag and use the plain call.
	 */
	private void registerAppReceiver(BroadcastReceiver r, IntentFilter filter) {
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(r, filter);
		}
	}
	
	/**
	 * Puts the view named by viewActivity into the zone stored in getCreateLayoutActivityArea,
	 * centres it and marks the zone filled. Nothing happens when that field is null.
	 * EditMathchView.mathchView builds the view from the view name, layout and zone.
	 */
	public void addView(String viewActivity) {
		if (getCreateLayoutActivityArea != null) {
			View view = new EditMathchView().mathchView(getApplicationContext(),
															viewActivity, layoutName, getCreateLayoutActivityArea);
			if (getCreateLayoutActivityArea.equals("l15_zone1_layout")) {
				l15_zone1_layout.addView(view);
				l15_zone1_layout.moveChildViewCenter(view);
				// For an HTML view while TabMain.server is true, a second NormalView is added to
				// the same zone after the HTML view.
				if (viewActivity.equals("EditHTMLActivity") && TabMain.server) {
					View view1 = (View) new EditMathchView().mathchView(
														mContext, "NormalView",
														layoutName, getCreateLayoutActivityArea);
					l15_zone1_layout.addView(view1);
				}
				l15_zone1_layout_hasView = true;
			}
			if (getCreateLayoutActivityArea.equals("l15_zone2_layout")) {
				l15_zone2_layout.addView(view);
				l15_zone2_layout.moveChildViewCenter(view);
				if (viewActivity.equals("EditHTMLActivity") && TabMain.server) {
					View view1 = (View) new EditMathchView().mathchView(
																mContext, "NormalView",
																layoutName, getCreateLayoutActivityArea);
					l15_zone2_layout.addView(view1);
				}
				l15_zone2_layout_hasView = true;
			}
			if (getCreateLayoutActivityArea.equals("l15_zone3_layout")) {
				l15_zone3_layout.addView(view);
				l15_zone3_layout.moveChildViewCenter(view);
				if (viewActivity.equals("EditHTMLActivity") && TabMain.server) {
					View view1 = (View) new EditMathchView().mathchView(
																mContext, "NormalView",
																layoutName, getCreateLayoutActivityArea);
					l15_zone3_layout.addView(view1);
				}
				l15_zone3_layout_hasView = true;
			}
		}
	}
	
	/**
	 * Binds the zones and the two rows, gives each zone its scale pair, and splits the height
	 * between the rows by orientation.
	 */
	private void findViews() {
		
		l15_zone1_layout = (ScalableLayout) findViewById(R.id.l15_zone1_layout);
		l15_zone2_layout = (ScalableLayout) findViewById(R.id.l15_zone2_layout);
		l15_zone3_layout = (ScalableLayout) findViewById(R.id.l15_zone3_layout);

		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		
		// Zone 1 gets its own scale pair, and zones 2 and 3 use the same pair in swapped order.
		l15_zone1_layout.setScaleSize(96, 13);
		l15_zone2_layout.setScaleSize(9, 16);
		l15_zone3_layout.setScaleSize(16, 9);

		Configuration mConfiguration = this.getResources().getConfiguration(); 

		// With height 0 and a weight, each row takes a share of the free height. Landscape gives
		// linear1 13 of 54 parts (about 24%) and linear2 the other 41. linear2 also keeps a 3 px
		// top margin.
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE){
			LinearLayout.LayoutParams LayoutParams1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0);
			LayoutParams1.weight = 13;
			linear1.setLayoutParams(LayoutParams1);
			
			LinearLayout.LayoutParams LayoutParams2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0);
			LayoutParams2.weight = 41;
			LayoutParams2.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(LayoutParams2);
			
		}
		// Portrait gives linear1 2 of 5 parts (40%) and linear2 3. For any other orientation value
		// neither branch runs, and the layout params from the XML stay in place.
		if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT){
			LinearLayout.LayoutParams LayoutParams1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0);
			LayoutParams1.weight = 2;
			linear1.setLayoutParams(LayoutParams1);
			
			LinearLayout.LayoutParams LayoutParams2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0);
			LayoutParams2.weight = 3;
			LayoutParams2.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(LayoutParams2);
		}
		
		// Finish button; the two step headings are set from code here.
		mFinishButton = (Button) findViewById(R.id.finishBtn);
		((TextView) findViewById(R.id.tv_1)).setText(R.string.edit1);
		((TextView) findViewById(R.id.tv_2)).setText(R.string.step2_3);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies the same weights as findViews, so the row split follows a rotation that is
		// delivered to this callback.
		super.onConfigurationChanged(newConfig);
		 
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout.LayoutParams LayoutParams1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0);
			LayoutParams1.weight = 13;
			linear1.setLayoutParams(LayoutParams1);
			
			LinearLayout.LayoutParams LayoutParams2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0);
			LayoutParams2.weight = 41;
			LayoutParams2.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(LayoutParams2);
			
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			 LinearLayout.LayoutParams LayoutParams1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0);
			LayoutParams1.weight = 2;
			linear1.setLayoutParams(LayoutParams1);
			
			LinearLayout.LayoutParams LayoutParams2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0);
			LayoutParams2.weight = 3;
			LayoutParams2.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(LayoutParams2);
		}
		 
	}
	

	/**
	 * Runs on the main thread and makes the view changes for the timer and for image and text
	 * results. Code 1001 draws the saved layout, codes 1 to 3 rebuild an image player, and codes 9
	 * to 11 rebuild a text player for zone 1 to 3.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// A zero width means layout has not happened yet, so the zones would have no size.
				// bCreateCommon makes sure only the first tick after measuring draws the layout,
				// even if more ticks are already queued.
				if ((EditLayout15Activity.this.l15_zone1_layout.getWidth() != 0)
						&& (!EditLayout15Activity.this.bCreateCommon)) {
					EditLayout15Activity.this.bCreateCommon = true;
					EditLayout15Activity.this.mEditPlayCommon = new EditPlayCommon(
							EditLayout15Activity.this.mContext);
					// Draws the layout named by layout_name into the three zones, each passed
					// together with its id.
					EditLayout15Activity.this.mEditPlayCommon.LayoutPlay(
							EditLayout15Activity.this.layout_name,
							l15_zone1_layout, "l15_zone1_layout",
							l15_zone2_layout, "l15_zone2_layout",
							l15_zone3_layout, "l15_zone3_layout",
							null, null,null,null);
					// Once the layout is drawn, polling stops and long press is enabled on every
					// zone.
					EditLayout15Activity.this.timer.cancel();
					l15_zone1_layout.setLongClickable(true);
					l15_zone2_layout.setLongClickable(true);
					l15_zone3_layout.setLongClickable(true);
					
				}
				break;
			// 以下是用于VideoView播放和增加图片点击
			case 1:
				// The old player's runnable is cancelled and a fresh ImageCommon with a VideoView
				// whose focus highlight is disabled replaces it.
				l15_zone1_layout.removeAllViews();
				if (zone1_imageCommon != null) {
					zone1_imageCommon.cancelRunable();
					zone1_imageCommon = null;
				}
				zone1_imageCommon = new ImageCommon(mContext);
				zone1_imageCommon.videoView = new VideoView(mContext);
				zone1_imageCommon.videoView.setFocusable(true);   
				zone1_imageCommon.videoView.setFocusableInTouchMode(true);
				if(android.os.Build.VERSION.SDK_INT >= 26){
					zone1_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);   
				}
				// addImage runs on a worker thread and reads the shared image_path, position and
				// speed fields when the thread runs, not when the message was posted.
				Thread thread1 = new Thread(new Runnable() {
					
					@Override
					public void run() {
						zone1_imageCommon.addImage(mContext,
								l15_zone1_layout, image_path, 
													position, speed);
					}
				});
				thread1.start();
				break;
			case 2:
				l15_zone2_layout.removeAllViews();
				if (zone2_imageCommon != null) {
					zone2_imageCommon.cancelRunable();
					zone2_imageCommon = null;
				}
				zone2_imageCommon = new ImageCommon(mContext);
				zone2_imageCommon.videoView = new VideoView(mContext);
				zone2_imageCommon.videoView.setFocusable(true);   
				zone2_imageCommon.videoView.setFocusableInTouchMode(true);
				if(android.os.Build.VERSION.SDK_INT >= 26){
					zone2_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);   
				}
				Thread thread2 = new Thread(new Runnable() {
					
					@Override
					public void run() {
						zone2_imageCommon.addImage(mContext,
								l15_zone2_layout, image_path, 
													position, speed);
					}
				});
				thread2.start();
				break;
			case 3:
				l15_zone3_layout.removeAllViews();
				if (zone3_imageCommon != null) {
					zone3_imageCommon.cancelRunable();
					zone3_imageCommon = null;
				}
				zone3_imageCommon = new ImageCommon(mContext);
				zone3_imageCommon.videoView = new VideoView(mContext);
				zone3_imageCommon.videoView.setFocusable(true);   
				zone3_imageCommon.videoView.setFocusableInTouchMode(true);
				if(android.os.Build.VERSION.SDK_INT >= 26){
					zone3_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);   
				}
				Thread thread3 = new Thread(new Runnable() {
					
					@Override
					public void run() {
						zone3_imageCommon.addImage(mContext,
								l15_zone3_layout, image_path, 
													position, speed);
					}
				});
				thread3.start();
				break;
			// Text zones drop the old TextCommon by reference only. addText then runs on a worker
			// thread with the zone's current width and the shared text fields.
			case TEXT_ZONE1_HANDLER:
				l15_zone1_layout.removeAllViews();
				if (zone1_textCommon != null) {
					zone1_textCommon = null;	
				}
				zone1_textCommon = new TextCommon(mContext);
				Thread zone1TextThread = new Thread(new Runnable(){
					
					@Override
					public void run() {
						zone1_textCommon.addText(mContext, l15_zone1_layout, 
							l15_zone1_layout.getWidth(), textContent, textSize, textColor, 
							text_backgroundColor, position, text_speed);
					}
				});
				zone1TextThread.start();
				break;
			case TEXT_ZONE2_HANDLER:				
				l15_zone2_layout.removeAllViews();
				if (zone2_textCommon != null) {
					zone2_textCommon = null;	
				}
				zone2_textCommon = new TextCommon(mContext);
				Thread zone2TextThread = new Thread(new Runnable(){
					@Override
					public void run() {
						zone2_textCommon.addText(mContext, l15_zone2_layout, 
								l15_zone2_layout.getWidth(), textContent, textSize, textColor, 
								text_backgroundColor, position, text_speed);
					}	
				});
				zone2TextThread.start();
				break;
			case TEXT_ZONE3_HANDLER:
				
				l15_zone3_layout.removeAllViews();
				if (zone3_textCommon != null) {
					zone3_textCommon = null;	
				}
				zone3_textCommon = new TextCommon(mContext);
				Thread zone3TextThread = new Thread( new Runnable() {
					
					@Override
					public void run() {
						zone3_textCommon.addText(mContext, l15_zone3_layout, 
								l15_zone3_layout.getWidth(), textContent, textSize, textColor, 
								text_backgroundColor, position, text_speed);
					}
				});
				zone3TextThread.start();
				break;
			default:
				break;
			}
		} 
	}; 
	/**
	 * Set by the back-key dialog buttons: false on the cancel-labelled button, true just before
	 * the activity finishes.
	 */
	boolean flag = false;
	
	/**
	 * Parses an image_action broadcast into the shared image fields and posts message 1, 2 or 3
	 * for the stored zone. position and speed must be numeric strings; a missing or non-numeric
	 * extra makes Integer.parseInt throw NumberFormatException. With no stored zone the fields are
	 * still updated, but nothing is drawn.
	 */
	public void addImageComponent(Intent intent) {
		
		image_path = intent.getExtras().getStringArray("image_path");
		position = Integer.parseInt(intent.getStringExtra("position"));
		speed = Integer.parseInt(intent.getStringExtra("speed"));
		imageLinkStr = intent.getStringExtra("image_link");
		
		for (int i = 0; i < image_path.length; i++) {
		}
		if (getCreateLayoutActivityArea != null) {
			if (getCreateLayoutActivityArea.equals("l15_zone1_layout")) {
				l15_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(1);
			}
			if (getCreateLayoutActivityArea.equals("l15_zone2_layout")) {
				l15_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(2);
			}
			if (getCreateLayoutActivityArea.equals("l15_zone3_layout")) {
				l15_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(3);
			}
		}
		
	}
	
	private void onLongClickListener() {

		l15_zone1_layout.setOnLongClickListener(this);
		l15_zone2_layout.setOnLongClickListener(this);
		l15_zone3_layout.setOnLongClickListener(this);
		
	}

	/**
	 * Opens the editor chooser for the pressed zone even when it already holds content, after
	 * marking the press as long and computing the zone's resolution. Returning true consumes the
	 * press, so onClick does not fire for it as well.
	 */
	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.l15_zone1_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(l15_zone1_layout.getWidth(), l15_zone1_layout.getHeight());
			intoViewChoose("l15_zone1_layout");
			break;
		case R.id.l15_zone2_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(l15_zone2_layout.getWidth(), l15_zone2_layout.getHeight());
			intoViewChoose("l15_zone2_layout");
			break;
		case R.id.l15_zone3_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(l15_zone3_layout.getWidth(), l15_zone3_layout.getHeight());
			intoViewChoose("l15_zone3_layout");
			break;
		}
		return true;
	}
	
	/**
	 * Parses a text_action broadcast and posts the text message for the stored zone. speed is
	 * parsed as a float and the rest as ints, so text_color and text_backgroundColor must arrive
	 * as decimal integer strings, because Integer.parseInt rejects a # prefix.
	 */
	private void addTextComponent(Intent intent) {
		position = Integer.parseInt(intent.getStringExtra("position"));
		text_speed = Float.parseFloat(intent.getStringExtra("speed"));
    	textContent = intent.getStringExtra("text_content");
    	textSize = Integer.parseInt(intent.getStringExtra("text_size"));  
    	textColor = Integer.parseInt(intent.getStringExtra("text_color"));  
    	text_backgroundColor = Integer.parseInt(intent.getStringExtra("text_backgroundColor")); 
    	if(getCreateLayoutActivityArea != null) {
			if(getCreateLayoutActivityArea.equals("l15_zone1_layout")) {
				l15_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE1_HANDLER);
			}
			if(getCreateLayoutActivityArea.equals("l15_zone2_layout")) {
				l15_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE2_HANDLER);
			}
			if(getCreateLayoutActivityArea.equals("l15_zone3_layout")) {
				l15_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE3_HANDLER);
			}
		} else {
			// Without a stored zone the parsed values are kept, but nothing is drawn.
			Log.i(TAG, "getCreateLayoutActivityArea = null");
		}
	}

	private void onClickListener() {

		l15_zone1_layout.setOnClickListener(this);
		l15_zone2_layout.setOnClickListener(this);
		l15_zone3_layout.setOnClickListener(this);
		mFinishButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends code 1 to EditMathchView.videoHandler. It then opens ScheduleSetting in edit mode
		// with this layout's name and the id layout15, and closes this screen.
		case R.id.finishBtn:
			EditMathchView.videoHandler.sendEmptyMessage(1);
			Bundle bundle = new Bundle();
			bundle.putBoolean("edit_status", true);
			bundle.putString("layout_name", layout_name);
			bundle.putString("id", "layout15");
			Intent intent = new Intent();
			intent.setClass(this, ScheduleSetting.class);
			intent.putExtras(bundle);
			startActivity(intent);
			this.finish();
			break;
		case R.id.l15_zone1_layout:
			// A plain tap ends any long-press state, so the next editor receives isLongClick
			// false.
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(l15_zone1_layout.getWidth(), l15_zone1_layout.getHeight());
			// A filled zone ignores plain taps; long press is the way to edit it.
			if (!l15_zone1_layout_hasView) {
				intoViewChoose("l15_zone1_layout");
			}
			break;
		case R.id.l15_zone2_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(l15_zone2_layout.getWidth(), l15_zone2_layout.getHeight());
			if (!l15_zone2_layout_hasView) {
				intoViewChoose("l15_zone2_layout");
			}
			break;
		case R.id.l15_zone3_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(l15_zone3_layout.getWidth(), l15_zone3_layout.getHeight());
			if (!l15_zone3_layout_hasView) {
				intoViewChoose("l15_zone3_layout");
			}
			break;
		}
	}
	
	/**
	 * Asks before deleting a filled zone's content; empty zones get no dialog. On confirm, the
	 * zone's video or HTML player is stopped if the database shows one, its cached entry is
	 * deleted and stop_service is broadcast. The zone is then emptied, recoloured and marked
	 * empty, and the chooser opens again.
	 */
	public void onCreateDialog(String getCreateLayoutActivityArea) {
		if (getCreateLayoutActivityArea.equals("l15_zone1_layout")) {
			if (l15_zone1_layout_hasView) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.check_delete));
				builder.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Zone 1 removes its views before the database work and dismisses
								// the dialog last. Zones 2 and 3 dismiss first and remove views
								// near the end.
								l15_zone1_layout.removeAllViews();
								
								OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
										getApplicationContext());
								if (outPlayDataHandler.checkTheZoneAddVideo(
										layoutName, "l15_zone1_layout")) {
									EditMathchView.videoHandler.sendEmptyMessage(1);
								}
								if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l15_zone1_layout")) {
									EditMathchView.htmlHandler.sendEmptyMessage(1);
								}
								CacheStruct cacheStruct = new CacheStruct();
                                cacheStruct.layout_name = layoutName;
                                cacheStruct.zone_id = "l15_zone1_layout";
                                outPlayDataHandler.delete_added_data(cacheStruct);
                                Intent intent1 = new Intent();
                       			intent1.setAction("stop_service");
                       			sendBroadcast(intent1);
                       			l15_zone1_layout_hasView = false;
                       			l15_zone1_layout.setBackgroundColor(backgroundColor);
                       		
								intoViewChoose("l15_zone1_layout");
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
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
		if (getCreateLayoutActivityArea.equals("l15_zone2_layout")) {
			if (l15_zone2_layout_hasView) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.check_delete));
				builder.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
										getApplicationContext());
								if (outPlayDataHandler.checkTheZoneAddVideo(
										layoutName, "l15_zone2_layout")) {
									EditMathchView.videoHandler.sendEmptyMessage(1);
								}
								if (outPlayDataHandler.checkTheZoneAddHtml(
										layoutName, "l15_zone2_layout")) {
									EditMathchView.htmlHandler.sendEmptyMessage(1);
								}
								CacheStruct cacheStruct = new CacheStruct();
                                cacheStruct.layout_name = layoutName;
                                cacheStruct.zone_id = "l15_zone2_layout";
                                outPlayDataHandler.delete_added_data(cacheStruct);
                                Intent intent1 = new Intent();
                       			intent1.setAction("stop_service");
                       			sendBroadcast(intent1);
                       			l15_zone2_layout_hasView = false;
                       			l15_zone2_layout.setBackgroundColor(backgroundColor);
                       		
								l15_zone2_layout.removeAllViews();
								intoViewChoose("l15_zone2_layout");
							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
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
		if (getCreateLayoutActivityArea.equals("l15_zone3_layout")) {
			if (l15_zone3_layout_hasView) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.check_delete));
				
				builder.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();																
								OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
								if (outPlayDataHandler.checkTheZoneAddVideo(layoutName, "l15_zone3_layout")) {
									EditMathchView.videoHandler.sendEmptyMessage(1);
								}
								if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l15_zone3_layout")) {
									EditMathchView.htmlHandler.sendEmptyMessage(1);
								}
								CacheStruct cacheStruct = new CacheStruct();
                                cacheStruct.layout_name = layoutName;
                                cacheStruct.zone_id = "l15_zone3_layout";
                                outPlayDataHandler.delete_added_data(cacheStruct);
                                Intent intent1 = new Intent();
                       			intent1.setAction("stop_service");
                       			sendBroadcast(intent1);
                       			l15_zone3_layout_hasView = false;
                       			l15_zone3_layout.removeAllViews();
                       			l15_zone3_layout.setBackgroundColor(backgroundColor);                       		
								intoViewChoose("l15_zone3_layout");
							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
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
	 * Opens the editor that matches what outdoorTmp already holds for this zone, checking text,
	 * then image, then PDF, then HTML. A zone with none of these gets the text editor without a
	 * check flag. Every editor receives this class name, the zone id, isLongClick and resolution.
	 */
	public void intoViewChoose(String getCreateLayoutActivityArea) {
		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(mContext);
		if (outPlayDataHandler.checkTheZoneAddText("outdoorTmp", getCreateLayoutActivityArea)) {
			Intent intent = new Intent(this, EditTextViewActivity.class);
			// Class.toString gives "class " followed by the full name, so substring(6) leaves just
			// the name. For example, "class com.garlano.outdoor3.edit.EditLayout15Activity"
			// becomes "com.garlano.outdoor3.edit.EditLayout15Activity".
			intent.putExtra("getCreateLayoutActivity", getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddText", true);		
			intent.putExtra("resolution", resolution);	
			// Zone 1 is opened with isOnlyText set, in both the text branch and the fallback.
			if (getCreateLayoutActivityArea.equals("l15_zone1_layout")) {
				intent.putExtra("isOnlyText", true);
			}
			startActivity(intent);
			
		} else if (outPlayDataHandler.checkTheZoneAddImage("outdoorTmp",
				getCreateLayoutActivityArea)) {
			Intent intent = new Intent(this, EditImageAndVideoViewActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddImage", true);
			intent.putExtra("resolution", resolution);
			startActivity(intent);
		} else if (outPlayDataHandler.checkTheZoneAddPdf("outdoorTmp",
				getCreateLayoutActivityArea)) {
			Intent intent = new Intent(this, EditParsePDFActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddPdf", true);
			intent.putExtra("resolution", resolution);
			startActivity(intent);
		} else if (outPlayDataHandler.checkTheZoneAddHtml("outdoorTmp",
				getCreateLayoutActivityArea)) {
			Intent intent = new Intent(this, EditHTMLActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddHtml", true);
			intent.putExtra("resolution", resolution);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, EditTextViewActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("resolution", resolution);
			if (getCreateLayoutActivityArea.equals("l15_zone1_layout")) {
				intent.putExtra("isOnlyText", true);
			}
			startActivity(intent);
		}
	}
	
	/**
	 * Back-key confirmation. The positive button carries the cancel label and only clears flag.
	 * The negative button carries the sure label; it deletes every outdoorTmp table and the cache,
	 * sends code 1 to videoHandler and finishes.
	 */
	private boolean dialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.remind_msg));
		dialog.setPositiveButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditLayout15Activity.this.flag = false;
					}
				});
		dialog.setNegativeButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
								getApplicationContext());
						outPlayDataHandler.delete_all_table("outdoorTmp");
						outPlayDataHandler.delete_cache_table();
						EditMathchView.videoHandler.sendEmptyMessage(1);
						
						EditLayout15Activity.this.flag = true;
						EditLayout15Activity.this.finish();
					}
				});

		dialog.create();

		Dialog d = dialog.show();

		// button1 and button2 are the platform ids of the positive and negative buttons. They are
		// looked up after show because the dialog's buttons exist only once it is shown.
		int textViewId = d.getContext().getResources()
				.getIdentifier("android:id/button1", null, null);

		Button tv = (Button) d.findViewById(textViewId);

		tv.setTextColor(getResources().getColor(R.color.dialog_button));

		int textViewIds = d.getContext().getResources()
				.getIdentifier("android:id/button2", null, null);

		Button tv1 = (Button) d.findViewById(textViewIds);

		tv1.setTextColor(getResources().getColor(R.color.dialog_button));

		return flag;
	}
	
	/**
	 * Both the down and up events of the back key return true, so default back handling does not
	 * run from here. The dialog opens on the down event only, so one press shows it once.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 if(event.getAction() == KeyEvent.ACTION_DOWN ){
		    	 dialog();
			 }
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
		// Sends code 2 to EditMathchView.videoHandler before resuming; onPause sends code 4 in the
		// same way.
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
			// Sends code 3 to videoHandler and code 2 to htmlHandler, unregisters the three
			// receivers registered in onCreate, and cancels any zone image player that is still
			// set.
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
		}
}
