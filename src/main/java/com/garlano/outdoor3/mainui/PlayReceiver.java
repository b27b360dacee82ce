/*
 * Drives scheduled playback of uploaded layout projects from broadcasts sent by a companion
 * service and by AlarmManager. A command with msdCode/param1 extras "1008"/"66" queues a handler
 * message. The handler reads JsonSchedule.txt, JsonOverview.txt and JsonContent.txt from the
 * upload folder, rebuilds the project's database rows through OutPlayDataHandle, merges the
 * schedule and arms one weekly alarm per slot, then deletes media files the upload no longer
 * references. When an alarm fires it comes back here with a day and start/end time, and playLayout
 * looks up the matching schedule row and starts one of the PlayLayout activities. A project stored
 * as "project_name" in the "play_all_day" preferences overrides the schedule. setAlarm records in
 * static fields whether the present moment lies inside a slot, so readPlayDB or readJsonToDB must
 * run before those fields are read.
 */
package com.garlano.outdoor3.mainui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import com.garlano.outdoor3.outdatabase.HtmlStruct;
import com.garlano.outdoor3.outdatabase.ImageStruct;
import com.garlano.outdoor3.outdatabase.NameStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.PdfStruct;
import com.garlano.outdoor3.outdatabase.ScheduleStruct;
import com.garlano.outdoor3.outdatabase.TextStruct;
import com.garlano.outdoor3.outdatabase.VideoStruct;
import com.garlano.outdoor3.outdatabase.ViewRecordStruct;
import com.garlano.outdoor3.outdatabase.WeatherStruct;
import com.garlano.outdoor3.play.PlayLayout10Activity;
import com.garlano.outdoor3.play.PlayLayout11Activity;
import com.garlano.outdoor3.play.PlayLayout12Activity;
import com.garlano.outdoor3.play.PlayLayout13Activity;
import com.garlano.outdoor3.play.PlayLayout14Activity;
import com.garlano.outdoor3.play.PlayLayout15Activity;
import com.garlano.outdoor3.play.PlayLayout5Activity;
import com.garlano.outdoor3.play.PlayLayout6Activity;
import com.garlano.outdoor3.play.PlayLayout7Activity;
import com.garlano.outdoor3.play.PlayLayout8Activity;
import com.garlano.outdoor3.play.PlayLayout9Activity;
import com.garlano.outdoor3.util.MathchView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each path that starts playback builds an Intent with FLAG_ACTIVITY_NEW_TASK, because the
 * receiver's Context is not an Activity and Android refuses startActivity from such a context
 * without that flag.
 */
@SuppressLint("NewApi")
public class PlayReceiver extends BroadcastReceiver {

	/**
	 * Set to true only by setAlarm, when the current minute lies inside the slot being armed.
	 * onReceive resets it first, so it reflects the alarms armed during the same broadcast.
	 */
	public static boolean bStartPlay = false;
	/**
	 * Holds a Calendar.DAY_OF_WEEK value, where Sunday is 1. Callers convert it to the 1..7
	 * schedule numbering before calling playLayout, e.g. Calendar 1 becomes 7 and Calendar 3
	 * becomes 2.
	 */
	public static int cur_weekday;
	public static String cur_start_time = "";
	public static String cur_end_time = "";
	/**
	 * Built by setAlarm from unpadded fields, e.g. 9:05:07.042 becomes "9:5:7.42", and passed to
	 * the layout activity as the "cur_time" extra.
	 */
	public static String cur_time = "";
	/**
	 * Full paths of the media files named by the current upload. It is cleared just before
	 * parserJson fills it, and deleteFile keeps only these files.
	 */
	private List<String> paths = new ArrayList<String>();
	private static String TAG = "info";
	/**
	 * Set by parserJson to <external dir>/upload/<layout_name>/ with a trailing slash. Every
	 * stored media path is built on it.
	 */
	private String folderPath;
	private File overviewFile, contentFile, scheduleFile;
	/**
	 * layout_id, layout_name and project_724 keep these initial values when the overview JSON
	 * cannot be parsed, so a broken overview is stored under the name "Uploaded".
	 */
	private String layout_id = "";
	private String layout_name = "Uploaded";
	private String project_724 = "";
	
	/**
	 * Stored by onReceive and used by the handler, parserJson and readJsonToDB. None of those may
	 * run before a broadcast has arrived.
	 */
	private static Context context;
	public static Boolean finish = false;
	/**
	 * The two command actions carry "msdCode" and "param1" extras. Every other action is handled
	 * as a boot or alarm event.
	 */
	public static String CLIENTINFO = "shuttle.nuc.clientinfo";
	public static String SERVERINFO = "shuttle.od.serverinfo";
	public static String BOOTINFO = "shuttle.boot.setalarm";
	public static String BOOTINFO2 = "shuttle.boot.setalarm2";
	public static String device_name = "";
	/**
	 * Project name passed to PlayLayout12Activity at boot when no slot is active and no 7/24
	 * project is set.
	 */
	public static String base_project_name = "BaseShowShuttleLogo";
	/**
	 * Only read in this class. While true, alarm broadcasts and the handler's 7/24 branch start
	 * nothing.
	 */
	public static boolean bPlay724 = false;
	/**
	 * Broadcast before a new layout is started, so that running layout activities can stop.
	 */
	public static String BORADCAST_ACTION_STOP_PLAYING_ALL_PROJECT = "StopPlaying";
	
