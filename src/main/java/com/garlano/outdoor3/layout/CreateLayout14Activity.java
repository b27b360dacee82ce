/*
 * Screen for building a layout split into three zones, where the user picks content for each zone
 * and sees it drawn in place. Touches on a zone open a chooser activity, chosen by which kind of
 * content the store already holds for that zone. The choosers report back through app-local
 * broadcasts, whose receivers clear the zone and add the new HTML, video, PDF, weather, image or
 * text view. The per-zone hasView flags and the notHaveDialog latch are shared by the click
 * handlers, receivers and onActivityResult. Image and text zones are filled by posting a message
 * to myHandler, which then starts a worker thread.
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
 * Receivers registered in onCreate are unregistered in onDestroy, so each added registration needs
 * a matching unregister there.
 */
public class CreateLayout14Activity extends Activity implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * These values equal the case labels 9, 10 and 11 in myHandler, which addTextComponent posts
	 * as literals.
	 */
	private static final int TEXT_ZONE1_HANDLER = 9;
	private static final int TEXT_ZONE2_HANDLER = 10;
	private static final int TEXT_ZONE3_HANDLER = 11;
	private static String TAG = "CreateLayout14Activity";
	private String layoutName;
	private String getCreateLayoutActivityArea;

	private Context mContext;
	private Button mFinishButton;
	private LinearLayout linear1, linear2;
	/**
	 * Set by a long press and sent to the chooser as the isLongClick extra; a plain click sets it
	 * back to false before opening a chooser.
	 */
	private boolean isLongClick = false;
	private int backgroundColor = Color.parseColor("#6495ED");
	OutPlayDataHandle outPlayDataHandler;
	private String viewActivity;
	ImageCommon imageCommon;
	/**
	 * True while the matching zone shows content; a short click opens the chooser only when false,
	 * and a long press only when true.
	 */
	private boolean l14_zone1_layout_hasView;
	private boolean l14_zone2_layout_hasView;
	private boolean l14_zone3_layout_hasView;
	
	/**
	 * Latch that lets intoViewChoose start a single chooser at a time; it is cleared there and set
	 * again when result 100 arrives.
	 */
	private boolean notHaveDialog = true;
	String resolution;
	/**
	 * Image settings copied from the last image_action broadcast; myHandler reads them when its
	 * message runs, so they must still hold that zone's values then.
	 */
	private String[] image_path;
	int position;
	int speed;
	String imageLinkStr;
	/**
	 * Created on the weather path and dismissed by the get_weatherdata broadcast.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Single receiver for the content-ready actions; the zone name and view type are read from the
	 * extras first, and each action branch below uses them.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Overwrites the shared field, so addView, addImageComponent and addTextComponent all
			// act on the zone named in this broadcast.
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
				// Weather needs a live network: with one, the view is added; without one, the
				// stored weather data for this layout is removed and a notice is shown.
				ConnectivityManager cwjManager=(ConnectivityManager) CreateLayout14Activity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo info = cwjManager.getActiveNetworkInfo();
		        if (info != null && info.isAvailable()) {
					// When the no_city extra is true, only a notice is shown and the zone is left
					// as it is.
					Boolean no_city = intent.getBooleanExtra("no_city", false);
					if (no_city) {
						AlertDialog.Builder builder = new AlertDialog.Builder(CreateLayout14Activity.this);
						builder.setMessage(getString(R.string.no_city));
						builder.setPositiveButton(
								getString(R.string.sure),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int arg1) {
										dialog.dismiss();
									}
								});
						builder.create();
						builder.show();
					} else {
						// The dialog is modal and not cancelable, so the screen stays blocked
						// until a get_weatherdata broadcast dismisses it.
						progressDialog = ProgressDialog.show(CreateLayout14Activity.this,
								getString(R.string.loading), getString(R.string.plzwait), true,
								false);
						editViewFunction(getCreateLayoutActivityArea);
						addView(viewActivity);
						// Weather zones get a white background in place of the default one set by
						// editViewFunction.
						if (getCreateLayoutActivityArea.equals("l14_zone1_layout")) {
							l14_zone1_layout.setBackgroundColor(Color.WHITE);
						}
						if (getCreateLayoutActivityArea.equals("l14_zone2_layout")) {
							l14_zone2_layout.setBackgroundColor(Color.WHITE);
						}
						if (getCreateLayoutActivityArea.equals("l14_zone3_layout")) {
							l14_zone3_layout.setBackgroundColor(Color.WHITE);
						}
					}
		        }else {
		        	// Undoes the stored weather entry: drops the cached weather, deletes this
		        	// layout's weather view row and decrements its has_weatherview count.
		        	OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(CreateLayout14Activity.this);
		        	outPlayDataHandler.delete_weathe_in_cache_table();
		        	outPlayDataHandler.delete_weatherview_table(CreateLayoutMainActivity.layout_name);
		        	outPlayDataHandler.update_decrease_index_table(CreateLayoutMainActivity.layout_name, "has_weatherview");
		        	
		        	AlertDialog.Builder builder = new AlertDialog.Builder(CreateLayout14Activity.this);
					builder.setMessage(getString(R.string.not_online));
					builder.setPositiveButton(
							getString(R.string.sure),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int arg1) {
									dialog.dismiss();
								}
							});
					builder.create();
					builder.show();
		        }
			}

			// Image and text content is not built here; the parsed settings go to myHandler, which
			// fills the zone.
			if ("image_action".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addImageComponent(intent);
			}
			if ("pdf_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}

			// Unlike the other branches, text does not call editViewFunction first; myHandler
			// clears the zone itself.
			if ("text_action".equals(intent.getAction())) {
				addTextComponent(intent);
			}
			// Ends the loading dialog opened on the weather path.
			if ("get_weatherdata".equals(intent.getAction())) {
				progressDialog.dismiss();
			}
			if ("pdf_null".equals(intent.getAction())) {
				// Handles a PDF that cannot be shown: its stored row for the zone in ActivityArea
				// is deleted, a notice is shown and the zone is emptied. Any exception, such as a
				// missing ActivityArea extra, is caught and ignored.
				try {
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
					CacheStruct cacheStruct = new CacheStruct();
					cacheStruct.layout_name = layoutName;
					cacheStruct.zone_id = intent.getStringExtra("ActivityArea");
					outPlayDataHandler.delete_added_data(cacheStruct);
					Toast.makeText(CreateLayout14Activity.this,getString(R.string.not_support), Toast.LENGTH_LONG).show();
					if (intent.getStringExtra("ActivityArea").equals("l14_zone1_layout")) {
						l14_zone1_layout.removeAllViews();
						l14_zone1_layout_hasView = false;
					}
					if (intent.getStringExtra("ActivityArea").equals("l14_zone2_layout")) {
						l14_zone2_layout.removeAllViews();
						l14_zone2_layout_hasView = false;
					}
					if (intent.getStringExtra("ActivityArea").equals("l14_zone3_layout")) {
						l14_zone3_layout.removeAllViews();
						l14_zone3_layout_hasView = false;
					}
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Long presses inside WebView or PDF content reach the activity as broadcasts carrying
	 * layout_id, and go to the same handler as a long press on a zone.
	 */
	private BroadcastReceiver webview_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			getCreateLayoutActivityArea = intent
					.getStringExtra("layout_id");
			if ("webview_longclick".equals(intent.getAction())) {
				onCreateDialog(getCreateLayoutActivityArea);
			}
			if ("pdf_longclick".equals(intent.getAction())) {
				onCreateDialog(getCreateLayoutActivityArea);
			}
		}
	};
	
	/**
	 * Resets a zone so new content can be added: its views are removed, HTML playback is notified
	 * when the store says the zone held HTML, a stop_service broadcast is sent, the default
	 * background comes back and hasView is cleared. An unknown zone name does nothing; a null name
	 * throws, since equals is called on it.
	 */
	public void editViewFunction(String getCreateLayoutActivityArea) {
		if (getCreateLayoutActivityArea.equals("l14_zone1_layout")) {
			l14_zone1_layout.removeAllViews();

			// The HTML check must come after removeAllViews but before the content row changes,
			// since it reads the zone's current entry for layoutName.
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l14_zone1_layout")) {
				MathchView.htmlHandler.sendEmptyMessage(1);
			}

			// Sent on every reset, whatever content the zone held.
			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			CreateLayout14Activity.this.sendBroadcast(intent1);

			l14_zone1_layout.setBackgroundColor(backgroundColor);
			l14_zone1_layout_hasView = false;
		}
		if (getCreateLayoutActivityArea.equals("l14_zone2_layout")) {
			l14_zone2_layout.removeAllViews();

			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l14_zone2_layout")) {
				MathchView.htmlHandler.sendEmptyMessage(1);
			}

			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			CreateLayout14Activity.this.sendBroadcast(intent1);

			l14_zone2_layout.setBackgroundColor(backgroundColor);
			l14_zone2_layout_hasView = false;
		}
		if (getCreateLayoutActivityArea.equals("l14_zone3_layout")) {
			l14_zone3_layout.removeAllViews();

			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l14_zone3_layout")) {
				MathchView.htmlHandler.sendEmptyMessage(1);
			}

			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			CreateLayout14Activity.this.sendBroadcast(intent1);

			l14_zone3_layout.setBackgroundColor(backgroundColor);
			l14_zone3_layout_hasView = false;
		}
	}

	/**
	 * A chooser closed without a choice broadcasts the zone id, and that zone's hasView flag is
	 * cleared so a short click opens the chooser again.
	 */
	private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("viewActivityDialogCancel".equals(intent.getAction())) {
				dialog_cancel_zoneID = intent.getStringExtra("zone_id");
				if (dialog_cancel_zoneID.equals("l14_zone1_layout")) {
					l14_zone1_layout_hasView = false;
				}
				if (dialog_cancel_zoneID.equals("l14_zone2_layout")) {
					l14_zone2_layout_hasView = false;
				}
				if (dialog_cancel_zoneID.equals("l14_zone3_layout")) {
					l14_zone3_layout_hasView = false;
				}
			}
		}
	};
	private String dialog_cancel_zoneID;

	/**
	 * Zone containers, bound in findViews; each gets a fixed width-to-height ratio there.
	 */
	private ScalableLayout l14_zone1_layout;
	private ScalableLayout l14_zone2_layout;
	private ScalableLayout l14_zone3_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout14);
		// The layout name passed by the caller is used for deletions here, while view building and
		// chooser checks use CreateLayoutMainActivity.layout_name.
		layoutName = getIntent().getStringExtra(Util.layoutNameKey);
		Log.i(TAG, "layoutName =" + layoutName);
		mContext = this;
		imageCommon = new ImageCommon(mContext);
		imageCommon.videoView = new VideoView(mContext);
		outPlayDataHandler = new OutPlayDataHandle(mContext);

		findViews();
		onClickListener();
		onLongClickListener();
		// All eight actions share one receiver, which tells them apart by intent action.
		IntentFilter receiverFilter = new IntentFilter();
		receiverFilter.addAction("html_receiver");
		receiverFilter.addAction("videoview_receiver");
		receiverFilter.addAction("weather_receiver");
		receiverFilter.addAction("image_action");
		receiverFilter.addAction("pdf_receiver");
		receiverFilter.addAction("text_action");
		receiverFilter.addAction("get_weatherdata");
		receiverFilter.addAction("pdf_null");
		registerAppReceiver(receiver, receiverFilter);

		IntentFilter webviewFilter = new IntentFilter();
		webviewFilter.addAction("webview_longclick");
		webviewFilter.addAction("pdf_longclick");
		registerAppReceiver(webview_receiver, webviewFilter);
		
		IntentFilter dialogCancelFilter = new IntentFilter();
		dialogCancelFilter.addAction("viewActivityDialogCancel");
		registerAppReceiver(dialog_cancel_receiver, dialogCancelFilter);
		
		// When the screen is opened with a zone and view type already chosen, that view is built
		// and centred in its zone right away.
		getCreateLayoutActivityArea = getIntent().getStringExtra(
				"getCreateLayoutActivityArea");
		viewActivity = getIntent().getStringExtra("view_activity");

		if (getCreateLayoutActivityArea != null) {
			View view = new MathchView().mathchView(getApplicationContext(),
					viewActivity, CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea);

			if (getCreateLayoutActivityArea.equals("l14_zone1_layout")) {
				l14_zone1_layout.addView(view);
				l14_zone1_layout.moveChildViewCenter(view);
			}
			if (getCreateLayoutActivityArea.equals("l14_zone2_layout")) {
				l14_zone2_layout.addView(view);
				l14_zone2_layout.moveChildViewCenter(view);
			}
			if (getCreateLayoutActivityArea.equals("l14_zone3_layout")) {
				l14_zone3_layout.addView(view);
				l14_zone3_layout.moveChildViewCenter(view);
			}
		}
	}

	/**
	 * From Android 13 on, registration must state whether other apps may send to the receiver;
	 * RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. Older versions use the
	 * two-argument form.
	 */
	private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
	}

	/* 初始化Layout 设置大小 xy的比例 初始化linear的weight */
	private void findViews() {
		// Must run before onClickListener and onLongClickListener, which attach listeners to these
		// views.
		l14_zone1_layout = (ScalableLayout) findViewById(R.id.l14_zone1_layout);
		l14_zone2_layout = (ScalableLayout) findViewById(R.id.l14_zone2_layout);
		l14_zone3_layout = (ScalableLayout) findViewById(R.id.l14_zone3_layout);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);

		/* 设置各区域宽和高的比例 */
		l14_zone1_layout.setScaleSize(96, 13);
		// Ratios as passed: zone1 96:13 is a wide strip, zone2 16:9 and zone3 9:16.
		l14_zone2_layout.setScaleSize(16, 9);
		l14_zone3_layout.setScaleSize(9, 16);
		Configuration cf = getResources().getConfiguration();
		// With height 0 the two rows share the height by weight: in landscape 13:41 gives the top
		// row 13/54, about 24%; in portrait 2:3 gives it 40%. The lower row also gets a 3-pixel
		// top margin.
		if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params1.weight = 13;
			linear1.setLayoutParams(params1);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params2.weight = 41;
			params2.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(params2);
		}
		if (cf.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params1.weight = 2;
			linear1.setLayoutParams(params1);

			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params2.weight = 3;
			params2.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(params2);
		}
		mFinishButton = (Button) findViewById(R.id.finishBtn);
	}

	/**
	 * Applies the same weights as findViews; it runs only when the activity handles orientation
	 * changes itself, otherwise the activity is recreated and findViews applies them.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params1.weight = 13;
			linear1.setLayoutParams(params1);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params2.weight = 41;
			params2.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(params2);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params1.weight = 2;
			linear1.setLayoutParams(params1);

			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params2.weight = 3;
			params2.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(params2);
		}

	}

	/* add html view and video view */
	public void addView(String viewActivity) {
		// With no zone selected nothing is added. Each matching zone gets the built view centred,
		// and hasView is set so a later short click is ignored.
		if (getCreateLayoutActivityArea != null) {
			View view = new MathchView().mathchView(getApplicationContext(),
					viewActivity, CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea);
			Log.i("info", "addView ");
			if (getCreateLayoutActivityArea.equals("l14_zone1_layout")) {
				l14_zone1_layout.addView(view);
				l14_zone1_layout.moveChildViewCenter(view);

				/* isWebview */
				if (viewActivity.equals("HTMLActivity") && TabMain.server) {
					// For HTML while TabMain.server is true, a second NormalView view is stacked
					// in the same zone after the page view, without centring.
					View view1 = new MathchView().mathchView(mContext,
							"NormalView", CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea);
					l14_zone1_layout.addView(view1);
				}
				l14_zone1_layout_hasView = true;
			}
			if (getCreateLayoutActivityArea.equals("l14_zone2_layout")) {
				l14_zone2_layout.addView(view);
				l14_zone2_layout.moveChildViewCenter(view);

				/* isWebview */
				if (viewActivity.equals("HTMLActivity") && TabMain.server) {
					View view1 = new MathchView().mathchView(mContext,
							"NormalView", CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea);
					l14_zone2_layout.addView(view1);
				}
				l14_zone2_layout_hasView = true;
			}
			if (getCreateLayoutActivityArea.equals("l14_zone3_layout")) {
				l14_zone3_layout.addView(view);
				l14_zone3_layout.moveChildViewCenter(view);
				
				/* isWebview */
				if (viewActivity.equals("HTMLActivity") && TabMain.server) {
					View view1 = new MathchView().mathchView(mContext,
							"NormalView", CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea);
					l14_zone3_layout.addView(view1);
				}
				l14_zone3_layout_hasView = true;
			}
		}
	}

	/* isImageView */
	public void addImageComponent(Intent intent) {
		// Integer.parseInt throws on a missing or non-numeric position or speed, so the broadcast
		// must carry both as digit strings.
		image_path = intent.getExtras().getStringArray("image_path");
		position = Integer.parseInt(intent.getStringExtra("position"));
		speed = Integer.parseInt(intent.getStringExtra("speed"));
		imageLinkStr = intent.getStringExtra("image_link");
		for (int i = 0; i < image_path.length; i++) {
		}

		// Messages 1, 2 and 3 select the zone in myHandler; hasView is set before the message
		// runs, so the zone counts as filled at once.
		if (getCreateLayoutActivityArea != null) {
			if (getCreateLayoutActivityArea.equals("l14_zone1_layout")) {
				l14_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(1);

			}
			if (getCreateLayoutActivityArea.equals("l14_zone2_layout")) {
				l14_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(2);

			}
			if (getCreateLayoutActivityArea.equals("l14_zone3_layout")) {
				l14_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(3);

			}
		}
	}

	/**
	 * Built while the activity is constructed, so it uses the main thread's looper and
	 * handleMessage runs on the UI thread; only the addImage and addText calls run on worker
	 * threads.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The zone is emptied and any earlier ImageCommon has its runnable cancelled
				// before a new one is made, so one image sequence at a time plays in the zone.
				l14_zone1_layout.removeAllViews();
				if (zone1_imageCommon != null) {
					zone1_imageCommon.cancelRunable();
					zone1_imageCommon = null;
				}
				zone1_imageCommon = new ImageCommon(mContext);
				zone1_imageCommon.videoView = new VideoView(mContext);
				zone1_imageCommon.videoView.setFocusable(true);
				zone1_imageCommon.videoView.setFocusableInTouchMode(true);
				// setDefaultFocusHighlightEnabled exists only from Android 8.0 (API 26), hence the
				// version check.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
					zone1_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
				}
				// The worker receives the shared image_path, position and speed fields, read when
				// this message runs.
				Thread thread1 = new Thread(new Runnable() {
					@Override
					public void run() {
						zone1_imageCommon.addImage(mContext, l14_zone1_layout, image_path,
								position, speed);
					}
				});
				thread1.start();
				break;
			case 2:
				l14_zone2_layout.removeAllViews();
				if (zone2_imageCommon != null) {
					zone2_imageCommon.cancelRunable();
					zone2_imageCommon = null;
				}
				zone2_imageCommon = new ImageCommon(mContext);
				zone2_imageCommon.videoView = new VideoView(mContext);
				zone2_imageCommon.videoView.setFocusable(true);
				zone2_imageCommon.videoView.setFocusableInTouchMode(true);

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
					zone2_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
				}
				Thread thread2 = new Thread(new Runnable() {
					@Override
					public void run() {
						zone2_imageCommon.addImage(mContext, l14_zone2_layout, image_path,
								position, speed);
					}
				});
				thread2.start();
				break;
			case 3:
				l14_zone3_layout.removeAllViews();
				if (zone3_imageCommon != null) {
					zone3_imageCommon.cancelRunable();
					zone3_imageCommon = null;
				}
				zone3_imageCommon = new ImageCommon(mContext);
				zone3_imageCommon.videoView = new VideoView(mContext);
				zone3_imageCommon.videoView.setFocusable(true);
				zone3_imageCommon.videoView.setFocusableInTouchMode(true);

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
					zone3_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
				}
				Thread thread3 = new Thread(new Runnable() {
					@Override
					public void run() {
						zone3_imageCommon.addImage(mContext, l14_zone3_layout, image_path,
								position, speed);
					}
				});
				thread3.start();
				break;
			// Text cases 9 to 11 follow the same pattern: the zone is cleared, a new TextCommon is
			// made, and a worker gets the zone width as measured at this moment with the shared
			// text settings.
			case 9:
				l14_zone1_layout.removeAllViews();
				if (zone1_textCommon != null) {
					zone1_textCommon = null;
				}
				zone1_textCommon = new TextCommon(mContext);
				Thread thread4 = new Thread(new Runnable() {
					@Override
					public void run() {
						zone1_textCommon.addText(mContext,
								l14_zone1_layout, l14_zone1_layout.getWidth(),
								textContent, textSize, textColor,
								text_backgroundColor, position, text_speed);
					}
				});
				thread4.start();
				break;
			case 10:
				l14_zone2_layout.removeAllViews();
				if (zone2_textCommon != null) {
					zone2_textCommon = null;
				}
				zone2_textCommon = new TextCommon(mContext);
				Thread thread5 = new Thread(new Runnable() {
					@Override
					public void run() {
						zone2_textCommon.addText(mContext,
								l14_zone2_layout, l14_zone2_layout.getWidth(),
								textContent, textSize, textColor,
								text_backgroundColor, position, text_speed);
					}
				});
				thread5.start();
				break;
			case 11:
				l14_zone3_layout.removeAllViews();
				if (zone3_textCommon != null) {
					zone3_textCommon = null;
				}
				zone3_textCommon = new TextCommon(mContext);
				Thread thread6 = new Thread(new Runnable() {
					@Override
					public void run() {
						zone3_textCommon.addText(mContext,
								l14_zone3_layout, l14_zone3_layout.getWidth(),
								textContent, textSize, textColor,
								text_backgroundColor, position, text_speed);
					}
				});
				thread6.start();
				break;
			}
		}
	};

	/* isTextView */
	private int textColor;
	private int textSize;
	float text_speed;
	private int text_backgroundColor;
	private String textContent;
	/**
	 * Per-zone helpers, replaced each time the zone gets new content; only the image ones are
	 * cancelled on replacement and in onDestroy.
	 */
	private TextCommon zone1_textCommon;
	private TextCommon zone2_textCommon;
	private TextCommon zone3_textCommon;
	ImageCommon zone1_imageCommon;
	ImageCommon zone2_imageCommon;
	ImageCommon zone3_imageCommon;

	/**
	 * Parses the text settings from string extras into shared fields, then posts the text message
	 * for the current zone. position and speed use Integer.parseInt and Float.parseFloat, which
	 * throw on missing or malformed values; "2.5" parses as a speed of 2.5.
	 */
	private void addTextComponent(Intent intent) {
		// position is shared with the image path, so the latest text or image broadcast sets it
		// for both.
		position = Integer.parseInt(intent.getStringExtra("position"));
		text_speed = Float.parseFloat(intent.getStringExtra("speed"));
		textContent = intent.getStringExtra("text_content");
		textSize = Integer.parseInt(intent.getStringExtra("text_size"));
		textColor = Integer.parseInt(intent.getStringExtra("text_color"));
		text_backgroundColor = Integer.parseInt(intent
				.getStringExtra("text_backgroundColor"));

		// A null zone only logs; no view changes.
		if (getCreateLayoutActivityArea != null) {
			if (getCreateLayoutActivityArea.equals("l14_zone1_layout")) {
				l14_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(9);

			}
			if (getCreateLayoutActivityArea.equals("l14_zone2_layout")) {
				l14_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(10);

			}
			if (getCreateLayoutActivityArea.equals("l14_zone3_layout")) {
				l14_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(11);

			}
		} else {
			Log.i(TAG, "getCreateLayoutActivityArea = null");
		}
	}

	private void onClickListener() {
		l14_zone1_layout.setOnClickListener(this);
		l14_zone2_layout.setOnClickListener(this);
		l14_zone3_layout.setOnClickListener(this);
		mFinishButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Zone IDs and the finish button share one click handler, chosen by view id.
		int id = v.getId();

		switch (id) {
		// Finishing passes the layout name and the fixed id layout14 on to the schedule screen,
		// then closes this one.
		case R.id.finishBtn:
			Bundle mBundle = new Bundle();
			mBundle.putString("layout_name",
					CreateLayoutMainActivity.layout_name);
			mBundle.putString("id", "layout14");
			Intent mIntent = new Intent();
			mIntent.setClass(this, ScheduleSetting.class);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			finish();
			break;
		case R.id.l14_zone1_layout:
			// A plain click always ends with isLongClick false, so the chooser opens in
			// non-long-press mode.
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(l14_zone1_layout.getWidth(),
					l14_zone1_layout.getHeight());
			// The resolution string is computed from the zone's current pixel size before any
			// chooser opens, since intoViewChoose passes it on.
			if (!l14_zone1_layout_hasView) {
				intoViewChoose("l14_zone1_layout");
			}
			break;
		case R.id.l14_zone2_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(l14_zone2_layout.getWidth(),
					l14_zone2_layout.getHeight());
			if (!l14_zone2_layout_hasView) {
				intoViewChoose("l14_zone2_layout");
			}
			break;
		case R.id.l14_zone3_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(l14_zone3_layout.getWidth(),
					l14_zone3_layout.getHeight());
			if (!l14_zone3_layout_hasView) {
				intoViewChoose("l14_zone3_layout");
			}
			break;
		}
	}

	private void onLongClickListener() {
		l14_zone1_layout.setOnLongClickListener(this);
		l14_zone2_layout.setOnLongClickListener(this);
		l14_zone3_layout.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();

		// Long presses only edit zones that already show content; onCreateDialog checks the flag.
		switch (id) {
		case R.id.l14_zone1_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(l14_zone1_layout.getWidth(),
					l14_zone1_layout.getHeight());
			onCreateDialog("l14_zone1_layout");
			break;
		case R.id.l14_zone2_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(l14_zone2_layout.getWidth(),
					l14_zone2_layout.getHeight());
			onCreateDialog("l14_zone2_layout");
			break;
		case R.id.l14_zone3_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(l14_zone3_layout.getWidth(),
					l14_zone3_layout.getHeight());
			onCreateDialog("l14_zone3_layout");
			break;
		}
		// Returning true consumes the long press, so onClick does not also fire for it.
		return true;
	}

	/* 选择内容对话框 */
	public void onCreateDialog(String getCreateLayoutActivityArea) {
		// Opens the chooser only for a zone whose hasView flag is true; an empty zone or unknown
		// name does nothing.
		if (getCreateLayoutActivityArea.equals("l14_zone1_layout")) {
			if (l14_zone1_layout_hasView)
				intoViewChoose("l14_zone1_layout");
		}
		if (getCreateLayoutActivityArea.equals("l14_zone2_layout")) {
			if (l14_zone2_layout_hasView)
				intoViewChoose("l14_zone2_layout");
		}
		if (getCreateLayoutActivityArea.equals("l14_zone3_layout")) {
			if (l14_zone3_layout_hasView)
				intoViewChoose("l14_zone3_layout");
		}
	}

	/**
	 * Chooses the chooser activity from what the store already holds for the zone, tested in order
	 * text, image, PDF, HTML; with none of those it opens the text chooser. Each start uses
	 * request code 100, which onActivityResult uses to reopen the latch.
	 */
	public void intoViewChoose(String getCreateLayoutActivityArea) {
		// Both a fast repeat tap and an open chooser block a new one; the latch is cleared before
		// any branch runs.
		if (!Util.isFastDoubleClick() && notHaveDialog) {
			notHaveDialog = false;
			if (outPlayDataHandler.checkTheZoneAddText(
					CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea)) {
				Intent intent = new Intent(this, TextViewActivity.class);
				// Class.toString() yields "class
				// com.garlano.outdoor3.layout.CreateLayout14Activity"; taking after the last dot
				// gives "CreateLayout14Activity", used only in the log.
				String actviity_name = getClass().toString().substring(
						getClass().toString().lastIndexOf(".") + 1);
				Log.i("info", "actviity_name1 " + actviity_name);
				// substring(6) drops the "class " prefix, leaving the fully qualified class name
				// as the extra.
				intent.putExtra("getCreateLayoutActivity",
						getClass().toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea",
						getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddText", true);
				intent.putExtra("resolution", resolution);
				if (getCreateLayoutActivityArea.equals("l14_zone1_layout")) {
					// Zone1 is limited to text content, in both text branches.
					intent.putExtra("isOnlyText", true);
				}
				startActivityForResult(intent, 100);

			} else if (outPlayDataHandler.checkTheZoneAddImage(
					CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea)) {
				Intent intent = new Intent(this, ImageAndVideoViewActivity.class);
				intent.putExtra("getCreateLayoutActivity",
						getClass().toString().substring(6));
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
				intent.putExtra("getCreateLayoutActivity",
						getClass().toString().substring(6));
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
				intent.putExtra("getCreateLayoutActivity",
						getClass().toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea",
						getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddHtml", true);
				intent.putExtra("resolution", resolution);
				startActivityForResult(intent, 100);

			} else {
				Intent intent = new Intent(this, TextViewActivity.class);
				intent.putExtra("getCreateLayoutActivity",
						getClass().toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea",
						getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("resolution", resolution);
				if (getCreateLayoutActivityArea.equals("l14_zone1_layout")) {
					intent.putExtra("isOnlyText", true);
				}
				startActivityForResult(intent, 100);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// Any result for request 100, with or without data, lets the next chooser open.
			notHaveDialog = true;
			break;
		}
	}

	@Override
	protected void onResume() {
		// The what codes sent to MathchView's video and HTML handlers are set by that class; this
		// screen only forwards its lifecycle events.
		Message msg_resume = new Message();
		msg_resume.what = 2;
		MathchView.videoHandler.sendMessage(msg_resume);
		super.onResume();
	}

	@Override
	protected void onPause() {
		Message msg_pause = new Message();
		msg_pause.what = 4;
		MathchView.videoHandler.sendMessage(msg_pause);
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// Video and HTML handlers are notified before the receivers are removed and the image
		// runnables cancelled.
		Message msg_destory_video = new Message();
		msg_destory_video.what = 3;
		MathchView.videoHandler.sendMessage(msg_destory_video);

		Message msg_destory_html = new Message();
		msg_destory_html.what = 2;
		MathchView.htmlHandler.sendMessage(msg_destory_html);

		// All three receivers from onCreate are removed here; a receiver removed twice makes
		// unregisterReceiver throw.
		unregisterReceiver(receiver);
		unregisterReceiver(webview_receiver);
		unregisterReceiver(dialog_cancel_receiver);

		// Cancelled so no image runnable keeps running for a zone after the activity is gone.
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

	/**
	 * super runs first and finishes the activity; the video handler message follows.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		Message msg_back = new Message();
		msg_back.what = 1;
		MathchView.videoHandler.sendMessage(msg_back);
	}

	boolean flag = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key on press shows the confirm dialog; returning true keeps the default back
		// handling from running for that press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks before leaving: the cancel-labelled positive button only clears flag, while the
	 * sure-labelled negative button deletes all stored data for layoutName and the cache, notifies
	 * the video and HTML handlers, and finishes. The buttons run after show returns, so the
	 * returned flag is its value before any choice.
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
				outPlayDataHandler.delete_all_table(layoutName);
				outPlayDataHandler.delete_cache_table();
				Message msg_back = new Message();
				msg_back.what = 1;
				MathchView.videoHandler.sendMessage(msg_back);
				Message msg_back1 = new Message();
				msg_back1.what = 1;
				MathchView.htmlHandler.sendMessage(msg_back1);
				flag = true;
				finish();
			}
		});
		dialog.create();
		Dialog alertDialog = dialog.show();

		// android:id/button1 and button2 are the framework ids of the positive and negative
		// buttons; they exist only after show, so the colors are set afterwards.
		int id1 = alertDialog.getContext().getResources().getIdentifier(
				"android:id/button1", null, null);
		Button bt1 = (Button) alertDialog.findViewById(id1);
		bt1.setTextColor(getResources().getColor(R.color.dialog_button));
		int id2 = alertDialog.getContext().getResources().getIdentifier(
				"android:id/button2", null, null);
		Button bt2 = (Button) alertDialog.findViewById(id2);
		bt2.setTextColor(getResources().getColor(R.color.dialog_button));
		return flag;
	}
}
