/*
 * Builds a one-zone screen layout: the user taps the single zone, picks content for it, and the
 * content is then shown inside the zone. Tapping or long-pressing the zone calls intoViewChoose,
 * which opens an editor activity chosen by what the database already holds for the zone. That
 * editor answers with a broadcast. The receivers either clear the zone through editViewFunction
 * and insert a view from MathchView, or, for images and text, store the intent's values in fields
 * and post to myHandler, which starts a worker thread to fill the zone. The finish button passes
 * the layout on to ScheduleSetting, while Back asks the user before deleting the layout's stored
 * records.
 */
package com.garlano.outdoor3.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

public class CreateLayout8Activity extends Activity implements
		View.OnClickListener, View.OnLongClickListener {

	/**
	 * Message code that makes myHandler rebuild the zone as text; image content uses the literal
	 * code 1 instead.
	 */
	private static final int TEXT_ZONE1_HANDLER = 9;

	private static String TAG = "CreateLayout8Activity";

	private LinearLayout l8_layout;

	private ScalableLayout l8_zone1_layout;
	/**
	 * True while the zone shows content. A plain tap opens an editor only when this is false. A
	 * long press, or a forwarded webview or pdf long click, opens one only when it is true.
	 */
	private boolean l8_zone1_layout_hasView;

	private Button mFinishButton;

	/**
	 * Set by a long press and passed to the editor as "isLongClick"; the next plain tap resets it
	 * to false before any editor opens.
	 */
	private boolean isLongClick = false;

	/**
	 * Colour of an empty zone, restored by editViewFunction whenever the zone is cleared.
	 */
	private int backgroundColor = Color.parseColor("#6495ED");

	private String getCreateLayoutActivity;
	private String getCreateLayoutActivityArea;
	private String viewActivity;
	private String layoutName;
	/**
	 * Gate that stops a second editor from opening: intoViewChoose clears it, and onActivityResult
	 * sets it again for request code 100.
	 */
	private boolean notHaveDialog = true;
	ImageCommon imageCommon;
	private Context mContext;
	String resolution;
	OutPlayDataHandle outPlayDataHandler;
	ImageCommon zone1_imageCommon;

	private String dialog_cancel_zoneID;

	/**
	 * Handles results that editor activities broadcast back. Every action first overwrites the
	 * zone-id and view-name fields from the extras, so later calls to addView and later taps use
	 * the values from the last broadcast.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getCreateLayoutActivityArea = intent
					.getStringExtra("getCreateLayoutActivityArea");
			viewActivity = intent.getStringExtra("view_activity");

			// For html, video and pdf, editViewFunction first empties and resets the zone, then
			// addView inserts the new view.
			if ("html_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}
			if ("videoview_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}

			if ("weather_receiver".equals(intent.getAction())) {
				// getActiveNetworkInfo returns null when there is no active network, so the null
				// check has to come before isAvailable.
				ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo info = cwjManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					Boolean no_city = intent.getBooleanExtra("no_city", false);
					if (no_city) {
						AlertDialog.Builder build = new AlertDialog.Builder(
								CreateLayout8Activity.this);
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
						// This progress dialog stays up until a "get_weatherdata" broadcast
						// dismisses it.
						progressDialog = ProgressDialog.show(
								CreateLayout8Activity.this,
								getString(R.string.loading),
								getString(R.string.plzwait), true, false);

						editViewFunction(getCreateLayoutActivityArea);
						addView(viewActivity);

						// Weather content gets a white background, replacing the colour that
						// editViewFunction has just set.
						if (getCreateLayoutActivityArea
								.equals("l8_zone1_layout")) {
							l8_zone1_layout.setBackgroundColor(Color.WHITE);
						}

					}
				} else {
					// Without a network the weather component is rolled back: the cached weather
					// rows and this layout's weather rows are deleted, and the "has_weatherview"
					// index entry is updated before the offline message is shown.
					OutPlayDataHandle outPlayDataHandle = new OutPlayDataHandle(
							CreateLayout8Activity.this);
					outPlayDataHandle.delete_weathe_in_cache_table();
					outPlayDataHandle
							.delete_weatherview_table(CreateLayoutMainActivity.layout_name);
					outPlayDataHandle
							.update_decrease_index_table(
									CreateLayoutMainActivity.layout_name,
									"has_weatherview");

					AlertDialog.Builder build = new AlertDialog.Builder(
							CreateLayout8Activity.this);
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
			if ("image_action".equals(intent.getAction())) {

				// Images skip addView. addImageComponent reads the paths and options from the
				// intent and posts to myHandler.
				editViewFunction(getCreateLayoutActivityArea);
				addImageComponent(intent);
			}

			if ("pdf_receiver".equals(intent.getAction())) {

				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}
			if ("text_action".equals(intent.getAction())) {

				// Text does not go through editViewFunction; the handler's TEXT_ZONE1_HANDLER case
				// empties the zone itself.
				addTextComponent(intent);

			}
			if ("get_weatherdata".equals(intent.getAction())) {
				progressDialog.dismiss();
			}
			if ("pdf_null".equals(intent.getAction())) {
				// For an unsupported PDF, the rows added for this layout and zone are deleted, a
				// toast is shown and the zone is emptied. Any exception, including the one from a
				// missing "ActivityArea" extra reaching equals, is swallowed.
				try {
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
							getApplicationContext());
					CacheStruct cacheStruct = new CacheStruct();
					cacheStruct.layout_name = layoutName;
					cacheStruct.zone_id = intent.getStringExtra("ActivityArea");
					outPlayDataHandler.delete_added_data(cacheStruct);
					Toast.makeText(CreateLayout8Activity.this,
							getString(R.string.not_support), Toast.LENGTH_LONG)
							.show();

					if (intent.getStringExtra("ActivityArea").equals(
							"l8_zone1_layout")) {
						l8_zone1_layout.removeAllViews();
						l8_zone1_layout_hasView = false;
					}
				} catch (Exception e) {
				}
			}

		}
	};

	/**
	 * Long clicks on a web or PDF view inside the zone arrive here with "layout_id", so they
	 * behave like a long press on the zone itself.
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
	 * When an editor is cancelled for this zone, the zone is marked empty so that the next plain
	 * tap opens an editor again.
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
	 * Created as a field of the Activity, so it is bound to the main looper and handleMessage runs
	 * on the UI thread. Each case reads fields that were set just before its message was posted.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				l8_zone1_layout.removeAllViews();

				// cancelRunable is called on the previous ImageCommon before it is replaced;
				// onDestroy does the same for the current one.
				if (zone1_imageCommon != null) {
					zone1_imageCommon.cancelRunable();
					zone1_imageCommon = null;
				}
				zone1_imageCommon = new ImageCommon(mContext);
				zone1_imageCommon.videoView = new VideoView(mContext);

				zone1_imageCommon.videoView.setFocusable(true);
				zone1_imageCommon.videoView.setFocusableInTouchMode(true);
				// setDefaultFocusHighlightEnabled exists only from API 26 (O), hence the version
				// check.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

					zone1_imageCommon.videoView
							.setDefaultFocusHighlightEnabled(false);

				}
				// addImage runs on a new thread with image_path, position and speed as
				// addImageComponent left them.
				Thread thread1 = new Thread(new Runnable() {

					@Override
					public void run() {

						zone1_imageCommon.addImage(mContext, l8_zone1_layout,
								image_path, position, speed);

					}

				});

				thread1.start();
				break;
			case TEXT_ZONE1_HANDLER:
				l8_zone1_layout.removeAllViews();

				// Unlike the image case, the previous TextCommon is only dropped; no cancel call
				// is made on it.
				if (zone1_textCommon != null) {
					zone1_textCommon = null;
				}
				zone1_textCommon = new TextCommon(mContext);

				Thread thread4 = new Thread(new Runnable() {

					@Override
					public void run() {

						// Passes the zone's current width together with the text fields that
						// addTextComponent set.
						zone1_textCommon.addText(mContext, l8_zone1_layout,
								l8_zone1_layout.getWidth(), textContent,
								textSize, textColor, text_backgroundColor,
								position, text_speed);

					}

				});

				thread4.start();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Filled from the last image or text intent and read by the handler's worker threads. position
	 * is shared by both content kinds, so the most recent intent wins.
	 */
	private String[] image_path;
	int position;
	int speed;
	String imageLinkStr;
	private String textLinkStr;

	private String textContent;
	private TextCommon zone1_textCommon;
	private int textColor;
	private int text_backgroundColor;
	private ProgressDialog progressDialog;

	float text_speed;
	private int textSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, or the framework rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout8);

		layoutName = getIntent().getStringExtra(Util.layoutNameKey);
		Log.i(TAG, "layoutName =" + layoutName);
		mContext = this;
		// This instance serves only show_resolution for the zone size; the slideshow itself uses
		// zone1_imageCommon.
		imageCommon = new ImageCommon(mContext);

		imageCommon.videoView = new VideoView(mContext);
		outPlayDataHandler = new OutPlayDataHandle(mContext);

		findViews();
		onClickListener();
		onLongClickListener();
		// These three receivers are unregistered in onDestroy, and the registrations and
		// unregistrations must stay paired.
		IntentFilter f = new IntentFilter();
		f.addAction("html_receiver");

		f.addAction("weather_receiver");
		f.addAction("videoview_receiver");
		f.addAction("image_action");

		f.addAction("pdf_receiver");
		f.addAction("text_action");
		f.addAction("get_weatherdata");
		f.addAction("pdf_null");
		registerAppReceiver(receiver, f);

		IntentFilter f1 = new IntentFilter();
		f1.addAction("webview_longclick");
		f1.addAction("pdf_longclick");
		registerAppReceiver(webview_receiver, f1);

		IntentFilter f2 = new IntentFilter();
		f2.addAction("viewActivityDialogCancel");

		registerAppReceiver(dialog_cancel_receiver, f2);

		// When the start intent already names a zone, the stored view is rebuilt right away,
		// before any broadcast arrives.
		getCreateLayoutActivityArea = getIntent().getStringExtra(
				"getCreateLayoutActivityArea");

		viewActivity = getIntent().getStringExtra("view_activity");

		if (getCreateLayoutActivityArea != null) {

			MathchView mathchView = new MathchView();

			View view = mathchView.mathchView(getApplicationContext(),
					viewActivity, CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea);

			if (getCreateLayoutActivityArea.equals("l8_zone1_layout")) {
				l8_zone1_layout.addView(view);
				l8_zone1_layout.moveChildViewCenter(view);

			}

		}

	}

	/**
	 * From Android 13 (TIRAMISU), receivers registered at runtime must declare whether they are
	 * exported. RECEIVER_NOT_EXPORTED limits them to this app's broadcasts, and older versions use
	 * the two-argument call.
	 */
	private void registerAppReceiver(BroadcastReceiver r, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(r, filter);
		}
	}

	/**
	 * Empties the zone before new content goes in. If the zone held HTML, MathchView.htmlHandler
	 * gets message 1. A "stop_service" broadcast is sent, and the background and hasView are
	 * reset. A null zone id throws NullPointerException at the equals call.
	 */
	public void editViewFunction(String getCreateLayoutActivityArea) {
		if (getCreateLayoutActivityArea.equals("l8_zone1_layout")) {
			l8_zone1_layout.removeAllViews();

			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName,
					"l8_zone1_layout")) {
				MathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent i = new Intent();
			i.setAction("stop_service");

			sendBroadcast(i);
			l8_zone1_layout.setBackgroundColor(backgroundColor);
			l8_zone1_layout_hasView = false;
		}

	}

	private void findViews() {

		l8_layout = (LinearLayout) findViewById(R.id.l8_layout);
		l8_zone1_layout = (ScalableLayout) findViewById(R.id.l8_zone1_layout);
		l8_zone1_layout.setScaleSize(4.0F, 3.0F);

		mFinishButton = (Button) findViewById(R.id.finishBtn);

	}

	/**
	 * Inserts MathchView's view for the current zone and centres it. Zone ids other than
	 * l8_zone1_layout are ignored, and a null id does nothing.
	 */
	public void addView(String viewActivity) {

		if (getCreateLayoutActivityArea != null) {

			MathchView mathchView = new MathchView();

			View view = mathchView.mathchView(getApplicationContext(),
					viewActivity, CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea);
			if (getCreateLayoutActivityArea.equals("l8_zone1_layout")) {
				l8_zone1_layout.addView(view);
				l8_zone1_layout.moveChildViewCenter(view);
				// For HTMLActivity while TabMain.server is true, a second "NormalView" view is
				// added after the first, so it is drawn on top of it.
				if (viewActivity.equals("HTMLActivity") && TabMain.server) {
					View view1 = new MathchView().mathchView(mContext,
							"NormalView",
							CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea);
					l8_zone1_layout.addView(view1);
				}
				l8_zone1_layout_hasView = true;
			}

		}
	}

	/**
	 * Values arrive as strings, and parseInt throws NumberFormatException on null or non-numeric
	 * text, e.g. "5" gives 5 but "fast" throws. The zone is then marked filled and message 1 is
	 * posted.
	 */
	public void addImageComponent(Intent intent) {
		image_path = intent.getExtras().getStringArray("image_path");

		position = Integer.parseInt(intent.getStringExtra("position"));
		speed = Integer.parseInt(intent.getStringExtra("speed"));

		imageLinkStr = intent.getStringExtra("image_link");
		for (int i = 0; i < image_path.length; i++) {

		}

		// 如果getCreateLayoutActivityArea 不为null
		if (getCreateLayoutActivityArea != null) {

			if (getCreateLayoutActivityArea.equals("l8_zone1_layout")) {
				l8_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(1);
			}

		}

	}

	private String getAllImagePath(String[] path) {
		StringBuffer stringBuffer = new StringBuffer();
		String str = null;
		for (int i = 0; i < path.length; i++) {
			if (i != path.length) {
				stringBuffer.append(path[i] + "~101#");

				str += stringBuffer;
			}

		}

		return str;

	}

	/**
	 * Works like addImageComponent, but speed is a float and the colours arrive as decimal int
	 * strings; for example, "-16777216" parses to 0xFF000000, opaque black, while "#FF0000" would
	 * throw.
	 */
	private void addTextComponent(Intent intent) {
		Bundle bundle = intent.getExtras();
		position = Integer.parseInt(intent.getStringExtra("position"));
		text_speed = Float.parseFloat(intent.getStringExtra("speed"));
		textLinkStr = intent.getStringExtra("text_link");
		textContent = intent.getStringExtra("text_content");
		textSize = Integer.parseInt(intent.getStringExtra("text_size"));
		textColor = Integer.parseInt(intent.getStringExtra("text_color"));
		text_backgroundColor = Integer.parseInt(intent
				.getStringExtra("text_backgroundColor"));

		if (getCreateLayoutActivityArea != null) {

			if (getCreateLayoutActivityArea.equals("l8_zone1_layout")) {
				l8_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE1_HANDLER);
			}

		} else {
			Log.i(TAG, "getCreateLayoutActivityArea = null");
		}

	}

	/**
	 * The zone and the finish button share this Activity's onClick, which switches on the view id.
	 */
	private void onClickListener() {
		l8_zone1_layout.setOnClickListener(this);
		mFinishButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.finishBtn:

			// Passes the layout name and the id "layout8" to ScheduleSetting, then finish()
			// removes this screen from the back stack.
			Bundle bundle = new Bundle();
			bundle.putString("layout_name", CreateLayoutMainActivity.layout_name);

			bundle.putString("id", "layout8");
			Intent intent = new Intent();
			intent.setClass(this, ScheduleSetting.class);

			intent.putExtras(bundle);
			startActivity(intent);

			finish();

			break;

		case R.id.l8_zone1_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			// The zone's pixel size is turned into a resolution string before an editor opens,
			// because every editor receives it as "resolution".
			resolution = imageCommon.show_resolution(
					l8_zone1_layout.getWidth(), l8_zone1_layout.getHeight());

			if (l8_zone1_layout_hasView != true) {
				intoViewChoose("l8_zone1_layout");
			}
			break;
		default:
			break;
		}
	}

	private void onLongClickListener() {
		l8_zone1_layout.setOnLongClickListener(this);

	}

	/**
	 * Returning true consumes the long press, so no click is delivered after it.
	 */
	public boolean onLongClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.l8_zone1_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(
					l8_zone1_layout.getWidth(), l8_zone1_layout.getHeight());
			onCreateDialog("l8_zone1_layout");
			break;

		}

		return true;
	}

	// 長按所跳出的dialog
	public void onCreateDialog(String getCreateLayoutActivityArea) {
		// Opens the editor only when the zone already holds content; an empty zone is left to the
		// plain tap.
		if (getCreateLayoutActivityArea.equals("l8_zone1_layout")) {
			if (l8_zone1_layout_hasView) {
				intoViewChoose("l8_zone1_layout");
			}
		}

	}

	/**
	 * Chooses the editor from what the database holds for the zone, checking text, then image,
	 * then pdf, then html. If none match, TextViewActivity opens without a check flag.
	 * Util.isFastDoubleClick filters rapid repeats, and every editor uses request code 100.
	 */
	public void intoViewChoose(String getCreateLayoutActivityArea) {

		if (!Util.isFastDoubleClick() && notHaveDialog) {
			notHaveDialog = false;
			if (outPlayDataHandler.checkTheZoneAddText(
					CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea)) {

				Intent intent = new Intent(this, TextViewActivity.class);
				// Logged only. getClass().toString() gives "class
				// com.garlano.outdoor3.layout.CreateLayout8Activity", and cutting after the last
				// "." leaves "CreateLayout8Activity". The substring(6) below drops "class " to
				// leave the fully qualified name.
				String actviity_name = getClass()
						.toString()
						.substring(
								getClass().toString().lastIndexOf(".") + 1);
				Log.i("info", "actviity_name1 " + actviity_name);
				intent.putExtra("getCreateLayoutActivity", getClass()
						.toString().substring(6));

				intent.putExtra("getCreateLayoutActivityArea",
						getCreateLayoutActivityArea);

				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddText", true);
				intent.putExtra("resolution", resolution);
				startActivityForResult(intent, 100);

			} else if (outPlayDataHandler.checkTheZoneAddImage(
					CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea)) {

				Intent intent = new Intent(this,
						ImageAndVideoViewActivity.class);
				intent.putExtra("getCreateLayoutActivity", getClass()
						.toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea",
						getCreateLayoutActivityArea);

				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddImage", true);
				intent.putExtra("resolution", resolution);
				startActivityForResult(intent, 100);

			} else if (outPlayDataHandler.checkTheZoneAddPdf(
					CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea)) {

				Intent intent = new Intent(this, ParsePDFActivity.class);
				intent.putExtra("getCreateLayoutActivity", getClass()
						.toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea",
						getCreateLayoutActivityArea);

				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddPdf", true);
				intent.putExtra("resolution", resolution);
				startActivityForResult(intent, 100);

			} else if (outPlayDataHandler.checkTheZoneAddHtml(
					CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea)) {

				Intent intent = new Intent(this, HTMLActivity.class);
				intent.putExtra("getCreateLayoutActivity", getClass()
						.toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea",
						getCreateLayoutActivityArea);

				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddHtml", true);
				intent.putExtra("resolution", resolution);
				startActivityForResult(intent, 100);

			} else {

				Intent intent = new Intent(this, TextViewActivity.class);
				// The computed name is discarded here; only the substring(6) value goes into the
				// intent.
				getClass()
						.toString()
						.substring(
								getClass().toString().lastIndexOf(".") + 1);
				intent.putExtra("getCreateLayoutActivity", getClass()
						.toString().substring(6));

				intent.putExtra("getCreateLayoutActivityArea",
						getCreateLayoutActivityArea);

				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("resolution", resolution);
				startActivityForResult(intent, 100);

			}
		}
	}

	/**
	 * Request 100 covers every editor, so any return, whatever its resultCode, reopens the
	 * notHaveDialog gate.
	 */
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

	@Override
	protected void onResume() {
		// Lifecycle events are passed to the shared MathchView handlers as codes: 2 on resume, 4
		// on pause, 3 on destroy.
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
		// All three receivers registered in onCreate must be unregistered here, or the Activity
		// leaks them.
		MathchView.videoHandler.sendEmptyMessage(3);
		MathchView.htmlHandler.sendEmptyMessage(2);
		// 取消註冊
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
	 * Catches Back on key down and shows the confirmation dialog instead. Returning true without
	 * calling super keeps the default back handling from running for this press.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			dialog();
			return true;

		}

		return super.onKeyDown(keyCode, event);

	}

	boolean flag = false;

	/**
	 * The "cancel" button only clears flag. The "sure" button deletes every table record for this
	 * layout and the cache table, sends message 1 to both MathchView handlers, and then finishes.
	 */
	private boolean dialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.remind_msg));
		dialog.setPositiveButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					// 点击取消按钮以后的操作
					public void onClick(DialogInterface dialog, int which) {
						flag = false;
					}

				});
		dialog.setNegativeButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					// 点击确定按钮以后的操作
					public void onClick(DialogInterface dialog, int which) {

						// 刪除所有表格的紀錄
						outPlayDataHandler.delete_all_table(layoutName);
						outPlayDataHandler.delete_cache_table();

						MathchView.videoHandler.sendEmptyMessage(1);
						MathchView.htmlHandler.sendEmptyMessage(1);

						flag = true;

						finish();
					}
				});

		dialog.create();
		Dialog d = dialog.show();
		// 處理字體顏色
		int negativeViewId = d.getContext().getResources()
				.getIdentifier("android:id/button1", null, null);
		Button negativeButton = (Button) d.findViewById(negativeViewId);
		negativeButton.setTextColor(getResources().getColor(
				R.color.dialog_button));
		int positiveViewId = d.getContext().getResources()
				.getIdentifier("android:id/button2", null, null);

		Button positiveButton = (Button) d.findViewById(positiveViewId);
		positiveButton.setTextColor(getResources().getColor(
				R.color.dialog_button));

		return flag;

	}

	/**
	 * Reached by routes other than the intercepted key; the Activity finishes normally and
	 * videoHandler then receives message 1.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		MathchView.videoHandler.sendEmptyMessage(1);

	}

}
