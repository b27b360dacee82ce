/*
 * Drives scheduling from end to end. A layout is registered and its editor finished to reach
 * ScheduleSetting, and times are set through real TimePickerDialogs. Saving writes schedule and
 * play rows to OutPlayDataHandle and arms AlarmManager alarms. Firing a shadow alarm, broadcasting
 * BOOTINFO or launching the app then shows which play activity starts and with which extras. The
 * local clock is moved to 12:xx so that slots placed at other hours are not on now, and reset()
 * undoes the statics the tests set and stops the local UpgradeServer.
 */
package com.garlano.outdoor3.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.Screen;
import com.garlano.outdoor3.layout.CreateLayout5Activity;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.ScheduleStruct;
import com.garlano.outdoor3.play.PlayLayout5Activity;
import com.garlano.outdoor3.play.PlayLayout6Activity;
import com.garlano.stubs.UpgradeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Schedule a layout, and play it on schedule on a player. */
@RunWith(RobolectricTestRunner.class)
public class SchedulePlayTest {
	/**
	 * A temporary folder whose ver.php the local UpgradeServer serves in the auto-play test.
	 */
	@Rule
	public TemporaryFolder site = new TemporaryFolder();

	private Application app;
	private OutPlayDataHandle db;
	/**
	 * The shadow of the system AlarmManager, used to list, peek at and fire the alarms the app
	 * arms.
	 */
	private ShadowAlarmManager alarms;
	private TimeZone zone;

	@Before
	public void player() {
		// the local clock reads 12:xx, so "now" is never near a day's end
		zone = TimeZone.getDefault();
		int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
		// The same offset as in PlayerCommandTest: for example, at 05:xx UTC the zone is
		// "GMT+07:00", so the local hour is 12.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
		app = RuntimeEnvironment.getApplication();
		Util.setExternalDir(app);
		db = new OutPlayDataHandle(app);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		TabMain.server = true;
	}

	@After
	public void reset() {
		TimeZone.setDefault(zone);
		TabMain.server = false;
		// These statics are set by the tests and would otherwise carry over into the next one.
		CreateLayoutMainActivity.layout_name = null;
		PlayReceiver.bPlay724 = false;
		PlayReceiver.bStartPlay = false;
		UpgradeServer.stop();
	}

