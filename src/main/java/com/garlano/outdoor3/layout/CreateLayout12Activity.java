/*
 * Lets the user fill the three zones of layout "layout12" with content, one zone at a time, and
 * then go on to scheduling. A tap on an empty zone, or a long press on a filled one, goes through
 * intoViewChoose, which asks OutPlayDataHandle what the zone already holds and opens the matching
 * editor for result. The editors answer with broadcasts. The receivers clear the target zone with
 * editViewFunction and then add content through addView or through myHandler, whose worker threads
 * draw images or text. The per-zone hasView flags and the shared getCreateLayoutActivityArea field
 * tie these steps together.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

/**
 * The three zones are always handled by three parallel branches that compare against the literal
 * ids "l12_zone1_layout", "l12_zone2_layout" and "l12_zone3_layout". A new zone or a renamed id
 * must be added to every such branch.
 */
public class CreateLayout12Activity extends Activity implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Log tag, taken from the simple class name.
	 */
	private static String TAG = CreateLayout12Activity.class.getSimpleName();
	private ScalableLayout l12_zone1_layout, l12_zone2_layout, l12_zone3_layout;
	private Button mFinishButton;
	private LinearLayout linear1, linear2;

	/**
	 * Set by a long press and cleared by the next tap, then passed to the editor as the
	 * "isLongClick" extra.
	 */
	private boolean isLongClick = false;
	/**
	 * Id of the zone being edited. onCreate and each receiver overwrite it, and addView,
	 * addImageComponent and addTextComponent read it, so it always reflects the last broadcast
	 * received.
	 */
	private String getCreateLayoutActivityArea;
	private String viewActivity;
	private String dialog_cancel_zoneID;
	private String layoutName;

	private Context mContext;
	ImageCommon imageCommon;
	/**
	 * Placeholder colour that editViewFunction gives a zone once its content is removed.
	 */
	private int backgroundColor = Color.parseColor("#6495ED");
	/**
	 * True once a zone holds content. A tap opens the editor only while the flag is false, and a
	 * long press only while it is true.
	 */
	private boolean l12_zone1_layout_hasView, l12_zone2_layout_hasView, l12_zone3_layout_hasView;
	String resolution;

	/**
	 * Image paths, start position and speed from the last image_action broadcast. myHandler's
	 * worker threads read them when they run, not when the message is sent.
	 */
	private String[] image_path;
	String imageLinkStr;
	OutPlayDataHandle outPlayDataHandler;
	private TextCommon zone1_textCommon, zone2_textCommon, zone3_textCommon;
	ImageCommon zone1_imageCommon, zone2_imageCommon, zone3_imageCommon;

	private ProgressDialog progressDialog;

	/**
	 * Message codes for myHandler. Codes 1 to 3 rebuild an image zone and these three rebuild a
	 * text zone, so the two ranges must not overlap.
	 */
	private static final int TEXT_ZONE1_HANDLER = 9;
	private static final int TEXT_ZONE2_HANDLER = 10;
	private static final int TEXT_ZONE3_HANDLER = 11;

	/**
	 * Shared by the image and text paths. addImageComponent and addTextComponent both overwrite
	 * position.
	 */
	int position;
	int speed;
	float text_speed;
	private int textSize;
	private int textColor;
	private int text_backgroundColor;
	private String textContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.layout12);
		// Name of the layout being edited. pdf_null, editViewFunction and dialog use it as the
		// database key, while other calls use CreateLayoutMainActivity.layout_name.
		layoutName = this.getIntent().getStringExtra(Util.layoutNameKey);
		Log.i(TAG, "layoutName =" + layoutName);
		mContext = this;

		// Activity-wide ImageCommon. Its only use here is show_resolution, which turns a zone's
		// size into the "resolution" extra.
		imageCommon = new ImageCommon(mContext);
		imageCommon.videoView = new VideoView(mContext);

		outPlayDataHandler = new OutPlayDataHandle(mContext);
		// findViews must run before the listener setup and before the zone branches below, since
		// those dereference the zone fields it fills.
		findViews();
		onClickListener();
		onLongClickListener();

		// Content editors report back on this filter. Each action is dispatched in receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("html_receiver");
		filter.addAction("videoview_receiver");
		filter.addAction("weather_receiver");
		filter.addAction("image_action");
		filter.addAction("pdf_receiver");
		filter.addAction("text_action");
		filter.addAction("get_weatherdata");
		filter.addAction("pdf_null");
		registerAppReceiver(receiver, filter);

		// Long presses from inside web or PDF views arrive as broadcasts, since those views take
		// the touch events themselves.
		IntentFilter webviewfilter = new IntentFilter();
		webviewfilter.addAction("webview_longclick");
		webviewfilter.addAction("pdf_longclick");
		registerAppReceiver(webview_receiver, webviewfilter);

		// An editor cancelled without saving sends this, and the zone is marked empty again.
		IntentFilter dialogfilter = new IntentFilter();
		dialogfilter.addAction("viewActivityDialogCancel");
		registerAppReceiver(dialog_cancel_receiver, dialogfilter);

		// When started with a zone id and a view type, the matching view is rebuilt in that zone
		// right away. Without the extra all three zones start empty.
		getCreateLayoutActivityArea = this.getIntent().getStringExtra("getCreateLayoutActivityArea");
		viewActivity = this.getIntent().getStringExtra("view_activity");

		if (getCreateLayoutActivityArea != null) {
			View view = new MathchView().mathchView(getApplicationContext(), viewActivity,
					CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
			if (getCreateLayoutActivityArea.equals("l12_zone1_layout")) {
				l12_zone1_layout.addView(view);
				l12_zone1_layout.moveChildViewCenter(view);
			}
			if (getCreateLayoutActivityArea.equals("l12_zone2_layout")) {
				l12_zone2_layout.addView(view);
				l12_zone2_layout.moveChildViewCenter(view);
			}
			if (getCreateLayoutActivityArea.equals("l12_zone3_layout")) {
				l12_zone3_layout.addView(view);
				l12_zone3_layout.moveChildViewCenter(view);
			}
		}
	}

	/**
	 * On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so only
	 * broadcasts from this app are delivered. That constant does not exist on older releases, so
	 * they use the plain overload.
	 */
	private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			this.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	/**
	 * Binds the views and sizes the two rows for the current orientation. onConfigurationChanged
	 * repeats the sizing when the orientation changes later.
	 */
	private void findViews() {
		l12_zone1_layout = (ScalableLayout) findViewById(R.id.l12_zone1_layout);
		l12_zone2_layout = (ScalableLayout) findViewById(R.id.l12_zone2_layout);
		l12_zone3_layout = (ScalableLayout) findViewById(R.id.l12_zone3_layout);

		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);

		// The three pairs passed to setScaleSize must stay in step with what the ScalableLayout
		// class expects for each zone.
		l12_zone1_layout.setScaleSize(9, 16);
		l12_zone2_layout.setScaleSize(16, 9);
		l12_zone3_layout.setScaleSize(96, 13);


		Configuration cf = getResources().getConfiguration();
		// Both rows have height 0, so the weights decide how the remaining height is shared. In
		// landscape a 543 px parent minus the 3 px margin leaves 540, split 41:13 into 410 and
		// 130.
		if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
			params.weight = 41;
			linear1.setLayoutParams(params);

			LayoutParams params1 = new LayoutParams(LayoutParams.FILL_PARENT, 0);
			params1.weight = 13;
			params1.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(params1);
		}

		// In portrait the split is 3:2, so 503 px minus the margin gives 300 and 200.
		if (cf.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
			params.weight = 3;
			linear1.setLayoutParams(params);

			LayoutParams params1 = new LayoutParams(LayoutParams.FILL_PARENT, 0);
			params1.weight = 2;
			params1.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(params1);
		}

		mFinishButton = (Button) findViewById(R.id.finishBtn);
	}

	/**
	 * Called only when the activity handles orientation changes itself instead of being recreated.
	 * It must apply the same weights as findViews, or the rows would differ after a rotation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
			params.weight = 41;
			linear1.setLayoutParams(params);

			LayoutParams params1 = new LayoutParams(LayoutParams.FILL_PARENT, 0);
			params1.weight = 13;
			params1.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(params1);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
			params.weight = 3;
			linear1.setLayoutParams(params);

			LayoutParams params1 = new LayoutParams(LayoutParams.FILL_PARENT, 0);
			params1.weight = 2;
			params1.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(params1);
		}
	}

	/**
	 * Builds the view for viewActivity through MathchView, adds it centred in the current zone and
	 * marks the zone filled. HTML content while TabMain.server is set also gets a second
	 * "NormalView" child, added after it and so drawn above it. The caller must already have
	 * cleared the zone with editViewFunction.
	 */
	public void addView(String viewActivity) {
		if (getCreateLayoutActivityArea != null) {
			View view = new MathchView().mathchView(getApplicationContext(), viewActivity,
					CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);

			if (getCreateLayoutActivityArea.equals("l12_zone1_layout")) {
				l12_zone1_layout.addView(view);
				l12_zone1_layout.moveChildViewCenter(view);
				if (viewActivity.equals("HTMLActivity") && TabMain.server) {
					View view2 = new MathchView().mathchView(mContext, "NormalView",
							CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
					l12_zone1_layout.addView(view2);
				}
				l12_zone1_layout_hasView = true;
			}

			if (getCreateLayoutActivityArea.equals("l12_zone2_layout")) {
				l12_zone2_layout.addView(view);
				l12_zone2_layout.moveChildViewCenter(view);
				if (viewActivity.equals("HTMLActivity") && TabMain.server) {
					View view2 = new MathchView().mathchView(mContext, "NormalView",
							CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
					l12_zone2_layout.addView(view2);
				}
				l12_zone2_layout_hasView = true;
			}

			if (getCreateLayoutActivityArea.equals("l12_zone3_layout")) {
				l12_zone3_layout.addView(view);
				l12_zone3_layout.moveChildViewCenter(view);
				if (viewActivity.equals("HTMLActivity") && TabMain.server) {
					View view2 = new MathchView().mathchView(mContext, "NormalView",
							CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
					l12_zone3_layout.addView(view2);
				}
				l12_zone3_layout_hasView = true;
			}
		}
	}

	/**
	 * Stores the image extras in fields and lets myHandler build the zone on the UI thread.
	 * "position" and "speed" arrive as strings, and Integer.parseInt throws NumberFormatException
	 * if one is missing or not numeric.
	 */
	public void addImageComponent(Intent intent) {
		image_path = intent.getExtras().getStringArray("image_path");
		position = Integer.parseInt(intent.getStringExtra("position"));
		speed = Integer.parseInt(intent.getStringExtra("speed"));
		imageLinkStr = intent.getStringExtra("image_link");

		for (int i = 0; i < image_path.length; i++) {
		}

		// The zone is flagged filled before the handler message runs, so a tap in between will not
		// open a second editor.
		if (getCreateLayoutActivityArea != null) {
			if (getCreateLayoutActivityArea.equals("l12_zone1_layout")) {
				l12_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(1);
			}
			if (getCreateLayoutActivityArea.equals("l12_zone2_layout")) {
				l12_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(2);
			}
			if (getCreateLayoutActivityArea.equals("l12_zone3_layout")) {
				l12_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Same pattern as addImageComponent, for text. Here speed is parsed as a float, and size,
	 * colour and background colour are parsed as ints. This path does not call editViewFunction,
	 * because the handler cases clear the zone themselves.
	 */
	private void addTextComponent(Intent intent) {
		position = Integer.parseInt(intent.getStringExtra("position"));
		text_speed = Float.parseFloat(intent.getStringExtra("speed"));
		textContent = intent.getStringExtra("text_content");
		textSize = Integer.parseInt(intent.getStringExtra("text_size"));
		textColor = Integer.parseInt(intent.getStringExtra("text_color"));
		text_backgroundColor = Integer.parseInt(intent.getStringExtra("text_backgroundColor"));

		if (getCreateLayoutActivityArea != null) {
			if (getCreateLayoutActivityArea.equals("l12_zone1_layout")) {
				l12_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE1_HANDLER);
			}
			if (getCreateLayoutActivityArea.equals("l12_zone2_layout")) {
				l12_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE2_HANDLER);
			}
			if (getCreateLayoutActivityArea.equals("l12_zone3_layout")) {
				l12_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE3_HANDLER);
			}
		} else {
			Log.i(TAG, "getCreateLayoutActivityArea = null");
		}
	}

	/**
	 * One listener serves all zones and the finish button, and onClick tells them apart by view
	 * id.
	 */
	private void onClickListener() {
		l12_zone1_layout.setOnClickListener(this);
		l12_zone2_layout.setOnClickListener(this);
		l12_zone3_layout.setOnClickListener(this);
		mFinishButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// Passes the layout name and the fixed id "layout12" to ScheduleSetting, then closes
			// this screen.
			case R.id.finishBtn:
				Bundle bundle = new Bundle();
				bundle.putString("layout_name", CreateLayoutMainActivity.layout_name);
				bundle.putString("id", "layout12");
				Intent intent = new Intent();
				intent.setClass(this, ScheduleSetting.class);
				intent.putExtras(bundle);
				this.startActivity(intent);
				this.finish();
				break;

			case R.id.l12_zone1_layout:
				// A tap ends any long-press state, so the editor opened next gets isLongClick
				// false.
				if (isLongClick) {
					isLongClick = false;
				}

				// The zone's current pixel size is captured before the editor opens. A zone that
				// has not been laid out yet reports 0 by 0.
				resolution = imageCommon.show_resolution(l12_zone1_layout.getWidth(), l12_zone1_layout.getHeight());
				if (!l12_zone1_layout_hasView) {
					intoViewChoose("l12_zone1_layout");
				}
				break;

			case R.id.l12_zone2_layout:
				if (isLongClick) {
					isLongClick = false;
				}

				resolution = imageCommon.show_resolution(l12_zone2_layout.getWidth(), l12_zone2_layout.getHeight());
				if (!l12_zone2_layout_hasView) {
					intoViewChoose("l12_zone2_layout");
				}
				break;

			case R.id.l12_zone3_layout:
				if (isLongClick) {
					isLongClick = false;
				}

				resolution = imageCommon.show_resolution(l12_zone3_layout.getWidth(), l12_zone3_layout.getHeight());
				if (!l12_zone3_layout_hasView) {
					intoViewChoose("l12_zone3_layout");
				}
				break;

			default:
				break;
		}
	}

	private void onLongClickListener() {
		l12_zone1_layout.setOnLongClickListener(this);
		l12_zone2_layout.setOnLongClickListener(this);
		l12_zone3_layout.setOnLongClickListener(this);
	}

	/**
	 * Returning true consumes the long press, so onClick does not also fire when the finger lifts.
	 */
	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.l12_zone1_layout:
				isLongClick = true;

				resolution = imageCommon.show_resolution(l12_zone1_layout.getWidth(), l12_zone1_layout.getHeight());
				onCreateDialog("l12_zone1_layout");
				break;

			case R.id.l12_zone2_layout:
				isLongClick = true;

				resolution = imageCommon.show_resolution(l12_zone2_layout.getWidth(), l12_zone2_layout.getHeight());
				onCreateDialog("l12_zone2_layout");
				break;

			case R.id.l12_zone3_layout:
				isLongClick = true;

				resolution = imageCommon.show_resolution(l12_zone3_layout.getWidth(), l12_zone3_layout.getHeight());
				onCreateDialog("l12_zone3_layout");
				break;

			default:
				break;
		}
		return true;
	}

	/**
	 * Forwards long presses reported by web and PDF views. The zone id comes from the "layout_id"
	 * extra and also overwrites the shared zone field.
	 */
	private BroadcastReceiver webview_receiver = new BroadcastReceiver() {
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
	 * Opens the editor only for a zone that already holds content, so long presses on empty zones
	 * do nothing. The parameter shadows the field of the same name.
	 */
	public void onCreateDialog(String getCreateLayoutActivityArea) {
		if (getCreateLayoutActivityArea.equals("l12_zone1_layout") && l12_zone1_layout_hasView) {
			intoViewChoose("l12_zone1_layout");
		}
		if (getCreateLayoutActivityArea.equals("l12_zone2_layout") && l12_zone2_layout_hasView) {
			intoViewChoose("l12_zone2_layout");
		}
		if (getCreateLayoutActivityArea.equals("l12_zone3_layout") && l12_zone3_layout_hasView) {
			intoViewChoose("l12_zone3_layout");
		}
	}

	/**
	 * Guards against opening two editors at once. intoViewChoose clears it, and onActivityResult
	 * sets it again for request code 100.
	 */
	private boolean notHaveDialog = true;

	public void intoViewChoose(String getCreateLayoutActivityArea) {
		// Both rapid repeat taps and an editor that is still open are ignored.
		if (Util.isFastDoubleClick() || !notHaveDialog) {
			return;
		}
		notHaveDialog = false;
		// The checks run in order text, image, PDF, HTML, so a zone already recorded with one kind
		// reopens that kind's editor with its check flag set. A zone with none of them gets the
		// plain TextViewActivity chooser.
		if (outPlayDataHandler.checkTheZoneAddText(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)) {
			Intent intent = new Intent(CreateLayout12Activity.this, TextViewActivity.class);
			// Class.toString() returns "class " plus the qualified name, so the text after the
			// last dot is the simple name "CreateLayout12Activity". It is only logged.
			String actviity_name = getClass().toString().substring(getClass().toString().lastIndexOf(".") + 1);
			Log.i("info", "actviity_name1 " + actviity_name);
			// substring(6) removes the leading "class ", leaving
			// "com.garlano.outdoor3.layout.CreateLayout12Activity" as the extra.
			intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddText", true);
			intent.putExtra("resolution", resolution);
			// Zone 3 is marked text-only for the chooser.
			if (getCreateLayoutActivityArea.equals("l12_zone3_layout")) {
				intent.putExtra("isOnlyText", true);
			}
			// Each editor uses request code 100, which onActivityResult relies on to unlock
			// notHaveDialog.
			startActivityForResult(intent, 100);
		} else if (outPlayDataHandler.checkTheZoneAddImage(CreateLayoutMainActivity.layout_name,
				getCreateLayoutActivityArea)) {
			Intent intent = new Intent(CreateLayout12Activity.this, ImageAndVideoViewActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddImage", true);
			intent.putExtra("resolution", resolution);
			startActivityForResult(intent, 100);
		} else if (outPlayDataHandler.checkTheZoneAddPdf(CreateLayoutMainActivity.layout_name,
				getCreateLayoutActivityArea)) {
			Intent intent = new Intent(CreateLayout12Activity.this, ParsePDFActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddPdf", true);
			intent.putExtra("resolution", resolution);
			startActivityForResult(intent, 100);
		} else if (outPlayDataHandler.checkTheZoneAddHtml(CreateLayoutMainActivity.layout_name,
				getCreateLayoutActivityArea)) {
			Intent intent = new Intent(CreateLayout12Activity.this, HTMLActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddHtml", true);
			intent.putExtra("resolution", resolution);
			startActivityForResult(intent, 100);
		} else {
			Intent intent = new Intent(CreateLayout12Activity.this, TextViewActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("resolution", resolution);
			if (getCreateLayoutActivityArea.equals("l12_zone3_layout")) {
				intent.putExtra("isOnlyText", true);
			}
			startActivityForResult(intent, 100);
		}
	}

	/**
	 * Resets a zone's filled flag when its editor is cancelled. The view itself is left in place.
	 */
	private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("viewActivityDialogCancel".equals(intent.getAction())) {
				dialog_cancel_zoneID = intent.getStringExtra("zone_id");
				// getStringExtra returns null when "zone_id" is missing, and equals would then
				// throw.
				if (dialog_cancel_zoneID.equals("l12_zone1_layout")) {
					l12_zone1_layout_hasView = false;
				}

				if (dialog_cancel_zoneID.equals("l12_zone2_layout")) {
					l12_zone2_layout_hasView = false;
				}

				if (dialog_cancel_zoneID.equals("l12_zone3_layout")) {
					l12_zone3_layout_hasView = false;
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 100:
				notHaveDialog = true;
				break;
			default:
				break;
		}
	}

	/**
	 * Dispatches editor results. Most actions clear the target zone with editViewFunction and then
	 * rebuild it. The zone id and view type from the extras overwrite the shared fields first, so
	 * every branch below works on that zone.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getCreateLayoutActivityArea = intent.getStringExtra("getCreateLayoutActivityArea");
			viewActivity = intent.getStringExtra("view_activity");

			if ("html_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}

			if ("videoview_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}

			// Weather content is only built with an active network.
			if ("weather_receiver".equals(intent.getAction())) {
				ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(
						Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cwjManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					// A no_city flag shows an alert and leaves the zone untouched.
					Boolean no_city = intent.getBooleanExtra("no_city", false);
					if (no_city == true) {
						AlertDialog.Builder builder = new AlertDialog.Builder(CreateLayout12Activity.this);
						builder.setMessage(CreateLayout12Activity.this.getString(R.string.no_city));
						builder.setPositiveButton(CreateLayout12Activity.this.getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create();
						builder.show();
					} else {
						// The progress dialog is not cancelable. Only the later get_weatherdata
						// broadcast dismisses it, so that broadcast is expected after this branch
						// has run.
						progressDialog = ProgressDialog.show(CreateLayout12Activity.this,
								getString(R.string.loading), getString(R.string.plzwait), true, false);
						editViewFunction(getCreateLayoutActivityArea);
						addView(viewActivity);
						if (getCreateLayoutActivityArea.equals("l12_zone1_layout")) {
							l12_zone1_layout.setBackgroundColor(Color.WHITE);
						}

						if (getCreateLayoutActivityArea.equals("l12_zone2_layout")) {
							l12_zone2_layout.setBackgroundColor(Color.WHITE);
						}
						if (getCreateLayoutActivityArea.equals("l12_zone3_layout")) {
							l12_zone3_layout.setBackgroundColor(Color.WHITE);
						}
					}
				} else {
					// Offline, the stored weather entries for the layout are removed through
					// OutPlayDataHandle and a not_online alert is shown instead of a view.
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(CreateLayout12Activity.this);
					outPlayDataHandler.delete_weathe_in_cache_table();
					outPlayDataHandler.delete_weatherview_table(CreateLayoutMainActivity.layout_name);
					outPlayDataHandler.update_decrease_index_table(CreateLayoutMainActivity.layout_name, "has_weatherview");
					AlertDialog.Builder builder = new AlertDialog.Builder(CreateLayout12Activity.this);
					builder.setMessage(CreateLayout12Activity.this.getString(R.string.not_online));
					builder.setPositiveButton(CreateLayout12Activity.this.getString(R.string.sure),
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

			if ("image_action".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addImageComponent(intent);
			}

			if ("pdf_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}

			if ("text_action".equals(intent.getAction())) {
				addTextComponent(intent);
			}

			// Dismisses the dialog created in the weather branch.
			if ("get_weatherdata".equals(intent.getAction())) {
				progressDialog.dismiss();
			}

			// The chosen PDF could not be shown. Its stored row is deleted under layoutName and
			// the zone given by "ActivityArea" is emptied. Any exception in this block is dropped.
			if ("pdf_null".equals(intent.getAction())) {
				try {
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
					CacheStruct mCacheStruct = new CacheStruct();
					mCacheStruct.layout_name = layoutName;
					mCacheStruct.zone_id = intent.getStringExtra("ActivityArea");
					outPlayDataHandler.delete_added_data(mCacheStruct);
					Toast.makeText(CreateLayout12Activity.this, getString(R.string.not_support), Toast.LENGTH_LONG)
							.show();

					if (intent.getStringExtra("ActivityArea").equals("l12_zone1_layout")) {
						l12_zone1_layout.removeAllViews();
						l12_zone1_layout_hasView = false;
					}

					if (intent.getStringExtra("ActivityArea").equals("l12_zone2_layout")) {
						l12_zone2_layout.removeAllViews();
						l12_zone2_layout_hasView = false;
					}

					if (intent.getStringExtra("ActivityArea").equals("l12_zone3_layout")) {
						l12_zone3_layout.removeAllViews();
						l12_zone3_layout_hasView = false;
					}
				} catch (Exception e) {
				}

			}

		}
	};

	/**
	 * Clears one zone before new content goes in. It removes the child views, notifies
	 * MathchView.htmlHandler with code 1 if the database records HTML for the zone, broadcasts
	 * "stop_service", restores the placeholder colour and marks the zone empty. Any other zone id
	 * matches no branch and changes nothing.
	 */
	public void editViewFunction(String getCreateLayoutActivityArea) {
		if (getCreateLayoutActivityArea.equals("l12_zone1_layout")) {
			l12_zone1_layout.removeAllViews();
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l12_zone1_layout")) {
				MathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent intent = new Intent();
			intent.setAction("stop_service");
			sendBroadcast(intent);
			l12_zone1_layout.setBackgroundColor(backgroundColor);
			l12_zone1_layout_hasView = false;
		}

		if (getCreateLayoutActivityArea.equals("l12_zone2_layout")) {
			l12_zone2_layout.removeAllViews();
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l12_zone2_layout")) {
				MathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent intent = new Intent();
			intent.setAction("stop_service");
			sendBroadcast(intent);
			l12_zone2_layout.setBackgroundColor(backgroundColor);
			l12_zone2_layout_hasView = false;
		}

		if (getCreateLayoutActivityArea.equals("l12_zone3_layout")) {
			l12_zone3_layout.removeAllViews();
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l12_zone3_layout")) {
				MathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent intent = new Intent();
			intent.setAction("stop_service");
			sendBroadcast(intent);
			l12_zone3_layout.setBackgroundColor(backgroundColor);
			l12_zone3_layout_hasView = false;
		}
	}

	@Override
	protected void onResume() {
		// The message codes sent to MathchView's handlers on resume, pause and destroy are read by
		// MathchView, so changing them here means changing them there.
		MathchView.videoHandler.sendEmptyMessage(2);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MathchView.videoHandler.sendEmptyMessage(4);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		MathchView.videoHandler.sendEmptyMessage(3);
		MathchView.htmlHandler.sendEmptyMessage(2);
		// Unregisters the three receivers registered in onCreate. Unregistering one that was never
		// registered throws IllegalArgumentException, so these calls must stay in step with
		// onCreate.
		this.unregisterReceiver(receiver);
		this.unregisterReceiver(webview_receiver);
		this.unregisterReceiver(dialog_cancel_receiver);

		// Stops each zone's image cycling so its runnables do not keep going after the activity is
		// gone.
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
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on key down and answered with the confirm dialog. Returning true keeps
		// the default handling from running for this event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	boolean flag = false;

	/**
	 * Asks for confirmation before leaving. Confirming deletes all stored tables for layoutName
	 * and the cache, sends code 1 to both MathchView handlers and finishes. The dialog does not
	 * block, so the method returns at once.
	 */
	private boolean dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(this.getString(R.string.remind_msg));
		// The positive slot is labelled cancel and the negative slot sure, so the confirming
		// action is wired as the negative button.
		builder.setPositiveButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				flag = false;
			}
		});
		builder.setNegativeButton(this.getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				outPlayDataHandler.delete_all_table(layoutName);
				outPlayDataHandler.delete_cache_table();
				MathchView.videoHandler.sendEmptyMessage(1);
				MathchView.htmlHandler.sendEmptyMessage(1);
				flag = true;
				CreateLayout12Activity.this.finish();
			}
		});
		builder.create();
		Dialog d = builder.show();

		// android:id/button1 and button2 are the platform ids of an AlertDialog's positive and
		// negative buttons. They can only be found after show(), when the dialog's views exist, so
		// the recolouring must follow builder.show().
		int negativeViewId = d.getContext().getResources().getIdentifier("android:id/button1", null, null);
		Button positiveButton = (Button) d.findViewById(negativeViewId);
		positiveButton.setTextColor(this.getResources().getColor(R.color.dialog_button));

		int positiveViewId = d.getContext().getResources().getIdentifier("android:id/button2", null, null);
		Button negativeButton = (Button) d.findViewById(positiveViewId);
		negativeButton.setTextColor(this.getResources().getColor(R.color.dialog_button));
		return flag;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MathchView.videoHandler.sendEmptyMessage(1);
	}

	/**
	 * Built as a field initializer while the activity is created on the main thread, so it handles
	 * messages on that thread. That lets its cases touch the zone views before handing the slow
	 * work to worker threads.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {

		// 1-3: image/video per zone; TEXT_ZONE*_HANDLER: text per zone
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// Each case rebuilds one zone from scratch: it clears the views, drops the previous
			// helper and starts a thread that fills the zone from the fields set by the last add
			// call.
			switch (msg.what) {

				case 1:
					l12_zone1_layout.removeAllViews();

					// The previous image cycle must be cancelled before it is replaced, or two
					// helpers would draw into the same zone.
					if (zone1_imageCommon != null) {
						zone1_imageCommon.cancelRunable();
						zone1_imageCommon = null;
					}

					zone1_imageCommon = new ImageCommon(mContext);

					zone1_imageCommon.videoView = new VideoView(mContext);
					zone1_imageCommon.videoView.setFocusable(true);
					zone1_imageCommon.videoView.setFocusableInTouchMode(true);
					// setDefaultFocusHighlightEnabled exists only from API 26, so older releases
					// skip it. The VideoView is made focusable but shows no focus highlight.
					if (android.os.Build.VERSION.SDK_INT >= 26) {
						zone1_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
					}
					// addImage runs off the UI thread and reads image_path, position and speed
					// when it runs. An add call that arrives before then changes what it shows.
					Thread imagethread = new Thread(new Runnable() {
						@Override
						public void run() {
							zone1_imageCommon.addImage(mContext, l12_zone1_layout, image_path, position, speed);
						}
					});

					imagethread.start();

					break;
				case 2:
					l12_zone2_layout.removeAllViews();

					if (zone2_imageCommon != null) {
						zone2_imageCommon.cancelRunable();
						zone2_imageCommon = null;
					}

					zone2_imageCommon = new ImageCommon(mContext);
					zone2_imageCommon.videoView = new VideoView(mContext);
					zone2_imageCommon.videoView.setFocusable(true);
					zone2_imageCommon.videoView.setFocusableInTouchMode(true);
					if (android.os.Build.VERSION.SDK_INT >= 26) {
						zone2_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
					}
					Thread imagethread2 = new Thread(new Runnable() {
						@Override
						public void run() {
							zone2_imageCommon.addImage(mContext, l12_zone2_layout, image_path, position, speed);
						}
					});
					imagethread2.start();
					break;
				case 3:
					l12_zone3_layout.removeAllViews();

					if (zone3_imageCommon != null) {
						zone3_imageCommon.cancelRunable();
						zone3_imageCommon = null;
					}

					zone3_imageCommon = new ImageCommon(mContext);
					zone3_imageCommon.videoView = new VideoView(mContext);
					zone3_imageCommon.videoView.setFocusable(true);
					zone3_imageCommon.videoView.setFocusableInTouchMode(true);
					if (android.os.Build.VERSION.SDK_INT >= 26) {
						zone3_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
					}
					Thread imagethread3 = new Thread(new Runnable() {
						@Override
						public void run() {
							zone3_imageCommon.addImage(mContext, l12_zone3_layout, image_path, position, speed);
						}
					});
					imagethread3.start();
					break;

				case TEXT_ZONE1_HANDLER:

					l12_zone1_layout.removeAllViews();
					// Text helpers have no cancel call here, so the old one is only dropped before
					// the new one is made.
					if (zone1_textCommon != null) {
						zone1_textCommon = null;
					}
					zone1_textCommon = new TextCommon(mContext);
					// The zone width is read when the thread runs, after removeAllViews. A zone
					// not yet laid out reports 0.
					Thread textthread_1 = new Thread(new Runnable() {
						@Override
						public void run() {
							zone1_textCommon.addText(mContext, l12_zone1_layout, l12_zone1_layout.getWidth(),
									textContent, textSize, textColor, text_backgroundColor, position, text_speed);
						}
					});
					textthread_1.start();
					break;

				// Same as the zone 1 text case, for zone 2.
				case TEXT_ZONE2_HANDLER:

					l12_zone2_layout.removeAllViews();
					if (zone2_textCommon != null) {
						zone2_textCommon = null;
					}
					zone2_textCommon = new TextCommon(mContext);
					Thread textthread_2 = new Thread(new Runnable() {
						@Override
						public void run() {
							zone2_textCommon.addText(mContext, l12_zone2_layout, l12_zone2_layout.getWidth(),
									textContent, textSize, textColor, text_backgroundColor, position, text_speed);
						}
					});
					textthread_2.start();
					break;

				// Same as the zone 1 text case, for zone 3, the zone the chooser marks text-only.
				case TEXT_ZONE3_HANDLER:

					l12_zone3_layout.removeAllViews();
					if (zone3_textCommon != null) {
						zone3_textCommon = null;
					}
					zone3_textCommon = new TextCommon(mContext);
					Thread textthread_3 = new Thread(new Runnable() {
						@Override
						public void run() {
							zone3_textCommon.addText(mContext, l12_zone3_layout, l12_zone3_layout.getWidth(),
									textContent, textSize, textColor, text_backgroundColor, position, text_speed);
						}
					});
					textthread_3.start();
					break;

				default:
					break;
			}
		}
	};

}
