/*
 * Hosts the three-zone editor for one saved layout, where each zone can be filled with text,
 * images or video, a PDF, a web page or a weather view. A timer polls until the first zone has
 * been measured, then loads the saved content into all three zones once and enables long press.
 * Clicking an empty zone or long-pressing any zone opens an editor activity chosen from what the
 * working cache holds for that zone. Editors report back through app broadcasts, whose receiver
 * clears the zone and rebuilds it either directly or by posting a message to the handler, which
 * draws images or text on worker threads. Per-zone hasView flags, the last target zone and the
 * last payload fields are shared by the receivers, click handlers and handler, so a payload must
 * be stored before its handler message is sent.
 */
package com.garlano.outdoor3.edit;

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

public class EditLayout12Activity extends Activity implements View.OnClickListener,View.OnLongClickListener{
	private static String TAG = "PlayLayout9Activity";
	/**
	 * Zone id string, such as "l12_zone1_layout", of the zone the latest broadcast targets. Each
	 * receiver overwrites it, and addView, addImageComponent and addTextComponent read it to pick
	 * the zone, changing nothing when it is null.
	 */
	private String getCreateLayoutActivityArea;
	private Button mFinishButton;
	private LinearLayout linear1,linear2;
	private OutPlayDataHandle mOutPlayDataHandle;
	/**
	 * Name of the saved layout from the launching intent's "layout_name" extra. LayoutPlay loads
	 * it, and the finish button hands it on to ScheduleSetting.
	 */
	String layout_name;
	private ProgressDialog progressDialog;
	/**
	 * Key of the working cache that every zone lookup, deletion and editor launch uses; it is kept
	 * apart from layout_name above.
	 */
	private String layoutName="outdoorTmp";
	/**
	 * Set by a long press and forwarded to the editor as the "isLongClick" extra. A plain click on
	 * a zone resets it to false before choosing.
	 */
	private boolean isLongClick=false;
	/**
	 * Background that a cleared zone is painted with.
	 */
	private int backgroundColor=Color.parseColor("#6495ED");
	private ScalableLayout l12_zone1_layout,l12_zone2_layout,l12_zone3_layout;
	private String viewActivity;	
	/**
	 * True while the zone holds content, and a plain click opens the editor only when it is false.
	 * All three start true. The cancel broadcast, editViewFunction and the delete dialog set them
	 * false, while addView and the add-component methods set them true.
	 */
	private boolean l12_zone1_layout_hasView,l12_zone2_layout_hasView,l12_zone3_layout_hasView;
	/**
	 * Per-zone image players. A new one replaces the old only after the old one's runnable is
	 * cancelled, and onDestroy cancels any that are left.
	 */
	ImageCommon zone1_imageCommon,zone2_imageCommon,zone3_imageCommon;		
	/**
	 * Used for its show_resolution results, and owns a VideoView prepared in onCreate.
	 */
	ImageCommon imageCommon;
	/**
	 * Created once, by the first 1001 tick that finds the zones measured, to load the saved
	 * layout.
	 */
	private EditPlayCommon mEditPlayCommon;
	private Context mContext;
	/**
	 * Guards the one-time load in the 1001 case, so LayoutPlay runs once even if a tick is already
	 * queued when the timer is cancelled.
	 */
	private boolean bCreateCommon = false;
	/**
	 * Last text payload, parsed by addTextComponent and read by the worker thread started for
	 * messages 9 to 11.
	 */
	private String textContent;
	private TextCommon zone1_textCommon,zone2_textCommon,zone3_textCommon;
	private int textSize,textColor,text_backgroundColor;	
	String resolution;
	private String dialog_cancel_zoneID;
	String imageLinkStr;
	/**
	 * Last image payload, set by addImageComponent and read by the worker thread of messages 1 to
	 * 3. position is shared with the text payload and holds whichever was parsed last.
	 */
	private String[] image_path;
	int position;
	int speed;
	/**
	 * Polls from onCreate until the first zone has a width.
	 */
	Timer  timer;
	float  text_speed;
	/**
	 * These values equal the what codes of the handler's three text cases.
	 */
	private final static int TEXT_ZONE1_HANDLER=9;
	private final static int TEXT_ZONE2_HANDLER=10;
	private final static int TEXT_ZONE3_HANDLER=11;		
	/**
	 * Empties the named zone before new content goes in. If the cache says the zone shows HTML, it
	 * tells the HTML handler with code 1. It then broadcasts "stop_service", marks the zone empty,
	 * removes its views and restores the default background. A name matching none of the three
	 * zones changes nothing, and a null argument throws on equals.
	 */
	public void editViewFunction(String getCreateLayoutActivityArea){
		if(getCreateLayoutActivityArea.equals("l12_zone1_layout")){	
			 // A fresh handle is built for each check, and the lookup key is the working cache
			 // name, not layout_name.
			 OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());			 			 	
			 if(outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l12_zone1_layout")){
				 EditMathchView.htmlHandler.sendEmptyMessage(1);		 
		 		}		
				Intent intent1 = new Intent();
				// This broadcast goes out on every reset, whatever the zone held.
				intent1.setAction("stop_service");
				sendBroadcast(intent1);				
				l12_zone1_layout_hasView=false;
				l12_zone1_layout.removeAllViews();
				l12_zone1_layout.setBackgroundColor(backgroundColor);
				}	
		
