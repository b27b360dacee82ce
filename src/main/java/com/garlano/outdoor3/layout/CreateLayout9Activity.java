/*
 * Edits a three-zone layout screen: zones 1 and 2 use a 4:3 ratio and zone 3 uses 9:16. A plain
 * tap on an empty zone, or a long press on a filled one, opens an editor activity; the editor is
 * chosen by what the database already records for that zone. Editors answer with broadcasts. Most
 * content is cleared and rebuilt through MathchView, while image and text content is posted to
 * myHandler and drawn on background threads. The field getCreateLayoutActivityArea names the zone
 * being targeted, the hasView flags decide between tap and long press, and notHaveDialog lets only
 * one editor open until request 100 returns.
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

/**
 * Listens for clicks and long clicks on the three zones and the finish button, dispatching on view
 * id.
 */
public class CreateLayout9Activity extends Activity implements View.OnClickListener, View.OnLongClickListener {
	private static String TAG = "CreateLayout9Activity";

	private Context mContext;

	private LinearLayout l9_layout;
	private ScalableLayout l9_zone1_layout;// 区域1
	private ScalableLayout l9_zone2_layout;// 区域2
	private ScalableLayout l9_zone3_layout;// 区域3

	/**
	 * True once a zone holds content. onClick opens the chooser only when the flag is false, and
	 * onCreateDialog only when it is true. editViewFunction, the pdf_null branch and the
	 * dialog-cancel broadcast set it back to false.
	 */
	private boolean l9_zone1_layout_hasView;
	private boolean l9_zone2_layout_hasView;
	private boolean l9_zone3_layout_hasView;

	private Button mFinishButton;

	/**
	 * Set by a long press and cleared by the next plain tap on any zone; it is forwarded to the
	 * editor as the isLongClick extra.
	 */
	private boolean isLongClick = false;
	/**
	 * Zone id such as "l9_zone2_layout" targeted by the latest broadcast or launch intent. Every
	 * receiver action that reads it overwrites it, so an intent lacking the extra leaves it null,
	 * and then addView, addImageComponent and addTextComponent do nothing.
	 */
	private String getCreateLayoutActivityArea;
	private String viewActivity;

	/**
	 * Colour of an empty zone, restored by editViewFunction whenever a zone is cleared.
	 */
	private int backgroundColor = Color.parseColor("#6495ED");

	private String getCreateLayoutActivity;

	/**
	 * Editor guard: intoViewChoose sets it to false before launching, and onActivityResult for
	 * request 100 sets it back to true, so a second tap cannot open another editor meanwhile.
	 */
	private boolean notHaveDialog = true;

	/**
	 * Comes from the launch intent under Util.layoutNameKey and is used by editViewFunction,
	 * pdf_null and the exit dialog. Other database calls use the static
	 * CreateLayoutMainActivity.layout_name instead.
	 */
	private String layoutName;


