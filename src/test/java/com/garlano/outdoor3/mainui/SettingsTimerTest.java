/*
 * Checks the weekly shutdown timer kept by SettingsActivity. Its button opens TimePickerActivity,
 * and a saved weekday and time then show in the settings list, tick the timing checkbox and arm an
 * alarm; firing that alarm starts a sleeping service in another package unless the timer has been
 * switched off. Deleting a day from the list undoes all of this, starting from the "time"
 * preferences that SettingsActivity reads when it is created. A native-rendering test checks that
 * the picker's seven day toggles keep their labels on one line and readable.
 */
package com.garlano.outdoor3.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.garlano.outdoor3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** Settings' weekly shutdown timer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTimerTest {
	private Application app;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The shadow of the system AlarmManager, used to see, fire and count the timer's alarms.
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void aDaySetInThePickerArmsAnAlarmThatAsksTheCompanionToSleep() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.time_setting_bt).performClick();
		// The intent that opens the picker, used for both picker instances below.
		Intent open = shadowOf(settings).getNextStartedActivity();

		TimePickerActivity cancelled = Robolectric.buildActivity(TimePickerActivity.class, open).setup().get();
		cancelled.findViewById(R.id.mon_bt).performClick();
		// Cancelling after ticking Monday must close the picker and arm nothing.
		cancelled.findViewById(R.id.settings_time_dialog_cancel).performClick();
		idle();
		assertTrue(cancelled.isFinishing());
		assertNull(alarms.peekNextScheduledAlarm());

		TimePickerActivity picker = Robolectric.buildActivity(TimePickerActivity.class, open).setup().get();
		picker.findViewById(R.id.mon_bt).performClick();
		TimePicker time = (TimePicker) picker.findViewById(R.id.timePicker);
		// Sets 22:05 for Monday.
		time.setHour(22);
		time.setMinute(5);
		picker.findViewById(R.id.settings_time_dialog_save).performClick();
		idle();

		// Row 1 is Monday, and times show in 12-hour form with AM or PM first and two spaces, so
		// 22:05 reads "PM  10:05".
		assertEquals("PM  10:05", row(settings, 1).getText().toString());
		assertTrue(((CheckBox) settings.findViewById(R.id.timing_cb)).isChecked());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
		assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, at.get(Calendar.MINUTE));

		alarms.fireAlarm(alarm);
		idle();
		// Firing the alarm starts a service rather than an activity.
		Intent sleep = shadowOf(app).getNextStartedService();
		assertEquals("tw.shuttle.nucService.ServerSleeping", sleep.getAction());
		assertEquals("com.example.odccdservie", sleep.getPackage());

		// with the timer off, the alarm does nothing
		settings.findViewById(R.id.timing_cb_layout).performClick();
		// The row click above turns the timer off. Sending the same PendingIntent again then
		// starts no service.
		alarm.operation.send();
		idle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void deletingADayCancelsItsAlarmAndClearsIt() {
		// These preferences mean: timer on, Monday ticked, 07:30.
		app.getSharedPreferences("time", 0).edit().putBoolean("setting", true).putBoolean("mon", true)
				.putInt("mon_hour", 7).putInt("mon_minute", 30).commit();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("AM  07:30", row(settings, 1).getText().toString());
		// Creating the activity from these preferences shows Monday's time and arms its one alarm.
		assertEquals(1, alarms.getScheduledAlarms().size());

		((ListView) settings.findViewById(R.id.time_setting_listview)).getChildAt(1).findViewById(R.id.delete_imageview).performClick();
		// The delete icon on row 1 asks for confirmation, and its negative button is the one that
		// deletes.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals("", row(settings, 1).getText().toString());
		// The default of true makes this check pass only if "mon" was written as false, not merely
		// left missing.
		assertFalse(app.getSharedPreferences("time", 0).getBoolean("mon", true));
		// With no day left, the timer checkbox is cleared.
		assertFalse(((CheckBox) settings.findViewById(R.id.timing_cb)).isChecked());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theSevenDaysReadOnOneLineTickedOrNot() {
		// Native graphics mode measures and draws text for real, so the line counts, widths and
		// pixels below are meaningful.
		TimePickerActivity picker = Robolectric.buildActivity(TimePickerActivity.class).setup().get();
		View window = picker.getWindow().getDecorView();
		for (int id : new int[] { R.id.sun_bt, R.id.mon_bt, R.id.tue_bt, R.id.wed_bt, R.id.thu_bt, R.id.fri_bt, R.id.sat_bt }) {
			ToggleButton day = (ToggleButton) picker.findViewById(id);
			assertEquals(1, day.getLayout().getLineCount());
			// The label must fit within the button's width less its left and right padding.
			assertTrue(day.getText() + " is cut", day.getLayout().getLineWidth(0) <= day.getWidth() - day.getTotalPaddingLeft() - day.getTotalPaddingRight());
			assertReadable(window, day);
			// Each toggle is checked again once ticked, because ticking can change its colours.
			day.performClick();
			assertReadable(window, day);
		}
	}

	/** The label's colour stands out from the button's face, drawn as the window shows it. */
	private static void assertReadable(View window, ToggleButton day) {
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		int[] at = new int[2];
		day.getLocationInWindow(at);
		// The sample point is the horizontal centre, one sixth of the height down, above a
		// vertically centred label, so it lands on the face. A 100x60 button at (10, 20) is
		// sampled at (60, 30).
		int face = shot.getPixel(at[0] + day.getWidth() / 2, at[1] + day.getHeight() / 6);
		// Luminance runs from 0 to 1, so black text on a white face differs by 1 and passes, while
		// colours closer than 0.5 fail.
		assertTrue(day.getText() + (day.isChecked() ? " ticked" : ""), Math.abs(Color.luminance(face) - Color.luminance(day.getCurrentTextColor())) > 0.5f);
	}

	/** The time shown on the list's row of a weekday (0=Sun … 6=Sat). */
	private static TextView row(SettingsActivity settings, int day) {
		// Idling first lets pending list updates reach the row.
		idle();
		// getChildAt counts the rows on screen, so the index equals the weekday only while the
		// list is shown from its first row.
		return (TextView) ((ListView) settings.findViewById(R.id.time_setting_listview)).getChildAt(day).findViewById(R.id.time_textview);
	}

	private static void idle() {
		ShadowLooper.idleMainLooper();
	}
}
