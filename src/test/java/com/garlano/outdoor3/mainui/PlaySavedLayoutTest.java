/*
 * Robolectric tests, on a landscape 1280×720 dp screen, of playing a saved "Shop" layout6 through
 * PlayLayout6Activity. The first test plays text, image and missing-image zones, polling the main
 * looper until each zone has children, then checks the links opened on long press. The second
 * covers how playing ends: on the stop broadcast, after 30 s as a preview, and at the end of a
 * scheduled slot. The last checks how a version-1 database's image lists read back. Media files go
 * in a TemporaryFolder that JUnit clears after each test.
 */
package com.garlano.outdoor3.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.Screen;
import com.garlano.outdoor3.layout.ScalableLayout;
import com.garlano.outdoor3.outdatabase.ImageStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.ScheduleStruct;
import com.garlano.outdoor3.outdatabase.TextStruct;
import com.garlano.outdoor3.play.PlayLayout6Activity;
import com.garlano.outdoor3.text.HorizontalScrollTextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Play a saved layout from the Play tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class PlaySavedLayoutTest {
	@Rule
	public TemporaryFolder media = new TemporaryFolder();

	private Application app;
	private OutPlayDataHandle db;

	@Before
	public void saved() {
		app = RuntimeEnvironment.getApplication();
		db = new OutPlayDataHandle(app);
		db.add_index_table("Shop", "layout6");
	}

	@Test
	public void tapOnSavedLayoutPlaysItsZonesAndLongPressOpensTheLink() throws Exception {
		File png = media.newFile("sea.png");
		FileOutputStream out = new FileOutputStream(png);
		// A real 64×36 PNG so the image zone can decode it and set a drawable.
		Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		db.add_textview_table(new TextStruct("Shop", "l6_zone1_layout", "Open till eight", 48, Color.BLACK, Color.WHITE, 1, 2.0f, "example.org"));
		db.add_imageview_table(new ImageStruct("Shop", "l6_zone2_layout", 0, 5000, png.getPath(), "http://example.com/sale"));
		// The path names a file never written, so this zone shows "File not found".
		db.add_imageview_table(new ImageStruct("Shop", "l6_zone3_layout", 0, 5000, new File(media.getRoot(), "gone.png").getPath(), ""));

		PlayLayoutActivity tab = Robolectric.buildActivity(PlayLayoutActivity.class).setup().get();
		((GridView) tab.findViewById(R.id.playGridView)).performItemClick(null, 0, 0);
		Intent play = shadowOf(tab).getNextStartedActivity();
		assertEquals(PlayLayout6Activity.class.getName(), play.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(PlayLayout6Activity.class, play).setup().get();
		ScalableLayout text = screen.findViewById(R.id.l6_zone1_layout);
		ScalableLayout image = screen.findViewById(R.id.l6_zone2_layout);
		ScalableLayout gone = screen.findViewById(R.id.l6_zone3_layout);
		long end = System.currentTimeMillis() + 10000;
		// The zones are filled after setup, partly from a drawing thread, so the loop idles until
		// all three have children or 10 s pass.
		while (System.currentTimeMillis() < end && (text.getChildCount() == 0 || image.getChildCount() == 0 || gone.getChildCount() == 0)) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}

		// Each zone wraps its content in one child group; the marquee or image is that group's
		// first child.
		HorizontalScrollTextView marquee = (HorizontalScrollTextView) ((ViewGroup) text.getChildAt(0)).getChildAt(0);
		assertEquals("Open till eight", marquee.getText().toString());
		assertNotNull(((ImageView) ((ViewGroup) image.getChildAt(0)).getChildAt(0)).getDrawable());
		assertEquals("File not found", Screen.text(gone).trim());

		image.performLongClick();
		assertEquals("http://example.com/sale", shadowOf(screen).getNextStartedActivity().getDataString());
		text.performLongClick();
		assertEquals("http://example.org", shadowOf(screen).getNextStartedActivity().getDataString());

		screen.onBackPressed();
		assertTrue(screen.isFinishing());

		// the base project (the logo) plays no zones: a long press opens nothing
		Activity logo = Robolectric.buildActivity(PlayLayout6Activity.class,
				new Intent(app, PlayLayout6Activity.class).putExtra("layout_name", PlayReceiver.base_project_name)).setup().get();
		logo.findViewById(R.id.l6_zone1_layout).performLongClick();
		assertNull(shadowOf(logo).getNextStartedActivity());
	}

	@Test
	public void playingEndsOnStopPlayingAfterThirtySecondsOnAClientAndAtTheSlotEnd() throws Exception {
		Intent play = new Intent(app, PlayLayout6Activity.class).putExtra("layout_name", "Shop");
		Activity stopped = Robolectric.buildActivity(PlayLayout6Activity.class, play).setup().get();
		// The stop broadcast finishes a running player at once.
		app.sendBroadcast(new Intent(PlayReceiver.BORADCAST_ACTION_STOP_PLAYING_ALL_PROJECT));
		ShadowLooper.idleMainLooper();
		assertTrue(stopped.isFinishing());

		Activity preview = Robolectric.buildActivity(PlayLayout6Activity.class, play).setup().get();
		// With no schedule extras the player is a preview: it still runs at 29 s of looper time
		// and finishes at 30 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertFalse(preview.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(preview.isFinishing());

		ScheduleStruct slot = new ScheduleStruct(1, "9:0", "10:0");
		slot.layout_name = "Shop";
		db.add_play_table(slot);
		// The current time given is 200 ms before the slot ends at 10:0, so the player should
		// finish within moments.
		play.putExtra("DAY_OF_WEEK", 1).putExtra("start_time", "9:0").putExtra("end_time", "10:0")
				.putExtra("cur_time", "9:59:59.800");
		Activity scheduled = Robolectric.buildActivity(PlayLayout6Activity.class, play).setup().get();
		long end = System.currentTimeMillis() + 10000;
		// The wait is real time, up to 10 s, with no looper idling.
		while (System.currentTimeMillis() < end && !scheduled.isFinishing()) {
			Thread.sleep(20);
		}
		assertTrue(scheduled.isFinishing());
	}

	@Test
	public void aVersion1DatabaseKeepsTheListsOfEachImageZone() {
		// @Before already created this database through OutPlayDataHandle, so the table exists and
		// the rows can be inserted straight into it.
		SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("outplaydatabase"), null);
		v1.execSQL("INSERT INTO imageview_db (layout_name, zone_id, image_switch_type, image_url)"
				+ " VALUES ('Shop', 'l6_zone2_layout', 0, '/a.png,/b.png'), ('Shop', 'l6_zone3_layout', 0, '/c.png')");
		v1.setVersion(1); // version 1 joined the pictures with ","
		v1.close();
		// Opening the handle again sees version 1; as asserted, a comma-joined list comes back
		// joined by "~101#", and a single picture stays as it was.
		ArrayList<ImageStruct> images = new OutPlayDataHandle(app).getImageStructList("Shop");
		assertEquals("/a.png~101#/b.png", images.get(0).image_url);
		assertEquals("/c.png", images.get(1).image_url);
	}
}
