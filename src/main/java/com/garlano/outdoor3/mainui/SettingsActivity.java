/*
 * Manages the weekly auto-search settings screen: it restores two checkboxes and a seven-day
 * schedule list from the "layout" and "time" preference files, and turns each scheduled day into a
 * one-shot AlarmManager broadcast aimed at ShutdownReceiver. New schedules arrive as a "time_data"
 * broadcast, normally after the user returns from TimePickerActivity. That broadcast persists the
 * chosen days, re-arms their alarms and rewrites their rows in the list. The activity's day flags,
 * the have_ flags, the shared hour and minute, and the timeSettingItems list are all mutated from
 * the receiver, the adapter's delete dialogs and onCreate, and all of this runs on the main
 * thread. Each day uses request codes 1 to 7 (Sunday to Saturday), which match the Calendar day
 * constants and the list's weekday values.
 */
package com.garlano.outdoor3.mainui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.common.TpActivity;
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

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 設定界面
 */
public class SettingsActivity extends TpActivity {
	/** 播放自動檢索-開始播放畫面 **/
	private RelativeLayout auto_play_layout;
	/** 播放自動檢索-開始播放畫面的CheckBox **/
	private CheckBox auto_play_cb;
	/** 排程自動檢索-開始設定 按下之後的Button **/
	private Button time_setting_bt;
	/** 排程自動檢索-開始設定Listview **/
	private ListView timeSettingListView;
	/** 排程自動檢索-開始設定Adaper **/
	private TimeSettingListViewAdaper timeSettingListViewAdaper;

	// 小時
	private int hour;
	// 分鐘
	private int minute;
	// 每週星期天開始的時間
	private static final int SUNDAY = Calendar.SUNDAY;
	// 每週星期一開始的時間
	private static final int MONDAY = Calendar.MONDAY;
	// 每週星期二開始的時間
	private static final int TUESDAY = Calendar.TUESDAY;
	// 每週星期三開始的時間
	private static final int WEDNESDAY = Calendar.WEDNESDAY;
	// 每週星期四開始的時間
	private static final int THURSDAY = Calendar.THURSDAY;
	// 每週星期五開始的時間
	private static final int FRIDAY = Calendar.FRIDAY;
	// 每週星期六開始的時間
	private static final int SATURDAY = Calendar.SATURDAY;

	// 星期日
	private Boolean sun;
	// 星期一
	private Boolean mon;
	// 星期二
	private Boolean tue;
	// 星期三
	private Boolean wed;
	// 星期四
	private Boolean thu;
	// 星期五
	private Boolean fri;
	// 星期六
	private Boolean sat;
	/** 星期日 排程自動檢索-開始設定的時間 小時 */
	private int sun_hour;
	/** 星期日 排程自動檢索-開始設定的時間 分鐘 */
	private int sun_minute;
	/** 星期一 排程自動檢索-開始設定的時間 小時 */
	private int mon_hour;
	/** 星期一 排程自動檢索-開始設定的時間 分鐘 */
	private int mon_minute;
	/** 星期二 排程自動檢索-開始設定的時間 小時 */
	private int tue_hour;
	/** 星期二 排程自動檢索-開始設定的時間 分鐘 */
	private int tue_minute;
	/** 星期三 排程自動檢索-開始設定的時間 小時 */
	private int wed_hour;
	/** 星期三 排程自動檢索-開始設定的時間 分鐘 */
	private int wed_minute;
	/** 星期四 排程自動檢索-開始設定的時間 小時 */
	private int thu_hour;
	/** 星期四 排程自動檢索-開始設定的時間 分鐘 */
	private int thu_minute;
	/** 星期五 排程自動檢索-開始設定的時間 小時 */
	private int fri_hour;
	/** 星期五 排程自動檢索-開始設定的時間 分鐘 */
	private int fri_minute;
	/** 星期六 排程自動檢索-開始設定的時間 小時 */
	private int sat_hour;
	/** 星期六 排程自動檢索-開始設定的時間 分鐘 */
	private int sat_minute;
	// 播放 layout名稱
	private String name;
	// 播放layout的ID
	private int id;
	// 星期幾
	private int cur_weekday;
	/** 排程自動檢索-開始設定 勾選/未勾選 */
	private CheckBox timing_cb;
	/** 排程自動檢索-開始設定的Layout */
	private RelativeLayout timing_cb_layout;

	/** Button按下時變暗 **/
	public final float[] BT_SELECTED = new float[] { 1, 0, 0, 0, -50, 0, 1, 0,
			0, -50, 0, 0, 1, 0, -50, 0, 0, 0, 1, 0, };
	/** Button放開時恢復原色 **/
	public final float[] BT_NOT_SELECTED = new float[] { 1, 0, 0, 0, 0, 0, 1,
			0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, };

	/* ture:有存在此星期幾的排程 */
	private Boolean have_sun = false;
	/**
	 * Each have_ flag turns true when that day is loaded in findViews or received in onReceive,
	 * and false only in that day's delete dialog; every delete dialog checks the other six flags
	 * to decide whether to uncheck timing_cb.
	 */
	private Boolean have_mon = false;
	private Boolean have_tue = false;
	private Boolean have_wed = false;
	private Boolean have_thu = false;
	private Boolean have_fri = false;
	private Boolean have_sat = false;

	/**
	 * 排程自動檢索 (有排程的話，一星期七天中，可以選定幾天讓系統自動檢索)
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		// Runs for every "time_data" broadcast registered in onCreate; one broadcast carries one
		// time that applies to every day it marks true.
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing day extra reads as false, so a broadcast only adds or overwrites the days
			// it marks; days it leaves out keep their stored schedule and their list row.
			sun = intent.getBooleanExtra("sun", false);
			mon = intent.getBooleanExtra("mon", false);
			tue = intent.getBooleanExtra("tue", false);
			wed = intent.getBooleanExtra("wed", false);
			thu = intent.getBooleanExtra("thu", false);
			fri = intent.getBooleanExtra("fri", false);
			sat = intent.getBooleanExtra("sat", false);

			// The same hour and minute are stored for every marked day and later read by setAlarm
			// and editView, so these fields must be set before either is called.
			hour = intent.getIntExtra("hour", 999);
			minute = intent.getIntExtra("minute", 999);
			// Mode 0 is Context.MODE_PRIVATE; "time" is the same file findViews reads at start-up
			// and the delete dialogs write to.
			SharedPreferences settings = getSharedPreferences("time", 0);
			SharedPreferences.Editor PE = settings.edit();

			// setChecked fires timing_cb's change listener, which commits setting=true; when no
			// day is marked the checkbox is left as it was.
			if (sun || mon || tue || wed || thu || fri || sat) {
				timing_cb.setChecked(true);
			}
			// 星期日
			if (sun) {
				// For example, a broadcast with mon=true, fri=true, hour=14 and minute=30 writes
				// mon_hour/fri_hour=14 and mon_minute/fri_minute=30, and sets only have_mon and
				// have_fri.
				have_sun = true;
				PE.putBoolean("sun", sun);
				PE.putInt("sun_hour", hour);
				PE.putInt("sun_minute", minute);
			}
			// 星期一
			if (mon) {
				have_mon = true;
				PE.putBoolean("mon", mon);
				PE.putInt("mon_hour", hour);
				PE.putInt("mon_minute", minute);
			}
			// 星期二
			if (tue) {
				have_tue = true;
				PE.putBoolean("tue", tue);
				PE.putInt("tue_hour", hour);
				PE.putInt("tue_minute", minute);
			}
			// 星期三
			if (wed) {
				have_wed = true;
				PE.putBoolean("wed", wed);
				PE.putInt("wed_hour", hour);
				PE.putInt("wed_minute", minute);

			}
			// 星期四
			if (thu) {
				have_thu = true;
				PE.putBoolean("thu", thu);
				PE.putInt("thu_hour", hour);
				PE.putInt("thu_minute", minute);
			}
			// 星期五
			if (fri) {
				have_fri = true;
				PE.putBoolean("fri", fri);
				PE.putInt("fri_hour", hour);
				PE.putInt("fri_minute", minute);
			}
			// 星期六
			if (sat) {
				have_sat = true;
				PE.putBoolean("sat", sat);
				PE.putInt("sat_hour", hour);
				PE.putInt("sat_minute", minute);
			}
			// commit writes synchronously, so the stored schedule is on disk before the alarms are
			// armed below.
			PE.commit();
			// setAlarm arms alarms only for the days just received; editView then rewrites those
			// days' rows and refreshes the list.
			setAlarm();
			editView();

		}

	};

	/** 排程自動檢索的Listview的Class */
	private class TimeSettingItem {
		/**
		 * Weekday 1 to 7 means Sunday to Saturday, matching both the list position plus one and
		 * the alarm request code.
		 */
		private int weekday;
		/**
		 * A null time marks a day with no schedule; getView then hides the row's delete icon and
		 * clears its listener.
		 */
		private String time;