	/**
	 * Shown by the online weather branch and dismissed only by the get_weatherdata broadcast.
	 */
	private ProgressDialog progressDialog;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both extras are read before the action is checked, so every action replaces the
			// current target zone and view type.
			getCreateLayoutActivityArea = intent
					.getStringExtra("getCreateLayoutActivityArea");
			viewActivity = intent.getStringExtra("view_activity");
			// HTML, video and PDF are handled the same way: the zone is reset first, then the view
			// built by MathchView is inserted.
			if ("html_receiver".equals(intent.getAction())) {
				// 点了添加html之后
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}
			if ("videoview_receiver".equals(intent.getAction())) {
				// 点了添加视频之后
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}
			if ("weather_receiver".equals(intent.getAction())) {
				// 天气
				ConnectivityManager cwjManager = (ConnectivityManager) CreateLayout9Activity.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				final NetworkInfo info = cwjManager.getActiveNetworkInfo();
				// Weather is only added when an active network reports itself available; otherwise
				// the offline branch below runs.
				if (info != null && info.isAvailable()) {
					Boolean no_city = intent
							.getBooleanExtra("no_city", false);
					// With no_city set, only a notice is shown and the zone is left untouched.
					if (no_city) {
						AlertDialog.Builder build = new AlertDialog.Builder(
								CreateLayout9Activity.this);
						build.setMessage(getString(R.string.no_city));
						build.setPositiveButton(getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						build.create();
						build.show();
					} else {
						// Indeterminate and not cancellable, so it stays up until get_weatherdata
						// arrives.
						progressDialog = ProgressDialog
								.show(CreateLayout9Activity.this,
										getString(R.string.loading),
										getString(R.string.plzwait), true,
										false);

						editViewFunction(getCreateLayoutActivityArea);
						addView(viewActivity);
						// Runs after editViewFunction restored the empty-zone colour, so a weather
						// zone ends up white instead.
						if (getCreateLayoutActivityArea
								.equals("l9_zone1_layout")) {
							l9_zone1_layout.setBackgroundColor(Color.WHITE);// 添加了Weather设置背景为白色
						}
						if (getCreateLayoutActivityArea
								.equals("l9_zone2_layout")) {
							l9_zone2_layout.setBackgroundColor(Color.WHITE);// 添加了Weather设置背景为白色
						}
						if (getCreateLayoutActivityArea
								.equals("l9_zone3_layout")) {
							l9_zone3_layout.setBackgroundColor(Color.WHITE);// 添加了Weather设置背景为白色
						}
					}
				} else {
					// Offline: the weather entry in the cache table and the layout's weather view
					// row are deleted, and update_decrease_index_table is called with
					// has_weatherview. The zone itself is not changed.
					OutPlayDataHandle outPlayDataHandle = new OutPlayDataHandle(
							CreateLayout9Activity.this);
					outPlayDataHandle.delete_weathe_in_cache_table();
					outPlayDataHandle
							.delete_weatherview_table(CreateLayoutMainActivity.layout_name);
					outPlayDataHandle.update_decrease_index_table(
							CreateLayoutMainActivity.layout_name,
							"has_weatherview");
					AlertDialog.Builder build = new AlertDialog.Builder(
							CreateLayout9Activity.this);
					build.setMessage(getString(R.string.not_online));
					build.setPositiveButton(getString(R.string.sure),
							new DialogInterface.OnClickListener() {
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
				// 点击了创建image之后
				editViewFunction(getCreateLayoutActivityArea);
				// addImageComponent only stores the parameters and posts a message; the zone is
				// rebuilt later inside myHandler.
				addImageComponent(intent);
			}
			if ("pdf_receiver".equals(intent.getAction())) {
				// 点击了创建pdf之后
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}
			if ("text_action".equals(intent.getAction())) {
				// 文本完成
				addTextComponent(intent);
			}
			if ("get_weatherdata".equals(intent.getAction())) {
				// 收到天气
				progressDialog.dismiss();
			}
			if ("pdf_null".equals(intent.getAction())) {
				// pdf数据有问题
				try {
					// The zone comes from the ActivityArea extra rather than the field. The
					// database row for that layout and zone is removed, then the matching zone is
					// emptied and marked free. Any exception, such as a missing extra reaching
					// equals, is swallowed and stops the remaining steps.
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
							getApplicationContext());
					CacheStruct cacheStruct = new CacheStruct();
					cacheStruct.layout_name = layoutName;
					cacheStruct.zone_id = intent.getStringExtra("ActivityArea");
					outPlayDataHandler.delete_added_data(cacheStruct);
					Toast.makeText(CreateLayout9Activity.this,
							getString(R.string.not_support), Toast.LENGTH_LONG)
							.show();
					if (intent.getStringExtra("ActivityArea").equals(
							"l9_zone1_layout")) {
						l9_zone1_layout.removeAllViews();// 清空这个域的背景
						l9_zone1_layout_hasView = false;
					}
					if (intent.getStringExtra("ActivityArea").equals(
							"l9_zone2_layout")) {
						l9_zone2_layout.removeAllViews();// 清空这个域的背景
						l9_zone2_layout_hasView = false;
					}
					if (intent.getStringExtra("ActivityArea").equals(
							"l9_zone3_layout")) {
						l9_zone3_layout.removeAllViews();// 清空这个域的背景
						l9_zone3_layout_hasView = false;
					}
				} catch (Exception e) {

				}

			}

		}

	};

	/**
	 * Resets one zone before new content goes in; an unknown id changes nothing. The three blocks
	 * differ only in the zone they touch: each empties the zone, tells MathchView.htmlHandler to
	 * act (message 1) if the database says the zone held HTML, broadcasts stop_service, restores
	 * the empty colour and clears the flag.
	 */
	public void editViewFunction(String getCreateLayoutActivityArea) {
		if (getCreateLayoutActivityArea.equals("l9_zone1_layout")) {
			l9_zone1_layout.removeAllViews();// 在这个区域添加view时，清空这个域的已有数据
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName,
					"l9_zone1_layout")) {
				MathchView.htmlHandler.sendEmptyMessage(1);
			}
			// stop_service is broadcast on every reset, whatever content the zone held.
			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			sendBroadcast(intent1);
			l9_zone1_layout.setBackgroundColor(backgroundColor);// 恢复没有内容时的背景颜色
			l9_zone1_layout_hasView = false;

		}
		if (getCreateLayoutActivityArea.equals("l9_zone2_layout")) {
			l9_zone2_layout.removeAllViews();// 在这个区域添加view时，清空这个域的已有数据
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName,
					"l9_zone2_layout")) {
				MathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			sendBroadcast(intent1);
			l9_zone2_layout.setBackgroundColor(backgroundColor);// 恢复没有内容时的背景颜色
			l9_zone2_layout_hasView = false;
		}
		if (getCreateLayoutActivityArea.equals("l9_zone3_layout")) {
			l9_zone3_layout.removeAllViews();// 在这个区域添加view时，清空这个域的已有数据
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName,
					"l9_zone3_layout")) {
				MathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			sendBroadcast(intent1);
			l9_zone3_layout.setBackgroundColor(backgroundColor);// 恢复没有内容时的背景颜色
			l9_zone3_layout_hasView = false;
		}
	}

	/**
	 * Created in onCreate; used by intoViewChoose and the exit dialog.
	 */
	OutPlayDataHandle outPlayDataHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, which in turn must precede findViews so the zone views
		// exist.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout9);
		layoutName = getIntent().getStringExtra(Util.layoutNameKey);
		Log.i(TAG, "layoutName =" + layoutName);
		mContext = this;
		// Used only for show_resolution in the click handlers; the zones' own content uses the
		// per-zone ImageCommon fields.
		imageCommon = new ImageCommon(mContext);
		imageCommon.videoView = new VideoView(mContext);
		outPlayDataHandler = new OutPlayDataHandle(mContext);

		findViews();
		onClickListener();
		onLongClickListener();

		// One receiver handles every add or failure action from the editors; the other two filters
		// cover long presses inside web or PDF content and editor cancellation.
		IntentFilter f = new IntentFilter();
		f.addAction("html_receiver");
		f.addAction("videoview_receiver");
		f.addAction("weather_receiver");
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

		// 添加view
		getCreateLayoutActivityArea = getIntent().getStringExtra(
				"getCreateLayoutActivityArea");
		viewActivity = getIntent().getStringExtra("view_activity");
		// When launched with a target zone, its content is shown at once. Unlike addView, this
		// leaves the zone's hasView flag false, so a plain tap still opens the chooser.
		if (getCreateLayoutActivityArea != null) {
			View view = new MathchView().mathchView(
					getApplicationContext(), viewActivity,
					CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea);
			if (getCreateLayoutActivityArea.equals("l9_zone1_layout")) {
				l9_zone1_layout.addView(view);
				l9_zone1_layout.moveChildViewCenter(view);
			}
			if (getCreateLayoutActivityArea.equals("l9_zone2_layout")) {
				l9_zone2_layout.addView(view);
				l9_zone2_layout.moveChildViewCenter(view);
			}
			if (getCreateLayoutActivityArea.equals("l9_zone3_layout")) {
				l9_zone3_layout.addView(view);
				l9_zone3_layout.moveChildViewCenter(view);
			}
		}
	}

	ImageCommon imageCommon;

	/**
	 * From API 33 a runtime-registered receiver must declare whether it is exported;
	 * RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
	 */
	private void registerAppReceiver(BroadcastReceiver r, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(r, filter);
		}
	}

	private void findViews() {
		mFinishButton = (Button) findViewById(R.id.finishBtn);

		l9_layout = (LinearLayout) findViewById(R.id.l9_layout);

		l9_zone1_layout = (ScalableLayout) findViewById(R.id.l9_zone1_layout);
		l9_zone2_layout = (ScalableLayout) findViewById(R.id.l9_zone2_layout);
		l9_zone3_layout = (ScalableLayout) findViewById(R.id.l9_zone3_layout);

		// Zones 1 and 2 are set to 4:3 and zone 3 to 9:16, matching the ratio notes in the click
		// handlers.
		l9_zone1_layout.setScaleSize(4, 3);
		l9_zone2_layout.setScaleSize(4, 3);
		l9_zone3_layout.setScaleSize(9, 16);
	}

	/**
	 * Builds the view for viewActivity in the current target zone, adds and centres it, and marks
	 * the zone as filled. For HTMLActivity while TabMain.server is true, a NormalView is also
	 * added after it, so it sits above in child order.
	 */
	public void addView(String viewActivity) {
		if (getCreateLayoutActivityArea != null) {
			View view = new MathchView().mathchView(
					getApplicationContext(), viewActivity,
					CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea);
			if (getCreateLayoutActivityArea.equals("l9_zone1_layout")) {
				l9_zone1_layout.addView(view);
				l9_zone1_layout.moveChildViewCenter(view);
				if (viewActivity.equals("HTMLActivity")
						&& TabMain.server) {
					View view1 = new MathchView().mathchView(
							mContext, "NormalView",
							CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea);
					l9_zone1_layout.addView(view1);
				}
				l9_zone1_layout_hasView = true;
			}
			if (getCreateLayoutActivityArea.equals("l9_zone2_layout")) {
				l9_zone2_layout.addView(view);
				l9_zone2_layout.moveChildViewCenter(view);
				if (viewActivity.equals("HTMLActivity")
						&& TabMain.server) {
					View view1 = new MathchView().mathchView(
							mContext, "NormalView",
							CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea);
					l9_zone2_layout.addView(view1);
				}
				l9_zone2_layout_hasView = true;
			}
			if (getCreateLayoutActivityArea.equals("l9_zone3_layout")) {
				l9_zone3_layout.addView(view);
				l9_zone3_layout.moveChildViewCenter(view);
				if (viewActivity.equals("HTMLActivity")
						&& TabMain.server) {
					View view1 = new MathchView().mathchView(
							mContext, "NormalView",
							CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea);
					l9_zone3_layout.addView(view1);
				}
				l9_zone3_layout_hasView = true;
			}
		}
	}

	// 传递过来掉的图片路径
	private String[] image_path;
	// 滚动位置
	int position;
	// 滚动速度
	int speed;
	/**
	 * Computed from the clicked zone's current pixel size and forwarded to the editor as the
	 * resolution extra.
	 */
	String resolution;
	String imageLinkStr;

	/**
	 * position and speed arrive as strings and are parsed as int, so a non-numeric value throws
	 * NumberFormatException before any zone is touched. The values are kept in fields because the
	 * handler thread reads them later.
	 */
	public void addImageComponent(Intent intent) {
		image_path = intent.getExtras().getStringArray("image_path");
		position = Integer.parseInt(intent.getStringExtra("position"));
		speed = Integer.parseInt(intent.getStringExtra("speed"));
		imageLinkStr = intent.getStringExtra("image_link");
		for (int i = 0; i < image_path.length; i++) {
		}
		// Messages 1, 2 and 3 map to zones 1, 2 and 3. The fields are read only when the thread
		// runs, so a newer image broadcast arriving first would replace them.
		if (getCreateLayoutActivityArea != null) {
			if (getCreateLayoutActivityArea.equals("l9_zone1_layout")) {
				l9_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(1);
			}
			if (getCreateLayoutActivityArea.equals("l9_zone2_layout")) {
				l9_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(2);
			}
			if (getCreateLayoutActivityArea.equals("l9_zone3_layout")) {
				l9_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(3);
			}
		}
	}

	private String getAllImagePath(String image_path[]) {
		StringBuffer stringBuffer = new StringBuffer();
		String getUrl = null;
		for (int i = 0; i < image_path.length; i++) {
			if (i != image_path.length) {
				getUrl = getUrl
						+ stringBuffer.append(image_path[i] + "~101#");
			}
		}
		return getUrl;
	}

	/**
	 * Filled by addTextComponent and read by the text threads started in myHandler.
	 */
	float text_speed;
	private String textContent;
	private int textSize;
	private int textColor;
	private int text_backgroundColor;
	private String textLinkStr;

	/**
	 * Unlike images, speed is parsed as a float here. Colours are decimal ints, so "-1" becomes
	 * 0xFFFFFFFF, opaque white. Messages 9, 10 and 11 map to zones 1, 2 and 3.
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
			if (getCreateLayoutActivityArea.equals("l9_zone1_layout")) {
				l9_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(9);
			}
			if (getCreateLayoutActivityArea.equals("l9_zone2_layout")) {
				l9_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(10);
			}
			if (getCreateLayoutActivityArea.equals("l9_zone3_layout")) {
				l9_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(11);
			}
		} else {
			Log.i(TAG, "getCreateLayoutActivityArea = null");
		}

	}

	private void onClickListener() {
		l9_zone1_layout.setOnClickListener(this);
		l9_zone2_layout.setOnClickListener(this);
		l9_zone3_layout.setOnClickListener(this);
		mFinishButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.l9_zone1_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(
					l9_zone1_layout.getWidth(), l9_zone1_layout.getHeight());// 4:3
			if (!l9_zone1_layout_hasView) {
				intoViewChoose("l9_zone1_layout");
			}
			break;
		case R.id.l9_zone2_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(
					l9_zone2_layout.getWidth(), l9_zone2_layout.getHeight());// 4:3
			if (!l9_zone2_layout_hasView) {
				intoViewChoose("l9_zone2_layout");
			}
			break;
		case R.id.l9_zone3_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(
					l9_zone3_layout.getWidth(), l9_zone3_layout.getHeight());// 9:16
			if (!l9_zone3_layout_hasView) {
				intoViewChoose("l9_zone3_layout");
			}
			break;
		case R.id.finishBtn:
			// Hands the layout name and the id "layout9" to ScheduleSetting, then finishes this
			// editor.
			Bundle bundle = new Bundle();
			bundle.putString("layout_name", CreateLayoutMainActivity.layout_name);
			bundle.putString("id", "layout9");
			Intent intent = new Intent();
			intent.setClass(CreateLayout9Activity.this, ScheduleSetting.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	private void onLongClickListener() {
		l9_zone1_layout.setOnLongClickListener(this);
		l9_zone2_layout.setOnLongClickListener(this);
		l9_zone3_layout.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {

		case R.id.l9_zone1_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(
					l9_zone1_layout.getWidth(), l9_zone1_layout.getHeight());// 4:3
			onCreateDialog("l9_zone1_layout");
			break;
		case R.id.l9_zone2_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(
					l9_zone2_layout.getWidth(), l9_zone2_layout.getHeight());// 4:3
			onCreateDialog("l9_zone2_layout");
			break;
		case R.id.l9_zone3_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(
					l9_zone3_layout.getWidth(), l9_zone3_layout.getHeight());// 9:16
			onCreateDialog("l9_zone3_layout");
			break;

		default:
			break;
		}
		return true;
	}

	private String dialog_cancel_zoneID;

	/**
	 * Forwards to intoViewChoose only when the named zone already has content; an empty zone or
	 * unknown id does nothing.
	 */
	public void onCreateDialog(String getCreateLayoutActivityArea) {

		if (getCreateLayoutActivityArea.equals("l9_zone1_layout")
				&& l9_zone1_layout_hasView) {
			intoViewChoose("l9_zone1_layout");
		}
		if (getCreateLayoutActivityArea.equals("l9_zone2_layout")
				&& l9_zone2_layout_hasView) {
			intoViewChoose("l9_zone2_layout");
		}
		if (getCreateLayoutActivityArea.equals("l9_zone3_layout")
				&& l9_zone3_layout_hasView) {
			intoViewChoose("l9_zone3_layout");
		}
	}

	/**
	 * The database is checked in order text, image, PDF, HTML, and the first match picks the
	 * editor with its matching flag extra. If none matches, TextViewActivity opens as a fresh
	 * chooser. A fast double click, or an editor still open, skips everything.
	 */
	public void intoViewChoose(String getCreateLayoutActivityArea) {
		if (!Util.isFastDoubleClick() && notHaveDialog) {
			notHaveDialog = false;
			if (outPlayDataHandler.checkTheZoneAddText(
					CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea)) {
				// 如果已经是文本了，就跳到TextViewActivity
				Intent intent = new Intent(CreateLayout9Activity.this,
						TextViewActivity.class);
				// Holds the simple class name, e.g. "CreateLayout9Activity"; it is only logged.
				String actviity_name = CreateLayout9Activity.this.getClass()
						.toString()
						.substring(
								CreateLayout9Activity.this.getClass()
										.toString().lastIndexOf(".") + 1);
				Log.i("info", "actviity_name1 " + actviity_name);
				// Class.toString() gives "class
				// com.garlano.outdoor3.layout.CreateLayout9Activity"; substring(6) drops "class "
				// and leaves the qualified name.
				intent.putExtra("getCreateLayoutActivity",
						CreateLayout9Activity.this.getClass().toString()
								.substring(6));
				intent.putExtra("getCreateLayoutActivityArea",
						getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddText", true);
				intent.putExtra("resolution", resolution);
				startActivityForResult(intent, 100);
			} else if (outPlayDataHandler.checkTheZoneAddImage(
					CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea)) {
				// 如果已经是Image和Video了，就跳到ImageAndVideoViewActivity
				Intent intent = new Intent(CreateLayout9Activity.this,
						ImageAndVideoViewActivity.class);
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
				// 如果已经是Pdf了，就跳到ParsePDFActivity
				Intent intent = new Intent(CreateLayout9Activity.this,
						ParsePDFActivity.class);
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
				// 如果已经是Html了，就跳到HTMLActivity
				Intent intent = new Intent(CreateLayout9Activity.this,
						HTMLActivity.class);
				intent.putExtra("getCreateLayoutActivity",
						getClass().toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea",
						getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddHtml", true);
				intent.putExtra("resolution", resolution);
				startActivityForResult(intent, 100);
			} else {
				Intent intent = new Intent(CreateLayout9Activity.this,
						TextViewActivity.class);
				String actviity_name = CreateLayout9Activity.this.getClass()
						.toString()
						.substring(
								CreateLayout9Activity.this.getClass()
										.toString().lastIndexOf(".") + 1);
				intent.putExtra("getCreateLayoutActivity",
						CreateLayout9Activity.this.getClass().toString()
								.substring(6));
				intent.putExtra("getCreateLayoutActivityArea",
						getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("resolution", resolution);
				startActivityForResult(intent, 100);
			}
		}
	}

	/**************** 处理mainActivity 中webview长按事件 ***************/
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
	 * Marks the zone named by zone_id as empty after an editor was cancelled, so the next plain
	 * tap opens the chooser again.
	 */
	private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("viewActivityDialogCancel".equals(intent.getAction())) {
				dialog_cancel_zoneID = intent.getStringExtra("zone_id");
				if (dialog_cancel_zoneID.equals("l9_zone1_layout")) {
					l9_zone1_layout_hasView = false;
				}
				if (dialog_cancel_zoneID.equals("l9_zone2_layout")) {
					l9_zone2_layout_hasView = false;
				}
				if (dialog_cancel_zoneID.equals("l9_zone3_layout")) {
					l9_zone3_layout_hasView = false;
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
	 * Text zones use messages 9 to 11; image zones use the literal messages 1 to 3.
	 */
	private static final int TEXT_ZONE1_HANDLER = 9;
	private static final int TEXT_ZONE2_HANDLER = 10;
	private static final int TEXT_ZONE3_HANDLER = 11;

	/**
	 * Built with the no-argument constructor during field initialisation on the main thread, so
	 * messages run on the main looper and may touch views before starting workers.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// Each image case stops the previous ImageCommon's runnable before replacing it,
				// so an old slideshow does not keep drawing into the zone.
				l9_zone1_layout.removeAllViews();// 在这个区域添加图片时，清空这个域原有的图片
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
				// addImage runs off the main thread and reads image_path, position and speed as
				// they are when the thread starts.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						zone1_imageCommon.addImage(mContext, l9_zone1_layout,
								image_path, position, speed);
					}
				});
				thread.start();
				break;
			case 2:
				l9_zone2_layout.removeAllViews();// 在这个区域添加图片时，清空这个域原有的图片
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
					public void run() {
						zone2_imageCommon.addImage(mContext, l9_zone2_layout,
								image_path, position, speed);
					}
				});
				thread2.start();
				break;
			case 3:
				l9_zone3_layout.removeAllViews();// 在这个区域添加图片时，清空这个域原有的图片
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
					public void run() {
						zone3_imageCommon.addImage(mContext, l9_zone3_layout,
								image_path, position, speed);
					}
				});
				thread3.start();
				break;
			case TEXT_ZONE1_HANDLER:
				l9_zone1_layout.removeAllViews();// 在这个区域添加文本时，清空这个域原有的内容
				// Text has no cancel call; the old TextCommon reference is simply replaced.
				if (zone1_textCommon != null) {
					zone1_textCommon = null;
				}
				zone1_textCommon = new TextCommon(mContext);
				Thread thread1 = new Thread(new Runnable() {

					@Override
					public void run() {
						// getWidth is read on the worker thread when it starts; it is 0 if the
						// zone has not been laid out yet.
						zone1_textCommon.addText(mContext, l9_zone1_layout,
								l9_zone1_layout.getWidth(), textContent,
								textSize, textColor, text_backgroundColor,
								position, text_speed);
					}
				});
				thread1.start();
				break;
			case TEXT_ZONE2_HANDLER:
				l9_zone2_layout.removeAllViews();// 在这个区域添加文本时，清空这个域原有的内容
				if (zone2_textCommon != null) {
					zone2_textCommon = null;
				}
				zone2_textCommon = new TextCommon(mContext);
				Thread thread4 = new Thread(new Runnable() {

					@Override
					public void run() {
						zone2_textCommon.addText(mContext, l9_zone2_layout,
								l9_zone2_layout.getWidth(), textContent,
								textSize, textColor, text_backgroundColor,
								position, text_speed);
					}
				});
				thread4.start();
				break;
			case TEXT_ZONE3_HANDLER:
				l9_zone3_layout.removeAllViews();// 在这个区域添加文本时，清空这个域原有的内容
				if (zone3_textCommon != null) {
					zone3_textCommon = null;
				}
				zone3_textCommon = new TextCommon(mContext);
				Thread thread5 = new Thread(new Runnable() {

					@Override
					public void run() {
						zone3_textCommon.addText(mContext, l9_zone3_layout,
								l9_zone3_layout.getWidth(), textContent,
								textSize, textColor, text_backgroundColor,
								position, text_speed);
					}
				});
				thread5.start();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Message 2 to the shared video handler is sent before super.onResume.
		MathchView.videoHandler.sendEmptyMessage(2);// 重新加载视频
		super.onResume();
	}

	/**
	 * One ImageCommon per zone, so each zone's image runnable can be cancelled on its own, in
	 * myHandler and in onDestroy.
	 */
	ImageCommon zone1_imageCommon;
	ImageCommon zone2_imageCommon;
	ImageCommon zone3_imageCommon;

	private TextCommon zone1_textCommon;
	private TextCommon zone2_textCommon;
	private TextCommon zone3_textCommon;

	@Override
	protected void onPause() {
		// Message 4 to the shared video handler is sent before super.onPause.
		MathchView.videoHandler.sendEmptyMessage(4);// 暂停视频
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The three receivers registered in onCreate are removed here. Image runnables are
		// cancelled, but text workers are not touched.
		MathchView.videoHandler.sendEmptyMessage(3);// 视频结束掉
		MathchView.htmlHandler.sendEmptyMessage(2);// 停掉Html后台连接线程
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
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key-down on BACK is consumed and opens the confirm dialog instead of leaving directly.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Written by the dialog buttons after dialog() has already returned.
	 */
	boolean flag = false;

	/**
	 * The dialog does not block, so the returned value is flag as it was before the user chooses.
	 * "Cancel" is the positive button and "sure" the negative one. Confirming deletes every table
	 * row for layoutName plus the cache, sends message 1 to the video and HTML handlers, and
	 * finishes.
	 */
	private boolean dialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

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
		// Looked up after show(), once the buttons exist. android:id/button1 is the positive
		// button (labelled cancel) and button2 the negative one (sure); both get the same colour.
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
		super.onBackPressed();
		MathchView.videoHandler.sendEmptyMessage(1);// 播放完毕
	}

}
