/*
 * Runs an editor screen for layout 13, which splits the display into three scalable zones and lets
 * the user fill each zone with text, images or video, PDF or web content. Tapping an empty zone,
 * or long-pressing a filled one, opens an editor activity chosen by what the database already
 * records for that zone. Editors answer by broadcast: the receivers store the target zone id in a
 * shared field, clear the zone, and either add a view at once or post a message so myHandler
 * starts image or text playback on a worker thread. Per-zone hasView flags decide whether a tap or
 * a long-press opens an editor. The notHaveDialog gate allows one editor at a time until its
 * result returns. The finish button hands the layout to ScheduleSetting, and the back key asks
 * whether to discard the layout.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.VideoView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.common.ImageCommon;
import com.garlano.outdoor3.common.TextCommon;
import com.garlano.outdoor3.mainui.CreateLayoutMainActivity;
import com.garlano.outdoor3.mainui.ScheduleSetting;
import com.garlano.outdoor3.mainui.TabMain;
import com.garlano.outdoor3.mainui.Util;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.util.MathchView;

public class CreateLayout13Activity extends Activity implements View.OnClickListener,View.OnLongClickListener{
	private static String TAG=CreateLayout13Activity.class.getSimpleName();
	/**
	 * The three zones are always addressed by the string ids "l13_zone1_layout",
	 * "l13_zone2_layout" and "l13_zone3_layout", which are the keys in broadcasts, database
	 * queries and editor extras.
	 */
	private ScalableLayout l13_zone1_layout,l13_zone2_layout,l13_zone3_layout;
	private Context mContext;
	/**
	 * Zone id and view type from the latest broadcast or launch intent; every receiver overwrites
	 * them, and addView, addImageComponent and addTextComponent read them afterwards.
	 */
	private String getCreateLayoutActivityArea, viewActivity;
	private String[] image_path;
	/**
	 * Set by the last image or text broadcast; both paths write position, so a later broadcast of
	 * either kind replaces it.
	 */
	int position,speed;	
	private Button mFinishButton;
	private String dialog_cancel_zoneID;
	private String getCreateLayoutActivity;
	private String textLinkStr;
	String imageLinkStr;
	String resolution;
	private ProgressDialog progressDialog;
	/**
	 * imageCommon only computes resolution strings; each zoneN_imageCommon owns that zone's image
	 * playback and is cancelled before it is replaced or when the activity is destroyed.
	 */
	ImageCommon imageCommon,zone1_imageCommon,zone2_imageCommon,zone3_imageCommon;	
	float text_speed;
	OutPlayDataHandle outPlayDataHandler;
	/**
	 * True while a zone shows content: a tap opens an editor only when false, and a long-press or
	 * forwarded long-click only when true.
	 */
	private boolean l13_zone1_layout_hasView,l13_zone2_layout_hasView,l13_zone3_layout_hasView;	
	/**
	 * Set by a long-press and passed to the editor; the next tap on any zone clears it.
	 */
	private boolean isLongClick=false;
	/**
	 * Colour applied to a zone whenever editViewFunction empties it.
	 */
	private int backgroundColor = Color.parseColor("#6495ED");
	private TextCommon zone1_textCommon,zone2_textCommon,zone3_textCommon;
	private int textSize,textColor,text_backgroundColor;
	/**
	 * Message codes for text zones; codes 1 to 3 in myHandler start image playback, so these stay
	 * distinct from them.
	 */
	private static final int TEXT_ZONE1_HANDLER = 9,TEXT_ZONE2_HANDLER = 10,TEXT_ZONE3_HANDLER = 11;
	private String textContent;
	private String layoutName;
	/**
	 * Cleared when an editor is launched and set again only in onActivityResult for request code
	 * 100, so a second editor cannot open while one is showing.
	 */
	private boolean notHaveDialog = true;
	/**
	 * Every action reads both extras first; html, video and pdf clear the zone and add a view,
	 * image clears it and schedules playback, and text leaves clearing to myHandler. Registered
	 * actions with no branch here still overwrite the two fields.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{			
			getCreateLayoutActivityArea = intent.getStringExtra("getCreateLayoutActivityArea");
		viewActivity = intent.getStringExtra("view_activity");
		if("html_receiver".equals(intent.getAction()))		{
			editViewFunction(getCreateLayoutActivityArea);
			addView(viewActivity);
		}
		if("videoview_receiver".equals(intent.getAction()))
		{
			editViewFunction(getCreateLayoutActivityArea);
			addView(viewActivity);
		}
		if("image_action".equals(intent.getAction()))
		{
			editViewFunction(getCreateLayoutActivityArea);
			addImageComponent(intent);
		}		
		if("pdf_receiver".equals(intent.getAction()))
		{			
			editViewFunction(getCreateLayoutActivityArea);
			addView(viewActivity);
		}
		if("text_action".equals(intent.getAction()))
		{			
			addTextComponent(intent);
		}		
		
		}
	};
	/**
	 * Empties one zone: removes its children, tells MathchView's html handler when the database
	 * records HTML for this zone under layoutName, broadcasts stop_service, restores the empty
	 * colour and marks the zone empty. The area must be non-null because equals is called on it;
	 * an unknown id changes nothing.
	 */
	public void editViewFunction(String getCreateLayoutActivityArea)
	{
		if(getCreateLayoutActivityArea.equals("l13_zone1_layout"))
		{
			l13_zone1_layout.removeAllViews();			
			// A fresh OutPlayDataHandle is built for this check instead of the field created in
			// onCreate.
			OutPlayDataHandle outPlayDataHandler=new OutPlayDataHandle(getApplicationContext());
			if(outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l13_zone1_layout"))
			{
				MathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent intent =new Intent();
			// stop_service goes out for any content type being replaced, not only for HTML.
			intent.setAction("stop_service");
			sendBroadcast(intent);
			l13_zone1_layout.setBackgroundColor(backgroundColor);
			l13_zone1_layout_hasView=false;
		}	
		if(getCreateLayoutActivityArea.equals("l13_zone2_layout"))
		{
			l13_zone2_layout.removeAllViews();			
			OutPlayDataHandle outPlayDataHandler=new OutPlayDataHandle(getApplicationContext());
			if(outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l13_zone2_layout"))
			{
				MathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent intent =new Intent();
			intent.setAction("stop_service");
			sendBroadcast(intent);
			l13_zone2_layout.setBackgroundColor(backgroundColor);
			l13_zone2_layout_hasView=false;
		}
		if(getCreateLayoutActivityArea.equals("l13_zone3_layout"))
		{
			l13_zone3_layout.removeAllViews();			
			OutPlayDataHandle outPlayDataHandler=new OutPlayDataHandle(getApplicationContext());
			if(outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l13_zone3_layout"))
			{
				MathchView.htmlHandler.sendEmptyMessage(1);
			}
			Intent intent =new Intent();
			intent.setAction("stop_service");
			sendBroadcast(intent);
			l13_zone3_layout.setBackgroundColor(backgroundColor);
			l13_zone3_layout_hasView=false;
		}
	}
	/**
	 * Sends long-clicks reported by web or PDF content, identified by the layout_id extra, into
	 * the same path as a long-press on the zone itself; the shared zone field is overwritten as
	 * well.
	 */
	private BroadcastReceiver webview_receiver = new BroadcastReceiver()
	{
		public void onReceive(Context arg0, Intent intent)
		{			
			getCreateLayoutActivityArea = intent.getStringExtra("layout_id");
			if("webview_longclick".equals(intent.getAction()))
			{
				onCreateDialog(getCreateLayoutActivityArea);
			}
			if("pdf_longclick".equals(intent.getAction()))
			{
				onCreateDialog(getCreateLayoutActivityArea);
			}
		}
	};	
	/**
	 * An editor closed without a choice marks its zone empty, so the next tap opens an editor
	 * again; a null zone_id would throw on equals.
	 */
	private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{			
			if("viewActivityDialogCancel".equals(intent.getAction()))
			{
				dialog_cancel_zoneID=intent.getStringExtra("zone_id");				
				if(dialog_cancel_zoneID.equals("l13_zone1_layout"))
				{
					l13_zone1_layout_hasView=false;				
				}
				if(dialog_cancel_zoneID.equals("l13_zone2_layout"))
				{
					l13_zone2_layout_hasView=false;				
				}
				if(dialog_cancel_zoneID.equals("l13_zone3_layout"))
				{
					l13_zone3_layout_hasView=false;				
				}
			}		
		}
	};
	/**
	 * Created during field initialisation, so it is bound to the main thread's looper and its
	 * cases may touch views. Each image case clears the zone, cancels and drops the previous
	 * ImageCommon, then builds a new one with a fresh VideoView. The worker thread reads
	 * image_path, position and speed only when it runs, so a broadcast arriving first changes what
	 * it plays.
	 */
	Handler myHandler=new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				l13_zone1_layout.removeAllViews();
				if(zone1_imageCommon!=null)
				{
					zone1_imageCommon.cancelRunable();
					zone1_imageCommon=null;
				}
				zone1_imageCommon=new ImageCommon(mContext);		
				zone1_imageCommon.videoView=new VideoView(mContext);
				zone1_imageCommon.videoView.setFocusable(true);
				zone1_imageCommon.videoView.setFocusableInTouchMode(true);
				// setDefaultFocusHighlightEnabled exists only from API 26; it stops the focusable
				// VideoView from drawing the default focus highlight.
				if(Build.VERSION.SDK_INT>=26){
					zone1_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
				}
				Thread thread_zone1_img=new Thread(new Runnable() {
					@Override
					public void run() {
						zone1_imageCommon.addImage(mContext,l13_zone1_layout, image_path, position, speed);						
					}
				});
				thread_zone1_img.start();				
				break;
			case 2:
				l13_zone2_layout.removeAllViews();
				if(zone2_imageCommon!=null)
				{
					zone2_imageCommon.cancelRunable();
					zone2_imageCommon=null;
				}
				zone2_imageCommon=new ImageCommon(mContext);
				zone2_imageCommon.videoView=new VideoView(mContext);
				zone2_imageCommon.videoView.setFocusable(true);
				zone2_imageCommon.videoView.setFocusableInTouchMode(true);
				if(Build.VERSION.SDK_INT>=26){
					zone2_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
				}
				Thread thread_zone2_img=new Thread(new Runnable() {
					@Override
					public void run() {
						zone2_imageCommon.addImage(mContext,l13_zone2_layout, image_path, position, speed);
					}
				});
				thread_zone2_img.start();
				break;
			case 3:
				l13_zone3_layout.removeAllViews();
				if(zone3_imageCommon!=null)
				{
					zone3_imageCommon.cancelRunable();
					zone3_imageCommon=null;
				}
				zone3_imageCommon=new ImageCommon(mContext);
				zone3_imageCommon.videoView=new VideoView(mContext);
				zone3_imageCommon.videoView.setFocusable(true);
				zone3_imageCommon.videoView.setFocusableInTouchMode(true);
				if(Build.VERSION.SDK_INT>=26){
					zone3_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
				}
				Thread thread_zone3_img=new Thread(new Runnable() {
					@Override
					public void run() {
						zone3_imageCommon.addImage(mContext,l13_zone3_layout, image_path, position, speed);						
					}
				});
				thread_zone3_img.start();				
				break;
			// Text cases drop the old TextCommon without cancelling it and start a new one; the
			// zone width is read on the worker thread, so a zone not yet laid out passes 0.
			case TEXT_ZONE1_HANDLER:
				l13_zone1_layout.removeAllViews();
				if(zone1_textCommon!=null)
				{
					zone1_textCommon=null;
				}
				zone1_textCommon=new TextCommon(mContext);
				Thread thread_zone1_text=new Thread(new Runnable() {
					@Override
					public void run() {
						zone1_textCommon.addText(mContext,l13_zone1_layout,l13_zone1_layout.getWidth(),textContent, textSize, textColor, text_backgroundColor, position, text_speed);						
					}
				});
				thread_zone1_text.start();
				break;
			case TEXT_ZONE2_HANDLER:
				l13_zone2_layout.removeAllViews();
				if(zone2_textCommon!=null)
				{
					zone2_textCommon=null;
				}
				zone2_textCommon=new TextCommon(mContext);
				Thread thread_zone2_text=new Thread(new Runnable() {
					@Override
					public void run() {
						zone2_textCommon.addText(mContext,l13_zone2_layout,l13_zone2_layout.getWidth(),textContent, textSize, textColor, text_backgroundColor, position, text_speed);						
					}
				});
				thread_zone2_text.start();
				break;
			case TEXT_ZONE3_HANDLER:
				l13_zone3_layout.removeAllViews();
				if(zone3_textCommon!=null)
				{
					zone3_textCommon=null;
				}
				zone3_textCommon=new TextCommon(mContext);
				Thread thread_zone3_text=new Thread(new Runnable() {
					@Override
					public void run() {
						zone3_textCommon.addText(mContext,l13_zone3_layout,l13_zone3_layout.getWidth(),textContent, textSize, textColor, text_backgroundColor, position, text_speed);						
					}
				});
				thread_zone3_text.start();
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout13);
		// layoutName from the intent drives the database deletes and the HTML check in
		// editViewFunction, while the editor launches and addView use the static
		// CreateLayoutMainActivity.layout_name.
		layoutName=getIntent().getStringExtra(Util.layoutNameKey);
		Log.i(TAG, "layoutName ="+layoutName);
		mContext=this;
		// A VideoView is attached because ImageCommon keeps one; this instance serves only
		// show_resolution.
		imageCommon=new ImageCommon(mContext);
		imageCommon.videoView=new VideoView(mContext);
		outPlayDataHandler=new OutPlayDataHandle(mContext);		
		findViews();
		onClickListener();
		onLongClickListener();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("html_receiver");
		intentFilter.addAction("videoview_receiver");
		intentFilter.addAction("weather_receiver");
		intentFilter.addAction("image_action");
		intentFilter.addAction("pdf_receiver");
		intentFilter.addAction("text_action");
		intentFilter.addAction("pdf_null");			
		registerAppReceiver(receiver, intentFilter);		
		IntentFilter webview_intentFilter = new IntentFilter();
		webview_intentFilter.addAction("webview_longclick");
		webview_intentFilter.addAction("pdf_longclick");
		registerAppReceiver(webview_receiver, webview_intentFilter);	
		IntentFilter dialog_IntentFilter=new IntentFilter();
		dialog_IntentFilter.addAction("viewActivityDialogCancel");
		registerAppReceiver(dialog_cancel_receiver, dialog_IntentFilter);		
		getCreateLayoutActivityArea = getIntent().getStringExtra("getCreateLayoutActivityArea");
		viewActivity = getIntent().getStringExtra("view_activity");			
		if(getCreateLayoutActivityArea != null)
		{   
			View view = new MathchView().mathchView(getApplicationContext(), viewActivity,
					CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
			if(getCreateLayoutActivityArea.equals("l13_zone1_layout"))
			{
				l13_zone1_layout.addView(view);
				l13_zone1_layout.moveChildViewCenter(view);
			}
			if(getCreateLayoutActivityArea.equals("l13_zone2_layout"))
			{
				l13_zone2_layout.addView(view);
				l13_zone2_layout.moveChildViewCenter(view);
			}
			if(getCreateLayoutActivityArea.equals("l13_zone3_layout"))
			{
				l13_zone3_layout.addView(view);
				l13_zone3_layout.moveChildViewCenter(view);
			}

		}	
	}
	/**
	 * From API 33 the flag form is used, and RECEIVER_NOT_EXPORTED stops broadcasts from other
	 * apps reaching these receivers; older versions use the two-argument form.
	 */
	private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
	}
	private void findViews() {
		l13_zone1_layout = (ScalableLayout)findViewById(R.id.l13_zone1_layout);
		l13_zone2_layout = (ScalableLayout)findViewById(R.id.l13_zone2_layout);
		l13_zone3_layout = (ScalableLayout)findViewById(R.id.l13_zone3_layout);
		// Zone 1 is given a scale size of 18 by 5 and the other two 4 by 3; the values go straight
		// to ScalableLayout.setScaleSize.
		l13_zone1_layout.setScaleSize(18.0F, 5.0F);
		l13_zone2_layout.setScaleSize(4.0F, 3.0F);
		l13_zone3_layout.setScaleSize(4.0F, 3.0F);

		mFinishButton=(Button)findViewById(R.id.finishBtn);	
	}
	/**
	 * Builds the view for viewActivity through MathchView, adds it to the target zone and centres
	 * it, then marks the zone filled. For HTMLActivity with TabMain.server true, a "NormalView" is
	 * added after it, so it sits above the page. viewActivity must be non-null when a zone
	 * matches.
	 */
	public void addView(String viewActivity)
	{
		if(getCreateLayoutActivityArea != null)
		{   
			View view = new MathchView().mathchView(getApplicationContext(), viewActivity,
					CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
			if(getCreateLayoutActivityArea.equals("l13_zone1_layout"))
			{
				l13_zone1_layout.addView(view);
				l13_zone1_layout.moveChildViewCenter(view);
				if(viewActivity.equals("HTMLActivity") && TabMain.server){	
					view = new MathchView().mathchView(mContext, "NormalView",
							CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
					l13_zone1_layout.addView(view);
				}
				l13_zone1_layout_hasView=true;
			}
			if(getCreateLayoutActivityArea.equals("l13_zone2_layout"))
			{
				l13_zone2_layout.addView(view);
				l13_zone2_layout.moveChildViewCenter(view);
				if(viewActivity.equals("HTMLActivity") && TabMain.server){
					view = new MathchView().mathchView(mContext, "NormalView",
							CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
					l13_zone2_layout.addView(view);
				}
				l13_zone2_layout_hasView=true;
			}
			if(getCreateLayoutActivityArea.equals("l13_zone3_layout"))
			{
				l13_zone3_layout.addView(view);
				l13_zone3_layout.moveChildViewCenter(view);
				if(viewActivity.equals("HTMLActivity") && TabMain.server){
					view = new MathchView().mathchView(mContext, "NormalView",
							CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
					l13_zone3_layout.addView(view);
				}
				l13_zone3_layout_hasView=true;
			}

		}
	}
	
	/**
	 * Extras arrive as strings: position "2" and speed "5" become 2 and 5, and a non-numeric or
	 * missing value throws. The zone is marked filled before the message is posted, so a tap
	 * during loading does not reopen the editor.
	 */
	public void addImageComponent(Intent intent)	{
		image_path = intent.getExtras().getStringArray("image_path");
		position = Integer.parseInt(intent.getStringExtra("position"));
		speed = Integer.parseInt(intent.getStringExtra("speed"));
		imageLinkStr=intent.getStringExtra("image_link");
		for (int i = 0; i < image_path.length; i++) {}
		if(getCreateLayoutActivityArea != null)
		{
			if(getCreateLayoutActivityArea.equals("l13_zone1_layout"))
			{
				l13_zone1_layout_hasView=true;
				myHandler.sendEmptyMessage(1);
			}
			if(getCreateLayoutActivityArea.equals("l13_zone2_layout"))
			{
				l13_zone2_layout_hasView=true;
				myHandler.sendEmptyMessage(2);
			}
			if(getCreateLayoutActivityArea.equals("l13_zone3_layout"))
			{
				l13_zone3_layout_hasView=true;
				myHandler.sendEmptyMessage(3);
			}
		}
	}
	
	
	private String getAllImagePath(String[] path) {
		StringBuffer stringBuffer = new StringBuffer();
		String result = null;
		for (int i = 0; i < path.length; i++) {
			if (i != path.length) {
				result += stringBuffer.append(path[i]+ "~101#");
			}
		}
		return result;
	}
	/**
	 * All numeric extras must be decimal strings: speed "1.5" gives 1.5f, and colours must be
	 * signed decimal ints such as "-1", since parseInt rejects a "#RRGGBB" form. The zone comes
	 * from the field set by the receiver just before this call.
	 */
	private void addTextComponent(Intent intent) {
		intent.getExtras();
		position = Integer.parseInt(intent.getStringExtra("position"));
		text_speed = Float.parseFloat(intent.getStringExtra("speed"));
		textLinkStr=intent.getStringExtra("text_link");
		textContent=intent.getStringExtra("text_content");
		textSize = Integer.parseInt(intent.getStringExtra("text_size"));
		textColor = Integer.parseInt(intent.getStringExtra("text_color"));
		text_backgroundColor = Integer.parseInt(intent.getStringExtra("text_backgroundColor"));

		if(getCreateLayoutActivityArea != null)
		{
			if(getCreateLayoutActivityArea.equals("l13_zone1_layout"))
			{
				l13_zone1_layout_hasView=true;
				myHandler.sendEmptyMessage(TEXT_ZONE1_HANDLER);
			}
			if(getCreateLayoutActivityArea.equals("l13_zone2_layout"))
			{
				l13_zone2_layout_hasView=true;
				myHandler.sendEmptyMessage(TEXT_ZONE2_HANDLER);
			}
			if(getCreateLayoutActivityArea.equals("l13_zone3_layout"))
			{
				l13_zone3_layout_hasView=true;
				myHandler.sendEmptyMessage(TEXT_ZONE3_HANDLER);
			}
		}else
		{
			// No zone is known, so nothing is scheduled and the parsed values wait for the next
			// text broadcast.
			Log.i(TAG,"getCreateLayoutActivityArea = null");
		}
	}


	private void onClickListener() {
		l13_zone1_layout.setOnClickListener(this);
		l13_zone2_layout.setOnClickListener(this);
		l13_zone3_layout.setOnClickListener(this);
		mFinishButton.setOnClickListener(this);		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes the static layout name and the id "layout13" to ScheduleSetting, then closes this
		// editor.
		case R.id.finishBtn:
			Bundle bundle=new Bundle();
			bundle.putString("layout_name",CreateLayoutMainActivity.layout_name);
			bundle.putString("id", "layout13");
			Intent intentSchedule=new Intent();
			intentSchedule.setClass(this, ScheduleSetting.class);
			intentSchedule.putExtras(bundle);
			startActivity(intentSchedule);
			finish();
			break;
		case R.id.l13_zone1_layout:
			// A tap after a long-press clears the flag, so the next editor opened from a tap
			// reports a normal click.
			if(isLongClick){
				isLongClick=false;
			}
			// The resolution is taken from the zone's current size and sent to the editor as an
			// extra.
			resolution = imageCommon.show_resolution(l13_zone1_layout.getWidth(), l13_zone1_layout.getHeight());
			if(!l13_zone1_layout_hasView)
			{			
				intoViewChoose("l13_zone1_layout");
			}
			break;
		case R.id.l13_zone2_layout:
			if(isLongClick){
				isLongClick=false;
			}
			resolution = imageCommon.show_resolution(l13_zone2_layout.getWidth(), l13_zone2_layout.getHeight());
			if(!l13_zone2_layout_hasView)
			{			
				intoViewChoose("l13_zone2_layout");
			}
			break;
		case R.id.l13_zone3_layout:
			if(isLongClick){
				isLongClick=false;
			}
			resolution = imageCommon.show_resolution(l13_zone3_layout.getWidth(), l13_zone3_layout.getHeight());
			if(!l13_zone3_layout_hasView)
			{			
				intoViewChoose("l13_zone3_layout");
			}
			break;
		}
	}
	private void onLongClickListener() {
		l13_zone1_layout.setOnLongClickListener(this);
		l13_zone2_layout.setOnLongClickListener(this);
		l13_zone3_layout.setOnLongClickListener(this);		
	}
	/**
	 * Returning true consumes the long-press, so the zone's onClick does not also fire for the
	 * same gesture.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.l13_zone1_layout:
			isLongClick=true;
			resolution = imageCommon.show_resolution(l13_zone1_layout.getWidth(), l13_zone1_layout.getHeight());
			onCreateDialog("l13_zone1_layout");
			break;
		case R.id.l13_zone2_layout:
			isLongClick=true;
			resolution = imageCommon.show_resolution(l13_zone2_layout.getWidth(), l13_zone2_layout.getHeight());
			onCreateDialog("l13_zone2_layout");
			break;
		case R.id.l13_zone3_layout:
			isLongClick=true;
			resolution = imageCommon.show_resolution(l13_zone3_layout.getWidth(), l13_zone3_layout.getHeight());
			onCreateDialog("l13_zone3_layout");
			break;
		}
		return true;
	}
	/**
	 * Opens an editor only for a zone that already holds content; a long-press on an empty zone
	 * does nothing, and no Dialog is built here.
	 */
	public void onCreateDialog(String getCreateLayoutActivityArea) {
		if(getCreateLayoutActivityArea.equals("l13_zone1_layout")&&l13_zone1_layout_hasView)
		{
			intoViewChoose("l13_zone1_layout");
		}
		if(getCreateLayoutActivityArea.equals("l13_zone2_layout")&&l13_zone2_layout_hasView)
		{
			intoViewChoose("l13_zone2_layout");
		}
		if(getCreateLayoutActivityArea.equals("l13_zone3_layout")&&l13_zone3_layout_hasView)
		{
			intoViewChoose("l13_zone3_layout");
		}

	}

	/**
	 * Runs only when Util.isFastDoubleClick reports false and no editor is open. The database
	 * checks run in fixed order (text, image, PDF, HTML), and the first match picks the editor;
	 * with no match, a text editor opens. Every launch uses request code 100, which
	 * onActivityResult relies on to release the gate.
	 */
	public void intoViewChoose(String getCreateLayoutActivityArea)
	{
		if(!Util.isFastDoubleClick() && notHaveDialog)
		{
			notHaveDialog = false;
			if(outPlayDataHandler.checkTheZoneAddText(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)){
				Intent intent=new Intent(this,TextViewActivity.class);
				// Only logged; the extra below carries the full class name.
				String actviity_name=getClass().toString().substring(getClass().toString().lastIndexOf(".")+1);
				Log.i("info", "actviity_name1 "+actviity_name);
				// Class.toString() yields "class " plus the qualified name, so substring(6) leaves
				// "com.garlano.outdoor3.layout.CreateLayout13Activity".
				intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddText", true);
				intent.putExtra("resolution", resolution);
				// Zone 1 is always opened with isOnlyText set, both here and in the fallback
				// branch.
				if(getCreateLayoutActivityArea.equals("l13_zone1_layout"))
					intent.putExtra("isOnlyText", true);
				startActivityForResult(intent, 100);
			}
			else if(outPlayDataHandler.checkTheZoneAddImage(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)){
				Intent intent=new Intent(this,ImageAndVideoViewActivity.class);
				intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddImage", true);
				intent.putExtra("resolution", resolution);
				startActivityForResult(intent, 100);
			}else if(outPlayDataHandler.checkTheZoneAddPdf(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)){
				Intent intent=new Intent(this,ParsePDFActivity.class);
				intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddPdf", true);
				intent.putExtra("resolution", resolution);
				startActivityForResult(intent, 100);
			}else if (outPlayDataHandler.checkTheZoneAddHtml(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)) {
				Intent intent=new Intent(this,HTMLActivity.class);
				intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddHtml", true);
				intent.putExtra("resolution", resolution);
				startActivityForResult(intent, 100);
			}else{
				Intent intent=new Intent(this,TextViewActivity.class);
				getClass().toString().substring(getClass().toString().lastIndexOf(".")+1);
				intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("resolution", resolution);
				if(getCreateLayoutActivityArea.equals("l13_zone1_layout"))
					intent.putExtra("isOnlyText", true);
				startActivityForResult(intent, 100);
			}
		}

	}
	/**
	 * Any result for request 100, cancelled or not, reopens the gate so another editor can be
	 * launched.
	 */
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
	@Override
	protected void onResume() {
		// Passes the resume to MathchView's shared video handler; the message codes are defined by
		// that handler.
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
		// Notifies both MathchView handlers and unregisters the three receivers registered in
		// onCreate; unregistering a receiver that was never registered would throw.
		MathchView.videoHandler.sendEmptyMessage(3);
		MathchView.htmlHandler.sendEmptyMessage(2);
		unregisterReceiver(receiver);
		unregisterReceiver(webview_receiver);
		unregisterReceiver(dialog_cancel_receiver);
		// Image runners are cancelled so their threads stop posting into zones of a destroyed
		// activity.
		if(zone1_imageCommon!=null)
		{
			zone1_imageCommon.cancelRunable();
			zone1_imageCommon=null;
		}
		if(zone2_imageCommon!=null)
		{
			zone2_imageCommon.cancelRunable();
			zone2_imageCommon=null;
		}
		if(zone3_imageCommon!=null)
		{
			zone3_imageCommon.cancelRunable();
			zone3_imageCommon=null;
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Back presses are intercepted to show the discard prompt, and returning true skips the
		// default handling in super.onKeyDown.
		if(keyCode==KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN){
			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	boolean flag=false;
	/**
	 * Builds and shows the discard prompt. The positive button, labelled with R.string.cancel,
	 * keeps the layout. The negative button, labelled with R.string.sure, deletes every table row
	 * for layoutName and the cache table, notifies both MathchView handlers and finishes.
	 */
	private boolean dialog(){
	
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.remind_msg));
		dialog.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				flag=false;
			}
		});
		dialog.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				outPlayDataHandler.delete_all_table(layoutName);
				outPlayDataHandler.delete_cache_table();
				MathchView.videoHandler.sendEmptyMessage(1);
				MathchView.htmlHandler.sendEmptyMessage(1);
				flag=true;
				finish();
			}
		});
		dialog.create();
		Dialog datedlg=dialog.show();
		
		// button1 and button2 are the platform ids of the positive and negative buttons; they can
		// be found only after show() has created the dialog's views, and both are recoloured.
		int dialogButton1Id =datedlg.getContext().getResources().getIdentifier("android:id/button1",null,null);
		Button dialogButton1 = (Button) datedlg.findViewById(dialogButton1Id);
		dialogButton1.setTextColor(getResources().getColor(R.color.dialog_button));
		int dialogButton2Id = datedlg.getContext().getResources().getIdentifier("android:id/button2",null,null);
		Button dialogButton2 = (Button) datedlg.findViewById(dialogButton2Id);
		dialogButton2.setTextColor(getResources().getColor(R.color.dialog_button));
		
		return flag;
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed() runs first and finishes the activity by default, and the video
		// handler is told afterwards.
		super.onBackPressed();
		MathchView.videoHandler.sendEmptyMessage(1);
	}	
	
}
