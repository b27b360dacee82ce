/*
 * Lets the user fill a three-zone screen, where each zone is a ScalableLayout that starts empty
 * and is filled with content built elsewhere. A tap on an empty zone, or a long press on a filled
 * one, opens an editor activity chosen from what the database already holds for that zone. Editors
 * report back through broadcasts, and a single receiver then clears and rebuilds the zone. Image
 * and text content go through myHandler, which starts a worker thread per zone using values parsed
 * from the broadcast into shared fields. Back asks whether to discard the layout, and the finish
 * button moves on to scheduling.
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
 * The activity is its own click and long-click listener for all three zones and the finish button;
 * both callbacks dispatch on the view id.
 */
public class CreateLayout7Activity extends Activity implements
		View.OnClickListener, View.OnLongClickListener {
	
	private static String TAG = "CreateLayout7Activity";
	
	/**
	 * The zone id strings passed in broadcasts and stored in the database are exactly these field
	 * names, for example "l7_zone1_layout", and every branch below compares against them.
	 */
	private ScalableLayout l7_zone1_layout;
	private ScalableLayout l7_zone2_layout;
	private ScalableLayout l7_zone3_layout;
	
	
	
	/**
	 * True while a zone shows content. A tap opens the chooser only when this is false, and a long
	 * press only when it is true.
	 */
	private boolean l7_zone1_layout_hasView;
	private boolean l7_zone2_layout_hasView;
	private boolean l7_zone3_layout_hasView;
	
	
	/**
	 * Set by a long press and cleared by the next tap, then passed to the editor as "isLongClick".
	 */
	private boolean isLongClick = false;
	/**
	 * Background each zone gets back when editViewFunction empties it.
	 */
	private int backgroundColor = Color.parseColor("#6495ED");
	
	private Context mContext;
	
	/**
	 * Target zone of the current operation. Every content broadcast overwrites it before addView,
	 * addImageComponent or addTextComponent read it.
	 */
	private String getCreateLayoutActivity;
	private String getCreateLayoutActivityArea;
	private String viewActivity;
	
    /**
     * Taken from the launching intent. The HTML check, the pdf_null delete and the discard dialog
     * use it, while most other database calls use CreateLayoutMainActivity.layout_name.
     */
    private String layoutName;
    
    private Button mFinishButton;			//完成Button
    

    /**
     * Empties one zone before new content goes in: removes its views, notifies
     * MathchView.htmlHandler if the zone held HTML, broadcasts "stop_service", restores the
     * default background and marks the zone empty. A name that matches no zone does nothing.
     */
    public void editViewFunction(String ActivityArea) {
    	if (ActivityArea.equals("l7_zone1_layout")) {
    		l7_zone1_layout.removeAllViews();

    		OutPlayDataHandle dataHandler = new OutPlayDataHandle(getApplicationContext());
    		// The database is checked after the views are removed, so this reflects the stored
    		// content type, not the views that were on screen.
    		if(dataHandler.checkTheZoneAddHtml(layoutName, "l7_zone1_layout")){
    			MathchView.htmlHandler.sendEmptyMessage(1);
    		}
    		Intent intent111 = new Intent();
    		intent111.setAction("stop_service");
    		sendBroadcast(intent111);//发送广播
    		
			l7_zone1_layout.setBackgroundColor(backgroundColor);
			l7_zone1_layout_hasView = false;
		}	
    	if (ActivityArea.equals("l7_zone2_layout")) {
    		l7_zone2_layout.removeAllViews();
    		
    		OutPlayDataHandle dataHandler = new OutPlayDataHandle(getApplicationContext());
    		if(dataHandler.checkTheZoneAddHtml(layoutName, "l7_zone2_layout")){
    			MathchView.htmlHandler.sendEmptyMessage(1);
    		}
    		Intent intent111 = new Intent();
    		intent111.setAction("stop_service");
    		sendBroadcast(intent111);//发送广播
			l7_zone2_layout.setBackgroundColor(backgroundColor);
			l7_zone2_layout_hasView = false;
		}
    	if (ActivityArea.equals("l7_zone3_layout")) {
    		l7_zone3_layout.removeAllViews();
    		
    		OutPlayDataHandle dataHandler = new OutPlayDataHandle(getApplicationContext());
    		if(dataHandler.checkTheZoneAddHtml(layoutName, "l7_zone3_layout")){
    			MathchView.htmlHandler.sendEmptyMessage(1);
    		}
    		Intent intent111 = new Intent();
    		intent111.setAction("stop_service");
    		sendBroadcast(intent111);//发送广播
			l7_zone3_layout.setBackgroundColor(backgroundColor);
			l7_zone3_layout_hasView = false;    	
    	}
	}
	
    /**
     * Zone size text from ImageCommon.show_resolution. It is refreshed on every tap or long press
     * and sent to the editor as "resolution".
     */
    String resolution;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the title feature cannot be changed once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout7);
		layoutName=this.getIntent().getStringExtra(Util.layoutNameKey);
		Log.i(TAG, "layoutName ="+layoutName);
		mContext = this;
		
		// Created before any click, because onClick and onLongClick call show_resolution on it.
		imageCommon = new ImageCommon(mContext);
		imageCommon.videoView = new VideoView(mContext);
		outPlayDataHandler = new OutPlayDataHandle(mContext);
		
		// findViews must run first; both listener setups dereference the zone fields it assigns.
		findViews();
		onClickListener();
		onLongClickListener();

		// 获取带格式文本"html_receiver"等广播
		IntentFilter filter_html_receiver = new IntentFilter();
		// One receiver handles every content-ready action; the branches in its onReceive decide
		// what to rebuild.
		filter_html_receiver.addAction("html_receiver");
		filter_html_receiver.addAction("videoview_receiver");
		filter_html_receiver.addAction("weather_receiver");// 入天气广播
		filter_html_receiver.addAction("image_action");		//加入图片Handler
		filter_html_receiver.addAction("pdf_receiver");		//解析PDF
		filter_html_receiver.addAction("text_action");		//加入文本Handler
		filter_html_receiver.addAction("get_weatherdata");
		filter_html_receiver.addAction("pdf_null");
		registerAppReceiver(receiver, filter_html_receiver);

		// Web and PDF views catch long presses themselves, so they forward them here as broadcasts
		// carrying the zone id.
		IntentFilter filter_webview_longclick = new IntentFilter();
		filter_webview_longclick.addAction("webview_longclick");
		filter_webview_longclick.addAction("pdf_longclick");
		registerAppReceiver(webview_receiver, filter_webview_longclick);
		
		IntentFilter filter_dialog_cancel = new IntentFilter();
		filter_dialog_cancel.addAction("viewActivityDialogCancel");
		registerAppReceiver(dialog_cancel_receiver, filter_dialog_cancel);
		
		// When launched with a zone and a view kind, that view is built at once into the named
		// zone and centred.
		getCreateLayoutActivityArea = this.getIntent().getStringExtra("getCreateLayoutActivityArea");
		viewActivity = this.getIntent().getStringExtra("view_activity");

		if(getCreateLayoutActivityArea!=null){
			MathchView mathchView = new MathchView();
			View a = mathchView.mathchView(getApplicationContext(), viewActivity,
					CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea);

			if (getCreateLayoutActivityArea.equals("l7_zone1_layout")) {
				l7_zone1_layout.addView(a);
				l7_zone1_layout.moveChildViewCenter(a);
			}
			if (getCreateLayoutActivityArea.equals("l7_zone2_layout")) {
				l7_zone2_layout.addView(a);
				l7_zone2_layout.moveChildViewCenter(a);
			}
			if (getCreateLayoutActivityArea.equals("l7_zone3_layout")) {
				l7_zone3_layout.addView(a);
				l7_zone3_layout.moveChildViewCenter(a);
			}
		}

	}

	/**
	 * From API 33 the receivers are registered as not exported, so they accept only broadcasts
	 * from this app or the system. Older versions use the two-argument form. onDestroy unregisters
	 * all three.
	 */
	private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	/**
	 * @Purpose:初始化控件
	 * */
	private void findViews() {
		
		l7_zone1_layout = (ScalableLayout) findViewById(R.id.l7_zone1_layout);
		l7_zone2_layout = (ScalableLayout) findViewById(R.id.l7_zone2_layout);
		l7_zone3_layout = (ScalableLayout) findViewById(R.id.l7_zone3_layout);

		// Scale ratios: zones 1 and 2 are 4:3, and zone 3 is a wide 18:5 strip.
		l7_zone1_layout.setScaleSize(4, 3);
		l7_zone2_layout.setScaleSize(4, 3);
		l7_zone3_layout.setScaleSize(18, 5);

		mFinishButton = (Button) findViewById(R.id.finishBtn);
	}
	
    /**
     * Builds a view of the given kind for the current zone through MathchView, adds it, centres it
     * and marks the zone filled. Nothing happens when no zone is set.
     */
    public void addView(String viewActivity) {
    	if(getCreateLayoutActivityArea!=null){
			MathchView mathchView = new MathchView();
			View a = mathchView.mathchView(getApplicationContext(), viewActivity,
					CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea);
			if (getCreateLayoutActivityArea.equals("l7_zone1_layout")) {
				l7_zone1_layout.addView(a);
				l7_zone1_layout.moveChildViewCenter(a);
				// With HTMLActivity content and TabMain.server set, a second "NormalView" view is
				// stacked on the zone without being centred.
				if(viewActivity.equals("HTMLActivity")&&TabMain.server){
					MathchView mathchView1 = new MathchView();
					View b = mathchView1.mathchView(mContext, "NormalView",
							CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea);
					l7_zone1_layout.addView(b);
				}

				l7_zone1_layout_hasView = true;
			}
			if (getCreateLayoutActivityArea.equals("l7_zone2_layout")) {
				l7_zone2_layout.addView(a);
				l7_zone2_layout.moveChildViewCenter(a);
				if(viewActivity.equals("HTMLActivity")&&TabMain.server){
					MathchView mathchView1 = new MathchView();
					View b = mathchView1.mathchView(mContext, "NormalView",
							CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea);
					l7_zone2_layout.addView(b);
				}
				l7_zone2_layout_hasView = true;
			}
			if (getCreateLayoutActivityArea.equals("l7_zone3_layout")) {
				l7_zone3_layout.addView(a);
				l7_zone3_layout.moveChildViewCenter(a);
				if(viewActivity.equals("HTMLActivity")&&TabMain.server){
					MathchView mathchView1 = new MathchView();
					View b = mathchView1.mathchView(mContext, "NormalView",
							CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea);
					l7_zone3_layout.addView(b);
				}
				l7_zone3_layout_hasView = true;
			}

    	}
	}
	    
    /**
     * Each action is tested in its own if, so an intent runs every branch whose action matches.
     * Most branches empty the zone through editViewFunction before rebuilding it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras are copied into the shared fields first, because editViewFunction,
			// addView and the component methods read those fields rather than the intent.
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
				// When there is no active network or it is unavailable, the weather view just
				// added is rolled back: the cached weather rows and the layout's weather view row
				// are deleted, and the "has_weatherview" index is decremented.
				ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo info = cwjManager.getActiveNetworkInfo();
				if (info == null || !info.isAvailable()) { // 无网络
					OutPlayDataHandle outPlayDataHandle = new OutPlayDataHandle(CreateLayout7Activity.this);
					outPlayDataHandle.delete_weathe_in_cache_table();
					outPlayDataHandle.delete_weatherview_table(CreateLayoutMainActivity.layout_name);
					outPlayDataHandle.update_decrease_index_table(CreateLayoutMainActivity.layout_name, "has_weatherview");
					AlertDialog.Builder builder = new AlertDialog.Builder(CreateLayout7Activity.this);
					builder.setMessage(getString(R.string.not_online));
					builder.setPositiveButton(getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
					builder.create();
					builder.show();
				} else {
				    // "no_city" defaults to false, so a broadcast without it takes the load path.
				    Boolean no_city = intent.getBooleanExtra("no_city", false);
		    		if(no_city){
		    			AlertDialog.Builder builder = new AlertDialog.Builder(CreateLayout7Activity.this);
						builder.setMessage(getString(R.string.no_city));
						builder.setPositiveButton(getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
						builder.create();
						builder.show();
		    		}else{ //有城市名
		    			// Non-cancelable, indeterminate progress; the "get_weatherdata" broadcast
		    			// dismisses it.
		    			progressDialog = ProgressDialog.show(CreateLayout7Activity.this, getString(R.string.loading), getString(R.string.plzwait),
	    						true, false);
		    			// Order matters: editViewFunction resets the background to the default, so
		    			// the white background below has to be set after the rebuild or it would
		    			// be lost.
		    			editViewFunction(getCreateLayoutActivityArea);
		    			addView(viewActivity);		
		    			
		    			if(getCreateLayoutActivityArea.equals("l7_zone1_layout")){
		    				l7_zone1_layout.setBackgroundColor(Color.WHITE);
		    			}
		    			if(getCreateLayoutActivityArea.equals("l7_zone2_layout")){
		    				l7_zone2_layout.setBackgroundColor(Color.WHITE);
		    			}
		    			if(getCreateLayoutActivityArea.equals("l7_zone3_layout")){
		    				l7_zone3_layout.setBackgroundColor(Color.WHITE);
		    			}
		    		}
				}
			}
			// Image content is drawn by myHandler, not addView, after the zone is emptied here.
			if ("image_action".equals(intent.getAction())) {
				editViewFunction(getCreateLayoutActivityArea);
				addImageComponent(intent);
			}
			if ("pdf_receiver".equals(intent.getAction())){
				editViewFunction(getCreateLayoutActivityArea);
				addView(viewActivity);
			}
			// Text skips editViewFunction; the myHandler text cases empty the zone themselves.
			if ("text_action".equals(intent.getAction())){    //增加内容
				addTextComponent(intent);
			}
			if("get_weatherdata".equals(intent.getAction())){
				progressDialog.dismiss();
			}
			// The editor found the PDF unusable. The zone's cached entry is deleted, a toast is
			// shown and the zone is emptied. The zone comes from the "ActivityArea" extra, not the
			// shared field, and any exception here is swallowed.
			if("pdf_null".equals(intent.getAction())){
		    	try {
		    		 OutPlayDataHandle dao = new OutPlayDataHandle(getApplicationContext());
		    		 CacheStruct st = new CacheStruct();
		    		 st.layout_name = layoutName;
		    		 st.zone_id = intent.getStringExtra("ActivityArea");
		    		 dao.delete_added_data(st);

		    	     Toast.makeText(CreateLayout7Activity.this, getString(R.string.not_support), Toast.LENGTH_LONG).show();
		    	     if(intent.getStringExtra("ActivityArea").equals("l7_zone1_layout")){
		    			 l7_zone1_layout.removeAllViews();
		    			 l7_zone1_layout_hasView = false;
		    		 }
		    		
		    		 if(intent.getStringExtra("ActivityArea").equals("l7_zone2_layout")){
		    			 l7_zone2_layout.removeAllViews();
		    			 l7_zone2_layout_hasView = false;
		    		 }
		    		 if(intent.getStringExtra("ActivityArea").equals("l7_zone3_layout")){
		    			 l7_zone3_layout.removeAllViews();
		    			 l7_zone3_layout_hasView = false;
		    		 }
				} catch (Exception e) {
				}
		    }
		}
	};

	/**
	 * Forwards a long press from inside web or PDF content to onCreateDialog, which opens the
	 * editor only if the zone is marked filled.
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
	 * An editor cancelled without adding content sends its zone id here, and the zone is marked
	 * empty so a tap opens the chooser again.
	 */
	private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("viewActivityDialogCancel".equals(intent.getAction())) {
				dialog_cancel_zoneID = intent.getStringExtra("zone_id");
				
				if(dialog_cancel_zoneID.equals("l7_zone1_layout")){
					l7_zone1_layout_hasView = false;
				}
				if(dialog_cancel_zoneID.equals("l7_zone2_layout")){
					l7_zone2_layout_hasView = false;
				}
				if(dialog_cancel_zoneID.equals("l7_zone3_layout")){
					l7_zone3_layout_hasView = false;
				}
			}
		}
	};
	
    /**
     * All three zones and the finish button share this activity's onClick.
     */
    private void onClickListener() {
    	l7_zone1_layout.setOnClickListener(this);
    	l7_zone2_layout.setOnClickListener(this);
    	l7_zone3_layout.setOnClickListener(this);

    	mFinishButton.setOnClickListener(this);
	}

    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.l7_zone1_layout:
			// Clearing the long-press mark before intoViewChoose makes the editor receive
			// isLongClick=false for a tap.
			if (isLongClick) {
				isLongClick = false;
			}
			// Measures the zone every time, so the editor gets the current size even after a
			// relayout.
			resolution = imageCommon.show_resolution(l7_zone1_layout.getWidth(), l7_zone1_layout.getHeight());
			if (!l7_zone1_layout_hasView) {
				intoViewChoose("l7_zone1_layout");
			}

			break;
			
			
		case R.id.l7_zone2_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(l7_zone2_layout.getWidth(), l7_zone2_layout.getHeight());
			if (!l7_zone2_layout_hasView) {
				intoViewChoose("l7_zone2_layout");
			}
			break;
			
		case R.id.l7_zone3_layout:
			if (isLongClick) {
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(l7_zone3_layout.getWidth(), l7_zone3_layout.getHeight());
			if (!l7_zone3_layout_hasView) {
				intoViewChoose("l7_zone3_layout");
			}
			break;

		
		// Passes the layout name and the id "layout7" to ScheduleSetting, then finishes this
		// screen.
		case R.id.finishBtn:
			Bundle bd = new Bundle();
			bd.putString("layout_name", CreateLayoutMainActivity.layout_name);
			bd.putString("id", "layout7");
			Intent intent = new Intent();
			intent.setClass(CreateLayout7Activity.this, ScheduleSetting.class);
			intent.putExtras(bd);
			CreateLayout7Activity.this.startActivity(intent);
			CreateLayout7Activity.this.finish();
			break;
		default:
			break;
		}
	}
	
	private void onLongClickListener() {
		l7_zone1_layout.setOnLongClickListener(this);
		l7_zone2_layout.setOnLongClickListener(this);
		l7_zone3_layout.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.l7_zone1_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(l7_zone1_layout.getWidth(), l7_zone1_layout.getHeight());
			onCreateDialog("l7_zone1_layout");
			break;
		case R.id.l7_zone2_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(l7_zone2_layout.getWidth(), l7_zone2_layout.getHeight());
			onCreateDialog("l7_zone2_layout");
			break;
		case R.id.l7_zone3_layout:
			isLongClick = true;
			resolution = imageCommon.show_resolution(l7_zone3_layout.getWidth(), l7_zone3_layout.getHeight());
			onCreateDialog("l7_zone3_layout");
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Entry point for long presses, both direct and forwarded. It opens the editor only for a zone
	 * that already has content.
	 */
	public void onCreateDialog(String ActivityArea) {
		if (ActivityArea.equals("l7_zone1_layout")&& l7_zone1_layout_hasView) {
			intoViewChoose("l7_zone1_layout");
		}
		if (ActivityArea.equals("l7_zone2_layout") && l7_zone2_layout_hasView) {
			intoViewChoose("l7_zone2_layout");
		}
		if (ActivityArea.equals("l7_zone3_layout") && l7_zone3_layout_hasView) {
			intoViewChoose("l7_zone3_layout");
		}
	}
	
	OutPlayDataHandle outPlayDataHandler;
	/**
	 * Opens the editor for a zone. Requests use code 100, and onActivityResult re-arms
	 * notHaveDialog when that code returns.
	 */
	public void intoViewChoose(String ActivityArea) {
		// Two guards: Util.isFastDoubleClick drops rapid repeats, and notHaveDialog stays false
		// while an editor is open, so a second tap cannot stack another one.
		if (Util.isFastDoubleClick()||!notHaveDialog) {
			return;
		}else{
			notHaveDialog = false;
		}
		// Checks run in a fixed order (text, image, PDF, HTML), so the first content type found
		// for the zone picks the editor. A zone with none of them falls to the plain text editor.
		if (outPlayDataHandler.checkTheZoneAddText(CreateLayoutMainActivity.layout_name, ActivityArea)) {
			Intent intent = new Intent(CreateLayout7Activity.this,
					TextViewActivity.class);
			String actviity_name = this.getClass().toString()
					.substring(this.getClass().toString().lastIndexOf(".") + 1);
			Log.i("info", "actviity_name1 " + actviity_name);
			// Class.toString() returns "class " plus the qualified name, so substring(6) removes
			// the six-character prefix and leaves
			// "com.garlano.outdoor3.layout.CreateLayout7Activity".
			intent.putExtra("getCreateLayoutActivity", this.getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea", ActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddText", true);
			intent.putExtra("resolution", resolution);
			// The 18:5 strip in zone 3 is limited to text, both here and in the default branch.
			if(ActivityArea.equals("l7_zone3_layout")){
				intent.putExtra("isOnlyText", true);
			}
			startActivityForResult(intent, 100);
		} else if (outPlayDataHandler.checkTheZoneAddImage(CreateLayoutMainActivity.layout_name, ActivityArea)) {
			Intent intent = new Intent(CreateLayout7Activity.this,
					ImageAndVideoViewActivity.class);
			intent.putExtra("getCreateLayoutActivity", this.getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea", ActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddImage", true);
			intent.putExtra("resolution", resolution);
			startActivityForResult(intent, 100);
		} else if (outPlayDataHandler.checkTheZoneAddPdf(CreateLayoutMainActivity.layout_name, ActivityArea)) {
			Intent intent = new Intent(CreateLayout7Activity.this,
					ParsePDFActivity.class);
			intent.putExtra("getCreateLayoutActivity", this.getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea", ActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddPdf", true);
			intent.putExtra("resolution", resolution);
			startActivityForResult(intent, 100);
		} else if(outPlayDataHandler.checkTheZoneAddHtml(CreateLayoutMainActivity.layout_name, ActivityArea)){
			Intent intent = new Intent(CreateLayout7Activity.this,
					HTMLActivity.class);
			intent.putExtra("getCreateLayoutActivity", this.getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea", ActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("checkTheZoneAddHtml", true);
			intent.putExtra("resolution", resolution);
			startActivityForResult(intent, 100);

		}else {
			Intent intent = new Intent(CreateLayout7Activity.this,
					TextViewActivity.class);
			String actviity_name = this.getClass().toString()
					.substring(this.getClass().toString().lastIndexOf(".") + 1);
			intent.putExtra("getCreateLayoutActivity", this.getClass().toString()
					.substring(6));
			intent.putExtra("getCreateLayoutActivityArea", ActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("resolution", resolution);
			if(ActivityArea.equals("l7_zone3_layout")){
				intent.putExtra("isOnlyText", true);
			}
			startActivityForResult(intent, 100);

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
	
	@Override
	protected void onResume() {
		// The shared video handler gets a separate code for resume, pause and destroy, so playback
		// follows this screen's lifecycle.
		MathchView.videoHandler.sendEmptyMessage(2);
		super.onResume();
	};
	@Override
	protected void onPause() {
		MathchView.videoHandler.sendEmptyMessage(4);
		super.onPause();
	};
	@Override
	protected void onDestroy() {
		MathchView.videoHandler.sendEmptyMessage(3);
		MathchView.htmlHandler.sendEmptyMessage(2);
		
		// Each receiver registered in onCreate is unregistered here.
		unregisterReceiver(receiver);
		unregisterReceiver(webview_receiver);
		unregisterReceiver(dialog_cancel_receiver);
		
		// Stops each zone's image runnable so it no longer touches a destroyed activity.
		if(zone1_imageCommon !=null){
			zone1_imageCommon.cancelRunable();
			zone1_imageCommon = null;
		}
		if(zone2_imageCommon !=null){
			zone2_imageCommon.cancelRunable();
			zone2_imageCommon = null;
		}
		if(zone3_imageCommon !=null){
			zone3_imageCommon.cancelRunable();
			zone3_imageCommon = null;
		}
		
		super.onDestroy();
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private ProgressDialog progressDialog;
	/**
	 * The positive button is labelled cancel and only clears flag. The negative button, labelled
	 * sure, deletes every table for layoutName and the cache table, notifies both handlers and
	 * finishes.
	 */
	private boolean dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.remind_msg));
		builder.setPositiveButton(getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						flag = false;
					}
				});
		builder.setNegativeButton(getString(R.string.sure),
				new android.content.DialogInterface.OnClickListener() {
					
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
		builder.create();
		Dialog d = builder.show();
		
		// The framework ids button1 and button2 are AlertDialog's positive and negative buttons.
		// They exist only after show(), which is why recolouring comes after it.
		int yes = d.getContext().getResources().getIdentifier("android:id/button1", null, null);
		
		Button btn_yes = (Button) d.findViewById(yes);
        btn_yes.setTextColor(this.getResources().getColor(R.color.dialog_button));
        
        int no = d.getContext().getResources().getIdentifier("android:id/button2", null, null);
        
        Button btn_no = (Button) d.findViewById(no);
        btn_no.setTextColor(this.getResources().getColor(R.color.dialog_button));
        
		return flag;
	}
	
	/**
	 * Set by the discard dialog: false on cancel, true just before the layout is deleted and the
	 * activity finishes.
	 */
	boolean flag = false;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		MathchView.videoHandler.sendEmptyMessage(1);

	}
	 String imageLinkStr;  //图片链接数据
	 int position; //对齐方式
	 private String [] image_path;
	 int speed;    //滚动速度

	 ImageCommon imageCommon;
	 
	/**
	 * @Purpose:接收图片地址，在添加Component
	 * */
	public void addImageComponent(Intent intent){
		// Copies the image broadcast's extras into shared fields, then marks the target zone
		// filled and posts image message 1, 2 or 3 for zone 1, 2 or 3.
		Bundle bundle = intent.getExtras();
		image_path = bundle.getStringArray("image_path");
		String pos = intent.getStringExtra("position");
		// "position" and "speed" must be decimal integer strings. For example "2" gives 2, while a
		// missing or non-numeric extra throws NumberFormatException before any zone changes.
		position = Integer.parseInt(pos);
		
		String speed_image = intent.getStringExtra("speed");
		speed = Integer.parseInt(speed_image);
		
		imageLinkStr = intent.getStringExtra("image_link");
		for(int i=0; i<image_path.length; i++){
			
		}
		// A null zone leaves the parsed values stored but draws nothing.
		if(getCreateLayoutActivityArea != null){
			if(getCreateLayoutActivityArea.equals("l7_zone1_layout")){
				l7_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(1);
			}
			if(getCreateLayoutActivityArea.equals("l7_zone2_layout")){
				l7_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(2);
			}
			if(getCreateLayoutActivityArea.equals("l7_zone3_layout")){
				l7_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(3);
			}
		}
	}
	ImageCommon zone1_imageCommon;
	ImageCommon zone2_imageCommon;
	ImageCommon zone3_imageCommon;

	/**
	 * Created with the no-argument constructor during activity construction, so messages run on
	 * the main thread. Codes 1 to 3 are image zones and TEXT_ZONE1_HANDLER to TEXT_ZONE3_HANDLER
	 * are text zones.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// View removal and object setup happen on the main thread; only the
				// addImage/addText call goes to a worker thread.
				l7_zone1_layout.removeAllViews();
				
				// The previous ImageCommon's runnable is cancelled before replacement, so two
				// image loops never drive the same zone.
				if(zone1_imageCommon != null){
					zone1_imageCommon.cancelRunable();
					zone1_imageCommon = null;
				}
				// Each build gets a fresh VideoView that is focusable in touch mode. From API 26
				// the default focus highlight is turned off, since setDefaultFocusHighlightEnabled
				// exists only from that level.
				zone1_imageCommon = new ImageCommon(mContext);
				zone1_imageCommon.videoView = new VideoView(mContext);
				zone1_imageCommon.videoView.setFocusable(true);
				zone1_imageCommon.videoView.setFocusableInTouchMode(true);
				if(Build.VERSION.SDK_INT >= 26 ){
					zone1_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
				}
				// The worker reads image_path, position and speed when it runs, not when the
				// message was posted, so it uses whatever the most recent broadcast stored.
				Thread thread1 = new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						zone1_imageCommon.addImage(mContext, l7_zone1_layout, image_path, position, speed);
					}
				});
				thread1.start();
				break;
			case 2:
				l7_zone2_layout.removeAllViews();
				

				if(zone2_imageCommon != null){
					zone2_imageCommon.cancelRunable();
					zone2_imageCommon = null;
				}
				zone2_imageCommon = new ImageCommon(mContext);
				zone2_imageCommon.videoView = new VideoView(mContext);
				zone2_imageCommon.videoView.setFocusable(true);
				zone2_imageCommon.videoView.setFocusableInTouchMode(true);
				if(Build.VERSION.SDK_INT >= 26 ){
					zone2_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
				}
				Thread thread2 = new Thread(new Runnable() {

					@Override
					public void run() {						
								
						zone2_imageCommon.addImage(mContext, l7_zone2_layout, image_path, position, speed);
					}
				});
				thread2.start();
				break;
			case 3:
				l7_zone3_layout.removeAllViews();

				if(zone3_imageCommon != null){
					zone3_imageCommon.cancelRunable();
					zone3_imageCommon = null;
				}
				zone3_imageCommon = new ImageCommon(mContext);
				zone3_imageCommon.videoView = new VideoView(mContext);
				zone3_imageCommon.videoView.setFocusable(true);
				zone3_imageCommon.videoView.setFocusableInTouchMode(true);
				if(Build.VERSION.SDK_INT >= 26 ){
					zone3_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
				}
				Thread thread3 = new Thread(new Runnable() {
					
					@Override
					public void run() {								
						zone3_imageCommon.addImage(mContext, l7_zone3_layout, image_path, position, speed);
					}
				});
				thread3.start();
				break;
			// Text codes start at 9, which keeps them apart from the image codes 1 to 3 in the
			// same switch.
			case TEXT_ZONE1_HANDLER:
				l7_zone1_layout.removeAllViews();

				// The old TextCommon is only dropped; unlike images, no cancel call is made on it.
				if(zone1_textCommon != null){
					zone1_textCommon = null;
				}
				zone1_textCommon = new TextCommon(mContext);
				Thread thread4 = new Thread(new Runnable() {

					@Override
					public void run() {
						// The zone width is read on the worker thread and passed as the width the
						// text is laid out in.
						zone1_textCommon.addText(mContext, l7_zone1_layout, l7_zone1_layout.getWidth(),
								textContent, textSize, textColor, text_backgroundColor, position, text_speed);
					}
				});
				thread4.start();
				break;
			case TEXT_ZONE2_HANDLER:
				l7_zone2_layout.removeAllViews();

				if(zone2_textCommon != null){
					zone2_textCommon = null;
				}
				zone2_textCommon = new TextCommon(mContext);
				Thread thread5 = new Thread(new Runnable() {

					@Override
					public void run() {
						zone2_textCommon.addText(mContext, l7_zone2_layout, l7_zone2_layout.getWidth(),
								textContent, textSize, textColor, text_backgroundColor, position, text_speed);
					}
				});
				thread5.start();
				break;
			case TEXT_ZONE3_HANDLER:
				l7_zone3_layout.removeAllViews();

				if(zone3_textCommon != null){
					zone3_textCommon = null;
				}
				zone3_textCommon = new TextCommon(mContext);
				Thread thread6 = new Thread(new Runnable() {

					@Override
					public void run() {
						zone3_textCommon.addText(mContext, l7_zone3_layout, l7_zone3_layout.getWidth(),
								textContent, textSize, textColor, text_backgroundColor, position, text_speed);
					}
				});
				thread6.start();
				break;
			}
		}
	};

	private String getAllImagePath(String[] arr) {
		String[] image_path = arr;
		StringBuffer stringBuffer = new StringBuffer();
		String image_path_str = null;
		for (int i = 0; i < image_path.length; i++) {
			if (i != image_path.length) {
				image_path_str += stringBuffer.append(image_path[i] + "~101#");
			}
		}
		return image_path_str;
	}
	
	private TextCommon zone1_textCommon;
	private TextCommon zone2_textCommon;
	private TextCommon zone3_textCommon;
	/**
	 * Message codes for text content in zones 1, 2 and 3.
	 */
	private static final int TEXT_ZONE1_HANDLER = 9;
	private static final int TEXT_ZONE2_HANDLER = 10;
	private static final int TEXT_ZONE3_HANDLER = 11;

	 private String textLinkStr;

	 private String textContent;

	 private int textSize;

	 private int textColor;

	 private int text_backgroundColor;
	 /**
	  * Text scroll speed, parsed as a float, unlike the integer image speed.
	  */
	 float text_speed;
	
	
	@SuppressWarnings({ "unused", "deprecation" })
	private void addTextComponent(Intent intent){
		// Parses the text broadcast into shared fields, then marks the target zone filled and
		// posts the matching text message. position is shared with images, so the last parse wins.
		Bundle bundle = intent.getExtras();
		String pos = intent.getStringExtra("position");
		// Every numeric extra goes through parseInt or parseFloat, so a missing value throws
		// before anything is posted.
		position = Integer.parseInt(pos);
		
		String speed_str = intent.getStringExtra("speed");
		text_speed = Float.parseFloat(speed_str);
		
		textLinkStr = intent.getStringExtra("text_link");
		textContent = intent.getStringExtra("text_content");
		
		String text_size = intent.getStringExtra("text_size");
		textSize = Integer.parseInt(text_size);
		
		String text_color = intent.getStringExtra("text_color");
		// Colours arrive as decimal int strings: "-1" parses to -1, while a hex form such as
		// "#FF0000" throws NumberFormatException.
		textColor = Integer.parseInt(text_color);
		
		String text_backgroudColor = intent.getStringExtra("text_backgroundColor");
		text_backgroundColor = Integer.parseInt(text_backgroudColor);
		
		// A null zone only logs, so text that arrives without a target zone is never drawn.
		if(getCreateLayoutActivityArea != null){
			if(getCreateLayoutActivityArea.equals("l7_zone1_layout"))
			{
				l7_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE1_HANDLER);
			}
			if(getCreateLayoutActivityArea.equals("l7_zone2_layout"))
			{
				l7_zone2_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE2_HANDLER);
			}
			if(getCreateLayoutActivityArea.equals("l7_zone3_layout"))
			{
				l7_zone3_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE3_HANDLER);
			}
		}else{
			Log.i(TAG, "getCreateLayoutActivityArea = null");
		}
		
	}
	
	/**
	 * True when no editor launched by intoViewChoose is open; false from launch until
	 * onActivityResult sees request 100.
	 */
	private boolean notHaveDialog = true;
}