	@Test
	public void savedScheduleArmsAnAlarmThatPlaysTheLayout() {
		ScheduleSetting schedule = scheduleFromEditor("Shop");
		// The Monday button ticks Monday, which is stored as schedule_date 1.
		schedule.findViewById(R.id.schedule_setting_btn_mon).performClick();
		setTime(schedule, R.id.schedule_setting_text_start_time_1, 9, 0);
		setTime(schedule, R.id.schedule_setting_text_end_time_1, 10, 0);
		schedule.findViewById(R.id.schedule_setting_btn_save).performClick();
		idle();

		// A valid save closes the screen.
		assertTrue(schedule.isFinishing());
		assertEquals(1, db.getScheduleStructList("Shop").size());
		ScheduleStruct slot = db.getPlayStructList("Shop").get(0);
		assertEquals(1, slot.schedule_date);
		assertEquals("9:0", slot.start_time);
		// Only one alarm is armed, and it must fall on Monday at 09:00 local time.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
		assertEquals(9, at.get(Calendar.HOUR_OF_DAY));

		// fireAlarm sends the alarm's PendingIntent, and idling delivers the broadcast.
		alarms.fireAlarm(alarm);
		idle();
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayLayout5Activity.class.getName(), play.getComponent().getClassName());
		assertEquals("Shop", play.getStringExtra("layout_name"));
		// The play intent carries the weekday in database numbering (1 for Monday) and the end
		// time in the unpadded "H:m" form.
		assertEquals(1, play.getIntExtra("DAY_OF_WEEK", 0));
		assertEquals("10:0", play.getStringExtra("end_time"));
	}

	@Test
	public void aScheduleWithNoDayOrEndingBeforeItStartsIsRefused() {
		ScheduleSetting schedule = scheduleFromEditor("Shop");
		View save = schedule.findViewById(R.id.schedule_setting_btn_save);
		View error = schedule.findViewById(R.id.schedule_setting_text_error);
		setTime(schedule, R.id.schedule_setting_text_start_time_1, 9, 0);
		setTime(schedule, R.id.schedule_setting_text_end_time_1, 10, 0);
		// No day is ticked yet, so this save must be refused and the error label shown.
		tap(save);
		assertEquals(View.VISIBLE, error.getVisibility());

		schedule.findViewById(R.id.schedule_setting_btn_mon).performClick();
		// With 9:00 as the start, an 8:00 end comes before it: the second case that must be
		// refused.
		setTime(schedule, R.id.schedule_setting_text_end_time_1, 8, 0);
		tap(save);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertFalse(schedule.isFinishing());
		// The handle returns null rather than an empty list when the layout has no rows.
		assertNull(db.getScheduleStructList("Shop"));
		assertNull(db.getPlayStructList("Shop"));
	}

	@Test
	public void aClashAsksAndKeepingTrimsTheOtherLayout() {
		ScheduleStruct cafe = new ScheduleStruct();
		cafe.layout_name = "Cafe";
		cafe.schedule_date = 1;
		cafe.start_time = "9:0";
		cafe.end_time = "11:0";
		db.add_play_table(cafe);
		ScheduleSetting schedule = scheduleFromEditor("Shop");
		schedule.findViewById(R.id.schedule_setting_btn_mon).performClick();
		setTime(schedule, R.id.schedule_setting_text_start_time_1, 10, 0);
		setTime(schedule, R.id.schedule_setting_text_end_time_1, 12, 0);

		Dialog clash = saveAndGetClash(schedule);
		// The clash message names the weekday and the layout that clashes.
		assertEquals("Mon - Cafe", ((TextView) clash.findViewById(R.id.dialog_conflict_text_msg)).getText().toString());
		// Revise closes the dialog, leaves the editor open and stores nothing.
		clash.findViewById(R.id.dialog_conflict_text_revise).performClick();
		idle();
		assertFalse(schedule.isFinishing());
		assertNull(db.getPlayStructList("Shop"));

		// OK keeps Shop's slot and cuts Cafe's to end where Shop starts, so 11:0 becomes 10:0.
		saveAndGetClash(schedule).findViewById(R.id.dialog_conflict_text_ok).performClick();
		idle();
		assertTrue(schedule.isFinishing());
		assertEquals("12:0", db.getPlayStructList("Shop").get(0).end_time);
		assertEquals("10:0", db.getPlayStructList("Cafe").get(0).end_time);
		// After the trim there are two slots and two alarms.
		assertEquals(2, alarms.getScheduledAlarms().size());
	}

	@Test
	public void bootReArmsEverySlotAndPlaysWhatIsOnNow() {
		int today = today();
		// Early and Late are Monday slots starting 36 minutes apart, with unpadded minutes, so
		// "2:6" is 02:06. Now covers all of today, so the 12:xx clock falls inside it.
		slot("Early", "layout6", 1, "1:30", "2:0");
		slot("Late", "layout6", 1, "2:6", "3:0");
		slot("Now", "layout5", today, "0:0", "23:59");

		app.sendBroadcast(new Intent(PlayReceiver.BOOTINFO));
		idle();
		// Boot plays what is on now, which is Now, a layout5 slot.
		Intent now = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayLayout5Activity.class.getName(), now.getComponent().getClassName());
		assertEquals("Now", now.getStringExtra("layout_name"));

		// one alarm per slot: Mon 01:30 and Mon 02:06 no longer share one
		List<ShadowAlarmManager.ScheduledAlarm> armed = new ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarms.getScheduledAlarms());
		assertEquals(3, armed.size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : armed) {
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.triggerAtTime);
			// Only Late's 02:06 alarm has hour 2: Early starts at 01:30 and Now at 00:00.
			if (at.get(Calendar.HOUR_OF_DAY) == 2) {
				alarms.fireAlarm(alarm);
			}
		}
		idle();
		Intent late = shadowOf(app).getNextStartedActivity();
		// Late is a layout6 slot, so PlayLayout6Activity starts.
		assertEquals(PlayLayout6Activity.class.getName(), late.getComponent().getClassName());
		assertEquals("Late", late.getStringExtra("layout_name"));
	}

	@Test
	public void autoPlayTickedInSettingsPlaysWhatIsOnAtTheNextStart() throws Exception {
		// The version JSON goes into the served folder, and Util's JSON and APK URLs are pointed
		// at the local server that serves it.
		File ver = new File(site.getRoot(), "ver.php");
		FileWriter out = new FileWriter(ver);
		out.write("{\"versionCode\":1,\"versionName\":\"1.0\"}");
		out.close();
		String url = UpgradeServer.start(site.getRoot());
		Util.mJsonURL = url + "ver.php";
		Util.apkUrl = url + "OutDoorPlay.apk";
		// A bare PackageInfo under the companion's package name is installed before either launch.
		PackageInfo companion = new PackageInfo();
		companion.packageName = "tw.shuttle.od3";
		shadowOf(app.getPackageManager()).installPackage(companion);
		slot("Now", "layout5", today(), "0:0", "23:59");

		Activity first = Screen.launch();
		// Auto play is not ticked yet, so the first launch starts nothing even though Now is on.
		assertNull(shadowOf(app).getNextStartedActivity());
		((TabMain) first).getTabHost().setCurrentTabByTag("settings");
		Activity settings = ((TabMain) first).getLocalActivityManager().getActivity("settings");
		// Clicking the row ticks auto_play_cb, which the second launch still shows ticked.
		settings.findViewById(R.id.auto_play_layout).performClick();

		// The setting outlives the first TabMain: this launch plays Now at once.
		Activity next = Screen.launch();
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayLayout5Activity.class.getName(), play.getComponent().getClassName());
		assertEquals("Now", play.getStringExtra("layout_name"));
		((TabMain) next).getTabHost().setCurrentTabByTag("settings");
		settings = ((TabMain) next).getLocalActivityManager().getActivity("settings");
		assertTrue(((CheckBox) settings.findViewById(R.id.auto_play_cb)).isChecked());
	}

	/** The new layout's editor is finished, as the user does after filling its zones. */
	private ScheduleSetting scheduleFromEditor(String name) {
		// The static layout name is set before the editor is built, and reset() clears it.
		CreateLayoutMainActivity.layout_name = name;
		db.add_index_table(name, "layout5");
		CreateLayout5Activity editor = Robolectric.buildActivity(CreateLayout5Activity.class).setup().get();
		editor.findViewById(R.id.finishBtn).performClick();
		// Finishing the editor starts ScheduleSetting, and its intent is reused to build that
		// screen with the same extras.
		Intent next = shadowOf(editor).getNextStartedActivity();
		return Robolectric.buildActivity(ScheduleSetting.class, next).setup().get();
	}

	private void setTime(Activity screen, int label, int hour, int minute) {
		// Clicking the label opens a TimePickerDialog, which is then found as the latest dialog.
		screen.findViewById(label).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		// updateTime only moves the picker; the positive button is what hands the time to the
		// screen.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private Dialog saveAndGetClash(Activity schedule) {
		schedule.findViewById(R.id.schedule_setting_btn_save).performClick();
		idle();
		Dialog clash = ShadowDialog.getLatestDialog();
		// The isShowing check ensures that an older, already dismissed dialog is not taken for the
		// clash.
		assertTrue(clash.isShowing());
		return clash;
	}

	/** A finger's tap: unlike performClick, it does nothing on a view that is not clickable. */
	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// The touch lands at the view's centre: for a 200x80 view that is (100, 40).
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// An UP at the same point 50 ms after the DOWN makes a tap. The click it triggers is
		// posted to the looper, hence the idle that follows.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private void slot(String name, String layoutId, int day, String start, String end) {
		db.add_index_table(name, layoutId);
		ScheduleStruct slot = new ScheduleStruct();
		slot.layout_name = name;
		slot.schedule_date = day;
		slot.start_time = start;
		slot.end_time = end;
		db.add_play_table(slot);
	}

	/** Today in the database's weekdays, 1=Mon … 7=Sun. */
	private static int today() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday 1 to Saturday 7, so Sunday (1) maps to 7, Monday (2) to 1 and
		// Saturday (7) to 6.
		return day == 1 ? 7 : day - 1;
	}

	private static void idle() {
		// Runs every task already due on the main looper, including posted clicks, dialog
		// callbacks and broadcasts.
		ShadowLooper.idleMainLooper();
	}
}
