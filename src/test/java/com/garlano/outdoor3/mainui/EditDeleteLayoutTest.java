/*
 * Robolectric tests on a landscape 1280×720 dp screen that edit and delete a saved layout from the
 * Play tab. Before each test, "Shop" is saved as layout6 with one text zone and one schedule row.
 * The editor works on a copy saved as "outdoorTmp", as openEditorAndRetype asserts. The tests
 * check that saving, backing out or deleting leaves the "Shop" rows, the copy and the tab's grid
 * as expected. TabMain.server is static, so the delete test sets it and @After puts it back to
 * false for the next test.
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
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.Screen;
import com.garlano.outdoor3.edit.EditLayout6Activity;
import com.garlano.outdoor3.edit.EditTextViewActivity;
import com.garlano.outdoor3.layout.ScalableLayout;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.ScheduleStruct;
import com.garlano.outdoor3.outdatabase.TextStruct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Map;

/** Edit a saved layout, and delete one, from the Play tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class EditDeleteLayoutTest {
	private Application app;
	private OutPlayDataHandle db;

	@Before
	public void saved() {
		app = RuntimeEnvironment.getApplication();
		db = new OutPlayDataHandle(app);
		db.add_index_table("Shop", "layout6");
		// Arguments run layout, zone, text, size 48, text and background colour, switch type 1,
		// speed 2.0 and an empty link.
		db.add_textview_table(new TextStruct("Shop", "l6_zone1_layout", "Open till eight", 48, Color.BLACK, Color.WHITE, 1, 2.0f, ""));
		ScheduleStruct monday = new ScheduleStruct(1, "9:0", "10:0");
		monday.layout_name = "Shop";
		db.add_schedule_table(monday);
	}

	@After
	public void client() {
		// The static flag would otherwise carry the player mode into later tests.
		TabMain.server = false;
	}

	@Test
	public void aRetypedTextZoneIsSavedUnderTheLayoutsOwnName() throws Exception {
		EditLayout6Activity editor = openEditorAndRetype("Open till nine");
		// Finishing the editor goes on to ScheduleSetting with edit_status true, and saving there
		// is what writes the copy back.
		editor.findViewById(R.id.finishBtn).performClick();
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertTrue(next.getBooleanExtra("edit_status", false));
		ScheduleSetting schedule = Robolectric.buildActivity(ScheduleSetting.class, next).setup().get();
		schedule.findViewById(R.id.schedule_setting_btn_save).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(schedule.isFinishing());
		// The retyped text lands under "Shop", with a single text row, the same layout6 id and the
		// schedule row unchanged. The "outdoorTmp" copy is gone, and a fresh tab still lists one
		// layout.
		assertEquals("Open till nine", db.getTextStruct("Shop", "l6_zone1_layout").text_note);
		assertEquals(1, db.getTextStructList("Shop").size());
		assertEquals("layout6", db.getViewRecordStruct("Shop").layout_id);
		assertEquals("10:0", db.getScheduleStructList("Shop").get(0).end_time);
		assertNull(db.getViewRecordStruct("outdoorTmp"));
		assertNull(db.getTextStructList("outdoorTmp"));
		assertEquals(1, grid(playTab()).getAdapter().getCount());
	}

	@Test
	public void backWithConfirmLeavesTheSavedLayoutAsItWas() throws Exception {
		EditLayout6Activity editor = openEditorAndRetype("Open till nine");
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// In the confirm dialog the negative button is the one that leaves without saving.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(editor.isFinishing());
		assertEquals("Open till eight", db.getTextStruct("Shop", "l6_zone1_layout").text_note);
		assertNull(db.getViewRecordStruct("outdoorTmp"));
	}

	@Test
	public void deleteOnAPlayerRemovesTheLayoutItsRowsMarkAlarmsAndFolder() throws Exception {
		// With the server flag on, delete follows the player path, which also clears play rows,
		// preferences, alarms and the upload folder.
		TabMain.server = true;
		Util.setExternalDir(app);
		// A second layout keeps the grid non-empty after "Shop" goes, so the remaining item can be
		// checked.
		db.add_index_table("Cafe", "layout5");
		ScheduleStruct slot = new ScheduleStruct(1, "9:0", "10:0");
		slot.layout_name = "Shop";
		db.add_play_table(slot);
		// Schedules one alarm, so the empty alarm list afterwards shows that delete cancelled it.
		PlayReceiver.setAlarm(app, 2, "9:0", "10:0", 9, 0);
		app.getSharedPreferences("play_all_day", Context.MODE_PRIVATE).edit().putString("project_name", "Shop").commit();
		app.getSharedPreferences("layout", Context.MODE_PRIVATE).edit().putString("name", "Shop").commit();
		File upload = new File(Util.getExternalDir() + "/upload/Shop");
		// The folder holds a file, so the folder cannot be removed without its contents going too.
		upload.mkdirs();
		new File(upload, "sea.png").createNewFile();

		GridView grid = grid(playTab());
		// Position 0 is "Shop"; in the long-press dialog the positive button is delete, and the
		// negative button of the next dialog confirms it.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertNull(db.getViewRecordStruct("Shop"));
		assertNull(db.getTextStructList("Shop"));
		assertNull(db.getScheduleStructList("Shop"));
		assertNull(db.getPlayStructList("Shop"));
		// Delete writes "" and "no_layout" into the two preferences that pointed at "Shop".
		assertEquals("", app.getSharedPreferences("play_all_day", Context.MODE_PRIVATE).getString("project_name", null));
		assertEquals("no_layout", app.getSharedPreferences("layout", Context.MODE_PRIVATE).getString("name", null));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertFalse(upload.exists());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("Cafe", ((Map<?, ?>) grid.getAdapter().getItem(0)).get("filename"));
	}

	/**
	 * Each call builds a new tab, so its grid shows what the database holds at that moment.
	 */
	private PlayLayoutActivity playTab() {
		return Robolectric.buildActivity(PlayLayoutActivity.class).setup().get();
	}

	private static GridView grid(PlayLayoutActivity tab) {
		return tab.findViewById(R.id.playGridView);
	}

	/** Play tab → long-press → modify → long-press the text zone → retype it → save the dialog. */
	private EditLayout6Activity openEditorAndRetype(String text) throws Exception {
		PlayLayoutActivity tab = playTab();
		grid(tab).getOnItemLongClickListener().onItemLongClick(grid(tab), null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The intent the tab started after "modify" opens the editor, which loads "Shop" into the
		// "outdoorTmp" copy.
		EditLayout6Activity editor = Robolectric.buildActivity(EditLayout6Activity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		ScalableLayout zone = editor.findViewById(R.id.l6_zone1_layout);
		waitForText(zone, "Open till eight");
		assertEquals("Open till eight", db.getTextStruct("outdoorTmp", "l6_zone1_layout").text_note);

		// A long press on the text zone starts EditTextViewActivity, filled in with the zone's
		// current text.
		zone.performLongClick();
		EditTextViewActivity dialog = Robolectric.buildActivity(EditTextViewActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		EditText note = dialog.findViewById(R.id.default_text_dialog_t4_edittext);
		assertEquals("Open till eight", note.getText().toString());
		note.setText(text);
		dialog.findViewById(R.id.default_text_dialog_save).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(dialog.isFinishing());
		// The edit reaches the screen through the zone's drawing thread, so the test waits for the
		// new text before handing back the editor.
		waitForText(zone, text);
		return editor;
	}

	/** Waits for the zone's scrolling text (drawn by a thread of TextCommon) to read text. */
	private static void waitForText(ScalableLayout zone, String text) throws InterruptedException {
		// Polls every 20 ms for up to 10 s, idling the main looper each time; the final assert
		// reports the text actually shown if time runs out.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !Screen.text(zone).trim().equals(text)) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(text, Screen.text(zone).trim());
	}
}
