/*
 * Implements an editor screen for a layout with three preview zones, in which each zone is filled
 * with web, video, weather, image, PDF or text content. A tap or long press on a zone opens the
 * matching chooser activity through intoViewChoose, and the chooser's result comes back as a local
 * broadcast. The receivers clear the zone with editViewFunction and rebuild it, either directly
 * through addView or by posting a message to myHandler, which starts a worker thread for image
 * slideshows and scrolling text. Per-zone hasView flags decide whether a tap opens a chooser, and
 * notHaveDialog keeps a second chooser from opening until onActivityResult returns.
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

public class CreateLayout15Activity extends Activity implements View.OnClickListener, View.OnLongClickListener {
	
	private static String TAG = "CreateLayout15Activity";

	private Context mContext;
	
	/**
	 * Shown in the weather branch when data is available, and dismissed only when a later
	 * "get_weatherdata" broadcast arrives.
	 */
	private ProgressDialog progressDialog;
	
	private LinearLayout linear1 , linear2;
	/**
	 * The three preview zones, found in findViews; every zone-specific branch below compares an
	 * area string against these ids.
	 */
	private ScalableLayout l15_zone1_layout, l15_zone2_layout, l15_zone3_layout;

	private Button mFinishButton ;

	/**
	 * Set by onLongClick and cleared by onClick; the current value is forwarded to the chooser as
	 * the "isLongClick" extra.
	 */
	private boolean isLongClick = false;
	/**
	 * Read from the launching intent in onCreate; used for the database queries in
	 * editViewFunction, pdf_null handling and the back-key deletion, while other queries use
	 * CreateLayoutMainActivity.layout_name.
	 */
	private String layoutName;

	/** view_activity id */
	private String getCreateLayoutActivityArea, viewActivity;
	/**
	 * True while a zone holds content: a plain tap opens a chooser only when false, and a long
	 * press only when true.
	 */
	private boolean l15_zone1_layout_hasView, l15_zone2_layout_hasView, l15_zone3_layout_hasView;

	//     各頻道 背景色
	private int backgroundColor = Color.parseColor("#6495ED");


	/**
	 * Cleared when a chooser is started and set again when request code 100 returns, so at most
	 * one chooser is open at a time.
	 */
	private boolean notHaveDialog = true;
	/**
	 * Handles the content-ready broadcasts registered in onCreate; every action that targets a
	 * zone clears it and then rebuilds it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both fields are overwritten by every broadcast, including text_action and
			// image_action, whose handlers read the zone from getCreateLayoutActivityArea rather
			// than from the intent.
			getCreateLayoutActivityArea = intent.getStringExtra("getCreateLayoutActivityArea");
			viewActivity = intent.getStringExtra("view_activity");
			if ("html_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);//根據對應的view值 改變 背景顏色
				addView(viewActivity);
			}

			/** 接收影片的廣播 start */
			if ("videoview_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);//根據對應的view值 改變 背景顏色
				addView(viewActivity);
			}

			/** 接收天氣廣播 start */
			if ("weather_receiver".equals(intent.getAction())) {
				// Weather content is added only when an active, available network exists;
				// otherwise the weather rows stored for this layout are removed.
				ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cwjManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {//網路有開
					Boolean no_city = intent.getBooleanExtra("no_city", false);
					if (no_city) {// 抓不到資料
						AlertDialog.Builder build = new AlertDialog.Builder(CreateLayout15Activity.this);
						build.setMessage(getString(R.string.no_city));
						build.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								return;
							}
						});
						build.create();
						build.show();
					}else{// 能抓到資料
						// The dialog is not cancelable (the last argument is false) and stays
						// until "get_weatherdata" dismisses it.
						progressDialog = ProgressDialog.show(CreateLayout15Activity.this, getString(R.string.loading), getString(R.string.plzwait), true, false);
						editViewFunction(getCreateLayoutActivityArea);//根據對應的view值 改變 背景顏色
						addView(viewActivity);
						// Runs after editViewFunction, so the white background replaces the
						// default zone colour that it set.
						if (getCreateLayoutActivityArea.equals("l15_zone1_layout")) {
							l15_zone1_layout.setBackgroundColor(Color.WHITE);//若有新增天氣
						}
						if (getCreateLayoutActivityArea.equals("l15_zone2_layout")) {
							l15_zone2_layout.setBackgroundColor(Color.WHITE);//若有新增天氣
						}
						if (getCreateLayoutActivityArea.equals("l15_zone3_layout")) {
							l15_zone3_layout.setBackgroundColor(Color.WHITE);//若有新增天氣
						}
					}
				}
				else{// 沒網路 則刪除天氣資料
					// Deletes the weather cache rows and the weather view rows for the layout,
					// then decrements its has_weatherview counter, so the stored layout no longer
					// lists a weather component.
					OutPlayDataHandle outPlayDataHandle = new OutPlayDataHandle(CreateLayout15Activity.this);
					/* 删除 weahter view 表 , layout_table has_weatherview 的值减一 , 删除 cache 表内的资料 */
					outPlayDataHandle.delete_weathe_in_cache_table();
					outPlayDataHandle.delete_weatherview_table(CreateLayoutMainActivity.layout_name);
					outPlayDataHandle.update_decrease_index_table(CreateLayoutMainActivity.layout_name, "has_weatherview");
					
					AlertDialog.Builder build = new AlertDialog.Builder(CreateLayout15Activity.this);
					build.setMessage(getString(R.string.not_online));
					build.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							return;
						}
					});
					build.create();
					build.show();
				}
			}
			/** 接收图片的广播start */
			if ("image_action".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addImageComponent(intent);

			}

			/** 接收PDF的广播start */
			if ("pdf_receiver".equals(intent.getAction())) {// 收到pdf檔案
				editViewFunction(getCreateLayoutActivityArea);//根據對應的view值 改變 背景顏色
				addView(viewActivity);
			}
			/** 接收文字,广播start */
			if ("text_action".equals(intent.getAction())) {
				// Sets no background and does not call editViewFunction; addTextComponent clears
				// the zone itself inside the handler.
				addTextComponent(intent);
			}
			if ("get_weatherdata".equals(intent.getAction())) {
				// Ends the progress dialog opened in the weather branch.
				progressDialog.dismiss();
			}

			/** 圖片 and video view start */
			// 接收不支持的多媒体文件格式的广播
			if ("pdf_null".equals(intent.getAction())) {
				// An unsupported file removes its stored row and empties the zone; the zone comes
				// from the "ActivityArea" extra, not from the shared field. Any exception, such as
				// a missing extra, is caught and ignored.
				try {
					// 刪除那筆資料
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
					CacheStruct cacheStruct = new CacheStruct();
					cacheStruct.layout_name = layoutName;
					cacheStruct.zone_id = intent.getStringExtra("ActivityArea");
					outPlayDataHandler.delete_added_data(cacheStruct);

					Toast.makeText(CreateLayout15Activity.this, getString(R.string.not_support), Toast.LENGTH_LONG).show();
					if (intent.getStringExtra("ActivityArea").equals("l15_zone1_layout")) {
						l15_zone1_layout.removeAllViews();// 移除此预览区的 缩放类 adapter and view
						l15_zone1_layout_hasView = false;
					}
					if (intent.getStringExtra("ActivityArea").equals("l15_zone2_layout")) {
						l15_zone2_layout.removeAllViews();// 移除此预览区的 缩放类 adapter and view
						l15_zone2_layout_hasView = false;
					}
					if (intent.getStringExtra("ActivityArea").equals("l15_zone3_layout")) {
						l15_zone3_layout.removeAllViews();// 移除此预览区的 缩放类 adapter and view
						l15_zone3_layout_hasView = false;
					}
				} catch (Exception e) {

				}

			}
		}
	};

	/**
	 * Long presses on web or PDF content reach the activity as broadcasts, because the content
	 * view may consume the touch itself; the zone id comes from the "layout_id" extra.
	 */
	private BroadcastReceiver webview_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getCreateLayoutActivityArea = intent.getStringExtra("layout_id");
			if ("webview_longclick".equals(intent.getAction())) {
				// onCreateDialog opens a chooser only if the zone's hasView flag is true.
				onCreateDialog(getCreateLayoutActivityArea);
			}

			if ("pdf_longclick".equals(intent.getAction())) {
				onCreateDialog(getCreateLayoutActivityArea);
			}
		}
	};

	/**
	 * A chooser that was cancelled marks its zone as empty, so the next plain tap opens a chooser
	 * again.
	 */
	private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("viewActivityDialogCancel".equals(intent.getAction())) {
				dialog_cancel_zoneID = intent.getStringExtra("zone_id");
				if (dialog_cancel_zoneID.equals("l15_zone1_layout")) {
					l15_zone1_layout_hasView = false;//判斷是否有元件
				}
				if (dialog_cancel_zoneID.equals("l15_zone2_layout")) {
					l15_zone2_layout_hasView = false;//判斷是否有元件
				}
				if (dialog_cancel_zoneID.equals("l15_zone3_layout")) {
					l15_zone3_layout_hasView = false;//判斷是否有元件
				}
			}
		}
	};
	private String dialog_cancel_zoneID;

	/** 根據對應的view值 改變 背景顏色 */
	public void editViewFunction(String getCreateLayoutActivityArea) {
		// Resets one zone to an empty state before new content is added; the area must be
		// non-null, and a value that matches no zone id changes nothing. Callers such as the
		// receiver call addView right after, which sets hasView back to true.
		if (getCreateLayoutActivityArea.equals("l15_zone1_layout")) {
			l15_zone1_layout.removeAllViews();
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
			// Only a zone that stored HTML content sends message 1 to the shared html handler,
			// before the "stop_service" broadcast that every matched zone sends.
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l15_zone1_layout")) {//判斷是否有網頁執行緒
				MathchView.htmlHandler.sendEmptyMessage(1);//先停止網頁執行緒
			}
			Intent intent = new Intent();
			intent.setAction("stop_service");
			sendBroadcast(intent);

			l15_zone1_layout.setBackgroundColor(backgroundColor);
			l15_zone1_layout_hasView = false;//判斷是否有元件
		}
		if (getCreateLayoutActivityArea.equals("l15_zone2_layout")) {
			l15_zone2_layout.removeAllViews();
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l15_zone2_layout")) {//判斷是否有網頁執行緒
				MathchView.htmlHandler.sendEmptyMessage(1);//先停止網頁執行緒
			}
			Intent intent = new Intent();
			intent.setAction("stop_service");
			sendBroadcast(intent);

			l15_zone2_layout.setBackgroundColor(backgroundColor);
			l15_zone2_layout_hasView = false;//判斷是否有元件
		}
		if (getCreateLayoutActivityArea.equals("l15_zone3_layout")) {
			l15_zone3_layout.removeAllViews();
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l15_zone3_layout")) {//判斷是否有網頁執行緒
				MathchView.htmlHandler.sendEmptyMessage(1);//先停止網頁執行緒
			}
			Intent intent = new Intent();
			intent.setAction("stop_service");
			sendBroadcast(intent);

			l15_zone3_layout.setBackgroundColor(backgroundColor);
			l15_zone3_layout_hasView = false;//判斷是否有元件
		}
	}

	/**
	 * Setup order matters: imageCommon must exist before any click (it computes the resolution),
	 * and outPlayDataHandler before intoViewChoose or the back-key dialog use it. findViews must
	 * run before the listeners are attached to the zones.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout15);

		layoutName = getIntent().getStringExtra(Util.layoutNameKey);
		Log.i(TAG, "layoutName =" + layoutName);

		mContext = this;
		// This instance is used only for show_resolution; each zone's slideshow gets its own
		// ImageCommon in myHandler.
		imageCommon = new ImageCommon(mContext);
		imageCommon.videoView = new VideoView(mContext);
		outPlayDataHandler = new OutPlayDataHandle(mContext);
        
		findViews();
		onClickListener();
		onLongClickListener();
		IntentFilter f = new IntentFilter();
		f.addAction("html_receiver");
		f.addAction("videoview_receiver");
		f.addAction("weather_receiver");//天气广播
		f.addAction("image_action");//图片广播
		f.addAction("pdf_receiver");// PDF广播
		f.addAction("text_action");// Text广播
		f.addAction("get_weatherdata");// weatherdata_end广播
		f.addAction("pdf_null");
		// The three receivers are unregistered again in onDestroy.
		registerAppReceiver(receiver, f);
		IntentFilter f1 = new IntentFilter();
		f1.addAction("webview_longclick");
		f1.addAction("pdf_longclick");
		registerAppReceiver(webview_receiver, f1);

		IntentFilter f2 = new IntentFilter();
		f2.addAction("viewActivityDialogCancel");
		registerAppReceiver(dialog_cancel_receiver, f2);

		// check to see if we have extra information from the previous activity //檢查是否有得到前幾個activity 的值
		getCreateLayoutActivityArea = getIntent().getStringExtra("getCreateLayoutActivityArea");
		viewActivity = getIntent().getStringExtra("view_activity");

		// When the activity is started with a zone and view type already chosen, that view is
		// built and centered in its zone at once. The hasView flag is not set here.
		if (getCreateLayoutActivityArea != null) {
			View view = new MathchView().mathchView(getApplicationContext(), viewActivity, CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
			if (getCreateLayoutActivityArea.equals("l15_zone1_layout")) {
				l15_zone1_layout.addView(view);
				l15_zone1_layout.moveChildViewCenter(view);
			}
			if (getCreateLayoutActivityArea.equals("l15_zone2_layout")) {
				l15_zone2_layout.addView(view);
				l15_zone2_layout.moveChildViewCenter(view);
			}
			if (getCreateLayoutActivityArea.equals("l15_zone3_layout")) {
				l15_zone3_layout.addView(view);
				l15_zone3_layout.moveChildViewCenter(view);
			}
		}
	}

	/**
	 * On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
	 * from other apps are not delivered to it; older versions use the two-argument form.
	 */
	private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
	}

	/**
	 * Finds the zones and the two rows, gives each zone its scale pair, and sets the row weights
	 * for the current orientation; onConfigurationChanged applies the same weights later.
	 */
	private void findViews() {
		l15_zone1_layout = (ScalableLayout) findViewById(R.id.l15_zone1_layout);
		l15_zone2_layout = (ScalableLayout) findViewById(R.id.l15_zone2_layout);
		l15_zone3_layout = (ScalableLayout) findViewById(R.id.l15_zone3_layout);
		linear1 = (LinearLayout)findViewById(R.id.linear1);
		linear2 = (LinearLayout)findViewById(R.id.linear2);

		// Each zone gets its own width and height pair: 96:13 for the first zone, 9:16 for the
		// second and 16:9 for the third.
		l15_zone1_layout.setScaleSize(96F, 13F);
		l15_zone2_layout.setScaleSize(9F, 16F);
		l15_zone3_layout.setScaleSize(16F, 9F);

		Configuration configuration = getResources().getConfiguration(); //获取设置的配置信息
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
			// With zero height and weights of 13 and 41, the two rows split their weighted height
			// 13:41, so linear1 gets 13/54, about 24 percent. In portrait the weights 2 and 3 give
			// it 2/5, or 40 percent.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			lp1.weight = 13F;
			linear1.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			lp2.weight = 41F;
			lp2.setMargins(0,3,0,0);
			linear2.setLayoutParams(lp2);
		}
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏

			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			lp1.weight = 2F;
			linear1.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			lp2.weight = 3F;
			lp2.setMargins(0,3,0,0);
			linear2.setLayoutParams(lp2);

		}

		mFinishButton = (Button) findViewById(R.id.finishBtn);

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Repeats the weights from findViews so that the split follows rotation without recreating
		// the activity.
		if (newConfig.orientation == 2) {//ORIENTATION_LANDSCAPE 横向
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			lp1.weight = 13F;
			linear1.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			lp2.weight = 41F;
			lp2.setMargins(0,3,0,0);
			linear2.setLayoutParams(lp2);
		} else if (newConfig.orientation == 1) {//ORIENTATION_PORTRAIT 竖向

			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			lp1.weight = 2F;
			linear1.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			lp2.weight = 3F;
			lp2.setMargins(0,3,0,0);
			linear2.setLayoutParams(lp2);
		}
	}

	/** 根據對應的view添加view */
	@SuppressWarnings("deprecation")
	public void addView(String viewActivity) {

		// Builds the view for the zone named by getCreateLayoutActivityArea, not by a parameter; a
		// null area adds nothing.
		if (getCreateLayoutActivityArea != null) {
			View view = new MathchView().mathchView(getApplicationContext(), viewActivity, CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);//取得view
			if (getCreateLayoutActivityArea.equals("l15_zone1_layout")) {
				l15_zone1_layout.addView(view);
				l15_zone1_layout.moveChildViewCenter(view);
				// With a web page and TabMain.server on, a second "NormalView" view is stacked in
				// the same zone after the centered page view.
				if (viewActivity.equals("HTMLActivity") && TabMain.server) {//加入網頁 並有打開server
					View view1 = new MathchView().mathchView(mContext, "NormalView", CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);//取得view
					l15_zone1_layout.addView(view1);
				}
				l15_zone1_layout_hasView = true;//判斷是否有元件
			}
			if (getCreateLayoutActivityArea.equals("l15_zone2_layout")) {
				l15_zone2_layout.addView(view);
				l15_zone2_layout.moveChildViewCenter(view);
				if (viewActivity.equals("HTMLActivity") && TabMain.server) {//加入網頁
					View view1 = new MathchView().mathchView(mContext, "NormalView", CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);//取得view
					l15_zone2_layout.addView(view1);
				}
				l15_zone2_layout_hasView = true;//判斷是否有元件
			}
			if (getCreateLayoutActivityArea.equals("l15_zone3_layout")) {
				l15_zone3_layout.addView(view);
				l15_zone3_layout.moveChildViewCenter(view);
				if (viewActivity.equals("HTMLActivity") && TabMain.server) {//加入網頁
					View view1 = new MathchView().mathchView(mContext, "NormalView", CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);//取得view
					l15_zone3_layout.addView(view1);
				}
				l15_zone3_layout_hasView = true;//判斷是否有元件
			}
		}
	}

	/** 接收图片消息, 由子執行緒動態執行 */
	private String[] image_path;
	/**
	 * Slideshow and text parameters shared by all three zones: the worker threads read them when
	 * they run, so they get whatever the most recent addImageComponent or addTextComponent stored,
	 * and position serves both content types.
	 */
	int position;
	int speed;
	ImageCommon imageCommon;
	String resolution;
	String imageLinkStr;
	OutPlayDataHandle outPlayDataHandler;
	ImageCommon zone1_imageCommon, zone2_imageCommon, zone3_imageCommon;

	/**
	 * Stores the slideshow parameters and posts message 1, 2 or 3 for the zone, so the rebuild
	 * runs later on the handler's thread.
	 */
	public void addImageComponent(Intent intent) {
		image_path = intent.getExtras().getStringArray("image_path");
		// position and speed arrive as decimal strings; non-numeric text makes Integer.parseInt
		// throw out of the broadcast receiver.
		position = Integer.parseInt(intent.getStringExtra("position"));
		speed = Integer.parseInt(intent.getStringExtra("speed"));
		imageLinkStr = intent.getStringExtra("image_link");
		for (int i = 0; i < image_path.length; i++) {
		}
		if (getCreateLayoutActivityArea != null) {

			if (getCreateLayoutActivityArea.equals("l15_zone1_layout")) {
				l15_zone1_layout_hasView = true;//判斷是否有元件
				myHandler.sendEmptyMessage(1);
			}
			if (getCreateLayoutActivityArea.equals("l15_zone2_layout")) {
				l15_zone2_layout_hasView = true;//判斷是否有元件
				myHandler.sendEmptyMessage(2);
			}
			if (getCreateLayoutActivityArea.equals("l15_zone3_layout")) {
				l15_zone3_layout_hasView = true;//判斷是否有元件
				myHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Created on the thread that builds the activity. Messages 1 to 3 start image slideshows and 9
	 * to 11 start scrolling text, one message per zone.
	 */
	@SuppressWarnings({ "deprecation", "HandlerLeak" })
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					l15_zone1_layout.removeAllViews();// 移除此预览区的 缩放类 adapter and view
					// The previous slideshow's runnable is cancelled before its ImageCommon is
					// replaced; without this, the old slideshow would keep running in a zone that
					// has been cleared.
					if (zone1_imageCommon != null) {
						zone1_imageCommon.cancelRunable();//取消runable
						zone1_imageCommon = null;
					}
					zone1_imageCommon = new ImageCommon(mContext);
					zone1_imageCommon.videoView = new VideoView(mContext);
					// 使videoView获取焦点
					zone1_imageCommon.videoView.setFocusable(true);
					zone1_imageCommon.videoView.setFocusableInTouchMode(true);
					// setDefaultFocusHighlightEnabled exists only from API 26, hence the version
					// check.
					if (android.os.Build.VERSION.SDK_INT >= 26){
						zone1_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
					}
					// addImage runs on a new thread with the layout and the shared slideshow
					// fields as they are when the thread starts.
					Thread t1 = new Thread(new Runnable() {
						@Override
						public void run() {
							zone1_imageCommon.addImage(mContext, l15_zone1_layout, image_path, position, speed);
						}
					});
					t1.start();
					break;
				case 2:
					l15_zone2_layout.removeAllViews();// 移除此预览区的 缩放类 adapter and view
					if (zone2_imageCommon != null) {
						zone2_imageCommon.cancelRunable();//取消runable
						zone2_imageCommon = null;
					}
					zone2_imageCommon = new ImageCommon(mContext);
					zone2_imageCommon.videoView = new VideoView(mContext);
					// 使videoView获取焦点
					zone2_imageCommon.videoView.setFocusable(true);
					zone2_imageCommon.videoView.setFocusableInTouchMode(true);
					if (android.os.Build.VERSION.SDK_INT >= 26){
						zone2_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
					}
					Thread t2 = new Thread(new Runnable() {
						@Override
						public void run() {
							zone2_imageCommon.addImage(mContext, l15_zone2_layout, image_path, position, speed);
						}
					});
					t2.start();
					break;
				case 3:
					l15_zone3_layout.removeAllViews();// 移除此预览区的 缩放类 adapter and view
					if (zone3_imageCommon != null) {
						zone3_imageCommon.cancelRunable();//取消runable
						zone3_imageCommon = null;
					}
					zone3_imageCommon = new ImageCommon(mContext);
					zone3_imageCommon.videoView = new VideoView(mContext);
					// 使videoView获取焦点
					zone3_imageCommon.videoView.setFocusable(true);
					zone3_imageCommon.videoView.setFocusableInTouchMode(true);
					if (android.os.Build.VERSION.SDK_INT >= 26){
						zone3_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
					}
					Thread t3 = new Thread(new Runnable() {
						@Override
						public void run() {
							zone3_imageCommon.addImage(mContext, l15_zone3_layout, image_path, position, speed);
						}
					});
					t3.start();
					break;
				case TEXT_ZONE1_HANDLER:
					l15_zone1_layout.removeAllViews();// 移除此预览区的 缩放类 adapter and view
					// Unlike the image cases, the old TextCommon is only dropped; no cancel call
					// is made on it.
					if (zone1_textCommon != null) {
						zone1_textCommon = null;
					}
					zone1_textCommon = new TextCommon(mContext);
					Thread t4 = new Thread(new Runnable() {
						@Override
						public void run() {
							// The zone width is read when the worker runs; it is passed to addText
							// together with the shared text fields.
							zone1_textCommon.addText(mContext, l15_zone1_layout, l15_zone1_layout.getWidth(), textContent, textSize, textColor, text_backgroundColor, position, text_speed);
						}
					});
					t4.start();
					break;
				case TEXT_ZONE2_HANDLER:
					l15_zone2_layout.removeAllViews();// 移除此预览区的 缩放类 adapter and view
					if (zone2_textCommon != null) {
						zone2_textCommon = null;
					}
					zone2_textCommon = new TextCommon(mContext);
					Thread t5 = new Thread(new Runnable() {
						@Override
						public void run() {
							zone2_textCommon.addText(mContext, l15_zone2_layout, l15_zone2_layout.getWidth(), textContent, textSize, textColor, text_backgroundColor, position, text_speed);
						}
					});
					t5.start();
					break;
				case TEXT_ZONE3_HANDLER:
					l15_zone3_layout.removeAllViews();// 移除此预览区的 缩放类 adapter and view
					if (zone3_textCommon != null) {
						zone3_textCommon = null;
					}
					zone3_textCommon = new TextCommon(mContext);
					Thread t6 = new Thread(new Runnable() {
						@Override
						public void run() {
							zone3_textCommon.addText(mContext, l15_zone3_layout, l15_zone3_layout.getWidth(), textContent, textSize, textColor, text_backgroundColor, position, text_speed);
						}
					});
					t6.start();
					break;
				default:
					break;
			}
		}
	};

	private TextCommon zone1_textCommon, zone2_textCommon, zone3_textCommon;
	private String textContent;
	private int textSize, textColor, text_backgroundColor;
	private static final int TEXT_ZONE1_HANDLER = 9;
	private static final int TEXT_ZONE2_HANDLER = 10;
	private static final int TEXT_ZONE3_HANDLER = 11;

	/**
	 * Parses the text settings and posts message 9, 10 or 11 for the current zone. A null zone is
	 * only logged, and nothing is drawn.
	 */
	private void addTextComponent(Intent intent) {
		position = Integer.parseInt(intent.getStringExtra("position"));
		// speed is parsed as a float here but as an integer for images, so text speed may be
		// fractional, for example "1.5".
		text_speed = Float.parseFloat(intent.getStringExtra("speed"));

		textContent = intent.getStringExtra("text_content");
		textSize = Integer.parseInt(intent.getStringExtra("text_size"));
		textColor = Integer.parseInt(intent.getStringExtra("text_color"));
		text_backgroundColor = Integer.parseInt(intent.getStringExtra("text_backgroundColor"));
		if (getCreateLayoutActivityArea != null) {

			if (getCreateLayoutActivityArea.equals("l15_zone1_layout")) {
				l15_zone1_layout_hasView = true;//判斷是否有元件
				myHandler.sendEmptyMessage(TEXT_ZONE1_HANDLER);
			}
			if (getCreateLayoutActivityArea.equals("l15_zone2_layout")) {
				l15_zone2_layout_hasView = true;//判斷是否有元件
				myHandler.sendEmptyMessage(TEXT_ZONE2_HANDLER);
			}
			if (getCreateLayoutActivityArea.equals("l15_zone3_layout")) {
				l15_zone3_layout_hasView = true;//判斷是否有元件
				myHandler.sendEmptyMessage(TEXT_ZONE3_HANDLER);
			}

		} else {
			Log.i(TAG, "getCreateLayoutActivityArea = null");
		}
	}

	float text_speed;

	private void onClickListener() {
		l15_zone1_layout.setOnClickListener(this);
		l15_zone2_layout.setOnClickListener(this);
		l15_zone3_layout.setOnClickListener(this);

		mFinishButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The finish button moves on to schedule setup with the layout name and the id "layout15",
		// then closes this editor. A zone tap opens a chooser only for an empty zone.
		int id = v.getId();
		switch (id) {
			case R.id.finishBtn:
				Bundle bundle = new Bundle();
				bundle.putString("layout_name", CreateLayoutMainActivity.layout_name);
				bundle.putString("id", "layout15");
				Intent intent = new Intent();
				intent.setClass(CreateLayout15Activity.this, ScheduleSetting.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			case R.id.l15_zone1_layout:
				// A tap clears any long-press flag, so the chooser receives false for a plain tap.
				if (isLongClick) {
					isLongClick = false;
				}
				// The zone's current pixel size is formatted before the chooser opens, because
				// intoViewChoose passes it on as the "resolution" extra.
				resolution = imageCommon.show_resolution(l15_zone1_layout.getWidth(), l15_zone1_layout.getHeight());
				if (!l15_zone1_layout_hasView) {//判斷是否有元件
					intoViewChoose("l15_zone1_layout");
				}
				break;
			case R.id.l15_zone2_layout:
				if (isLongClick) {
					isLongClick = false;
				}
				resolution = imageCommon.show_resolution(l15_zone2_layout.getWidth(), l15_zone2_layout.getHeight());
				if (!l15_zone2_layout_hasView) {//判斷是否有元件
					intoViewChoose("l15_zone2_layout");
				}
				break;
			case R.id.l15_zone3_layout:
				if (isLongClick) {
					isLongClick = false;
				}
				resolution = imageCommon.show_resolution(l15_zone3_layout.getWidth(), l15_zone3_layout.getHeight());
				if (!l15_zone3_layout_hasView) {//判斷是否有元件
					intoViewChoose("l15_zone3_layout");
				}
				break;
		}
	}

	private void onLongClickListener() {
		l15_zone1_layout.setOnLongClickListener(this);
		l15_zone2_layout.setOnLongClickListener(this);
		l15_zone3_layout.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.l15_zone1_layout:
				// Unlike a tap, a long press reaches the chooser only if the zone already has
				// content, through the hasView check in onCreateDialog.
				isLongClick = true;
				resolution = imageCommon.show_resolution(l15_zone1_layout.getWidth(), l15_zone1_layout.getHeight());
				onCreateDialog("l15_zone1_layout");
				break;
			case R.id.l15_zone2_layout:
				isLongClick = true;
				resolution = imageCommon.show_resolution(l15_zone2_layout.getWidth(), l15_zone2_layout.getHeight());
				onCreateDialog("l15_zone2_layout");
				break;
			case R.id.l15_zone3_layout:
				isLongClick = true;
				resolution = imageCommon.show_resolution(l15_zone3_layout.getWidth(), l15_zone3_layout.getHeight());
				onCreateDialog("l15_zone3_layout");
				break;
		}
		// Returning true consumes the long press, so onClick is not also called for the same
		// gesture.
		return true;
	}

	/**
	 * Opens the chooser for the given zone only when that zone holds content; an empty zone or an
	 * unknown id does nothing.
	 */
	public void onCreateDialog(String getCreateLayoutActivityArea) {
		if (getCreateLayoutActivityArea.equals("l15_zone1_layout") && l15_zone1_layout_hasView) {
			intoViewChoose("l15_zone1_layout");
		}
		if (getCreateLayoutActivityArea.equals("l15_zone2_layout") && l15_zone2_layout_hasView) {
			intoViewChoose("l15_zone2_layout");
		}
		if (getCreateLayoutActivityArea.equals("l15_zone3_layout") && l15_zone3_layout_hasView) {
			intoViewChoose("l15_zone3_layout");
		}
	}

	public void intoViewChoose(String getCreateLayoutActivityArea) {
		// Guards against rapid double taps and against a second chooser while one is open;
		// notHaveDialog is cleared here and set again in onActivityResult.
		if (!Util.isFastDoubleClick() && notHaveDialog) {
			notHaveDialog = false;//有開啟新的
			// Existing content is checked in the order text, image, PDF, HTML, and the first match
			// chooses the editor to reopen. A zone with none of these opens the text chooser
			// without a "has content" flag.
			if (outPlayDataHandler.checkTheZoneAddText(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)) {
				Intent intent = new Intent(CreateLayout15Activity.this, TextViewActivity.class);
				// The derived name is only logged.
				String actviity_name = getClass().toString().substring(getClass().toString().lastIndexOf(".")+1);
				Log.i("info", "actviity_name1 " + actviity_name);
				// Class.toString() returns "class " followed by the full name, so substring(6)
				// skips those six characters and leaves the fully qualified class name.
				intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddText", true);//有文字元件

				intent.putExtra("resolution", resolution);
				// The first zone is limited to text content, in both text paths.
				if (getCreateLayoutActivityArea.equals("l15_zone1_layout")) {
					intent.putExtra("isOnlyText", true);
				}
				startActivityForResult(intent, 100);

			} else if (outPlayDataHandler.checkTheZoneAddImage(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)) {
				Intent intent = new Intent(CreateLayout15Activity.this, ImageAndVideoViewActivity.class);
				intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddImage", true);//判斷是否有點選的區域想建立圖片
				intent.putExtra("resolution", resolution);
				startActivityForResult(intent, 100);

			} else if (outPlayDataHandler.checkTheZoneAddPdf(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)) {
				Intent intent = new Intent(CreateLayout15Activity.this, ParsePDFActivity.class);
				intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddPdf", true);//判斷是否有PDF元件
				intent.putExtra("resolution", resolution);
				startActivityForResult(intent, 100);

			} else if (outPlayDataHandler.checkTheZoneAddHtml(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)) {
				Intent intent = new Intent(CreateLayout15Activity.this, HTMLActivity.class);
				intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddHtml", true);//有網頁
				intent.putExtra("resolution", resolution);
				startActivityForResult(intent, 100);

			} else {
				Intent intent = new Intent(CreateLayout15Activity.this, TextViewActivity.class);
				intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("resolution", resolution);
				if (getCreateLayoutActivityArea.equals("l15_zone1_layout")) {
					intent.putExtra("isOnlyText", true);
				}
				startActivityForResult(intent, 100);

			}
		}
	}

	//onActivityResult函数的作用   Activity跳回來時.... 請求碼, 回應碼
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every chooser is started with request code 100, so any return reopens the gate for the
		// next chooser whatever the result code.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 100:
				notHaveDialog = true;//沒有開啟新的
				break;
		}
	}

	/**
	 * The video handler messages are sent before the super call in onResume, onPause and
	 * onDestroy.
	 */
	@Override
	protected void onResume() {
		MathchView.videoHandler.sendEmptyMessage(2);
		super.onResume();

	}

	@Override
	protected void onPause() {
		// 停止線程
		MathchView.videoHandler.sendEmptyMessage(4);
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// 停止線程
		MathchView.videoHandler.sendEmptyMessage(3);
		MathchView.htmlHandler.sendEmptyMessage(2);
		// Unregisters the three receivers registered in onCreate; after this, no content broadcast
		// can touch the zones.
		unregisterReceiver(receiver);
		unregisterReceiver(webview_receiver);
		unregisterReceiver(dialog_cancel_receiver);

		// Each zone's slideshow runnable is cancelled, so no slideshow keeps running after the
		// activity is gone.
		if (zone1_imageCommon != null) {
			zone1_imageCommon.cancelRunable();//取消runable
			zone1_imageCommon = null;
		}

		if (zone2_imageCommon != null) {
			zone2_imageCommon.cancelRunable();//取消runable
			zone2_imageCommon = null;
		}

		if (zone3_imageCommon != null) {
			zone3_imageCommon.cancelRunable();//取消runable
			zone3_imageCommon = null;
		}
		super.onDestroy();

	}

	/**
	 * Asks before leaving: the positive button, labelled cancel, only sets flag to false. The
	 * negative button, labelled sure, deletes every table row for the layout and the cache,
	 * messages both handlers, sets flag to true and closes the activity.
	 */
	private boolean dialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.remind_msg));
		dialog.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				flag = false;
			}
		});
		dialog.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 刪除資料庫資料
				outPlayDataHandler.delete_all_table(layoutName);
				outPlayDataHandler.delete_cache_table();

				MathchView.videoHandler.sendEmptyMessage(1);
				MathchView.htmlHandler.sendEmptyMessage(1);
				flag = true;
				CreateLayout15Activity.this.finish();
			}
		});
		dialog.create();
		Dialog d = dialog.show();
		// "android:id/button1" and "android:id/button2" are the platform ids of the positive and
		// negative dialog buttons; both get the app's button colour once the dialog is shown.
		int dividerId_1 = d.getContext().getResources().getIdentifier("android:id/button1", null, null);
		Button button1 = (Button) d.findViewById(dividerId_1);
		button1.setTextColor(getResources().getColor(R.color.dialog_button));
		int dividerId_2 = d.getContext().getResources().getIdentifier("android:id/button2", null, null);
		Button button2 = (Button) d.findViewById(dividerId_2);
		button2.setTextColor(getResources().getColor(R.color.dialog_button));
		return flag;
	}

	boolean flag = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当按下返回键时
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The back key always shows the confirmation dialog, and returning true marks the key
			// as handled here.
			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The default back handling runs first, then message 1 goes to the shared video handler.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		MathchView.videoHandler.sendEmptyMessage(1);
	}
}