		public TimeSettingItem(int weekday, String time) {
			this.weekday = weekday;
			this.time = time;
		}

		public int getWeekday() {
			return weekday;
		}

		public String getTime() {
			return time;
		}

		/**
		 * Called when a day is loaded, received or deleted; the adapter reads the new value only
		 * after notifyDataSetChanged.
		 */
		public void setTime(String time) {
			this.time = time;
		}

	}

	/**
	 * findViews refills this with exactly seven items in Sunday-to-Saturday order, so the code
	 * indexes days by position 0 to 6.
	 */
	private ArrayList<TimeSettingItem> timeSettingItems = new ArrayList<TimeSettingItem>();

	/**
	 * Zero means the launching intent carried no schedule window; only a non-zero value causes
	 * start_time, cur_time and end_time to be read, and StartPlay forwards all four.
	 */
	private int day_of_week = 0;
	private String start_time = "";
	private String cur_time = "";
	private String end_time = "";
	private boolean bStartPlay = false;
	private String cur_start_time = "";
	private String cur_end_time = "";

	/**
	 * Order matters: findViews loads the stored day flags and times that setFirstAlarm reads, and
	 * setListener runs after the restored checkbox states are applied.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity_main);

		// The receiver listens only for the "time_data" action that carries new schedule data.
		IntentFilter f = new IntentFilter();
		f.addAction("time_data");
		// On API 33 and above the receiver is registered as not exported, so other apps cannot
		// deliver "time_data" to it; older versions use the plain two-argument call.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, f, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, f);
		}
		findViews();
		// Re-arms an alarm for every day the stored schedule marks, so each saved day has a
		// pending alarm again whenever this screen opens.
		setFirstAlarm();
		// Because listeners are attached after findViews calls setChecked, restoring saved states
		// does not write the preferences back.
		setListener();
		Bundle bundle = this.getIntent().getExtras();
		// A launch with no extras leaves name null and id 0, which matches no case in StartPlay.
		if (bundle != null) {
			name = bundle.getString("layout_name");
			id = bundle.getInt("id");
			day_of_week = bundle.getInt("DAY_OF_WEEK", 0);
			// The schedule strings are read only when a non-zero DAY_OF_WEEK was passed; otherwise
			// they stay empty.
			if (day_of_week != 0) {
				start_time = bundle.getString("start_time");
				cur_time = bundle.getString("cur_time");
				end_time = bundle.getString("end_time");
			}
		}

	}

	/** 取得元件 **/
	private void findViews() {
		auto_play_layout = (RelativeLayout) findViewById(R.id.auto_play_layout);
		timing_cb_layout = (RelativeLayout) findViewById(R.id.timing_cb_layout);
		time_setting_bt = (Button) findViewById(R.id.time_setting_bt);
		auto_play_cb = (CheckBox) findViewById(R.id.auto_play_cb);
		timing_cb = (CheckBox) findViewById(R.id.timing_cb);
		timeSettingListView = (ListView) findViewById(R.id.time_setting_listview);

		// 播放自動檢索-開始播放畫面
		SharedPreferences settings = getSharedPreferences("layout", 0);
		// With no stored value the auto-play checkbox starts unchecked.
		Boolean auto_play = settings.getBoolean("auto_play", false);
		auto_play_cb.setChecked(auto_play);

		// 排程自動檢索-開始排程
		SharedPreferences tsettings = getSharedPreferences("time", 0);
		// The "setting" key backs timing_cb; its listener writes it, and the receiver and delete
		// dialogs change it by checking or unchecking the box.
		Boolean t = tsettings.getBoolean("setting", false);
		timing_cb.setChecked(t);

		// 判斷哪幾天有排程、時間為何
		timeSettingItems.clear();
		// Every day starts with a null time and is filled in below only if its stored flag is
		// true.
		timeSettingItems.add(new TimeSettingItem(1, null));
		timeSettingItems.add(new TimeSettingItem(2, null));
		timeSettingItems.add(new TimeSettingItem(3, null));
		timeSettingItems.add(new TimeSettingItem(4, null));
		timeSettingItems.add(new TimeSettingItem(5, null));
		timeSettingItems.add(new TimeSettingItem(6, null));
		timeSettingItems.add(new TimeSettingItem(7, null));

		// Hours are stored in 24-hour form and shown as 12-hour text: hour 15, minute 5 becomes pm
		// "03:05"; 12:00 becomes pm "12:00"; 0:30 becomes am "00:30".
		sun = tsettings.getBoolean("sun", false);
		if (sun) {
			have_sun = true;
			sun_hour = tsettings.getInt("sun_hour", 0);
			sun_minute = tsettings.getInt("sun_minute", 0);
			// Only hours above 12 have 12 subtracted; 12 keeps its value but takes the pm label,
			// and 0 to 11 keep their value with the am label.
			if (sun_hour > 12) {
				timeSettingItems
						.get(0)
						.setTime(
								getText(R.string.pm) + "  "
										+ addZero(sun_hour - 12) + ":"
										+ addZero(sun_minute));
			} else if (sun_hour == 12) {
				timeSettingItems
						.get(0)
						.setTime(
								getText(R.string.pm) + "  "
										+ addZero(sun_hour) + ":"
										+ addZero(sun_minute));
			} else {
				timeSettingItems.get(0).setTime(
						getText(R.string.am) + "  " + addZero(sun_hour) + ":"
								+ addZero(sun_minute));
			}
		}

		// Monday follows the same load-and-format steps as Sunday, writing list item 1.
		mon = tsettings.getBoolean("mon", false);
		if (mon) {
			have_mon = true;
			mon_hour = tsettings.getInt("mon_hour", 0);
			mon_minute = tsettings.getInt("mon_minute", 0);
			if (mon_hour > 12) {
				timeSettingItems
						.get(1)
						.setTime(
								getText(R.string.pm) + "  "
										+ addZero(mon_hour - 12) + ":"
										+ addZero(mon_minute));
			} else if (mon_hour == 12) {
				timeSettingItems
						.get(1)
						.setTime(
								getText(R.string.pm) + "  "
										+ addZero(mon_hour) + ":"
										+ addZero(mon_minute));
			} else {
				timeSettingItems.get(1).setTime(
						getText(R.string.am) + "  " + addZero(mon_hour) + ":"
								+ addZero(mon_minute));
			}
		}

		// Tuesday fills list item 2 with the same formatting.
		tue = tsettings.getBoolean("tue", false);
		if (tue) {
			have_tue = true;
			tue_hour = tsettings.getInt("tue_hour", 0);
			tue_minute = tsettings.getInt("tue_minute", 0);
			if (tue_hour > 12) {
				timeSettingItems
						.get(2)
						.setTime(
								getText(R.string.pm) + "  "
										+ addZero(tue_hour - 12) + ":"
										+ addZero(tue_minute));
			} else if (tue_hour == 12) {
				timeSettingItems
						.get(2)
						.setTime(
								getText(R.string.pm) + "  "
										+ addZero(tue_hour) + ":"
										+ addZero(tue_minute));
			} else {
				timeSettingItems.get(2).setTime(
						getText(R.string.am) + "  " + addZero(tue_hour) + ":"
								+ addZero(tue_minute));
			}
		}

		// Wednesday fills list item 3 with the same formatting.
		wed = tsettings.getBoolean("wed", false);
		if (wed) {
			have_wed = true;
			wed_hour = tsettings.getInt("wed_hour", 0);
			wed_minute = tsettings.getInt("wed_minute", 0);
			if (wed_hour > 12) {
				timeSettingItems
						.get(3)
						.setTime(
								getText(R.string.pm) + "  "
										+ addZero(wed_hour - 12) + ":"
										+ addZero(wed_minute));
			} else if (wed_hour == 12) {
				timeSettingItems
						.get(3)
						.setTime(
								getText(R.string.pm) + "  "
										+ addZero(wed_hour) + ":"
										+ addZero(wed_minute));
			} else {
				timeSettingItems.get(3).setTime(
						getText(R.string.am) + "  " + addZero(wed_hour) + ":"
								+ addZero(wed_minute));
			}
		}

		// Thursday fills list item 4 with the same formatting.
		thu = tsettings.getBoolean("thu", false);
		if (thu) {
			have_thu = true;
			thu_hour = tsettings.getInt("thu_hour", 0);
			thu_minute = tsettings.getInt("thu_minute", 0);
			if (thu_hour > 12) {
				timeSettingItems
						.get(4)
						.setTime(
								getText(R.string.pm) + "  "
										+ addZero(thu_hour - 12) + ":"
										+ addZero(thu_minute));
			} else if (thu_hour == 12) {
				timeSettingItems
						.get(4)
						.setTime(
								getText(R.string.pm) + "  "
										+ addZero(thu_hour) + ":"
										+ addZero(thu_minute));
			} else {
				timeSettingItems.get(4).setTime(
						getText(R.string.am) + "  " + addZero(thu_hour) + ":"
								+ addZero(thu_minute));
			}
		}

		// Friday fills list item 5 with the same formatting.
		fri = tsettings.getBoolean("fri", false);
		if (fri) {
			have_fri = true;
			fri_hour = tsettings.getInt("fri_hour", 0);
			fri_minute = tsettings.getInt("fri_minute", 0);
			if (fri_hour > 12) {
				timeSettingItems
						.get(5)
						.setTime(
								getText(R.string.pm) + "  "
										+ addZero(fri_hour - 12) + ":"
										+ addZero(fri_minute));
			} else if (fri_hour == 12) {
				timeSettingItems
						.get(5)
						.setTime(
								getText(R.string.pm) + "  "
										+ addZero(fri_hour) + ":"
										+ addZero(fri_minute));
			} else {
				timeSettingItems.get(5).setTime(
						getText(R.string.am) + "  " + addZero(fri_hour) + ":"
								+ addZero(fri_minute));
			}
		}

		// Saturday fills the last item, index 6, with the same formatting.
		sat = tsettings.getBoolean("sat", false);
		if (sat) {
			have_sat = true;
			sat_hour = tsettings.getInt("sat_hour", 0);
			sat_minute = tsettings.getInt("sat_minute", 0);
			if (sat_hour > 12) {
				timeSettingItems
						.get(6)
						.setTime(
								getText(R.string.pm) + "  "
										+ addZero(sat_hour - 12) + ":"
										+ addZero(sat_minute));
			} else if (sat_hour == 12) {
				timeSettingItems
						.get(6)
						.setTime(
								getText(R.string.pm) + "  "
										+ addZero(sat_hour) + ":"
										+ addZero(sat_minute));
			} else {
				timeSettingItems.get(6).setTime(
						getText(R.string.am) + "  " + addZero(sat_hour) + ":"
								+ addZero(sat_minute));
			}
		}

		// The adapter keeps a reference to timeSettingItems itself, so later setTime calls plus
		// notifyDataSetChanged are enough to refresh the rows.
		timeSettingListViewAdaper = new TimeSettingListViewAdaper(
				getApplicationContext(), timeSettingItems);
		timeSettingListView.setAdapter(timeSettingListViewAdaper);
	}

