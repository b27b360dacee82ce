/*
 * Runs the editing screen for a three-zone layout, where each zone shows an existing item and can
 * be cleared, refilled or reopened for editing. A timer polls until the first zone has been
 * measured, then builds the saved playback into all three zones once and enables long presses.
 * Clicking an empty zone or long-pressing any zone records its pixel size and opens an editor
 * chosen by what the database already holds for that zone. Editors report back by broadcast; the
 * receivers clear the zone, rebuild its view, and hand image or text jobs to myHandler, which
 * starts a background thread per zone. The per-zone hasView flags decide whether a plain click
 * opens an editor.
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

/**
 * Also listens for clicks and long clicks on the three zone containers and the finish button; both
 * listener methods switch on the view id.
 */
public class EditLayout7Activity extends Activity implements View.OnClickListener,
		View.OnLongClickListener {
	/**
	 * Message codes for myHandler's text cases, one per zone; they sit apart from the image codes
	 * 1 to 3 and the timer code 1001 so one handler can tell all seven jobs apart.
	 */
	private static final int TEXT_ZONE1_HANDLER = 9;
	private static final int TEXT_ZONE2_HANDLER = 10;
	private static final int TEXT_ZONE3_HANDLER = 11;
	private static String TAG = "PlayLayout7Activity";
	private Context mContext;
	private ScalableLayout l7_zone1_layout;
	private ScalableLayout l7_zone2_layout;
	private ScalableLayout l7_zone3_layout;
	/**
	 * A zone's flag is true while it holds content. onClick opens the editor only when it is
	 * false; editViewFunction and the delete dialog set it false, and addView, addImageComponent
	 * and addTextComponent set it true.
	 */
	private boolean l7_zone1_layout_hasView;
	private boolean l7_zone2_layout_hasView;
	private boolean l7_zone3_layout_hasView;
	private Button mFinishButton;
	private OutPlayDataHandle mOutPlayDataHandle;
	private ProgressDialog progressDialog;
	/**
	 * Guards the one-time playback setup in myHandler, because timer messages already queued can
	 * still arrive after the timer is cancelled.
	 */
	private boolean bCreateCommon = false;
	private EditPlayCommon mEditPlayCommon;
	/**
	 * Key for the temporary layout in the database; every lookup, delete and view build here uses
	 * it, and intoViewChoose passes the same value as a literal.
	 */
	private String layoutName = "outdoorTmp";
	private String getCreateLayoutActivity;
	private String getCreateLayoutActivityArea;
	private String dialog_cancel_zoneID;
	private String viewActivity;
	/**
	 * Set by onLongClick and cleared by onClick, then passed to the editor so it knows which
	 * gesture opened it.
	 */
	private boolean isLongClick = false;
	/**
	 * Fill color given back to a zone each time its content is removed; the weather path paints a
	 * zone white instead.
	 */
	private int backgroundColor = Color.parseColor("#6495ED");

	/**
	 * Empties the one zone whose id matches and marks it as having no view. An id that matches
	 * none of the three does nothing.
	 */
	public void editViewFunction(String getCreateLayoutActivityArea) {
		if (getCreateLayoutActivityArea.equals("l7_zone1_layout")) {
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName,
					"l7_zone1_layout")) {
				// The HTML handler is signalled only when the database says this zone has HTML
				// content, so other zones' HTML is left alone.
				EditMathchView.htmlHandler.sendEmptyMessage(1);
			}
			// The stop_service broadcast is sent on every call that matches a zone, whatever the
			// zone held.
			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			sendBroadcast(intent1);
			l7_zone1_layout_hasView = false;
			l7_zone1_layout.removeAllViews();
			l7_zone1_layout.setBackgroundColor(backgroundColor);
		}

		if (getCreateLayoutActivityArea.equals("l7_zone2_layout")) {
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName,
					"l7_zone2_layout")) {
				EditMathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			sendBroadcast(intent1);
			l7_zone2_layout_hasView = false;
			l7_zone2_layout.removeAllViews();
			l7_zone2_layout.setBackgroundColor(backgroundColor);
		}

		if (getCreateLayoutActivityArea.equals("l7_zone3_layout")) {
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			if (outPlayDataHandler.checkTheZoneAddHtml(layoutName,
					"l7_zone3_layout")) {
				EditMathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent intent1 = new Intent();
			intent1.setAction("stop_service");
			sendBroadcast(intent1);
			l7_zone3_layout_hasView = false;
			l7_zone3_layout.removeAllViews();
			l7_zone3_layout.setBackgroundColor(backgroundColor);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar has to be turned off before setContentView, or the window feature request
		// fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout7);
		mContext = this;

		// Shared helper used only to turn a zone's width and height into the resolution string
		// passed to the editors.
		imageCommon = new ImageCommon(mContext);
		imageCommon.videoView = new VideoView(mContext);
		imageCommon.videoView.setFocusable(true);
		imageCommon.videoView.setFocusableInTouchMode(true);
		if (Build.VERSION.SDK_INT >= 26) {
			imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
		}

		// All zones start as filled, so a plain click opens nothing until a zone is cleared; the
		// long press is how saved content is edited.
		l7_zone1_layout_hasView = true;
		l7_zone2_layout_hasView = true;
		l7_zone3_layout_hasView = true;
		findViews();
		// Name of the saved layout to play, taken from the launching intent. It differs from
		// layoutName, which names the temporary copy.
		layout_name = getIntent().getStringExtra(("layout_name"));

		// Zones have no size until layout, so the timer posts code 1001 to myHandler every 200 ms,
		// starting after 10 ms, until zone 1 reports a non-zero width. The handler runs on the
		// main thread, where the views may be touched.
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

		// If the temporary layout holds a weather zone, a blocking progress dialog is shown; the
		// get_weatherdata1 broadcast dismisses it in the receiver.
		mOutPlayDataHandle = new OutPlayDataHandle(this);
		// show progress dialog to wait for the weather data
		if (mOutPlayDataHandle.checkTheZoneAddWeather(layoutName)) {
			progressDialog = ProgressDialog.show(this,
					getString(R.string.loading), getString(R.string.plzwait),
					true, false);
		}
		onClickListener();
		onLongClickListener();
		// Long presses stay off until myHandler has built the playback, so an editor cannot open
		// on a zone that is still empty.
		l7_zone1_layout.setLongClickable(false);
		l7_zone2_layout.setLongClickable(false);
		l7_zone3_layout.setLongClickable(false);
		// These actions come from the editor screens and the playback views; each one is handled
		// in receiver, which first reads the zone id and view name from the intent.
		IntentFilter filter = new IntentFilter();
		filter.addAction("html_receiver");
		filter.addAction("videoview_receiver");
		filter.addAction("weather_receiver");
		filter.addAction("image_action");
		filter.addAction("pdf_receiver");
		filter.addAction("get_weatherdata1");
		filter.addAction("text_action");
		filter.addAction("pdf_null");
		registerAppReceiver(receiver, filter);

		// Long presses inside web and PDF views are sent on as broadcasts, because those views
		// take the touch before the zone container sees it.
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("webview_longclick");
		filter1.addAction("pdf_longclick");
		registerAppReceiver(webview_receiver, filter1);

		// Sent when an editor is dismissed without saving, so that zone's hasView flag can be
		// cleared.
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("viewActivityDialogCancel");
		registerAppReceiver(dialog_cancel_receiver, filter2);
	}

	/**
	 * On API 33 and above it passes RECEIVER_NOT_EXPORTED, so only broadcasts from inside the app
	 * reach these receivers; older versions use the overload without flags. onDestroy unregisters
	 * the same three receivers.
	 */
	private void registerAppReceiver(BroadcastReceiver broadcastReceiver,
			IntentFilter intentFilter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(broadcastReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	/**
	 * Builds the view for the current zone from the editor name and the temporary layout, adds it
	 * to that zone and centers it. When getCreateLayoutActivityArea is null, nothing happens.
	 */
	public void addView(String viewActivity) {
		if (getCreateLayoutActivityArea != null) {
			EditMathchView mathchView = new EditMathchView();
			View view = mathchView.mathchView(getApplicationContext(),
					viewActivity, layoutName, getCreateLayoutActivityArea);
			if (getCreateLayoutActivityArea.equals("l7_zone1_layout")) {
				l7_zone1_layout.addView(view);
				l7_zone1_layout.moveChildViewCenter(view);
				// For HTML in server mode a NormalView is added after the HTML view, so it is the
				// last child and is drawn over it.
				if (viewActivity.equals("EditHTMLActivity") && TabMain.server) {
					View view1 = new EditMathchView().mathchView(mContext, "NormalView",
							layoutName, getCreateLayoutActivityArea);
					l7_zone1_layout.addView(view1);
				}
				l7_zone1_layout_hasView = true;
			}
			if (getCreateLayoutActivityArea.equals("l7_zone2_layout")) {
				l7_zone2_layout.addView(view);
				l7_zone2_layout.moveChildViewCenter(view);
				if (viewActivity.equals("EditHTMLActivity") && TabMain.server) {
					View view1 = new EditMathchView().mathchView(mContext, "NormalView",
							layoutName, getCreateLayoutActivityArea);
					l7_zone2_layout.addView(view1);
				}
				l7_zone2_layout_hasView = true;
			}
			if (getCreateLayoutActivityArea.equals("l7_zone3_layout")) {
				l7_zone3_layout.addView(view);
				l7_zone3_layout.moveChildViewCenter(view);
				if (viewActivity.equals("EditHTMLActivity") && TabMain.server) {
					View view1 = new EditMathchView().mathchView(mContext, "NormalView",
							layoutName, getCreateLayoutActivityArea);
					l7_zone3_layout.addView(view1);
				}
				l7_zone3_layout_hasView = true;
			}
		}
	}

	/**
	 * Must run before the listener setup in onCreate, because those methods dereference the fields
	 * assigned here.
	 */
	private void findViews() {
		l7_zone1_layout = (ScalableLayout) findViewById(R.id.l7_zone1_layout);
		l7_zone2_layout = (ScalableLayout) findViewById(R.id.l7_zone2_layout);
		l7_zone3_layout = (ScalableLayout) findViewById(R.id.l7_zone3_layout);

		// scale the view
		l7_zone1_layout.setScaleSize(4, 3);
		// Zones 1 and 2 get 4 by 3 and zone 3 gets 18 by 5; zone 3 is also the one intoViewChoose
		// marks isOnlyText.
		l7_zone2_layout.setScaleSize(4, 3);
		l7_zone3_layout.setScaleSize(18, 5);

		// tv_1 is stored in tView and then fetched again to set its text; tv_2 gets the step
		// label.
		mFinishButton = (Button) findViewById(R.id.finishBtn);
		tView = (TextView) findViewById(R.id.tv_1);
		((TextView) findViewById(R.id.tv_1)).setText(R.string.edit1);
		((TextView) findViewById(R.id.tv_2)).setText(R.string.step2_3);
	}

	/**
	 * Copies the image settings from the broadcast into shared fields, then posts codes 1, 2 or 3
	 * to myHandler. The handler's thread reads those fields later, so a second image broadcast
	 * before that runs changes what the first zone plays. position and speed must be numeric
	 * strings, or parseInt throws.
	 */
	public void addImageComponent(Intent intent) {
		image_path = intent.getExtras().getStringArray("image_path");
		position = Integer.parseInt(intent.getStringExtra("position"));
		speed = Integer.parseInt(intent.getStringExtra("speed"));
		imageLinkStr = intent.getStringExtra("image_link");
		for (int i = 0; i < image_path.length; i++) {
		}
		// A null zone id skips the post, so nothing is drawn, though the fields were already
		// overwritten.
		if (getCreateLayoutActivityArea != null) {
			if (getCreateLayoutActivityArea.equals("l7_zone1_layout")) {
				l7_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(1);
			}
			if (getCreateLayoutActivityArea.equals("l7_zone2_layout")) {
				l7_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(2);
			}
			if (getCreateLayoutActivityArea.equals("l7_zone3_layout")) {
				l7_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(3);
			}
		}
	}

	private String getAllImagePath(String[] path) {
		StringBuffer stringBuffer = new StringBuffer();
		String  getAllImagePath = null;
		for (int i = 0; i < path.length; i++) {
			if (i != path.length) {
				getAllImagePath = getAllImagePath
						+ stringBuffer
								.append(path[i] + "~101#");
			}
		}
		return getAllImagePath;
	}

	private void onLongClickListener() {
		l7_zone1_layout.setOnLongClickListener(this);
		l7_zone2_layout.setOnLongClickListener(this);
		l7_zone3_layout.setOnLongClickListener(this);
	}

	/**
	 * A long press works whether or not the zone has content, unlike a click. The zone's current
	 * size is turned into resolution first, because intoViewChoose sends that field to the editor.
	 */
	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.l7_zone1_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(l7_zone1_layout.getWidth(), l7_zone1_layout.getHeight());
			intoViewChoose("l7_zone1_layout");
			break;
		case R.id.l7_zone2_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(l7_zone2_layout.getWidth(), l7_zone2_layout.getHeight());
			intoViewChoose("l7_zone2_layout");
			break;
		case R.id.l7_zone3_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(l7_zone3_layout.getWidth(), l7_zone3_layout.getHeight());
			intoViewChoose("l7_zone3_layout");
			break;

		default:
			break;
		}
		// Returning true consumes the press, so no click follows the long press.
		return true;
	}

	/**
	 * Same pattern as addImageComponent, for text: speed is parsed as a float, while size, color
	 * and background color must be integer strings. The shared fields are read later on
	 * myHandler's worker thread.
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
			if (getCreateLayoutActivityArea.equals("l7_zone1_layout")) {
				l7_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE1_HANDLER);
			}
			if (getCreateLayoutActivityArea.equals("l7_zone2_layout")) {
				l7_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE2_HANDLER);
			}
			if (getCreateLayoutActivityArea.equals("l7_zone3_layout")) {
				l7_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE3_HANDLER);
			}
		} else {
			// A missing zone id is only logged, so the parsed text settings stay in the fields
			// without being drawn.
			Log.i(TAG, "getCreateLayoutActivityArea = null");
		}
	}

	private void onClickListener() {
		l7_zone1_layout.setOnClickListener(this);
		l7_zone2_layout.setOnClickListener(this);
		l7_zone3_layout.setOnClickListener(this);
		mFinishButton.setOnClickListener(this);
	}

	/**
	 * Clicks on the three zones update resolution every time, but open an editor only for an empty
	 * zone.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Sends the edit result to the schedule screen: edit_status true, the saved layout_name
		// and the id layout7. The video handler is signalled before this screen finishes.
		case R.id.finishBtn:
			Bundle bundle = new Bundle();
			EditMathchView.videoHandler.sendEmptyMessage(1);
			bundle.putBoolean("edit_status", true);
			bundle.putString("layout_name", layout_name);
			bundle.putString("id", "layout7");
			Intent intent = new Intent();
			intent.setClass(this, ScheduleSetting.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.l7_zone1_layout:
			// A click always ends the long-press state, so an editor opened next is told it came
			// from a plain click.
			if(isLongClick){
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(l7_zone1_layout.getWidth(), l7_zone1_layout.getHeight());
			// Example: a new zone is marked filled by onCreate, so clicking it does nothing until
			// the delete dialog or a cancel broadcast sets its flag false.
			if (!l7_zone1_layout_hasView) {
				intoViewChoose("l7_zone1_layout");
			}
			break;
		case R.id.l7_zone2_layout:
			if(isLongClick){
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(l7_zone2_layout.getWidth(), l7_zone2_layout.getHeight());
			if (!l7_zone2_layout_hasView) {
				intoViewChoose("l7_zone2_layout");
			}
			break;
		case R.id.l7_zone3_layout:
			if(isLongClick){
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(l7_zone3_layout.getWidth(), l7_zone3_layout.getHeight());
			if (!l7_zone3_layout_hasView) {
				intoViewChoose("l7_zone3_layout");
			}
			break;

		}
	}

	/**
	 * Asks for confirmation before emptying a zone; it shows nothing when the zone has no content.
	 * On confirm the zone is wiped in memory, in the database and in any running video or HTML
	 * playback, then the editor chooser opens for it.
	 */
	public void onCreateDialog(String getCreateLayoutActivityArea) {
		if (getCreateLayoutActivityArea.equals("l7_zone1_layout")) {
			if (l7_zone1_layout_hasView) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.check_delete));
				builder.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Views are removed before the database row is deleted, so the
								// cleared zone does not keep showing content that no longer
								// exists.
								l7_zone1_layout.removeAllViews();
								OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
										getApplicationContext());
								if (outPlayDataHandler
										.checkTheZoneAddVideo(layoutName,
												"l7_zone1_layout")) {
									EditMathchView.videoHandler.sendEmptyMessage(1);
								}
								if (outPlayDataHandler.checkTheZoneAddHtml(
										layoutName, "l7_zone1_layout")) {
									EditMathchView.htmlHandler.sendEmptyMessage(1);
								}
								// The delete is keyed by layout name plus zone id, so only this
								// zone's rows in the temporary layout go.
								CacheStruct cacheStruct = new CacheStruct();
								cacheStruct.layout_name = layoutName;
								cacheStruct.zone_id = "l7_zone1_layout";
								outPlayDataHandler.delete_added_data(cacheStruct);
								Intent intent1 = new Intent();
								intent1.setAction("stop_service");
								sendBroadcast(intent1);
								l7_zone1_layout_hasView = false;
								l7_zone1_layout
										.setBackgroundColor(backgroundColor);
								// The chooser is reached with the flag already false, so the
								// zone's state matches the database even if the editor is then
								// cancelled.
								intoViewChoose("l7_zone1_layout");
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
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
		if (getCreateLayoutActivityArea.equals("l7_zone2_layout")) {
			if (l7_zone2_layout_hasView) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.check_delete));
				builder.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// In zones 2 and 3 the dialog is dismissed first and the views are
								// removed after the database cleanup; zone 1 does the reverse
								// order.
								dialog.dismiss();
								OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
										getApplicationContext());
								if (outPlayDataHandler
										.checkTheZoneAddVideo(layoutName,
												"l7_zone2_layout")) {
									EditMathchView.videoHandler.sendEmptyMessage(1);
								}
								if (outPlayDataHandler.checkTheZoneAddHtml(
										layoutName, "l7_zone2_layout")) {
									EditMathchView.htmlHandler.sendEmptyMessage(1);
								}
								CacheStruct cacheStruct = new CacheStruct();
								cacheStruct.layout_name = layoutName;
								cacheStruct.zone_id = "l7_zone2_layout";
								outPlayDataHandler.delete_added_data(cacheStruct);
								Intent intent1 = new Intent();
								intent1.setAction("stop_service");
								sendBroadcast(intent1);
								l7_zone2_layout_hasView = false;
								l7_zone2_layout
										.setBackgroundColor(backgroundColor);
								l7_zone2_layout.removeAllViews();
								intoViewChoose("l7_zone2_layout");
							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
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

		if (getCreateLayoutActivityArea.equals("l7_zone3_layout")) {
			if (l7_zone3_layout_hasView) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.check_delete));
				builder.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
										getApplicationContext());
								if (outPlayDataHandler
										.checkTheZoneAddVideo(layoutName,
												"l7_zone3_layout")) {
									EditMathchView.videoHandler.sendEmptyMessage(1);
								}
								if (outPlayDataHandler.checkTheZoneAddHtml(
										layoutName, "l7_zone3_layout")) {
									EditMathchView.htmlHandler.sendEmptyMessage(1);
								}
								CacheStruct cacheStruct = new CacheStruct();
								cacheStruct.layout_name = layoutName;
								cacheStruct.zone_id = "l7_zone3_layout";
								outPlayDataHandler.delete_added_data(cacheStruct);
								Intent intent1 = new Intent();
								intent1.setAction("stop_service");
								sendBroadcast(intent1);
								l7_zone3_layout_hasView = false;
								l7_zone3_layout.removeAllViews();
								l7_zone3_layout
										.setBackgroundColor(backgroundColor);
								intoViewChoose("l7_zone3_layout");

							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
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

	/**
	 * Picks the editor from what the temporary layout already stores for this zone, testing text,
	 * then image, then PDF, then HTML, and falls back to the text editor when none is found. Every
	 * branch sends the calling class, the zone id, isLongClick and resolution, and only the
	 * matched branch sets its check flag.
	 */
	public void intoViewChoose(String getCreateLayoutActivityArea) {
		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(mContext);
		if (outPlayDataHandler.checkTheZoneAddText(
				"outdoorTmp", getCreateLayoutActivityArea)) {
			Intent intent = new Intent(this, EditTextViewActivity.class);
			getClass().toString().substring(
					getClass().toString().lastIndexOf(".") + 1);
			// Class.toString() returns "class " plus the full name, so substring(6) drops those
			// six characters and leaves the fully qualified class name.
			intent.putExtra("getCreateLayoutActivity", getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddText", true);
			intent.putExtra("resolution", resolution);
			// Zone 3 opens the text editor with isOnlyText set, both when it already holds text
			// and in the fallback.
			if(getCreateLayoutActivityArea.equals("l7_zone3_layout")){
				intent.putExtra("isOnlyText", true);
			}
			startActivity(intent);
		} else if (outPlayDataHandler.checkTheZoneAddImage("outdoorTmp", getCreateLayoutActivityArea)) {
			Intent intent = new Intent(this, EditImageAndVideoViewActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddImage", true);
			intent.putExtra("resolution", resolution);
			startActivity(intent);
		} else if (outPlayDataHandler.checkTheZoneAddPdf("outdoorTmp",
				getCreateLayoutActivityArea)) {
			Intent intent = new Intent(this, EditParsePDFActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddPdf", true);
			intent.putExtra("resolution", resolution);
			startActivity(intent);
		} else if (outPlayDataHandler.checkTheZoneAddHtml("outdoorTmp",
				getCreateLayoutActivityArea)) {
			Intent intent = new Intent(this, EditHTMLActivity.class);
			intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddHtml", true);
			intent.putExtra("resolution", resolution);
			startActivity(intent);
		} else {
			// Fallback for an empty zone: the text editor without checkTheZoneAddText, so it
			// starts a new item instead of editing one.
			Intent intent = new Intent(this, EditTextViewActivity.class);
			getClass().toString().substring(
					getClass().toString().lastIndexOf(".") + 1);
			intent.putExtra("getCreateLayoutActivity", getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("resolution", resolution);
			if(getCreateLayoutActivityArea.equals("l7_zone3_layout")){
				intent.putExtra("isOnlyText", true);
			}
			startActivity(intent);
		}
	}

	/**
	 * Set by the exit dialog's buttons.
	 */
	boolean flag = false;

	/**
	 * Back-key confirmation. Choosing sure deletes every table for the temporary layout and the
	 * cache, stops video and finishes the screen; choosing cancel keeps editing. The positive slot
	 * carries the cancel label and the negative slot carries sure.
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
						OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
								getApplicationContext());
						outPlayDataHandler.delete_all_table(layoutName);
						outPlayDataHandler.delete_cache_table();
						EditMathchView.videoHandler.sendEmptyMessage(1);
						flag = true;
						finish();
					}
				});
		dialog.create();
		// The button views exist only after show(), so their text colors are set after the dialog
		// is on screen.
		Dialog alertDialog = dialog.show();
		int buttonTextViewId = 0;
		int buttonTextViewId1 = 0;
		// The framework ids android:id/button1 and button2 are looked up by name, which gives the
		// positive and negative buttons respectively.
		buttonTextViewId = alertDialog.getContext().getResources()
				.getIdentifier("android:id/button1", null, null);
		Button reBoot = (Button) alertDialog.findViewById(buttonTextViewId);
		reBoot.setTextColor(getResources().getColor(R.color.dialog_button));

		buttonTextViewId1 = alertDialog.getContext().getResources()
				.getIdentifier("android:id/button2", null, null);
		Button cancel = (Button) alertDialog.findViewById(buttonTextViewId1);
		cancel.setTextColor(getResources().getColor(R.color.dialog_button));

		return flag;
	}

	/**
	 * Back is caught on its down event and returns true, so the key does not close the screen;
	 * leaving goes through the confirm dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	/**
	 * Resume, pause and destroy each send their own code to the shared video handler, so playback
	 * follows this screen's lifecycle.
	 */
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

	/**
	 * Unregisters the receivers from onCreate and stops the per-zone image runnables, so playback
	 * threads stop touching views after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EditMathchView.videoHandler.sendEmptyMessage(3);
		EditMathchView.htmlHandler.sendEmptyMessage(2);
		unregisterReceiver(receiver);
		unregisterReceiver(webview_receiver);
		unregisterReceiver(dialog_cancel_receiver);
		// Each zone's ImageCommon is cancelled and then set to null, so a later check on the same
		// field sees nothing to cancel.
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
	 * Handles results from the editors and playback. The zone id and view name are read into
	 * fields before the action is tested, so editViewFunction, addView and the component methods
	 * all work on the zone named by this broadcast.
	 */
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

			// Weather needs a network. When online with a known city, the zone is rebuilt and
			// painted white and a progress dialog waits for get_weatherdata1; with no city only a
			// notice is shown.
			if ("weather_receiver".equals(intent.getAction())) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					Boolean no_city = intent.getBooleanExtra("no_city", false);
					if (no_city) {
						AlertDialog.Builder build = new AlertDialog.Builder(
								EditLayout7Activity.this);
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
						// This dialog replaces the one in progressDialog, so get_weatherdata1
						// dismisses the most recent one.
						progressDialog = ProgressDialog.show(
								EditLayout7Activity.this,
								getString(R.string.loading),
								getString(R.string.plzwait), true, false);
						
						editViewFunction(getCreateLayoutActivityArea);
						addView(viewActivity);
						if (getCreateLayoutActivityArea
								.equals("l7_zone1_layout")) {
							l7_zone1_layout.setBackgroundColor(Color.WHITE);
						}
						if (getCreateLayoutActivityArea
								.equals("l7_zone2_layout")) {
							l7_zone2_layout.setBackgroundColor(Color.WHITE);
						}
						if (getCreateLayoutActivityArea
								.equals("l7_zone3_layout")) {
							l7_zone3_layout.setBackgroundColor(Color.WHITE);
						}
					}
				} else {
					// Offline, the weather row is removed from the cache and the view table, and
					// the layout's weather count is lowered, so the database no longer lists a
					// weather zone that cannot load.
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
							EditLayout7Activity.this);
					outPlayDataHandler.delete_weathe_in_cache_table();
					outPlayDataHandler
							.delete_weatherview_table("outdoorTmp");
					outPlayDataHandler.update_decrease_index_table(
							"outdoorTmp", "has_weatherview");
					AlertDialog.Builder build = new AlertDialog.Builder(
							EditLayout7Activity.this);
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
				editViewFunction(getCreateLayoutActivityArea);
				addImageComponent(intent);
			}

			if ("pdf_receiver".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}

			// Ends the loading dialog shown in onCreate or by the weather branch; when none was
			// ever shown, progressDialog is null and the check skips it.
			if ("get_weatherdata1".equals(intent.getAction())) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			if ("text_action".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addTextComponent(intent);
			}
			
			// A PDF that could not be opened: shows the not-supported toast, then clears the zone
			// named by the ActivityArea extra and deletes its rows.
			if ("pdf_null".equals(intent.getAction())) {
				try {
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
							getApplicationContext());
				Toast.makeText(EditLayout7Activity.this,
						getString(R.string.not_support), Toast.LENGTH_LONG)
						.show();
				CacheStruct cacheStruct = new CacheStruct();
				cacheStruct.layout_name = layoutName;
				// Any exception in this block is caught and dropped, for example when ActivityArea
				// is absent and equals is called on null; the steps before that point have already
				// run.
				if (intent.getStringExtra("ActivityArea").equals(
						"l7_zone1_layout")) {
					cacheStruct.zone_id = "l7_zone1_layout";
					l7_zone1_layout.removeAllViews();
				}
				if (intent.getStringExtra("ActivityArea").equals(
						"l7_zone2_layout")) {
					cacheStruct.zone_id = "l7_zone2_layout";
					l7_zone2_layout.removeAllViews();
				}
				if (intent.getStringExtra("ActivityArea").equals(
						"l7_zone3_layout")) {
					cacheStruct.zone_id = "l7_zone3_layout";
					l7_zone3_layout.removeAllViews();
				}
				outPlayDataHandler.delete_added_data(cacheStruct);
					} catch (Exception e) {
					}
			}
		}
	};

	/**
	 * An editor closed without saving makes its zone count as empty again, so a plain click
	 * reopens the chooser.
	 */
	private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("viewActivityDialogCancel".equals(intent.getAction())) {
				dialog_cancel_zoneID = intent.getStringExtra("zone_id");

				if (dialog_cancel_zoneID.equals("l7_zone1_layout")) {
					l7_zone1_layout_hasView = false;
				}
				if (dialog_cancel_zoneID.equals("l7_zone2_layout")) {
					l7_zone2_layout_hasView = false;
				}

				if (dialog_cancel_zoneID.equals("l7_zone3_layout")) {
					l7_zone3_layout_hasView = false;
				}
			}
		}
	};

	/**
	 * Long presses forwarded from web or PDF views name their zone in layout_id. The zone's size
	 * is measured into resolution before intoViewChoose, as onLongClick does.
	 */
	private BroadcastReceiver webview_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getCreateLayoutActivityArea = intent.getStringExtra("layout_id");
			// The zone id is written to the shared getCreateLayoutActivityArea, so later addView
			// and component calls also target this zone.
			if (getCreateLayoutActivityArea.equals("l7_zone1_layout")) {
				
				resolution = imageCommon.show_resolution(l7_zone1_layout.getWidth(), l7_zone1_layout.getHeight());
				
			} else if (getCreateLayoutActivityArea.equals("l7_zone2_layout")) {
				
				resolution = imageCommon.show_resolution(l7_zone2_layout.getWidth(), l7_zone2_layout.getHeight());
				
			} else if (getCreateLayoutActivityArea.equals("l7_zone3_layout")) {
				
				resolution = imageCommon.show_resolution(l7_zone3_layout.getWidth(), l7_zone3_layout.getHeight());
			}
			if ("webview_longclick".equals(intent.getAction())) {
				intoViewChoose(getCreateLayoutActivityArea);
			}
			if ("pdf_longclick".equals(intent.getAction())) {
				intoViewChoose(getCreateLayoutActivityArea);
			}

		}
	};

	private TextView tView;
	/**
	 * Helper created in onCreate; used only for show_resolution.
	 */
	ImageCommon imageCommon;
	float text_speed;
	int speed;
	/**
	 * image_path, position, speed and the text fields below are written by addImageComponent or
	 * addTextComponent and read by myHandler's worker threads; all zones share one copy.
	 */
	private String[] image_path;
	int position;
	String resolution;
	/**
	 * One image player per zone, kept so the handler and onDestroy can cancel its runnable before
	 * it is replaced or the screen is closed.
	 */
	ImageCommon zone1_imageCommon;
	ImageCommon zone2_imageCommon;
	ImageCommon zone3_imageCommon;
	private TextCommon zone1_textCommon;
	private TextCommon zone2_textCommon;
	private TextCommon zone3_textCommon;

	/**
	 * Polling timer from onCreate, cancelled once myHandler has set up playback.
	 */
	Timer timer;
	private String textContent;
	private int textSize;
	private int textColor;
	private String textLinkStr;
	String imageLinkStr;
	private int text_backgroundColor;
	/**
	 * Name of the saved layout from the launching intent, used for playback and passed on to the
	 * schedule screen.
	 */
	String layout_name;

	/**
	 * Created on the main thread, so every case runs there and can change views. Image and text
	 * work is then done on new background threads.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// A zero width means layout has not run yet; the message is dropped and the next
				// timer tick tries again, about 200 ms later.
				if (l7_zone1_layout.getWidth() != 0) {
					if (bCreateCommon == false) {
						bCreateCommon = true;
						mEditPlayCommon = new EditPlayCommon(mContext);
						mEditPlayCommon.LayoutPlay(layout_name, l7_zone1_layout, "l7_zone1_layout",
								l7_zone2_layout, "l7_zone2_layout",
								l7_zone3_layout, "l7_zone3_layout", null, null,
								null, null);
						// All three zones are filled by one LayoutPlay call with their ids; the
						// timer is stopped and long presses turned on only after that call.
						timer.cancel();

						l7_zone1_layout.setLongClickable(true);
						l7_zone2_layout.setLongClickable(true);
						l7_zone3_layout.setLongClickable(true);
					}
				}
				break;
			// Cases 1 to 3 are image jobs for zones 1 to 3: clear the zone, cancel the old player,
			// make a new one with its own focusable VideoView, then run addImage off the main
			// thread with the shared image fields.
			case 1:
				l7_zone1_layout.removeAllViews();
				// The old player's runnable is cancelled before it is replaced, so two players
				// never cycle in the same zone.
				if (zone1_imageCommon != null) {
					zone1_imageCommon.cancelRunable();
					zone1_imageCommon = null;
				}

				zone1_imageCommon = new ImageCommon(mContext);
				zone1_imageCommon.videoView = new VideoView(mContext);
				zone1_imageCommon.videoView.setFocusable(true);
				zone1_imageCommon.videoView.setFocusableInTouchMode(true);
				if (Build.VERSION.SDK_INT >= 26) {
					zone1_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
				}
				
				// The thread reads image_path, position and speed when it runs, not when the
				// message was sent.
				Thread thread1 = new Thread(new Runnable() {
					public void run() {
						zone1_imageCommon.addImage(mContext, l7_zone1_layout,
								image_path, position, speed);
					}
				});
				thread1.start();
				break;

			case 2:
				l7_zone2_layout.removeAllViews();

				if (zone2_imageCommon != null) {
					zone2_imageCommon.cancelRunable();
					zone2_imageCommon = null;
				}

				zone2_imageCommon = new ImageCommon(mContext);
				zone2_imageCommon.videoView = new VideoView(mContext);
				zone2_imageCommon.videoView.setFocusable(true);
				zone2_imageCommon.videoView.setFocusableInTouchMode(true);
				if (Build.VERSION.SDK_INT >= 26) {
					zone2_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
				}
				Thread thread2 = new Thread(new Runnable() {
					public void run() {
						zone2_imageCommon.addImage(mContext, l7_zone2_layout,
								image_path, position, speed);
					}
				});
				thread2.start();
				break;

			case 3:
				l7_zone3_layout.removeAllViews();

				if (zone3_imageCommon != null) {
					zone3_imageCommon.cancelRunable();
					zone3_imageCommon = null;
				}

				zone3_imageCommon = new ImageCommon(mContext);
				zone3_imageCommon.videoView = new VideoView(mContext);
				zone3_imageCommon.videoView.setFocusable(true);
				zone3_imageCommon.videoView.setFocusableInTouchMode(true);
				if (Build.VERSION.SDK_INT >= 26) {
					zone3_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
				}
				Thread thread3 = new Thread(new Runnable() {
					public void run() {
						zone3_imageCommon.addImage(mContext, l7_zone3_layout,
								image_path, position, speed);
					}
				});
				thread3.start();
				break;
			// Text jobs mirror the image cases: clear the zone, replace the zone's TextCommon with
			// a new one, then run addText on a background thread.
			case TEXT_ZONE1_HANDLER:
				l7_zone1_layout.removeAllViews();
				if (zone1_textCommon != null) {
					zone1_textCommon = null;
				}

				zone1_textCommon = new TextCommon(mContext);
				Thread thread4 = new Thread(new Runnable() {
					public void run() {
						// The zone's width is read on the worker thread and passed to addText
						// together with the shared text settings.
						zone1_textCommon.addText(mContext, l7_zone1_layout,
								l7_zone1_layout.getWidth(), textContent,
								textSize, textColor, text_backgroundColor,
								position, text_speed);
					}
				});
				thread4.start();
				break;
			case TEXT_ZONE2_HANDLER:
				l7_zone2_layout.removeAllViews();
				if (zone2_textCommon != null) {
					zone2_textCommon = null;
				}

				zone2_textCommon = new TextCommon(mContext);
				Thread thread5 = new Thread(new Runnable() {
					public void run() {
						zone2_textCommon.addText(mContext, l7_zone2_layout,
								l7_zone2_layout.getWidth(), textContent,
								textSize, textColor, text_backgroundColor,
								position, text_speed);
					}
				});
				thread5.start();
				break;
			case TEXT_ZONE3_HANDLER:
				l7_zone3_layout.removeAllViews();
				if (zone3_textCommon != null) {
					zone3_textCommon = null;
				}
				zone3_textCommon = new TextCommon(mContext);
				Thread thread6 = new Thread(new Runnable() {
					public void run() {
						zone3_textCommon.addText(mContext, l7_zone3_layout,
								l7_zone3_layout.getWidth(), textContent,
								textSize, textColor, text_backgroundColor,
								position, text_speed);
					}
				});
				thread6.start();
				break;
			}
		}
	};
}
