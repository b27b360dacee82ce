/*
 * Builds the Android view for one zone of an editable screen layout, picking a web page, a video
 * playlist, a weather panel, a PDF viewer or a blank touch target from the activity name passed to
 * mathchView. Each zone's settings are read through OutPlayDataHandle by layout name and zone id.
 * Web, PDF and blank views send a broadcast carrying the zone id on long press so the host can
 * react. Video zones cycle through their file list on a VideoView, and the static videoHandler and
 * htmlHandler let other code start, pause, stop or reload the player and web view created most
 * recently. Weather zones inflate a one-, three- or five-day layout at once, but fill its text
 * only when mWeatherHandler receives a message; the handler then copies the forecast parsed by
 * EditWeatherPraseService into fields and writes them into the views.
 */
package com.garlano.outdoor3.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.common.EditWeatherPraseService;
import com.garlano.outdoor3.layout.ScalableLayout;
import com.garlano.outdoor3.outdatabase.HtmlStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.PdfStruct;
import com.garlano.outdoor3.outdatabase.VideoStruct;
import com.garlano.outdoor3.outdatabase.WeatherStruct;
import com.garlano.outdoor3.util.MathchView;
import com.garlano.pdf.DecodeService;
import com.garlano.pdf.DocumentView;
import com.garlano.pdf.ViewerPreferences;
import com.garlano.pdf.models.CurrentPageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.vudroid.pdfdroid.ShowPdfViewerActivity;

/**
 * Each instance builds one zone's view, but the players, web view and handlers below are static.
 * Every instance shares them, so the handlers act on whichever zone set them last. The
 * SurfaceHolder.Callback methods drive a separate playback path, playVideo, which puts a
 * MediaPlayer on a SurfaceView and is distinct from the VideoView path that mathchView uses.
 */
@SuppressLint("NewApi")
public class EditMathchView implements SurfaceHolder.Callback {
	
