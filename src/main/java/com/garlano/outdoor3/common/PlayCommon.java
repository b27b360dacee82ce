/*
 * Builds JSON descriptions of a stored play layout and fills up to five on-screen zones with that
 * layout's components. Every public method makes a new OutPlayDataHandle for the given layout
 * name, reads its ViewRecordStruct, and uses each has_* count to decide which component lists to
 * load. getJsonOverview, getJsonContent and getJsonSchedule turn those rows into JSON strings, and
 * getAllFilePath lists the media paths. LayoutPlay puts views into the zones, LayoutLink opens the
 * link of a tapped zone, and cancel stops the image controllers that LayoutPlay created. The zone
 * controller fields and occupancy flags are shared between LayoutPlay and cancel on the same
 * instance.
 */
package com.garlano.outdoor3.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;
import android.widget.VideoView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.layout.ScalableLayout;
import com.garlano.outdoor3.outdatabase.HtmlStruct;
import com.garlano.outdoor3.outdatabase.ImageStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.PdfStruct;
import com.garlano.outdoor3.outdatabase.ScheduleStruct;
import com.garlano.outdoor3.outdatabase.TextStruct;
import com.garlano.outdoor3.outdatabase.VideoStruct;
import com.garlano.outdoor3.outdatabase.ViewRecordStruct;
import com.garlano.outdoor3.outdatabase.WeatherStruct;
import com.garlano.outdoor3.util.MathchView;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayCommon {
	private Context mContext;
	/**
	 * Stays null when the context-only constructor is used; it is only handed to each ImageCommon
	 * that LayoutPlay creates.
	 */
	private Activity mActivity = null;
	/**
	 * Both cached values are replaced by every public method call, so they always describe the
	 * layout named in the latest call.
	 */
	private OutPlayDataHandle mOutPlayDataHandle;
	private ViewRecordStruct mViewRecordStruct;
	/**
	 * One text controller per zone, replaced each time LayoutPlay finds a matching text row for
	 * that zone.
	 */
	private TextCommon zone1_textCommon;
	private TextCommon zone2_textCommon;
	private TextCommon zone3_textCommon;
	private TextCommon zone4_textCommon;
	private TextCommon zone5_textCommon;
	/**
	 * Image controllers are kept in fields so that cancel can stop their runnables later.
	 */
	private ImageCommon zone1_imageCommon;
	private ImageCommon zone2_imageCommon;
	private ImageCommon zone3_imageCommon;
	private ImageCommon zone4_imageCommon;
	private ImageCommon zone5_imageCommon;
	
	/**
	 * Set once zone 1, 2 or 3 has been given a component. Later component types skip a flagged
	 * zone, so the first type to claim it keeps it. Nothing in this class clears these flags, so
	 * they carry over to later LayoutPlay calls on the same instance.
	 */
	private boolean zone1_hascomponent=false;
	private boolean zone2_hascomponent=false;
	private boolean zone3_hascomponent=false;
	
	/**
	 * Holds the city of the last weather row LayoutPlay handled.
	 */
	private String weather_city;
	public PlayCommon(Activity mActivity,Context mContext) {
		this.mActivity = mActivity;
		this.mContext = mContext;
	}
	/**
	 * Leaves mActivity null, so image zones built by LayoutPlay receive a null Activity.
	 */
	public PlayCommon(Context mContext){
		this.mContext = mContext;
	}
	/**
	 * Returns the layout name, its view-record id and has_* counts, and a "724project" key. That
	 * key holds the layout name if it appears in the comma-separated "play_all_day" preference,
	 * compared without regard to case, and is empty otherwise. Without a view record, only the two
	 * name keys are written.
	 */
	public String getJsonOverview(String layout_name){
		boolean judge = false;
    	SharedPreferences sp = mContext.getSharedPreferences("play_all_day", Context.MODE_PRIVATE);
    	String yesterday = sp.getString("project_name", "");
    	// An unset preference yields "" and so the array {""}, which matches only an empty layout
    	// name.
    	String[] projects = yesterday.split(",");
    	for(int i = 0;i<projects.length;i++){
    		if(projects[i].equalsIgnoreCase(layout_name)){
    			judge = true;
    			// Setting i to the length ends the loop after the first match.
    			i = projects.length;
    		}
    	}
		mOutPlayDataHandle = new OutPlayDataHandle(mContext);
		mViewRecordStruct = mOutPlayDataHandle.getViewRecordStruct(layout_name);
		JSONObject jsonOverview = new JSONObject();	
		try {
			if(judge){
				jsonOverview.put("724project", layout_name);
			}else{
				jsonOverview.put("724project", "");
			}
			jsonOverview.put("layout_name", layout_name);
			// A missing record is not an error here: the JSON still carries both name keys.
			if(mViewRecordStruct != null){
				jsonOverview.put("layout_id", mViewRecordStruct.layout_id);
				jsonOverview.put("has_textview", mViewRecordStruct.has_textview);
				jsonOverview.put("has_imageview", mViewRecordStruct.has_imageview);
				jsonOverview.put("has_videoview", mViewRecordStruct.has_videoview);
				jsonOverview.put("has_htmlview", mViewRecordStruct.has_htmlview);
				jsonOverview.put("has_weatherview", mViewRecordStruct.has_weatherview);
				jsonOverview.put("has_pdfview", mViewRecordStruct.has_pdfview);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonOverview.toString();
	}
	
	/**
	 * Gives the layout name plus one array per component type whose has_* count is positive:
	 * text_list, image_list, video_list, html_list, weather_list and pdf_list. A JSONException
	 * while filling one row is only printed, so that row is still appended with whatever keys were
	 * set before the failure.
	 */
	public String getJsonContent(String layout_name){
		mOutPlayDataHandle = new OutPlayDataHandle(mContext);
		mViewRecordStruct = mOutPlayDataHandle.getViewRecordStruct(layout_name);
		JSONObject jsonContent = new JSONObject();
		try {
			jsonContent.put("layout_name", layout_name);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// With no view record, the result holds just the layout name.
		if(mViewRecordStruct == null){
			return jsonContent.toString();
		}
		if(mViewRecordStruct.has_textview > 0){
			ArrayList<TextStruct> list = mOutPlayDataHandle.getTextStructList(layout_name);
			JSONArray jsonArray = new JSONArray();
			for(int i = 0;i<list.size();i++){
				JSONObject each_jsonContent = new JSONObject();
				try {
					each_jsonContent.put("zone_id", list.get(i).zone_id);
					each_jsonContent.put("text_note", list.get(i).text_note);
					each_jsonContent.put("text_size", list.get(i).text_size);
					each_jsonContent.put("text_color", list.get(i).text_color);
					each_jsonContent.put("text_background_color", list.get(i).text_background_color);
					each_jsonContent.put("text_switch_type", list.get(i).text_switch_type);
					each_jsonContent.put("text_speed", list.get(i).text_speed);
					each_jsonContent.put("text_link", list.get(i).text_link);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(each_jsonContent);
			}
			try {
				jsonContent.put("text_list", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(mViewRecordStruct.has_imageview > 0){
			ArrayList<ImageStruct> list = mOutPlayDataHandle.getImageStructList(layout_name);
			JSONArray jsonArray = new JSONArray();
			for(int i = 0;i<list.size();i++){
				JSONObject each_jsonContent = new JSONObject();
				try {
					each_jsonContent.put("zone_id", list.get(i).zone_id);
					each_jsonContent.put("image_switch_type", list.get(i).image_switch_type);
					each_jsonContent.put("image_speed", list.get(i).image_speed);
					// Image, video and PDF paths go out as content-hash file names from
					// transfer_name_to_md5, not as stored; text, HTML and weather fields are
					// copied as stored.
					String md5_str = transfer_name_to_md5(list.get(i).image_url);
					each_jsonContent.put("image_url", md5_str);
					each_jsonContent.put("image_link", list.get(i).image_link);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(each_jsonContent);
			}
			try {
				jsonContent.put("image_list", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(mViewRecordStruct.has_videoview > 0){
			ArrayList<VideoStruct> list = mOutPlayDataHandle.getVideoStructList(layout_name);
			JSONArray jsonArray = new JSONArray();
			for(int i = 0;i<list.size();i++){
				JSONObject each_jsonContent = new JSONObject();
				try {
					each_jsonContent.put("zone_id", list.get(i).zone_id);
					each_jsonContent.put("video_url", transfer_name_to_md5(list.get(i).video_url));
					each_jsonContent.put("video_link", list.get(i).video_link);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(each_jsonContent);
			}
			try {
				jsonContent.put("video_list", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(mViewRecordStruct.has_htmlview > 0){
			ArrayList<HtmlStruct> list = mOutPlayDataHandle.getHtmlStructList(layout_name);
			JSONArray jsonArray = new JSONArray();
			for(int i = 0;i<list.size();i++){
				JSONObject each_jsonContent = new JSONObject();
				try {
					each_jsonContent.put("zone_id", list.get(i).zone_id);
					each_jsonContent.put("html_link", list.get(i).html_link);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(each_jsonContent);
			}
			try {
				jsonContent.put("html_list", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(mViewRecordStruct.has_weatherview > 0){
			ArrayList<WeatherStruct> list = mOutPlayDataHandle.getWeatherStructList(layout_name);
			JSONArray jsonArray = new JSONArray();
			for(int i = 0;i<list.size();i++){
				JSONObject each_jsonContent = new JSONObject();
				try {
					each_jsonContent.put("zone_id", list.get(i).zone_id);
					each_jsonContent.put("city_name", list.get(i).city_name);
					each_jsonContent.put("weather_days", list.get(i).weather_days);
					each_jsonContent.put("weather_time", list.get(i).weather_time);
					each_jsonContent.put("weather_link", list.get(i).weather_link);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(each_jsonContent);
			}
			try {
				jsonContent.put("weather_list", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(mViewRecordStruct.has_pdfview > 0){
			ArrayList<PdfStruct> list = mOutPlayDataHandle.getPdfStructList(layout_name);
			JSONArray jsonArray = new JSONArray();
			for(int i = 0;i<list.size();i++){
				JSONObject each_jsonContent = new JSONObject();
				try {
					each_jsonContent.put("zone_id", list.get(i).zone_id);
					each_jsonContent.put("turn_page", list.get(i).turn_page);
					each_jsonContent.put("pdf_url", transfer_name_to_md5(list.get(i).pdf_url));
					each_jsonContent.put("pdf_link", list.get(i).pdf_link);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(each_jsonContent);
			}
			try {
				jsonContent.put("pdf_list", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonContent.toString();
	}
	
	/**
	 * Builds a schedule JSON from the layout's schedule rows. It uses the distinct weekdays in
	 * ascending order plus the start and end time of the first row. Layouts with no schedule rows
	 * fall back to an all-week, all-day entry if they are listed in the "play_all_day" preference.
	 */
	public String getJsonSchedule(String layout_name){
		mOutPlayDataHandle = new OutPlayDataHandle(mContext);
		ArrayList<ScheduleStruct> list = mOutPlayDataHandle.getScheduleStructList(layout_name);
		// A null list is the only case that reaches the all-day fallback; a non-null list goes on
		// to the normal path.
		if(list == null){
			// projects marked to play all day get a full-week schedule
	    	boolean judge = false;
	    	SharedPreferences sp = mContext.getSharedPreferences("play_all_day", Context.MODE_PRIVATE);
	    	String yesterday = sp.getString("project_name", "");
	    	String[] projects = yesterday.split(",");
	    	for(int i = 0;i<projects.length;i++){
	    		if(projects[i].equalsIgnoreCase(layout_name)){
	    			judge = true;
	    			i = projects.length;
	    		}
	    	}
	    	if(judge){
	    		JSONObject jsonSchedule = new JSONObject();
	    		try {
					jsonSchedule.put("layout_name", layout_name);
					// Days 1 to 7 cover the whole week, and 0:0 to 23:59 spans the whole day.
					jsonSchedule.put("schedule_date", "1,2,3,4,5,6,7");
					jsonSchedule.put("start_time", "0:0");
					jsonSchedule.put("end_time", "23:59");
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		return jsonSchedule.toString();
	    	}
			// Returns an empty string, not a JSON object, when the layout has no rows and is not
			// marked all-day.
			return "";
		}
		JSONObject jsonSchedule = new JSONObject();
		try {
			jsonSchedule.put("layout_name", layout_name);
			String	schedule_date = "";
			// For each weekday 1 to 7, at most one matching row is appended, so duplicates
			// collapse and order follows the day number. For example, rows with days 3, 1, 3 give
			// "1,3".
			for(int i = 1;i<=7;i++){
				for(int j = 0;j<list.size();j++){	
					if(list.get(j).schedule_date == i){
						if(schedule_date.equals("")){
							schedule_date = String.valueOf(list.get(j).schedule_date);
						}else{
							schedule_date = schedule_date+","+String.valueOf(list.get(j).schedule_date);
						}
						// Jumping j to the end stops the inner search after the first row for this
						// day.
						j = list.size();
					}			
				}
			}
			jsonSchedule.put("schedule_date", schedule_date);
			// Only the first row's times are used, even when rows differ by day.
			jsonSchedule.put("start_time", list.get(0).start_time);
			jsonSchedule.put("end_time", list.get(0).end_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonSchedule.toString();
	}
	// Maps each "~101#"-separated path to <parent>/<md5 of file>.<ext>
	private String transfer_name_to_md5(String string) {
		String[] str = string.split("~101#");
		String str_md5="";
		for(int i=0;i<str.length;i++){
			File file = new File(str[i]);
			String ext = getFileExt(str[i]);
			String md5 = getFileMD5(file);
			if(md5 == null){
				md5 = "0";
			}
				if(md5.length() < 32){
					for(int j=0;j<(32-md5.length());j++)
					{	
						md5="0"+md5;
					}
				}
			if(i==0){
				// For example, "/sd/a.jpg~101#/sd/b.png" becomes
				// "/sd/<hashA>.jpg~101#/sd/<hashB>.png", with the separators and order kept.
				str_md5 = file.getParent()+"/"+md5+"."+ext;
			}else{
				str_md5 = str_md5 + "~101#"+file.getParent()+"/"+md5+"."+ext;
			}
		}
		return str_md5;
	}
	
	/**
	 * Returns the text after the last dot in the whole string: "/sd/clip.mp4" gives "mp4". With no
	 * dot, lastIndexOf gives -1, so the full string comes back.
	 */
	public static String getFileExt(String fileName) {
        int pos = fileName.lastIndexOf(".");
        return fileName.substring(pos + 1,fileName.length());
    }
	/**
	 * Returns the MD5 of the file's bytes as lowercase hex. It returns "0" for something that is
	 * not a regular file, and null if hashing or reading throws.
	 */
	public static String getFileMD5(File file) {
	      // Covers both missing paths and directories.
	      if (!file.isFile()) {
	          return "0";
	      }
	      MessageDigest digest = null;
	      FileInputStream in = null;
	      byte buffer[] = new byte[1024];
	      int len;
	      try {
	          digest = MessageDigest.getInstance("MD5");
	          in = new FileInputStream(file);
	          // The file is read in 1024-byte chunks, so large media files are never loaded whole.
	          while ((len = in.read(buffer, 0, 1024)) != -1) {
	              digest.update(buffer, 0, len);
	          }
	          in.close();
	      } catch (Exception e) {
	          e.printStackTrace();
	          return null;
	      }
	      // The signum of 1 keeps the digest positive. %032x then zero-fills on the left, so a
	      // digest whose first byte is 0x00 still gives 32 hex digits.
	      BigInteger bigInt = new BigInteger(1, digest.digest());
	      return String.format("%032x", bigInt);
	  }
		
		/**
		 * Collects every existing image and video file path of the layout, split on "~101#",
		 * followed by the PDF URLs. Returns an empty list when the layout has no view record.
		 */
		public List<String> getAllFilePath(String layout_name){
			List<String> list = new ArrayList<String>();
			mOutPlayDataHandle = new OutPlayDataHandle(mContext);
			mViewRecordStruct = mOutPlayDataHandle.getViewRecordStruct(layout_name);
			if(mViewRecordStruct == null){
				return list;
			}
			if(mViewRecordStruct.has_imageview > 0){
				ArrayList<ImageStruct> imagelist = mOutPlayDataHandle.getImageStructList(layout_name);
				for(int j = 0;j<imagelist.size();j++){
					String[] paths = imagelist.get(j).image_url.split("~101#");
					for(int i=0;i<paths.length;i++){
						String path=paths[i];
						File file = new File(path);
						// Paths whose files are missing on disk are dropped, so the list can be
						// shorter than the stored entries.
						if(file.exists()){
							list.add(path);
						}
					}
				}
			}
			if(mViewRecordStruct.has_videoview > 0){
				ArrayList<VideoStruct> videolist = mOutPlayDataHandle.getVideoStructList(layout_name);
				for(int j = 0;j<videolist.size();j++){
					String[] paths = videolist.get(j).video_url.split("~101#");
					for(int i=0;i<paths.length;i++){
						String path=paths[i];
						File file = new File(path);
						if(file.exists()){
							list.add(path);
						}
					}
				}
			}
			if(mViewRecordStruct.has_pdfview > 0){
				ArrayList<PdfStruct> pdflist = mOutPlayDataHandle.getPdfStructList(layout_name);
				for(int j = 0;j<pdflist.size();j++){
					// PDF URLs are added as stored, without splitting and without an existence
					// check.
					list.add(pdflist.get(j).pdf_url);
				}
			}
			return list;
		}

	/**
	 * Fills the zone layouts from the layout's components in a fixed order: images, text, video,
	 * weather, HTML, then PDF. A row goes to the zone whose id string equals its zone_id. Image
	 * rows always take their zone. Later types fill zones 1 to 3 only while those zones' flags are
	 * unset. Zones 4 and 5 have no flag, so every matching row of any type is put there.
	 */
	public void LayoutPlay(String layout_name, ScalableLayout zone1_layout,
						    String zone1_Str, ScalableLayout zone2_layout, String zone2_Str,
							ScalableLayout zone3_layout, String zone3_Str, ScalableLayout zone4_layout, 
							String zone4_Str,ScalableLayout zone5_layout, String zone5_Str) {
		
		mOutPlayDataHandle = new OutPlayDataHandle(mContext);
		mViewRecordStruct = mOutPlayDataHandle.getViewRecordStruct(layout_name);
		if(mViewRecordStruct != null){			
			Log.i("TestError", "PlayCommom imagview num: "+mViewRecordStruct.has_imageview);
			Log.i("TestError", "PlayCommom textview num: "+mViewRecordStruct.has_textview);
			// The image branch runs first and does not check the flags, so images override any
			// other type in zones 1 to 3.
			if(mViewRecordStruct.has_imageview > 0){
				ArrayList<ImageStruct> list = mOutPlayDataHandle.getImageStructList(layout_name);
				if(list != null){
					for(int i = 0;i<list.size();i++){
						String zone_id = list.get(i).zone_id;
						if(zone_id != null){
							if(zone_id.equals(zone1_Str)){
								zone1_imageCommon= new ImageCommon(mActivity,mContext);
								zone1_imageCommon.videoView = new VideoView(mContext);
								zone1_imageCommon.videoView.setFocusable(true);
								zone1_imageCommon.videoView.setFocusableInTouchMode(true); 
								// setDefaultFocusHighlightEnabled exists only from API 26, so
								// older devices skip it.
								if (Build.VERSION.SDK_INT >= 26) {
									zone1_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
								}
								// The controller passes itself to ImagePlay, and the field keeps
								// it so that cancel can reach it.
								zone1_imageCommon.ImagePlay(layout_name,zone1_layout,list.get(i),zone1_imageCommon);
								zone1_layout.setBackgroundColor(Color.BLACK);
								zone1_hascomponent = true;
							}else if(zone_id.equals(zone2_Str)){
								zone2_imageCommon = new ImageCommon(mActivity,mContext);
								zone2_imageCommon.videoView = new VideoView(mContext);
								zone2_imageCommon.videoView.setFocusable(true);
								zone2_imageCommon.videoView.setFocusableInTouchMode(true);
								if (Build.VERSION.SDK_INT >= 26) {
									zone2_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
								}
								zone2_imageCommon.ImagePlay(layout_name,zone2_layout,list.get(i),zone2_imageCommon);
								zone2_layout.setBackgroundColor(Color.BLACK);
								zone2_hascomponent = true;
							}else if(zone_id.equals(zone3_Str)){
								zone3_imageCommon = new ImageCommon(mActivity,mContext);
								zone3_imageCommon.videoView = new VideoView(mContext);
								zone3_imageCommon.videoView.setFocusable(true);
								zone3_imageCommon.videoView.setFocusableInTouchMode(true);
								if (Build.VERSION.SDK_INT >= 26) {
									zone3_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
								}
								zone3_imageCommon.ImagePlay(layout_name,zone3_layout,list.get(i),zone3_imageCommon);
								zone3_layout.setBackgroundColor(Color.BLACK);
								zone3_hascomponent = true;
							}else if(zone_id.equals(zone4_Str)){
								zone4_imageCommon = new ImageCommon(mActivity,mContext);
								zone4_imageCommon.videoView = new VideoView(mContext);
								zone4_imageCommon.videoView.setFocusable(true);
								zone4_imageCommon.videoView.setFocusableInTouchMode(true); 
								if (Build.VERSION.SDK_INT >= 26) {
									zone4_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
								}
								zone4_imageCommon.ImagePlay(layout_name,zone4_layout,list.get(i),zone4_imageCommon);
								zone4_layout.setBackgroundColor(Color.BLACK);
							}else if(zone_id.equals(zone5_Str)){
								zone5_imageCommon = new ImageCommon(mActivity,mContext);
								zone5_imageCommon.videoView = new VideoView(mContext);
								zone5_imageCommon.videoView.setFocusable(true);
								zone5_imageCommon.videoView.setFocusableInTouchMode(true);
								if (Build.VERSION.SDK_INT >= 26) {
									zone5_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
								}
								zone5_imageCommon.ImagePlay(layout_name,zone5_layout,list.get(i),zone5_imageCommon);
								zone5_layout.setBackgroundColor(Color.BLACK);
							}
						}
					}
					
				}
			}
			
			if(mViewRecordStruct.has_textview > 0){
				
				ArrayList<TextStruct> list = mOutPlayDataHandle.getTextStructList(layout_name);
				if(list != null){
					// This array is filled with the text rows but is not returned or stored by
					// this method.
					JSONArray jsonArray = new JSONArray();
					for(int i = 0;i<list.size();i++){
						JSONObject each_jsonContent = new JSONObject();
						try {
							each_jsonContent.put("zone_id", list.get(i).zone_id);
							each_jsonContent.put("text_note", list.get(i).text_note);
							each_jsonContent.put("text_size", list.get(i).text_size);
							each_jsonContent.put("text_color", list.get(i).text_color);
							each_jsonContent.put("text_background_color", list.get(i).text_background_color);
							each_jsonContent.put("text_switch_type", list.get(i).text_switch_type);
							each_jsonContent.put("text_speed", list.get(i).text_speed);
							each_jsonContent.put("text_link", list.get(i).text_link);
						} catch (JSONException e) {
							e.printStackTrace();
						}	
						jsonArray.put(each_jsonContent);
						String zone_id = list.get(i).zone_id;
						if(zone_id != null){
							Log.i("", "zone_id = "+zone_id);
							// In zones 1 to 3, only the first text row for an unclaimed zone is
							// played.
							if(zone_id.equals(zone1_Str)&&!zone1_hascomponent){
								zone1_textCommon = new TextCommon(mContext);
								// getWidth() is 0 if the zone has not been through a layout pass
								// yet.
								zone1_textCommon.TextPlay(zone1_layout, zone1_layout.getWidth(),list.get(i),zone1_textCommon);
								zone1_hascomponent = true;
							}else if(zone_id.equals(zone2_Str)&&!zone2_hascomponent){
								zone2_textCommon = new TextCommon(mContext);
								zone2_textCommon.TextPlay(zone2_layout, zone2_layout.getWidth(),list.get(i),zone2_textCommon);
								zone2_hascomponent = true;
							}else if(zone_id.equals(zone3_Str)&&!zone3_hascomponent){
								zone3_textCommon = new TextCommon(mContext);
								zone3_textCommon.TextPlay(zone3_layout, zone3_layout.getWidth(),list.get(i),zone3_textCommon);
								zone3_hascomponent = true;
							}
							else if(zone_id.equals(zone4_Str)){
								zone4_textCommon = new TextCommon(mContext);
								zone4_textCommon.TextPlay(zone4_layout, zone4_layout.getWidth(),list.get(i),zone4_textCommon);
						    }else if(zone_id.equals(zone5_Str)){
						    	zone5_textCommon = new TextCommon(mContext);
						    	zone5_textCommon.TextPlay(zone5_layout, zone5_layout.getWidth(),list.get(i),zone5_textCommon);
						    }	
						}else{
							Log.e("", "zone_id ==null  ");
						}
					}
				}
			}
			if(mViewRecordStruct.has_videoview > 0){
				ArrayList<VideoStruct> list = mOutPlayDataHandle.getVideoStructList(layout_name);
				if(list != null){
					for(int i = 0;i<list.size();i++){
						String zone_id = list.get(i).zone_id;
						// The view is built before zone_id is checked, so a row with a null zone
						// still creates one.
						MathchView videoView = new MathchView();
						View view = videoView.mathchView(mContext,"VideoViewActivity",layout_name, zone_id);
						if(zone_id != null){
							if(zone_id.equals(zone1_Str)&&!zone1_hascomponent){
								zone1_layout.addView(view);
								zone1_layout.moveChildViewCenter(view);
								zone1_hascomponent = true;
								zone1_layout.setBackgroundColor(Color.BLACK);
							}else if(zone_id.equals(zone2_Str)&&!zone2_hascomponent){
								zone2_layout.addView(view);
								zone2_layout.moveChildViewCenter(view);
								zone2_hascomponent = true;
								zone2_layout.setBackgroundColor(Color.BLACK);
							}else if(zone_id.equals(zone3_Str)&&!zone3_hascomponent){
								zone3_layout.addView(view);
								zone3_layout.moveChildViewCenter(view);
								zone3_hascomponent = true;
								zone3_layout.setBackgroundColor(Color.BLACK);
							}else if(zone_id.equals(zone4_Str)){
								zone4_layout.addView(view);
								zone4_layout.moveChildViewCenter(view);
								zone4_layout.setBackgroundColor(Color.BLACK);
						    }else if(zone_id.equals(zone5_Str)){
								zone5_layout.addView(view);
								zone5_layout.moveChildViewCenter(view);
								zone5_layout.setBackgroundColor(Color.BLACK);
							}
						}
					}
				}
			}

			// Weather views fill their zone through LinearLayout parameters on a white background,
			// while the other types are centred.
			if(mViewRecordStruct.has_weatherview > 0){
				ArrayList<WeatherStruct> weatherstruct = mOutPlayDataHandle.getWeatherStructList(layout_name);
				if(weatherstruct != null){
					for(int i = 0;i<weatherstruct.size();i++){
						String zone_id = weatherstruct.get(i).zone_id;
						// Overwritten for every row, so only the last row's city remains.
						weather_city = weatherstruct.get(i).city_name;
						MathchView videoView = new MathchView();
						View view = videoView.mathchView(mContext,"WeatherActivity",layout_name, zone_id);
						if(zone_id != null){
							if(zone_id.equals(zone1_Str)&&!zone1_hascomponent){
								zone1_layout.addView(view,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
								zone1_layout.setBackgroundColor(Color.WHITE);
								zone1_hascomponent = true;
							}else if(zone_id.equals(zone2_Str)&&!zone2_hascomponent){
								zone2_layout.addView(view,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
								zone2_layout.setBackgroundColor(Color.WHITE);
								zone2_hascomponent = true;
							}else if(zone_id.equals(zone3_Str)&&!zone3_hascomponent){
								zone3_layout.addView(view,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
								zone3_layout.setBackgroundColor(Color.WHITE);
								zone3_hascomponent = true;
							}else if(zone_id.equals(zone4_Str)){
								zone4_layout.addView(view,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
								zone4_layout.setBackgroundColor(Color.WHITE);
						    }else if(zone_id.equals(zone5_Str)){
								zone5_layout.addView(view,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
								zone5_layout.setBackgroundColor(Color.WHITE);
							}
						}
					}
				}
			}
			// HTML and PDF views leave the zone background as it was.
			if(mViewRecordStruct.has_htmlview > 0){
				ArrayList<HtmlStruct> weatherstruct = mOutPlayDataHandle.getHtmlStructList(layout_name);
				if(weatherstruct != null){
					for(int i = 0;i<weatherstruct.size();i++){
						String zone_id = weatherstruct.get(i).zone_id;
						MathchView videoView = new MathchView();
						View view = videoView.mathchView(mContext,"HTMLActivity",layout_name, zone_id);
						if(zone_id != null){
							if(zone_id.equals(zone1_Str)&&!zone1_hascomponent){
								zone1_layout.addView(view);
								zone1_layout.moveChildViewCenter(view);
								zone1_hascomponent = true;
							}else if(zone_id.equals(zone2_Str)&&!zone2_hascomponent){
								zone2_layout.addView(view);
								zone2_layout.moveChildViewCenter(view);
								zone2_hascomponent = true;
							}else if(zone_id.equals(zone3_Str)&&!zone3_hascomponent){
								zone3_layout.addView(view);
								zone3_layout.moveChildViewCenter(view);
								zone3_hascomponent = true;
							}else if(zone_id.equals(zone4_Str)){
								zone4_layout.addView(view);
								zone4_layout.moveChildViewCenter(view);
						    }else if(zone_id.equals(zone5_Str)){
								zone5_layout.addView(view);
								zone5_layout.moveChildViewCenter(view);
							}
						}
					}
				}
			}
			if(mViewRecordStruct.has_pdfview > 0){
				ArrayList<PdfStruct> pdfstruct = mOutPlayDataHandle.getPdfStructList(layout_name);
				if(pdfstruct != null){
					for(int i = 0;i<pdfstruct.size();i++){
						String zone_id = pdfstruct.get(i).zone_id;
						MathchView videoView = new MathchView();
						View view = videoView.mathchView(mContext,"ParsePDFActivity",layout_name, zone_id);
						if(zone_id != null){
							if(zone_id.equals(zone1_Str)&&!zone1_hascomponent){
								zone1_layout.addView(view);
								zone1_layout.moveChildViewCenter(view);
								zone1_hascomponent = true;
							}else if(zone_id.equals(zone2_Str)&&!zone2_hascomponent){
								zone2_layout.addView(view);
								zone2_layout.moveChildViewCenter(view);
								zone2_hascomponent = true;
							}else if(zone_id.equals(zone3_Str)&&!zone3_hascomponent){
								zone3_layout.addView(view);
								zone3_layout.moveChildViewCenter(view);
								zone3_hascomponent = true;
							}else if(zone_id.equals(zone4_Str)){
								zone4_layout.addView(view);
								zone4_layout.moveChildViewCenter(view);
						    }else if(zone_id.equals(zone5_Str)){
								zone5_layout.addView(view);
								zone5_layout.moveChildViewCenter(view);
							}
						}
					}
				}
			}
		}else {
			// With no view record, each non-null zone is painted black and a "no project found"
			// toast is shown. Nothing is added to any zone.
			if(zone1_layout != null)
			{
				zone1_layout.setBackgroundColor(Color.BLACK);
			}
			if(zone2_layout != null)
			{
				zone2_layout.setBackgroundColor(Color.BLACK);
			}
			if(zone3_layout != null)
			{
				zone3_layout.setBackgroundColor(Color.BLACK);
			}
			if(zone4_layout != null)
			{
				zone4_layout.setBackgroundColor(Color.BLACK);
			}
			if(zone5_layout != null)
			{
				zone5_layout.setBackgroundColor(Color.BLACK);
			}
			
			Toast.makeText(mContext, mContext.getResources().getString(R.string.no_project_found), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Opens the browser for every image, video, weather, PDF and text row whose zone_id equals
	 * which_zone and whose link is non-null. Several matches open several browser requests, in
	 * that type order. HTML rows are not checked.
	 */
	public void LayoutLink(String layout_name, String which_zone) {
			mOutPlayDataHandle = new OutPlayDataHandle(mContext);
			mViewRecordStruct = mOutPlayDataHandle.getViewRecordStruct(layout_name);
			if(mViewRecordStruct == null){
				return;
			}
			if(mViewRecordStruct.has_imageview > 0){
				ArrayList<ImageStruct> imagelist = mOutPlayDataHandle.getImageStructList(layout_name);
				for(int i = 0;i<imagelist.size();i++){
					String zone_id = imagelist.get(i).zone_id;
					String browser_link = imagelist.get(i).image_link;
					// Rows without a zone or a link are skipped and do not stop the loop.
					if((zone_id != null)&&(browser_link != null)){
						if(zone_id.equals(which_zone))
							{
								openBrowser(browser_link);
							}
						}
					}
				}	
					
				if(mViewRecordStruct.has_videoview > 0){
					ArrayList<VideoStruct> videolist = mOutPlayDataHandle.getVideoStructList(layout_name);
					for(int i = 0;i<videolist.size();i++){
						String zone_id = videolist.get(i).zone_id;
						String browser_link = videolist.get(i).video_link;
						if((zone_id != null)&&(browser_link != null)){
							if(zone_id.equals(which_zone)){
								openBrowser(browser_link);
							}	
						}
					}
				}
					
				if(mViewRecordStruct.has_weatherview > 0){
					ArrayList<WeatherStruct> weatherlist = mOutPlayDataHandle.getWeatherStructList(layout_name);
					for(int i = 0;i<weatherlist.size();i++){
						String zone_id = weatherlist.get(i).zone_id;
						String browser_link = weatherlist.get(i).weather_link;
						if((zone_id != null)&&(browser_link != null)){
							if(zone_id.equals(which_zone)){
								openBrowser(browser_link);
							}	
						}
					}
				}
					
				if(mViewRecordStruct.has_pdfview > 0){
					ArrayList<PdfStruct> pdflist = mOutPlayDataHandle.getPdfStructList(layout_name);
					for(int i = 0;i<pdflist.size();i++){
						String zone_id = pdflist.get(i).zone_id;
						String browser_link = pdflist.get(i).pdf_link;
						if((zone_id != null)&&(browser_link != null)){
							if(zone_id.equals(which_zone)){
								openBrowser(browser_link);
							}
						}
					}
				}
					
				if(mViewRecordStruct.has_textview > 0){
					ArrayList<TextStruct> textlist = mOutPlayDataHandle.getTextStructList(layout_name);
					for(int i = 0;i<textlist.size();i++){
						String zone_id = textlist.get(i).zone_id;
						String browser_link = textlist.get(i).text_link;
						if((zone_id != null)&&(browser_link != null)){
							if(zone_id.equals(which_zone)){
								openBrowser(browser_link);
							}	
						}
					}
			    }		
	}
	/**
	 * Starts a VIEW intent for the link through the stored context.
	 */
	public void openBrowser(String link){
		Intent intent=new Intent();
		intent.setAction("android.intent.action.VIEW");    
		Uri content_url = Uri.parse((link.startsWith("http://") || link.startsWith("https://")) ? link : "http://"+link);
		intent.setData(content_url);
		// FLAG_ACTIVITY_NEW_TASK lets the start work when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Stops and drops only the image controllers. Text controllers, added views and the zone flags
	 * are left unchanged.
	 */
	public void cancel(){
		if(zone1_imageCommon != null){
			zone1_imageCommon.cancelRunable();
			zone1_imageCommon = null;	
		}
		if(zone2_imageCommon != null){
			zone2_imageCommon.cancelRunable();
			zone2_imageCommon = null;	
		}
		if(zone3_imageCommon != null){
			zone3_imageCommon.cancelRunable();
			zone3_imageCommon = null;	
		}
		if(zone4_imageCommon != null){
			zone4_imageCommon.cancelRunable();
			zone4_imageCommon = null;	
		}
		if(zone5_imageCommon != null){
			zone5_imageCommon.cancelRunable();
			zone5_imageCommon = null;	
		}
	}
}