	/**
	 * Created without an explicit Looper, so it posts to the looper of the thread that builds the
	 * receiver. Message 1 is therefore handled after onReceive has returned.
	 */
	@SuppressLint("HandlerLeak")
	private Handler fileHandler = new Handler() {

		// Only what 1 does work: an upload is applied to the database, then either the uploaded
		// layout is started right away (no schedule file) or scheduled playback is resumed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The schedule file is optional. When it is absent, its text stays empty and the
				// upload is treated as a layout-only upload further down.
				String JsonSchedule = "";
				StringBuilder JsonSceduleText = new StringBuilder();
				scheduleFile = new File(new StringBuilder().append(Util.getExternalDir()).append("/upload/").toString(), "JsonSchedule.txt");
				if (scheduleFile.exists()) {
					try {
						BufferedReader br3 = new BufferedReader(new FileReader(scheduleFile));
						while ((JsonSchedule = br3.readLine()) != null) {
							JsonSceduleText.append(JsonSchedule);
							JsonSceduleText.append('\n');
						}
						br3.close();
					} catch (Exception e) {
						Log.i(TAG, "Exception : " + e);
					}
				}

				// Both File objects are rebuilt on every message, so a previous message's files
				// are never reused.
				overviewFile = null;
				contentFile = null;

				overviewFile = new File(new StringBuilder().append(Util.getExternalDir()).append("/upload/").toString(), "JsonOverview.txt");
				contentFile = new File(new StringBuilder().append(Util.getExternalDir()).append("/upload/").toString(), "JsonContent.txt");

				String JsonOverview = "";
				String JsonContent = "";

				StringBuilder JsonOverviewText = new StringBuilder();
				StringBuilder JsonContentText = new StringBuilder();
				try {
					try {
						BufferedReader br1 = new BufferedReader(new FileReader(overviewFile));
						while ((JsonOverview = br1.readLine()) != null) {
							JsonOverviewText.append(JsonOverview);
							JsonOverviewText.append('\n');
						}
						br1.close();
					} catch (Exception e) {
						Log.i(TAG, "Exception : " + e);
					}
					
					// Blocks the handler's thread for two seconds between the overview read and
					// the content read.
					SystemClock.sleep(2000);
					
					try {
						BufferedReader br2 = new BufferedReader(new FileReader(contentFile));
						while ((JsonContent = br2.readLine()) != null) {
							JsonContentText.append(JsonContent);
							JsonContentText.append('\n');
						}
						br2.close();
					} catch (Exception e) {
						Log.i(TAG, "Exception : " + e);
					} finally {
						// Runs even when the content file fails to read, so parserJson always gets
						// whatever text was collected. paths is emptied first so only this
						// upload's files count as referenced.
						paths.clear();
						parserJson(JsonOverviewText.toString(), JsonContentText.toString());
						// readJsonToDB arms the new slots through setAlarm, which may set
						// bStartPlay and the cur_* fields used in the outer finally.
						if (scheduleFile.exists())
							readJsonToDB(JsonSceduleText.toString());
						// Must follow parserJson, because deleteFile keeps only the paths that
						// parserJson collected and removes everything else in folderPath.
						deleteFile(folderPath, paths);
					}
				} catch (Exception e) {
					Log.i(TAG, "IOException : " + e);
				} finally {
					// The existence check is repeated here and the file is deleted at the end. A
					// later upload without a schedule therefore takes the immediate-play branch.
					scheduleFile = new File(new StringBuilder().append(Util.getExternalDir()).append("/upload/").toString(), "JsonSchedule.txt");
					Log.i("eduTest", "playReceiver");
					// Without a schedule file, the uploaded layout is started at once, using
					// layout_id and layout_name from parserJson.
					if (!scheduleFile.exists()) {
						
						Intent stopIntent = new Intent();
			            stopIntent.setAction(BORADCAST_ACTION_STOP_PLAYING_ALL_PROJECT);

			            context.sendBroadcast(stopIntent);
			            
			            Intent intent1 = new Intent();
						int id = 0;
						Log.i("eduTest", "layout_id: " + layout_id);
						// Maps "layout1".."layout15" to 1..15, e.g. "layout12" gives 12. Any other
						// string leaves id at 0.
						if (layout_id.equals("layout1"))
							id = 1;
						else if (layout_id.equals("layout2"))
							id = 2;
						else if (layout_id.equals("layout3"))
							id = 3;
						else if (layout_id.equals("layout4"))
							id = 4;
						else if (layout_id.equals("layout5"))
							id = 5;
						else if (layout_id.equals("layout6"))
							id = 6;
						else if (layout_id.equals("layout7"))
							id = 7;
						else if (layout_id.equals("layout8"))
							id = 8;
						else if (layout_id.equals("layout9"))
							id = 9;
						else if (layout_id.equals("layout10"))
							id = 10;
						else if (layout_id.equals("layout11"))
							id = 11;
						else if (layout_id.equals("layout12"))
							id = 12;
						else if (layout_id.equals("layout13"))
							id = 13;
						else if (layout_id.equals("layout14"))
							id = 14;
						else if (layout_id.equals("layout15"))
							id = 15;

						Log.i("eduTest", "layout_name: " + layout_name);
						intent1.putExtra("layout_name", layout_name);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
						intent1.addCategory(Intent.CATEGORY_LAUNCHER);

						// Only ids 5 to 15 have a case. Ids 0 to 4 start nothing.
						switch (id) {
						case 5:
							intent1.setClass(context, PlayLayout5Activity.class);
							context.startActivity(intent1);
							break;
						case 6:
							intent1.setClass(context, PlayLayout6Activity.class);
							context.startActivity(intent1);
							break;
						case 7:
							intent1.setClass(context, PlayLayout7Activity.class);
							context.startActivity(intent1);
							break;
						case 8:
							intent1.setClass(context, PlayLayout8Activity.class);
							context.startActivity(intent1);
							break;
						case 9:
							intent1.setClass(context, PlayLayout9Activity.class);
							context.startActivity(intent1);
							break;
						case 10:
							intent1.setClass(context, PlayLayout10Activity.class);
							context.startActivity(intent1);
							break;
						case 11:
							intent1.setClass(context, PlayLayout11Activity.class);
							context.startActivity(intent1);
							break;
						case 12:
							intent1.setClass(context, PlayLayout12Activity.class);
							context.startActivity(intent1);
							break;
						case 13:
							intent1.setClass(context, PlayLayout13Activity.class);
							context.startActivity(intent1);
							break;
						case 14:
							intent1.setClass(context, PlayLayout14Activity.class);
							context.startActivity(intent1);
							break;
						case 15:
							intent1.setClass(context, PlayLayout15Activity.class);
							context.startActivity(intent1);
							break;
						}
						
					} else {
						
						// Playback resumes only when one of the slots just armed covers the
						// current minute.
						if( bStartPlay ) {
							SharedPreferences settings1 = context.getSharedPreferences("play_all_day", 0);
							String project_name = settings1.getString("project_name", "");
							
							// A 7/24 project takes priority over the slot. It is shown through
							// playLayout's boot branch unless bPlay724 is already true.
							if(false == project_name.equalsIgnoreCase(""))
							{
								if(!bPlay724)
									playLayout(context, cur_weekday, cur_start_time, cur_time, cur_end_time, true);
							} else {
								Intent stopIntent = new Intent();
					            stopIntent.setAction(BORADCAST_ACTION_STOP_PLAYING_ALL_PROJECT);

					            context.sendBroadcast(stopIntent);
					            
								// Converts Calendar numbering to schedule numbering before the
								// lookup, e.g. Calendar 1 (Sunday) becomes 7 and Calendar 2
								// becomes 1.
								if( cur_weekday == 1)
									cur_weekday = 7;
								else
									cur_weekday--;
								playLayout(context, cur_weekday, cur_start_time, cur_time, cur_end_time, false);
							}
						}
					}
					
					// Deleting the schedule file here makes the next upload without a schedule
					// take the immediate-play branch.
					scheduleFile.delete();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a static field for the handler and the static helpers that run after this method
		// returns.
		PlayReceiver.context = context;
		// Cleared so that only setAlarm calls made during this broadcast (readPlayDB, or
		// readJsonToDB in the handler) can set it.
		bStartPlay = false;
		Bundle bundle = intent.getExtras();
		if (intent.getAction().equals(CLIENTINFO) || intent.getAction().equals(SERVERINFO)) {
			if (bundle != null) {
				String msdCode = bundle.getString("msdCode", "");
				Log.i(TAG, "msdCode " + msdCode);
				String param1 = bundle.getString("param1", "");
				Log.i(TAG, "param1 " + param1);
				// The actual file processing is deferred to fileHandler instead of being done
				// inside onReceive.
				if (msdCode.equals("1008") && param1.equals("66")) {
					fileHandler.sendEmptyMessage(1);
				} else if (msdCode.equals("1008") && param1.equals("87")) {
					// Deletes the layout last saved by parserJson. The default "no_layout" means
					// nothing was saved, and then nothing is done.
					SharedPreferences settings = context.getSharedPreferences("layout", 0);
					String delete_name = settings.getString("name", "no_layout");
					if(!delete_name.equals("no_layout"))
					{
						// Message 3 is sent to MathchView.videoHandler before the layout's tables
						// and folder are removed.
						MathchView.videoHandler.sendEmptyMessage(3);
						OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(context);
						outPlayDataHandler.delete_all_table(delete_name);
						deleteDir(delete_name);
						SharedPreferences settings1 = context.getSharedPreferences("play_all_day", 0);
						// A 7/24 project that was just deleted is cleared, so boot and alarm paths
						// stop trying to show it.
						if (delete_name.equalsIgnoreCase(settings1.getString("project_name", "")))
							settings1.edit().putString("project_name", "").commit();
						// Every file directly inside the upload folder is removed, including the
						// three JSON files.
						File dir = new File(new StringBuilder().append(Util.getExternalDir()).append("/upload").toString());
						if (dir.isDirectory()) {
							String[] children = dir.list();
							for (int i = 0; i < children.length; i++) {
								new File(dir, children[i]).delete();
							}
						}
					}
				} else if (msdCode.equals("1013")) {
					// Answered only when TabMain.server is true. param1 carries a Base64 project
					// name, and the reply tells whether that name already exists in the database.
					if(TabMain.server){
						byte[] result = Base64.decode(param1, 0);
						String check_name = new String(result);
						Log.i(TAG, "check_name " + check_name);
						OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(context);
						ArrayList<NameStruct> mList = outPlayDataHandler.get_All_Name_and_layoutid_List();
						// Stays "no" when the name list is null or no entry's all_layout_name
						// equals the decoded name exactly. A single match makes it "yes".
						String check_override = "no";
						if (mList != null) {
							Boolean bfind = false;
							for (int i = 0; i <mList.size(); i++) {
								NameStruct mNameStruct = mList.get(i);
								if(check_name.equals(mNameStruct.all_layout_name))
									bfind = true;
                            }
							if(bfind)
								check_override = "yes";
                        } else {
							Log.i(TAG, "There has  no data!!!");
                        }
						Log.i(TAG, "check_override " + check_override);
						String b64 = Base64.encodeToString(check_override.getBytes(), 0);
						// The reply is sent as a CUST command whose param is "-cust " followed by
						// the Base64 of "yes" or "no".
						String param = "-cust " + b64;
						Intent msgIntent = new Intent("tw.shuttle.nucService.ServerCommand");
						Bundle custbd = new Bundle();
						custbd.putString("cmd", "CUST");
						custbd.putString("param", param);
						msgIntent.putExtras(custbd);
						msgIntent.setPackage("tw.shuttle.od3");
						// From API 26 on, a service started from the background must be started
						// with startForegroundService.
						if (Build.VERSION.SDK_INT >= 26)
							context.startForegroundService(msgIntent);
						else
							context.startService(msgIntent);
                    }
				} else if (msdCode.equals("1011")) {
					try {
						// param1 is stored as "PWD" in another installed package's "DATA"
						// preferences. If that package is not installed, only a log entry is
						// written.
						Context myContext = context.createPackageContext("tw.shuttle.od3", 0);
						SharedPreferences settings1 = myContext.getSharedPreferences("DATA", 3);
						settings1.edit().putString("PWD", param1).commit();
					} catch (PackageManager.NameNotFoundException e) {
						Log.i(TAG, "NameNotFoundException  " + e);
						e.printStackTrace();
					}
					Log.i(TAG, "Save PW");
				} else if (msdCode.equals("1009") && param1.equals("-3")) {
					Log.i(TAG, "show full disk");
					Intent alertIntent = new Intent(context, AlertDialogActivity.class);
					alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(alertIntent);
				} else if (msdCode.equals("1014")) {
					if(TabMain.server){
						try {
							writePlayDBtoJson(context);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else if (msdCode.equals("1012")) {
					device_name = param1;
					Log.i("ODCCD", "CHANGE DEVICE NAME: " + device_name);
					return;
				}
			}
		} else {
			// Both boot actions re-arm every alarm from the database through readPlayDB, which
			// also sets bStartPlay when a slot covers the current minute.
			if(BOOTINFO.equals(intent.getAction()) || BOOTINFO2.equals(intent.getAction()))
			{
				try {
					readPlayDB(context);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				SharedPreferences settings1 = context.getSharedPreferences("play_all_day", 0);
				String project_name = settings1.getString("project_name", "");
				
				if(false == project_name.equalsIgnoreCase(""))
				{
					playLayout(context, cur_weekday, cur_start_time, cur_time, cur_end_time, true);
				} else {
					// bStartPlay here comes from readPlayDB's setAlarm calls. The flag is cleared
					// after use so it does not carry over to later calls.
					if( bStartPlay ) {
						if( cur_weekday == 1)
							cur_weekday = 7;
						else
							cur_weekday--;
						playLayout(context, cur_weekday, cur_start_time, cur_time, cur_end_time, false);
						bStartPlay = false;
					} else if(BOOTINFO.equals(intent.getAction())) {
						OutPlayDataHandle playDataHandler = new OutPlayDataHandle(context);
						ArrayList<NameStruct> layoutList = playDataHandler.get_All_Name_and_layoutid_List();
						
						if( layoutList != null )
						{
							Intent intent1 = new Intent();
							
							
							intent1.putExtra("layout_name", base_project_name);
							intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
							intent1.addCategory(Intent.CATEGORY_LAUNCHER);
							int id = 12;
							
							switch (id) {
							case 12:
								intent1.setClass(context, PlayLayout12Activity.class);
								context.startActivity(intent1);
								break;
							}
						}
					}
				}
			} else if (!bPlay724) {
				SharedPreferences settings1 = context.getSharedPreferences("play_all_day", 0);
				String project_name = settings1.getString("project_name", "");
				
				if(false == project_name.equalsIgnoreCase(""))
				{
					playLayout(context, cur_weekday, cur_start_time, cur_time, cur_end_time, true);
				} else {
					Intent stopIntent = new Intent();
		            stopIntent.setAction(BORADCAST_ACTION_STOP_PLAYING_ALL_PROJECT);

		            context.sendBroadcast(stopIntent);
		            
					// The alarm carries a Calendar day, e.g. 4 (Wednesday), which becomes schedule
					// day 3 before the lookup.
					int weekday = bundle.getInt("DAY_OF_WEEK");
					if (weekday == 1)
						weekday = 7;
					else
						weekday--;
					String start_time = bundle.getString("start_time");
					String end_time = bundle.getString("end_time");
					
					// start_time is passed as cur_time too, because an alarm fires at the start of
					// its slot.
					playLayout(context, weekday, start_time, start_time, end_time, false);
				}
			}
		}
	}
	
	/**
	 * Repeats the boot branch of onReceive for a caller that passes the boot action as a string.
	 * It does not reset bStartPlay before readPlayDB, so an earlier true value can remain.
	 */
	public static void receiveBoot(Context context, String bootResult) {
		try {
			readPlayDB(context);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		SharedPreferences settings1 = context.getSharedPreferences("play_all_day", 0);
		String project_name = settings1.getString("project_name", "");
		
		if(false == project_name.equalsIgnoreCase(""))
		{
			playLayout(context, cur_weekday, cur_start_time, cur_time, cur_end_time, true);
		} else {
			if( bStartPlay ) {
				if( cur_weekday == 1)
					cur_weekday = 7;
				else
					cur_weekday--;
				playLayout(context, cur_weekday, cur_start_time, cur_time, cur_end_time, false);
				bStartPlay = false;
			} else if(bootResult.equals(BOOTINFO)) {
				OutPlayDataHandle playDataHandler = new OutPlayDataHandle(context);
				ArrayList<NameStruct> layoutList = playDataHandler.get_All_Name_and_layoutid_List();
				
				if( layoutList != null )
				{
					Intent intent1 = new Intent();
					
					
					intent1.putExtra("layout_name", base_project_name);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
					intent1.addCategory(Intent.CATEGORY_LAUNCHER);
					int id = 12;
					
					switch (id) {
					case 12:
						intent1.setClass(context, PlayLayout12Activity.class);
						context.startActivity(intent1);
						break;
					}
				}
			}
		}
	}

	/**
	 * Re-arms an alarm for every play row whose schedule_date is 1..7, visiting days in order and
	 * each day's rows sorted by start then end time. Because setAlarm overwrites the cur_* fields
	 * on each match, the last slot in that order that covers the current minute decides what
	 * resumes.
	 */
	private static void readPlayDB(Context context) throws ParseException {
		
		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(context);
		ArrayList<ScheduleStruct> scheduleStructList = outPlayDataHandler.getPlayStructList();
		if (scheduleStructList != null) {
			int i = 0;
			ArrayList<ScheduleStruct> tmp_list = new ArrayList<ScheduleStruct>();
			ArrayList<ScheduleStruct> data_list = new ArrayList<ScheduleStruct>();
			SortClass cp;
			// Rows whose schedule_date is outside 1..7 are never collected and so get no alarm.
			for (i = 1; i <= 7; i++) {
				tmp_list.clear();
				for (int j = 0; j < scheduleStructList.size(); j++) {
					if (scheduleStructList.get(j).schedule_date == i) {
						tmp_list.add(scheduleStructList.get(j));
					}
				}
				if (tmp_list.size() > 0) {
					cp = new SortClass();
					Collections.sort(tmp_list, cp);
					for (int j = 0; j < tmp_list.size(); j++) {
						data_list.add(tmp_list.get(j));
					}
				}
			}
			for (i = 0; i < data_list.size(); i++) {
				int set_time = 0;
				// Schedule day 7 maps to Calendar day 1 (Sunday), and other days shift up by one,
				// e.g. day 1 becomes Calendar 2 (Monday).
				if (data_list.get(i).schedule_date == 7) {
					set_time = 1;
				} else {
					set_time = data_list.get(i).schedule_date + 1;
				}
				// start_time must be "HH:mm". "08:30" gives hour 8 and minute 30, and a value
				// without a colon throws.
				String time[] = data_list.get(i).start_time.split(":");
				setAlarm(context, set_time, data_list.get(i).start_time, data_list.get(i).end_time, Integer.parseInt(time[0]), Integer.parseInt(time[1]));
			}
		}
	}

	/**
	 * Starts a layout activity. In boot mode with a 7/24 project, that project is shown. Otherwise
	 * the slot for weekday (1..7, Monday first) and start_time is looked up and its layout is
	 * started with the slot times as extras. Unknown layout ids and ids 1 to 4 start nothing.
	 */
	private static void playLayout(Context context, int weekday, String start_time, String cur_time, String end_time, boolean bBootStatus) {

		ScheduleStruct scheduleStruct;
		OutPlayDataHandle outPlayDataHandler;
		ViewRecordStruct viewRecordStruct;
		Intent intent;
		int id = 0;

		SharedPreferences settings1 = context.getSharedPreferences("play_all_day", 0);
		String project_name = settings1.getString("project_name", "");
		
		SharedPreferences prefs = context.getSharedPreferences("layout", 0);
		String layout_name_now = prefs.getString("name",  "");
		
		// bBootStatus only matters when a 7/24 project is set. With an empty project_name the slot
		// lookup below runs even when bBootStatus is true.
		if(bBootStatus && false == project_name.equalsIgnoreCase(""))
		{	
			outPlayDataHandler = new OutPlayDataHandle(context);
			viewRecordStruct = outPlayDataHandler.getViewRecordStruct(project_name);
			intent = new Intent();
			// Maps "layout1".."layout15" to 1..15, e.g. "layout7" gives 7. Any other string leaves
			// id at 0.
			if (viewRecordStruct.layout_id.equals("layout1"))
				id = 1;
			else if (viewRecordStruct.layout_id.equals("layout2"))
				id = 2;
			else if (viewRecordStruct.layout_id.equals("layout3"))
				id = 3;
			else if (viewRecordStruct.layout_id.equals("layout4"))
				id = 4;
			else if (viewRecordStruct.layout_id.equals("layout5"))
				id = 5;
			else if (viewRecordStruct.layout_id.equals("layout6"))
				id = 6;
			else if (viewRecordStruct.layout_id.equals("layout7"))
				id = 7;
			else if (viewRecordStruct.layout_id.equals("layout8"))
				id = 8;
			else if (viewRecordStruct.layout_id.equals("layout9"))
				id = 9;
			else if (viewRecordStruct.layout_id.equals("layout10"))
				id = 10;
			else if (viewRecordStruct.layout_id.equals("layout11"))
				id = 11;
			else if (viewRecordStruct.layout_id.equals("layout12"))
				id = 12;
			else if (viewRecordStruct.layout_id.equals("layout13"))
				id = 13;
			else if (viewRecordStruct.layout_id.equals("layout14"))
				id = 14;
			else if (viewRecordStruct.layout_id.equals("layout15"))
				id = 15;

			// The 7/24 start passes only the project name, with no slot times.
			intent.putExtra("layout_name", project_name);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			switch (id) {
			case 5:
				intent.setClass(context, PlayLayout5Activity.class);
				context.startActivity(intent);
				break;
			case 6:
				intent.setClass(context, PlayLayout6Activity.class);
				context.startActivity(intent);
				break;
			case 7:
				intent.setClass(context, PlayLayout7Activity.class);
				context.startActivity(intent);
				break;
			case 8:
				intent.setClass(context, PlayLayout8Activity.class);
				context.startActivity(intent);
				break;
			case 9:
				intent.setClass(context, PlayLayout9Activity.class);
				context.startActivity(intent);
				break;
			case 10:
				intent.setClass(context, PlayLayout10Activity.class);
				context.startActivity(intent);
				break;
			case 11:
				intent.setClass(context, PlayLayout11Activity.class);
				context.startActivity(intent);
				break;
			case 12:
				intent.setClass(context, PlayLayout12Activity.class);
				context.startActivity(intent);
				break;
			case 13:
				intent.setClass(context, PlayLayout13Activity.class);
				context.startActivity(intent);
				break;
			case 14:
				intent.setClass(context, PlayLayout14Activity.class);
				context.startActivity(intent);
				break;
			case 15:
				intent.setClass(context, PlayLayout15Activity.class);
				context.startActivity(intent);
				break;
			}
		} else {
		
			// Skips the slot when a 7/24 project is set and equals the layout last saved in
			// "layout" preferences.
			if(project_name.equalsIgnoreCase("") || !project_name.equalsIgnoreCase(layout_name_now))
			{
				outPlayDataHandler = new OutPlayDataHandle(context);
				// A null result means no play row exists for that day and start time, and then
				// nothing is started.
				scheduleStruct = outPlayDataHandler.getPlayStruct(weekday, start_time);
				if (scheduleStruct != null) {
					viewRecordStruct = outPlayDataHandler.getViewRecordStruct(scheduleStruct.layout_name);
					intent = new Intent();
					if (viewRecordStruct.layout_id.equals("layout1"))
						id = 1;
					else if (viewRecordStruct.layout_id.equals("layout2"))
						id = 2;
					else if (viewRecordStruct.layout_id.equals("layout3"))
						id = 3;
					else if (viewRecordStruct.layout_id.equals("layout4"))
						id = 4;
					else if (viewRecordStruct.layout_id.equals("layout5"))
						id = 5;
					else if (viewRecordStruct.layout_id.equals("layout6"))
						id = 6;
					else if (viewRecordStruct.layout_id.equals("layout7"))
						id = 7;
					else if (viewRecordStruct.layout_id.equals("layout8"))
						id = 8;
					else if (viewRecordStruct.layout_id.equals("layout9"))
						id = 9;
					else if (viewRecordStruct.layout_id.equals("layout10"))
						id = 10;
					else if (viewRecordStruct.layout_id.equals("layout11"))
						id = 11;
					else if (viewRecordStruct.layout_id.equals("layout12"))
						id = 12;
					else if (viewRecordStruct.layout_id.equals("layout13"))
						id = 13;
					else if (viewRecordStruct.layout_id.equals("layout14"))
						id = 14;
					else if (viewRecordStruct.layout_id.equals("layout15"))
						id = 15;

					intent.putExtra("layout_name", viewRecordStruct.layout_name);
					// Carries the slot in schedule numbering, e.g. weekday 3 with "14:00" to
					// "16:00", and cur_time marks how far into the slot playback begins.
					intent.putExtra("DAY_OF_WEEK", weekday);
					intent.putExtra("start_time", start_time);
					intent.putExtra("cur_time", cur_time);
					intent.putExtra("end_time", end_time);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
					intent.addCategory(Intent.CATEGORY_LAUNCHER);

					switch (id) {
					case 5:
						intent.setClass(context, PlayLayout5Activity.class);
						context.startActivity(intent);
						break;
					case 6:
						intent.setClass(context, PlayLayout6Activity.class);
						context.startActivity(intent);
						break;
					case 7:
						intent.setClass(context, PlayLayout7Activity.class);
						context.startActivity(intent);
						break;
					case 8:
						intent.setClass(context, PlayLayout8Activity.class);
						context.startActivity(intent);
						break;
					case 9:
						intent.setClass(context, PlayLayout9Activity.class);
						context.startActivity(intent);
						break;
					case 10:
						intent.setClass(context, PlayLayout10Activity.class);
						context.startActivity(intent);
						break;
					case 11:
						intent.setClass(context, PlayLayout11Activity.class);
						context.startActivity(intent);
						break;
					case 12:
						intent.setClass(context, PlayLayout12Activity.class);
						context.startActivity(intent);
						break;
					case 13:
						intent.setClass(context, PlayLayout13Activity.class);
						context.startActivity(intent);
						break;
					case 14:
						intent.setClass(context, PlayLayout14Activity.class);
						context.startActivity(intent);
						break;
					case 15:
						intent.setClass(context, PlayLayout15Activity.class);
						context.startActivity(intent);
						break;
					}
				}
			}
		}
	}

	/**
	 * Replaces one project's stored data with the uploaded overview and content. It updates the
	 * 7/24 setting, cancels and deletes the project's old rows, writes the index row, saves the
	 * layout name and id, then stores each content list. Each media path it stores is also added
	 * to paths.
	 */
	private void parserJson(String overview, String content) {
		
		Log.i(TAG, "overview : " + overview);
		Log.i(TAG, "content : " + content);
		
		try {
			// Keys are read in order, so a missing "layout_name" or "724project" leaves that field
			// and every field after it at its previous value.
			JSONObject jObject = new JSONObject(overview);
			layout_id = jObject.getString("layout_id");
			layout_name = jObject.getString("layout_name");
			project_724 = jObject.getString("724project");
		} catch (JSONException e1) {
			
		}
		Log.i(TAG, "layout_name : " + layout_name);
		folderPath = new StringBuilder().append(Util.getExternalDir()).append("/upload/").append(layout_name).append("/").toString();
		
		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(context);
		
		// A non-empty "724project" makes this upload the 7/24 project. The previous 7/24 project's
		// tables are removed, and its folder too unless it has the same name.
		if( false == project_724.equalsIgnoreCase(""))
		{
			SharedPreferences settings1 = context.getSharedPreferences("play_all_day", 0);
			String project_name = settings1.getString("project_name", "");
			
			outPlayDataHandler.delete_all_table(project_name);
			if( false == layout_name.equals(project_name) )
				deleteDir(project_name);
			
			SharedPreferences.Editor PE = settings1.edit();
			PE.putString("project_name", layout_name);
			PE.commit();
		} else {
			SharedPreferences settings1 = context.getSharedPreferences("play_all_day", 0);
			String project_name = settings1.getString("project_name", "");
			// A normal upload of the current 7/24 project's name clears the 7/24 setting.
			if( true == layout_name.equalsIgnoreCase(project_name) )
			{
				SharedPreferences.Editor PE = settings1.edit();
				PE.putString("project_name", "");
				PE.commit();
			}
		}
		
		try {

			ArrayList<ScheduleStruct> scheduleStructList = outPlayDataHandler.getPlayStructList(layout_name);
			if (scheduleStructList != null) {
				// Alarms are rebuilt with the same day conversion and request index as setAlarm,
				// so the old alarms for this project are cancelled before its rows are deleted.
				for (int i = 0; i < scheduleStructList.size(); i++) {
					int date = 0;
					if (scheduleStructList.get(i).schedule_date == 7) {
						date = 1;
					} else {
						date = scheduleStructList.get(i).schedule_date + 1;
					}
					String time[] = scheduleStructList.get(i).start_time.split(":");
					cancelAlarm(context, date, scheduleStructList.get(i).start_time, scheduleStructList.get(i).end_time, Integer.parseInt(time[0]),
							Integer.parseInt(time[1]));
				}
			}
			outPlayDataHandler.delete_all_table(layout_name);
		} catch (Exception e) {
			Log.i(TAG, "Exception : " + e);
		} finally {
			// Runs even when the schedule read or the delete fails, so the project always gets its
			// index row with the new layout id.
			outPlayDataHandler.add_index_table(layout_name, layout_id);
		}

		// The "layout" preferences name the last uploaded project. The "87" command deletes that
		// project and playLayout compares against it.
		SharedPreferences.Editor PE = context.getSharedPreferences("layout", 0).edit();
		PE.putString("name", layout_name);
		PE.putString("id", layout_id);
		PE.commit();

		//Image
		try {
			// The content JSON is parsed again for each section. A missing list skips only that
			// section, and a bad item skips only that item.
			JSONObject jObject = new JSONObject(content);
			JSONArray imageArray = jObject.getJSONArray("image_list");
			for (int i = 0; i < imageArray.length(); i++) {
				try {
					JSONObject oneObject = imageArray.getJSONObject(i);
					ImageStruct image = new ImageStruct();
					image.layout_name = layout_name;
					image.zone_id = oneObject.getString("zone_id");
					image.image_link = oneObject.getString("image_link");
					image.image_switch_type = oneObject.getInt("image_switch_type");
					image.image_speed = oneObject.getInt("image_speed");
					// image_url may hold several URLs joined by "~101#". Each keeps only its file
					// name after the last '/', placed in folderPath, e.g. "a/x.jpg~101#b/y.jpg"
					// becomes folderPath+"x.jpg~101#"+folderPath+"y.jpg".
					String path[] = oneObject.getString("image_url").split("~101#");
					String fullpath="";
					for (int j = 0; j < path.length; j++) {
						if(j>=1){
							fullpath = fullpath + "~101#" + folderPath + path[j].substring(path[j].lastIndexOf("/") + 1);
						}else{
							fullpath = folderPath + path[j].substring(path[j].lastIndexOf("/") + 1);
						}
						// Each resolved file is recorded so deleteFile keeps it.
						paths.add(new StringBuilder().append(folderPath).append(path[j].substring(path[j].lastIndexOf("/") + 1)).toString());
						Log.i("eduTest", "path: " + folderPath + path[j].substring(path[j].lastIndexOf("/") + 1));
					}
					image.image_url = fullpath;
					outPlayDataHandler.add_imageview_table(image);
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
		}

		//Text
		try {
			JSONObject jObject = new JSONObject(content);
			JSONArray textArray = jObject.getJSONArray("text_list");
			for (int i = 0; i < textArray.length(); i++) {
				try {
					JSONObject oneObject = textArray.getJSONObject(i);
					TextStruct text = new TextStruct();
					text.layout_name = layout_name;
					text.zone_id = oneObject.getString("zone_id");
					text.text_note = oneObject.getString("text_note");
					text.text_size = oneObject.getInt("text_size");
					text.text_color = oneObject.getInt("text_color");
					text.text_background_color = oneObject.getInt("text_background_color");
					text.text_switch_type = oneObject.getInt("text_switch_type");
					// text_speed arrives as a string. A non-numeric value throws
					// NumberFormatException, which the JSONException handlers here do not catch,
					// so it leaves parserJson.
					text.text_speed = Float.parseFloat(oneObject.getString("text_speed"));
					text.text_link = oneObject.getString("text_link");
					outPlayDataHandler.add_textview_table(text);
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//Video
		try {
			JSONObject jObject = new JSONObject(content);
			JSONArray videoArray = jObject.getJSONArray("video_list");
			for (int i = 0; i < videoArray.length(); i++) {
				try {
					JSONObject oneObject = videoArray.getJSONObject(i);
					VideoStruct video = new VideoStruct();
					video.layout_name = layout_name;
					video.zone_id = oneObject.getString("zone_id");
					// Video URLs use the same "~101#" joining and file-name mapping as images, and
					// each resolved file is recorded in paths.
					String path[] = oneObject.getString("video_url").split("~101#");
					String fullpath="";
					for (int j = 0; j < path.length; j++) {
						if(j>=1){
							fullpath = fullpath + "~101#" + folderPath + path[j].substring(path[j].lastIndexOf("/") + 1);
						}else{
							fullpath = folderPath + path[j].substring(path[j].lastIndexOf("/") + 1);
						}
						paths.add(new StringBuilder().append(folderPath).append(path[j].substring(path[j].lastIndexOf("/") + 1)).toString());
					}
					video.video_url = fullpath;
					video.video_link = oneObject.getString("video_link");
					outPlayDataHandler.add_videoview_table(video);
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//Html
		try {
			JSONObject jObject = new JSONObject(content);
			JSONArray htmlArray = jObject.getJSONArray("html_list");
			for (int i = 0; i < htmlArray.length(); i++) {
				try {
					JSONObject oneObject = htmlArray.getJSONObject(i);
					HtmlStruct html = new HtmlStruct();
					html.layout_name = layout_name;
					html.zone_id = oneObject.getString("zone_id");
					html.html_link = oneObject.getString("html_link");
					outPlayDataHandler.add_htmlview_table(html);
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//Weather
		try {
			JSONObject jObject = new JSONObject(content);
			JSONArray weatherArray = jObject.getJSONArray("weather_list");
			for (int i = 0; i < weatherArray.length(); i++) {
				try {
					JSONObject oneObject = weatherArray.getJSONObject(i);
					WeatherStruct weather = new WeatherStruct();
					weather.layout_name = layout_name;
					weather.zone_id = oneObject.getString("zone_id");
					weather.city_name = oneObject.getString("city_name");
					weather.weather_days = oneObject.getInt("weather_days");
					weather.weather_time = oneObject.getInt("weather_time");
					weather.weather_link = oneObject.getString("weather_link");
					outPlayDataHandler.add_weather_table(weather);
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//Pdf
		try {
			JSONObject jObject = new JSONObject(content);
			JSONArray pdfArray = jObject.getJSONArray("pdf_list");
			for (int i = 0; i < pdfArray.length(); i++) {
				try {
					JSONObject oneObject = pdfArray.getJSONObject(i);
					PdfStruct pdf = new PdfStruct();
					pdf.layout_name = layout_name;
					pdf.zone_id = oneObject.getString("zone_id");
					pdf.turn_page = oneObject.getString("turn_page");
					// A PDF holds a single URL, so its file name after the last '/' is placed
					// directly in folderPath.
					pdf.pdf_url = new StringBuilder().append(folderPath).append(oneObject.getString("pdf_url").substring(oneObject.getString("pdf_url").lastIndexOf("/") + 1)).toString();
					paths.add(pdf.pdf_url);
					pdf.pdf_link = oneObject.getString("pdf_link");
					outPlayDataHandler.add_pdfview_table(pdf);
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every file in folderpath whose path is not in paths. The match is by string
	 * equality: File joins the folder and the name with one '/', which gives the same string as
	 * folderPath, ending in '/', plus the name.
	 */
	private void deleteFile(String folderpath, List<String> paths) {
		boolean fileExist = false;
		File directory = new File(folderpath);
		File[] files = directory.listFiles();

		for(int i=0; i < files.length; i++){
			fileExist = false;
			String filePath = files[i].getPath().toString();
			for(int j=0; j < paths.size(); j++){
				if (filePath.equals(paths.get(j))){
					fileExist = true;
					// Setting j to the list size ends the inner search at the first match.
					j=paths.size();
				}
			}
			if(!fileExist){
				files[i].delete();
			}
		}
	}

	/**
	 * Writes this device's id, name, 7/24 project and weekly schedule as one JSON line to
	 * <external dir>/<id>.txt, replacing any earlier file.
	 */
	public static void writePlayDBtoJson(Context context) throws JSONException, IOException {
		JSONArray jsonDataArray;
		JSONObject deviceJson;
		JSONObject dateJson;
		JSONObject dataJson;
		ArrayList<ScheduleStruct> scheduleStructList;

		JSONArray jsonDateArray = new JSONArray();
		deviceJson = new JSONObject();

		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(context);
		String mac_address="", name="";
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.getConnectionInfo();
		Context myContext;
		byte[] result;
		SharedPreferences settings2 = context.getSharedPreferences("ENVDATA", 0);
		// The id is cached in "ENVDATA" as "MAC". On first use it comes from wlan0, or else from
		// eth0, with colons turned into dashes, e.g. "0A:1B:..." becomes "0A-1B-...".
		mac_address = settings2.getString("MAC", "");
		if(mac_address.equals("")){
			mac_address = getMacAddr().toString().replace(":", "-");
			Log.i("eduTest", "mac_address: "+mac_address);
			if(mac_address.equals("")){
				mac_address = getLanMacAddr().toString().replace(":", "-");
				Log.i("eduTest", "lan mac_address: "+mac_address);
			}
			settings2.edit().putString("MAC", mac_address).commit();
		}
		// Name priority: the Base64 name from command "1012", then the other package's "ID"/"NAME"
		// preference, then TabMain.getDeviceName() when both give an empty string.
		if(!device_name.equalsIgnoreCase(""))
		{
			result = Base64.decode(device_name, 0);
			name = new String(result);
		} else {
			try {
				myContext = context.createPackageContext("tw.shuttle.od3", 0);
				SharedPreferences settings1 = myContext.getSharedPreferences("ID", 0);
				result = Base64.decode(settings1.getString("NAME", ""), 0);
				name = new String(result);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if(name.length()==0){
			name = TabMain.getDeviceName();
		}
		deviceJson.put("deviceid", mac_address);
		deviceJson.put("devicename", name);
		
		SharedPreferences settings1 = context.getSharedPreferences("play_all_day", 0);
		String project_name = settings1.getString("project_name", "");
		
		deviceJson.put("724project", project_name);
		
		// Only days whose list is not null get an entry of the form {"data":[...],"day":i}, with i
		// in schedule numbering 1..7.
		for (int i = 1; i <= 7; i++) {
			scheduleStructList = outPlayDataHandler.getPlayStructList(i);

			if (scheduleStructList != null) {

				dateJson = new JSONObject();
				jsonDataArray = new JSONArray();
				for (int j = 0; j < scheduleStructList.size(); j++) {
					dataJson = new JSONObject();
					String str_start[] = scheduleStructList.get(j).start_time.split(":");
					// Times are written as minutes after midnight, e.g. "08:30" becomes 8*60+30 =
					// 510.
					dataJson.put("starttime", Integer.parseInt(str_start[0])*60+Integer.parseInt(str_start[1]));
					dataJson.put("projectname", scheduleStructList.get(j).layout_name);
					String str_end[] = scheduleStructList.get(j).end_time.split(":");
					dataJson.put("endtime", Integer.parseInt(str_end[0])*60+Integer.parseInt(str_end[1]));
					jsonDataArray.put(dataJson);
				}
				dateJson.put("data", jsonDataArray);
				dateJson.put("day", i);
				jsonDateArray.put(dateJson);

			}

		}
		deviceJson.put("scheduledata", jsonDateArray);
		String JsonContent = deviceJson.toString();
		File overview = new File(new StringBuilder().append(Util.getExternalDir()).append("/").append(mac_address).append(".txt").toString());
		overview.delete();
		// Before Android Q these two folders are created under external storage if they are
		// missing. From Q on this step is skipped.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Shuttle/");
			if(!folder.exists())
				folder.mkdir();
			File folder2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Shuttle/DS Creator Client/");
			if(!folder2.exists())
				folder2.mkdir();
		}

		// append=false truncates the file, so each call leaves exactly one JSON line.
		FileWriter fw = new FileWriter(new StringBuilder().append(Util.getExternalDir()).append("/").append(mac_address).append(".txt").toString(), false);
		Log.i("info", Environment.getExternalStorageDirectory().getAbsolutePath() + "/DS/JsonOverview.txt");
		BufferedWriter bw = new BufferedWriter(fw);
		bw.write(JsonContent);
		bw.newLine();
		bw.close();
	}

	/**
	 * Adds one uploaded schedule entry for several days. The entry has layout_name, a
	 * comma-separated "schedule_date" such as "1,3,5", and "HH:mm" start and end. Existing play
	 * rows on those days that overlap it are cut back around the new slot, then the entry is
	 * stored and armed for each day.
	 */
	public static void readJsonToDB(String schedule) {
		String layout_name = "";
		String start_time = "";
		String end_time = "";
		String date[] = null;
		try {
			JSONObject jObject = new JSONObject(schedule);
			layout_name = jObject.getString("layout_name");
			String schedule_date = jObject.getString("schedule_date");
			date = schedule_date.split(",");
			start_time = jObject.getString("start_time");
			end_time = jObject.getString("end_time");
		} catch (JSONException e1) {
		}

		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(context);
		ScheduleStruct scheduleStruct = new ScheduleStruct();

		ArrayList<ScheduleStruct> scheduleStructList = outPlayDataHandler.getPlayStructList();
		// Parsing "HH:mm" gives Dates on the same epoch day, so compareTo orders them by time of
		// day.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		if (scheduleStructList != null) {
			int cancel_date = 0;
			for (int i = 0; i < scheduleStructList.size(); i++) {
				boolean is_conflict = false;
				boolean has_date = false;
				// Setting j to the array length ends the search once the row's day is among the
				// uploaded days.
				for (int j = 0; j < date.length; j++) {
					if (scheduleStructList.get(i).schedule_date == Integer.parseInt(date[j])) {
						has_date = true;
						j = date.length;
					}
				}
				if (has_date) {
					try {
						// Three overlap tests: the new start inside the existing slot, the new end
						// inside it, or the existing slot strictly inside the new one. Ends that
						// touch count, e.g. existing 08:00-10:00 against new 10:00-11:00.
						if (sdf.parse(scheduleStructList.get(i).start_time).compareTo(sdf.parse(start_time)) <= 0
								&& sdf.parse(scheduleStructList.get(i).end_time).compareTo(sdf.parse(start_time)) >= 0) {
							is_conflict = true;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					try {
						if (sdf.parse(scheduleStructList.get(i).start_time).compareTo(sdf.parse(end_time)) <= 0
								&& sdf.parse(scheduleStructList.get(i).end_time).compareTo(sdf.parse(end_time)) >= 0) {
							is_conflict = true;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					try {
						if (sdf.parse(scheduleStructList.get(i).start_time).compareTo(sdf.parse(start_time)) > 0
								&& sdf.parse(scheduleStructList.get(i).end_time).compareTo(sdf.parse(end_time)) < 0) {
							is_conflict = true;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				// A conflicting row is deleted and its alarm cancelled, using the same day
				// conversion and index as setAlarm.
				if (is_conflict) {
					outPlayDataHandler.delete_play_table(scheduleStructList.get(i).layout_name, scheduleStructList.get(i).schedule_date,
							scheduleStructList.get(i).start_time, scheduleStructList.get(i).end_time);
					if (scheduleStructList.get(i).schedule_date == 7) {
						cancel_date = 1;
					} else {
						cancel_date = scheduleStructList.get(i).schedule_date + 1;
					}
					String time[] = scheduleStructList.get(i).start_time.split(":");
					cancelAlarm(context, cancel_date, scheduleStructList.get(i).start_time, scheduleStructList.get(i).end_time, Integer.parseInt(time[0]),
							Integer.parseInt(time[1]));

					try {
						// Keeps the part before the new slot. Existing 08:00-12:00 against new
						// 10:00-11:00 re-adds 08:00-10:00 and arms it.
						if (sdf.parse(scheduleStructList.get(i).start_time).compareTo(sdf.parse(start_time)) < 0) {
							scheduleStruct = new ScheduleStruct();
							scheduleStruct.layout_name = scheduleStructList.get(i).layout_name;
							scheduleStruct.schedule_date = scheduleStructList.get(i).schedule_date;
							scheduleStruct.start_time = scheduleStructList.get(i).start_time;
							scheduleStruct.end_time = start_time;
							outPlayDataHandler.add_play_table(scheduleStruct);
							int set_time = 0;
							if (scheduleStruct.schedule_date == 7) {
								set_time = 1;
							} else {
								set_time = scheduleStruct.schedule_date + 1;
							}
							String time1[] = scheduleStruct.start_time.split(":");
							setAlarm(context, set_time, scheduleStruct.start_time, scheduleStruct.end_time, Integer.parseInt(time1[0]),
									Integer.parseInt(time1[1]));
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					try {
						// Keeps the part after the new slot. In the same example, 11:00-12:00 is
						// re-added and armed.
						if (sdf.parse(scheduleStructList.get(i).end_time).compareTo(sdf.parse(end_time)) > 0) {
							scheduleStruct = new ScheduleStruct();
							scheduleStruct.layout_name = scheduleStructList.get(i).layout_name;
							scheduleStruct.schedule_date = scheduleStructList.get(i).schedule_date;
							scheduleStruct.start_time = end_time;
							scheduleStruct.end_time = scheduleStructList.get(i).end_time;
							outPlayDataHandler.add_play_table(scheduleStruct);
							int set_time = 0;
							if (scheduleStruct.schedule_date == 7) {
								set_time = 1;
							} else {
								set_time = scheduleStruct.schedule_date + 1;
							}
							String time1[] = scheduleStruct.start_time.split(":");
							setAlarm(context, set_time, scheduleStruct.start_time, scheduleStruct.end_time, Integer.parseInt(time1[0]),
									Integer.parseInt(time1[1]));
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Each listed day is stored in both the schedule and the play tables and gets its alarm.
		// setAlarm may then set bStartPlay, which the handler reads afterwards.
		for (int i = 0; i < date.length; i++) {
			scheduleStruct.layout_name = layout_name;
			scheduleStruct.schedule_date = Integer.parseInt(date[i]);
			scheduleStruct.start_time = start_time;
			scheduleStruct.end_time = end_time;
			outPlayDataHandler.add_schedule_table(scheduleStruct);
			outPlayDataHandler.add_play_table(scheduleStruct);
			int set_time = 0;
			if (scheduleStruct.schedule_date == 7) {
				set_time = 1;
			} else {
				set_time = scheduleStruct.schedule_date + 1;
			}
			String time[] = scheduleStruct.start_time.split(":");
			setAlarm(context, set_time, scheduleStruct.start_time, scheduleStruct.end_time, Integer.parseInt(time[0]), Integer.parseInt(time[1]));
		}
	}

	/**
	 * Orders rows by start time, then by end time, e.g. 08:00-09:00 before 08:00-10:00 before
	 * 09:00-09:30. A time that fails to parse counts as equal for that step.
	 */
	private static class SortClass implements Comparator {
		public int compare(Object o1, Object o2) {
			ScheduleStruct data1 = (ScheduleStruct) o1;
			ScheduleStruct data2 = (ScheduleStruct) o2;
			int flag = 0;
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			try {
				flag = sdf.parse(data1.start_time).compareTo(sdf.parse(data2.start_time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (flag == 0) {
				try {
					flag = sdf.parse(data1.end_time).compareTo(sdf.parse(data2.end_time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			return flag;
		}
	}

	/**
	 * Returns the hardware address of the interface named wlan0. It returns "" when there is no
	 * such interface, its address is null, or enumeration throws.
	 */
	public static String getMacAddr() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if ( !nif.getName().equalsIgnoreCase("wlan0") )
					continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A,0x1B
					// give "0A:1B:". The trailing colon is removed next.
					res1.append(String.format("%02X:",b));
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				Log.i("eduTest", "1. mac_address: "+res1.toString());
				return res1.toString();
			}
		} catch (Exception ex) {
		}
		Log.i("eduTest", "2. mac_address: "+"02:00:00:00:00:00");
		return "";
	}

	public static String getLanMacAddr() {
		String result;
		try {
			// Reads the eth0 address file, uppercases it and keeps 17 characters (six hex pairs
			// and five colons), which drops the trailing newline. On IOException the fixed string
			// below is returned.
			result = loadFileAsString("/sys/class/net/eth0/address")
					.toUpperCase().substring(0, 17);
		} catch (IOException e) {
			e.printStackTrace();
			result = "03:00:00:00:00:00";
			Log.i("eduTest", "3. mac_address: "+result);
		}
		return result;
	}

	/**
	 * Reads the whole file as text in 1024-character chunks.
	 */
	public static String loadFileAsString(String filePath) throws IOException {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}
	/**
	 * Recomputes the same day, hour and minute index as setAlarm, so pIntent yields a matching
	 * PendingIntent for AlarmManager.cancel.
	 */
	public static void cancelAlarm(Context context, int dayOfWeek, String start_time, String end_time, int hour, int minute) {
		int index = dayOfWeek*24*60+hour*60+minute;
		PendingIntent intent = pIntent(context, dayOfWeek, start_time, end_time, String.valueOf(index), dayOfWeek);
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(intent);
	}
	/**
	 * Arms a one-shot exact alarm at the next occurrence of dayOfWeek, a Calendar value with
	 * Sunday as 1, at hour:minute. If that slot covers the current minute today, it also records
	 * the slot in bStartPlay and the cur_* fields.
	 */
	public static void setAlarm(Context context, int dayOfWeek, String start_time, String end_time, int hour, int minute) {
		Calendar calDay = Calendar.getInstance();
		// Setting DAY_OF_WEEK moves the date within the current calendar week, so the result can
		// lie in the past. The check below then adds seven days.
		calDay.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		calDay.set(Calendar.HOUR_OF_DAY, hour);
		calDay.set(Calendar.MINUTE, minute);
		calDay.set(Calendar.SECOND, 0);
		calDay.set(Calendar.MILLISECOND, 0);
		// Gives each weekly minute its own number, e.g. Monday 08:30 is 2*1440+510 = 3390. This
		// number serves as the PendingIntent's request code and category.
		int index = dayOfWeek*24*60+hour*60+minute;
		
		PendingIntent pi = pIntent(context, dayOfWeek, start_time, end_time, String.valueOf(index), dayOfWeek);
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// a time already past this week is scheduled for next week
		if (Calendar.getInstance().getTimeInMillis() > calDay.getTimeInMillis()) {
			alarmMgr.setExact(AlarmManager.RTC, calDay.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7, pi);
		} else {
			alarmMgr.setExact(AlarmManager.RTC, calDay.getTimeInMillis(), pi);
		}
		Calendar c = Calendar.getInstance();
		int weekday = c.get(Calendar.DAY_OF_WEEK);
		int cur_hour = c.get(Calendar.HOUR_OF_DAY);
		int cur_minute = c.get(Calendar.MINUTE);
		int cur_second = c.get(Calendar.SECOND);
		int cur_msecond = c.get(Calendar.MILLISECOND);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// The slot counts as running when start <= now < end, compared to the minute. Tuesday
		// 09:15 inside a Tuesday 09:00-10:00 slot sets bStartPlay.
		if (weekday == dayOfWeek) {
			try {
				if (sdf.parse(start_time).compareTo(sdf.parse(String.valueOf(cur_hour) + ":" + String.valueOf(cur_minute))) <= 0
						&& sdf.parse(end_time).compareTo(sdf.parse(String.valueOf(cur_hour) + ":" + String.valueOf(cur_minute))) > 0) {
					bStartPlay = true;
					cur_weekday = weekday;
					cur_start_time = start_time;
					cur_end_time = end_time;
					cur_time = String.valueOf(cur_hour) + ":" + String.valueOf(cur_minute)+ ":" + String.valueOf(cur_second) + "." + String.valueOf(cur_msecond);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the alarm broadcast back to this receiver with the Calendar day and the slot times as
	 * extras.
	 */
	public static PendingIntent pIntent(Context context, int dayOfWeek, String start_time, String end_time, String time, int id) {
		Intent intent = new Intent(context, PlayReceiver.class);
		intent.setAction("shuttle.od3.alarm");
		// Intent equality ignores extras, so the index category and the request code keep each
		// slot's PendingIntent separate. FLAG_UPDATE_CURRENT replaces the extras of one that
		// already exists.
		intent.addCategory(time);
		Bundle bundle = new Bundle();
		bundle.putInt("DAY_OF_WEEK", dayOfWeek);
		bundle.putString("start_time", start_time);
		bundle.putString("end_time", end_time);
		intent.putExtras(bundle);

		PendingIntent pi = PendingIntent.getBroadcast(context, Integer.valueOf(time), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pi;
	}
	/**
	 * Removes the files directly inside upload/<layout_name>, then the folder itself. A missing
	 * folder is left alone.
	 */
	public static void deleteDir(String layout_name) {
		File dir = new File(new StringBuilder().append(Util.getExternalDir()).append("/upload/").append(layout_name).toString());
		if (dir.exists()) {
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					new File(dir, children[i]).delete();
				}
			}
			dir.delete();
		}
	}
}
