/*
 * Builds and edits a one-zone screen layout whose single ScalableLayout can hold web, video,
 * weather, PDF, image or text content. A tap on an empty zone, or a long press on a filled one,
 * opens an editing activity. The data handler picks which one by checking what is already stored
 * for the layout and zone. The editing activities answer with broadcasts, and the receivers
 * usually clear the zone through editViewFunction before adding the new view or handing image and
 * text work to myHandler. The area name, view activity name and has-view flag are shared fields:
 * each broadcast rewrites them, and the click, dialog and handler code reads them. The finish
 * button passes the layout name to the schedule screen, and the back key asks whether to discard
 * everything stored for the layout.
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

/***
 * 版面五
 */
public class CreateLayout5Activity extends Activity implements View.OnClickListener,View.OnLongClickListener{
	
	private static String TAG = "CreateLayout5Activity";
	private String getCreateLayoutActivity;             // 取得這個Activity的名稱
	/**
	 * Overwritten by every broadcast handled in receiver and webview_receiver; only the value
	 * "l5_zone1_layout" leads to any change on screen.
	 */
	private String getCreateLayoutActivityArea;        //取得所點击位置所属的区域
	private String viewActivity;        				 //取得檢視的Activity
	private String dialog_cancel_zoneID;
	private Context mContext;
	private LinearLayout l5_layout;
	/**
	 * The only content zone; every add, clear and click path goes through this view.
	 */
	private ScalableLayout l5_zone1_layout;
	
	private Button mFinishButton;
	/**
	 * Set by a long press and reset by the next plain tap; it is sent to the editing activity as
	 * the "isLongClick" extra.
	 */
	private boolean isLongClick=false;                            //是否是觸發長按事件
	/**
	 * True once the zone holds content. A plain tap opens the chooser only when it is false, and a
	 * long press only when it is true. editViewFunction, the pdf_null broadcast and the
	 * dialog-cancel broadcast set it back to false.
	 */
	private boolean l5_zone1_layout_hasView;
	/**
	 * Default zone colour, restored each time the zone is cleared; a weather view switches the
	 * zone to white instead.
	 */
	private int backgroundColor = Color.parseColor("#6495ED");
	/**
	 * The what-code myHandler uses for text; images use 1.
	 */
	private static final int TEXT_ZONE1_HANDLER = 9;
	private ProgressDialog progressDialog;
	String imageLinkStr, resolution;
	OutPlayDataHandle outPlayDataHandler;
	private  String layoutName;    						// 取得版面名稱
	/**
	 * Gate for intoViewChoose. It is closed when an editing activity starts and reopened only in
	 * onActivityResult for request code 100.
	 */
	private boolean notHaveDialog = true;                       // 防止控件連點
	
	/*****************image********************/
	private String[] image_path;
	/**
	 * Shared by the image and text paths, so the last parsed intent decides the value either
	 * handler reads.
	 */
	int position;
	int speed;
	/**
	 * imageCommon only measures resolution; zone1_imageCommon is the instance that fills the zone
	 * and is cancelled before it is replaced or destroyed.
	 */
	ImageCommon imageCommon, zone1_imageCommon;
	/*****************text********************/
	float text_speed;
	private String textLinkStr;
	private String textContent;
	private int textSize;
	private int textColor;
	private int text_backgroundColor;
	private TextCommon  zone1_textCommon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout5);
		
		// The database deletes in editViewFunction, pdf_null and the discard dialog use this name,
		// while zone checks and new views use CreateLayoutMainActivity.layout_name.
		layoutName = getIntent().getStringExtra(Util.layoutNameKey);   //layoutName從intent取出來
		Log.i(TAG,"layoutName ="+layoutName);
		mContext = this;
		imageCommon = new ImageCommon(mContext);
		imageCommon.videoView = new VideoView(mContext);
		
		outPlayDataHandler = new OutPlayDataHandle(mContext);
		
		// Must run before the listener setup below, because those methods dereference the fields
		// it assigns.
		findViews();
		onClickListener();
		onLongClickListener();
		
		// html_receiver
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
		// zone1_webview
		IntentFilter f1 = new IntentFilter();
		f1.addAction("webview_longclick");
		f1.addAction("pdf_longclick");
		registerAppReceiver(webview_receiver,f1);
		
		// 監控viewActivityDialog按下取消後的廣播
		IntentFilter f2 = new IntentFilter();
		f2.addAction("viewActivityDialogCancel");
		registerAppReceiver(dialog_cancel_receiver,f2);
		
