/*
 * Runs a started Android service that looks up a weather setting for a layout name and refreshes
 * forecast data on a repeating timer. getWeatherData reads the city setting through
 * OutPlayDataHandle, splits it into city and country, and schedules a task that starts a MyThread
 * worker on each tick. The worker calls GetYahooWoeid to resolve a location id through a Yahoo YQL
 * HTTP query, then passes that id to GetYahooWeatherData. That method downloads the forecast feed
 * and saves it to a private file. It then reads the file back with an XmlPullParser into the
 * static head_entity_vo and signals MathchView.mWeatherHandler. A "stop_service" broadcast or
 * onDestroy cancels the timer; the receiver is registered in onStart and unregistered in
 * onDestroy.
 */
package com.garlano.outdoor3.util;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.WeatherStruct;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WeatherPraseService extends Service{

	
	/**
	 * Gates only the Log.d calls in the two static fetch methods; the System.out.println traces
	 * are printed regardless.
	 */
	static boolean DEBUG = true;
	  
	/**
	 * Shared by both static fetch methods: each call assigns a new reader over its HTTP response
	 * body and closes it once the body has been read.
	 */
	static BufferedReader in = null;
	
	static String TAG = "MyWeatherWidgetDemo";
	/**
	 * Set to true on the first timer tick and never reset, so every later tick interrupts the
	 * previous worker before starting a new one.
	 */
	private boolean threadIsRunning;
    /**
     * Names of files in app-private storage; each fetch overwrites its file and then parses the
     * saved copy rather than the in-memory string.
     */
    private static final String WOEID_XML_FILE = "woeid.xml";
    private static final String WEATHER_XML_FILE = "weather.xml";
	/**
	 * Replaced with a fresh instance at the start of every weather parse and filled field by
	 * field, so a reader that looks during parsing sees only the fields set so far.
	 */
	public  static  Weather_head_entity head_entity_vo=null;
    private Thread t;
    
    /**
     * Copied from weather_time and used as the Timer period in milliseconds; Timer.schedule throws
     * IllegalArgumentException when the period is zero or negative.
     */
    private  int updateTime;
    
    private WeatherStruct mWeatherStruct;
    private OutPlayDataHandle outPlayDataHandler;
    
    private static SharedPreferences sharedPreferences = null;
	private static SharedPreferences.Editor mEditor = null;
    /**
     * Holds the configured "city,country" string; cityName and countryName are split from it and
     * read later by MyThread on the worker thread.
     */
    private String weather_city;
    private String cityName;
    private String countryName;
    
    private int count = 0;
    

	
	
	
	/**
	 * Returning null means clients cannot bind; the service only runs through start requests.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    /**
     * At most one task and timer are active: getWeatherData cancels the old timer before creating
     * a new one, and onDestroy and the stop receiver clear both.
     */
    private TimerTask task;
    private Timer timer;
    
	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		// The receiver is registered before the fetch is scheduled so a "stop_service" broadcast
		// can cancel the timer from the first tick on.
		super.onStart(intent, startId);
		IntentFilter filter = new IntentFilter();
		filter.addAction("stop_service");
		//注册广播
		 registerReceiver(receiver, filter);
		 // The lookup key is the static layout name held by MathchView.
		 getWeatherData(MathchView.WeatherLayoutName);
	}

	//提供getWeatherData（）给外部service   
	public void getWeatherData(String layoutName){
		System.out.println("=====================!!!!!!!!!!!!!!!!!!!!!!==========================");
		// A new handle is created on each call; the WeatherStruct built on the next line is
		// discarded at once, because the lookup result replaces it.
		outPlayDataHandler = new OutPlayDataHandle(this);
		mWeatherStruct = new WeatherStruct();
		//直接查外部传进来的layoutName
		mWeatherStruct = outPlayDataHandler.getWeatherStruct(layoutName);
		System.out.println("========layoutName=========="+layoutName);
		// When no struct or city name is found, nothing is scheduled and any timer from an earlier
		// call keeps running.
		if(mWeatherStruct!=null && mWeatherStruct.city_name!=null){
		weather_city=mWeatherStruct.city_name;
		// Splits at the first comma: "Taipei,Taiwan" gives cityName "Taipei". The name must
		// contain a comma, because indexOf returns -1 otherwise and substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		cityName = weather_city.substring(0, weather_city.indexOf(","));
		// Everything after the first comma becomes the country, so "A,B,C" gives countryName
		// "B,C".
		countryName = weather_city.substring(weather_city.indexOf(",") + 1);
		
		updateTime =  mWeatherStruct.weather_time;
		System.out.println("==========updateTime:"+updateTime);

	// Each tick runs the whole lookup-and-parse chain on a new MyThread, so the slow network work
	// stays off the Timer thread.
	task = new TimerTask() {
		@Override
		public void run() {
			if (threadIsRunning) {

				t.interrupt();
				t = null;
				t = new MyThread();
				t.start();
			} else {
				t = new MyThread();
				t.start();
				threadIsRunning = true;
			}
		}
	};
	// Cancelling the earlier timer keeps repeated calls from stacking several schedules that would
	// each fetch on their own period.
	if (timer != null) {
		timer.cancel();
	}
	timer = new Timer();
	// A delay of 0 starts the first fetch at once; later fetches follow every updateTime
	// milliseconds.
	timer.schedule(task, 0, updateTime);
}

	}
	/**
	 * Look up the Yahoo WOEID for a city and country.
	 */
	@SuppressLint("NewApi") 
	public static String GetYahooWoeid(String City, String country, Context context)
	{ 
		// Stays null unless a woeid element's text is parsed. It is also returned as-is when any
		// caught exception ends the method early, so callers treat null as "no location found".
		String MyWOEID = null;
	  
	    StringBuffer sb = new StringBuffer("");
	  
	    try
	    {
	      
	    	 // A new client is created for every lookup; the timeouts set below on its params
	    	 // allow 3 s to connect and 5 s between reads.
	    	 HttpClient client = new DefaultHttpClient();
	         HttpParams params = client.getParams();
	      
	    	/** Get yahoo woeid information
	    	 * URL: http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20geo.places%20where%20text%3D%22taipei%20taiwan%22&format=xml
	    	 */
	    	HttpGet request = new HttpGet();
	    	// Uri.encode percent-encodes each part, so "New York" becomes "New%20York". City and
	    	// country are joined with %20 inside the quoted text of the geo.places query, and the
	    	// response is requested as XML.
	    	String myURL = "http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20geo.places%20where%20text%3D%22"+Uri.encode(City)+"%20"+Uri.encode(country)+"%22&format=xml";
	    	Log.d(TAG,myURL);
	        request.setURI(new URI(myURL));
	    
	        HttpConnectionParams.setConnectionTimeout(params, 3000); 
	        HttpConnectionParams.setSoTimeout(params, 5000); 
	        
	        HttpResponse response = client.execute(request);
	        
	        HttpEntity entity = response.getEntity(); 
	      
			// With no entity, sb stays empty and an empty file is written and parsed.
			if (entity != null)  { 
				
			    in = new BufferedReader(new InputStreamReader(entity.getContent())); 
			    // Each line gets the platform line separator back, because readLine strips the
			    // original line endings.
			    String NL = System.getProperty("line.separator"); 
			    String line;
	
		        while ((line = in.readLine()) != null) { 
		        	sb.append(line + NL);		        		
		        } 
			in.close(); 
			}
			  
			  
			String page = sb.toString(); 
			  
			// The response is stored under a fixed name, so each lookup replaces the previous
			// cached copy.
			String full_path = WOEID_XML_FILE;	
		  
			//Save xml file to data folder
			FileOutputStream fout = context.openFileOutput(full_path, MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fout); 
		  
			osw.write(page); 
			osw.flush(); 
			osw.close();
	
			//Start xml pull parser
	        StringBuffer strBuf = new StringBuffer(); 
	        String strNode = null;
	         
	        FileInputStream fileInputStream = context.openFileInput(full_path);
	        
			XmlPullParser xpParser = XmlPullParserFactory.newInstance().newPullParser(); 
			// The saved file is parsed as UTF-8 regardless of the charset the server declared.
			xpParser.setInput(fileInputStream,"utf-8"); 
	            

			// Holds strNode from the previous event: a tag name after START_TAG or END_TAG, the
			// text after TEXT. "NA" is only a starting value that matches no tag.
			String previous_Node = "NA";
	     
	      //Use pull parser
	        int event = xpParser.next();
	        while (event != XmlPullParser.END_DOCUMENT)  { 
	        	
	        	if (event == XmlPullParser.START_DOCUMENT)  { 
	        		strBuf.append("--- XML START_DOCUMENT ---"); 
	        	} 
	        	else if (event == XmlPullParser.START_TAG)  { 
	        		strNode = xpParser.getName(); 
	        		strBuf.append("\nSTART_TAG: " + strNode ); 
	        	} 
		  
	        	else if (event == XmlPullParser.TEXT)  { 
	        		// Matches a text event that directly follows a woeid tag. If the response
	        		// holds several woeid elements, each one overwrites MyWOEID, so the last one
	        		// wins.
	        		if ("woeid".equals(previous_Node))
	        		{
	        			strNode = xpParser.getText(); 
	        			strBuf.append("\nTEXT: " + strNode ); 
	        			MyWOEID = strNode;
	        			Log.d(TAG, "woiid="+MyWOEID);
	        		}else
	        		{
	        			strNode = xpParser.getText(); 
	        			strBuf.append("\nTEXT: " + strNode );    	
	        		}

	        	} 	  
	        	else if (event == XmlPullParser.END_TAG)  { 
	        		strNode = xpParser.getName(); 
	        		strBuf.append("\nEND_TAG: " + strNode );     		
	        	} 	
	        	// After START_DOCUMENT strNode is not changed, so the previous value carries over.
	        	previous_Node = strNode;
	        	
	        	if (xpParser.getDepth() > 0) {
	        		event = xpParser.next();
	        	}
	        }  
	        fileInputStream.close();
	        
		      // The trace in strBuf lists every start tag, text and end tag in order, which shows
		      // where the woeid was read.
		      if (DEBUG) { 
		      Log.d(TAG, "strBuf="+strBuf); 
		      } 
	    }
	    catch(URISyntaxException e) 
	    { 
	    // Every failure is printed and swallowed; the method then returns whatever MyWOEID held,
	    // usually null.
	    e.printStackTrace(); 
	    } 
	    catch(XmlPullParserException e) 
	    { 
	    e.printStackTrace(); 
	    } 
	    catch(ClientProtocolException e) 
	    { 
	    e.printStackTrace(); 
	    } 
	    catch(IOException e) 
	    { 
	    e.printStackTrace(); 
	    } 
	       
	    // The id is returned as text and appended unchanged to the forecast URL by
	    // GetYahooWeatherData.
	    return MyWOEID;
	} 
	
	
	/** 
	* Parse Weather information by using Yahoo Weather API Service
	*/ 
	@SuppressLint("NewApi") 
	public static void GetYahooWeatherData(String WOEID, Context context)
	{ 
	    	    
	    // Downloads the forecast feed for WOEID, saves it to weather.xml, then walks the saved
	    // copy and fills head_entity_vo from yweather elements. Unlike the woeid lookup, this
	    // client gets no timeouts set, so it uses its defaults.
	    StringBuffer sb = new StringBuffer(""); 
	    try
	    { 
	      
	    HttpClient client = new DefaultHttpClient(); 
	      
	    HttpGet request = new HttpGet(); 
	    // The id is appended without encoding; it is expected to be the value GetYahooWoeid
	    // returned.
	    String myURL = "http://weather.yahooapis.com/forecastrss?w="+WOEID; 
	    if (DEBUG) { 
	    Log.d(TAG, myURL); 
	    } 
	    request.setURI(new URI(myURL)); 
	    HttpResponse response = client.execute(request); 
	    in = new BufferedReader(new InputStreamReader (response.getEntity().getContent())); 
	    String NL = System.getProperty("line.separator"); 
	    String line; 
	    while((line = in.readLine()) != null)  { 
	    	sb.append(line + NL); 
	    } 
	    in.close(); 
	      
	      
	    // The page is logged whole when DEBUG is on, which can be long.
	    String page = sb.toString(); 
	      
	    if (DEBUG) { 
	    Log.d(TAG, "page=" + page); 
	    } 
	      
	    String full_path = WEATHER_XML_FILE;
	    if (DEBUG) { 
	    Log.d(TAG, "Save woeid xml file full_path:" + full_path); 
	    } 
	      
		//Save xml file to data folder
	    FileOutputStream fout = context.openFileOutput(full_path, MODE_PRIVATE); 
	    OutputStreamWriter osw = new OutputStreamWriter(fout);
	    	  
	    osw.write(page); 
	    osw.flush(); 
	    osw.close();
   
	      
	    //Start xml pull parser
	    StringBuffer strBuf = new StringBuffer(); 
	    String strNode = null; 

	    FileInputStream fileInputStream = context.openFileInput(full_path);
	          
	    XmlPullParser xpParser = XmlPullParserFactory.newInstance().newPullParser(); 
	    xpParser.setInput(fileInputStream,"utf-8"); 
	    //Use pull parser 
	    int event = xpParser.next(); 
	    // Counts yweather:forecast elements in document order. Indexes 0 to 4 fill the first to
	    // fifth day fields; a sixth or later element matches no branch and only triggers the
	    // handler message.
	    int forcast_index = 0;
	    
	    //--- Weather information
	    head_entity_vo = new Weather_head_entity();
	    
		      
	    while (event != XmlPullParser.END_DOCUMENT)  { 
	    if (event == XmlPullParser.START_DOCUMENT)  { 
	    	strBuf.append("--- XML START_DOCUMENT ---"); 
	    } 
	    else if (event == XmlPullParser.START_TAG)  { 
	    	strNode = xpParser.getName(); 
	    	strBuf.append("\nSTART_TAG: " + strNode);
	    	
	    	
	    	
	    	
	    	//Yahoo weather information
    		//<yweather:condition text="Cloudy" code="26" temp="46" date="Sun, 13 Aug 2012 1:21 pm PDT" />
    		if ("yweather:condition".equals(strNode))
    		{
    			// The current condition supplies the weather text, temperature and date for the
    			// current fields.
    			String text = xpParser.getAttributeValue(null, "text"); 
    			head_entity_vo.setCurrentWeather(text);
    			 
    			if (DEBUG) { 
    				Log.d(TAG, "text=" + text ); 
    			} 
    			
    			String temp = xpParser.getAttributeValue(null, "temp");
    			Float T_data = null;
    			if(temp!=null){
    				T_data = Float.valueOf(temp);
    			}
    			// Converts Fahrenheit to Celsius: temp "46" gives (46 - 32) / 1.8 = 7.777…, a
    			// float printed as "7.7777775".
    			Float C_data = (float) ((T_data -32.0)/1.8);
    			// Keeps the digits up to one place after the point, truncating rather than
    			// rounding: "7.7777775" becomes "7.7", and -40 gives "-40.0".
    			String actual_data = String.valueOf(C_data).substring(0, String.valueOf(C_data).indexOf(".")+2);
    			head_entity_vo.setCurrentTemperature(actual_data);
    			if (DEBUG) { 
    				Log.d(TAG, "temp=" + temp ); 
    			}
    			
    			String date = xpParser.getAttributeValue(null, "date");
    			head_entity_vo.setCurrentTime(date);
    			if (DEBUG) { 
    				Log.d(TAG, "date=" + date ); 
    			}
    		}else if ("yweather:forecast".equals(strNode))
    		{
    			 	
    			// The first forecast element fills the first-day fields; low and high go through
    			// the same Fahrenheit-to-Celsius conversion and one-decimal truncation as the
    			// current temperature.
    			if(forcast_index==0)
    			{	
    				String day = xpParser.getAttributeValue(null, "day");
    				head_entity_vo.setFirstDay(day);
    				if (DEBUG) { 
    					Log.d(TAG, "day=" + day ); 
    				}
    				
    				String low = xpParser.getAttributeValue(null, "low");
    				Float T_data = null;
        			if(low!=null){
        				T_data = Float.valueOf(low);
        			}
        			// For low "50": (50 - 32) / 1.8 = 10.0, and the string "10.0" keeps "10.0".
        			Float C_data = (float) ((T_data -32.0)/1.8);
        			String actual_data = String.valueOf(C_data).substring(0, String.valueOf(C_data).indexOf(".")+2);
        			head_entity_vo.setFirstDayLowest(actual_data);
    				if (DEBUG) { 
    					Log.d(TAG, "low=" + low ); 
    				}
    				
    				String high = xpParser.getAttributeValue(null, "high");
    				Float T_data1 = null;
        			if(high!=null){
        				T_data1 = Float.valueOf(high);
        			}
        			Float C_data1 = (float) ((T_data1 -32.0)/1.8);
        			String actual_data1 = String.valueOf(C_data1).substring(0, String.valueOf(C_data1).indexOf(".")+2);
        			head_entity_vo.setFirstDayHighest(actual_data1);
    				if (DEBUG) { 
    					Log.d(TAG, "high=" + high ); 
    				}
    				
    				String firstDayWeather = xpParser.getAttributeValue(null, "text");
    				head_entity_vo.setFirstDayWeather(firstDayWeather);
    				if (DEBUG) { 
    					Log.d(TAG, "firstDayWeather=" + firstDayWeather ); 
    				}
    				
    				
    				
    				String date = xpParser.getAttributeValue(null, "date");
    				if (DEBUG) { 
    					Log.d(TAG, "date=" + date ); 
    				}
    				head_entity_vo.setFirstDate(date);
    					 
    				// Advancing the index routes the next forecast element to the second-day
    				// branch.
    				forcast_index++;
    				
    				
    			}else if(forcast_index==1)
    			{
    				// The second forecast element fills the second-day fields in the same way.
    				String day = xpParser.getAttributeValue(null, "day");
    				head_entity_vo.setSecondDay(day);
    				if (DEBUG) { 
    					Log.d(TAG, "day2=" + day ); 
    				}
    				
    				String low = xpParser.getAttributeValue(null, "low");
    				Float T_data1 = null;
        			if(low!=null){
        				T_data1 = Float.valueOf(low);
        			}
        			Float C_data1 = (float) ((T_data1 -32.0)/1.8);
        			String actual_data1 = String.valueOf(C_data1).substring(0, String.valueOf(C_data1).indexOf(".")+2);
        			head_entity_vo.setSecondDayLowest(actual_data1);
    				if (DEBUG) { 
    					Log.d(TAG, "low2=" + low ); 
    				}
    				
    				String high = xpParser.getAttributeValue(null, "high");
    				Float T_data = null;
        			if(high!=null){
        				T_data = Float.valueOf(high);
        			}
        			Float C_data = (float) ((T_data -32.0)/1.8);
        			String actual_data = String.valueOf(C_data).substring(0, String.valueOf(C_data).indexOf(".")+2);
        			head_entity_vo.setSecondDayHighest(actual_data);
        			System.out.println("##########3actual_data:"+actual_data);
    				if (DEBUG) { 
    					Log.d(TAG, "high2=" + high ); 
    				}
    				
    				String secondDayWeather = xpParser.getAttributeValue(null, "text");
    				head_entity_vo.setSecondDayWeather(secondDayWeather);
    				if (DEBUG) { 
    					Log.d(TAG, "SecondDayWeather=" + secondDayWeather ); 
    				}
    				
    				String date = xpParser.getAttributeValue(null, "date");
    				if (DEBUG) { 
    					Log.d(TAG, "date2=" + date ); 
    				}
    				head_entity_vo.setSecondDate(date);
    				// These log lines only record message text; the one real notification is the
    				// sendEmptyMessage after the index branches.
    				Log.d(TAG,"WeatherDetail.handler.sendEmptyMessage(1)");
    				Log.d(TAG,"WeatherProvider.widget_handler.sendEmptyMessage(2)");
		
 
    				
    				
    				forcast_index++;
    			}else if(forcast_index==2)
    			{
    				// The third forecast element fills the third-day fields.
    				String day = xpParser.getAttributeValue(null, "day");
    				head_entity_vo.setThirdDay(day);
    				if (DEBUG) { 
    					Log.d(TAG, "day3=" + day ); 
    				}
    				
    				String low = xpParser.getAttributeValue(null, "low");
    				Float T_data1 = null;
        			if(low!=null){
        				T_data1 = Float.valueOf(low);
        			}
        			Float C_data1 = (float) ((T_data1 -32.0)/1.8);
        			String actual_data1 = String.valueOf(C_data1).substring(0, String.valueOf(C_data1).indexOf(".")+2);
        			head_entity_vo.setThirdDayLowest(actual_data1);
    				if (DEBUG) { 
    					Log.d(TAG, "low3=" + low ); 
    				}
    				
    				String high = xpParser.getAttributeValue(null, "high");
    				Float T_data = null;
        			if(high!=null){
        				T_data = Float.valueOf(high);
        			}
        			Float C_data = (float) ((T_data -32.0)/1.8);
        			String actual_data = String.valueOf(C_data).substring(0, String.valueOf(C_data).indexOf(".")+2);
        			head_entity_vo.setThirdDayHighest(actual_data);
    				if (DEBUG) { 
    					Log.d(TAG, "high3=" + high ); 
    				}
    				
    				String thirdDayWeather = xpParser.getAttributeValue(null, "text");
    				head_entity_vo.setThirdDayWeather(thirdDayWeather);
    				if (DEBUG) { 
    					Log.d(TAG, "thirdDayWeather=" + thirdDayWeather ); 
    				}
    				
    				String date = xpParser.getAttributeValue(null, "date");
    				if (DEBUG) { 
    					Log.d(TAG, "date3=" + date ); 
    				}
    				head_entity_vo.setThirdDate(date);
    				Log.d(TAG,"WeatherDetail.handler.sendEmptyMessage(1)");

    				Log.d(TAG,"WeatherProvider.widget_handler.sendEmptyMessage(2)");
		

    				
    				forcast_index++;
    			}else if(forcast_index==3)
    			{
    				// The fourth forecast element fills the fourth-day fields.
    				String day = xpParser.getAttributeValue(null, "day");
    				head_entity_vo.setFourthDay(day);
    				if (DEBUG) { 
    					Log.d(TAG, "day4=" + day ); 
    				}
    				
    				String low = xpParser.getAttributeValue(null, "low");
    				Float T_data1 = null;
        			if(low!=null){
        				T_data1 = Float.valueOf(low);
        			}
        			Float C_data1 = (float) ((T_data1 -32.0)/1.8);
        			String actual_data1 = String.valueOf(C_data1).substring(0, String.valueOf(C_data1).indexOf(".")+2);
        			head_entity_vo.setFourthDayLowest(actual_data1);
    				if (DEBUG) { 
    					Log.d(TAG, "low4=" + low ); 
    				}
    				
    				String high = xpParser.getAttributeValue(null, "high");
    				Float T_data = null;
        			if(high!=null){
        				T_data = Float.valueOf(high);
        			}
        			Float C_data = (float) ((T_data -32.0)/1.8);
        			String actual_data = String.valueOf(C_data).substring(0, String.valueOf(C_data).indexOf(".")+2);
        			head_entity_vo.setFourthDayHighest(actual_data);
    				if (DEBUG) { 
    					Log.d(TAG, "high4=" + high ); 
    				}
    				
    				String fourthDayWeather = xpParser.getAttributeValue(null, "text");
    				head_entity_vo.setFourthDayWeather(fourthDayWeather);
    				if (DEBUG) { 
    					Log.d(TAG, "fourthDayWeather=" + fourthDayWeather ); 
    				}
    				
    				
    				String date = xpParser.getAttributeValue(null, "date");
    				if (DEBUG) { 
    					Log.d(TAG, "date4=" + date ); 
    				}
    				head_entity_vo.setFourthDate(date);
    				Log.d(TAG,"WeatherDetail.handler.sendEmptyMessage(1)");

    				Log.d(TAG,"WeatherProvider.widget_handler.sendEmptyMessage(2)");
		

    				
    				forcast_index++;
    			}else if(forcast_index==4)
    			{
    				// The fifth forecast element fills the fifth-day fields; after this the index
    				// reaches 5 and later forecast elements set nothing.
    				String day = xpParser.getAttributeValue(null, "day");
    				head_entity_vo.setFifthDay(day);
    				if (DEBUG) { 
    					Log.d(TAG, "day5=" + day ); 
    				}
    				
    				String low = xpParser.getAttributeValue(null, "low");
    				Float T_data1 = null;
        			if(low!=null){
        				T_data1 = Float.valueOf(low);
        			}
        			Float C_data1 = (float) ((T_data1 -32.0)/1.8);
        			String actual_data1 = String.valueOf(C_data1).substring(0, String.valueOf(C_data1).indexOf(".")+2);
        			head_entity_vo.setFifthDayLowest(actual_data1);
    				if (DEBUG) { 
    					Log.d(TAG, "low5=" + low ); 
    				}
    				
    				String high = xpParser.getAttributeValue(null, "high");
    				Float T_data = null;
        			if(high!=null){
        				T_data = Float.valueOf(high);
        			}
        			Float C_data = (float) ((T_data -32.0)/1.8);
        			String actual_data = String.valueOf(C_data).substring(0, String.valueOf(C_data).indexOf(".")+2);
        			head_entity_vo.setFifthDayHighest(actual_data);
    				if (DEBUG) { 
    					Log.d(TAG, "high5=" + high ); 
    				}
    				
    				String fifthDayWeather = xpParser.getAttributeValue(null, "text");
    				head_entity_vo.setFifthDayWeather(fifthDayWeather);
    				if (DEBUG) { 
    					Log.d(TAG, "fifthDayWeather=" + fifthDayWeather ); 
    				}
    				
    				String date = xpParser.getAttributeValue(null, "date");
    				if (DEBUG) { 
    					Log.d(TAG, "date5=" + date ); 
    				}
    				head_entity_vo.setFifthDate(date);

    				Log.d(TAG,"WeatherDetail.handler.sendEmptyMessage(1)");

    				Log.d(TAG,"WeatherProvider.widget_handler.sendEmptyMessage(2)");


    				
    				forcast_index++;
    			}
    			// Sent after every forecast element, including the first, so earlier messages
    			// arrive before all days are filled. It runs on this worker thread; the handler
    			// processes it on whatever thread its looper belongs to.
    			MathchView.mWeatherHandler.sendEmptyMessage(1);
    		}else if ("yweather:location".equals(strNode))
    		{
    			// Only the city attribute of the location element is stored.
    			String city = xpParser.getAttributeValue(null, "city");
    			System.out.println("city:>>>>>>>>>>>>>>>>>>>>>>>"+city);
    			head_entity_vo.setCurrentCity(city);
    			
    		}else if ("yweather:wind".equals(strNode))
    		{
    			//<yweather:wind chill="55" direction="50" speed="7.17" />
    			String chill = xpParser.getAttributeValue(null, "chill");
    			System.out.println("chill:>>>>>>>>>>>>>>>>>>>>>>>"+chill);
    			if (DEBUG) { 
        			Log.d(TAG, "chill=" + chill ); 
        		}
    			
    			String direction = xpParser.getAttributeValue(null, "direction");
    			System.out.println("direction:>>>>>>>>>>>>>>>>>>>>>>>"+direction);
    			// The direction is stored exactly as the feed gives it. The chill read above is
    			// only printed and logged.
    			head_entity_vo.setTodayWindDirection(direction);
    			if (DEBUG) { 
        			Log.d(TAG, "direction=" + direction ); 
        		}
    			
    			String speed = xpParser.getAttributeValue(null, "speed");
    			// The unit suffix is added to the raw value: "7.17" becomes "7.17mph". A missing
    			// attribute becomes "nullmph", because string concatenation turns null into
    			// "null".
    			speed=speed+"mph";
    			System.out.println("speed:>>>>>>>>>>>>>>>>>>>>>>>"+speed);
    			head_entity_vo.setTodayWindSpeed(speed);
    			if (DEBUG) { 
        			Log.d(TAG, "speed=" + speed ); 
        		}
    			
    		}else if ("yweather:atmosphere".equals(strNode))
    		{
    			//<yweather:atmosphere humidity="70" visibility="16.09" pressure="29.79" rising="0" />
    			String humidity = xpParser.getAttributeValue(null, "humidity");
    			// "70" becomes "70%"; as with speed, a missing attribute yields "null%".
    			humidity=humidity+"%";
    			System.out.println("humidity:>>>>>>>>>>>>>>>>>>>>>>>"+humidity);
    			head_entity_vo.setTodayHumidity(humidity);

    			if (DEBUG) { 
        			Log.d(TAG, "humidity=" + humidity ); 
        		}
    			
    			String visibility = xpParser.getAttributeValue(null, "visibility");
    			System.out.println("visibility:>>>>>>>>>>>>>>>>>>>>>>>"+visibility);
    			// Visibility is stored without a unit; the pressure read below is only printed and
    			// logged.
    			head_entity_vo.setCurrentVisible(visibility);
    			if (DEBUG) { 
        			Log.d(TAG, "visibility=" + visibility ); 
        		}
    			
    			String pressure = xpParser.getAttributeValue(null, "pressure");
    			System.out.println("pressure:>>>>>>>>>>>>>>>>>>>>>>>"+pressure);
    			if (DEBUG) { 
        			Log.d(TAG, "pressure=" + pressure ); 
        		}
    			
    		}else if ("yweather:astronomy".equals(strNode))
    		{
    			//<yweather:astronomy sunrise="6:46 am" sunset="7:45 pm" />
    			String sunrise = xpParser.getAttributeValue(null, "sunrise");
    			System.out.println("pressure:>>>>>>>>>>>>>>>>>>>>>>>"+sunrise);
    			// Sunrise and sunset are stored as the feed's text, such as "6:46 am".
    			head_entity_vo.setTodaySunRise(sunrise);
    			if (DEBUG) { 
        			Log.d(TAG, "sunrise=" + sunrise ); 
        		}
    			
    			String sunset = xpParser.getAttributeValue(null, "sunset");
    			System.out.println("sunset:>>>>>>>>>>>>>>>>>>>>>>>"+sunset);
    			head_entity_vo.setTodaySunSet(sunset);
    			if (DEBUG) { 
        			Log.d(TAG, "sunset=" + sunset ); 
        		}
    		}
    		
	    	
	    }  
	    else if (event == XmlPullParser.TEXT)  { 
	    // Text and end-tag events only add to the debug trace; all stored values come from
	    // start-tag attributes.
	    strNode = xpParser.getText(); 
	    strBuf.append("\nTEXT: " + strNode); 
	    } 
	    else if (event == XmlPullParser.END_TAG)  { 
	    strNode = xpParser.getName(); 
	    strBuf.append("\nEND_TAG: " + strNode ); 
	    } 
	      
	    // The parser advances only while the depth is above zero; the closing root tag still has
	    // depth one, so the following next() reaches END_DOCUMENT.
	    if (xpParser.getDepth() > 0) { 
	        event = xpParser.next();
	    }
	    } 
	    // The saved file is read only here; the network reader was already closed once the body
	    // had been read.
	    fileInputStream.close();

	    }
	    catch(URISyntaxException e) 
	    { 
	    // Failures are printed and swallowed, leaving head_entity_vo with whatever fields were set
	    // before the error.
	    e.printStackTrace(); 
	    } 
	    catch(XmlPullParserException e) 
	    { 
	    e.printStackTrace(); 
	    } 
	    catch(ClientProtocolException e) 
	    { 
	    e.printStackTrace(); 
	    } 
	    catch(IOException e) 
	    { 
	    e.printStackTrace(); 
	    } 
	      
	} 
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling both task and timer stops further ticks; a worker thread that is already
		// running is not stopped here.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Pairs with the registerReceiver call in onStart.
		unregisterReceiver(receiver);// 注销广播
	}

	//收到 stop_service 广播时取消定时任务并停止服务
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "stop_service" action is acted on; the filter in onStart registers no other
			// action.
			String intentAction = intent.getAction();
			if ("stop_service".equals(intentAction)) {
				if(task != null){
                     // 取消定时任务
				 	task.cancel();
	                task = null;
                }
				if(timer != null)
				{
					timer.cancel();
                    timer = null;
				}
				
				// stopSelf leads to onDestroy, which finds task and timer already null and then
				// unregisters this receiver.
				WeatherPraseService.this.stopSelf();
			}
		}
	};
	
	/**
	 * Each tick's worker resolves the location id from cityName and countryName, then fetches the
	 * forecast only when an id was found, so a failed lookup leaves head_entity_vo from the
	 * previous run unchanged.
	 */
	class MyThread extends Thread {
		public void run() {
			super.run();
			//将传进来的weatherstruct里的city_name拆分出来的cityname,countryname传入
			String Woeid = GetYahooWoeid(cityName, countryName,
					WeatherPraseService.this);
			if(Woeid != null){
			GetYahooWeatherData(Woeid, WeatherPraseService.this);
			}

		}
	}
	
}
