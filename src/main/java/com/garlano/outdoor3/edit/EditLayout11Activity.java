/*
 * Edits a three-zone layout: each zone can be given web, video, PDF, weather, image or text
 * content. The zones keep fixed aspect ratios of 16:9, 9:16 and 96:13. After the first layout
 * pass, a timer tick replays the saved layout into all zones through EditPlayCommon and then
 * enables long clicks. Taps and long clicks go through intoViewChoose, which opens the editor
 * activity matching what the cache tables hold for that zone. The editors answer with broadcasts
 * that clear the zone and add new content, while image and text content is built by myHandler on
 * worker threads. Per-zone hasView flags decide whether a short tap opens an editor, and the
 * Finish button hands the layout to ScheduleSetting.
 */
package com.garlano.outdoor3.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import android.widget.LinearLayout.LayoutParams;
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
 * The activity itself is the click and long-click listener for all three zones and the Finish
 * button, so onClick and onLongClick each switch on the view id.
 */
public class EditLayout11Activity extends Activity implements View.OnClickListener,View.OnLongClickListener {
	/**
	 * Message codes for text updates on myHandler, kept apart from the image codes 1 to 3 and the
	 * timer code 1001 that the same switch handles.
	 */
	private static final int TEXT_ZONE1_HANDLER = 9;
	private static final int TEXT_ZONE2_HANDLER = 10;
	private static final int TEXT_ZONE3_HANDLER = 11;

	private Context mContext;
	private OutPlayDataHandle mOutPlayDataHandle;
	private Button mFinishButton;

	private ScalableLayout l11_zone1_layout;
	private ScalableLayout l11_zone2_layout;
	private ScalableLayout l11_zone3_layout;

	/**
	 * True while a zone holds content, and a short tap opens an editor only while it is false.
	 * addView, addImageComponent and addTextComponent set it. editViewFunction, the delete dialog
	 * and the cancel broadcast clear it.
	 */
	private boolean l11_zone1_layout_hasView;
	private boolean l11_zone2_layout_hasView;
	private boolean l11_zone3_layout_hasView;

	/**
	 * Zone id and view type from the latest broadcast. The main receiver overwrites both on every
	 * intent, and addView and addTextComponent read the stored zone rather than a parameter.
	 */
	private String viewActivity;
	private String getCreateLayoutActivityArea;
	private String dialog_cancel_zoneID;

	/**
	 * Loading dialog shown while weather data is fetched, and dismissed when a get_weatherdata1
	 * broadcast arrives.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Makes the replay in the 1001 handler case run once, even if a timer tick was already queued
	 * when the timer was cancelled.
	 */
	private boolean bCreateCommon = false;
	private EditPlayCommon mEditPlayCommon;
	
	private LinearLayout linear1, linear2;

	/**
	 * Key of the working layout used for every cache-table check and delete on this screen.
	 * layout_name is different: it comes from the launching intent and goes to the replay and to
	 * ScheduleSetting.
	 */
	private String layoutName = "outdoorTmp";

	/**
	 * Set by a long click and reset by the next short tap, then passed to the editor activity as
	 * the isLongClick extra.
	 */
	private boolean isLongClick = false;

