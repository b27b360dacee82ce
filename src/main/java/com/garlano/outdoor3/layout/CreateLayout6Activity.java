/*
 * Hosts a three-zone layout editor screen in which each zone can be filled with text, images or
 * video, a PDF, a web page or a weather view. Taps and long presses on a zone open a chooser
 * activity, and the chooser's result arrives back as an app broadcast whose action picks how the
 * content is added. Image and text content is handed to a main-thread Handler, which replaces the
 * zone's helper and starts a worker thread to fill the zone. Per-zone hasView flags decide whether
 * a tap opens the chooser or a long press re-opens it to edit the zone. The notHaveDialog gate
 * lets only one chooser run until onActivityResult sees request code 100.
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

public class CreateLayout6Activity extends Activity implements View.OnClickListener, View.OnLongClickListener {

	private LinearLayout l6_layout, l6_l1_layout;
	private ScalableLayout l6_zone1_layout, l6_zone2_layout, l6_zone3_layout;
	private static String TAG = "CreateLayout6Activity";
	private String layoutName;
	private boolean isLongClick = false;
	private Context mContext;
	private String getCreateLayoutActivity;
	private String getCreateLayoutActivityArea;

	/**
	 * Default zone fill; editViewFunction restores it whenever a zone is cleared.
	 */
	private int backgroundColor = Color.parseColor("#6495ED");

	private Button mFinishButton;

	String[] image_path;
	String imageLinkStr;
	/**
	 * Shared by image and text content: the worker threads read position, speed and text_speed
	 * from these fields when they run, not from the intent.
	 */
	int position;
	int speed;

	private ProgressDialog progressDialog;

	private String viewActivity;

	float text_speed;
	String resolution;

	private int text_backgroundColor;

	private String textContent;

	private int textSize;

	private int textColor;

	private String textLinkStr;

	/**
	 * True once content has been placed in the zone. onClick opens the chooser only while this is
	 * false, and onCreateDialog only while it is true.
	 */
	private boolean l6_zone1_layout_hasView;
	private boolean l6_zone2_layout_hasView;
	private boolean l6_zone3_layout_hasView;
	OutPlayDataHandle outPlayDataHandler;
	/**
	 * True while no chooser activity is open. intoViewChoose clears it before launching, and
	 * onActivityResult sets it back for request code 100.
	 */
	private boolean notHaveDialog = true;

	/**
	 * Handles the chooser results. Every action first overwrites the target zone id and view name
	 * from the intent's extras, so text_action and the others act on whatever zone the intent
	 * names.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getCreateLayoutActivityArea = intent
					.getStringExtra("getCreateLayoutActivityArea");
			viewActivity = intent.getStringExtra("view_activity");

			// Web, video and PDF content follow the same path: clear the zone, then build and add
			// the matching view.
			if ("html_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}
			if ("videoview_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}
			// Weather content needs a network, checked through the active network's availability
			// before anything is added.
			if ("weather_receiver".equals(intent.getAction())) {
				ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cwjManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					Boolean no_city = intent
							.getBooleanExtra("no_city", false);
					// When the chooser reports no city, only a message is shown. The return leaves
					// onReceive at once, so none of the later action checks run for this intent.
					if (no_city) {
						AlertDialog.Builder build = new AlertDialog.Builder(
								CreateLayout6Activity.this);
						build.setMessage(getString(R.string.no_city));
						build.setPositiveButton(getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						build.create();
						build.show();
						return;
					} else {
						// The progress dialog is indeterminate and cannot be cancelled by the
						// user. It stays up until a get_weatherdata broadcast dismisses it.
						progressDialog = ProgressDialog
								.show(CreateLayout6Activity.this,
										getString(R.string.loading),
										getString(R.string.plzwait), true,
										false);
					}

					editViewFunction(getCreateLayoutActivityArea);
					addView(viewActivity);

					// The weather zone then gets a white background in place of the default fill
					// that editViewFunction just applied.
					if ((getCreateLayoutActivityArea)
							.equals("l6_zone1_layout")) {
						l6_zone1_layout.setBackgroundColor(Color.WHITE);
					}
					if ((getCreateLayoutActivityArea)
							.equals("l6_zone2_layout")) {
						l6_zone2_layout.setBackgroundColor(Color.WHITE);
					}
					if ((getCreateLayoutActivityArea)
							.equals("l6_zone3_layout")) {
						l6_zone3_layout.setBackgroundColor(Color.WHITE);
					}

				} else {
					// With no network, any weather data already stored for this layout is removed
					// from the cache and layout tables. The weather count in the index table is
					// lowered before the user is told the device is offline.
					OutPlayDataHandle outPlayDataHandle = new OutPlayDataHandle(
							CreateLayout6Activity.this);
					outPlayDataHandle.delete_weathe_in_cache_table();
					outPlayDataHandle
							.delete_weatherview_table(CreateLayoutMainActivity.layout_name);
					outPlayDataHandle.update_decrease_index_table(
							CreateLayoutMainActivity.layout_name,
							"has_weatherview");
					AlertDialog.Builder build = new AlertDialog.Builder(
							CreateLayout6Activity.this);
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
			// Image content is first cleared out of the zone here, then drawn by the handler that
			// addImageComponent triggers.
			if ("image_action".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addImageComponent(intent);
			}
			if ("pdf_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}

			// Unlike the other content types, text does not go through editViewFunction; the
			// handler case clears the zone itself.
			if ("text_action".equals(intent.getAction())) {
				addTextComponent(intent);
			}
			if ("get_weatherdata".equals(intent.getAction())) {
				progressDialog.dismiss();
			}
			// Reports a PDF that could not be shown. Its stored record for the zone named in the
			// ActivityArea extra is deleted, the zone is emptied and its flag is cleared so a tap
			// offers the chooser again. Any exception raised in this block is caught and ignored.
			if ("pdf_null".equals(intent.getAction())) {
				try {
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
							getApplicationContext());

					CacheStruct cacheStruct = new CacheStruct();
					cacheStruct.layout_name = layoutName;
					cacheStruct.zone_id = intent.getStringExtra("ActivityArea");
					outPlayDataHandler.delete_added_data(cacheStruct);

					Toast.makeText(CreateLayout6Activity.this,
							getString(R.string.not_support), Toast.LENGTH_LONG)
							.show();
					if (intent.getStringExtra("ActivityArea").equals(
							"l6_zone1_layout")) {
						l6_zone1_layout.removeAllViews();
						l6_zone1_layout_hasView = false;
					}
					if (intent.getStringExtra("ActivityArea").equals(
							"l6_zone2_layout")) {
						l6_zone2_layout.removeAllViews();
						l6_zone2_layout_hasView = false;
					}
					if (intent.getStringExtra("ActivityArea").equals(
							"l6_zone3_layout")) {
						l6_zone3_layout.removeAllViews();
						l6_zone3_layout_hasView = false;
					}
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Long presses on a web or PDF view arrive here as broadcasts with the zone in layout_id,
	 * because those views take the touch before the zone's own long-click listener can.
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

	private String dialog_cancel_zoneID;
	/**
	 * Clears a zone's hasView flag when a view activity reports its dialog was cancelled, so the
	 * next tap on that zone opens the chooser.
	 */
	private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("viewActivityDialogCancel".equals(intent.getAction())) {
				dialog_cancel_zoneID = intent.getStringExtra("zone_id");
				if (dialog_cancel_zoneID.equals("l6_zone1_layout")) {
					l6_zone1_layout_hasView = false;
				}
				if (dialog_cancel_zoneID.equals("l6_zone2_layout")) {
					l6_zone2_layout_hasView = false;
				}
				if (dialog_cancel_zoneID.equals("l6_zone3_layout")) {
					l6_zone3_layout_hasView = false;
				}
			}
		}
	};

	/**
	 * Message codes for myHandler. Image zones use 1 to 3 and text zones use 9 to 11, so the two
	 * kinds never collide in its switch.
	 */
	private static final int TEXT_ZONE1_HANDLER = 9;
	private static final int TEXT_ZONE2_HANDLER = 10;
	private static final int TEXT_ZONE3_HANDLER = 11;

	private TextCommon zone1_textCommon;
	private TextCommon zone2_textCommon;
	private TextCommon zone3_textCommon;
	ImageCommon imageCommon;
	ImageCommon zone1_imageCommon;
	ImageCommon zone2_imageCommon;
	ImageCommon zone3_imageCommon;

	/**
	 * Resets one zone before new content goes in: its children are removed, and if stored data
	 * holds web content for that zone, message 1 goes to MathchView's html handler. A stop_service
	 * broadcast is then sent, and the default colour and empty flag are restored. Zone ids other
	 * than the three known ones leave everything unchanged.
	 */
	public void editViewFunction(String getCreateLayoutActivityArea) {
		if (getCreateLayoutActivityArea.equals("l6_zone1_layout")) {
			l6_zone1_layout.removeAllViews();

			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName,
					"l6_zone1_layout")) {
				MathchView.htmlHandler.sendEmptyMessage(1);
			}

			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			sendBroadcast(intent1);

			l6_zone1_layout.setBackgroundColor(backgroundColor);
			l6_zone1_layout_hasView = false;
		}

		if (getCreateLayoutActivityArea.equals("l6_zone2_layout")) {
			l6_zone2_layout.removeAllViews();

			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName,
					"l6_zone2_layout")) {
				MathchView.htmlHandler.sendEmptyMessage(1);
			}

			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			sendBroadcast(intent1);
			l6_zone2_layout.setBackgroundColor(backgroundColor);
			l6_zone2_layout_hasView = false;
		}

		if (getCreateLayoutActivityArea.equals("l6_zone3_layout")) {

			l6_zone3_layout.removeAllViews();

			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName,
					"l6_zone3_layout")) {
				MathchView.htmlHandler.sendEmptyMessage(1);
			}

			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			sendBroadcast(intent1);
			l6_zone3_layout.setBackgroundColor(backgroundColor);
			l6_zone3_layout_hasView = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout6);

		// Stored-data calls in this class mix this layoutName from the launching intent with the
		// static CreateLayoutMainActivity.layout_name.
		layoutName = getIntent().getStringExtra(Util.layoutNameKey);
		Log.i(TAG, "layoutName =" + layoutName);

		mContext = this;
		imageCommon = new ImageCommon(mContext);
		// This helper gets its own VideoView, but in the code here it is only used for
		// show_resolution when a zone is pressed.
		imageCommon.videoView = new VideoView(mContext);
		outPlayDataHandler = new OutPlayDataHandle(mContext);

		// Views must be found before the listeners are attached, because both listener methods
		// dereference the zone fields.
		findViews();
		onClickListener();
		onLongClickListener();

		IntentFilter f = new IntentFilter();
		f.addAction("html_receiver");
		f.addAction("videoview_receiver");
		f.addAction("weather_receiver");
		f.addAction("image_action");
		f.addAction("pdf_receiver");

		f.addAction("text_action");
		f.addAction("get_weatherdata");
		f.addAction("pdf_null");
		// All three receivers are registered here and unregistered in onDestroy; the two lists
		// must stay in step.
		registerAppReceiver(receiver, f);

		IntentFilter f1 = new IntentFilter();
		f1.addAction("webview_longclick");
		f1.addAction("pdf_longclick");
		registerAppReceiver(webview_receiver, f1);

		IntentFilter f2 = new IntentFilter();
		f2.addAction("viewActivityDialogCancel");
		registerAppReceiver(dialog_cancel_receiver, f2);

		Intent intent = getIntent();
		getCreateLayoutActivityArea = intent
				.getStringExtra("getCreateLayoutActivityArea");
		viewActivity = getIntent().getStringExtra("view_activity");

		// When the screen is opened with a target zone already chosen, its view is built and
		// centred in that zone straight away.
		if (getCreateLayoutActivityArea != null) {
			View view = new MathchView().mathchView(getApplicationContext(),
					viewActivity, CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea);
			if (getCreateLayoutActivityArea.equals("l6_zone1_layout")) {
				l6_zone1_layout.addView(view);
				l6_zone1_layout.moveChildViewCenter(view);
			}
			if (getCreateLayoutActivityArea.equals("l6_zone2_layout")) {
				l6_zone2_layout.addView(view);
				l6_zone2_layout.moveChildViewCenter(view);
			}
			if (getCreateLayoutActivityArea.equals("l6_zone3_layout")) {
				l6_zone3_layout.addView(view);
				l6_zone3_layout.moveChildViewCenter(view);
			}
		}
	}

	/**
	 * From API 33 on, context-registered receivers must declare whether other apps may reach them.
	 * RECEIVER_NOT_EXPORTED limits these receivers to broadcasts from this app, and older versions
	 * use the plain overload.
	 */
	private void registerAppReceiver(BroadcastReceiver r, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(r, filter);
		}
	}

	private void findViews() {
		l6_layout = (LinearLayout) findViewById(R.id.l6_layout);

		l6_l1_layout = (LinearLayout) findViewById(R.id.l6_l1_layout);

		l6_zone1_layout = (ScalableLayout) findViewById(R.id.l6_zone1_layout);
		l6_zone2_layout = (ScalableLayout) findViewById(R.id.l6_zone2_layout);
		l6_zone3_layout = (ScalableLayout) findViewById(R.id.l6_zone3_layout);

		// Each zone receives the same 16 and 9 arguments to setScaleSize.
		l6_zone1_layout.setScaleSize(16, 9);
		l6_zone2_layout.setScaleSize(16, 9);
		l6_zone3_layout.setScaleSize(16, 9);
		mFinishButton = (Button) findViewById(R.id.finishBtn);

	}

	/**
	 * Builds the view named by viewActivity for the current zone through MathchView, adds it and
	 * centres it. The zone is then marked as filled. A null zone id does nothing, and a name with
	 * no match leaves the zone alone.
	 */
	public void addView(String viewActivity) {
		if (getCreateLayoutActivityArea != null) {
			View view = new MathchView().mathchView(getApplicationContext(),
					viewActivity, CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea);
			if (getCreateLayoutActivityArea.equals("l6_zone1_layout")) {
				l6_zone1_layout.addView(view);
				l6_zone1_layout.moveChildViewCenter(view);

				// When the view is HTMLActivity and TabMain.server is set, a second NormalView is
				// added to the same zone after the web view.
				if (viewActivity.equals("HTMLActivity") && TabMain.server) {
					View view1 = new MathchView().mathchView(mContext,
							"NormalView",
							CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea);
					l6_zone1_layout.addView(view1);
				}
				l6_zone1_layout_hasView = true;
			}
			if (getCreateLayoutActivityArea.equals("l6_zone2_layout")) {
				l6_zone2_layout.addView(view);
				l6_zone2_layout.moveChildViewCenter(view);

				if (viewActivity.equals("HTMLActivity") && TabMain.server) {
					View view1 = new MathchView().mathchView(mContext,
							"NormalView",
							CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea);
					l6_zone2_layout.addView(view1);
				}
				l6_zone2_layout_hasView = true;
			}
			if (getCreateLayoutActivityArea.equals("l6_zone3_layout")) {
				l6_zone3_layout.addView(view);
				l6_zone3_layout.moveChildViewCenter(view);
				if (viewActivity.equals("HTMLActivity") && TabMain.server) {
					View view1 = new MathchView().mathchView(mContext,
							"NormalView",
							CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea);
					l6_zone3_layout.addView(view1);
				}
				l6_zone3_layout_hasView = true;
			}
		}
	}

	/**
	 * Reads the image list, position and speed from the intent, marks the zone filled and posts
	 * the zone's image message (1, 2 or 3) to myHandler. position and speed arrive as strings, and
	 * a missing or non-numeric value makes parseInt throw NumberFormatException.
	 */
	public void addImageComponent(final Intent intent) {
		image_path = intent.getExtras().getStringArray("image_path");
		position = Integer.parseInt(intent.getStringExtra("position"));
		speed = Integer.parseInt(intent.getStringExtra("speed"));

		imageLinkStr = intent.getStringExtra("image_link");

		for (int i = 0; i < image_path.length; i++) {
		}

		if (getCreateLayoutActivityArea != null) {

			if (getCreateLayoutActivityArea.equals("l6_zone1_layout")) {
				l6_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(1);
			}

			if (getCreateLayoutActivityArea.equals("l6_zone2_layout")) {
				l6_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(2);
			}
			if (getCreateLayoutActivityArea.equals("l6_zone3_layout")) {
				l6_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(3);
			}
		}
	}

	private String getAllImagePath(String[] path) {
		StringBuffer stringBuffer = new StringBuffer();
		String result = null;
		for (int i = 0; i < path.length; i++) {
			if (i == path.length) {
				stringBuffer.append(path[i]);
			} else {
				result += stringBuffer.append(path[i] + "~101#");
			}
		}
		return result;
	}

	/**
	 * The handler is created while the activity is constructed, so handleMessage runs on the main
	 * thread. Each case clears the zone and replaces its helper, then starts a worker thread that
	 * fills the zone from the shared fields.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				l6_zone1_layout.removeAllViews();

				// Any running helper for the zone is stopped with cancelRunable before it is
				// replaced, so two helpers never keep working in the same zone.
				if (zone1_imageCommon != null) {
					zone1_imageCommon.cancelRunable();
					zone1_imageCommon = null;
				}
				zone1_imageCommon = new ImageCommon(mContext);
				zone1_imageCommon.videoView = new VideoView(mContext);
				zone1_imageCommon.videoView.setFocusable(true);
				zone1_imageCommon.videoView.setFocusableInTouchMode(true);
				// setDefaultFocusHighlightEnabled only exists from API 26, hence the version
				// check. The VideoView stays focusable but draws no default focus highlight.
				if (Build.VERSION.SDK_INT>=26) {
					zone1_imageCommon.videoView
							.setDefaultFocusHighlightEnabled(false);
				}

				// Loading runs off the main thread. It reads image_path, position and speed when
				// it starts, so a second image intent arriving first would change what this thread
				// loads.
				Thread thread1 = new Thread(new Runnable() {
					@Override
					public void run() {
						zone1_imageCommon.addImage(mContext,
								l6_zone1_layout, image_path, position, speed);
					}
				});
				thread1.start();
				break;
			case 2:
				l6_zone2_layout.removeAllViews();
				if (zone2_imageCommon != null) {
					zone2_imageCommon.cancelRunable();
					zone2_imageCommon = null;
				}
				zone2_imageCommon = new ImageCommon(mContext);
				zone2_imageCommon.videoView = new VideoView(mContext);
				zone2_imageCommon.videoView.setFocusable(true);
				zone2_imageCommon.videoView.setFocusableInTouchMode(true);
				if (Build.VERSION.SDK_INT>=26) {
					zone2_imageCommon.videoView
							.setDefaultFocusHighlightEnabled(false);
				}

				Thread thread2 = new Thread(new Runnable() {
					@Override
					public void run() {
						zone2_imageCommon.addImage(mContext,
								l6_zone2_layout, image_path, position, speed);
					}
				});
				thread2.start();
				break;
			case 3:
				l6_zone3_layout.removeAllViews();
				if (zone3_imageCommon != null) {
					zone3_imageCommon.cancelRunable();
					zone3_imageCommon = null;
				}
				zone3_imageCommon = new ImageCommon(mContext);
				zone3_imageCommon.videoView = new VideoView(mContext);
				zone3_imageCommon.videoView.setFocusable(true);
				zone3_imageCommon.videoView.setFocusableInTouchMode(true);
				if (Build.VERSION.SDK_INT>=26) {
					zone3_imageCommon.videoView
							.setDefaultFocusHighlightEnabled(false);
				}
				Thread thread3 = new Thread(new Runnable() {
					@Override
					public void run() {
						zone3_imageCommon.addImage(mContext,
								l6_zone3_layout, image_path, position, speed);
					}
				});
				thread3.start();
				break;
			// Text zones drop the old TextCommon reference without a cancel call before building a
			// new one.
			case TEXT_ZONE1_HANDLER:
				l6_zone1_layout.removeAllViews();
				if (zone1_textCommon != null) {
					zone1_textCommon = null;
				}
				zone1_textCommon = new TextCommon(mContext);
				Thread thread4 = new Thread(new Runnable() {
					@Override
					public void run() {
						// The zone's width is read on the worker thread when it runs, and passed
						// as the width for the text.
						zone1_textCommon.addText(mContext,
								l6_zone1_layout,
								l6_zone1_layout.getWidth(), textContent,
								textSize, textColor, text_backgroundColor,
								position, text_speed);
					}
				});
				thread4.start();

				break;
			case TEXT_ZONE2_HANDLER:
				l6_zone2_layout.removeAllViews();
				if (zone2_textCommon != null) {
					zone2_textCommon = null;
				}
				zone2_textCommon = new TextCommon(mContext);
				Thread thread5 = new Thread(new Runnable() {
					@Override
					public void run() {
						zone2_textCommon.addText(mContext,
								l6_zone2_layout,
								l6_zone2_layout.getWidth(), textContent,
								textSize, textColor, text_backgroundColor,
								position, text_speed);
					}
				});
				thread5.start();

				break;
			case TEXT_ZONE3_HANDLER:
				l6_zone3_layout.removeAllViews();
				if (zone3_textCommon != null) {
					zone3_textCommon = null;
				}
				zone3_textCommon = new TextCommon(mContext);
				Thread thread6 = new Thread(new Runnable() {
					@Override
					public void run() {
						zone3_textCommon.addText(mContext,
								l6_zone3_layout,
								l6_zone3_layout.getWidth(), textContent,
								textSize, textColor, text_backgroundColor,
								position, text_speed);
					}
				});
				thread6.start();

				break;
			}
		}
	};

	/**
	 * Parses every text setting from string extras, then posts the zone's text message. Colours
	 * arrive as signed decimal ARGB ints: "-1" parses to -1, which is 0xFFFFFFFF, opaque white. A
	 * missing or malformed number throws NumberFormatException before any zone is marked filled.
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

		if (getCreateLayoutActivityArea != null) {
			if (getCreateLayoutActivityArea.equals("l6_zone1_layout")) {
				l6_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE1_HANDLER);
			}
			if (getCreateLayoutActivityArea.equals("l6_zone2_layout")) {
				l6_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE2_HANDLER);
			}
			if (getCreateLayoutActivityArea.equals("l6_zone3_layout")) {
				l6_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE3_HANDLER);
			}
		} else {
			Log.i(TAG, "getCreateLayoutActivityArea = null");
		}
	}

	private void onClickListener() {
		l6_zone1_layout.setOnClickListener(this);
		l6_zone2_layout.setOnClickListener(this);
		l6_zone3_layout.setOnClickListener(this);
		mFinishButton.setOnClickListener(this);
	}

	/**
	 * The finish button opens ScheduleSetting for this layout with id layout6 and closes this
	 * screen. Zone taps record the zone's resolution and open the chooser only for an empty zone.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.finishBtn:
			Bundle bundle = new Bundle();
			bundle.putString("layout_name", CreateLayoutMainActivity.layout_name);
			bundle.putString("id", "layout6");
			Intent intent = new Intent();
			intent.setClass(CreateLayout6Activity.this, ScheduleSetting.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.l6_zone1_layout:
			// A plain tap always leaves isLongClick false, so the chooser is told this is not an
			// edit.
			if (isLongClick) {
				isLongClick = false;
			}
			// resolution is refreshed on every tap, even when the zone is already filled, because
			// the chooser reads this field as an extra.
			resolution = imageCommon.show_resolution(
					l6_zone1_layout.getWidth(), l6_zone1_layout.getHeight());
			if (!l6_zone1_layout_hasView) {
				intoViewChoose("l6_zone1_layout");
			}
			break;
		case R.id.l6_zone2_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(
					l6_zone2_layout.getWidth(), l6_zone2_layout.getHeight());
			if (!l6_zone2_layout_hasView) {
				intoViewChoose("l6_zone2_layout");
			}
			break;
		case R.id.l6_zone3_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(
					l6_zone3_layout.getWidth(), l6_zone3_layout.getHeight());
			if (!l6_zone3_layout_hasView) {
				intoViewChoose("l6_zone3_layout");
			}
			break;

		}

	}

	private void onLongClickListener() {
		l6_zone1_layout.setOnLongClickListener(this);
		l6_zone2_layout.setOnLongClickListener(this);
		l6_zone3_layout.setOnLongClickListener(this);
	}

	/**
	 * Returning true consumes the long press, so no onClick follows it. isLongClick stays true
	 * until the next plain tap and travels to the chooser as an extra.
	 */
	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.l6_zone1_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(
					l6_zone1_layout.getWidth(), l6_zone1_layout.getHeight());

			onCreateDialog("l6_zone1_layout");
			break;
		case R.id.l6_zone2_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(
					l6_zone2_layout.getWidth(), l6_zone2_layout.getHeight());

			onCreateDialog("l6_zone2_layout");
			break;
		case R.id.l6_zone3_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(
					l6_zone3_layout.getWidth(), l6_zone3_layout.getHeight());
			onCreateDialog("l6_zone3_layout");
			break;
		}
		return true;
	}

	/**
	 * Re-opens the chooser only for a zone that already holds content; a long press on an empty
	 * zone does nothing.
	 */
	public void onCreateDialog(String getCreateLayoutActivityArea) {
		if (getCreateLayoutActivityArea.equals("l6_zone1_layout")
				&& l6_zone1_layout_hasView) {
			intoViewChoose("l6_zone1_layout");

		}
		if (getCreateLayoutActivityArea.equals("l6_zone2_layout")
				&& l6_zone2_layout_hasView) {
			intoViewChoose("l6_zone2_layout");

		}
		if (getCreateLayoutActivityArea.equals("l6_zone3_layout")
				&& l6_zone3_layout_hasView) {
			intoViewChoose("l6_zone3_layout");

		}
	}

	/**
	 * Picks which chooser to open from the content already stored for the zone. The checks run in
	 * order text, image, PDF, web, and the first match wins; with none, the text chooser opens
	 * without a content flag. A fast double click is ignored, and nothing opens while another
	 * chooser is open.
	 */
	public void intoViewChoose(String getCreateLayoutActivityArea) {
		if (Util.isFastDoubleClick()) {
		} else {
			if (notHaveDialog) {
				notHaveDialog = false;
				if (outPlayDataHandler.checkTheZoneAddText(
						CreateLayoutMainActivity.layout_name,
						getCreateLayoutActivityArea)) {

					Intent intent = new Intent(
							CreateLayout6Activity.this,
							TextViewActivity.class);

					// Cuts the class's toString at the last dot, so "class
					// com.garlano.outdoor3.layout.CreateLayout6Activity" gives
					// "CreateLayout6Activity", which is only logged.
					String actviity_name = getClass().toString().substring(
							getClass().toString().lastIndexOf(".") + 1);
					Log.i("info", "actviity_name1 " + actviity_name);

					// Class.toString starts with "class ", so substring(6) leaves the full class
					// name, e.g. "com.garlano.outdoor3.layout.CreateLayout6Activity".
					intent.putExtra("getCreateLayoutActivity", getClass()
							.toString().substring(6));
					intent.putExtra("getCreateLayoutActivityArea",
							getCreateLayoutActivityArea);
					intent.putExtra("isLongClick", isLongClick);
					intent.putExtra("checkTheZoneAddText", true);
					intent.putExtra("resolution", resolution);
					// Every branch uses request code 100, which onActivityResult treats as the
					// signal that the chooser has closed.
					startActivityForResult(intent, 100);
				} else if (outPlayDataHandler.checkTheZoneAddImage(
						CreateLayoutMainActivity.layout_name,
						getCreateLayoutActivityArea)) {

					Intent intent = new Intent(
							CreateLayout6Activity.this,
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

					Intent intent = new Intent(
							CreateLayout6Activity.this,
							ParsePDFActivity.class);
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

					Intent intent = new Intent(
							CreateLayout6Activity.this,
							HTMLActivity.class);
					intent.putExtra("getCreateLayoutActivity", getClass()
							.toString().substring(6));

					intent.putExtra("getCreateLayoutActivityArea",
							getCreateLayoutActivityArea);
					intent.putExtra("isLongClick", isLongClick);
					intent.putExtra("checkTheZoneAddHtml", true);
					intent.putExtra("resolution", resolution);
					startActivityForResult(intent, 100);
				} else {

					Intent intent = new Intent(
							CreateLayout6Activity.this,
							TextViewActivity.class);
					String actviity_name = getClass().toString().substring(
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
	}

	/**
	 * Reopens the chooser gate whatever the result code. Without this reset, every later tap or
	 * long press would be ignored.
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
		// Each lifecycle callback sends MathchView's video handler its own message code before the
		// super call.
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

		// All three receivers were registered in onCreate. Unregistering one that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
		unregisterReceiver(webview_receiver);
		unregisterReceiver(dialog_cancel_receiver);

		// Image helpers are cancelled so their loops stop once the activity is gone.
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
		// The back press is handled on key down and shown as a confirm dialog. Returning true
		// reports the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	boolean flag = false;

	/**
	 * Builds the leave confirmation. The cancel text is on the positive slot and the confirm text
	 * on the negative slot. Confirming deletes every table for this layout and the cache table,
	 * sends message 1 to both MathchView handlers and closes the screen.
	 */
	private boolean dialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				CreateLayout6Activity.this);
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
		// Looks up the two platform dialog button ids by name after show(), because the buttons
		// exist only once the dialog is shown. Both get the dialog_button colour.
		int negativeViewId = d.getContext().getResources()
				.getIdentifier("android:id/button1", null, null);
		Button negativeButton = (Button) d.findViewById(negativeViewId);
		negativeButton.setTextColor(getResources().getColor(R.color.dialog_button));
		int positiveViewId = d.getContext().getResources()
				.getIdentifier("android:id/button2", null, null);
		Button positiveButton = (Button) d.findViewById(positiveViewId);
		positiveButton.setTextColor(getResources().getColor(R.color.dialog_button));
		return flag;
	}

	@Override
	public void onBackPressed() {
		// Sends video handler message 1 after the default back handling has already begun
		// finishing the activity.
		super.onBackPressed();
		MathchView.videoHandler.sendEmptyMessage(1);
	}

}