		if(getCreateLayoutActivityArea.equals("l12_zone2_layout")){				
			 OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());			 			 	
			 if(outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l12_zone2_layout")){
				 EditMathchView.htmlHandler.sendEmptyMessage(1);		 
		 		}			
				Intent intent1 = new Intent();
				intent1.setAction("stop_service");
				sendBroadcast(intent1);				
				l12_zone2_layout_hasView=false;
				l12_zone2_layout.removeAllViews();
				l12_zone2_layout.setBackgroundColor(backgroundColor);
				}		
		if(getCreateLayoutActivityArea.equals("l12_zone3_layout")){				
			 OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());			 			 	
			 if(outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l12_zone3_layout")){
				 EditMathchView.htmlHandler.sendEmptyMessage(1);		 
		 		}			
				Intent intent1 = new Intent();
				intent1.setAction("stop_service");
				sendBroadcast(intent1);				
				l12_zone3_layout_hasView=false;
				l12_zone3_layout.removeAllViews();
				l12_zone3_layout.setBackgroundColor(backgroundColor);
				}
		}
	/**
	 * Builds the screen, then starts the polling that loads saved content. The receivers are
	 * registered last, so broadcasts sent before then are not delivered to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the framework rejects window feature requests
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout12);			
		mContext=this;
		imageCommon=new ImageCommon(mContext);
		// The shared image helper gets its own focusable VideoView. On Android 8.0 and later, the
		// default focus highlight is turned off so a focused video shows no highlight.
		imageCommon.videoView=new VideoView(mContext);
		imageCommon.videoView.setFocusable(true);
		imageCommon.videoView.setFocusableInTouchMode(true);	
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
		}
		// All zones start as occupied, so a plain click opens nothing until a zone is cleared or
		// reported cancelled.
		l12_zone1_layout_hasView=true;
		l12_zone2_layout_hasView=true;
		l12_zone3_layout_hasView=true;	
        findViews();
        layout_name=this.getIntent().getStringExtra("layout_name");               
        // The timer thread ticks after 10 ms and then every 200 ms, and each tick posts what 1001
        // to myHandler on the main thread until the load runs and cancels the timer. For example,
        // if layout completes at 450 ms, the ticks at 10, 210 and 410 ms find width 0, and the
        // tick at 610 ms triggers the load.
        timer = new Timer();
       	TimerTask t = new TimerTask() {
    			public void run() {
    				Message message = new Message();
    				message.what = 1001;
    				myHandler.sendMessage(message);
    			}
    		};
    		timer.schedule(t, 10, 200); 
        mOutPlayDataHandle = new OutPlayDataHandle(this);    
        // If the working cache holds a weather view, a non-cancellable progress dialog stays up
        // until a "get_weatherdata1" broadcast dismisses it.
        if(mOutPlayDataHandle.checkTheZoneAddWeather(layoutName)){        	
         	progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.plzwait), true,false);
         			}    
        onClickListener();	 
        onLongClickListener(); 
       	// Long press stays off until the 1001 load has run, so no editor opens for a zone whose
       	// saved content is still loading.
       	l12_zone1_layout.setLongClickable(false);
    	l12_zone2_layout.setLongClickable(false);
    	l12_zone3_layout.setLongClickable(false);
    	/** load 進來時的廣播器*/
    	IntentFilter f = new IntentFilter();
    	// Every action in this filter goes to one receiver, which branches on the action string.
    	f.addAction("html_receiver");
    	f.addAction("videoview_receiver");
    	f.addAction("weather_receiver");
    	f.addAction("image_action");
    	f.addAction("pdf_receiver");
    	f.addAction("get_weatherdata1");
    	f.addAction("text_action");
    	f.addAction("pdf_null");
       	registerAppReceiver(receiver, f);      	      	
   	     /** 長按廣播器**/
    	IntentFilter f1 = new IntentFilter();   	   
       	f1.addAction("webview_longclick");
       	f1.addAction("pdf_longclick");       	
       	registerAppReceiver(webview_receiver, f1);       
       	/** dialog 取消廣播器*/
      	IntentFilter f2 = new IntentFilter();  		
       	f2.addAction("viewActivityDialogCancel");	
       	registerAppReceiver(dialog_cancel_receiver, f2); 
    }	
	/**
	 * On Android 13 and later, receivers are registered as not exported, so only broadcasts from
	 * this app reach them. Older versions use the plain overload, which has no such flag.
	 */
	private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
	}
    /** 根據判斷將html等經過轉型後add到view上**/
	public void addView(String viewActivity){
		// With no target zone, nothing is added. Otherwise the view comes from EditMathchView for
		// the given activity name, working cache and zone, and is added and centred.
		if(getCreateLayoutActivityArea!=null){			
			 EditMathchView editMathchView = new EditMathchView();
			 View view = editMathchView.mathchView(getApplicationContext(), viewActivity, layoutName, getCreateLayoutActivityArea);				
				if(getCreateLayoutActivityArea.equals("l12_zone1_layout")){
						  l12_zone1_layout.addView(view);
						  l12_zone1_layout.moveChildViewCenter(view);						
						  // For an HTML view while TabMain.server is set, a second "NormalView" is
						  // added after it in the same zone.
						  if(viewActivity.equals("EditHTMLActivity")&& TabMain.server){
							  View view1 = new EditMathchView().mathchView(mContext, "NormalView", layoutName, getCreateLayoutActivityArea);
							  l12_zone1_layout.addView(view1);	
						  	}																			
						  // Marks the zone occupied, so a later plain click will not open the
						  // editor.
						  l12_zone1_layout_hasView=true;
					
					}
				if(getCreateLayoutActivityArea.equals("l12_zone2_layout")){
						  l12_zone2_layout.addView(view);
						  l12_zone2_layout.moveChildViewCenter(view);						
						  if(viewActivity.equals("EditHTMLActivity")&& TabMain.server){
							  View view1 = new EditMathchView().mathchView(mContext, "NormalView", layoutName, getCreateLayoutActivityArea);
							  l12_zone2_layout.addView(view1);	
						  	}								
						  l12_zone2_layout_hasView=true;
					}
				if(getCreateLayoutActivityArea.equals("l12_zone3_layout")){
					  l12_zone3_layout.addView(view);
					  l12_zone3_layout.moveChildViewCenter(view);						
					  if(viewActivity.equals("EditHTMLActivity")&& TabMain.server){
						  View view1 = new EditMathchView().mathchView(mContext, "NormalView", layoutName, getCreateLayoutActivityArea);
						  l12_zone3_layout.addView(view1);	
					  	}								
					  l12_zone3_layout_hasView=true;
				}													
		
	 }
}
	/**
	 * Looks up and sizes the zones and rows. It must run after setContentView and before the
	 * listeners are attached, since those dereference these fields.
	 */
	private void findViews() {
		l12_zone1_layout = (ScalableLayout) findViewById(R.id.l12_zone1_layout);
		l12_zone2_layout = (ScalableLayout) findViewById(R.id.l12_zone2_layout);
		l12_zone3_layout = (ScalableLayout) findViewById(R.id.l12_zone3_layout);
		linear1=(LinearLayout) findViewById(R.id.linear1);
		linear2=(LinearLayout) findViewById(R.id.linear2);
		// Each zone gets its own pair of scale values.
		l12_zone1_layout.setScaleSize(9,16);
		l12_zone2_layout.setScaleSize(16,9);	
		l12_zone3_layout.setScaleSize(96,13);	
		
		// Row weights are set for the orientation at start-up. With height 0, the rows share the
		// parent's height by weight: landscape 41 to 13 gives the first row 41/54, about 76
		// percent, and portrait 3 to 2 gives it 60 percent. The second row also gets a 3 px top
		// margin.
		Configuration configuration = getResources().getConfiguration();
		if (configuration.orientation ==Configuration.ORIENTATION_LANDSCAPE){			
		LinearLayout.LayoutParams linear1_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
    	linear1_params.weight = 41;
    	linear1.setLayoutParams(linear1_params);
       	LinearLayout.LayoutParams linear2_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
    	linear2_params.weight = 13;
    	linear2_params.setMargins(0, 3, 0, 0);
   	    linear2.setLayoutParams(linear2_params);
		}
        if (configuration.orientation ==Configuration.ORIENTATION_PORTRAIT){        	
        LinearLayout.LayoutParams linear1_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
    	linear1_params.weight = 3;
    	linear1.setLayoutParams(linear1_params);
       	LinearLayout.LayoutParams linear2_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
    	linear2_params.weight = 2;
    	linear2_params.setMargins(0, 3, 0, 0);
   	    linear2.setLayoutParams(linear2_params);        	
        }       	
		mFinishButton = (Button) findViewById(R.id.finishBtn);			
		((TextView) findViewById(R.id.tv_1)).setText(R.string.edit1);
		((TextView) findViewById(R.id.tv_2)).setText(R.string.step2_3);
	}
	/**
	 * Reapplies the same weights as findViews when a new orientation is reported. Orientations
	 * other than landscape or portrait keep the previous weights.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig){
    	super.onConfigurationChanged(newConfig);    	
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    	{
        LinearLayout.LayoutParams linear1_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
    	linear1_params.weight = 41;
    	linear1.setLayoutParams(linear1_params);
       	LinearLayout.LayoutParams linear2_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
    	linear2_params.weight = 13;
    	linear2_params.setMargins(0, 3, 0, 0);
   	    linear2.setLayoutParams(linear2_params);	    	
    	}
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
        LinearLayout.LayoutParams linear1_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
    	linear1_params.weight = 3;
    	linear1.setLayoutParams(linear1_params);
       	LinearLayout.LayoutParams linear2_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
    	linear2_params.weight = 2;
    	linear2_params.setMargins(0, 3, 0, 0);
   	    linear2.setLayoutParams(linear2_params);
       }
    }	
	/**
	 * Runs on the main thread because it is created with the activity. Codes 1 to 3 rebuild an
	 * image zone, and 9 to 11 a text zone, from the payload fields set just before the message was
	 * sent. Code 1001 is the start-up poll.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
	public void handleMessage(Message msg) {		
	        switch (msg.what) {
	        case 1:
	        	// Old views go first. Then the previous player's runnable is cancelled, so two
	        	// players do not drive the same zone.
	        	l12_zone1_layout.removeAllViews();	         		        	
	        	if(zone1_imageCommon!=null){
	        		zone1_imageCommon.cancelRunable();
	        		zone1_imageCommon=null;
	    			}	        				        	
				zone1_imageCommon=new ImageCommon(mContext);		
				zone1_imageCommon.videoView=new VideoView(mContext); 					
				zone1_imageCommon.videoView.setFocusable(true);
				zone1_imageCommon.videoView.setFocusableInTouchMode(true);		
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					zone1_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
				}
			    // addImage runs on a worker thread and reads image_path, position and speed when
			    // it starts. A newer payload stored before then is the one used.
			    Thread t1 = new Thread(new Runnable() {				
					@Override
					public void run() {			
					       zone1_imageCommon.addImage(mContext,l12_zone1_layout,image_path,position,speed);						
					}
				});
			    t1.start();			    
	        	break;
	        case 2:
	            l12_zone2_layout.removeAllViews();	        	
	            if(zone2_imageCommon!=null){
	            	zone2_imageCommon.cancelRunable();
	            	zone2_imageCommon=null;
	    			}		            			        		        	
                zone2_imageCommon=new ImageCommon(mContext);
                zone2_imageCommon.videoView =new VideoView(mContext);
    			zone2_imageCommon.videoView.setFocusable(true);
    			zone2_imageCommon.videoView.setFocusableInTouchMode(true);
    			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					zone2_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
				} 
    			Thread t2 = new Thread(new Runnable() {				
					@Override
					public void run() {	
					       zone2_imageCommon.addImage(mContext,l12_zone2_layout,image_path,position,speed);
					}
				});
	        	t2.start();
	        	break;
	        case 3:
	            l12_zone3_layout.removeAllViews();	        	
	            if(zone3_imageCommon!=null){
	            	zone3_imageCommon.cancelRunable();
	            	zone3_imageCommon=null;
	    			}		            			        		        	
                zone3_imageCommon=new ImageCommon(mContext);
                zone3_imageCommon.videoView =new VideoView(mContext);
    			zone3_imageCommon.videoView.setFocusable(true);
    			zone3_imageCommon.videoView.setFocusableInTouchMode(true);
    			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					zone3_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
				} 
    			Thread t3 = new Thread(new Runnable() {				
					@Override
					public void run() {	
					       zone3_imageCommon.addImage(mContext,l12_zone3_layout,image_path,position,speed);
					}
				});
	        	t3.start();
	        	break;
	       case 9:
        	   l12_zone1_layout.removeAllViews();	        	
	        	// The previous text helper is dropped without any cancel call before a new one is
	        	// made.
	        	if(zone1_textCommon!=null){   					
					zone1_textCommon=null;
	    			}	        				        	
				zone1_textCommon=new TextCommon(mContext);					
			    Thread zone1_text_t = new Thread(new Runnable() {				
					@Override
					public void run() {			
					        // The zone width is read on the worker thread when it runs, and
					        // text_speed is the float parsed from the "speed" extra.
					        zone1_textCommon.addText(mContext, l12_zone1_layout, l12_zone1_layout.getWidth(),textContent,textSize,textColor,text_backgroundColor,position,text_speed);
					}
				});
			    zone1_text_t.start();	
	    	break;
	       case 10:
        	   l12_zone2_layout.removeAllViews();	        	
	        	if(zone2_textCommon!=null){   					
					zone2_textCommon=null;
	    			}	        				        	
				zone2_textCommon=new TextCommon(mContext);					
			    Thread zone2_text_t = new Thread(new Runnable() {				
					@Override
					public void run() {			
					        zone2_textCommon.addText(mContext, l12_zone2_layout, l12_zone2_layout.getWidth(),textContent,textSize,textColor,text_backgroundColor,position,text_speed);
					}
				});
			    zone2_text_t.start();	
	    	break;
	       case 11:
        	   l12_zone3_layout.removeAllViews();	        	
	        	if(zone3_textCommon!=null){   					
					zone3_textCommon=null;
	    			}	        				        	
				zone3_textCommon=new TextCommon(mContext);					
			    Thread zone3_text_t = new Thread(new Runnable() {				
					@Override
					public void run() {			
					        zone3_textCommon.addText(mContext, l12_zone3_layout, l12_zone3_layout.getWidth(),textContent,textSize,textColor,text_backgroundColor,position,text_speed);
					}
				});
			    zone3_text_t.start();	
	    	break;
	       case 1001:	          			
				// Width 0 means the first zone has not been laid out yet, so the tick is ignored
				// and the timer keeps running.
				if(l12_zone1_layout.getWidth()!=0){					
					if(bCreateCommon == false){
						bCreateCommon = true;
						mEditPlayCommon = new EditPlayCommon(mContext);
						// Loads layout_name into the three zones by id, with the remaining four
						// arguments passed as null.
						mEditPlayCommon.LayoutPlay(layout_name,l12_zone1_layout,"l12_zone1_layout",l12_zone2_layout,"l12_zone2_layout",l12_zone3_layout,"l12_zone3_layout",null, null, null,null);              
				        // Cancelling stops further ticks, and the bCreateCommon check covers a
				        // tick that is already queued.
				        timer.cancel();
				        // Long press is enabled only now that the saved content has been placed.
				        l12_zone1_layout.setLongClickable(true);
				       	l12_zone2_layout.setLongClickable(true);
				       	l12_zone3_layout.setLongClickable(true);
					}
			 }				
			 break;
	     }
	    }
	};
	/** 接收圖片資料後添加至View上**/
	public void addImageComponent(Intent intent) {	
		// The "position" and "speed" extras must be decimal integer strings. A missing or
		// non-numeric value makes parseInt throw NumberFormatException, and nothing is drawn.
		image_path=intent.getExtras().getStringArray("image_path");
		position=Integer.parseInt(intent.getStringExtra("position"));
		speed=Integer.parseInt(intent.getStringExtra("speed"));
		imageLinkStr=intent.getStringExtra("image_link");		
			for(int i=0;i<image_path.length;i++){
			}		
		// The payload is stored before the message is sent because the handler's worker thread
		// reads these fields, not the intent. With no target zone, the data is kept but no zone
		// changes.
		if(getCreateLayoutActivityArea!=null){
		if(getCreateLayoutActivityArea.equals("l12_zone1_layout")){
			l12_zone1_layout_hasView=true;
            myHandler.sendEmptyMessage(1);		
		}
		if(getCreateLayoutActivityArea.equals("l12_zone2_layout")){
			l12_zone2_layout_hasView=true;
		    myHandler.sendEmptyMessage(2);
		}
		if(getCreateLayoutActivityArea.equals("l12_zone3_layout")){
			l12_zone3_layout_hasView=true;
		    myHandler.sendEmptyMessage(3);
		}
	  }		
	}
	/** onLongClick Listener**/
	 private void onLongClickListener(){
		  l12_zone1_layout.setOnLongClickListener(this);
		  l12_zone2_layout.setOnLongClickListener(this);
		  l12_zone3_layout.setOnLongClickListener(this);
	}	 		
	/**
	 * Opens the editor for the pressed zone whether or not it is occupied, after recording the
	 * zone's resolution. Returning true consumes the press, so onClick does not also run for it.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.l12_zone1_layout:
			isLongClick=true;
			// The resolution is recorded first because intoViewChoose forwards it as the
			// "resolution" extra.
			resolution=imageCommon.show_resolution(l12_zone1_layout.getWidth(),l12_zone1_layout.getHeight());
			this.intoViewChoose("l12_zone1_layout");
			break;
		case R.id.l12_zone2_layout:
			isLongClick=true;
			resolution=imageCommon.show_resolution(l12_zone2_layout.getWidth(),l12_zone2_layout.getHeight());
			this.intoViewChoose("l12_zone2_layout");
			break;
		case R.id.l12_zone3_layout:
			isLongClick=true;
			resolution=imageCommon.show_resolution(l12_zone3_layout.getWidth(),l12_zone3_layout.getHeight());
			this.intoViewChoose("l12_zone3_layout");
			break;
		}
		
		return true;		
	}
	/** 接收文字資料後添加至View上**/
	private void addTextComponent(Intent intent){
		// Parses the text payload into fields, then posts 9, 10 or 11 for the target zone. Size,
		// colour and background must be decimal int strings, so a colour written in a form
		// starting with '#' throws NumberFormatException before any message is sent.
		position=Integer.parseInt(intent.getStringExtra("position"));
		// Speed is parsed as a float here, but as an int for images.
		text_speed=Float.parseFloat(intent.getStringExtra("speed"));		
		textContent=intent.getStringExtra("text_content");		
		textSize=Integer.parseInt(intent.getStringExtra("text_size"));
		textColor=Integer.parseInt(intent.getStringExtra("text_color"));
		text_backgroundColor=Integer.parseInt(intent.getStringExtra("text_backgroundColor"));
		if(getCreateLayoutActivityArea!=null){
			if(getCreateLayoutActivityArea.equals("l12_zone1_layout")){
				l12_zone1_layout_hasView=true;				
				myHandler.sendEmptyMessage(9);		
			}
			if(getCreateLayoutActivityArea.equals("l12_zone2_layout")){
				l12_zone2_layout_hasView=true;	
				myHandler.sendEmptyMessage(10);
			}
			if(getCreateLayoutActivityArea.equals("l12_zone3_layout")){
				l12_zone3_layout_hasView=true;		
				myHandler.sendEmptyMessage(11);
			}	
		}else{
			Log.i(TAG, "getCreateLayoutActivityArea = null");
		}		
	}	
	/** Button & onClick Listener**/
	private void onClickListener() {
	       l12_zone1_layout.setOnClickListener(this);
	       l12_zone2_layout.setOnClickListener(this);
	       l12_zone3_layout.setOnClickListener(this);	        
	       mFinishButton.setOnClickListener(this);	        
	 } 
	/**
	 * A click on the finish button leaves for scheduling. A click on a zone records its resolution
	 * and opens the editor only if the zone is empty.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.finishBtn:
			// Tells the video handler code 1 before the schedule screen opens.
			EditMathchView.videoHandler.sendEmptyMessage(1);
			// ScheduleSetting receives edit_status true, the saved layout name and the fixed id
			// "layout12". finish() removes this editor, so going back does not return to it.
			Bundle bundle = new Bundle();
			bundle.putBoolean("edit_status", true);
            bundle.putString("layout_name", layout_name);
            bundle.putString("id", "layout12");
            Intent intent = new Intent();
            intent.setClass(this, ScheduleSetting.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
			break;
		case R.id.l12_zone1_layout:
			// A click after a long press clears the flag, so the next editor launch is not marked
			// as a long press.
			if(isLongClick){
				isLongClick=false;
			}
			// Resolution is taken on every click, but an occupied zone needs a long press to reach
			// the editor.
			resolution=imageCommon.show_resolution(l12_zone1_layout.getWidth(),l12_zone1_layout.getHeight());
			if(!l12_zone1_layout_hasView){
				intoViewChoose("l12_zone1_layout");
			}
			break;			
		case R.id.l12_zone2_layout:
			if(isLongClick){
				isLongClick=false;
			}
			resolution=imageCommon.show_resolution(l12_zone2_layout.getWidth(),l12_zone2_layout.getHeight());
			if(!l12_zone2_layout_hasView){
				intoViewChoose("l12_zone2_layout");
			}
			break;
			
		case R.id.l12_zone3_layout:
			if(isLongClick){
				isLongClick=false;
			}
			resolution=imageCommon.show_resolution(l12_zone3_layout.getWidth(),l12_zone3_layout.getHeight());
			if(!l12_zone3_layout_hasView){
				intoViewChoose("l12_zone3_layout");
			}
			break;
		}
	}	
	/** 判斷是否有View,有View時跳出dialog詢問是否刪除並重新設置**/
	public void onCreateDialog(String getCreateLayoutActivityArea) {
		// Asks before deleting an occupied zone. Confirming stops video and HTML in it if the
		// cache says it has them, deletes its data under the working cache, broadcasts
		// "stop_service", marks the zone empty and repaints it, then reopens the editor for it.
		// For an empty zone or an unknown id, no dialog appears.
		if(getCreateLayoutActivityArea.equals("l12_zone1_layout")){
		    if(l12_zone1_layout_hasView){
				AlertDialog.Builder builder = new AlertDialog.Builder(EditLayout12Activity.this);
		        builder.setTitle(getString(R.string.check_delete));
		        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {				
		        public void onClick(DialogInterface dialog, int which) {  
		        l12_zone1_layout.removeAllViews();
		    	OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());			 			 	
		    	if(outPlayDataHandler.checkTheZoneAddVideo(layoutName, "l12_zone1_layout")) {	
		    		EditMathchView.videoHandler.sendEmptyMessage(1);	 
				}	

		        if(outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l12_zone1_layout")){
		        	EditMathchView.htmlHandler.sendEmptyMessage(1);	
		      	  	}					
				// Only the layout and zone keys are set, and these select what delete_added_data
				// removes.
				CacheStruct cacheStruct = new CacheStruct();
				cacheStruct.layout_name=layoutName;
				cacheStruct.zone_id="l12_zone1_layout";		
		    	outPlayDataHandler.delete_added_data(cacheStruct);
				Intent intent1 = new Intent();
				intent1.setAction("stop_service");
				sendBroadcast(intent1);				
				l12_zone1_layout_hasView=false;				
				l12_zone1_layout.setBackgroundColor(backgroundColor);	
				// Reopening the editor right after deletion lets new content be picked for the
				// emptied zone.
				intoViewChoose("l12_zone1_layout");
		        dialog.dismiss();
		        }
		    });
		    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
		    });
		    builder.create();builder.show();	   
		}
		}
		if(getCreateLayoutActivityArea.equals("l12_zone2_layout")){
			if(l12_zone2_layout_hasView){
				AlertDialog.Builder builder = new AlertDialog.Builder(EditLayout12Activity.this);
		        builder.setTitle(getString(R.string.check_delete));
		        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {				
		        public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		        OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());			 			 	
		    	if(outPlayDataHandler.checkTheZoneAddVideo(layoutName, "l12_zone2_layout")) {	
		    		EditMathchView.videoHandler.sendEmptyMessage(1);	 
				}	

		        if(outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l12_zone2_layout")){
		        	EditMathchView.htmlHandler.sendEmptyMessage(1);	
		      	  	}				
				CacheStruct cacheStruct = new CacheStruct();
				cacheStruct.layout_name=layoutName;
				cacheStruct.zone_id="l12_zone2_layout";		
		    	outPlayDataHandler.delete_added_data(cacheStruct);
				Intent intent1 = new Intent();
				intent1.setAction("stop_service");
				sendBroadcast(intent1);				
				l12_zone2_layout_hasView=false;
				l12_zone2_layout.setBackgroundColor(backgroundColor);	
				l12_zone2_layout.removeAllViews();
				intoViewChoose("l12_zone2_layout");
			        }
			    });
		    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
		    });
		    builder.create();builder.show();	
		}
		}
		if(getCreateLayoutActivityArea.equals("l12_zone3_layout")){
			if(l12_zone3_layout_hasView){
				AlertDialog.Builder builder = new AlertDialog.Builder(EditLayout12Activity.this);
		        builder.setTitle(getString(R.string.check_delete));
		        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {				
		        public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		        OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());			 			 	
		    	if(outPlayDataHandler.checkTheZoneAddVideo(layoutName, "l12_zone3_layout")) {	
		    		EditMathchView.videoHandler.sendEmptyMessage(1);	 
				}	

		        if(outPlayDataHandler.checkTheZoneAddHtml(layoutName, "l12_zone3_layout")){
		        	EditMathchView.htmlHandler.sendEmptyMessage(1);	
		      	  	}				
				CacheStruct cacheStruct = new CacheStruct();
				cacheStruct.layout_name=layoutName;
				cacheStruct.zone_id="l12_zone3_layout";		
		    	outPlayDataHandler.delete_added_data(cacheStruct);
				Intent intent1 = new Intent();
				intent1.setAction("stop_service");
				sendBroadcast(intent1);				
				l12_zone3_layout_hasView=false;
				l12_zone3_layout.removeAllViews();
				l12_zone3_layout.setBackgroundColor(backgroundColor);				
				intoViewChoose("l12_zone3_layout");
			        }
			    });
		    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
		    });
		    builder.create();builder.show();	
		}
		}
	}
	/**轉到選擇view的activity作業區**/
	public void intoViewChoose(String getCreateLayoutActivityArea){
		 // Picks the editor from what the working cache already holds for the zone, checked in the
		 // order text, image or video, PDF, HTML, and the first match wins. A zone with none of
		 // these gets the text editor with no check flag. Every launch passes this class's name,
		 // the zone, the long-press flag and the last resolution.
		 OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(mContext);	
		 // Lookups use the literal working-cache name rather than the layoutName field, which
		 // holds the same value.
		 if(outPlayDataHandler.checkTheZoneAddText("outdoorTmp", getCreateLayoutActivityArea)){     	      
			 Intent intent = new Intent(this, EditTextViewActivity.class);
		     // getClass().toString() yields "class " followed by the full class name, so
		     // substring(6) drops those six characters and gives
		     // "com.garlano.outdoor3.edit.EditLayout12Activity".
		     intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6)); 
			 intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);		      
   		     intent.putExtra("isLongClick", isLongClick);	
   		     intent.putExtra("checkTheZoneAddText", true);
   		     intent.putExtra("resolution", resolution);	
   		    // Only the third zone sets the "isOnlyText" extra.
   		    if(getCreateLayoutActivityArea.equals("l12_zone3_layout")){
    			intent.putExtra("isOnlyText", true);
    		}
			 startActivity(intent);						
			} else if(outPlayDataHandler.checkTheZoneAddImage("outdoorTmp", getCreateLayoutActivityArea)){	    			
				Intent intent = new Intent(this, EditImageAndVideoViewActivity.class);
				intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6)); 
				intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddImage", true);
				intent.putExtra("resolution", resolution);
	   			startActivity(intent);				
			} else if(outPlayDataHandler.checkTheZoneAddPdf("outdoorTmp", getCreateLayoutActivityArea)){
					Intent intent = new Intent(this, EditParsePDFActivity.class);	
					intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
					intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);									
					intent.putExtra("isLongClick", isLongClick);
					intent.putExtra("checkTheZoneAddPdf", true);	
					intent.putExtra("resolution", resolution);
					startActivity(intent);				
			}else if(outPlayDataHandler.checkTheZoneAddHtml("outdoorTmp", getCreateLayoutActivityArea)){
				Intent intent = new Intent(this, EditHTMLActivity.class);	
				intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6));
				intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);									
				intent.putExtra("isLongClick", isLongClick);
				intent.putExtra("checkTheZoneAddHtml", true);	
				intent.putExtra("resolution", resolution);
	   		        startActivity(intent);				
			}
		    else{
				// No stored content type matched, so the text editor opens by default.
				Intent intent = new Intent(this, EditTextViewActivity.class);
				intent.putExtra("getCreateLayoutActivity", getClass().toString().substring(6)); 	
				intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
   			    intent.putExtra("isLongClick", isLongClick);	  		
   			    intent.putExtra("resolution", resolution);	   		    
	    		if(getCreateLayoutActivityArea.equals("l12_zone3_layout")){
	    			intent.putExtra("isOnlyText", true);
	    		}	
	   			startActivity(intent);				
			}			
}
	 /**
	  * When an editor reports a cancelled dialog for a zone, that zone is marked empty, so the
	  * next plain click opens the editor again.
	  */
	 private BroadcastReceiver dialog_cancel_receiver = new BroadcastReceiver() {
			   public void onReceive(Context context, Intent intent) {
				   if("viewActivityDialogCancel".equals(intent.getAction())){		
						 	// A missing "zone_id" extra makes the equals calls below throw.
						 	dialog_cancel_zoneID=intent.getStringExtra("zone_id");						
				    			if(dialog_cancel_zoneID.equals("l12_zone1_layout")){
				    				l12_zone1_layout_hasView=false;					    							    							    				
				    			}					    			 
				    		    if(dialog_cancel_zoneID.equals("l12_zone2_layout")){					    		    	
				    		    	l12_zone2_layout_hasView=false;
				    				
				    				}					    		    
				    		    if(dialog_cancel_zoneID.equals("l12_zone3_layout")){					    		    	
				    		    	l12_zone3_layout_hasView=false;
				    				
				    				}				    									    
				}				
			}			
			};   
			/** load 進來的廣播器,含判斷有哪些view add Component on view(網頁、圖文、pdf、圖片、影像)*/
			private BroadcastReceiver receiver = new BroadcastReceiver() {        
		        // Every action first overwrites the target zone and view name from the intent's
		        // extras, then the matching branch runs. HTML, video and PDF results clear the
		        // zone and add a view at once, while image and text results clear it and post a
		        // handler message.
		        public void onReceive(Context context, Intent intent) {
		            getCreateLayoutActivityArea = intent.getStringExtra("getCreateLayoutActivityArea");
		            viewActivity = intent.getStringExtra("view_activity");
		            if("html_receiver".equals(intent.getAction())) {	            	 
		            	 editViewFunction(getCreateLayoutActivityArea);
		            	 addView(viewActivity);		            	 
		             }      		                
		            if("videoview_receiver".equals(intent.getAction())) {		            	 
		            	 editViewFunction(getCreateLayoutActivityArea);
		            	 addView(viewActivity);		            	 
		             }
		            if("weather_receiver".equals(intent.getAction())) {
		            	 // Weather needs a live connection, and getActiveNetworkInfo returns null
		            	 // when no network is active.
		            	 ConnectivityManager cwjManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		            	 NetworkInfo info = cwjManager.getActiveNetworkInfo();
		            	 if (info != null && info.isAvailable()) {		            		 
		            		 Boolean no_city = intent.getBooleanExtra("no_city", false);
		            		 // A "no_city" result only shows a message and leaves the zone as it
		            		 // was.
		            		 if (no_city) {
		            			 AlertDialog.Builder build = new AlertDialog.Builder(EditLayout12Activity.this);
		    	            	 build.setMessage(getString(R.string.no_city));
		    	 		         build.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {				
		    	 		         public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
		    	 		         });	build.create();	build.show();
		            		 }else {
		            			 // This progress dialog is closed later by the "get_weatherdata1"
		            			 // branch of this same receiver.
		            			 progressDialog = ProgressDialog.show(EditLayout12Activity.this, getString(R.string.loading), getString(R.string.plzwait), true,
		           		                false);
		            			 editViewFunction(getCreateLayoutActivityArea);
		            			 addView(viewActivity);
			                     // After the view is added, the zone is painted opaque white
			                     // instead of the default colour.
			                     if(getCreateLayoutActivityArea.equals("l12_zone1_layout")){			        			
			    	                 l12_zone1_layout.setBackgroundColor(0xFFFFFFFF);	
			    	      			}	                 	
			    	      		 if(getCreateLayoutActivityArea.equals("l12_zone2_layout")){			        			
			    	      			l12_zone2_layout.setBackgroundColor(0xFFFFFFFF);	
			    	      			}		   	                 	
			    	      		 if(getCreateLayoutActivityArea.equals("l12_zone3_layout")){			        			
			    	      			l12_zone3_layout.setBackgroundColor(0xFFFFFFFF);	
			    	      			}
		            		 }	            		 
		            	 }else {
		            	 // When offline, the weather entries are removed from the cache and from
		            	 // the working layout, and update_decrease_index_table is called for its
		            	 // "has_weatherview" entry before the message is shown.
		            	 OutPlayDataHandle outPlayDataHandle = new OutPlayDataHandle(EditLayout12Activity.this);
		            	 outPlayDataHandle.delete_weathe_in_cache_table();					 
						 outPlayDataHandle.delete_weatherview_table("outdoorTmp");            			
						 outPlayDataHandle.update_decrease_index_table("outdoorTmp", "has_weatherview");
		            	 AlertDialog.Builder build = new AlertDialog.Builder(EditLayout12Activity.this);
		            	 build.setMessage(getString(R.string.not_online));
		 		          build.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {				
		 		          public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
		 		          });	build.create();	build.show();
		            	 }
		            }	          
		            if("image_action".equals(intent.getAction())) {  // add Image on view
		            	editViewFunction(getCreateLayoutActivityArea);	
		            	addImageComponent(intent);
		            }	                  
		            if("pdf_receiver".equals(intent.getAction())) {
		            	editViewFunction(getCreateLayoutActivityArea);
		            	addView(viewActivity);				  		                
		            }
		            // Dismisses whichever progress dialog is current, either the start-up one or
		            // one from the weather branch.
		            if("get_weatherdata1".equals(intent.getAction())){
			  	        if(progressDialog!=null){
				    			 progressDialog.dismiss();
				    		 	}
			  	        }					            
		            if("text_action".equals(intent.getAction())){
		            	editViewFunction(getCreateLayoutActivityArea);	
		            	addTextComponent(intent);
		            }	            		             		            	         
		           // An unsupported PDF is dropped: a toast is shown, and the data for the zone
		           // named by "ActivityArea" is deleted. Any exception, including one from a
		           // missing extra, is caught and ignored.
		           if("pdf_null".equals(intent.getAction())) {	        
		        	   try {
		        		    OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
			        		 Toast.makeText(EditLayout12Activity.this, getString(R.string.not_support), Toast.LENGTH_LONG).show();
							 CacheStruct cacheStruct = new CacheStruct();
							 cacheStruct.layout_name="outdoorTmp";							
			        			if(intent.getStringExtra("ActivityArea").equals("l12_zone1_layout")){
			        				cacheStruct.zone_id="l12_zone1_layout";		        							     
			        				l12_zone1_layout.removeAllViews();				
			        			}	                 	
			        		 if(intent.getStringExtra("ActivityArea").equals("l12_zone2_layout")){	
			        			cacheStruct.zone_id="l12_zone2_layout";		        				        				
			        			l12_zone2_layout.removeAllViews();
			        			}		   	                 	
			        		 if(intent.getStringExtra("ActivityArea").equals("l12_zone3_layout")){				        						              
			        			cacheStruct.zone_id="l12_zone3_layout";		        				        				
			        		    l12_zone3_layout.removeAllViews();
			        			}
			        		outPlayDataHandler.delete_added_data(cacheStruct);
						} catch (Exception e) {							
						}
		            }	            	            
			     }
	      };     
       /** 長按 add View Component 廣播器**/
		private BroadcastReceiver webview_receiver = new BroadcastReceiver() {        
	        // Long presses inside web and PDF views arrive here with the zone in "layout_id". The
	        // zone's resolution is recorded, then the editor is opened for that zone.
	        public void onReceive(Context context, Intent intent) {
	            getCreateLayoutActivityArea = intent.getStringExtra("layout_id");
	            if(getCreateLayoutActivityArea.equals("l12_zone1_layout")){	            	
	           		resolution=imageCommon.show_resolution(l12_zone1_layout.getWidth(),l12_zone1_layout.getHeight());	        			
		      		 }	                 	
		      		 else if(getCreateLayoutActivityArea.equals("l12_zone2_layout")){	            		
		      			resolution=imageCommon.show_resolution(l12_zone2_layout.getWidth(),l12_zone2_layout.getHeight());	        			
		      		 }		   	                 	
		      		 else if(getCreateLayoutActivityArea.equals("l12_zone3_layout")){	            			
		      			resolution=imageCommon.show_resolution(l12_zone3_layout.getWidth(),l12_zone3_layout.getHeight());	        			
		      		 }	            	             
	            // Both long-press actions lead to the same editor choice.
	            if("webview_longclick".equals(intent.getAction())) {
	            	intoViewChoose(getCreateLayoutActivityArea);            
	            }	          
	            if("pdf_longclick".equals(intent.getAction())) {
	            	intoViewChoose(getCreateLayoutActivityArea);            
	            }		            
	     }
     };   
	/** Dialog**/
	boolean flag=false;		
	/**
	 * Back-key confirmation. The button labelled with the cancel string only sets flag false. The
	 * one labelled with the confirm string deletes every working table and the cache, tells the
	 * video handler code 1 and finishes. show() returns before any choice is made, so the value
	 * returned is flag as it stood then.
	 */
	@SuppressWarnings("deprecation")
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
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
					outPlayDataHandler.delete_all_table("outdoorTmp");
				    outPlayDataHandler.delete_cache_table();
				    EditMathchView.videoHandler.sendEmptyMessage(1);
				    flag=true;
				    finish();
				}
			});
			dialog.create();					
			Dialog alertDialog = dialog.show();						
			// The two buttons are found through the framework ids android:id/button1 and button2,
			// which AlertDialog uses for its positive and negative buttons, and both get the same
			// text colour. This must follow show(), since the buttons exist only then.
			int firstcolor = alertDialog.getContext().getResources().getIdentifier("android:id/button1", null, null);
			Button button1 = (Button) alertDialog.findViewById(firstcolor);
			button1.setTextColor(getResources().getColor(R.color.dialog_button));						
			int secondcolor = alertDialog.getContext().getResources().getIdentifier("android:id/button2", null, null);
			Button button2 = (Button) alertDialog.findViewById(secondcolor);
			button2.setTextColor(getResources().getColor(R.color.dialog_button));			
			return flag;
		}	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is consumed on key-down, so the confirmation dialog appears instead of the
			// default back handling.
			if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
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
		protected void onResume() {
			// The video handler is told code 2 on resume and code 4 on pause, before the
			// superclass call in each case.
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
			// Releases what onCreate and the handler set up: the video and HTML handlers are
			// notified, the three receivers are unregistered, and any running image player is
			// cancelled.
			super.onDestroy();
			EditMathchView.videoHandler.sendEmptyMessage(3);
			EditMathchView.htmlHandler.sendEmptyMessage(2);				
            // Each receiver must be unregistered exactly once, because unregistering one that is
            // not registered throws IllegalArgumentException.
            unregisterReceiver(receiver);
        	unregisterReceiver(webview_receiver);
        	unregisterReceiver(dialog_cancel_receiver);
			// Cancelling the runnables stops image players that were started on worker threads by
			// the handler.
			if(zone1_imageCommon!=null){
				zone1_imageCommon.cancelRunable();
				zone1_imageCommon=null;
					}
			if(zone2_imageCommon!=null){
				zone2_imageCommon.cancelRunable();
				zone2_imageCommon=null;
					}
			if(zone3_imageCommon!=null){
				zone3_imageCommon.cancelRunable();
				zone3_imageCommon=null;
					 }
		}
}