	/**
	 * Placeholder background put back on a zone whenever its content is cleared.
	 */
	private int backgroundColor = Color.parseColor("#6495ED");
	private static String TAG = "PlayLayout9Activity";
	String layout_name;
	ImageCommon imageCommon,zone1_imageCommon,zone2_imageCommon,zone3_imageCommon;
	String imageLinkStr;
	/**
	 * Settings parsed from image_action or text_action extras. position is shared by the image and
	 * text paths. The worker threads started from myHandler read these fields when they run, not
	 * when the message was posted.
	 */
	int position, speed;
	Timer timer;
	String resolution;
	private TextCommon zone1_textCommon,zone2_textCommon,zone3_textCommon;
	private String textContent;
	private int textSize;
	private int textColor;
	private int text_backgroundColor;
	private String[] image_path;
	/**
	 * Scroll speed for text, parsed as a float, while the image speed is an int.
	 */
	float text_speed;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because window features can only be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout11);
		
		mContext = this;
		// In this class this helper only turns a zone's width and height into the resolution
		// string sent to editors. Each zone gets its own ImageCommon when images are actually
		// shown.
		imageCommon = new ImageCommon(mContext);
		imageCommon.videoView = new VideoView(mContext);
		imageCommon.videoView.setFocusable(true);
		imageCommon.videoView.setFocusableInTouchMode(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
		}
		// All zones start marked as filled, so a short tap does nothing until content is cleared
		// or a long click opens an editor.
		l11_zone1_layout_hasView = true;
		l11_zone2_layout_hasView = true;
		l11_zone3_layout_hasView = true;
		this.findViews();
		layout_name = getIntent().getStringExtra("layout_name");
		// Posts code 1001 to myHandler every 200 ms, starting after 10 ms, so the check runs on
		// the main thread. Zones report width 0 until the first layout pass. For example, if
		// layout completes at 150 ms, the tick at 10 ms is ignored and the tick at 210 ms starts
		// the replay.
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
		// A blocking progress dialog appears when the working layout already contains a weather
		// zone; get_weatherdata1 dismisses it.
		if (mOutPlayDataHandle.checkTheZoneAddWeather(layoutName)) {
			progressDialog = ProgressDialog.show(this,
					this.getString(R.string.loading),
					this.getString(R.string.plzwait), true, false);
		}

		this.onClickListener();
		this.onLongClickListener();

		// Long clicks stay off until the 1001 handler has replayed the saved layout, so an editor
		// cannot be opened on a zone before its saved content is shown.
		l11_zone1_layout.setLongClickable(false);
		l11_zone2_layout.setLongClickable(false);
		l11_zone3_layout.setLongClickable(false);

		// Content broadcasts from the editor activities; each one carries the target zone id and
		// the chosen view type.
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

		// Long clicks reported by web and PDF content views; both actions reopen the editor for
		// the zone named in the intent.
		IntentFilter f1 = new IntentFilter();
		f1.addAction("webview_longclick");
		f1.addAction("pdf_longclick");
		registerAppReceiver(webview_receiver, f1);

		// 监听dialog选择取消事件的广播
		IntentFilter f2 = new IntentFilter();
		f2.addAction("viewActivityDialogCancel");
		registerAppReceiver(dialog_cancel_receiver, f2);

	}

	/**
	 * On API 33 and later the receivers are registered with RECEIVER_NOT_EXPORTED so other apps
	 * cannot deliver to them. Older versions use the overload without flags.
	 */
	private void registerAppReceiver(BroadcastReceiver r, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(r, filter);
		}
	}

	// 根据 viewActivity 添加 当前Activity 和对应分区的view视图
	public void addView(String viewActivity) {
		// The new view is built by EditMathchView and centred in the zone. The zone comes from the
		// stored field, not the argument, so a receiver must set getCreateLayoutActivityArea
		// before calling. With no stored zone nothing is added.
		if (getCreateLayoutActivityArea != null) {
			View view = new EditMathchView().mathchView(
					getApplicationContext(), viewActivity, layoutName,
					getCreateLayoutActivityArea);

			// The three checks are separate ifs, but the zone ids differ, so at most one branch
			// runs.
			if (getCreateLayoutActivityArea.equals("l11_zone1_layout")) {
				l11_zone1_layout.addView(view);
				l11_zone1_layout.moveChildViewCenter(view);

				// When TabMain.server is set, web content also gets a NormalView added after it in
				// the same zone, so it is drawn on top.
				if (viewActivity.equals("EditHTMLActivity")&&TabMain.server) {
					View view1 = new EditMathchView().mathchView(mContext,
							"NormalView", layoutName,
							getCreateLayoutActivityArea);
					l11_zone1_layout.addView(view1);
				}

				l11_zone1_layout_hasView = true;
			}
			if (getCreateLayoutActivityArea.equals("l11_zone2_layout")) {
				l11_zone2_layout.addView(view);
				l11_zone2_layout.moveChildViewCenter(view);

				if (viewActivity.equals("EditHTMLActivity")&&TabMain.server) {
					View view1 = new EditMathchView().mathchView(mContext,
							"NormalView", layoutName,
							getCreateLayoutActivityArea);
					l11_zone2_layout.addView(view1);
				}

				l11_zone2_layout_hasView = true;
			}
			if (getCreateLayoutActivityArea.equals("l11_zone3_layout")) {
				l11_zone3_layout.addView(view);
				l11_zone3_layout.moveChildViewCenter(view);

				if (viewActivity.equals("EditHTMLActivity")&&TabMain.server) {
					View view1 = new EditMathchView().mathchView(mContext,
							"NormalView", layoutName,
							getCreateLayoutActivityArea);
					l11_zone3_layout.addView(view1);
				}

				l11_zone3_layout_hasView = true;
			}
		}
	}

	/**
	 * Looks up the zones and the two rows, then fixes each zone's aspect ratio. Each row gets
	 * height 0 and a weight, so the parent splits its height by weight. In landscape the weights
	 * are 41 and 13: 540 px of height becomes 410 and 130. In portrait the weights are 3 and 2.
	 * The lower row gets a 3 px top margin in both.
	 */
	private void findViews() {
		l11_zone1_layout = (ScalableLayout) this
				.findViewById(R.id.l11_zone1_layout);
		l11_zone2_layout = (ScalableLayout) this
				.findViewById(R.id.l11_zone2_layout);
		l11_zone3_layout = (ScalableLayout) this
				.findViewById(R.id.l11_zone3_layout);
		linear1 = (LinearLayout) this.findViewById(R.id.linear1);
		linear2 = (LinearLayout) this.findViewById(R.id.linear2);
		l11_zone1_layout.setScaleSize(16, 9);
		l11_zone2_layout.setScaleSize(9, 16);
		l11_zone3_layout.setScaleSize(96f, 13);
		Configuration configuration = getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LayoutParams params1 = new LayoutParams(
					LayoutParams.MATCH_PARENT, 0);
			params1.weight = 41;
			linear1.setLayoutParams(params1);
			LayoutParams params2 = new LayoutParams(
					LayoutParams.MATCH_PARENT, 0);
			params2.weight = 13;
			params2.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(params2);

		}
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LayoutParams params1 = new LayoutParams(
					LayoutParams.MATCH_PARENT, 0);
			params1.weight = 3;
			linear1.setLayoutParams(params1);
			LayoutParams params2 = new LayoutParams(
					LayoutParams.MATCH_PARENT, 0);
			params2.weight = 2;
			params2.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(params2);
		}
		mFinishButton = (Button) this.findViewById(R.id.finishBtn);
		((TextView) findViewById(R.id.tv_1)).setText(R.string.edit1);
		((TextView) findViewById(R.id.tv_2)).setText(R.string.step2_3);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LayoutParams params1 = new LayoutParams(
					LayoutParams.MATCH_PARENT, 0);
			params1.weight = 41;
			linear1.setLayoutParams(params1);
			LayoutParams params2 = new LayoutParams(
					LayoutParams.MATCH_PARENT, 0);
			params2.weight = 13;
			params2.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(params2);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LayoutParams params1 = new LayoutParams(
					LayoutParams.MATCH_PARENT, 0);
			params1.weight = 3;
			linear1.setLayoutParams(params1);
			LayoutParams params2 = new LayoutParams(
					LayoutParams.MATCH_PARENT, 0);
			params2.weight = 2;
			params2.setMargins(0, 3, 0, 0);
			linear2.setLayoutParams(params2);
		}
	}
	
	// 接收Activity传来的广播消息
		private BroadcastReceiver receiver = new BroadcastReceiver() {
			// Every broadcast first overwrites the stored zone id and view type, even when its
			// action does not use them. Web, video and PDF actions need a zone id, because
			// editViewFunction calls equals on it. editViewFunction clears the zone before addView
			// inserts the new view.
			public void onReceive(Context context, final Intent intent) {
				getCreateLayoutActivityArea = intent
						.getStringExtra("getCreateLayoutActivityArea");
				viewActivity = intent.getStringExtra("view_activity");
				if ("html_receiver".equals(intent.getAction())) {
					// layout11 根据viewActivity和getCreateLayoutActivityArea 在对应区域添加不同的view视图
					editViewFunction(getCreateLayoutActivityArea);
					addView(viewActivity);
				}

				if ("videoview_receiver".equals(intent.getAction())) {
					editViewFunction(getCreateLayoutActivityArea);
					addView(viewActivity);
				}

				// Weather needs an active network. With a network and a known city, the zone is
				// refilled and the progress dialog stays up until get_weatherdata1 arrives. With
				// the no_city flag, only a message is shown and the zone is left as it is.
				if ("weather_receiver".equals(intent.getAction())) {
					ConnectivityManager cwjManager = (ConnectivityManager) EditLayout11Activity.this
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = cwjManager.getActiveNetworkInfo();
					if (info != null && info.isAvailable()) {
						Boolean no_city = intent.getBooleanExtra("no_city",
								false);
						if (no_city) {
							AlertDialog.Builder build = new Builder(
									EditLayout11Activity.this);
							build.setMessage(EditLayout11Activity.this
									.getString(R.string.no_city));
							build.setPositiveButton(EditLayout11Activity.this
									.getString(R.string.sure),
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
						} else {
							// The dialog is shown before the zone is rebuilt. Only the
							// get_weatherdata1 branch dismisses it.
							progressDialog = ProgressDialog
									.show(EditLayout11Activity.this,
											EditLayout11Activity.this
													.getString(R.string.loading),
											EditLayout11Activity.this
													.getString(R.string.plzwait),
											true, false);

							editViewFunction(getCreateLayoutActivityArea);
							addView(viewActivity);
							if (getCreateLayoutActivityArea
									.equals("l11_zone1_layout")) {
								// Replaces the placeholder background now that weather content is
								// in place.
								l11_zone1_layout.setBackgroundColor(-1);
							}
							if (getCreateLayoutActivityArea
									.equals("l11_zone2_layout")) {
								l11_zone2_layout.setBackgroundColor(-1);
							}
							if (getCreateLayoutActivityArea
									.equals("l11_zone3_layout")) {
								l11_zone3_layout.setBackgroundColor(-1);
							}

						}

					} else {
						// 没有网络，则删除天气数据
						OutPlayDataHandle outPlayDataHandle = new OutPlayDataHandle(
								EditLayout11Activity.this);
						// Without a network, the weather entries for the working layout are
						// removed from the cache table and the weather view table, and its
						// has_weatherview count is decreased. A later replay then has no weather
						// content to show.
						outPlayDataHandle.delete_weathe_in_cache_table();
						outPlayDataHandle.delete_weatherview_table("outdoorTmp");
						outPlayDataHandle.update_decrease_index_table(
								"outdoorTmp",
								"has_weatherview");

						AlertDialog.Builder build = new Builder(
								EditLayout11Activity.this);
						build.setMessage(EditLayout11Activity.this
								.getString(R.string.not_online));
						build.setPositiveButton(EditLayout11Activity.this
								.getString(R.string.sure),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						build.create();
						build.show();
					}
				}

				// Image content is not added here. addImageComponent parses the extras and posts a
				// per-zone message, and myHandler builds the slideshow.
				if ("image_action".equals(intent.getAction())) {
					editViewFunction(getCreateLayoutActivityArea);
					addImageComponent(intent);
				}

				if ("pdf_receiver".equals(intent.getAction())) {
					editViewFunction(getCreateLayoutActivityArea);
					addView(viewActivity);
				}

				// Ends the loading dialog from onCreate or from the weather branch. The null check
				// covers layouts that never showed one.
				if ("get_weatherdata1".equals(intent.getAction())) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}

				if ("text_action".equals(intent.getAction())) {
					editViewFunction(getCreateLayoutActivityArea);
					addTextComponent(intent);
				}

				if ("pdf_null".equals(intent.getAction())) {
					try {
						// Sent when a PDF cannot be shown: a toast appears, then the zone from the
						// ActivityArea extra (not the stored zone id) is emptied and its cached
						// entry deleted. A missing extra throws on equals after the toast; the
						// catch ignores it.
						OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
								EditLayout11Activity.this.getApplicationContext());
						Toast.makeText(EditLayout11Activity.this,
								getString(R.string.not_support),
								Toast.LENGTH_LONG).show();

						CacheStruct cacheStruct = new CacheStruct();
						cacheStruct.layout_name = "outdoorTmp";
						if (intent.getStringExtra("ActivityArea").equals(
								"l11_zone1_layout")) {
							cacheStruct.zone_id = "l11_zone1_layout";
							l11_zone1_layout.removeAllViews();
						}
						if (intent.getStringExtra("ActivityArea").equals(
								"l11_zone2_layout")) {
							cacheStruct.zone_id = "l11_zone2_layout";
							l11_zone2_layout.removeAllViews();
						}
						if (intent.getStringExtra("ActivityArea").equals(
								"l11_zone3_layout")) {
							cacheStruct.zone_id = "l11_zone3_layout";
							l11_zone3_layout.removeAllViews();
						}
						outPlayDataHandler.delete_added_data(cacheStruct);
					} catch (Exception e) {
					}

				}
			}
		};

		public void addImageComponent(Intent intent) {
			// Parses the image extras into the shared fields and posts message 1, 2 or 3 for the
			// stored zone. position and speed must be decimal strings, because parseInt throws on
			// null or other text before any zone is touched. With no stored zone, the fields
			// change but nothing is posted.
			image_path = intent.getExtras().getStringArray("image_path");
			position = Integer.parseInt(intent.getStringExtra("position"));
			speed = Integer.parseInt(intent.getStringExtra("speed"));
			imageLinkStr = intent.getStringExtra("image_link");
			for (int i = 0; i < image_path.length; i++) {
			}

			if (getCreateLayoutActivityArea != null) {
				if (getCreateLayoutActivityArea.equals("l11_zone1_layout")) {
					// Sets the flag back to true, because editViewFunction cleared it just before
					// this call.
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
		/**
		 * Built during activity construction without a Looper argument, so it runs on the main
		 * thread. The timer thread and the receivers use it to touch views there. Each zone case
		 * removes the zone's views, installs a new content helper and starts a worker thread to
		 * fill the zone.
		 */
		@SuppressLint("HandlerLeak")
		Handler myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TEXT_ZONE1_HANDLER:
					// 移除之前的View
					l11_zone1_layout.removeAllViews();
					if (zone1_textCommon != null) {
						zone1_textCommon = null;
					}
					// A new TextCommon for each update. The worker thread reads the zone width
					// when it runs, and a zone that has not been laid out yet reports 0.
					zone1_textCommon = new TextCommon(mContext);
					new Thread(new Runnable() {
						public void run() {
							// 添加滚动字幕view
							zone1_textCommon
									.addText(mContext, l11_zone1_layout,
											l11_zone1_layout.getWidth(),
											textContent, textSize, textColor,
											text_backgroundColor, position,
											text_speed);
						}
					}).start();
					break;
				case TEXT_ZONE2_HANDLER:
					// 移除之前的View
					l11_zone2_layout.removeAllViews();
					if (zone2_textCommon != null) {
						zone2_textCommon = null;
					}
					zone2_textCommon = new TextCommon(mContext);
					new Thread(new Runnable() {
						public void run() {
							// 添加滚动字幕view
							zone2_textCommon
									.addText(mContext, l11_zone2_layout,
											l11_zone2_layout.getWidth(),
											textContent, textSize, textColor,
											text_backgroundColor, position,
											text_speed);
						}
					}).start();
					break;
				case TEXT_ZONE3_HANDLER:
					// 移除之前的View
					l11_zone3_layout.removeAllViews();
					if (zone3_textCommon != null) {
						zone3_textCommon = null;
					}
					zone3_textCommon = new TextCommon(mContext);
					new Thread(new Runnable() {
						public void run() {
							// 添加滚动字幕view
							zone3_textCommon
									.addText(mContext, l11_zone3_layout,
											l11_zone3_layout.getWidth(),
											textContent, textSize, textColor,
											text_backgroundColor, position,
											text_speed);
						}
					}).start();
					break;
				case 1:
					// 移除之前的View
					l11_zone1_layout.removeAllViews();
					// The old helper's runnable is cancelled before replacement, so the earlier
					// slideshow stops before new images are added to the zone.
					if (zone1_imageCommon!=null) {
						zone1_imageCommon.cancelRunable();
						zone1_imageCommon= null;
					}

					// Each zone helper gets its own focusable VideoView with the focus highlight
					// turned off on API 26 and later, the same setup as imageCommon in onCreate.
					zone1_imageCommon = new ImageCommon(mContext);
					zone1_imageCommon.videoView = new VideoView(mContext);
					zone1_imageCommon.videoView
							.setFocusable(true);
					zone1_imageCommon.videoView
							.setFocusableInTouchMode(true);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						zone1_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
					}
					// addImage runs off the main thread, using image_path, position and speed as
					// they are when the thread starts.
					Thread thread1 = new Thread(new Runnable() {
						public void run() {
							zone1_imageCommon.addImage(mContext, l11_zone1_layout,
									image_path, position, speed);
						}
					});
					thread1.start();
					break;
				case 2:
					l11_zone2_layout.removeAllViews();
					if (zone2_imageCommon!=null) {
						zone2_imageCommon.cancelRunable();
						zone2_imageCommon= null;
					}
					zone2_imageCommon = new ImageCommon(mContext);
					zone2_imageCommon.videoView = new VideoView(mContext);
					zone2_imageCommon.videoView
							.setFocusable(true);
					zone2_imageCommon.videoView
							.setFocusableInTouchMode(true);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						zone2_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
					}
					Thread thread2 = new Thread(new Runnable() {
						public void run() {
							zone2_imageCommon.addImage(mContext, l11_zone2_layout,
									image_path, position, speed);
						}
					});
					thread2.start();
					break;
				case 3:
					l11_zone3_layout.removeAllViews();
					if (zone3_imageCommon!=null) {
						zone3_imageCommon.cancelRunable();
						zone3_imageCommon= null;
					}
					zone3_imageCommon = new ImageCommon(mContext);
					zone3_imageCommon.videoView = new VideoView(mContext);
					zone3_imageCommon.videoView
							.setFocusable(true);
					zone3_imageCommon.videoView
							.setFocusableInTouchMode(true);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						zone3_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
					}
					Thread thread3 = new Thread(new Runnable() {
						public void run() {
							zone3_imageCommon.addImage(mContext, l11_zone3_layout,
									image_path, position, speed);
						}
					});
					thread3.start();
					break;
				case 1001:
					// Timer tick. Width 0 means the first layout pass has not finished, so the
					// tick is ignored. Timer.cancel only stops future ticks; a tick already posted
					// still arrives and is skipped by bCreateCommon.
					if (l11_zone1_layout.getWidth() != 0) {
						if (!bCreateCommon) {
							bCreateCommon = true;
							mEditPlayCommon = new EditPlayCommon(mContext);
							// Replays the saved layout named by the intent into the three zones
							// with their ids, passing null for the four trailing parameters.
							mEditPlayCommon.LayoutPlay(layout_name,
									l11_zone1_layout, "l11_zone1_layout",
									l11_zone2_layout, "l11_zone2_layout",
									l11_zone3_layout, "l11_zone3_layout", null,
									null, null, null);
							timer.cancel();
							// Long clicks are enabled only once saved content has been replayed.
							l11_zone1_layout.setLongClickable(true);
							l11_zone2_layout.setLongClickable(true);
							l11_zone3_layout.setLongClickable(true);
						}

					}
					break;
				}
			}
		};

		private void addTextComponent(Intent intent)
	    {
	    	// Every numeric extra goes through parseInt or parseFloat, so a missing or malformed
	    	// one throws before any zone is touched. Opaque ARGB colors have the top bit set, so
	    	// text_color and text_backgroundColor arrive as negative decimal strings.
	    	position = Integer.parseInt(intent.getStringExtra("position"));
	    	text_speed = Float.parseFloat(intent.getStringExtra("speed"));
	    	textContent = intent.getStringExtra("text_content");
	    	textSize = Integer.parseInt(intent.getStringExtra("text_size"));
	    	textColor = Integer.parseInt(intent.getStringExtra("text_color"));
	    	text_backgroundColor = Integer.parseInt(intent.getStringExtra("text_backgroundColor"));
	    	
	    	// Posts the text message for the stored zone. Without a stored zone, only a log line
	    	// is written.
	    	if(getCreateLayoutActivityArea != null)
			{
	    		if(getCreateLayoutActivityArea.equals("l11_zone1_layout"))
	    		{
	    			l11_zone1_layout_hasView = true;
	    			myHandler.sendEmptyMessage(TEXT_ZONE1_HANDLER);
	    		}
	    		
	    		if(getCreateLayoutActivityArea.equals("l11_zone2_layout"))
	    		{
	    			l11_zone2_layout_hasView = true;
	    			myHandler.sendEmptyMessage(TEXT_ZONE2_HANDLER);
	    		}
	    		
	    		if(getCreateLayoutActivityArea.equals("l11_zone3_layout"))
	    		{
	    			l11_zone3_layout_hasView = true;
	    			myHandler.sendEmptyMessage(TEXT_ZONE3_HANDLER);
	    		}
			}
	    	else
	    	{
	    		Log.i(TAG, "getCreateLayoutActivityArea = null");
	    	}
	    }
		
		// 点击监听
		private void onClickListener() {
			l11_zone1_layout.setOnClickListener(this);
			l11_zone2_layout.setOnClickListener(this);
			l11_zone3_layout.setOnClickListener(this);

			mFinishButton.setOnClickListener(this);
		}

		// 重写OnClick
		@Override
		public void onClick(View view) {
			// A short tap clears the long-click mark and records the zone's resolution, but opens
			// an editor only for an empty zone. A filled zone needs a long click.
			int id = view.getId();
			switch (id) {
			case R.id.l11_zone1_layout:
				if (isLongClick) {
					isLongClick = false;
				}
				this.resolution = imageCommon
						.show_resolution(l11_zone1_layout.getWidth(),
								l11_zone1_layout.getHeight());
				if (!l11_zone1_layout_hasView) {
					intoViewChoose("l11_zone1_layout");
				}
				break;
			case R.id.l11_zone2_layout:
				if (isLongClick) {
					isLongClick = false;
				}
				this.resolution = imageCommon
						.show_resolution(l11_zone2_layout.getWidth(),
								l11_zone2_layout.getHeight());
				if (!l11_zone2_layout_hasView) {
					intoViewChoose("l11_zone2_layout");
				}
				break;

			case R.id.l11_zone3_layout:
				if (isLongClick) {
					isLongClick = false;
				}
				this.resolution = imageCommon
						.show_resolution(l11_zone3_layout.getWidth(),
								l11_zone3_layout.getHeight());
				if (!l11_zone3_layout_hasView) {
					intoViewChoose("l11_zone3_layout");
				}
				break;
			case R.id.finishBtn:
				// 强制退出线程数
				EditMathchView.videoHandler.sendEmptyMessage(1);
				// Opens ScheduleSetting in edit mode with this layout's name and the id layout11,
				// then finishes this screen so it is not left in the back stack.
				Bundle bundle = new Bundle();
				bundle.putBoolean("edit_status", true);
				bundle.putString("layout_name", layout_name);
				bundle.putString("id", "layout11");
				Intent intent = new Intent();
				intent.setClass(this, ScheduleSetting.class);
				intent.putExtras(bundle);
				startActivity(intent);
				this.finish();
				break;
			default:
				break;
			}
		}

		private void onLongClickListener() {
			l11_zone1_layout.setOnLongClickListener(this);
			l11_zone2_layout.setOnLongClickListener(this);
			l11_zone3_layout.setOnLongClickListener(this);
		}

		@Override
		public boolean onLongClick(View view) {
			// A long click always opens the editor, whether the zone is filled or not. isLongClick
			// is set first because intoViewChoose forwards it. Returning true consumes the event,
			// so no short click follows.
			int id = view.getId();
			switch (id) {
			case R.id.l11_zone1_layout:
				isLongClick = true;
				this.resolution = imageCommon
						.show_resolution(l11_zone1_layout.getWidth(),
								l11_zone1_layout.getHeight());
				intoViewChoose("l11_zone1_layout");
				break;

			case R.id.l11_zone2_layout:
				isLongClick = true;
				this.resolution = imageCommon
						.show_resolution(l11_zone2_layout.getWidth(),
								l11_zone2_layout.getHeight());
				intoViewChoose("l11_zone2_layout");
				break;

			case R.id.l11_zone3_layout:
				isLongClick = true;
				this.resolution = imageCommon
						.show_resolution(l11_zone3_layout.getWidth(),
								l11_zone3_layout.getHeight());
				intoViewChoose("l11_zone3_layout");
				break;
			default:
				break;

			}
			return true;
		}

	public void onCreateDialog(String getCreateLayoutActivityArea) {
		// Takes a zone id, so it is an overload, not the framework's onCreateDialog(int) callback.
		// A filled zone gets a delete prompt; an empty zone gets nothing. On confirm, playback is
		// stopped if the cache records video or web content there. Then the cached entry is
		// deleted, stop_service is broadcast, the placeholder returns and the chooser reopens.
		if (getCreateLayoutActivityArea.equals("l11_zone1_layout")) {

			if (l11_zone1_layout_hasView)

			{
				AlertDialog.Builder builder = new AlertDialog.Builder(
						EditLayout11Activity.this);
				builder.setTitle(this.getString(R.string.check_delete));

				builder.setPositiveButton(this.getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Zone 1 removes its views before the cache lookups and dismisses
								// last, while zones 2 and 3 dismiss first; each ends with the zone
								// empty and the chooser open.
								l11_zone1_layout.removeAllViews();
								OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
										EditLayout11Activity.this
												.getApplicationContext());
								if (outPlayDataHandler
										.checkTheZoneAddVideo(layoutName,
												"l11_zone1_layout")) {
									// 强制退出线程数
									EditMathchView.videoHandler
											.sendEmptyMessage(1);
								}
								if (outPlayDataHandler
										.checkTheZoneAddHtml(layoutName,
												"l11_zone1_layout")) {
									EditMathchView.htmlHandler
											.sendEmptyMessage(1);
								}
								CacheStruct cacheStruct = new CacheStruct();
								cacheStruct.layout_name = layoutName;
								cacheStruct.zone_id = "l11_zone1_layout";
								outPlayDataHandler
										.delete_added_data(cacheStruct);
								Intent intent1 = new Intent();
								intent1.setAction("stop_service");
								sendBroadcast(intent1);

								l11_zone1_layout_hasView = false;
								l11_zone1_layout
										.setBackgroundColor(backgroundColor);
								intoViewChoose("l11_zone1_layout");
								dialog.dismiss();
							}
						});

				builder.setNegativeButton(this.getString(R.string.cancel),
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

		if (getCreateLayoutActivityArea.equals("l11_zone2_layout")) {
			if (l11_zone2_layout_hasView) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						EditLayout11Activity.this);
				builder.setTitle(this.getString(R.string.check_delete));
				builder.setPositiveButton(this.getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
										EditLayout11Activity.this
												.getApplicationContext());
								if (outPlayDataHandler
										.checkTheZoneAddVideo(layoutName,
												"l11_zone2_layout")) {
									EditMathchView.videoHandler
											.sendEmptyMessage(1);
								}
								if (outPlayDataHandler
										.checkTheZoneAddHtml(layoutName,
												"l11_zone2_layout")) {
									EditMathchView.htmlHandler
											.sendEmptyMessage(1);
								}
								CacheStruct cacheStruct = new CacheStruct();
								cacheStruct.layout_name = layoutName;
								cacheStruct.zone_id = "l11_zone2_layout";
								outPlayDataHandler
										.delete_added_data(cacheStruct);
								Intent intent1 = new Intent();
								intent1.setAction("stop_service");
								sendBroadcast(intent1);
								l11_zone2_layout_hasView = false;
								l11_zone2_layout
										.setBackgroundColor(backgroundColor);
								l11_zone2_layout.removeAllViews();

								intoViewChoose("l11_zone2_layout");

							}
						});
				builder.setNegativeButton(this.getString(R.string.cancel),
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

		if (getCreateLayoutActivityArea.equals("l11_zone3_layout")) {
			if (l11_zone3_layout_hasView) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						EditLayout11Activity.this);
				builder.setTitle(this.getString(R.string.check_delete));
				builder.setPositiveButton(this.getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
										EditLayout11Activity.this
												.getApplicationContext());
								if (outPlayDataHandler
										.checkTheZoneAddVideo(layoutName,
												"l11_zone3_layout")) {
									EditMathchView.videoHandler
											.sendEmptyMessage(1);
								}
								if (outPlayDataHandler
										.checkTheZoneAddHtml(layoutName,
												"l11_zone3_layout")) {
									EditMathchView.htmlHandler
											.sendEmptyMessage(1);
								}
								CacheStruct cacheStruct = new CacheStruct();
								cacheStruct.layout_name = layoutName;
								cacheStruct.zone_id = "l11_zone3_layout";
								outPlayDataHandler
										.delete_added_data(cacheStruct);
								Intent intent1 = new Intent();
								intent1.setAction("stop_service");
								sendBroadcast(intent1);
								l11_zone3_layout_hasView = false;
								l11_zone3_layout.removeAllViews();
								l11_zone3_layout
										.setBackgroundColor(backgroundColor);
								intoViewChoose("l11_zone3_layout");
							}
						});
				builder.setNegativeButton(this.getString(R.string.cancel),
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

	}
		// 根据不同的分区，进入不同Activity,每个Activity有所区别
		public void intoViewChoose(String getCreateLayoutActivityArea) {
			// Picks the editor from the cache entries for this zone in the working layout,
			// checking text, then image, then PDF, then web. A zone with none of these opens the
			// text editor without a check flag.
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(mContext);
			if (outPlayDataHandler.checkTheZoneAddText("outdoorTmp",
					getCreateLayoutActivityArea)) {
				Intent intent = new Intent(this, EditTextViewActivity.class);
				// Class.toString() returns "class " followed by the full name, so substring(6)
				// passes only the qualified class name, which lets the editor report back to this
				// layout.
				intent.putExtra("getCreateLayoutActivity", getClass().toString()
						.substring(6));
				intent.putExtra("getCreateLayoutActivityArea",
						getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddText", true);
				intent.putExtra("resolution", resolution);
				// Zone 3 gets isOnlyText in both text paths, but not when it already holds image,
				// PDF or web content.
				if (getCreateLayoutActivityArea.equals("l11_zone3_layout")) {
					intent.putExtra("isOnlyText", true);
				}
				startActivity(intent);
			} else if (outPlayDataHandler.checkTheZoneAddImage("outdoorTmp",
					getCreateLayoutActivityArea)) {
				Intent intent = new Intent(this,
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
				Intent intent = new Intent(this, EditParsePDFActivity.class);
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
				Intent intent = new Intent(this, EditHTMLActivity.class);
				intent.putExtra("getCreateLayoutActivity", getClass().toString()
						.substring(6));
				intent.putExtra("getCreateLayoutActivityArea",
						getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddHtml", true);
				intent.putExtra("resolution", resolution);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, EditTextViewActivity.class);
				intent.putExtra("getCreateLayoutActivity", getClass().toString()
						.substring(6));
				intent.putExtra("getCreateLayoutActivityArea",
						getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("resolution", resolution);
				if (getCreateLayoutActivityArea.equals("l11_zone3_layout")) {
					intent.putExtra("isOnlyText", true);
				}
				startActivity(intent);
			}
		}

		private BroadcastReceiver webview_receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The zone arrives as layout_id, and a missing extra throws on equals. The
				// resolution is refreshed from the zone's current size before the chooser opens.
				// isLongClick keeps whatever value it last had.
				getCreateLayoutActivityArea = intent.getStringExtra("layout_id");
				if (getCreateLayoutActivityArea.equals("l11_zone1_layout")) {
					resolution = imageCommon.show_resolution(
							l11_zone1_layout.getWidth(),
							l11_zone1_layout.getHeight());
				} else if (getCreateLayoutActivityArea.equals("l11_zone2_layout")) {
					resolution = imageCommon.show_resolution(
							l11_zone2_layout.getWidth(),
							l11_zone2_layout.getHeight());
				} else if (getCreateLayoutActivityArea.equals("l11_zone3_layout")) {
					resolution = imageCommon.show_resolution(
							l11_zone3_layout.getWidth(),
							l11_zone3_layout.getHeight());
				}
				if ("webview_longclick".equals(intent.getAction())) {
					intoViewChoose(getCreateLayoutActivityArea);
				}

				if ("pdf_longclick".equals(intent.getAction())) {
					intoViewChoose(getCreateLayoutActivityArea);
				}
			}
		};

		// 监听dialog 选择取消事件
		private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if ("viewActivityDialogCancel".equals(intent.getAction())) {
					// An editor closed without a choice marks its zone empty, so a later short tap
					// opens the chooser instead of being ignored. The zone_id extra must be
					// present, because equals is called on it.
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

		// 根据编辑区域清空对应分区的视图并恢复背景色
		public void editViewFunction(String getCreateLayoutActivityArea) {
			// Empties one zone before new content goes in. It stops web playback through
			// EditMathchView's static handler if the cache records web content there, then
			// broadcasts stop_service and clears the flag, views and background. Unlike the delete
			// dialog, it leaves the zone's cache entry in place. A null zone id throws on equals.
			if (getCreateLayoutActivityArea.equals("l11_zone1_layout")) {
				OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
						getApplicationContext());
				if (outPlayDataHandler.checkTheZoneAddHtml(layoutName,
						"l11_zone1_layout")) {
					EditMathchView.htmlHandler.sendEmptyMessage(1);
				}
				Intent intent1 = new Intent();
				intent1.setAction("stop_service");
				sendBroadcast(intent1);
				l11_zone1_layout_hasView = false;
				l11_zone1_layout.removeAllViews();
				l11_zone1_layout.setBackgroundColor(backgroundColor);
			}

			if (getCreateLayoutActivityArea.equals("l11_zone2_layout")) {
				OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
						getApplicationContext());
				if (outPlayDataHandler.checkTheZoneAddHtml(layoutName,
						"l11_zone2_layout")) {
					EditMathchView.htmlHandler.sendEmptyMessage(1);
				}
				Intent intent1 = new Intent();
				intent1.setAction("stop_service");
				sendBroadcast(intent1);
				l11_zone2_layout_hasView = false;
				l11_zone2_layout.removeAllViews();
				l11_zone2_layout.setBackgroundColor(backgroundColor);
			}
			if (getCreateLayoutActivityArea.equals("l11_zone3_layout")) {
				OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
						getApplicationContext());
				if (outPlayDataHandler.checkTheZoneAddHtml(layoutName,
						"l11_zone3_layout")) {
					EditMathchView.htmlHandler.sendEmptyMessage(1);
				}
				Intent intent1 = new Intent();
				intent1.setAction("stop_service");
				sendBroadcast(intent1);
				l11_zone3_layout_hasView = false;
				l11_zone3_layout.removeAllViews();
				l11_zone3_layout.setBackgroundColor(backgroundColor);
			}
		}
		
		/**
		 * Set by the leave dialog's buttons: false for cancel, true for confirm.
		 */
		boolean flag = false;
	private boolean dialog() {
		// 实例化Dialog
		Builder dialog = new AlertDialog.Builder(this);
		// 设置内容
		dialog
				.setMessage(getString(R.string.remind_msg));
		// Button slots are swapped: the positive slot carries the cancel label, and the negative
		// slot carries the sure label, which clears data and leaves.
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
								EditLayout11Activity.this
										.getApplicationContext());
						// Deletes every table of the working layout and the cache table, then
						// stops video threads before finishing. Leaving through this button
						// discards all unsaved edits.
						outPlayDataHandler.delete_all_table("outdoorTmp");
						outPlayDataHandler.delete_cache_table();
						// 强制退出线程数
						EditMathchView.videoHandler.sendEmptyMessage(1);
						flag = true;
						EditLayout11Activity.this.finish();
					}
				});
		dialog.create();
		
		Dialog d = dialog.show();
		// android:id/button1 and android:id/button2 are the positive and negative dialog buttons.
		// They exist only after show, which is why the colors are set here.
		int negativeViewId = d.getContext().getResources().getIdentifier("android:id/button1", null, null);
		Button negativeButton = (Button)d.findViewById(negativeViewId);
		negativeButton.setTextColor(getResources().getColor(R.color.dialog_button));
		int positiveViewId = d.getContext().getResources().getIdentifier("android:id/button2", null, null);
		Button positiveButton = (Button)d.findViewById(positiveViewId);
		positiveButton.setTextColor(getResources().getColor(R.color.dialog_button));

		return flag;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back press is consumed and the dialog decides whether to leave. Returning true keeps
		// the default back handling from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			dialog();
			// 由对话框决定是否退出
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
		// Posts code 2 to EditMathchView's static video handler on return to the screen; onPause
		// posts code 4 on leaving it.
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
		// Posts shutdown codes to the static video and web handlers and unregisters the three
		// receivers registered in onCreate. It also cancels each zone's image helper through
		// cancelRunable and drops the reference.
		super.onDestroy();

		// 强制退出线程数
		EditMathchView.videoHandler.sendEmptyMessage(3);
		EditMathchView.htmlHandler.sendEmptyMessage(2);
		unregisterReceiver(receiver);
		unregisterReceiver(webview_receiver);
		unregisterReceiver(dialog_cancel_receiver);
		if (zone1_imageCommon!=null) {
			zone1_imageCommon.cancelRunable();
			zone1_imageCommon = null;
		}
		if (zone2_imageCommon!=null) {
			zone2_imageCommon.cancelRunable();
			zone2_imageCommon = null;
		}
		if (zone3_imageCommon!=null) {
			zone3_imageCommon.cancelRunable();
			zone3_imageCommon = null;
		}
		
	}

}
