/*
 * Checks the text ShowSchedule builds in each role. As a client, the show button in
 * PlayLayoutActivity first empties <ext>/download/. The panel starts with "No schedule" and picks
 * up a reply file placed there within two seconds of looper time. As a player, it lists its device
 * name, its all-day project and its slots ordered by start time. Both cases expect times
 * zero-padded to HH:MM.
 */
package com.garlano.outdoor3.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.ScheduleStruct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The schedule panel: a client shows each player's week from the files in <ext>/download/, a player its own play_db. */
@RunWith(RobolectricTestRunner.class)
public class ShowScheduleTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void client() {
		// The player test sets TabMain.server, so it is set back to false after each test.
		TabMain.server = false;
	}

	@Test
	public void clientShowsThePlayersWeekAsTheyReply() throws Exception {
		Util.setExternalDir(app);
		// a player's reply to 1014, as PlayReceiver writes it
		app.getSharedPreferences("ENVDATA", 0).edit().putString("MAC", "00-11-22-33-44-55").commit();
		slot("shop", 1, "8:0", "12:30");
		PlayReceiver.writePlayDBtoJson(app);
		File reply = new File(Util.getExternalDir(), "00-11-22-33-44-55.txt");
		File download = new File(Util.getExternalDir(), "download");
		download.mkdirs();
		File old = new File(download, "old.txt");
		// A leftover file that pressing show must remove.
		assertTrue(old.createNewFile());

		PlayLayoutActivity play = Robolectric.buildActivity(PlayLayoutActivity.class).setup().get();
		play.findViewById(R.id.play_layout_show).performClick();
		assertFalse(old.exists());
		ShowSchedule show = Robolectric.buildActivity(ShowSchedule.class, shadowOf(play).getNextStartedActivity()).setup().get();
		TextView text = (TextView) show.findViewById(R.id.show_schedule_text);
		assertEquals("No schedule", text.getText().toString());
		// Moving the reply into download after the panel is open stands for a player answering
		// later.
		assertTrue(reply.renameTo(new File(download, reply.getName())));
		// Advancing the looper two seconds lets the panel's delayed work run and read the reply.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The heading gives the device name and MAC, then one row per slot: "8:0" is shown as
		// "08:00".
		assertEquals(TabMain.getDeviceName() + " (00-11-22-33-44-55)\n    Mon  08:00 - 12:30  shop\n\n", text.getText().toString());
	}

	@Test
	public void playerShowsItsOwnPlayDb() {
		TabMain.server = true;
		slot("late", 7, "20:15", "23:59");
		// This slot is added after "late" but listed before it, because rows are ordered by start
		// time.
		slot("shop", 7, "9:5", "12:0");
		// The all-day project comes out on its own line, ahead of the slots.
		app.getSharedPreferences("play_all_day", 0).edit().putString("project_name", "logo").commit();
		ShowSchedule show = Robolectric.buildActivity(ShowSchedule.class).setup().get();
		String text = ((TextView) show.findViewById(R.id.show_schedule_text)).getText().toString();
		assertTrue(text, text.startsWith(TabMain.getDeviceName()));
		assertTrue(text, text.endsWith("\n    Plays all day: logo\n    Sun  09:05 - 12:00  shop\n    Sun  20:15 - 23:59  late\n\n"));
	}

	private void slot(String layout, int day, String start, String end) {
		// Builds the slot with the constructor that takes day, start and end; the layout name is
		// set separately.
		ScheduleStruct slot = new ScheduleStruct(day, start, end);
		slot.layout_name = layout;
		new OutPlayDataHandle(app).add_play_table(slot);
	}
}