	/** 設定監聽事件 **/
	private void setListener() {

		// 排程自動檢索-開始設定Button觸控事件
		time_setting_bt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// Pressing applies the BT_SELECTED color filter to the button background;
				// releasing applies BT_NOT_SELECTED. Setting the same drawable again makes the
				// view pick up the changed filter.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.getBackground().setColorFilter(
							new ColorMatrixColorFilter(BT_SELECTED));
					v.setBackgroundDrawable(v.getBackground());
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getBackground().setColorFilter(
							new ColorMatrixColorFilter(BT_NOT_SELECTED));
					v.setBackgroundDrawable(v.getBackground());
				}

				// Returning false leaves the event unconsumed, so the click listener below still
				// receives the tap.
				return false;
			}
		});

		// 排程自動檢索-開始設定Button事件
		time_setting_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap is ignored whenever Util.isFastDoubleClick() reports a rapid repeat, so
				// repeated taps do not open the picker twice.
				if (!Util.isFastDoubleClick()) {
					Intent intent = new Intent(SettingsActivity.this,
							TimePickerActivity.class);
					// The picker's result comes back only through the "time_data" broadcast
					// handled by receiver, not through an activity result.
					startActivity(intent);
				}
			}
		});

		// 播放自動檢索-開始播放畫面 CheckBox事件
		auto_play_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle commits the new state at once to the "layout" file under auto_play,
				// the key findViews restores from.
				if (isChecked) {
					SharedPreferences settings = getSharedPreferences("layout",
							0);
					SharedPreferences.Editor PE = settings.edit();
					PE.putBoolean("auto_play", true);
					PE.commit();
				} else {
					SharedPreferences settings = getSharedPreferences("layout",
							0);
					SharedPreferences.Editor PE = settings.edit();
					PE.putBoolean("auto_play", false);
					PE.commit();
				}

			}
		});

		// 播放自動檢索-開始播放畫面 Layout事件
		auto_play_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the row flips the checkbox, which in turn fires the listener
				// above to persist the value.
				Boolean b = !auto_play_cb.isChecked();
				auto_play_cb.setChecked(b);
			}

		});

		// 排程自動檢索-開始設定 CheckBox事件
		timing_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle commits "setting" to the "time" file, whether the change comes from
				// a tap, the receiver or a delete dialog.
				if (isChecked) {
					SharedPreferences settings = getSharedPreferences("time", 0);
					SharedPreferences.Editor PE = settings.edit();
					PE.putBoolean("setting", true);
					PE.commit();

				} else {
					SharedPreferences settings = getSharedPreferences("time", 0);
					SharedPreferences.Editor PE = settings.edit();
					PE.putBoolean("setting", false);
					PE.commit();
				}

			}
		});

		// 排程自動檢索-開始設定 Layout事件
		timing_cb_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row taps flip timing_cb and so go through its change listener like a direct tap.
				Boolean b = !timing_cb.isChecked();
				timing_cb.setChecked(b);
			}

		});

	}

	/** 回來時更新畫面 sun-星期日 mon-星期一 tue-星期二 wed-星期三 thu-星期四 fri-星期五 sat-星期六 **/
	private void editView() {
		// Formatting follows findViews: for example hour 13, minute 0 becomes pm "01:00" in row 0.
		if (sun) {
			if (hour > 12) {
				timeSettingItems.get(0).setTime(
						getText(R.string.pm) + "  " + addZero(hour - 12) + ":"
								+ addZero(minute));
			} else if (hour == 12) {
				timeSettingItems.get(0).setTime(
						getText(R.string.pm) + "  " + addZero(hour) + ":"
								+ addZero(minute));
			} else {
				timeSettingItems.get(0).setTime(
						getText(R.string.am) + "  " + addZero(hour) + ":"
								+ addZero(minute));
			}

		}

		if (mon) {
			if (hour > 12) {
				timeSettingItems.get(1).setTime(
						getText(R.string.pm) + "  " + addZero(hour - 12) + ":"
								+ addZero(minute));
			} else if (hour == 12) {
				timeSettingItems.get(1).setTime(
						getText(R.string.pm) + "  " + addZero(hour) + ":"
								+ addZero(minute));
			} else {
				timeSettingItems.get(1).setTime(
						getText(R.string.am) + "  " + addZero(hour) + ":"
								+ addZero(minute));
			}

		}

		if (tue) {
			if (hour > 12) {
				timeSettingItems.get(2).setTime(
						getText(R.string.pm) + "  " + addZero(hour - 12) + ":"
								+ addZero(minute));
			} else if (hour == 12) {
				timeSettingItems.get(2).setTime(
						getText(R.string.pm) + "  " + addZero(hour) + ":"
								+ addZero(minute));
			} else {
				timeSettingItems.get(2).setTime(
						getText(R.string.am) + "  " + addZero(hour) + ":"
								+ addZero(minute));
			}

		}

		if (wed) {
			if (hour > 12) {
				timeSettingItems.get(3).setTime(
						getText(R.string.pm) + "  " + addZero(hour - 12) + ":"
								+ addZero(minute));
			} else if (hour == 12) {
				timeSettingItems.get(3).setTime(
						getText(R.string.pm) + "  " + addZero(hour) + ":"
								+ addZero(minute));
			} else {
				timeSettingItems.get(3).setTime(
						getText(R.string.am) + "  " + addZero(hour) + ":"
								+ addZero(minute));
			}

		}

		if (thu) {
			if (hour > 12) {
				timeSettingItems.get(4).setTime(
						getText(R.string.pm) + "  " + addZero(hour - 12) + ":"
								+ addZero(minute));
			} else if (hour == 12) {
				timeSettingItems.get(4).setTime(
						getText(R.string.pm) + "  " + addZero(hour) + ":"
								+ addZero(minute));
			} else {
				timeSettingItems.get(4).setTime(
						getText(R.string.am) + "  " + addZero(hour) + ":"
								+ addZero(minute));
			}

		}

		if (fri) {
			if (hour > 12) {
				timeSettingItems.get(5).setTime(
						getText(R.string.pm) + "  " + addZero(hour - 12) + ":"
								+ addZero(minute));
			} else if (hour == 12) {
				timeSettingItems.get(5).setTime(
						getText(R.string.pm) + "  " + addZero(hour) + ":"
								+ addZero(minute));
			} else {
				timeSettingItems.get(5).setTime(
						getText(R.string.am) + "  " + addZero(hour) + ":"
								+ addZero(minute));
			}

		}

		if (sat) {
			if (hour > 12) {
				timeSettingItems.get(6).setTime(
						getText(R.string.pm) + "  " + addZero(hour - 12) + ":"
								+ addZero(minute));
			} else if (hour == 12) {
				timeSettingItems.get(6).setTime(
						getText(R.string.pm) + "  " + addZero(hour) + ":"
								+ addZero(minute));
			} else {
				timeSettingItems.get(6).setTime(
						getText(R.string.am) + "  " + addZero(hour) + ":"
								+ addZero(minute));
			}

		}

		// Without this call the ListView keeps showing the old times and delete-icon visibility.
		timeSettingListViewAdaper.notifyDataSetChanged();
	}

	/** 設定星期幾的鬧鈴要發動 (收到新的排程設定時) **/
	@SuppressLint("NewApi")
	private void setAlarm() {

		// 星期一
		Calendar calMonday = Calendar.getInstance();
		// Setting DAY_OF_WEEK moves the date to that weekday within the current calendar week, so
		// the result can fall before or after today.
		calMonday.set(Calendar.DAY_OF_WEEK, MONDAY);
		calMonday.set(Calendar.HOUR_OF_DAY, hour);
		calMonday.set(Calendar.MINUTE, minute);
		// Seconds and milliseconds are zeroed so the alarm fires on the exact minute and a time
		// equal to now is not pushed a week ahead.
		calMonday.set(Calendar.SECOND, 0);
		calMonday.set(Calendar.MILLISECOND, 0);
		// 星期日
		Calendar calSunday = (Calendar) calMonday.clone();
		// 星期二
		Calendar calTuesday = (Calendar) calMonday.clone();
		// 星期三
		Calendar calWednesday = (Calendar) calMonday.clone();
		// 星期四
		Calendar calThursday = (Calendar) calMonday.clone();
		// 星期五
		Calendar calFriday = (Calendar) calMonday.clone();
		// 星期六
		Calendar calSaturday = (Calendar) calMonday.clone();

		calSunday.set(Calendar.DAY_OF_WEEK, SUNDAY);
		// Monday's weekday is applied again with the others; it has the same value as before.
		calMonday.set(Calendar.DAY_OF_WEEK, MONDAY);
		calTuesday.set(Calendar.DAY_OF_WEEK, TUESDAY);
		calWednesday.set(Calendar.DAY_OF_WEEK, WEDNESDAY);
		calThursday.set(Calendar.DAY_OF_WEEK, THURSDAY);
		calFriday.set(Calendar.DAY_OF_WEEK, FRIDAY);
		calSaturday.set(Calendar.DAY_OF_WEEK, SATURDAY);

		// One AlarmManager instance serves all seven days below.
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);

		// 星期日
		if (sun) {
			// Cancelling with an equal PendingIntent (same request code) removes any earlier alarm
			// for the day before the new one is set.
			alarmMgr.cancel(pIntent(SettingsActivity.this, 1));
			// If the weekday in this week has passed, one week is added: on Wednesday at 10:00, a
			// Sunday 08:00 schedule that resolves to the earlier Sunday fires the following Sunday
			// at 08:00.
			if (Calendar.getInstance().getTimeInMillis() > calSunday
					.getTimeInMillis()) { // 如果目前時間大於設定時間
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calSunday.getTimeInMillis()
								+ AlarmManager.INTERVAL_DAY * 7,
						pIntent(SettingsActivity.this, 1));
			} else {
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calSunday.getTimeInMillis(),
						pIntent(SettingsActivity.this, 1));
			}
		}
		// 星期一
		if (mon) {
			// Monday uses request code 2, matching its list weekday value.
			alarmMgr.cancel(pIntent(SettingsActivity.this, 2));
			if (Calendar.getInstance().getTimeInMillis() > calMonday
					.getTimeInMillis()) { // 如果目前時間大於設定時間
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calMonday.getTimeInMillis()
								+ AlarmManager.INTERVAL_DAY * 7,
						pIntent(SettingsActivity.this, 2));
			} else {
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calMonday.getTimeInMillis(),
						pIntent(SettingsActivity.this, 2));
			}
		}
		// 星期二
		if (tue) {
			// Tuesday uses request code 3 with the same past-time rule.
			alarmMgr.cancel(pIntent(SettingsActivity.this, 3));
			if (Calendar.getInstance().getTimeInMillis() > calTuesday
					.getTimeInMillis()) { // 如果目前時間大於設定時間
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calTuesday.getTimeInMillis()
								+ AlarmManager.INTERVAL_DAY * 7,
						pIntent(SettingsActivity.this, 3));
			} else {
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calTuesday.getTimeInMillis(),
						pIntent(SettingsActivity.this, 3));
			}
		}
		// 星期三
		if (wed) {
			// Wednesday uses request code 4 with the same past-time rule.
			alarmMgr.cancel(pIntent(SettingsActivity.this, 4));
			if (Calendar.getInstance().getTimeInMillis() > calWednesday
					.getTimeInMillis()) { // 如果目前時間大於設定時間
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calWednesday.getTimeInMillis()
								+ AlarmManager.INTERVAL_DAY * 7,
						pIntent(SettingsActivity.this, 4));
			} else {
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calWednesday.getTimeInMillis(),
						pIntent(SettingsActivity.this, 4));
			}

		}
		// 星期四
		if (thu) {
			// Thursday uses request code 5 with the same past-time rule.
			alarmMgr.cancel(pIntent(SettingsActivity.this, 5));
			if (Calendar.getInstance().getTimeInMillis() > calThursday
					.getTimeInMillis()) { // 如果目前時間大於設定時間
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calThursday.getTimeInMillis()
								+ AlarmManager.INTERVAL_DAY * 7,
						pIntent(SettingsActivity.this, 5));
			} else {
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calThursday.getTimeInMillis(),
						pIntent(SettingsActivity.this, 5));
			}
		}
		// 星期五
		if (fri) {
			// Friday uses request code 6 with the same past-time rule.
			alarmMgr.cancel(pIntent(SettingsActivity.this, 6));
			if (Calendar.getInstance().getTimeInMillis() > calFriday
					.getTimeInMillis()) { // 如果目前時間大於設定時間
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calFriday.getTimeInMillis()
								+ AlarmManager.INTERVAL_DAY * 7,
						pIntent(SettingsActivity.this, 6));
			} else {
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calFriday.getTimeInMillis(),
						pIntent(SettingsActivity.this, 6));
			}
		}
		// 星期六
		if (sat) {
			// Saturday uses request code 7 with the same past-time rule.
			alarmMgr.cancel(pIntent(SettingsActivity.this, 7));
			if (Calendar.getInstance().getTimeInMillis() > calSaturday
					.getTimeInMillis()) { // 如果目前時間大於設定時間
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calSaturday.getTimeInMillis()
								+ AlarmManager.INTERVAL_DAY * 7,
						pIntent(SettingsActivity.this, 7));
			} else {
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calSaturday.getTimeInMillis(),
						pIntent(SettingsActivity.this, 7));
			}
		}

	}

	/** 設定第一次 星期幾的鬧鈴要發動 **/
	private void setFirstAlarm() {
		// 星期一
		Calendar calMonday = Calendar.getInstance();
		// For a day whose flag is false the fields keep their default of 0, but no alarm is set
		// for that day below.
		calMonday.set(Calendar.HOUR_OF_DAY, mon_hour);
		calMonday.set(Calendar.MINUTE, mon_minute);
		calMonday.set(Calendar.SECOND, 0);
		calMonday.set(Calendar.MILLISECOND, 0);
		// 星期日
		Calendar calSunday = Calendar.getInstance();
		calSunday.set(Calendar.HOUR_OF_DAY, sun_hour);
		calSunday.set(Calendar.MINUTE, sun_minute);
		calSunday.set(Calendar.SECOND, 0);
		calSunday.set(Calendar.MILLISECOND, 0);
		// 星期二
		Calendar calTuesday = Calendar.getInstance();
		calTuesday.set(Calendar.HOUR_OF_DAY, tue_hour);
		calTuesday.set(Calendar.MINUTE, tue_minute);
		calTuesday.set(Calendar.SECOND, 0);
		calTuesday.set(Calendar.MILLISECOND, 0);
		// 星期三
		Calendar calWednesday = Calendar.getInstance();
		calWednesday.set(Calendar.HOUR_OF_DAY, wed_hour);
		calWednesday.set(Calendar.MINUTE, wed_minute);
		calWednesday.set(Calendar.SECOND, 0);
		calWednesday.set(Calendar.MILLISECOND, 0);
		// 星期四
		Calendar calThursday = Calendar.getInstance();
		calThursday.set(Calendar.HOUR_OF_DAY, thu_hour);
		calThursday.set(Calendar.MINUTE, thu_minute);
		calThursday.set(Calendar.SECOND, 0);
		calThursday.set(Calendar.MILLISECOND, 0);
		// 星期五
		Calendar calFriday = Calendar.getInstance();
		calFriday.set(Calendar.HOUR_OF_DAY, fri_hour);
		calFriday.set(Calendar.MINUTE, fri_minute);
		calFriday.set(Calendar.SECOND, 0);
		calFriday.set(Calendar.MILLISECOND, 0);
		// 星期六
		Calendar calSaturday = Calendar.getInstance();
		calSaturday.set(Calendar.HOUR_OF_DAY, sat_hour);
		calSaturday.set(Calendar.MINUTE, sat_minute);
		calSaturday.set(Calendar.SECOND, 0);
		calSaturday.set(Calendar.MILLISECOND, 0);

		// The weekday is applied after the time of day; each calendar then resolves to that
		// weekday at its stored hour within the current week.
		calSunday.set(Calendar.DAY_OF_WEEK, SUNDAY);
		calMonday.set(Calendar.DAY_OF_WEEK, MONDAY);
		calTuesday.set(Calendar.DAY_OF_WEEK, TUESDAY);
		calWednesday.set(Calendar.DAY_OF_WEEK, WEDNESDAY);
		calThursday.set(Calendar.DAY_OF_WEEK, THURSDAY);
		calFriday.set(Calendar.DAY_OF_WEEK, FRIDAY);
		calSaturday.set(Calendar.DAY_OF_WEEK, SATURDAY);

		// The rest mirrors setAlarm: cancel the day's previous alarm, then set it this week or, if
		// already past, one week later.
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 星期日
		if (sun) {
			// Sunday again uses request code 1, so this replaces any alarm setAlarm made earlier
			// for Sunday.
			alarmMgr.cancel(pIntent(SettingsActivity.this, 1));
			if (Calendar.getInstance().getTimeInMillis() > calSunday
					.getTimeInMillis()) { // 如果目前時間大於設定時間
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calSunday.getTimeInMillis()
								+ AlarmManager.INTERVAL_DAY * 7,
						pIntent(SettingsActivity.this, 1));
			} else {
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calSunday.getTimeInMillis(),
						pIntent(SettingsActivity.this, 1));
			}
		}
		// 星期一
		if (mon) {
			// Monday uses request code 2 with its own mon_hour and mon_minute.
			alarmMgr.cancel(pIntent(SettingsActivity.this, 2));
			if (Calendar.getInstance().getTimeInMillis() > calMonday
					.getTimeInMillis()) { // 如果目前時間大於設定時間
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calMonday.getTimeInMillis()
								+ AlarmManager.INTERVAL_DAY * 7,
						pIntent(SettingsActivity.this, 2));
			} else {
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calMonday.getTimeInMillis(),
						pIntent(SettingsActivity.this, 2));
			}
		}
		// 星期二
		if (tue) {
			// Tuesday uses request code 3 with tue_hour and tue_minute.
			alarmMgr.cancel(pIntent(SettingsActivity.this, 3));
			if (Calendar.getInstance().getTimeInMillis() > calTuesday
					.getTimeInMillis()) { // 如果目前時間大於設定時間
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calTuesday.getTimeInMillis()
								+ AlarmManager.INTERVAL_DAY * 7,
						pIntent(SettingsActivity.this, 3));
			} else {
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calTuesday.getTimeInMillis(),
						pIntent(SettingsActivity.this, 3));
			}
		}
		// 星期三
		if (wed) {
			// Wednesday uses request code 4 with wed_hour and wed_minute.
			alarmMgr.cancel(pIntent(SettingsActivity.this, 4));
			if (Calendar.getInstance().getTimeInMillis() > calWednesday
					.getTimeInMillis()) { // 如果目前時間大於設定時間
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calWednesday.getTimeInMillis()
								+ AlarmManager.INTERVAL_DAY * 7,
						pIntent(SettingsActivity.this, 4));
			} else {
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calWednesday.getTimeInMillis(),
						pIntent(SettingsActivity.this, 4));
			}

		}
		// 星期四
		if (thu) {
			// Thursday uses request code 5 with thu_hour and thu_minute.
			alarmMgr.cancel(pIntent(SettingsActivity.this, 5));
			if (Calendar.getInstance().getTimeInMillis() > calThursday
					.getTimeInMillis()) { // 如果目前時間大於設定時間
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calThursday.getTimeInMillis()
								+ AlarmManager.INTERVAL_DAY * 7,
						pIntent(SettingsActivity.this, 5));
			} else {
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calThursday.getTimeInMillis(),
						pIntent(SettingsActivity.this, 5));
			}
		}
		// 星期五
		if (fri) {
			// Friday uses request code 6 with fri_hour and fri_minute.
			alarmMgr.cancel(pIntent(SettingsActivity.this, 6));
			if (Calendar.getInstance().getTimeInMillis() > calFriday
					.getTimeInMillis()) { // 如果目前時間大於設定時間
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calFriday.getTimeInMillis()
								+ AlarmManager.INTERVAL_DAY * 7,
						pIntent(SettingsActivity.this, 6));
			} else {
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calFriday.getTimeInMillis(),
						pIntent(SettingsActivity.this, 6));
			}
		}
		// 星期六
		if (sat) {
			// Saturday uses request code 7 with sat_hour and sat_minute.
			alarmMgr.cancel(pIntent(SettingsActivity.this, 7));
			if (Calendar.getInstance().getTimeInMillis() > calSaturday
					.getTimeInMillis()) { // 如果目前時間大於設定時間
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calSaturday.getTimeInMillis()
								+ AlarmManager.INTERVAL_DAY * 7,
						pIntent(SettingsActivity.this, 7));
			} else {
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calSaturday.getTimeInMillis(),
						pIntent(SettingsActivity.this, 7));
			}
		}

	}

	/** 排程時間設定 ListView Adaper **/
	private class TimeSettingListViewAdaper extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		/**
		 * This is the activity's timeSettingItems list itself, so changes made here show up in the
		 * activity's copy too.
		 */
		private ArrayList<TimeSettingItem> data;
		/**
		 * Asks for confirmation before removing Sunday: the confirm button cancels alarm 1,
		 * empties row 0, stores sun=false, clears have_sun, unchecks timing_cb when no day is
		 * left, and refreshes the list.
		 */
		private View.OnClickListener deleteSundayOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				android.app.AlertDialog.Builder delete_dialog = new AlertDialog.Builder(
						SettingsActivity.this);
				delete_dialog.setMessage(getString(R.string.check_delete_project));
				// The positive button, labelled with R.string.cancel, has an empty handler, so it
				// only dismisses the dialog.
				delete_dialog.setPositiveButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}

						});
				// The negative button, labelled with R.string.sure, is the one that performs the
				// delete.
				delete_dialog.setNegativeButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
								alarmMgr.cancel(pIntent(SettingsActivity.this,
										1));
								// A null time makes getView hide this row's delete icon on the
								// refresh below.
								data.get(0).setTime(null);

								SharedPreferences settings = getSharedPreferences(
										"time", 0);
								SharedPreferences.Editor PE = settings.edit();
								// Only the day flag is cleared; the stored sun_hour and sun_minute
								// stay but are ignored because findViews reads them only when the
								// flag is true.
								PE.putBoolean("sun", false);
								PE.commit();

								// 判斷星期一至星期六是否有排程，如果七天都沒有排程 排程自動檢索-開始設定
								// Checkbox取消勾選
								have_sun = false;
								// Unchecking fires timing_cb's listener, which commits
								// setting=false, so the stored switch goes off when the last day
								// is removed.
								if (!have_mon && !have_tue && !have_wed
										&& !have_thu && !have_fri && !have_sat) {
									timing_cb.setChecked(false);
								}

								// Inside the adapter this refreshes the list directly, with no
								// call back to the activity.
								notifyDataSetChanged();
							}

						});
				delete_dialog.create();
				// The button colors are changed after show because the dialog's button views are
				// looked up only once it is shown.
				Dialog d = delete_dialog.show();

				// Framework id button1 holds the dialog's positive button and button2 its negative
				// one; both get the same dialog_button color, so the two lookups differ only in
				// which button they fetch.
				int negativeViewId = d.getContext().getResources()
						.getIdentifier("android:id/button1", null, null);
				Button negativeButton = (Button) d.findViewById(negativeViewId);
				negativeButton.setTextColor(getResources().getColor(
						R.color.dialog_button));
				int positiveViewId = d.getContext().getResources()
						.getIdentifier("android:id/button2", null, null);
				Button positiveButton = (Button) d.findViewById(positiveViewId);
				positiveButton.setTextColor(getResources().getColor(
						R.color.dialog_button));

			}
		};
		/**
		 * Same flow as Sunday's for Monday: request code 2, row 1, key "mon" and have_mon.
		 */
		private View.OnClickListener deleteMondayOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				android.app.AlertDialog.Builder delete_dialog = new AlertDialog.Builder(
						SettingsActivity.this);
				delete_dialog.setMessage(getString(R.string.check_delete_project));
				delete_dialog.setPositiveButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}

						});
				delete_dialog.setNegativeButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
								alarmMgr.cancel(pIntent(SettingsActivity.this,
										2));
								// Row 1 loses its time, so its delete icon is hidden on refresh.
								data.get(1).setTime(null);

								SharedPreferences settings = getSharedPreferences(
										"time", 0);
								SharedPreferences.Editor PE = settings.edit();
								PE.putBoolean("mon", false);
								PE.commit();

								// 判斷其他天是否有排程，如果七天都沒有排程 排程自動檢索-開始設定
								// Checkbox取消勾選
								have_mon = false;
								// Monday's check leaves out have_mon, which was just cleared, and
								// tests the other six days.
								if (!have_sun && !have_tue && !have_wed
										&& !have_thu && !have_fri && !have_sat) {
									timing_cb.setChecked(false);
								}

								notifyDataSetChanged();
							}

						});
				delete_dialog.create();
				Dialog d = delete_dialog.show();
				int negativeViewId = d.getContext().getResources()
						.getIdentifier("android:id/button1", null, null);
				Button negativeButton = (Button) d.findViewById(negativeViewId);
				negativeButton.setTextColor(getResources().getColor(
						R.color.dialog_button));
				int positiveViewId = d.getContext().getResources()
						.getIdentifier("android:id/button2", null, null);
				Button positiveButton = (Button) d.findViewById(positiveViewId);
				positiveButton.setTextColor(getResources().getColor(
						R.color.dialog_button));

			}
		};
		/**
		 * Same flow for Tuesday: request code 3, row 2, key "tue" and have_tue.
		 */
		private View.OnClickListener deleteTuesdayOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				android.app.AlertDialog.Builder delete_dialog = new AlertDialog.Builder(
						SettingsActivity.this);
				delete_dialog.setMessage(getString(R.string.check_delete_project));
				delete_dialog.setPositiveButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}

						});
				delete_dialog.setNegativeButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
								alarmMgr.cancel(pIntent(SettingsActivity.this,
										3));
								data.get(2).setTime(null);

								SharedPreferences settings = getSharedPreferences(
										"time", 0);
								SharedPreferences.Editor PE = settings.edit();
								PE.putBoolean("tue", false);
								PE.commit();

								// 判斷其他天是否有排程，如果七天都沒有排程 排程自動檢索-開始設定
								// Checkbox取消勾選
								have_tue = false;
								// timing_cb is unchecked only when none of the other six days
								// still has a schedule.
								if (!have_sun && !have_mon && !have_wed
										&& !have_thu && !have_fri && !have_sat) {
									timing_cb.setChecked(false);
								}

								notifyDataSetChanged();
							}

						});
				delete_dialog.create();
				Dialog d = delete_dialog.show();
				int negativeViewId = d.getContext().getResources()
						.getIdentifier("android:id/button1", null, null);
				Button negativeButton = (Button) d.findViewById(negativeViewId);
				negativeButton.setTextColor(getResources().getColor(
						R.color.dialog_button));
				int positiveViewId = d.getContext().getResources()
						.getIdentifier("android:id/button2", null, null);
				Button positiveButton = (Button) d.findViewById(positiveViewId);
				positiveButton.setTextColor(getResources().getColor(
						R.color.dialog_button));

			}
		};
		/**
		 * Same flow for Wednesday: request code 4, row 3, key "wed" and have_wed.
		 */
		private View.OnClickListener deleteWednesdayOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				android.app.AlertDialog.Builder delete_dialog = new AlertDialog.Builder(
						SettingsActivity.this);
				delete_dialog.setMessage(getString(R.string.check_delete_project));
				delete_dialog.setPositiveButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}

						});
				delete_dialog.setNegativeButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
								alarmMgr.cancel(pIntent(SettingsActivity.this,
										4));
								data.get(3).setTime(null);

								SharedPreferences settings = getSharedPreferences(
										"time", 0);
								SharedPreferences.Editor PE = settings.edit();
								PE.putBoolean("wed", false);
								PE.commit();

								// 判斷其他天是否有排程，如果七天都沒有排程 排程自動檢索-開始設定
								// Checkbox取消勾選
								have_wed = false;
								// timing_cb is unchecked only when no other day still holds a
								// schedule.
								if (!have_sun && !have_mon && !have_tue
										&& !have_thu && !have_fri && !have_sat) {
									timing_cb.setChecked(false);
								}

								notifyDataSetChanged();
							}

						});
				delete_dialog.create();
				Dialog d = delete_dialog.show();
				int negativeViewId = d.getContext().getResources()
						.getIdentifier("android:id/button1", null, null);
				Button negativeButton = (Button) d.findViewById(negativeViewId);
				negativeButton.setTextColor(getResources().getColor(
						R.color.dialog_button));
				int positiveViewId = d.getContext().getResources()
						.getIdentifier("android:id/button2", null, null);
				Button positiveButton = (Button) d.findViewById(positiveViewId);
				positiveButton.setTextColor(getResources().getColor(
						R.color.dialog_button));

			}
		};
		/**
		 * Same flow for Thursday: request code 5, row 4, key "thu" and have_thu.
		 */
		private View.OnClickListener deleteThursdayOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				android.app.AlertDialog.Builder delete_dialog = new AlertDialog.Builder(
						SettingsActivity.this);
				delete_dialog.setMessage(getString(R.string.check_delete_project));
				delete_dialog.setPositiveButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}

						});
				delete_dialog.setNegativeButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
								alarmMgr.cancel(pIntent(SettingsActivity.this,
										5));
								data.get(4).setTime(null);

								SharedPreferences settings = getSharedPreferences(
										"time", 0);
								SharedPreferences.Editor PE = settings.edit();
								PE.putBoolean("thu", false);
								PE.commit();

								// 判斷其他天是否有排程，如果七天都沒有排程 排程自動檢索-開始設定
								// Checkbox取消勾選
								have_thu = false;
								// timing_cb is unchecked only when no other day still holds a
								// schedule.
								if (!have_sun && !have_mon && !have_tue
										&& !have_wed && !have_fri && !have_sat) {
									timing_cb.setChecked(false);
								}

								notifyDataSetChanged();
							}

						});
				delete_dialog.create();
				Dialog d = delete_dialog.show();
				int negativeViewId = d.getContext().getResources()
						.getIdentifier("android:id/button1", null, null);
				Button negativeButton = (Button) d.findViewById(negativeViewId);
				negativeButton.setTextColor(getResources().getColor(
						R.color.dialog_button));
				int positiveViewId = d.getContext().getResources()
						.getIdentifier("android:id/button2", null, null);
				Button positiveButton = (Button) d.findViewById(positiveViewId);
				positiveButton.setTextColor(getResources().getColor(
						R.color.dialog_button));

			}
		};

		/**
		 * Same flow for Friday: request code 6, row 5, key "fri" and have_fri.
		 */
		private View.OnClickListener deleteFridayOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				android.app.AlertDialog.Builder delete_dialog = new AlertDialog.Builder(
						SettingsActivity.this);
				delete_dialog.setMessage(getString(R.string.check_delete_project));
				delete_dialog.setPositiveButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}

						});
				delete_dialog.setNegativeButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
								alarmMgr.cancel(pIntent(SettingsActivity.this,
										6));
								data.get(5).setTime(null);

								SharedPreferences settings = getSharedPreferences(
										"time", 0);
								SharedPreferences.Editor PE = settings.edit();
								PE.putBoolean("fri", false);
								PE.commit();

								// 判斷其他天是否有排程，如果七天都沒有排程 排程自動檢索-開始設定
								// Checkbox取消勾選
								have_fri = false;
								// timing_cb is unchecked only when no other day still holds a
								// schedule.
								if (!have_sun && !have_mon && !have_tue
										&& !have_wed && !have_thu && !have_sat) {
									timing_cb.setChecked(false);
								}

								notifyDataSetChanged();
							}

						});
				delete_dialog.create();
				Dialog d = delete_dialog.show();
				int negativeViewId = d.getContext().getResources()
						.getIdentifier("android:id/button1", null, null);
				Button negativeButton = (Button) d.findViewById(negativeViewId);
				negativeButton.setTextColor(getResources().getColor(
						R.color.dialog_button));
				int positiveViewId = d.getContext().getResources()
						.getIdentifier("android:id/button2", null, null);
				Button positiveButton = (Button) d.findViewById(positiveViewId);
				positiveButton.setTextColor(getResources().getColor(
						R.color.dialog_button));

			}
		};
		/**
		 * Same flow for Saturday: request code 7, row 6, key "sat" and have_sat.
		 */
		private View.OnClickListener deleteSaturdayOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				android.app.AlertDialog.Builder delete_dialog = new AlertDialog.Builder(
						SettingsActivity.this);
				delete_dialog.setMessage(getString(R.string.check_delete_project));
				delete_dialog.setPositiveButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}

						});
				delete_dialog.setNegativeButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
								alarmMgr.cancel(pIntent(SettingsActivity.this,
										7));
								data.get(6).setTime(null);

								SharedPreferences settings = getSharedPreferences(
										"time", 0);
								SharedPreferences.Editor PE = settings.edit();
								PE.putBoolean("sat", false);
								PE.commit();

								// 判斷星期日至星期五是否有排程，如果七天都沒有排程 排程自動檢索-開始設定
								// Checkbox取消勾選
								have_sat = false;
								// timing_cb is unchecked only when Sunday to Friday are all
								// without a schedule.
								if (!have_sun && !have_mon && !have_tue
										&& !have_wed && !have_thu && !have_fri) {
									timing_cb.setChecked(false);
								}

								notifyDataSetChanged();
							}

						});
				delete_dialog.create();
				Dialog d = delete_dialog.show();

				int negativeViewId = d.getContext().getResources()
						.getIdentifier("android:id/button1", null, null);
				Button negativeButton = (Button) d.findViewById(negativeViewId);
				negativeButton.setTextColor(getResources().getColor(
						R.color.dialog_button));
				int positiveViewId = d.getContext().getResources()
						.getIdentifier("android:id/button2", null, null);
				Button positiveButton = (Button) d.findViewById(positiveViewId);
				positiveButton.setTextColor(getResources().getColor(
						R.color.dialog_button));

			}
		};

		/**
		 * Built with the application context, which is used only for the inflater; the dialogs use
		 * SettingsActivity.this instead.
		 */
		public TimeSettingListViewAdaper(Context context,
				ArrayList<TimeSettingItem> data) {
			this.context = context;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.data = data;

		}

		@Override
		public int getCount() {

			// findViews always supplies seven items, so the list always shows seven rows.
			return data.size();
		}

		@Override
		public Object getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Position doubles as the row id because the seven rows never reorder.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// A new row view is inflated only when there is none to recycle; its child views are
			// cached in a ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.time_setting_listview_item_layout, parent,
						false);
				viewHolder = new ViewHolder();

				viewHolder.weekdayTextView = (TextView) convertView
						.findViewById(R.id.weekday_textview);
				viewHolder.timeTextView = (TextView) convertView
						.findViewById(R.id.time_textview);
				viewHolder.deleteImageView = (ImageView) convertView
						.findViewById(R.id.delete_imageview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			// A null time sets empty text, so a day with no schedule shows only its weekday label.
			viewHolder.setWeekDayText(data.get(position).getWeekday());
			viewHolder.timeTextView.setText(data.get(position).getTime());
			// Only rows with a time show the delete icon; its listener is chosen by weekday, so
			// weekday 3 gets the Tuesday delete flow.
			if (data.get(position).getTime() != null) {
				viewHolder.deleteImageView.setVisibility(View.VISIBLE);
				switch (data.get(position).getWeekday()) {
				case 1:
					viewHolder.deleteImageView
							.setOnClickListener(deleteSundayOnClickListener);
					break;
				case 2:
					viewHolder.deleteImageView
							.setOnClickListener(deleteMondayOnClickListener);
					break;
				case 3:
					viewHolder.deleteImageView
							.setOnClickListener(deleteTuesdayOnClickListener);
					break;
				case 4:
					viewHolder.deleteImageView
							.setOnClickListener(deleteWednesdayOnClickListener);
					break;
				case 5:
					viewHolder.deleteImageView
							.setOnClickListener(deleteThursdayOnClickListener);
					break;
				case 6:
					viewHolder.deleteImageView
							.setOnClickListener(deleteFridayOnClickListener);
					break;
				case 7:
					viewHolder.deleteImageView
							.setOnClickListener(deleteSaturdayOnClickListener);
					break;

				}
			} else {
				// The listener is cleared as well as hidden, so a recycled view cannot carry
				// another day's delete action.
				viewHolder.deleteImageView.setVisibility(View.GONE);
				viewHolder.deleteImageView.setOnClickListener(null);
			}

			return convertView;
		}

		/**
		 * Caches the three child views of one row so recycled rows reuse them.
		 */
		private class ViewHolder {
			TextView weekdayTextView;
			TextView timeTextView;
			ImageView deleteImageView;

			/**
			 * Weekday 1 to 7 maps to the sun to sat strings; any other value leaves the previous
			 * text in place.
			 */
			public void setWeekDayText(int weekday) {
				switch (weekday) {
				case 1:
					weekdayTextView.setText(R.string.sun);
					break;
				case 2:
					weekdayTextView.setText(R.string.mon);
					break;
				case 3:
					weekdayTextView.setText(R.string.tue);
					break;
				case 4:
					weekdayTextView.setText(R.string.wed);
					break;
				case 5:
					weekdayTextView.setText(R.string.thu);
					break;
				case 6:
					weekdayTextView.setText(R.string.fri);
					break;
				case 7:
					weekdayTextView.setText(R.string.sat);
					break;

				}
			}
		}

	}

	/** 播放該排程 **/
	private void StartPlay() {

		Intent intent = new Intent();
		// NEW_TASK with MULTIPLE_TASK starts the player as a new task even if one already exists.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.putExtra("layout_name", name);
		intent.putExtra("DAY_OF_WEEK", day_of_week);
		intent.putExtra("start_time", start_time);
		intent.putExtra("cur_time", cur_time);
		intent.putExtra("end_time", end_time);

		// Ids 5 to 15 each map to their PlayLayout activity; any other id matches no case and
		// starts nothing.
		switch (id) {
		case 5:
			intent.setClass(this, PlayLayout5Activity.class);
			startActivity(intent);
			break;
		case 6:
			intent.setClass(this, PlayLayout6Activity.class);
			startActivity(intent);
			break;
		case 7:
			intent.setClass(this, PlayLayout7Activity.class);
			startActivity(intent);
			break;
		case 8:
			intent.setClass(this, PlayLayout8Activity.class);
			startActivity(intent);
			break;
		case 9:
			intent.setClass(this, PlayLayout9Activity.class);
			startActivity(intent);
			break;
		case 10:
			intent.setClass(this, PlayLayout10Activity.class);
			startActivity(intent);
			break;
		case 11:
			intent.setClass(this, PlayLayout11Activity.class);
			startActivity(intent);
			break;
		case 12:
			intent.setClass(this, PlayLayout12Activity.class);
			startActivity(intent);
			break;
		case 13:
			intent.setClass(this, PlayLayout13Activity.class);
			startActivity(intent);
			break;
		case 14:
			intent.setClass(this, PlayLayout14Activity.class);
			startActivity(intent);
			break;
		case 15:
			intent.setClass(this, PlayLayout15Activity.class);
			startActivity(intent);
			break;

		}

	}

	/** 號碼小於10時候，前面加上0 **/
	public String addZero(int number) {
		String s;
		if (number < 10) {
			s = "0" + number;
		} else {
			s = "" + number;
		}
		return s;
	}

	/**
	 * 將要發動的Receiver設定為ShutdownReceiver.class 並且action設定為shutdown 此邊採用廣播
	 * 
	 * @param context
	 *            this
	 * @param id
	 *            星期幾發動 id =1 星期天 2~7 為 星期一~星期六
	 * @return 回傳pendingIntent
	 */
	public PendingIntent pIntent(Context context, int id) {
		Intent intent = new Intent();
		intent.setClass(this, ShutdownReceiver.class);
		intent.setAction("shutdown");
		// FLAG_UPDATE_CURRENT reuses an existing PendingIntent for the same request code, which
		// lets the cancel calls elsewhere match and remove that day's alarm.
		return PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