////////////////////////////////////////////顯示檢視畫面////////////////////////////////////////////////////////////
		getCreateLayoutActivityArea = getIntent().getStringExtra("getCreateLayoutActivityArea");
		viewActivity = getIntent().getStringExtra("view_activity");
		// When reopened with an area extra, the stored content for that zone is rebuilt through
		// MathchView and centred, the same way addView does it.
		if(getCreateLayoutActivityArea != null){
			View view = new MathchView().mathchView(getApplicationContext(), viewActivity,CreateLayoutMainActivity.layout_name,getCreateLayoutActivityArea);
			if(getCreateLayoutActivityArea.equals("l5_zone1_layout")){
				l5_zone1_layout.addView(view);
				l5_zone1_layout.moveChildViewCenter(view);
				
			}
		}
		
		
	}  // end onCreate
	
	/**
	 * From API 33 (TIRAMISU) the receiver is registered as not exported, so only broadcasts from
	 * this app reach it; older versions use the two-argument form.
	 */
	private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(broadcastReceiver, filter);
		}
	}
	
	private void findViews(){
		l5_layout = (LinearLayout) findViewById(R.id.l5_layout);
		
		l5_zone1_layout = (ScalableLayout) findViewById(R.id.l5_zone1_layout);
		l5_zone1_layout.setScaleSize(9,16);
		l5_zone1_layout.setBackgroundColor(backgroundColor);
		
		mFinishButton = (Button) findViewById(R.id.finishBtn);
		
	}
	
	// 執行addView()的地方  
	public void addView(String viewActivity) {
		if (getCreateLayoutActivityArea != null) {
			View view = new MathchView().mathchView(getApplicationContext(), viewActivity, CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
			
			if (getCreateLayoutActivityArea.equals("l5_zone1_layout")) {
				
				l5_zone1_layout.addView(view);
				l5_zone1_layout.moveChildViewCenter(view);
				if(viewActivity.equals("HTMLActivity") && TabMain.server){
					View view2 = new MathchView().mathchView(mContext, "NormalView", CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
					l5_zone1_layout.addView(view2);
				}
				l5_zone1_layout_hasView = true;
			}
		}
	}
	
	// 新增imageView的component
	public void addImageComponent(Intent intent){
		image_path = intent.getExtras().getStringArray("image_path");
		position=Integer.parseInt(intent.getStringExtra("position"));
		speed=Integer.parseInt(intent.getStringExtra("speed"));
		imageLinkStr=intent.getStringExtra("image_link");
		
		for(int i=0;i<image_path.length;i++){

		}
		// 處理image component 在view上的action
		
		if (getCreateLayoutActivityArea !=null) {
			if (getCreateLayoutActivityArea.equals("l5_zone1_layout")) {
				l5_zone1_layout_hasView  = true;
				myHandler.sendEmptyMessage(1);
			}
		}
	}
	/**
	 * Created during construction on the main thread, so each case clears the zone and swaps
	 * helpers on that thread before a new worker thread builds the content.
	 */
	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// switch => 判斷case 和 msg.what是否相對應   case值 => message的what

			// 新增圖片
			case 1:
				l5_zone1_layout.removeAllViews();
				// Stops the running slide show before a new one starts, so two runnables never
				// drive the same zone.
				if(zone1_imageCommon != null){
					zone1_imageCommon.cancelRunable();
					zone1_imageCommon = null;
				}
				zone1_imageCommon = new ImageCommon(mContext);
				zone1_imageCommon.videoView = new VideoView(mContext);
				zone1_imageCommon.videoView.setFocusable(true);
				zone1_imageCommon.videoView.setFocusableInTouchMode(true);
				// setDefaultFocusHighlightEnabled exists only from API 26 (O), hence the version
				// check.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					zone1_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
				}
								
				// A new thread is started for every image message; it reads the image_path,
				// position and speed fields as they stand when it runs.
				Thread thread1 = new Thread(new Runnable() {
					public void run() {
						zone1_imageCommon.addImage(mContext, l5_zone1_layout, image_path, position,speed);
						
					}
				});
				thread1.start();
				break;
			// 新增文字
			case TEXT_ZONE1_HANDLER:
				l5_zone1_layout.removeAllViews();
				if(zone1_textCommon != null){
					zone1_textCommon = null;
				}
				zone1_textCommon = new  TextCommon(mContext);
				
				Thread thread4 = new Thread(new Runnable() {
					public void run() {
						// getWidth returns 0 if the zone has not been laid out yet, and the text
						// helper receives that value as its width.
						zone1_textCommon.addText(mContext, l5_zone1_layout, l5_zone1_layout.getWidth(), textContent, textSize, textColor, text_backgroundColor, position,text_speed);
					}
				});
				thread4.start();
				break;
			}
			
			
		}
	};
	
	private String getAllImagePath(String[] path){
		String allPath = null; 
		StringBuffer stringBuffer = new StringBuffer();
		for(int i = 0; i < path.length; i++){
			if(i != path.length){
				allPath += stringBuffer.append(path[i]+"~101#");
			}
		}
		return allPath;
	}
	
	// 新增文字
	private  void addTextComponent(Intent intent){
		intent.getExtras();
		position=Integer.parseInt(intent.getStringExtra("position"));
		text_speed=Float.parseFloat(intent.getStringExtra("speed"));
		textLinkStr=intent.getStringExtra("text_link");
		textContent = intent.getStringExtra("text_content");
		textSize = Integer.parseInt(intent.getStringExtra("text_size"));
		textColor = Integer.parseInt(intent.getStringExtra("text_color"));
		text_backgroundColor = Integer.parseInt(intent.getStringExtra("text_backgroundColor"));
		// 處理text component 在view上的action
		if (getCreateLayoutActivityArea !=null) {
			if (getCreateLayoutActivityArea.equals("l5_zone1_layout")) {
				l5_zone1_layout_hasView = true;
				myHandler.sendEmptyMessage(TEXT_ZONE1_HANDLER);
			}
		}else{
			Log.i(TAG,"getCreateLayoutActivityArea = null");
		}
	}
	
	private void onClickListener(){
		l5_zone1_layout.setOnClickListener(this);
		mFinishButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.finishBtn:
			//進到排程的頁面  
			Bundle bundle = new Bundle();
			bundle.putString("layout_name",CreateLayoutMainActivity.layout_name); //把layout_name傳到工作排程設定頁面
			bundle.putString("id", "layout5");  //put 是存到bundle
			
			Intent intent = new Intent();
			intent.setClass(this, ScheduleSetting.class);
			intent.putExtras(bundle);
			
			startActivity(intent);
			finish();
			
			break;
			
		case R.id.l5_zone1_layout:
			if(isLongClick){
				isLongClick = false;
			}
			resolution = imageCommon.show_resolution(l5_zone1_layout.getWidth(),l5_zone1_layout.getHeight());
			if (!(l5_zone1_layout_hasView)) {
				intoViewChoose("l5_zone1_layout");
			} 
			
			break;
		}
	}
	
	private void onLongClickListener(){
		l5_zone1_layout.setOnLongClickListener(this);
	}
	
	@Override
	public boolean onLongClick(View v) {
		switch(v.getId()){
		case R.id.l5_zone1_layout:
			
			isLongClick = true;
			resolution = imageCommon.show_resolution(l5_zone1_layout.getWidth(),l5_zone1_layout.getHeight());
			onCreateDialog("l5_zone1_layout");
			break;
		}
		return true;
	}
	
	// connect with onClick() and onLongClick()
	public void onCreateDialog(String getCreateLayoutActivityArea){
		
		if (getCreateLayoutActivityArea.equals("l5_zone1_layout")) {
			if(l5_zone1_layout_hasView){  
				intoViewChoose("l5_zone1_layout");
			}
		}
	}
	
	
   /**
    * Two guards stop repeat opens: Util.isFastDoubleClick and the notHaveDialog gate. Stored
    * content is checked in the order text, image, PDF, HTML; the first match opens its activity
    * with a matching check flag. With no stored content, TextViewActivity opens with no flag.
    * Every branch uses request code 100, so the gate reopens when any of them returns.
    */
   public void intoViewChoose(String getCreateLayoutActivityArea){
	   
	   if( Util.isFastDoubleClick())
		   return;
	 
	   if (notHaveDialog) {                           // 防止控件連點
		   
		   notHaveDialog = false;
		   
		   if(outPlayDataHandler.checkTheZoneAddText(CreateLayoutMainActivity.layout_name,getCreateLayoutActivityArea)){
			   
			   Intent intent=new Intent(CreateLayout5Activity.this,TextViewActivity.class);
			   // actviity_name is only logged.
			   String actviity_name=getClass().toString().substring(getClass().toString().lastIndexOf(".")+1);
			   Log.i("info", "actviity_name1 " +actviity_name);
			   intent.putExtra("getCreateLayoutActivity",getClass().toString().substring(6)); //存名字   substring(6)去掉開頭的"class "
			   intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);  //存區域名字
			   intent.putExtra("isLongClick", isLongClick);
			   intent.putExtra("checkTheZoneAddText", true);
			   intent.putExtra("resolution", resolution);
			   startActivityForResult(intent,100);
			   
			   
		   }else if(outPlayDataHandler.checkTheZoneAddImage(CreateLayoutMainActivity.layout_name,getCreateLayoutActivityArea)){
			   
			   Intent intent=new Intent(CreateLayout5Activity.this,ImageAndVideoViewActivity.class);
			   intent.putExtra("getCreateLayoutActivity",getClass().toString().substring(6)); 
			   intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);  
			   intent.putExtra("isLongClick", isLongClick);
			   intent.putExtra("checkTheZoneAddImage", true);
			   intent.putExtra("resolution", resolution);
			   startActivityForResult(intent,100);
			   
		   }else if(outPlayDataHandler.checkTheZoneAddPdf(CreateLayoutMainActivity.layout_name,getCreateLayoutActivityArea)){
			   
			   Intent intent=new Intent(CreateLayout5Activity.this,ParsePDFActivity.class);
			   intent.putExtra("getCreateLayoutActivity",getClass().toString().substring(6)); //存名字   substring(6)去掉開頭的"class "
			   intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);  //存區域名字
			   intent.putExtra("isLongClick", isLongClick);
			   intent.putExtra("checkTheZoneAddPdf", true);
			   intent.putExtra("resolution", resolution);
			   startActivityForResult(intent,100);
			   
		   }else if(outPlayDataHandler.checkTheZoneAddHtml(CreateLayoutMainActivity.layout_name,getCreateLayoutActivityArea)){
			   Log.i("eduTest", "call HTMLActivity");
			   Intent intent=new Intent(CreateLayout5Activity.this,HTMLActivity.class);
			   intent.putExtra("getCreateLayoutActivity",getClass().toString().substring(6)); //存名字   substring(6)去掉開頭的"class "
			   intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);  //存區域名字
			   intent.putExtra("isLongClick", isLongClick);
			   intent.putExtra("checkTheZoneAddHtml", true);
			   intent.putExtra("resolution", resolution);
			   startActivityForResult(intent,100);
			   
		   }else{
			   Log.i("eduTest", "call TextViewActivity");
			   Intent intent = new Intent(CreateLayout5Activity.this,TextViewActivity.class);
			   getClass().toString().substring(getClass().toString().lastIndexOf(".")+1);

			   intent.putExtra("getCreateLayoutActivity",getClass().toString().substring(6)); //存名字   substring(6)去掉開頭的"class "
			   intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);  //存區域名字
			   intent.putExtra("isLongClick", isLongClick);
			   intent.putExtra("resolution", resolution);
			   startActivityForResult(intent,100);
		   }
		   
	   }
   }
   
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   switch (requestCode) {
	   case 100:
		   // 選擇頁面關閉後才允許再次開啟
		   notHaveDialog = true;
		   break;
	   }
   }
   
   // 接收回傳的廣播
   private BroadcastReceiver receiver=new BroadcastReceiver(){
	@Override
	public void onReceive(Context context, Intent intent) {
		
		getCreateLayoutActivityArea=intent.getStringExtra("getCreateLayoutActivityArea");
		viewActivity=intent.getStringExtra("view_activity");
		if("html_receiver".equals(intent.getAction())){

			// html widget 編輯的畫面
			editViewFunction(getCreateLayoutActivityArea);
			// html 新增的畫面
			addView(viewActivity);
		 }
		
		// 處理新增video
		if("videoview_receiver".equals(intent.getAction())){

			// 編輯的畫面
			editViewFunction(getCreateLayoutActivityArea);
			// 新增的畫面
			addView(viewActivity);
		}
		
		// Weather needs an active network. Without one, the stored weather data for the layout is
		// deleted, update_decrease_index_table is called for "has_weatherview", and an alert is
		// shown.
		if("weather_receiver".equals(intent.getAction())){
			
			ConnectivityManager cwjManager = (ConnectivityManager)CreateLayout5Activity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				// 用來確認有無設置天氣的城市
				Boolean no_city = intent.getBooleanExtra("no_city", false);
				if(no_city){
					AlertDialog.Builder build = new AlertDialog.Builder(CreateLayout5Activity.this);
					build.setMessage(getString(R.string.no_city));
			        build.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});   
			        build.create();
			        build.show();
				}else{
					// An indeterminate, non-cancelable progress dialog that stays up until the
					// "get_weatherdata" broadcast dismisses it.
					progressDialog = ProgressDialog.show(CreateLayout5Activity.this,getString(R.string.loading), getString(R.string.plzwait), true,false);

					// 編輯的畫面
					editViewFunction(getCreateLayoutActivityArea);
					
					// 新增的畫面
					addView(viewActivity);
					if(getCreateLayoutActivityArea.equals("l5_zone1_layout")){
						l5_zone1_layout.setBackgroundColor(android.graphics.Color.WHITE);
					}
				}
			}else{
				OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(CreateLayout5Activity.this);
				outPlayDataHandler.delete_weathe_in_cache_table();
				outPlayDataHandler.delete_weatherview_table(CreateLayoutMainActivity.layout_name);
				outPlayDataHandler.update_decrease_index_table(CreateLayoutMainActivity.layout_name, "has_weatherview");
				AlertDialog.Builder build = new AlertDialog.Builder(CreateLayout5Activity.this);
				build.setMessage(getString(R.string.not_online));
		        build.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();							
					}
				});   
		        build.create();
		        build.show();
			}
			 
		 }

		// 處理新增圖片
		if("image_action".equals(intent.getAction())){
			// 編輯的畫面
			editViewFunction(getCreateLayoutActivityArea);
			addImageComponent(intent);
		}
		
		// 處理新增PDF
		if("pdf_receiver".equals(intent.getAction())){

			// 編輯的畫面
			editViewFunction(getCreateLayoutActivityArea);
			// pdf 新增的畫面
			addView(viewActivity);
		}
		
		// 處理新增文字
		if("text_action".equals(intent.getAction())){
			addTextComponent(intent);
		}
		
		if("get_weatherdata".equals(intent.getAction())){
			progressDialog.dismiss();
		}
		// The stored record for the reported zone is deleted, the user is told the file is not
		// supported, and the zone is emptied so a tap opens the chooser again. Any exception is
		// caught and ignored, and the steps after it are skipped.
		if("pdf_null".equals(intent.getAction())){
			try {
				OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
				CacheStruct cacheStruct = new CacheStruct();
 				cacheStruct.layout_name=layoutName;
				cacheStruct.zone_id=intent.getStringExtra("ActivityArea");
				outPlayDataHandler.delete_added_data(cacheStruct);
				Toast.makeText(CreateLayout5Activity.this, getString(R.string.not_support), Toast.LENGTH_LONG).show();
				if(intent.getStringExtra("ActivityArea").equals("l5_zone1_layout")){
					l5_zone1_layout.removeAllViews();
					l5_zone1_layout_hasView = false;
				}
			} catch (Exception e) {
				
			}
		}
		
   }
   }; // end receiver
   
   /**
    * Web and PDF views report their own long presses as broadcasts carrying "layout_id"; these go
    * the same way as a long press on the zone.
    */
   private BroadcastReceiver webview_receiver=new BroadcastReceiver(){
	@Override
	public void onReceive(Context context, Intent intent) {
		getCreateLayoutActivityArea = intent.getStringExtra("layout_id");
		if("webview_longclick".equals(intent.getAction())){
			onCreateDialog(getCreateLayoutActivityArea);
		}
		
		if("pdf_longclick".equals(intent.getAction())){
			onCreateDialog(getCreateLayoutActivityArea);
		}
   }
   }; // end webview_receiver
   
   private BroadcastReceiver test_receiver=new BroadcastReceiver(){
	@Override
	public void onReceive(Context context, Intent intent) {
		getCreateLayoutActivityArea = intent.getStringExtra("layout_id");
		if("webview_longclick".equals(intent.getAction())){
			onCreateDialog(getCreateLayoutActivityArea);
		}
		
		if("pdf_longclick".equals(intent.getAction())){
			onCreateDialog(getCreateLayoutActivityArea);
		}
   }
   }; // end test_receiver
   
   // editView()的方法
   public  void editViewFunction(String getCreateLayoutActivityArea) {
		if(getCreateLayoutActivityArea.equals("l5_zone1_layout")){
			l5_zone1_layout.removeAllViews();
			
			// 之後做webView  畫面重疊，所以讓一個畫面業再back的状态下
			OutPlayDataHandle  outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
			if(outPlayDataHandler.checkTheZoneAddHtml(layoutName,"l5_zone1_layout")){
				MathchView.htmlHandler.sendEmptyMessage(1);
			}
			
			// 停止對廣告資料的更新
			Intent intent = new Intent();
			intent.setAction("stop_service");
			sendBroadcast(intent);
			l5_zone1_layout.setBackgroundColor(backgroundColor);
			l5_zone1_layout_hasView = false;
		}

	}
   