	private static final String DOCUMENT_VIEW_STATE_PREFERENCES = "DjvuDocumentViewState";
	private static final int DIALOG_GOTO = 0;
	private static final int MENU_EXIT = 0;
	private static final int MENU_GOTO = 1;
	private static final int MENU_FULL_SCREEN = 2;
	private Context context;
	public static Handler mWeatherHandler;
	private View view;
	private SurfaceHolder surfaceHolder;
	/**
	 * Index of the playlist entry now playing. playVideoView's completion listener and playVideo
	 * both advance it and wrap it back to 0, and surfaceChanged resumes from it.
	 */
	private int i = 0;
	private static SurfaceView surfaceview;
	/**
	 * Player for the SurfaceView path. playVideo releases any earlier player before making a new
	 * one, and videoHandler message 1 releases it.
	 */
	public static MediaPlayer mediaplayer;
	/**
	 * The last VideoView built by mathchView; videoHandler message 3 stops it.
	 */
	private static VideoView videoView;
	private List<String> video_list;
	/**
	 * Player behind the VideoView, captured in onPrepared. videoHandler messages 2, 3 and 4 start
	 * it, replace it and pause it.
	 */
	private static MediaPlayer mMediaPlayer;
	/**
	 * Set from the zone's PDF settings each time a PDF view is built. Any turn_page value other
	 * than the exact text true, null included, leaves it false.
	 */
	public static boolean isTurnPage =false;
	private Toast pageNumberToast;
	private DecodeService decodeService;
	private DocumentView documentView;
	private ViewerPreferences viewerPreferences;
	private CurrentPageModel currentPageModel;
	/**
	 * The last WebView built by mathchView; htmlHandler acts on it.
	 */
	private static WebView webview;
	/**
	 * Lists the same six zone ids that the three get...TopView methods test when choosing their
	 * landscape layouts.
	 */
	private String[] WeatherTopUiArea = { "l1_zone1_layout","l1_zone5_layout", "l2_zone1_layout",
			"l2_zone4_layout","l3_zone4_layout","l4_zone1_layout" }; // 存储需要case的布局名称数组
	private String updateTime;
	private String humidity; // 湿度
	private String visibility;
	private String weatherDateInfo; // 天气发布时间
	private String weekday; // 今天星期
	private String date; // 今天日期
	private String currentTemperature; // 当前温度
	private String windDirection; // 风向
	private String windSpeed; // 风速
	private String sunrise; // 日出时间
	private String sunset; // 日落时间
	private String highTemperature; // 最高温度
	private String lowTemperature; // 最低温度
	private String first_WeatherStatus; // 第一天天气现象
	/**
	 * Forecast length, 1, 3 or 5, picked in mathchView. mWeatherHandler reads it to choose which
	 * init method fills the view; any other weather_days value leaves it unchanged.
	 */
	private int showWeatherDay;
	/**
	 * Message codes: 1 releases the SurfaceView player, 2 resumes the VideoView player if it is
	 * not playing, 3 stops the VideoView and swaps its player for a new MediaPlayer, and 4 pauses
	 * it. Other codes do nothing. Exceptions the players throw in cases 2 to 4 are caught and
	 * ignored. A Handler built with no arguments binds to the looper of the thread that first
	 * loads this class.
	 */
	public static Handler videoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (mediaplayer != null) {
					surfaceview = null;
					mediaplayer.release();
				}
				break;
			case 2:
				try {
					if(mMediaPlayer!=null&&!mMediaPlayer.isPlaying()){
						mMediaPlayer.start();
					}
				} catch (Exception e) {
				} 
				break;
			case 3:
				try {
					if(videoView!=null){
						videoView.stopPlayback();
					}
					
					if(mMediaPlayer!=null){
						// The player is reset before release, then a new idle player takes its
						// place, so later messages find an object in mMediaPlayer rather than
						// null.
						mMediaPlayer.reset();
						mMediaPlayer.release();
						mMediaPlayer=null;
						mMediaPlayer=new MediaPlayer();
					}
				
				} catch (Exception e) {
				} 
				break;
			case 4:
				try {
					if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
						mMediaPlayer.pause();
					}
				} catch (Exception e) {
				} 
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Message 1 reloads the current page and message 2 blanks the WebView by loading about:blank.
	 * Both do nothing until a web view has been built.
	 */
	public static Handler htmlHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if(webview!=null){
					webview.reload(); 
				}
				break;
			case 2:
				if(webview!=null){
					webview.loadUrl("about:blank");
				}
				break;
			default:
				break;
			}
		}
	};
	private String fifth_weekday;
	private String fifth_date;
	private String fifth_highTemperature;
	private String fifth_lowTemperature;
	private String fifth_WeatherStatus;
	private String fourth_WeatherStatus;
	private String fourth_date;
	private String fourth_weekday;
	private String fourth_highTemperature;
	private String fourth_lowTemperature;
	private String third_lowTemperature;
	private String third_highTemperature;
	private String third_date;
	private String third_weekday;
	private String second_weekday;
	private String third_WeatherStatus;
	private String second_highTemperature;
	private String second_lowTemperature;
	private String second_date;
	private String second_WeatherStatus;
	private OutPlayDataHandle outPlayDataHandler;
	
	/**
	 * Layout name of the weather zone built most recently; it is set before
	 * EditWeatherPraseService is started.
	 */
	public static String WeatherLayoutName;
	// 根据类型创建对应的视图
	@SuppressWarnings("deprecation")
	public View mathchView(final Context context, final String viewActivity,final String layout_name,final String layout_id) {
		// Dispatches on viewActivity, which is one of EditHTMLActivity, EditVideoViewActivity,
		// EditWeatherActivity, EditParsePDFActivity or NormalView, and returns null for any other
		// name. It first stores the context, opens a new OutPlayDataHandle to look up the zone's
		// settings by layout_name and layout_id, and records layout_id in MathchView's static
		// field.
		this.context = context;
		outPlayDataHandler=new OutPlayDataHandle(context);
		MathchView.getCreateLayoutActivityArea=layout_id;
		if (viewActivity.equals("EditHTMLActivity")) {
			// Replaces the shared static webview, so htmlHandler acts on this page from now on.
			webview = new WebView(context);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setScrollBarStyle(0);// 不显示滚动条
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setLoadWithOverviewMode(true);
			webview.getSettings().setMediaPlaybackRequiresUserGesture(false);//使自动播放视频
			webview.setWebChromeClient(new WebChromeClient());
			// The listener returns false after the broadcast, so the long press is not marked as
			// handled.
			webview.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Intent intent = new Intent();
					intent.setAction("webview_longclick");
					intent.putExtra("layout_id", layout_id);
					context.sendBroadcast(intent);
					return false;
				}
			});
			HtmlStruct htmlStruct = new HtmlStruct();
			htmlStruct=outPlayDataHandler.getHtmlStruct(layout_name,layout_id);
			// The page loads from the zone's saved html_link. The client set next keeps followed
			// links inside this WebView.
			webview.loadUrl(htmlStruct.html_link); // 加载资源
			
			webview.setWebViewClient(new MyWebViewClient());
			return webview;
		} else if (viewActivity.equals("EditVideoViewActivity")) {
			VideoStruct videoStruct = new VideoStruct();
			videoStruct = outPlayDataHandler.getVideoStruct(layout_name,layout_id);
			String video_url = videoStruct.video_url;
			// The stored value joins several file paths with the ~101# marker, so a value like
			// a.mp4~101#b.mp4 yields two entries. A single path without the marker gives a
			// one-item list.
			String[] url = video_url.split("~101#");
			Boolean no_found=false;
			video_list = new ArrayList<String>();
			for (int i = 0; i < url.length; i++) {
				video_list.add(url[i]);
				// One missing file is enough to show the placeholder, and then none of the list is
				// played.
				if(!new File(url[i]).exists()){
					  no_found=true;
				  }
			}
			if (!no_found) {
				// Also replaces the static videoView that videoHandler uses.
				videoView = new VideoView(context);
				playVideoView(video_list);
				return videoView;
			}else{
				RelativeLayout layout=new RelativeLayout(context);
				layout.setBackgroundColor(Color.parseColor("#6495ED"));
				TextView tv =new TextView(context);
				tv.setText(context.getString(R.string.not_found));
				tv.setTextColor(Color.BLACK);
				layout.addView(tv);
				// addView without explicit params gives the TextView default params generated by
				// the RelativeLayout, which is why this cast to RelativeLayout.LayoutParams holds.
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) tv.getLayoutParams();
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				tv.setLayoutParams(lp);
				return layout;
			}
		} else if(viewActivity.equals("EditWeatherActivity")){
			WeatherLayoutName=layout_name;
			Intent intent = new Intent(context,
					EditWeatherPraseService.class);
			// Starts the forecast parsing service. Its result is read later from
			// EditWeatherPraseService.head_entity_vo, not here.
			context.startService(intent);
			
			WeatherStruct mWeatherStruct=new WeatherStruct();
			mWeatherStruct=outPlayDataHandler.getWeatherStruct(layout_name,layout_id);
			// At most one of these three checks matches. For any other weather_days value no
			// layout is inflated, and view keeps whatever it held before, possibly null.
			if(1==mWeatherStruct.weather_days){
				getWeatherOneDayTopView(mWeatherStruct,context);
				showWeatherDay=1;
			}
			if(3==mWeatherStruct.weather_days){
				getWeatherThreeDayTopView(mWeatherStruct,context);
				showWeatherDay=3;
			}
			if(5==mWeatherStruct.weather_days){
				getWeatherFiveDayTopView(mWeatherStruct,context);
				showWeatherDay=5;
			}
			// Every message, whatever its code, triggers a refresh: the handler broadcasts
			// get_weatherdata1, copies all five days from the service's parsed result into fields,
			// then fills the layout chosen above. The copy has to come first because the init
			// methods read only those fields. The handler is static, so a later weather zone
			// replaces it.
			mWeatherHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					Intent mIntent = new Intent();
					mIntent.setAction("get_weatherdata1");
					context.sendBroadcast(mIntent);
					getFirstDayWeatherData(); // 获得第一天天气数据
					getSecondDayWeatherData();// 获得第二天天气数据
					getThirdDayWeatherData();
					getFourthDayWeatherData();
					getFifthDayWeatherData();
					switch (showWeatherDay) {
					case 5:
						initFiveDayLayout();
						break;
					case 3:
						initThreeDayLayout();
						break;
					case 1:
						initOneDayLayout();
						break;
					}
					
					
				}
				
			};
			// Returned with its texts still unset. They are filled only when mWeatherHandler
			// receives a message.
			return view;
		}else if(viewActivity.equals("EditParsePDFActivity")){
			PdfStruct pdfStruct=new PdfStruct();
			pdfStruct=outPlayDataHandler.getPdfStruct(layout_name, layout_id);
			String pdf_url = pdfStruct.pdf_url;
			String isTurnPage_str =pdfStruct.turn_page;
			if("true".equals(isTurnPage_str)){
				isTurnPage=true;
			}else{
				isTurnPage=false;
			}
			View pdfView;
			// If the file is missing, a plain RelativeLayout with centred not_found text is
			// returned with no long-press broadcast attached. Unlike the video placeholder, it
			// gets no background colour.
			if(new File(pdf_url).exists()){
				pdfView=new ShowPdfViewerActivity(context).getPdfView(pdf_url);
				pdfView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View arg0) {
						Intent intent = new Intent();
						intent.setAction("pdf_longclick");
						intent.putExtra("layout_id", layout_id);
						context.sendBroadcast(intent);
						return false;
					}
				});
			}else{
				RelativeLayout v = new RelativeLayout(context);
				pdfView=v;
				TextView tv =new TextView(context);
				tv.setText(context.getString(R.string.not_found));
				tv.setTextColor(Color.BLACK);
				v.addView(tv);
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) tv.getLayoutParams();
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				tv.setLayoutParams(lp);
			}
			return pdfView;
		}else if (viewActivity.equals("NormalView")) {
			// Replaces the shared view field, the same field the weather branch inflates into.
			view = new View(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);
			// Colour 0 is fully transparent, so the view only catches long presses over the zone.
			view.setBackgroundColor(0);
			view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Intent intent = new Intent();
					// Uses the same webview_longclick action as the web zone, with this zone's
					// layout_id.
					intent.setAction("webview_longclick");
					intent.putExtra("layout_id", layout_id);
					context.sendBroadcast(intent);
					return false;
				}
			});
			return view;
		} else
			return null;
	}

	// 加载一天天气布局
	public void getWeatherOneDayTopView(WeatherStruct mWeatherStruct, final Context context) {
		// The six zone ids checked here match WeatherTopUiArea and all get weather_oneday_land.
		// Any other id gets weather_oneday, including null, because equals is called on the
		// literal. The result goes into the shared view field rather than being returned.
		LayoutInflater inflater = LayoutInflater.from(context);
		String zone_id=mWeatherStruct.zone_id;
		if ("l1_zone1_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_oneday_land, null);
		} else if ("l1_zone5_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_oneday_land, null);
		} else if ("l2_zone1_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_oneday_land, null);
		} else if ("l2_zone4_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_oneday_land, null);
		} else if ("l3_zone4_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_oneday_land, null);
		} else if ("l4_zone1_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_oneday_land, null);
		} else {
			view = inflater.inflate(R.layout.weather_oneday, null);
		}
	}
	// 加载三天天气布局
	public void getWeatherThreeDayTopView(WeatherStruct mWeatherStruct, final Context context) {
		// Follows the same zone rule as the one-day case, choosing between weather_threedays_land
		// and weather_threedays.
		LayoutInflater inflater = LayoutInflater.from(context);
		String zone_id=mWeatherStruct.zone_id;
		if ("l1_zone1_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_threedays_land, null);
		} else if ("l1_zone5_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_threedays_land, null);
		} else if ("l2_zone1_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_threedays_land, null);
		} else if ("l2_zone4_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_threedays_land, null);
		} else if ("l3_zone4_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_threedays_land, null);
		} else if ("l4_zone1_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_threedays_land, null);
		} else {
			view = inflater.inflate(R.layout.weather_threedays, null);
		}
	}
	// 加载五天天气布局
	public void getWeatherFiveDayTopView(WeatherStruct mWeatherStruct, final Context context) {
		// Follows the same zone rule again, choosing between weather_fivedays_land and
		// weather_fivedays.
		LayoutInflater inflater = LayoutInflater.from(context);
		String zone_id=mWeatherStruct.zone_id;
		if ("l1_zone1_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_fivedays_land, null);
		} else if ("l1_zone5_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_fivedays_land, null);
		} else if ("l2_zone1_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_fivedays_land, null);
		} else if ("l2_zone4_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_fivedays_land, null);
		} else if ("l3_zone4_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_fivedays_land, null);
		} else if ("l4_zone1_layout".equals(zone_id)) {
			view = inflater.inflate(R.layout.weather_fivedays_land, null);
		} else {
			view = inflater.inflate(R.layout.weather_fivedays, null);
		}
	}
	// 更新一天天气界面
	public void initOneDayLayout(){
		// Looks up the one-day texts in the current view. Before this runs, view must come from
		// getWeatherOneDayTopView and the fields from getFirstDayWeatherData.
		TextView today_date = (TextView) view
				.findViewById(R.id.today_date);
		TextView today_weekday = (TextView) view
				.findViewById(R.id.today_weekday);
		TextView today_time = (TextView) view
				.findViewById(R.id.today_time);
		TextView today_temperature = (TextView) view
				.findViewById(R.id.oneday_temperature);
		TextView today_humidity = (TextView) view
				.findViewById(R.id.today_humidity);
		TextView today_winddirection = (TextView) view
				.findViewById(R.id.oneday_winddirection);
		TextView today_windspeed = (TextView) view
				.findViewById(R.id.oneday_windspeed);
		TextView today_sunrise = (TextView) view
				.findViewById(R.id.oneday_sunrise);
		TextView today_sunset = (TextView) view
				.findViewById(R.id.oneday_sunset);
		TextView today_daytimeTemperature = (TextView) view
				.findViewById(R.id.oneday_daytimeTemperature);
		TextView today_midnightweather = (TextView) view
				.findViewById(R.id.oneday_midnightweather);
		TextView firstDayWeatherStatus = (TextView) view
				.findViewById(R.id.oneday_weatherStatus); // 第一天的天气现象

		TextView[] firstTextview = { today_date, today_weekday,
				today_temperature, today_humidity, today_winddirection,
				today_windspeed, today_sunrise, today_sunset,
				today_daytimeTemperature, today_midnightweather,firstDayWeatherStatus};
		// Sets the eleven views in the array to black. today_time is not in the array and keeps
		// its layout colour.
		for (int i = 0; i < firstTextview.length; i++) {
			firstTextview[i].setTextColor(Color.BLACK);
		}
		today_date.setText(weekday + ",");
		today_weekday.setText(date);
		today_time.setText(updateTime);
		// Every temperature shown gets the same fixed suffix appended.
		today_temperature.setText(currentTemperature + "\ufffd\ufffd\ufffd");
		today_humidity.setText(humidity);
		today_winddirection.setText(windDirection);
		today_windspeed.setText(windSpeed);
		today_sunrise.setText(sunrise);
		today_sunset.setText(sunset);
		today_daytimeTemperature.setText(highTemperature + "\ufffd\ufffd\ufffd");
		today_midnightweather.setText(lowTemperature + "\ufffd\ufffd\ufffd");
		firstDayWeatherStatus.setText(first_WeatherStatus);
	}
	// 更新三天天气界面
	public void initThreeDayLayout(){
		// Expects view from getWeatherThreeDayTopView and the first three days' fields already
		// copied.
		TextView threeday_firstdate = (TextView) view
				.findViewById(R.id.threeday_firstdate);
		TextView threeday_firstweekday = (TextView) view
				.findViewById(R.id.threeday_firstweekday);

		TextView threeday_firstdayweatherstatus = (TextView) view
				.findViewById(R.id.threeday_firstdayweatherstatus);
		TextView threeday_firstdaytemperature = (TextView) view
				.findViewById(R.id.threeday_firstdaytemperature);
		TextView threeday_firstdayHighTemperature = (TextView) view
				.findViewById(R.id.threeday_firstdayHighTemperature);
		TextView threeday_firstdayLowTemperature = (TextView) view
				.findViewById(R.id.threeday_firstdayLowTemperature);

		TextView threeday_seconddate = (TextView) view
				.findViewById(R.id.threeday_seconddate);
		TextView threeday_secondweekday = (TextView) view
				.findViewById(R.id.threeday_secondweekday);
		TextView threeday_secondweatherstatus = (TextView) view
				.findViewById(R.id.threeday_secondweatherstatus);
		TextView threeday_secondtemperature = (TextView) view
				.findViewById(R.id.threeday_secondtemperature);
		TextView threeday_secondHighTemperature = (TextView) view
				.findViewById(R.id.threeday_secondHighTemperature);
		TextView threeday_secondLowTemperature = (TextView) view
				.findViewById(R.id.threeday_secondLowTemperature);

		TextView threeday_thirddate = (TextView) view
				.findViewById(R.id.threeday_thirddate);
		TextView threeday_thirdweekday = (TextView) view
				.findViewById(R.id.threeday_thirdweekday);
		TextView threeday_thirdweatherstatus = (TextView) view
				.findViewById(R.id.threeday_thirdweatherstatus);
		TextView threeday_thirdTemperature = (TextView) view
				.findViewById(R.id.threeday_thirdTemperature);
		TextView threeday_thirdHighTemperature = (TextView) view
				.findViewById(R.id.threeday_thirdHighTemperature);
		TextView threeday_thirdLowTemperature = (TextView) view
				.findViewById(R.id.threeday_thirdLowTemperature);

		threeday_firstdate.setText(date);
		threeday_firstweekday.setText(weekday);
		threeday_firstdayweatherstatus.setText(first_WeatherStatus);
		threeday_firstdaytemperature.setText(currentTemperature + "\ufffd\ufffd\ufffd");
		threeday_firstdayHighTemperature.setText(highTemperature + "\ufffd\ufffd\ufffd");
		threeday_firstdayLowTemperature.setText(lowTemperature + "\ufffd\ufffd\ufffd");

		threeday_seconddate.setText(second_date);
		threeday_secondweekday.setText(second_weekday);
		threeday_secondweatherstatus.setText(second_WeatherStatus);
		// Days two and three show the mean of high and low. When either value is empty this block
		// is skipped, so the mean, high and low views keep their earlier text.
		if (!second_highTemperature.equals("")
				&& !second_lowTemperature.equals("")) {
			float secondtemperature = (Float
					.parseFloat(second_highTemperature) + Float
					.parseFloat(second_lowTemperature)) / 2;
			// The mean keeps one digit after the point by cutting the float's text there. High 25
			// and low 18 give 21.5f; its text is cut at the index of the point plus 2, giving
			// 21.5. High 30 and low 20 give 25.0. The cut also removes the appended newline.
			String secondtemperature1 = secondtemperature + "\n";
			threeday_secondtemperature
					.setText(secondtemperature1.substring(0,
							secondtemperature1.indexOf(".") + 2)
							+ "\ufffd\ufffd\ufffd");
			threeday_secondHighTemperature.setText(second_highTemperature + "\ufffd\ufffd\ufffd");
			threeday_secondLowTemperature.setText(second_lowTemperature + "\ufffd\ufffd\ufffd");
		}

		threeday_thirddate.setText(third_date);
		threeday_thirdweekday.setText(third_weekday);
		threeday_thirdweatherstatus.setText(third_WeatherStatus);
		// Uses the same averaging and empty check as day two.
		if (!third_highTemperature.equals("")
				&& !third_lowTemperature.equals("")) {
			float thirdtemperature = (Float.parseFloat(third_highTemperature) + Float
					.parseFloat(third_lowTemperature)) / 2;
			String thirdtemperature1 = thirdtemperature + "\n";
			threeday_thirdTemperature
					.setText(thirdtemperature1.substring(0,
							thirdtemperature1.indexOf(".") + 2)
							+ "\ufffd\ufffd\ufffd");
			threeday_thirdHighTemperature.setText(third_highTemperature + "\ufffd\ufffd\ufffd");
			threeday_thirdLowTemperature.setText(third_lowTemperature + "\ufffd\ufffd\ufffd");
		}
	}
	// 更新五天天气界面
	public void initFiveDayLayout() {
		// 1天
		TextView fiveday_firstdaydate = (TextView) view
				.findViewById(R.id.fiveday_firstdaydate);
		TextView fiveday_firstdayday = (TextView) view
				.findViewById(R.id.fiveday_firstdayday);
		TextView fiveday_firstdayweather = (TextView) view
				.findViewById(R.id.fiveday_firstdayweather);
		TextView fiveday_firstdayhightemperature = (TextView) view
				.findViewById(R.id.fiveday_firstdayhightemperature);
		TextView fiveday_firstdaylowtemperature = (TextView) view
				.findViewById(R.id.fiveday_firstdaylowtemperature);
		// 2天
		TextView fiveday_seconddaydate = (TextView) view
				.findViewById(R.id.fiveday_seconddaydate);
		TextView fiveday_seconddayday = (TextView) view
				.findViewById(R.id.fiveday_seconddayday);
		TextView fiveday_seconddayweather = (TextView) view
				.findViewById(R.id.fiveday_seconddayweather);
		TextView fiveday_seconddayhightemperature = (TextView) view
				.findViewById(R.id.fiveday_seconddayhightemperature);
		TextView fiveday_seconddaylowtemperature = (TextView) view
				.findViewById(R.id.fiveday_seconddaylowtemperature);
		// 3天
		TextView fiveday_thirddaydate = (TextView) view
				.findViewById(R.id.fiveday_thirddaydate);
		TextView fiveday_thirddayday = (TextView) view
				.findViewById(R.id.fiveday_thirddayday);
		TextView fiveday_thirddayweather = (TextView) view
				.findViewById(R.id.fiveday_thirddayweather);
		TextView fiveday_thirddayhightemperature = (TextView) view
				.findViewById(R.id.fiveday_thirddayhightemperature);
		TextView fiveday_thirddaylowtemperature = (TextView) view
				.findViewById(R.id.fiveday_thirddaylowtemperature);
		// 4天
		TextView fiveday_fourthdaydate = (TextView) view
				.findViewById(R.id.fiveday_fourthdaydate);
		TextView fiveday_fourthdayday = (TextView) view
				.findViewById(R.id.fiveday_fourthdayday);
		TextView fiveday_fourthdayweather = (TextView) view
				.findViewById(R.id.fiveday_fourthdayweather);
		TextView fiveday_fourthdayhightemperature = (TextView) view
				.findViewById(R.id.fiveday_fourthdayhightemperature);
		TextView fiveday_fourthdaylowtemperature = (TextView) view
				.findViewById(R.id.fiveday_fourthdaylowtemperature);
		// 5天
		TextView fiveday_fifthdaydate = (TextView) view
				.findViewById(R.id.fiveday_fifthdaydate);
		TextView fiveday_fifthdayday = (TextView) view
				.findViewById(R.id.fiveday_fifthdayday);
		TextView fiveday_fifthdayweather = (TextView) view
				.findViewById(R.id.fiveday_fifthdayweather);
		TextView fiveday_fifthdayhightemperature = (TextView) view
				.findViewById(R.id.fiveday_fifthdayhightemperature);
		TextView fiveday_fifthdaylowtemperature = (TextView) view
				.findViewById(R.id.fiveday_fifthdaylowtemperature);

		// Expects view from getWeatherFiveDayTopView. There is no mean and no empty check, so an
		// empty high or low shows only the suffix.
		fiveday_firstdaydate.setText(date);
		fiveday_firstdayday.setText(weekday);
		fiveday_firstdayweather.setText(first_WeatherStatus);
		fiveday_firstdayhightemperature.setText(highTemperature + "\ufffd\ufffd\ufffd");
		fiveday_firstdaylowtemperature.setText(lowTemperature + "\ufffd\ufffd\ufffd");
		fiveday_seconddaydate.setText(second_date);
		fiveday_seconddayday.setText(second_weekday);
		fiveday_seconddayweather.setText(second_WeatherStatus);
		fiveday_seconddayhightemperature.setText(second_highTemperature + "\ufffd\ufffd\ufffd");
		fiveday_seconddaylowtemperature.setText(second_lowTemperature + "\ufffd\ufffd\ufffd");
		fiveday_thirddaydate.setText(third_date);
		fiveday_thirddayday.setText(third_weekday);
		fiveday_thirddayweather.setText(third_WeatherStatus);
		fiveday_thirddayhightemperature.setText(third_highTemperature + "\ufffd\ufffd\ufffd");
		fiveday_thirddaylowtemperature.setText(third_lowTemperature + "\ufffd\ufffd\ufffd");
		fiveday_fourthdaydate.setText(fourth_date);
		fiveday_fourthdayday.setText(fourth_weekday);
		fiveday_fourthdayweather.setText(fourth_WeatherStatus);
		fiveday_fourthdayhightemperature.setText(fourth_highTemperature + "\ufffd\ufffd\ufffd");
		fiveday_fourthdaylowtemperature.setText(fourth_lowTemperature + "\ufffd\ufffd\ufffd");
		fiveday_fifthdaydate.setText(fifth_date);
		fiveday_fifthdayday.setText(fifth_weekday);
		fiveday_fifthdayweather.setText(fifth_WeatherStatus);
		fiveday_fifthdayhightemperature.setText(fifth_highTemperature + "\ufffd\ufffd\ufffd");
		fiveday_fifthdaylowtemperature.setText(fifth_lowTemperature + "\ufffd\ufffd\ufffd");

	}


	/**
	 * Copies day one from the service's static head_entity_vo into fields, which the init methods
	 * read afterwards. The wind direction arrives as an integer text and is turned into a label
	 * here.
	 */
	public void getFirstDayWeatherData() {
		weatherDateInfo = EditWeatherPraseService.head_entity_vo.getCurrentTime();
		System.out.println("#########weatherDateInfo:"+weatherDateInfo);
		updateTime=  "11";
		weekday = EditWeatherPraseService.head_entity_vo.getFirstDay();
		date = EditWeatherPraseService.head_entity_vo.getFirstDate();
		currentTemperature = EditWeatherPraseService.head_entity_vo.getCurrentTemperature();
		windDirection = analyseWindDirection(EditWeatherPraseService.head_entity_vo.getTodayWindDirection());
		windSpeed = EditWeatherPraseService.head_entity_vo.getTodayWindSpeed();
		sunrise = EditWeatherPraseService.head_entity_vo.getTodaySunRise();
		sunset = EditWeatherPraseService.head_entity_vo.getTodaySunSet();
		humidity = EditWeatherPraseService.head_entity_vo.getTodayHumidity();
		highTemperature = EditWeatherPraseService.head_entity_vo.getFirstDayHighest();
		lowTemperature = EditWeatherPraseService.head_entity_vo.getFirstDayLowest();
		first_WeatherStatus = EditWeatherPraseService.head_entity_vo.getFirstDayWeather();
	}

	/**
	 * Maps a direction number to a string resource in bands of 30, each open at the low end and
	 * closed at the high end. For example, 135 falls in 120 to 150 and yields southeaster, and 45
	 * yields northeasterly. Neighbouring bands can share a label: 60 to 120 both give easterly.
	 * Empty text, 0, negatives and values over 360 all give northerly. Text that is not an integer
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	private String analyseWindDirection(String winddirection) {
		if (!winddirection.equals("")) {
			int windDirectionValue = Integer.valueOf(winddirection);
			if (0 < windDirectionValue && windDirectionValue <=30)
				return context.getString(R.string.northerly);
			else if (30 < windDirectionValue && windDirectionValue <= 60)
				return context.getString(R.string.northeasterly);
			else if (60 < windDirectionValue && windDirectionValue <= 90)
				return context.getString(R.string.easterly);
			else if (90 < windDirectionValue && windDirectionValue <= 120)
				return context.getString(R.string.easterly);
			else if (120 < windDirectionValue && windDirectionValue <= 150)
				return context.getString(R.string.southeaster);
			else if (150 < windDirectionValue && windDirectionValue <= 180)
				return context.getString(R.string.souther);
			else if (180 < windDirectionValue && windDirectionValue <= 210)
				return context.getString(R.string.souther);
			else if (210 < windDirectionValue && windDirectionValue <= 240)
				return context.getString(R.string.southwester);
			else if (240 < windDirectionValue && windDirectionValue <= 270)
				return context.getString(R.string.west);
			else if (270 < windDirectionValue && windDirectionValue <= 300)
				return context.getString(R.string.west);
			else if (300 < windDirectionValue && windDirectionValue <= 330)
				return context.getString(R.string.northwester);
			else if (330 < windDirectionValue && windDirectionValue <= 360)
				return context.getString(R.string.northerly);
			else
				return context.getString(R.string.northerly);
		}

		return context.getString(R.string.northerly);
	}
	/**
	 * Days two to five are copied the same way, without conversion, for the three- and five-day
	 * init methods.
	 */
	public void getSecondDayWeatherData() {
		second_weekday = EditWeatherPraseService.head_entity_vo.getSecondDay();
		second_date = EditWeatherPraseService.head_entity_vo.getSecondDate();
		second_lowTemperature = EditWeatherPraseService.head_entity_vo.getSecondDayLowest();
		second_highTemperature = EditWeatherPraseService.head_entity_vo.getSecondDayHighest();
		System.out.println("***********EditWeatherPraseService.head_entity_vo.getSecondDayHighest():"+EditWeatherPraseService.head_entity_vo.getSecondDayHighest());
		second_WeatherStatus = EditWeatherPraseService.head_entity_vo.getSecondDayWeather();
	}
	public void getThirdDayWeatherData() {
		third_weekday = EditWeatherPraseService.head_entity_vo.getThirdDay();
		third_date = EditWeatherPraseService.head_entity_vo.getThirdDate();
		third_lowTemperature = EditWeatherPraseService.head_entity_vo.getThirdDayLowest();
		third_highTemperature = EditWeatherPraseService.head_entity_vo.getThirdDayHighest();
		third_WeatherStatus = EditWeatherPraseService.head_entity_vo.getThirdDayWeather();
	}
	public void getFourthDayWeatherData() {
		fourth_weekday = EditWeatherPraseService.head_entity_vo.getFourthDay();
		fourth_date = EditWeatherPraseService.head_entity_vo.getFourthDate();
		fourth_lowTemperature = EditWeatherPraseService.head_entity_vo.getFourthDayLowest();
		fourth_highTemperature = EditWeatherPraseService.head_entity_vo.getFourthDayHighest();
		fourth_WeatherStatus = EditWeatherPraseService.head_entity_vo.getFourthDayWeather();
	}
	public void getFifthDayWeatherData() {
		fifth_weekday = EditWeatherPraseService.head_entity_vo.getFifthDay();
		fifth_date = EditWeatherPraseService.head_entity_vo.getFifthDate();
		fifth_lowTemperature = EditWeatherPraseService.head_entity_vo.getFifthDayLowest();
		fifth_highTemperature = EditWeatherPraseService.head_entity_vo.getFifthDayHighest();
		fifth_WeatherStatus = EditWeatherPraseService.head_entity_vo.getFifthDayWeather();
	}
	
	/**
	 * 播放视频列表
	 * 
	 * @param list 视频路径列表
	 */
	
	public void playVideoView(final List<String> list) {
		// Starts the first file at once. onPrepared then hands the VideoView's player to the
		// static mMediaPlayer so videoHandler can control it. A one-file list is set to loop on
		// that player rather than being restarted by the completion listener.
		videoView.setVideoURI(Uri.parse(list.get(0)));
		videoView.requestFocus();
		videoView.start();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				mMediaPlayer=mp;
				if(list.size()==1){
					mMediaPlayer.setLooping(true);
				}
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					// With several files, each completion moves i to the next entry and wraps it
					// to 0 after the last, so a three-file list plays 0, 1, 2, 0 and so on. With
					// one file nothing is restarted here, because that branch is skipped.
					i++;
					if (i < list.size()) {
						videoView.setVideoURI(Uri.parse(list
								.get(i)));
						videoView.start();
					} else if(list.size()!=1){
						i = 0 ;
						videoView.setVideoURI(Uri.parse(list
								.get(i)));
						videoView.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Plays list entry i on the SurfaceView's holder, first releasing the player from an earlier
	 * call. prepare runs synchronously, so the video size is known before the surface is resized
	 * and playback starts.
	 */
	public void playVideo(final List<String> list) {
		if (mediaplayer != null) {
			mediaplayer.release();
		}
		mediaplayer = new MediaPlayer();
		mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaplayer.setDisplay(surfaceHolder);

		try {
			mediaplayer.setDataSource(list.get(i));
			mediaplayer.prepare();
			int width = surfaceview.getWidth();
			int height = surfaceview.getHeight();
			
			// Fits the video inside the surface without stretching it. For an 800x600 surface and
			// a 1280x720 video, wr is 0.625 and hr 0.833, so the width stays 800 and the height
			// becomes 800 / 1.778 = 450. For a 1000x400 surface, wr of 0.78 exceeds hr of 0.56, so
			// the height stays 400 and the width becomes 711.
			float boxWidth = width;
			float boxHeight = height;
			float videoWidth = mediaplayer.getVideoWidth();
			float videoHeight = mediaplayer.getVideoHeight();

			float wr = boxWidth / videoWidth;
			float hr = boxHeight / videoHeight;
			float ar = videoWidth / videoHeight;
			if (wr > hr) {
				width = (int) (boxHeight * ar);
			} else {
				height = (int) (boxWidth / ar);
			}

			ScalableLayout.LayoutParams lp = (ScalableLayout.LayoutParams) surfaceview.getLayoutParams();
			lp.height = height;
			lp.width = width;
			surfaceview.setLayoutParams(lp);
			
			mediaplayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Attached even when loading or sizing above failed, because the catch only prints the
		// error.
		mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				try {
					// Later entries reuse this player without resizing the surface. After the last
					// entry, i wraps to 0 and playVideo runs again, which builds a new player and
					// refits the surface for the first entry.
					i++;
					if (i < list.size()) {
						mediaplayer.reset();

						mediaplayer.setDataSource(list.get(i));
						mediaplayer.prepare();
						mediaplayer.start();
					} else {
						i = 0;
						playVideo(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Every surface size change restarts entry i from its beginning, with a new player, through
	 * playVideo.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
			int arg3) {
		Log.i("info", " i == " + i);
		playVideo(video_list);
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
	}
	/**
	 * When the surface goes away, releases the holder's surface and drops the static SurfaceView
	 * reference.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		surfaceHolder.getSurface().release();
		surfaceview = null;
	}
	
	//Web视图
	private class MyWebViewClient extends WebViewClient {
	        /**
	         * Loads the URL into the same WebView and returns true, which keeps navigation inside
	         * this zone instead of passing links to another app.
	         */
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                view.loadUrl(url);
	                return true;
	        }
	         
		}
	        
}
