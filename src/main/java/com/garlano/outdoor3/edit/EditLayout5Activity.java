/*
 * Edits a single-zone layout: the zone holds one piece of content (text, image, video, HTML, PDF
 * or weather) and shows it while the user edits. Editor activities report what they added through
 * broadcasts, and `receiver` clears the zone and rebuilds its view, directly or through
 * `myHandler`. A timer polls until the zone has been laid out, then plays the stored layout into
 * it. Clicks and long clicks open the editor that matches what `OutPlayDataHandle` reports for the
 * zone. The finish button moves on to `ScheduleSetting`. Back asks whether to discard the
 * "outdoorTmp" data. The zone id, the content parameters and `l5_zone1_layout_hasView` are fields
 * shared by the receivers, the handler and the click paths.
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

public class EditLayout5Activity extends Activity implements View.OnClickListener,
		View.OnLongClickListener {
	private static String TAG = "EditLayout5Activity";
	private String fileNameStr;
	private String getCreateLayoutActivity;
	private String getCreateLayoutActivityArea;
	private String viewActivity;
	ImageCommon imageCommon;
	ImageCommon zone1_imageCommon;
	ImageCommon zone2_imageCommon;
	ImageCommon zone3_imageCommon;
	ImageCommon zone4_imageCommon;
	ImageCommon zone5_imageCommon;
	private TextCommon zone1_textCommon;
	private LinearLayout l5_layout;
	private ScalableLayout l5_zone1_layout;
	/**
	 * True while the zone holds content. A plain click opens an editor only when this is false. It
	 * starts true in onCreate and is set true again when content is added. It is cleared by
	 * editViewFunction, by a cancelled editor dialog and by a confirmed delete.
	 */
	private boolean l5_zone1_layout_hasView;
	private Button mFinishButton;
	private Context mContext;
	private ProgressDialog progressDialog;
	private EditPlayCommon mEditPlayCommon;
	/**
	 * Database key for the content being edited. Lookups in intoViewChoose and dialog() use the
	 * same literal. It is separate from `layout_name`, which comes from the starting intent and
	 * drives playback and ScheduleSetting.
	 */
	private String layoutName = "outdoorTmp";
	private OutPlayDataHandle mOutPlayDataHandle;
	OutPlayDataHandle outPlayDataHandler;
	/**
	 * Set by a long click and passed to the chosen editor as the "isLongClick" extra. The next
	 * plain click on the zone resets it.
	 */
	private boolean isLongClick = false;
	/**
	 * Makes the timer-driven playback start once, even if several 1001 messages were already
	 * queued before the timer was cancelled.
	 */
	private boolean bCreateCommon = false;
	private String dialog_cancel_zoneID;
	 String resolution;
	/**
	 * The area and view-name extras are read before the action is checked, so every one of the
	 * eight actions overwrites both fields. Actions whose intent lacks these extras leave them
	 * null, because getStringExtra returns null for a missing key.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context arg0, Intent intent) {
			getCreateLayoutActivityArea = intent
					.getStringExtra("getCreateLayoutActivityArea");
			viewActivity = intent.getStringExtra("view_activity");

			// HTML, video and PDF take the same path: clear the zone, then build the named view
			// into it.
			if ("html_receiver".equals(intent.getAction())) {

				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);

			}

			if ("videoview_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}
			if ("weather_receiver".equals(intent.getAction())) {
				// Weather content needs a live network, so the active network is checked before
				// anything is shown.
				ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo info = cwjManager.getActiveNetworkInfo();

				if (info != null && info.isAvailable()) {

					// An intent without "no_city" defaults to false and goes on to load the
					// weather view.
					Boolean no_city = intent.getBooleanExtra("no_city", false);
					if (no_city) {
						AlertDialog.Builder build = new AlertDialog.Builder(
								EditLayout5Activity.this);
						build.setMessage(getString(R.string.no_city));
						build.setPositiveButton(getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int arg1) {
										dialog.dismiss();

									}
								});
						build.create();
						build.show();
					} else {
						// The dialog is not cancelable and stays up until a "get_weatherdata1"
						// broadcast dismisses it.
						progressDialog = ProgressDialog.show(EditLayout5Activity.this, 
								getString(R.string.loading), getString(R.string.plzwait), true,
								false);
						editViewFunction(getCreateLayoutActivityArea);
						addView(viewActivity);
						if (getCreateLayoutActivityArea
								.equals("l5_zone1_layout")) {
							// The weather view gets a white zone background in place of the blue
							// placeholder that editViewFunction set.
							l5_zone1_layout.setBackgroundColor(Color.WHITE);
						}
					}
					
				} else {
					// When offline, the weather entry is removed from the cache, the weather view
					// table and the "has_weatherview" index for "outdoorTmp" before the user is
					// told the device is not online.
					OutPlayDataHandle outPlayDataHandle = new OutPlayDataHandle(
							EditLayout5Activity.this);
					outPlayDataHandle.delete_weathe_in_cache_table();
					outPlayDataHandle
							.delete_weatherview_table("outdoorTmp");
					outPlayDataHandle
							.update_decrease_index_table(
									"outdoorTmp",
									"has_weatherview");
					AlertDialog.Builder build = new AlertDialog.Builder(
							EditLayout5Activity.this);
					build.setMessage(getString(R.string.not_online));
					build.setPositiveButton(getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int arg1) {
									dialog.dismiss();
								}
							});
					build.create();
					build.show();
				}
			}
			// Image and text intents carry their parameters as extras, and those are parsed into
			// fields before the handler draws them.
			if ("image_action".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addImageComponent(intent);
			}
			if ("pdf_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}
			// The null check covers a weather data broadcast that arrives when no progress dialog
			// was ever shown.
			if ("get_weatherdata1".equals(intent.getAction()) && progressDialog != null) {
				progressDialog.dismiss();
			}
			if ("text_action".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addTextComponent(intent);
			}
			// Shows a toast, then deletes the zone's stored data for `layoutName`. If
			// "ActivityArea" is missing, the equals call throws and the empty catch ends handling
			// after the toast.
			if ("pdf_null".equals(intent.getAction()))
			{
				try
				{
					Toast.makeText(EditLayout5Activity.this, getString(R.string.not_support), Toast.LENGTH_LONG).show();
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
					CacheStruct cacheStruct = new CacheStruct();
					cacheStruct.layout_name = layoutName;
					if (intent.getStringExtra("ActivityArea").equals("l5_zone1_layout"))
					{
						cacheStruct.zone_id = "l5_zone1_layout";
						l5_zone1_layout.removeAllViews();
					} 
					outPlayDataHandler.delete_added_data(cacheStruct);
				}
				catch (Exception e)
				{
					
				}
			}
		}

	};
	
	 /**
	  * Resets a zone before new content is placed in it. For "l5_zone1_layout`, it notifies the
	  * HTML handler if the zone stored HTML, broadcasts "stop_service", marks the zone empty,
	  * removes its views and restores the placeholder color. Any other id does nothing, and a null
	  * id throws.
	  */
	 public void editViewFunction(String getCreateLayoutActivityArea){
		 if (getCreateLayoutActivityArea.equals("l5_zone1_layout"))
		 { 
			 OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					 getApplicationContext());
			 if (outPlayDataHandler.checkTheZoneAddHtml(
					layoutName, "l5_zone1_layout")) {
				 EditMathchView.htmlHandler.sendEmptyMessage(1);
			 } 
				Intent intent1 = new Intent();
				intent1.setAction("stop_service");
				sendBroadcast(intent1);	
			l5_zone1_layout_hasView = false;
			l5_zone1_layout.removeAllViews();
			l5_zone1_layout.setBackgroundColor(backgroundColor);
		}
	 }
	private String textContent;
	private int textSize;
	private int textColor;
	private int text_backgroundColor;
	float text_speed;
	/**
	 * Message code for drawing text, kept apart from 1 (image) and 1001 (timer poll) in myHandler.
	 */
	private static final int TEXT_ZONE1_HANDLER = 9;
	String layout_name;
	int position;
	int speed;
	private String textLinkStr;

	String imageLinkStr;

	/**
	 * Placeholder color of an empty zone, restored whenever the zone is cleared.
	 */
	private int backgroundColor = Color.parseColor("#6495ED");
	/**
	 * When an editor dialog for zone 1 is cancelled, the zone is marked empty so the next plain
	 * click opens the editor chooser again.
	 */
	private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if ("viewActivityDialogCancel".equals(intent.getAction())) {
				dialog_cancel_zoneID = intent.getStringExtra("zone_id");
				
					if(dialog_cancel_zoneID.equals("l5_zone1_layout")){
				         l5_zone1_layout_hasView = false;
			
				}
				
			}

		}
	};
	/**
	 * Long clicks on embedded web and PDF views arrive here as broadcasts. The zone size is turned
	 * into a resolution string first, because intoViewChoose passes that field to the editor.
	 */
	private BroadcastReceiver webview_receiver = new BroadcastReceiver() {
		public void onReceive(Context arg0, Intent intent) {

			getCreateLayoutActivityArea = intent.getStringExtra("layout_id");
			resolution = imageCommon.show_resolution(
					l5_zone1_layout.getWidth(), l5_zone1_layout.getHeight());

			if ("webview_longclick".equals(intent.getAction())) {
				intoViewChoose(getCreateLayoutActivityArea);
			}
			if ("pdf_longclick".equals(intent.getAction()))
			{
				intoViewChoose(getCreateLayoutActivityArea);
			}
			
		
		}
	};
	/**
	 * Created on the main thread during activity construction, so messages from the timer thread
	 * and from the receivers are handled on the UI thread.
	 */
	Handler myHandler = new Handler() {
		
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1001:
				// Start playback once the zone has been laid out
				if (l5_zone1_layout.getWidth()!= 0&&!bCreateCommon)
				{
					bCreateCommon=true;
					mEditPlayCommon = new EditPlayCommon(mContext);
					mEditPlayCommon.LayoutPlay(layout_name,l5_zone1_layout, "l5_zone1_layout", null, null, null,null,null,null,null,null);
				    timer.cancel();
					l5_zone1_layout.setLongClickable(true);
				}
				break;
			case 1:
				// The previous image player's runnable is cancelled before it is replaced, so the
				// old slideshow stops before the new one is added.
				l5_zone1_layout.removeAllViews();
				if (zone1_imageCommon != null) {
					zone1_imageCommon.cancelRunable();
					zone1_imageCommon = null;
				}
				zone1_imageCommon = new ImageCommon(mContext);
				zone1_imageCommon.videoView = new VideoView(mContext);
				zone1_imageCommon.videoView.setFocusable(true);
				zone1_imageCommon.videoView.setFocusableInTouchMode(true);
				// On API 26 and later, the default focus highlight is turned off for the focusable
				// VideoView.
				if (android.os.Build.VERSION.SDK_INT >= 26)
					zone1_imageCommon.videoView
							.setDefaultFocusHighlightEnabled(false);
				// addImage runs on a worker thread and reads `image_path`, `position` and `speed`
				// as last set by addImageComponent.
				Thread thread1 = new Thread(new Runnable() {

					public void run() {
						zone1_imageCommon.addImage(mContext, l5_zone1_layout,
								image_path, position, speed);

					}
				});
				thread1.start();
				break;
			case TEXT_ZONE1_HANDLER:
				l5_zone1_layout.removeAllViews();
				if (zone1_textCommon != null) {
					zone1_textCommon = null;
				}
				zone1_textCommon = new TextCommon(mContext);
				// The text is laid out against the zone's current width, on a worker thread, using
				// the fields that addTextComponent filled.
				Thread thread6 = new Thread(new Runnable() {

					public void run() {
						zone1_textCommon.addText(mContext, l5_zone1_layout,
								l5_zone1_layout.getWidth(), textContent, textSize,
								textColor, text_backgroundColor, position,
								text_speed);
					}
				});
				thread6.start();
				break;
				
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * The content view must be set before findViews. The zone starts marked as having a view, so a
	 * plain click does nothing until something clears that flag.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout5);
		mContext = this;
		imageCommon = new ImageCommon(mContext);
		imageCommon.videoView = new VideoView(mContext);
		imageCommon.videoView.setFocusable(true);
		imageCommon.videoView.setFocusableInTouchMode(true);

		if (android.os.Build.VERSION.SDK_INT >= 26)

		    imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
		l5_zone1_layout_hasView = true;
		findViews();
		layout_name = getIntent().getStringExtra("layout_name");
		timer = new Timer();
		// TimerTask runs on the timer's own thread, so it only posts message 1001. The first run
		// is after 10 ms and then every 200 ms until case 1001 cancels the timer.
		TimerTask task = new TimerTask() {  
		public void run() {  
		    Message message = new Message();  
		    message.what = 1001;  
		    myHandler.sendMessage(message);  
				}  
			};  
		timer.schedule(task, 10,200);
		mOutPlayDataHandle = new OutPlayDataHandle(this);
	
		// If the stored layout contains a weather view, a blocking progress dialog is shown until
		// the weather data broadcast dismisses it.
		if (mOutPlayDataHandle.checkTheZoneAddWeather(layoutName)) {
			progressDialog = ProgressDialog.show(this, getString(R.string.loading), 
					getString(R.string.plzwait), true,false);
		}

		onClickListener();
		onLongClickListener();
		// Long clicks stay off until playback has started in case 1001.
		l5_zone1_layout.setLongClickable(false);
		// All three receivers are unregistered in onDestroy.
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
	 * RECEIVER_NOT_EXPORTED, available from API 33, limits delivery to broadcasts sent by this
	 * app. Older versions use the two-argument overload.
	 */
	private void registerAppReceiver(BroadcastReceiver r, IntentFilter filter) {
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(r, filter);
		}
	}

	/**
	 * Builds the view named by `viewActivity` through EditMathchView, adds it to the zone and
	 * centers it. For EditHTMLActivity, when TabMain.server is true, a "NormalView" is also added
	 * on top. Nothing happens if the area is null or is not zone 1.
	 */
	public void addView(String viewActivity) {
		if(getCreateLayoutActivityArea!=null)
		{
			        EditMathchView emv = new EditMathchView();
					View chidView = emv.mathchView(getApplicationContext(), viewActivity,
									layoutName, getCreateLayoutActivityArea);
				
					if (getCreateLayoutActivityArea.equals("l5_zone1_layout"))
					{
						l5_zone1_layout.addView(chidView);
						
						l5_zone1_layout.moveChildViewCenter(chidView);
						if (viewActivity.equals("EditHTMLActivity")&&TabMain.server)
						{
					     View edittextView = new EditMathchView().mathchView(mContext, "NormalView",layoutName,
									getCreateLayoutActivityArea);
						 l5_zone1_layout.addView(edittextView);		
						}
						l5_zone1_layout_hasView = true;
					}
				
		}
	}

	private void findViews() {
		l5_layout = (LinearLayout) this.findViewById(R.id.l5_layout);
		l5_zone1_layout = (ScalableLayout) this
				.findViewById(R.id.l5_zone1_layout);
		l5_zone1_layout.setScaleSize(9, 16);
		mFinishButton = (Button) findViewById(R.id.finishBtn);
		((TextView) findViewById(R.id.tv_1)).setText(R.string.edit1);
		((TextView) findViewById(R.id.tv_2)).setText(R.string.step2_3);
	}

	/**
	 * The "position" and "speed" extras must be decimal strings. A missing value or a non-number
	 * makes parseInt throw inside the broadcast receiver.
	 */
	private void addImageComponent(Intent intent) {
		image_path = intent.getExtras().getStringArray("image_path");
		position = Integer.parseInt(intent.getStringExtra("position"));
		speed = Integer.parseInt(intent.getStringExtra("speed"));
		imageLinkStr = intent.getStringExtra("image_link");

		if(getCreateLayoutActivityArea!=null)
		{
			if (getCreateLayoutActivityArea.equals("l5_zone1_layout")) {
				l5_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(1);
			} 
		}
		else{
			Log.i(TAG,"getCreateLayoutActivityArea = null");
		}
		
	}

	/**
	 * Colors arrive as decimal strings of ARGB ints. For example, "-1" parses to 0xFFFFFFFF, which
	 * is opaque white. Speed is parsed as a float, so "1.5" is accepted here but would be rejected
	 * for images.
	 */
	private void addTextComponent(Intent intent) {
		intent.getExtras();
		position = Integer.parseInt(intent.getStringExtra("position"));
		text_speed = Float.parseFloat(intent.getStringExtra("speed"));
		textLinkStr = intent.getStringExtra("text_link");
		textContent = intent.getStringExtra("text_content");
		textSize = Integer.parseInt(intent.getStringExtra("text_size"));
		textColor = Integer.parseInt(intent.getStringExtra("text_color"));
		text_backgroundColor = Integer.parseInt(intent
				.getStringExtra("text_backgroundColor"));
		if(getCreateLayoutActivityArea!=null){
			if (getCreateLayoutActivityArea.equals("l5_zone1_layout")) {
				l5_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE1_HANDLER);

			}
		}
		else
		{
			Log.i(TAG,"getCreateLayoutActivityArea = null");
		}
		
		
	}

	private String[] image_path;

	private String getAllImagePath(String[] path) {
		StringBuffer sb = new StringBuffer();
		String allImagePath = null;
		int linkNum = 101;
		for (int i = 0; i < path.length; i++) {
			if (i != path.length) {
				sb.append(path[i] + "~" + linkNum + "#");
				allImagePath += sb;
			}
		}
		return allImagePath;
	}

	private void onClickListener() {
		l5_zone1_layout.setOnClickListener(this);
		mFinishButton.setOnClickListener(this);

	}

	private void onLongClickListener() {
		l5_zone1_layout.setOnLongClickListener(this);

	}

	/**
	 * Opens the editor chooser whether or not the zone has content. Returning true consumes the
	 * long press, so onClick is not also delivered for it.
	 */
	public boolean onLongClick(View v) {
		int id = v.getId();
		switch (id) {
	
		case R.id.l5_zone1_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(
					l5_zone1_layout.getWidth(), l5_zone1_layout.getHeight());

			intoViewChoose("l5_zone1_layout");
			break;

		default:
			break;
		}
		return true;
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The video handler is notified, then ScheduleSetting is started with edit_status true,
		// the layout name and id "layout5". The editor finishes so it is not left on the back
		// stack.
		case R.id.finishBtn:
			EditMathchView.videoHandler
					.sendEmptyMessage(1);
			Bundle bundle = new Bundle();
			bundle.putBoolean("edit_status", true);
			bundle.putString("layout_name", layout_name);
			bundle.putString("id", "layout5");
			Intent intent = new Intent();
			intent.setClass(this, ScheduleSetting.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;

		
		case R.id.l5_zone1_layout:
			if (isLongClick) {
				isLongClick = false;

			}

			resolution = imageCommon.show_resolution(
					l5_zone1_layout.getWidth(),
					l5_zone1_layout.getHeight());
			// A plain click opens the chooser only for an empty zone. A filled zone needs a long
			// click.
			if (!l5_zone1_layout_hasView) {

				intoViewChoose("l5_zone1_layout");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Takes a zone id, so it overloads rather than overrides Activity.onCreateDialog(int). On
	 * confirm, it stops any stored video or HTML, deletes the zone's stored data, broadcasts
	 * "stop_service", resets the zone and reopens the chooser.
	 */
	public void onCreateDialog(String getCreateLayoutActivityArea) {
		
		if (getCreateLayoutActivityArea.equals("l5_zone1_layout"))
		{
			if(l5_zone1_layout_hasView){
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setTitle(getString(R.string.check_delete));
						builder.setPositiveButton(getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
												getApplicationContext());
										if (outPlayDataHandler.checkTheZoneAddVideo(
												layoutName, "l5_zone1_layout")) {
											EditMathchView.videoHandler
													.sendEmptyMessage(1);
										}

										if (outPlayDataHandler.checkTheZoneAddHtml(
												layoutName, "l5_zone1_layout")) {
											EditMathchView.htmlHandler
													.sendEmptyMessage(1);
										}
										CacheStruct cacheStruct = new CacheStruct();
										cacheStruct.layout_name = layoutName;
										cacheStruct.zone_id = "l5_zone1_layout";
										outPlayDataHandler.delete_added_data(cacheStruct);

										Intent intent1 = new Intent();
										intent1.setAction("stop_service");
										sendBroadcast(intent1);
									
											l5_zone1_layout_hasView = false;
											l5_zone1_layout.removeAllViews();
											l5_zone1_layout.setBackgroundColor(backgroundColor);
										
										
											intoViewChoose("l5_zone1_layout");
									
										
										dialog.dismiss();
									}
								});
						
						builder.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create();
						builder.show();
					}
		}
	}
	/**
	 * Checks the zone's stored content in a fixed order: text, image, PDF, then HTML. The first
	 * match picks the editor, so a zone reporting both text and image opens the text editor. With
	 * no match, EditTextViewActivity opens without a check flag.
	 */
	public void intoViewChoose(String getCreateLayoutActivityArea) {
		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(mContext);
		if (outPlayDataHandler.checkTheZoneAddText("outdoorTmp",
				getCreateLayoutActivityArea)) {
			Intent intent = new Intent(this, EditTextViewActivity.class);
			String getCreateLayoutActivity = this.getClass().toString()
					.substring(this.getClass().toString().lastIndexOf(".") + 1);
			// Class.toString() returns "class " plus the qualified name, so substring(6) leaves
			// "com.garlano.outdoor3.edit.EditLayout5Activity".
			getCreateLayoutActivity = this.getClass().toString().substring(6);
			intent.putExtra("getCreateLayoutActivity", getCreateLayoutActivity);
			intent.putExtra("getCreateLayoutActivityArea",
					getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddText", true);
			intent.putExtra("resolution",resolution);

			startActivity(intent);

		} else if (outPlayDataHandler.checkTheZoneAddImage("outdoorTmp",
				getCreateLayoutActivityArea)) {
			Intent intent = new Intent(this, EditImageAndVideoViewActivity.class);
			String getCreateLayoutActivity = this.getClass().toString()
			.substring(6);
			intent.putExtra("getCreateLayoutActivity", getCreateLayoutActivity);
			intent.putExtra("getCreateLayoutActivityArea",
					getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddImage", true);
			intent.putExtra("resolution", resolution);

			
			startActivity(intent);

		} 
		else if (outPlayDataHandler.checkTheZoneAddPdf("outdoorTmp",
				getCreateLayoutActivityArea)) {
			Intent intent = new Intent(this, EditParsePDFActivity.class);
			String getCreateLayoutActivity = this.getClass().toString()
			.substring(6);
			intent.putExtra("getCreateLayoutActivity", getCreateLayoutActivity);
			intent.putExtra("getCreateLayoutActivityArea",
					getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddPdf", true);
			intent.putExtra("resolution", resolution);
			
			startActivity(intent);

		}
		else if (outPlayDataHandler.checkTheZoneAddHtml("outdoorTmp",
				getCreateLayoutActivityArea)) {
			Intent intent = new Intent(this, EditHTMLActivity.class);
			String getCreateLayoutActivity = this.getClass().toString()
			.substring(6);
			intent.putExtra("getCreateLayoutActivity", getCreateLayoutActivity);
			intent.putExtra("getCreateLayoutActivityArea",
					getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddHtml", true);
			intent.putExtra("resolution", resolution);
			
			startActivity(intent);

		} else {

			Intent intent = new Intent(this, EditTextViewActivity.class);
			String getCreateLayoutActivity = this.getClass().toString()
					.substring(this.getClass().toString().lastIndexOf(".") + 1);
			getCreateLayoutActivity = this.getClass().toString().substring(6);
			intent.putExtra("getCreateLayoutActivity", getCreateLayoutActivity);
			intent.putExtra("getCreateLayoutActivityArea",
					getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("resolution",resolution);
			startActivity(intent);

		}
	}


	boolean flag = false;

	/**
	 * The button labeled cancel is the positive button and only sets `flag` false. The button
	 * labeled sure is the negative one: it deletes every "outdoorTmp" table and the cache, tells
	 * the video handler, and finishes the activity.
	 */
	private boolean dialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.remind_msg));
		dialog.setPositiveButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						flag = false;
					}
				});
		dialog.setNegativeButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
								getApplicationContext());
						outPlayDataHandler.delete_all_table("outdoorTmp");
						outPlayDataHandler.delete_cache_table();
						EditMathchView.videoHandler
								.sendEmptyMessage(1);
						flag = true;
						finish();
					}
				});
		dialog.create();
		Dialog d = dialog.show();
		// "button1" and "button2" are the framework ids of the positive and negative buttons. Both
		// get the same dialog_button color, so the variable names do not affect the result.
		int negativeViewId = d.getContext().getResources()
				.getIdentifier("android:id/button1", null, null);
		Button negativeButton = (Button) d.findViewById(negativeViewId);
		negativeButton.setTextColor(getResources()
				.getColor(R.color.dialog_button));

		int positiveViewId = d.getContext().getResources()
				.getIdentifier("android:id/button2", null, null);
		Button positiveButton = (Button) d.findViewById(positiveViewId);
		positiveButton.setTextColor(getResources().getColor(
				R.color.dialog_button));
		return flag;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back is consumed here. It shows the discard dialog instead of
		// leaving at once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)

		{
			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	/**
	 * Video playback in the zone is told to resume (code 2) before super.onResume, and is told to
	 * pause (code 4) in onPause.
	 */
	@Override
	protected void onResume() {
		EditMathchView.videoHandler
				.sendEmptyMessage(2);
		super.onResume();
	}

	@Override
	protected void onPause() {

		EditMathchView.videoHandler
				.sendEmptyMessage(4);
		super.onPause();

	}
	Timer timer;
	/**
	 * Tells the video and HTML handlers to shut down, unregisters the three receivers, then
	 * cancels the runnable of every non-null zone ImageCommon and drops its reference.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EditMathchView.videoHandler
				.sendEmptyMessage(3);
		EditMathchView.htmlHandler
				.sendEmptyMessage(2);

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