//////////////////////////////////Dialog按下後的取消後取得區域的广播接收器//////////////////////////////////////////////
   private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver(){
	   public void onReceive(Context context,Intent intent){
		   if("viewActivityDialogCancel".equals(intent.getAction())){
			   dialog_cancel_zoneID = intent.getStringExtra("zone_id");
			   if(dialog_cancel_zoneID.equals("l5_zone1_layout")){
				   l5_zone1_layout_hasView = false;
			   }
			   
		   }
	   }
   };
   
   
   
   
   // 螢幕切換會呼叫的事件
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE){
			int orientation = newConfig.orientation;
		}
	}

	@Override
	protected void onResume() {
		// 播放廣告
		MathchView.videoHandler.sendEmptyMessage(2);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 暫停廣告
		MathchView.videoHandler.sendEmptyMessage(4);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		MathchView.videoHandler.sendEmptyMessage(3);
		
		MathchView.htmlHandler.sendEmptyMessage(2);
		unregisterReceiver(receiver);
		unregisterReceiver(webview_receiver);
		unregisterReceiver(dialog_cancel_receiver);
		if(zone1_imageCommon != null){
			zone1_imageCommon.cancelRunable();
			zone1_imageCommon = null;
		}
		super.onDestroy();
	}
	// back鍵
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	boolean flag = false;
	/**
	 * On "sure", all tables for layoutName and the cache table are deleted, message 1 goes to both
	 * handlers, and the activity finishes. "cancel" only closes the dialog. The buttons are
	 * recoloured after show(), because the system ids button1 (positive, labelled cancel) and
	 * button2 (negative, labelled sure) can be looked up only once the dialog exists.
	 */
	private boolean dialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.remind_msg));
		dialog.setPositiveButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialogInterface, int which) {
				flag = false;
			}
		});
		dialog.setNegativeButton(getString(R.string.sure),new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialogInterface, int which) {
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
		
		
		int negativeViewId = d.getContext().getResources().getIdentifier("android:id/button1", null, null);   
		Button negativeButton = (Button) d.findViewById(negativeViewId);   
		negativeButton.setTextColor(this.getResources().getColor(R.color.dialog_button));   
		
		int positiveViewId = d.getContext().getResources().getIdentifier("android:id/button2", null, null);   
		Button positiveButton = (Button) d.findViewById(positiveViewId);   
		positiveButton.setTextColor(this.getResources().getColor(R.color.dialog_button));   
		return flag;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MathchView.videoHandler.sendEmptyMessage(1);
	}
}
