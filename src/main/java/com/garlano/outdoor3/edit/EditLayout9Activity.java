/*
 * Edits a layout of three zones, each a ScalableLayout that opens an editor activity when tapped
 * while marked empty or when long-pressed. The editor is chosen by what the cache already holds
 * for that zone under "outdoorTmp". Editors answer with broadcasts: editViewFunction clears the
 * zone, then either EditMathchView views are attached directly or a code is posted to myHandler,
 * which rebuilds image or text playback on a worker thread. A 200 ms timer polls until the first
 * zone has a width, then builds the saved content once through EditPlayCommon and turns long-press
 * on. Finish hands off to ScheduleSetting, while back asks before deleting the temporary tables.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

public class EditLayout9Activity extends Activity implements View.OnClickListener,
		View.OnLongClickListener {
	/**
	 * The three editable zones; findViews binds them and gives scale sizes 4,3, 4,3 and 9,16.
	 */
	private ScalableLayout l9_zone1_layout;
	private ScalableLayout l9_zone2_layout;
	private ScalableLayout l9_zone3_layout;

	private Context mContext;
	private Button mFinishButton;
	/**
	 * image_path, position and speed are written by addImageComponent on the main thread and read
	 * later by the worker threads that myHandler starts, so they hold whatever the latest image
	 * broadcast carried when a thread runs.
	 */
	private String[] image_path;// 选中的图片的路径
	int position;// 图片播放顺序
	int speed;// 图片播放速度
	/**
	 * Guards the one-time EditPlayCommon build in the 1001 timer tick.
	 */
	private boolean bCreateCommon = false;
	private static String TAG = "PlayLayout9Activity";

	/**
	 * Name from the launching intent; passed to EditPlayCommon.LayoutPlay and on to
	 * ScheduleSetting.
	 */
	String layout_name;

	/**
	 * Name of the temporary layout used for cache checks and deletions here; intoViewChoose and
	 * the back dialog use the same literal "outdoorTmp" directly.
	 */
	private String layoutName = "outdoorTmp";
	/**
	 * Set by onLongClick and forwarded to the editor by intoViewChoose; a plain tap resets it to
	 * false first.
	 */
	private boolean isLongClick = false;

	/**
	 * True means the zone counts as occupied, so a tap does not open an editor. onCreate sets all
	 * three true, the add methods set them true, and editViewFunction, the cancel receiver and the
	 * delete dialog set them false.
	 */
	private boolean l9_zone1_layout_hasView;// 判断layout是否已经创建了view
	private boolean l9_zone2_layout_hasView;
	private boolean l9_zone3_layout_hasView;

	private String getCreateLayoutActivity;
	/**
	 * Id of the zone being edited, written from intent extras by the receivers; addView,
	 * addImageComponent and addTextComponent route by it and do nothing to the zones while it is
	 * null.
	 */
	private String getCreateLayoutActivityArea;
	/**
	 * Background restored whenever a zone is cleared.
	 */
	private int backgroundColor = Color.parseColor("#6495ED");// 背景颜色
	/**
	 * Per-zone image helpers, replaced by myHandler codes 1 to 3 and cancelled in onDestroy.
	 */
	ImageCommon zone1_imageCommon;
	ImageCommon zone2_imageCommon;
	ImageCommon zone3_imageCommon;
	/**
	 * 画面內容为文字时,设置文字大小和颜色
	 */

	private static final int TEXT_ZONE1_HANDLER = 9; // text
	/**
	 * Together with TEXT_ZONE1_HANDLER these are myHandler codes for text in zones 1 to 3; codes 1
	 * to 3 are the image cases and 1001 is the timer tick.
	 */
	private static final int TEXT_ZONE2_HANDLER = 10;
	private static final int TEXT_ZONE3_HANDLER = 11;

	/**
	 * Text settings parsed by addTextComponent and read by the text worker threads.
	 */
	private int textColor;
	private int textSize;
	private int text_backgroundColor;
	private String textContent;
	private TextCommon zone1_textCommon;
	private TextCommon zone2_textCommon;
	private TextCommon zone3_textCommon;

	private String dialog_cancel_zoneID;

	private OutPlayDataHandle mOutPlayDataHandle;
	private EditPlayCommon mEditPlayCommon;

	String imageLinkStr;// 播放内容为图片时,广域变换的链接
	private String textLinkStr;// 文字的链接内容
	String resolution;

	float text_speed;// 播放内容为文字时:文字的速度设置
	private TextView tView;
	/**
	 * View type name passed to EditMathchView.mathchView; the value "EditHTMLActivity" also adds a
	 * "NormalView" when TabMain.server is true.
	 */
	private String viewActivity;

	/*
	 * 广播接收器
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		// Both extras are read before the action is tested, so every action handled here
		// overwrites getCreateLayoutActivityArea, with null if the extra is absent. Actions are
		// distinct strings and an intent has one action, so at most one branch runs. Content
		// actions share a pattern: editViewFunction empties the zone, then a fill step runs.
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
				// getActiveNetworkInfo returns null when no network is active, which falls into
				// the offline branch below.
				ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cwjManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					// A true no_city only shows a message and leaves the zone as it was; otherwise
					// the zone is rebuilt behind a loading dialog.
					Boolean no_city = intent.getBooleanExtra("no_city", false);
					if (no_city) {
						AlertDialog.Builder build = new AlertDialog.Builder(
								EditLayout9Activity.this);
						build.setMessage(getString(R.string.no_city));
						build.setPositiveButton(getString(R.string.sure),
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						build.create();
						build.show();
					} else {
						// The dialog is kept in the shared field so the "get_weatherdata1" branch
						// can dismiss it.
						progressDialog = ProgressDialog.show(
								EditLayout9Activity.this,
								getString(R.string.loading),
								getString(R.string.plzwait), true, false);

						editViewFunction(getCreateLayoutActivityArea);
						addView(viewActivity);
						// White overrides the backgroundColor that editViewFunction just set on
						// the zone.
						if (getCreateLayoutActivityArea
								.equals("l9_zone1_layout")) {
							l9_zone1_layout.setBackgroundColor(Color.WHITE);
						}
						if (getCreateLayoutActivityArea
								.equals("l9_zone2_layout")) {
							l9_zone2_layout.setBackgroundColor(Color.WHITE);
						}
						if (getCreateLayoutActivityArea
								.equals("l9_zone3_layout")) {
							l9_zone3_layout.setBackgroundColor(Color.WHITE);
						}
					}
				} else {
					// Offline: the weather rows are removed from the cache and the outdoorTmp
					// tables, and update_decrease_index_table is called for has_weatherview,
					// before the not-online message is shown.
					OutPlayDataHandle outPlayDataHandle = new OutPlayDataHandle(
							EditLayout9Activity.this);
					outPlayDataHandle.delete_weathe_in_cache_table();
					outPlayDataHandle
							.delete_weatherview_table("outdoorTmp");
					outPlayDataHandle
							.update_decrease_index_table(
									"outdoorTmp",
									"has_weatherview");
					AlertDialog.Builder build = new AlertDialog.Builder(
							EditLayout9Activity.this);
					build.setMessage(getString(R.string.not_online));
					build.setPositiveButton(getString(R.string.sure),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					build.create();
					build.show();
				}
			}
			// addImageComponent parses the image extras and posts image code 1, 2 or 3.
			if ("image_action".equals(intent.getAction())) {

				editViewFunction(getCreateLayoutActivityArea);
				addImageComponent(intent);
			}
			if ("pdf_receiver".equals(intent.getAction())) {

				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}
			// Null check because no loading dialog may have been shown.
			if ("get_weatherdata1".equals(intent.getAction())) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			if ("text_action".equals(intent.getAction())) {

				editViewFunction(getCreateLayoutActivityArea);
				addTextComponent(intent);
			}
			// Uses the ActivityArea extra, not getCreateLayoutActivityArea, to pick the zone to
			// empty and the cache row to delete. The toast duration 1 is Toast.LENGTH_LONG. Any
			// exception, for example from a missing ActivityArea extra, ends the branch silently
			// after the toast.
			if ("pdf_null".equals(intent.getAction())) {
				try {
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
							getApplicationContext());
					Toast.makeText(EditLayout9Activity.this,
							getString(R.string.not_support), 1).show();
					CacheStruct cacheStruct = new CacheStruct();
					cacheStruct.layout_name = layoutName;
					if (intent.getStringExtra("ActivityArea").equals(
							"l9_zone1_layout")) {
						cacheStruct.zone_id = "l9_zone1_layout";
						l9_zone1_layout.removeAllViews();
					}
					if (intent.getStringExtra("ActivityArea").equals(
							"l9_zone2_layout")) {
						cacheStruct.zone_id = "l9_zone2_layout";
						l9_zone2_layout.removeAllViews();
					}
					if (intent.getStringExtra("ActivityArea").equals(
							"l9_zone3_layout")) {
						cacheStruct.zone_id = "l9_zone3_layout";
						l9_zone3_layout.removeAllViews();
					}
					outPlayDataHandler.delete_added_data(cacheStruct);
				} catch (Exception e) {

				}

			}
		}
	};

	/*
	 * Dialog_Cancel
	 */
	private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// When an editor is cancelled, marks the named zone empty so the next tap opens an
			// editor again; the zone_id extra must be present, or equals throws.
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

	/*
	 * webview_receiver分别处理长按webview和长按pdf
	 */
	private BroadcastReceiver webview_receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// layout_id selects the zone and its current size gives resolution, as in onLongClick.
			// An unknown id leaves resolution unchanged, and isLongClick is not touched, so the
			// editor gets the value from the last click.
			getCreateLayoutActivityArea = intent.getStringExtra("layout_id");

			// 解析分辨率
			if (getCreateLayoutActivityArea.equals("l9_zone1_layout")) {
				resolution = imageCommon.show_resolution(
						l9_zone1_layout.getWidth(), l9_zone1_layout.getHeight());
			} else if (getCreateLayoutActivityArea.equals("l9_zone2_layout")) {
				resolution = imageCommon.show_resolution(
						l9_zone2_layout.getWidth(), l9_zone2_layout.getHeight());
			} else if (getCreateLayoutActivityArea.equals("l9_zone3_layout")) {
				resolution = imageCommon.show_resolution(
						l9_zone3_layout.getWidth(), l9_zone3_layout.getHeight());
			}

			if ("webview_longclick".equals(intent.getAction())) {
				intoViewChoose(getCreateLayoutActivityArea);
			}
			if ("pdf_longclick".equals(intent.getAction())) {
				intoViewChoose(getCreateLayoutActivityArea);
			}
		}
	};

	private ProgressDialog progressDialog;
	/**
	 * Created in onCreate before any listener is set; here it is used for show_resolution from a
	 * zone's width and height.
	 */
	ImageCommon imageCommon;

	/**
	 * 修改时-全局变量的 链接以及布尔变量
	 * 
	 * @param getCreateLayoutActivityArea
	 */

	public void editViewFunction(String getCreateLayoutActivityArea) {
		// Three blocks that differ only in the zone; an unknown id changes nothing. The HTML check
		// reads the cache before the views go, then stop_service is broadcast, the zone is marked
		// empty, emptied, and its background reset.
		if (getCreateLayoutActivityArea.equals("l9_zone1_layout")) {
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName,
					"l9_zone1_layout")) {
				EditMathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			sendBroadcast(intent1);
			l9_zone1_layout_hasView = false;
			l9_zone1_layout.removeAllViews();
			l9_zone1_layout.setBackgroundColor(backgroundColor);
		}
		if (getCreateLayoutActivityArea.equals("l9_zone2_layout")) {
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName,
					"l9_zone2_layout")) {
				EditMathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			sendBroadcast(intent1);
			l9_zone2_layout_hasView = false;
			l9_zone2_layout.removeAllViews();
			l9_zone2_layout.setBackgroundColor(backgroundColor);

		}
		if (getCreateLayoutActivityArea.equals("l9_zone3_layout")) {
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName,
					"l9_zone3_layout")) {
				EditMathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			sendBroadcast(intent1);
			l9_zone3_layout_hasView = false;
			l9_zone3_layout.removeAllViews();
			l9_zone3_layout.setBackgroundColor(backgroundColor);

		}
	}

	/**
	 * Null area does nothing. The view is built before the zone is matched, so an id matching none
	 * of the three leaves it unattached. Only the first view is centred; the extra "NormalView"
	 * for HTML is added on top without centring, and is built with the activity context while the
	 * first uses the application context.
	 */
	public void addView(String viewActivity) {

		if (getCreateLayoutActivityArea != null) {
			View view = new EditMathchView().mathchView(
					getApplicationContext(), viewActivity, layoutName,
					getCreateLayoutActivityArea);

			if (getCreateLayoutActivityArea.equals("l9_zone1_layout")) {
				l9_zone1_layout.addView(view);
				l9_zone1_layout.moveChildViewCenter(view);
				if (viewActivity.equals("EditHTMLActivity")) {
					if (TabMain.server) {
						View view1 = new EditMathchView().mathchView(mContext,
								"NormalView", layoutName,
								getCreateLayoutActivityArea);
						l9_zone1_layout.addView(view1);
					}

				}
				l9_zone1_layout_hasView = true;
			}

			if (getCreateLayoutActivityArea.equals("l9_zone2_layout")) {
				l9_zone2_layout.addView(view);
				l9_zone2_layout.moveChildViewCenter(view);
				if (viewActivity.equals("EditHTMLActivity")) {
					if (TabMain.server) {
						View view1 = new EditMathchView().mathchView(mContext,
								"NormalView", layoutName,
								getCreateLayoutActivityArea);
						l9_zone2_layout.addView(view1);
					}

				}
				l9_zone2_layout_hasView = true;
			}

			if (getCreateLayoutActivityArea.equals("l9_zone3_layout")) {
				l9_zone3_layout.addView(view);
				l9_zone3_layout.moveChildViewCenter(view);
				if (viewActivity.equals("EditHTMLActivity")) {
					if (TabMain.server) {
						View view1 = new EditMathchView().mathchView(mContext,
								"NormalView", layoutName,
								getCreateLayoutActivityArea);
						l9_zone3_layout.addView(view1);
					}

				}
				l9_zone3_layout_hasView = true;
			}
		}
	}

	/**
	 * 控件绑定
	 */
	private void findViews() {
		// setContentView must have run first or these lookups return null.
		l9_zone1_layout = (ScalableLayout) findViewById(R.id.l9_zone1_layout);
		l9_zone2_layout = (ScalableLayout) findViewById(R.id.l9_zone2_layout);
		l9_zone3_layout = (ScalableLayout) findViewById(R.id.l9_zone3_layout);
		l9_zone1_layout.setScaleSize(4, 3);
		l9_zone2_layout.setScaleSize(4, 3);
		l9_zone3_layout.setScaleSize(9, 16);
		mFinishButton = (Button) findViewById(R.id.finishBtn);
		/** 步骤提示 **/
		tView = (TextView) findViewById(R.id.tv_1);
		((TextView) findViewById(R.id.tv_1)).setText(R.string.edit1);
		((TextView) findViewById(R.id.tv_2)).setText(R.string.step2_3);
	}

	public void addImageComponent(Intent intent) {

		// position and speed arrive as strings; Integer.parseInt throws NumberFormatException on a
		// missing or non-numeric value. The hasView flag is set at once, before myHandler rebuilds
		// the zone, so a tap in between will not open a second editor.
		Bundle bundle = intent.getExtras();
		image_path = bundle.getStringArray("image_path");
		position = Integer.parseInt(intent.getStringExtra("position"));
		speed = Integer.parseInt(intent.getStringExtra("speed"));
		imageLinkStr = intent.getStringExtra("image_link");

		for (int i = 0; i < image_path.length; i++) {

		}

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

	private String getAllImagePath(String[] path) {
		StringBuffer stringBuffer = new StringBuffer();
		String result = null;
		for (int i = 0; i < path.length; i++) {
			// 把每个路径追加到stringBuffer，每个路径后跟“~101#”分隔符
			if (i != path.length) {
				result += stringBuffer.append(path[i] + "~101#");
			}
		}
		return result;
	}

	/**
	 * 长按监听器
	 */
	private void onLongClickListener() {
		l9_zone1_layout.setOnLongClickListener(this);
		l9_zone2_layout.setOnLongClickListener(this);
		l9_zone3_layout.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.l9_zone1_layout:
			isLongClick = true;

			resolution = imageCommon.show_resolution(l9_zone1_layout.getWidth(),
					l9_zone1_layout.getHeight());
			intoViewChoose("l9_zone1_layout");
			break;
		case R.id.l9_zone2_layout:
			isLongClick = true;

			resolution = imageCommon.show_resolution(l9_zone2_layout.getWidth(),
					l9_zone2_layout.getHeight());
			intoViewChoose("l9_zone2_layout");
			break;
		case R.id.l9_zone3_layout:
			isLongClick = true;

			resolution = imageCommon.show_resolution(l9_zone3_layout.getWidth(),
					l9_zone3_layout.getHeight());
			intoViewChoose("l9_zone3_layout");
			break;

		}
		return true;
	}

	// 文字部分控件
	private void addTextComponent(Intent intent) {
		intent.getExtras();
		// Colours come as decimal strings of the packed ARGB int, e.g. "-1" for white, since
		// parseInt is used; speed is parsed as a float.
		position = Integer.parseInt(intent.getStringExtra("position"));
		text_speed = Float.parseFloat(intent.getStringExtra("speed"));
		textLinkStr = intent.getStringExtra("text_link");
		textContent = intent.getStringExtra("text_content");
		textSize = Integer.parseInt(intent.getStringExtra("text_size"));
		textColor = Integer.parseInt(intent.getStringExtra("text_color"));
		text_backgroundColor = Integer.parseInt(intent
				.getStringExtra("text_backgroundColor"));

		// A null area only logs, and the parsed values stay in the fields for a later handler run.
		if (getCreateLayoutActivityArea != null) {
			if (getCreateLayoutActivityArea.equals("l9_zone1_layout")) {
				l9_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE1_HANDLER);
			}
			if (getCreateLayoutActivityArea.equals("l9_zone2_layout")) {
				l9_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE2_HANDLER);
			}
			if (getCreateLayoutActivityArea.equals("l9_zone3_layout")) {
				l9_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE3_HANDLER);
			}
		} else {

			Log.i(TAG, "getCreateLayoutActivityArea = null");

		}

	}

	/**
	 * 点击监听器
	 */
	private void onClickListener() {
		// The finish button shares onClick with the zones, told apart by view id.
		l9_zone1_layout.setOnClickListener(this);
		l9_zone2_layout.setOnClickListener(this);
		l9_zone3_layout.setOnClickListener(this);
		mFinishButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps open an editor only for an empty zone; long-press in onLongClick opens one whatever
		// the flag and returns true so no click follows.
		int id = v.getId();
		switch (id) {

		case R.id.finishBtn:
			// 将Activity销毁
			EditMathchView.videoHandler.sendEmptyMessage(1);
			Bundle bundle = new Bundle();
			bundle.putBoolean("edit_status", true); // 该布尔变量为true表明此时为编辑状态
			bundle.putString("layout_name", layout_name);// 传入该编辑Layout的布局名字
			bundle.putString("id", "layout9");
			Intent intent = new Intent();
			intent.setClass(this, ScheduleSetting.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.l9_zone1_layout:
			// Ends with isLongClick false either way, so the editor opens in tap mode.
			if (isLongClick) {
				isLongClick = false;
			}

			// resolution is refreshed on every tap, even when the zone is occupied and no editor
			// opens.
			resolution = imageCommon.show_resolution(l9_zone1_layout.getWidth(),
					l9_zone1_layout.getHeight());
			if (!l9_zone1_layout_hasView) {
				intoViewChoose("l9_zone1_layout");
			}
			break;
		case R.id.l9_zone2_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(l9_zone2_layout.getWidth(),
					l9_zone2_layout.getHeight());
			if (!l9_zone2_layout_hasView) {
				intoViewChoose("l9_zone2_layout");
			}
			break;
		case R.id.l9_zone3_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(l9_zone3_layout.getWidth(),
					l9_zone3_layout.getHeight());
			if (!l9_zone3_layout_hasView) {
				intoViewChoose("l9_zone3_layout");
			}
			break;

		}
	}

	/**
	 * 创建Dialog,提示用户,如果想换素材，请先删除当前区域已有的素材样式
	 */
	public void onCreateDialog(String getCreateLayoutActivityArea) {

		// An empty zone gets no dialog. On confirm the video and HTML checks run before
		// delete_added_data because they read the cache rows that call removes; the zone is then
		// marked empty, reset, and intoViewChoose reopens an editor.
		if (getCreateLayoutActivityArea.equals("l9_zone1_layout")) {
			if (l9_zone1_layout_hasView) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.check_delete));

				builder.setPositiveButton(getString(R.string.sure),
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								l9_zone1_layout.removeAllViews();
								OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
										getApplicationContext());
								if (outPlayDataHandler.checkTheZoneAddVideo(
										layoutName, "l9_zone1_layout")) {
									EditMathchView.videoHandler
											.sendEmptyMessage(1);
								}
								if (outPlayDataHandler.checkTheZoneAddHtml(
										layoutName, "l9_zone1_layout")) {
									EditMathchView.htmlHandler
											.sendEmptyMessage(1);
								}
								CacheStruct cacheStruct = new CacheStruct();
								cacheStruct.layout_name = layoutName;
								cacheStruct.zone_id = "l9_zone1_layout";
								outPlayDataHandler.delete_added_data(cacheStruct);

								Intent intent1 = new Intent();
								intent1.setAction("stop_service");
								sendBroadcast(intent1);
								l9_zone1_layout_hasView = false;
								l9_zone1_layout.setBackgroundColor(backgroundColor);
								intoViewChoose("l9_zone1_layout");
								dialog.dismiss();
							}
						});

				builder.setNegativeButton(getString(R.string.cancel),
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create();
				builder.show();
			}

		}

		if (getCreateLayoutActivityArea.equals("l9_zone2_layout")) {
			if (l9_zone2_layout_hasView) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.check_delete));

				builder.setPositiveButton(getString(R.string.sure),
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
										getApplicationContext());
								if (outPlayDataHandler.checkTheZoneAddVideo(
										layoutName, "l9_zone2_layout")) {
									EditMathchView.videoHandler
											.sendEmptyMessage(1);
								}
								if (outPlayDataHandler.checkTheZoneAddHtml(
										layoutName, "l9_zone2_layout")) {
									EditMathchView.htmlHandler
											.sendEmptyMessage(1);
								}
								CacheStruct cacheStruct = new CacheStruct();
								cacheStruct.layout_name = layoutName;
								cacheStruct.zone_id = "l9_zone2_layout";
								outPlayDataHandler.delete_added_data(cacheStruct);

								Intent intent1 = new Intent();
								intent1.setAction("stop_service");
								sendBroadcast(intent1);
								l9_zone2_layout_hasView = false;
								l9_zone2_layout.setBackgroundColor(backgroundColor);
								l9_zone2_layout.removeAllViews();
								intoViewChoose("l9_zone2_layout");

							}
						});

				builder.setNegativeButton(getString(R.string.cancel),
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create();
				builder.show();
			}

		}
		if (getCreateLayoutActivityArea.equals("l9_zone3_layout")) {
			if (l9_zone3_layout_hasView) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.check_delete));

				builder.setPositiveButton(getString(R.string.sure),
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
										getApplicationContext());
								if (outPlayDataHandler.checkTheZoneAddVideo(
										layoutName, "l9_zone3_layout")) {
									EditMathchView.videoHandler
											.sendEmptyMessage(1);
								}
								if (outPlayDataHandler.checkTheZoneAddHtml(
										layoutName, "l9_zone3_layout")) {
									EditMathchView.htmlHandler
											.sendEmptyMessage(1);
								}
								CacheStruct cacheStruct = new CacheStruct();
								cacheStruct.layout_name = layoutName;
								cacheStruct.zone_id = "l9_zone3_layout";
								outPlayDataHandler.delete_added_data(cacheStruct);

								Intent intent1 = new Intent();
								intent1.setAction("stop_service");
								sendBroadcast(intent1);
								l9_zone3_layout_hasView = false;
								l9_zone3_layout.removeAllViews();
								l9_zone3_layout.setBackgroundColor(backgroundColor);
								intoViewChoose("l9_zone3_layout");
							}
						});

				builder.setNegativeButton(getString(R.string.cancel),
						new android.content.DialogInterface.OnClickListener() {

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
	 * 根据条件选择要进入的Activity
	 * 
	 * @param getCreateLayoutActivityArea
	 */
	public void intoViewChoose(String getCreateLayoutActivityArea) {
		// Picks the editor from the first cache type found for the zone: text, image, PDF, then
		// HTML. Each intent carries the caller class, zone id, isLongClick, resolution and a true
		// flag for the type found. Uses mContext, so it must not run before onCreate.
		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(mContext);
		if (outPlayDataHandler.checkTheZoneAddText("outdoorTmp",
				getCreateLayoutActivityArea)) {
			Intent intent = new Intent(EditLayout9Activity.this,
					EditTextViewActivity.class);
			String className = getClass()
					.toString()
					.substring(getClass().toString().lastIndexOf(".") + 1);
			// Class.toString() gives "class " plus the qualified name; substring(6) drops that
			// prefix, so the editor gets e.g. "com.garlano.outdoor3.edit.EditLayout9Activity".
			intent.putExtra("getCreateLayoutActivity", getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea",
					getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddText", true);
			intent.putExtra("resolution", resolution);
			startActivity(intent);
		} else if (outPlayDataHandler.checkTheZoneAddImage(
				"outdoorTmp", getCreateLayoutActivityArea)) {
			Intent intent = new Intent(EditLayout9Activity.this,
					EditImageAndVideoViewActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea",
					getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddImage", true);
			intent.putExtra("resolution", resolution);
			startActivity(intent);
		} else if (outPlayDataHandler.checkTheZoneAddPdf("outdoorTmp",
				getCreateLayoutActivityArea)) {
			Intent intent = new Intent(EditLayout9Activity.this,
					EditParsePDFActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea",
					getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddPdf", true);
			intent.putExtra("resolution", resolution);
			startActivity(intent);
		} else if (outPlayDataHandler.checkTheZoneAddHtml("outdoorTmp",
				getCreateLayoutActivityArea)) {
			Intent intent = new Intent(EditLayout9Activity.this,
					EditHTMLActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea",
					getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddHtml", true);
			intent.putExtra("resolution", resolution);
			startActivity(intent);
		} else {
			// Nothing cached for the zone: the text editor opens with no checkTheZoneAdd flag, as
			// for new content.
			Intent intent = new Intent(EditLayout9Activity.this,
					EditTextViewActivity.class);
			String className = getClass()
					.toString()
					.substring(getClass().toString().lastIndexOf(".") + 1);
			intent.putExtra("getCreateLayoutActivity", getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea",
					getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("resolution", resolution);
			startActivity(intent);
		}

	}

	boolean flag = false;

	/**
	 * 提示直接跳出界面，数据不会被保存
	 */
	private boolean dialog() {
		// The button labelled cancel only clears flag; the one labelled sure deletes all
		// outdoorTmp tables and the cache, sends videoHandler 1 and closes the screen.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.remind_msg));
		dialog.setPositiveButton(getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						flag = false;
					}
				});
		dialog.setNegativeButton(getString(R.string.sure),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
								getApplicationContext());
						outPlayDataHandler.delete_all_table("outdoorTmp");
						outPlayDataHandler.delete_cache_table();
						EditMathchView.videoHandler.sendEmptyMessage(1);
						flag = true;
						finish();
					}
				});
		dialog.create();
		Dialog d = dialog.show();
		// "android:id/button1" and "button2" are the platform ids of the positive and negative
		// buttons; they are looked up after show() because the buttons exist only once the dialog
		// is shown, and both get R.color.dialog_button.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so onBackPressed does not run and the screen
		// closes only through the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must precede setContentView or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout9);
		Log.i("TestError", "EditLayout9: " + toString());

		// mContext and imageCommon are set before findViews and the listeners, which use them on
		// the first click.
		mContext = this;
		imageCommon = new ImageCommon(mContext);
		imageCommon.videoView = new VideoView(mContext);
		imageCommon.videoView.setFocusable(true);
		imageCommon.videoView.setFocusableInTouchMode(true);
		// setDefaultFocusHighlightEnabled exists only from Android 8.0, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
		}
		// All zones start occupied so a tap does nothing until the saved content is laid out or a
		// zone is cleared.
		l9_zone1_layout_hasView = true;
		l9_zone2_layout_hasView = true;
		l9_zone3_layout_hasView = true;

		findViews();
		layout_name = getIntent().getStringExtra("layout_name");

		timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 1001;
				myHandler.sendMessage(message);

			}
		};

		// First tick after 10 ms, then every 200 ms; the task runs on the Timer thread, so it only
		// posts 1001 and myHandler does the UI work on the main thread.
		timer.schedule(task, 10, 200);

		// 判断是否有天气样式
		mOutPlayDataHandle = new OutPlayDataHandle(this);
		// The weather check uses layoutName, "outdoorTmp", not layout_name; the dialog is
		// dismissed by the "get_weatherdata1" broadcast.
		if (mOutPlayDataHandle.checkTheZoneAddWeather(layoutName)) {
			progressDialog = ProgressDialog.show(this,
					getString(R.string.loading), getString(R.string.plzwait),
					true, false);
		}
		onClickListener();
		onLongClickListener();

		// Must follow onLongClickListener(), since setOnLongClickListener makes a view
		// long-clickable; long-press stays off until the 1001 tick has built the saved content.
		l9_zone1_layout.setLongClickable(false);
		l9_zone2_layout.setLongClickable(false);
		l9_zone3_layout.setLongClickable(false);
		IntentFilter f = new IntentFilter();
		f.addAction("html_receiver");
		f.addAction("videoview_receiver");
		f.addAction("weather_receiver");
		f.addAction("image_action");
		f.addAction("pdf_receiver");
		f.addAction("get_weatherdata1");
		f.addAction("text_action");
		f.addAction("pdf_null");
		// Receivers are registered after the zones are bound because every handler touches them.
		registerAppReceiver(receiver, f);

		IntentFilter f1 = new IntentFilter();
		f1.addAction("webview_longclick");
		f1.addAction("pdf_longclick");
		registerAppReceiver(webview_receiver, f1);

		IntentFilter f2 = new IntentFilter();
		f2.addAction("viewActivityDialogCancel");
		registerAppReceiver(dialog_cancel_receiver, f2);

	}

	private void registerAppReceiver(BroadcastReceiver r, IntentFilter filter) {
		// From Android 13 an export flag can be given; RECEIVER_NOT_EXPORTED delivers only
		// broadcasts sent from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(r, filter);
		}
	}

	/**
	 * Cancelled once by the 1001 tick after the content is built.
	 */
	Timer timer;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		}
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
		super.onDestroy();

		EditMathchView.videoHandler.sendEmptyMessage(3);
		EditMathchView.htmlHandler.sendEmptyMessage(2);
		// Unregisters the three receivers from onCreate; unregisterReceiver throws for a receiver
		// that is not registered.
		unregisterReceiver(receiver);
		unregisterReceiver(webview_receiver);
		unregisterReceiver(dialog_cancel_receiver);
		// Null checks because a zone may never have received images.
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

	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, the main
	 * thread, so these cases may touch views.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The zone is emptied and the old helper cancelled before a new one takes over, so
				// two players never share the zone.
				l9_zone1_layout.removeAllViews();
				if (zone1_imageCommon != null) {
					zone1_imageCommon.cancelRunable();
					zone1_imageCommon = null;
				}
				zone1_imageCommon = new ImageCommon(mContext);
				zone1_imageCommon.videoView = new VideoView(mContext);
				zone1_imageCommon.videoView.setFocusable(true);
				zone1_imageCommon.videoView.setFocusableInTouchMode(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					zone1_imageCommon.videoView
							.setDefaultFocusHighlightEnabled(false);
				}
				// The thread reads image_path, position and speed when it runs, not when the
				// message was posted.
				Thread thread1 = new Thread(new Runnable() {
					@Override
					public void run() {

						zone1_imageCommon
								.addImage(mContext, l9_zone1_layout, image_path,
										position, speed);

					}

				});
				thread1.start();

				break;
			case 2:
				l9_zone2_layout.removeAllViews();
				if (zone2_imageCommon != null) {
					zone2_imageCommon.cancelRunable();
					zone2_imageCommon = null;
				}
				zone2_imageCommon = new ImageCommon(mContext);
				zone2_imageCommon.videoView = new VideoView(mContext);
				zone2_imageCommon.videoView.setFocusable(true);
				zone2_imageCommon.videoView.setFocusableInTouchMode(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					zone2_imageCommon.videoView
							.setDefaultFocusHighlightEnabled(false);
				}
				Thread thread2 = new Thread(new Runnable() {
					@Override
					public void run() {
						zone2_imageCommon
								.addImage(mContext, l9_zone2_layout, image_path,
										position, speed);

					}

				});
				thread2.start();

				break;
			case 3:
				l9_zone3_layout.removeAllViews();
				if (zone3_imageCommon != null) {
					zone3_imageCommon.cancelRunable();
					zone3_imageCommon = null;
				}
				zone3_imageCommon = new ImageCommon(mContext);
				zone3_imageCommon.videoView = new VideoView(mContext);
				zone3_imageCommon.videoView.setFocusable(true);
				zone3_imageCommon.videoView.setFocusableInTouchMode(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					zone3_imageCommon.videoView
							.setDefaultFocusHighlightEnabled(false);
				}
				Thread thread3 = new Thread(new Runnable() {
					@Override
					public void run() {
						zone3_imageCommon
								.addImage(mContext, l9_zone3_layout, image_path,
										position, speed);

					}

				});
				thread3.start();
				break;

			case TEXT_ZONE1_HANDLER:
				l9_zone1_layout.removeAllViews();
				if (zone1_textCommon != null) {
					zone1_textCommon = null;
				}
				// The old text helper is simply replaced; only the zone's views are removed
				// beforehand.
				zone1_textCommon = new TextCommon(mContext);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Passes the zone's pixel width at the moment the thread runs.
						zone1_textCommon.addText(mContext, l9_zone1_layout,
								l9_zone1_layout.getWidth(), textContent,
								textSize, textColor, text_backgroundColor,
								position, text_speed);

					}
				}).start();

				break;
			case TEXT_ZONE2_HANDLER:
				l9_zone2_layout.removeAllViews();
				if (zone2_textCommon != null) {
					zone2_textCommon = null;
				}
				zone2_textCommon = new TextCommon(mContext);
				new Thread(new Runnable() {
					@Override
					public void run() {
						zone2_textCommon.addText(mContext, l9_zone2_layout,
								l9_zone2_layout.getWidth(), textContent,
								textSize, textColor, text_backgroundColor,
								position, text_speed);

					}
				}).start();

				break;
			case TEXT_ZONE3_HANDLER:
				l9_zone3_layout.removeAllViews();
				if (zone3_textCommon != null) {
					zone3_textCommon = null;
				}
				zone3_textCommon = new TextCommon(mContext);
				new Thread(new Runnable() {
					@Override
					public void run() {
						zone3_textCommon.addText(mContext, l9_zone3_layout,
								l9_zone3_layout.getWidth(), textContent,
								textSize, textColor, text_backgroundColor,
								position, text_speed);

					}
				}).start();
				break;

			case 1001:
				Log.i("TestError", "EditLayout9 receive 1001");

				// 等布局有了宽度后再创建一次播放内容，然后停止定时器
				if (l9_zone1_layout.getWidth() != 0) {
					// A width of 0 means layout has not happened yet, so the tick does nothing and
					// the timer retries 200 ms later. Timer.cancel does not remove ticks already
					// queued, so bCreateCommon keeps the build to one. LayoutPlay gets the three
					// zones with their ids and null for the last four arguments.
					if (bCreateCommon == false) {
						Log.i("TestError", "EditLayout9 new EditPlayCommon");
						bCreateCommon = true;
						mEditPlayCommon = new EditPlayCommon(mContext);
						mEditPlayCommon.LayoutPlay(layout_name, l9_zone1_layout,
								"l9_zone1_layout", l9_zone2_layout,
								"l9_zone2_layout", l9_zone3_layout,
								"l9_zone3_layout", null, null, null, null);
						Log.i("TestError", "EditLayout9 cancel timer");
						timer.cancel();
						l9_zone1_layout.setLongClickable(true);
						l9_zone2_layout.setLongClickable(true);
						l9_zone3_layout.setLongClickable(true);
					}
				}
				break;

			}

		}
	};

}
