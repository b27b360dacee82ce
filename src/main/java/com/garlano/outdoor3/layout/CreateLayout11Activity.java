/*
 * Builds and edits a screen layout with three resizable zones: a 16:9 zone, a 9:16 zone and a
 * 96:13 strip below them, and the user picks what each zone shows. Tapping an empty zone, or
 * long-pressing a filled one, opens an editor activity that matches the content the database
 * already records for that zone. Editors report back through local broadcasts. The broadcast
 * receivers overwrite the shared zone-id and view-type fields, clear the zone, then either add a
 * view directly or post a message to myHandler, which fills the zone with images or scrolling text
 * on a worker thread. The per-zone hasView flags decide whether a tap or a long press reopens the
 * editor.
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
import android.widget.LinearLayout;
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

public class CreateLayout11Activity extends Activity implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Log tag used by this activity's Log.i calls.
	 */
	private static String TAG = "CreateLayout11Activity";
	/**
	 * The three zone containers; findViews must run before any listener, receiver or handler
	 * message touches them.
	 */
	private ScalableLayout l11_zone1_layout;
	private ScalableLayout l11_zone2_layout;
	private ScalableLayout l11_zone3_layout;
	/**
	 * True once a zone has content. A plain tap only opens the editor while this is false; a long
	 * press only opens it while this is true.
	 */
	private boolean l11_zone1_layout_hasView;
	private boolean l11_zone2_layout_hasView;
	private boolean l11_zone3_layout_hasView;
	/**
	 * linear1 and linear2 split the screen height by weight, and findViews and
	 * onConfigurationChanged set those weights again for each orientation.
	 */
	private LinearLayout linear1;
	private LinearLayout linear2;
	
	private Button mFinishButton;
	
	/**
	 * Set by a long press and cleared by a tap, then passed to the editor as the "isLongClick"
	 * extra.
	 */
	private boolean isLongClick = false;
	/**
	 * Zone id (for example "l11_zone2_layout") of the zone being edited. onCreate sets it from the
	 * launch intent, and after that each broadcast overwrites it, so it always names the most
	 * recently targeted zone.
	 */
	private String getCreateLayoutActivityArea;
	/**
	 * Name of the view type to place in the zone, such as "HTMLActivity"; MathchView turns it into
	 * a view.
	 */
	private String viewActivity;
	/**
	 * Color given back to a zone when editViewFunction clears it; it replaces the white that
	 * weather content sets.
	 */
	private int backgroundColor = Color.parseColor("#6495ED");// Default
																// background
																// color
	private String layoutName;

	// 更新image操作
	private String[] image_path;
	/**
	 * Shared by the image and text paths, so whichever broadcast arrived last decides the value
	 * the next worker reads.
	 */
	int position;
	int speed;
	private Context mContext;
	// 更新text操作
	private String textContent;
	/**
	 * One text renderer per zone. A new one replaces the old on each text message.
	 */
	private TextCommon zone1_textCommon;
	private TextCommon zone2_textCommon;
	private TextCommon zone3_textCommon;
	/**
	 * Parsed as a float, unlike the integer speed used for images.
	 */
	float text_speed;
	private int textSize;
	private int textColor;
	private int text_backgroundColor;

	/**
	 * Message codes for text zones start at 9 so they never collide with the image codes 1, 2 and
	 * 3 in myHandler.
	 */
	private static final int TEXT_ZONE1_HANDLER = 9;
	private static final int TEXT_ZONE2_HANDLER = 10;
	private static final int TEXT_ZONE3_HANDLER = 11;

	// 图片滚动
	ImageCommon imageCommon;
	/**
	 * Shown while weather data loads and dismissed by the "get_weatherdata" broadcast.
	 */
	private ProgressDialog progressDialog;

	/**
	 * One image player per zone. myHandler and onDestroy call cancelRunable on it before dropping
	 * it.
	 */
	ImageCommon zone1_imageCommon;
	ImageCommon zone2_imageCommon;
	ImageCommon zone3_imageCommon;
	
	/**
	 * Written by the exit dialog's buttons and returned by dialog().
	 */
	boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏

		setContentView(R.layout.layout11);

		layoutName = this.getIntent().getStringExtra(Util.layoutNameKey);
		Log.i(TAG, "layoutName =" + layoutName);

		mContext = this;
		// The VideoView is created here, although this ImageCommon is only used for
		// show_resolution.
		imageCommon = new ImageCommon(mContext);
		imageCommon.videoView = new VideoView(mContext);
		outPlayDataHandler = new OutPlayDataHandle(mContext);

		// Views must be bound before listeners are set and before the launch-time zone fill below
		// dereferences them.
		findViews();
		onClickListener();
		onLongClickListener();

		// 注册广播来监听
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

		IntentFilter pdf_filter = new IntentFilter();
		pdf_filter.addAction("webview_longclick");
		pdf_filter.addAction("pdf_longclick");
		registerAppReceiver(webview_receiver, pdf_filter);

		IntentFilter intent = new IntentFilter();
		intent.addAction("viewActivityDialogCancel");
		registerAppReceiver(dialog_cancel_receiver, intent);


		// When the activity is started with a target zone, that zone's content view is added at
		// once.
		getCreateLayoutActivityArea = this.getIntent().getStringExtra(
				"getCreateLayoutActivityArea");
		viewActivity = this.getIntent().getStringExtra("view_activity");

		if (getCreateLayoutActivityArea != null) {
			MathchView match = new MathchView();
			// Builds the view for viewActivity sized to the given zone, using the layout name held
			// statically by CreateLayoutMainActivity.
			View contentView = match.mathchView(getApplicationContext(),
					viewActivity, CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea);
			// Unlike addView, this path leaves the zone's hasView flag unchanged and adds no
			// NormalView overlay.
			if (getCreateLayoutActivityArea.equals("l11_zone1_layout")) {
				l11_zone1_layout.addView(contentView);
				l11_zone1_layout.moveChildViewCenter(contentView);
			}
			if (getCreateLayoutActivityArea.equals("l11_zone2_layout")) {
				l11_zone2_layout.addView(contentView);
				l11_zone2_layout.moveChildViewCenter(contentView);
			}
			if (getCreateLayoutActivityArea.equals("l11_zone3_layout")) {

				l11_zone3_layout.addView(contentView);
				l11_zone3_layout.moveChildViewCenter(contentView);
			}

		}

	}


	/**
	 * Registers a receiver using the form that fits the platform level. From API 33 it passes
	 * RECEIVER_NOT_EXPORTED so the receiver only gets broadcasts from this app. Older levels use
	 * the two-argument form.
	 */
	private void registerAppReceiver(BroadcastReceiver br, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(br, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(br, filter);
		}
	}

	private void findViews() {
		l11_zone1_layout = (ScalableLayout) findViewById(R.id.l11_zone1_layout);
		l11_zone2_layout = (ScalableLayout) findViewById(R.id.l11_zone2_layout);
		l11_zone3_layout = (ScalableLayout) findViewById(R.id.l11_zone3_layout);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);

		// Fixes each zone's aspect ratio: zone1 is 16:9, zone2 is 9:16 and zone3 is a 96:13 strip.
		l11_zone1_layout.setScaleSize(16, 9);
		l11_zone2_layout.setScaleSize(9, 16);
		l11_zone3_layout.setScaleSize(96, 13);

		// Splits the height with weights, using zero height plus a weight. In landscape linear1
		// gets 41 of 54 parts and linear2 gets 13. In portrait the split is 3:2, so linear1 gets
		// 60%. The 3-pixel top margin keeps the two rows apart.
		Configuration cf = this.getResources().getConfiguration();
		if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			param.weight = 41;
			linear1.setLayoutParams(param);

			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			param1.weight = 13;
			param1.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(param1);
		}
		if (cf.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			param.weight = 3;
			linear1.setLayoutParams(param);

			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			param1.weight = 2;
			param1.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(param1);

		}

		mFinishButton = (Button) findViewById(R.id.finishBtn);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			param.weight = 41;
			linear1.setLayoutParams(param);

			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			param1.weight = 13;
			param1.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(param1);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			param.weight = 3;
			linear1.setLayoutParams(param);

			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			param1.weight = 2;
			param1.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(param1);
		}
	}


	/**
	 * Builds the view for viewActivity and adds it to the zone named by the
	 * getCreateLayoutActivityArea field, which the broadcast receiver has just set, then marks
	 * that zone as filled. Callers run editViewFunction first, so the zone is already empty.
	 */
	public void addView(String viewActivity) {
		if (getCreateLayoutActivityArea != null) {
			MathchView match = new MathchView();
			View contentView = match.mathchView(getApplicationContext(),
					viewActivity, CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea);
			Log.i("info", "addView ");
			if (getCreateLayoutActivityArea.equals("l11_zone1_layout")) {
				l11_zone1_layout.addView(contentView);
				l11_zone1_layout.moveChildViewCenter(contentView);
				// 如果给zone添加Webview,并且是服务器版本就和外部浏览器控件进行叠加
				if (viewActivity.equals("HTMLActivity") && TabMain.server) {

					View contentView2 = new MathchView().mathchView(mContext,
							"NormalView",
							CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea);
					l11_zone1_layout.addView(contentView2);
				}
				l11_zone1_layout_hasView = true;
			}
			if (getCreateLayoutActivityArea.equals("l11_zone2_layout")) {
				l11_zone2_layout.addView(contentView);
				l11_zone2_layout.moveChildViewCenter(contentView);
				// 如果给zone添加Webview,并且是服务器版本就和外部浏览器控件进行叠加
				if (viewActivity.equals("HTMLActivity") && TabMain.server) {

					View contentView2 = new MathchView().mathchView(mContext,
							"NormalView",
							CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea);
					l11_zone2_layout.addView(contentView2);
				}
				l11_zone2_layout_hasView = true;
			}
			if (getCreateLayoutActivityArea.equals("l11_zone3_layout")) {
				l11_zone3_layout.addView(contentView);
				l11_zone3_layout.moveChildViewCenter(contentView);
				// 如果给zone添加Webview,并且是服务器版本就和外部浏览器控件进行叠加
				if (viewActivity.equals("HTMLActivity") && TabMain.server) {

					View contentView2 = new MathchView().mathchView(mContext,
							"NormalView",
							CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea);
					l11_zone3_layout.addView(contentView2);
				}
				l11_zone3_layout_hasView = true;
			}

		}

	}

	// 添加图片
	String imageLinkStr;

	/**
	 * Reads the image settings into shared fields, marks the target zone as filled and posts
	 * message 1, 2 or 3 so the zone is rebuilt on the main thread. Integer.parseInt throws if the
	 * "position" or "speed" extra is missing or not a number.
	 */
	public void addImageComponent(Intent intent) {
		image_path = intent.getExtras().getStringArray("image_path");
		position = Integer.parseInt(intent.getStringExtra("position"));
		speed = Integer.parseInt(intent.getStringExtra("speed"));
		imageLinkStr = intent.getStringExtra("image_link");
		// This loop has an empty body and does nothing beyond reading image_path.length.
		for (int i = 0; i < image_path.length; i++) {
		}
		if (getCreateLayoutActivityArea != null) {
			if (getCreateLayoutActivityArea.equals("l11_zone1_layout")) {
				l11_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(1);
			}
			if (getCreateLayoutActivityArea.equals("l11_zone2_layout")) {
				l11_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(2);
			}
			if (getCreateLayoutActivityArea.equals("l11_zone3_layout")) {
				l11_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(3);
			}

		}

	}

	// 添加滚动字幕
	private void addTextComponent(Intent intent) {
		// Each numeric extra is a string parsed here, so a missing or malformed value throws
		// before any zone is marked.
		position = Integer.parseInt(intent.getStringExtra("position"));
		text_speed = Float.parseFloat(intent.getStringExtra("speed"));

		textContent = intent.getStringExtra("text_content");
		textSize = Integer.parseInt(intent.getStringExtra("text_size"));
		textColor = Integer.parseInt(intent.getStringExtra("text_color"));
		text_backgroundColor = Integer.parseInt(intent
				.getStringExtra("text_backgroundColor"));

		if (getCreateLayoutActivityArea != null) {
			if (getCreateLayoutActivityArea.equals("l11_zone1_layout")) {
				l11_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE1_HANDLER);
			}
			if (getCreateLayoutActivityArea.equals("l11_zone2_layout")) {
				l11_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE2_HANDLER);
			}
			if (getCreateLayoutActivityArea.equals("l11_zone3_layout")) {
				l11_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE3_HANDLER);
			}

		} else {
			Log.i(TAG, "getCreateLayoutActivityArea = null");
		}

	}

	// 监听
	private void onClickListener() {
		l11_zone1_layout.setOnClickListener(this);
		l11_zone2_layout.setOnClickListener(this);
		l11_zone3_layout.setOnClickListener(this);

		mFinishButton.setOnClickListener(this);
	}

	// 下一步处理
	@Override
	public void onClick(View v) {
		// The finish button passes the layout name and the fixed id "layout11" to ScheduleSetting,
		// then closes this activity.
		switch (v.getId()) {
		case R.id.finishBtn:
			Bundle dataBundle = new Bundle();
			dataBundle.putString("layout_name",
					CreateLayoutMainActivity.layout_name);
			dataBundle.putString("id", "layout11");
			Intent intent = new Intent();
			intent.setClass(CreateLayout11Activity.this, ScheduleSetting.class);
			intent.putExtras(dataBundle);
			startActivity(intent);
			finish();
			break;
		case R.id.l11_zone1_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			// The zone's current pixel size is turned into a resolution string, which every editor
			// intent gets as the "resolution" extra.
			resolution = imageCommon.show_resolution(
					l11_zone1_layout.getWidth(),
					l11_zone1_layout.getHeight());
			// A tap only opens the editor for an empty zone; filled zones are reopened by a long
			// press.
			if (l11_zone1_layout_hasView == false) {
				intoViewChoose("l11_zone1_layout");
			}
			break;
		case R.id.l11_zone2_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(
					l11_zone2_layout.getWidth(),
					l11_zone2_layout.getHeight());
			if (l11_zone2_layout_hasView == false) {
				intoViewChoose("l11_zone2_layout");
			}
			break;
		case R.id.l11_zone3_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(
					l11_zone3_layout.getWidth(),
					l11_zone3_layout.getHeight());
			if (l11_zone3_layout_hasView == false) {
				intoViewChoose("l11_zone3_layout");
			}
			break;

		default:
			break;
		}

	}

	// 长按监听

	private void onLongClickListener() {
		l11_zone1_layout.setOnLongClickListener(this);
		l11_zone2_layout.setOnLongClickListener(this);
		l11_zone3_layout.setOnLongClickListener(this);
	}

	String resolution;

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so Android does not also deliver onClick for the
		// same touch.
		switch (v.getId()) {
		case R.id.l11_zone1_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(
					l11_zone1_layout.getWidth(),
					l11_zone1_layout.getHeight());
			onCreateDialog("l11_zone1_layout");
			break;
		case R.id.l11_zone2_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(
					l11_zone2_layout.getWidth(),
					l11_zone2_layout.getHeight());
			onCreateDialog("l11_zone2_layout");
			break;
		case R.id.l11_zone3_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(
					l11_zone3_layout.getWidth(),
					l11_zone3_layout.getHeight());
			onCreateDialog("l11_zone3_layout");
			break;

		default:
			break;
		}
		return true;
	}

	// 长按跳到默认界面时，如果想添加除html的内容，需长按Html页面才会跳转对应的界面
	public void onCreateDialog(String getCreateLayoutActivityArea) {
		if (getCreateLayoutActivityArea.equals("l11_zone1_layout")) {
			if (l11_zone1_layout_hasView) {
				intoViewChoose("l11_zone1_layout");
			}
		}
		if (getCreateLayoutActivityArea.equals("l11_zone2_layout")) {
			if (l11_zone2_layout_hasView) {
				intoViewChoose("l11_zone2_layout");
			}
		}
		if (getCreateLayoutActivityArea.equals("l11_zone3_layout")) {
			if (l11_zone3_layout_hasView) {
				intoViewChoose("l11_zone3_layout");
			}
		}

	}

	// 选择跳入的模块的view
	OutPlayDataHandle outPlayDataHandler;
	/**
	 * Stays false while an editor is open, so only one is started at a time. onActivityResult sets
	 * it back to true for request code 100.
	 */
	private boolean notHaveDialog = true;

	/**
	 * Picks the editor by asking the database what the zone already holds, checking text, then
	 * image, then pdf, then html in that order, and falls back to the text editor for a zone that
	 * holds none of these. Util.isFastDoubleClick drops rapid repeat taps.
	 */
	public void intoViewChoose(String getCreateLayoutActivityArea) {
		if (!Util.isFastDoubleClick()) {
			if (notHaveDialog) {
				notHaveDialog = false;
				if (outPlayDataHandler.checkTheZoneAddText(
						CreateLayoutMainActivity.layout_name,
						getCreateLayoutActivityArea)) {

					Intent intent = new Intent(CreateLayout11Activity.this,
							TextViewActivity.class);

					// Keeps only what follows the last dot of the class description, so it yields
					// "CreateLayout11Activity". It is only logged.
					String actviity_name = CreateLayout11Activity.this
							.getClass().toString()
							.substring(
									this.getClass().toString()
											.lastIndexOf(".") + 1);
					Log.i("info", "actviity_name1 " + actviity_name);

					intent.putExtra("getCreateLayoutActivity",
							CreateLayout11Activity.this.getClass().toString()
									.substring(6));// 去掉一部分字符"class "
					intent.putExtra("getCreateLayoutActivityArea",
							getCreateLayoutActivityArea);

					intent.putExtra("isLongClick", isLongClick);
					intent.putExtra("checkTheZoneAddText", true);
					intent.putExtra("resolution", resolution);
					// The bottom strip is passed "isOnlyText", in this branch and in the fallback
					// branch.
					if (getCreateLayoutActivityArea.equals("l11_zone3_layout")) {
						intent.putExtra("isOnlyText", true);
					}
					startActivityForResult(intent, 100);

				} else if (outPlayDataHandler.checkTheZoneAddImage(
						CreateLayoutMainActivity.layout_name,
						getCreateLayoutActivityArea)) {

					Intent intent = new Intent(CreateLayout11Activity.this,
							ImageAndVideoViewActivity.class);

					intent.putExtra("getCreateLayoutActivity",
							CreateLayout11Activity.this.getClass().toString()
									.substring(6));// 去掉一部分字符"class "
					intent.putExtra("getCreateLayoutActivityArea",
							getCreateLayoutActivityArea);

					intent.putExtra("isLongClick", isLongClick);
					intent.putExtra("checkTheZoneAddImage", true);
					intent.putExtra("resolution", resolution);
					startActivityForResult(intent, 100);
				} else if (outPlayDataHandler.checkTheZoneAddPdf(
						CreateLayoutMainActivity.layout_name,
						getCreateLayoutActivityArea)) {
					Intent intent = new Intent(CreateLayout11Activity.this,
							ParsePDFActivity.class);
					intent.putExtra("getCreateLayoutActivity",
							CreateLayout11Activity.this.getClass().toString()
									.substring(6));// 去掉一部分字符"class "
					intent.putExtra("getCreateLayoutActivityArea",
							getCreateLayoutActivityArea);
					intent.putExtra("isLongClick", isLongClick);
					intent.putExtra("checkTheZoneAddPdf", true);
					intent.putExtra("resolution", resolution);
					startActivityForResult(intent, 100);

				} else if (outPlayDataHandler.checkTheZoneAddHtml(
						CreateLayoutMainActivity.layout_name,
						getCreateLayoutActivityArea)) {
					Intent intent = new Intent(CreateLayout11Activity.this,
							HTMLActivity.class);
					intent.putExtra("getCreateLayoutActivity",
							CreateLayout11Activity.this.getClass().toString()
									.substring(6));// 去掉一部分字符"class "
					intent.putExtra("getCreateLayoutActivityArea",
							getCreateLayoutActivityArea);
					intent.putExtra("isLongClick", isLongClick);
					intent.putExtra("checkTheZoneAddHtml", true);
					intent.putExtra("resolution", resolution);
					startActivityForResult(intent, 100);

				} else {
					Intent intent = new Intent(CreateLayout11Activity.this,
							TextViewActivity.class);
					intent.putExtra("getCreateLayoutActivity",
							CreateLayout11Activity.this.getClass().toString()
									.substring(6));// 去掉一部分字符"class "
					intent.putExtra("getCreateLayoutActivityArea",
							getCreateLayoutActivityArea);
					intent.putExtra("isLongClick", isLongClick);
					intent.putExtra("resolution", resolution);
					if (getCreateLayoutActivityArea.equals("l11_zone3_layout")) {
						intent.putExtra("isOnlyText", true);
					}
					startActivityForResult(intent, 100);

				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			notHaveDialog = true;
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// Old views are removed and the previous player's runnable is cancelled before a
				// new player replaces it, so two players never feed the same zone.
				l11_zone1_layout.removeAllViews();

				if (zone1_imageCommon != null) {
					zone1_imageCommon.cancelRunable();
					zone1_imageCommon = null;
				}
				zone1_imageCommon = new ImageCommon(mContext);
				zone1_imageCommon.videoView = new VideoView(mContext);
				zone1_imageCommon.videoView.setFocusable(true);
				zone1_imageCommon.videoView.setFocusableInTouchMode(true);
				// setDefaultFocusHighlightEnabled exists only from API 26, hence the version
				// check.
				if (Build.VERSION.SDK_INT >= 26) {
					zone1_imageCommon.videoView
							.setDefaultFocusHighlightEnabled(false);
				}
				// addImage runs on a new thread and receives the zone and the shared image fields
				// as they are when it starts.
				Thread thread1 = new Thread(new Runnable() {

					@Override
					public void run() {
						zone1_imageCommon.addImage(mContext, l11_zone1_layout,
								image_path, position, speed);
					}
				});
				thread1.start();
				break;
			case 2:
				l11_zone2_layout.removeAllViews();

				if (zone2_imageCommon != null) {
					zone2_imageCommon.cancelRunable();
					zone2_imageCommon = null;
				}
				zone2_imageCommon = new ImageCommon(mContext);
				zone2_imageCommon.videoView = new VideoView(mContext);
				zone2_imageCommon.videoView.setFocusable(true);
				zone2_imageCommon.videoView.setFocusableInTouchMode(true);
				if (Build.VERSION.SDK_INT >= 26) {
					zone2_imageCommon.videoView
							.setDefaultFocusHighlightEnabled(false);
				}
				Thread thread2 = new Thread(new Runnable() {

					@Override
					public void run() {
						zone2_imageCommon.addImage(mContext, l11_zone2_layout,
								image_path, position, speed);
					}
				});
				thread2.start();
				break;
			case 3:
				l11_zone3_layout.removeAllViews();
				if (zone3_imageCommon != null) {
					zone3_imageCommon.cancelRunable();
					zone3_imageCommon = null;
				}
				zone3_imageCommon = new ImageCommon(mContext);
				zone3_imageCommon.videoView = new VideoView(mContext);
				zone3_imageCommon.videoView.setFocusable(true);
				zone3_imageCommon.videoView.setFocusableInTouchMode(true);
				if (Build.VERSION.SDK_INT >= 26) {
					zone3_imageCommon.videoView
							.setDefaultFocusHighlightEnabled(false);
				}
				Thread thread3 = new Thread(new Runnable() {

					@Override
					public void run() {
						zone3_imageCommon.addImage(mContext, l11_zone3_layout,
								image_path, position, speed);
					}
				});
				thread3.start();
				break;
			case TEXT_ZONE1_HANDLER:
				l11_zone1_layout.removeAllViews();
				// The old TextCommon is only dropped, with no cancel call, before a new one is
				// made.
				if (zone1_textCommon != null) {
					zone1_textCommon = null;
				}
				zone1_textCommon = new TextCommon(mContext);
				Thread thread4 = new Thread(new Runnable() {

					@Override
					public void run() {
						zone1_textCommon.addText(mContext, l11_zone1_layout,
								l11_zone1_layout.getWidth(), textContent,
								textSize, textColor, text_backgroundColor,
								position, text_speed);
					}
				});
				thread4.start();
				break;
			case TEXT_ZONE2_HANDLER:
				l11_zone2_layout.removeAllViews();
				if (zone2_textCommon != null) {
					zone2_textCommon = null;
				}
				zone2_textCommon = new TextCommon(mContext);
				Thread thread5 = new Thread(new Runnable() {

					@Override
					public void run() {
						zone2_textCommon.addText(mContext, l11_zone2_layout,
								l11_zone2_layout.getWidth(), textContent,
								textSize, textColor, text_backgroundColor,
								position, text_speed);
					}
				});
				thread5.start();
				break;
			case TEXT_ZONE3_HANDLER:
				l11_zone3_layout.removeAllViews();
				if (zone3_textCommon != null) {
					zone3_textCommon = null;
				}
				zone3_textCommon = new TextCommon(mContext);
				Thread thread6 = new Thread(new Runnable() {

					@Override
					public void run() {
						zone3_textCommon.addText(mContext, l11_zone3_layout,
								l11_zone3_layout.getWidth(), textContent,
								textSize, textColor, text_backgroundColor,
								position, text_speed);
					}
				});
				thread6.start();
				break;

			}
		}

	};

	@Override
	protected void onResume() {
		// Each lifecycle step sends its own code to MathchView's static video handler: 2 on
		// resume, 4 on pause, 3 on destroy.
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

		// All three receivers registered in onCreate are unregistered here. Unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
		unregisterReceiver(webview_receiver);
		unregisterReceiver(dialog_cancel_receiver);
		// Image players are cancelled so their runnables stop after the activity is gone.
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
		// Back is intercepted on key-down so the confirmation dialog appears. Returning true stops
		// the default handling, so onBackPressed does not run for that key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows an exit confirmation. The button with R.string.sure deletes all tables for layoutName
	 * and the cache table, signals both MathchView handlers with code 1, and finishes. The button
	 * with R.string.cancel only sets flag back to false.
	 */
	private boolean dialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.remind_msg));

		dialog.setPositiveButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                    
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	flag=false;                                     
            }
    });
		dialog.setNegativeButton(getString(R.string.sure), new android.content.DialogInterface.OnClickListener() {
                    
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	outPlayDataHandler.delete_all_table(layoutName);
				outPlayDataHandler.delete_cache_table();//删除cache_table
			
				MathchView.videoHandler.sendEmptyMessage(1);
				MathchView.htmlHandler.sendEmptyMessage(1);
            	flag=true;      
            	finish();
            }
    });

		dialog.create();
	
		Dialog d = dialog.show();

        // android:id/button1 is the positive button, which here carries the R.string.cancel label;
        // button2 is the negative one with the R.string.sure label. Both get the dialog_button
        // color after show(), because the buttons exist only once the dialog is shown.
        int negativeViewId = d.getContext().getResources().getIdentifier("android:id/button1", null, null);     
        Button cancelButton = (Button) d.findViewById(negativeViewId);    
        cancelButton.setTextColor(getResources().getColor(R.color.dialog_button));  
        int positiveViewId = d.getContext().getResources().getIdentifier("android:id/button2", null, null);   
        Button sureButton = (Button) d.findViewById(positiveViewId);   
        sureButton.setTextColor(getResources().getColor(R.color.dialog_button));
		
		
		return flag;

	}
	
	@Override
	public void onBackPressed() {
		// The video handler gets code 1 after the default back handling.
		super.onBackPressed();
		MathchView.videoHandler.sendEmptyMessage(1);
		
	}

	// create_layout_main拿到点击区域ID及显示的界面
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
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

			if ("weather_receiver".equals(intent.getAction())) {
				// 判断是否联网
				ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo info = cwjManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					Boolean no_city = intent.getBooleanExtra("no_city", false);
					// The "no_city" extra defaults to false, so a missing extra takes the loading
					// path.
					if (no_city) {
						AlertDialog.Builder build = new AlertDialog.Builder(
								CreateLayout11Activity.this);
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
						// The progress dialog cannot be cancelled by the user (last argument
						// false); only the "get_weatherdata" broadcast dismisses it.
						progressDialog = ProgressDialog.show(
								CreateLayout11Activity.this,
								getString(R.string.loading),
								getString(R.string.plzwait), true, false);
						editViewFunction(getCreateLayoutActivityArea);
						addView(viewActivity);
						// The weather zone's background turns white, replacing the default color
						// that editViewFunction set just before.
						if (getCreateLayoutActivityArea
								.equals("l11_zone1_layout")) {
							l11_zone1_layout.setBackgroundColor(Color.WHITE);
						}
						if (getCreateLayoutActivityArea
								.equals("l11_zone2_layout")) {
							l11_zone2_layout.setBackgroundColor(Color.WHITE);
						}
						if (getCreateLayoutActivityArea
								.equals("l11_zone3_layout")) {
							l11_zone3_layout.setBackgroundColor(Color.WHITE);
						}
					}
				} else {
					// 删除之前缓存的天气
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
							CreateLayout11Activity.this);
					outPlayDataHandler.delete_weathe_in_cache_table();
					outPlayDataHandler.delete_weatherview_table(
							CreateLayoutMainActivity.layout_name);
					outPlayDataHandler.update_decrease_index_table(
							CreateLayoutMainActivity.layout_name,
							"has_weatherview");

					AlertDialog.Builder build = new AlertDialog.Builder(
							CreateLayout11Activity.this);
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

			if (("image_action").equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addImageComponent(intent);
			}
			if ("pdf_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}
			if (("text_action").equals(intent.getAction())) {

				addTextComponent(intent);
			}
			if (("get_weatherdata").equals(intent.getAction())) {
				progressDialog.dismiss();
			}
			if (("pdf_null").equals(intent.getAction())) {
				// Deletes the stored data for the zone named by "ActivityArea", tells the user the
				// file is not supported, then empties that zone and clears its flag. Any
				// exception, including a missing extra, is caught and ignored.
				try {
					OutPlayDataHandle handle = new OutPlayDataHandle(
							getApplicationContext());
					CacheStruct cacheStruct = new CacheStruct();
					cacheStruct.layout_name = layoutName;

					cacheStruct.zone_id = intent.getStringExtra("ActivityArea");
					handle.delete_added_data(cacheStruct);
					Toast.makeText(CreateLayout11Activity.this,
							getString(R.string.not_support), Toast.LENGTH_LONG)
							.show();
					if (intent.getStringExtra("ActivityArea")
							.equals("l11_zone1_layout")) {
						l11_zone1_layout.removeAllViews();
						l11_zone1_layout_hasView = false;
					}
					if (intent.getStringExtra("ActivityArea")
							.equals("l11_zone2_layout")) {
						l11_zone2_layout.removeAllViews();
						l11_zone2_layout_hasView = false;
					}
					if (intent.getStringExtra("ActivityArea")
							.equals("l11_zone3_layout")) {
						l11_zone3_layout.removeAllViews();
						l11_zone3_layout_hasView = false;
					}

				} catch (Exception e) {

				}
			}

		}

	};

	private BroadcastReceiver webview_receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A long press on web or pdf content sets the target zone from "layout_id", so later
			// broadcasts and addView use this zone.
			getCreateLayoutActivityArea = intent.getStringExtra("layout_id");
			if (("webview_longclick").equals(intent.getAction())) {
				onCreateDialog(getCreateLayoutActivityArea);
			}
			if (("pdf_longclick").equals(intent.getAction())) {
				onCreateDialog(getCreateLayoutActivityArea);
			}

		}

	};
	// Modfiy the view of the Zone from the previous point
	public void editViewFunction(String getCreateLayoutActivityArea) {
		if (getCreateLayoutActivityArea.equals("l11_zone1_layout")) {
			l11_zone1_layout.removeAllViews();
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(
					layoutName,
					"l11_zone1_layout")) {
				MathchView.htmlHandler.sendEmptyMessage(1);
			}
			// 发送停止服务广播
			Intent stop_intent = new Intent();
			stop_intent.setAction("stop_service");
			sendBroadcast(stop_intent);

			// Clearing hasView here means that if the new content never arrives, a tap opens the
			// editor again.
			l11_zone1_layout.setBackgroundColor(backgroundColor);// Default
																	// color
			l11_zone1_layout_hasView = false;
		}
		if (getCreateLayoutActivityArea.equals("l11_zone2_layout")) {
			l11_zone2_layout.removeAllViews();
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(
					layoutName,
					"l11_zone2_layout")) {
				MathchView.htmlHandler.sendEmptyMessage(1);

			}
			// 发送停止服务广播
			Intent stop_intent = new Intent();
			stop_intent.setAction("stop_service");
			sendBroadcast(stop_intent);

			l11_zone2_layout.setBackgroundColor(backgroundColor);// Default
																	// color
			l11_zone2_layout_hasView = false;
		}
		if (getCreateLayoutActivityArea.equals("l11_zone3_layout")) {
			l11_zone3_layout.removeAllViews();
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());

			if (outPlayDataHandler.checkTheZoneAddHtml(
					layoutName,
					"l11_zone3_layout")) {
				MathchView.htmlHandler.sendEmptyMessage(1);

			}
			// 发送停止服务广播
			Intent stop_intent = new Intent();
			stop_intent.setAction("stop_service");
			sendBroadcast(stop_intent);

			l11_zone3_layout.setBackgroundColor(backgroundColor);// Default
																	// color
			l11_zone3_layout_hasView = false;
		}
	}

	private String dialog_cancel_zoneID;

	/**
	 * When an editor dialog is cancelled, the named zone is marked as empty again so a plain tap
	 * can reopen the editor for it.
	 */
	private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (("viewActivityDialogCancel").equals(intent.getAction())) {

				dialog_cancel_zoneID = intent.getStringExtra("zone_id");
				if (dialog_cancel_zoneID.equals("l11_zone1_layout")) {
					l11_zone1_layout_hasView = false;
				}
				if (dialog_cancel_zoneID.equals("l11_zone2_layout")) {
					l11_zone2_layout_hasView = false;
				}
				if (dialog_cancel_zoneID.equals("l11_zone3_layout")) {
					l11_zone3_layout_hasView = false;
				}

			}
		}
	};

}
