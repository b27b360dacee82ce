/*
 * Robolectric tests of the Play tab's export and import. Export writes a saved layout to
 * DS/<name>.zip under external storage, and import reads every zip there back into the database.
 * The round-trip test saves text, image and video rows, exports them, then deletes both the rows
 * and the media so that only the zip can restore them. Because imported media may land at new
 * paths, media is compared by file content rather than by path. Other tests cover an empty project
 * list, a file shared by two pictures and a zip that is not a project.
 */
package com.garlano.outdoor3.mainui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ListView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.outdatabase.ImageStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.TextStruct;
import com.garlano.outdoor3.outdatabase.VideoStruct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipFile;

/** Play tab → export / import: a layout goes out to DS/<name>.zip and comes back the same. */
@RunWith(RobolectricTestRunner.class)
public class ImportOrExportProjectActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final OutPlayDataHandle db = new OutPlayDataHandle(app);

	@Before
	public void unzipInPlace() {
		// the unzip tasks run as they are started; what they hand back waits for the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void exportedLayoutDeletedAndImportedIsTheSame() throws Exception {
		// "picture 0" has an md5 with a leading zero
		File pic1 = media("shop.jpg", "picture 0"), pic2 = media("sale.png", "picture 1"), film = media("ad.mp4", "film 1");
		db.add_index_table("trip", "layout6");
		db.add_textview_table(new TextStruct("trip", "l6_zone1_layout", "Sale today", 40, Color.RED, Color.WHITE, 1, 2.5f, "shop.example"));
		// An image row keeps its pictures in one string, joined by "~101#", which is split back
		// apart after import.
		db.add_imageview_table(new ImageStruct("trip", "l6_zone2_layout", 3, 10, pic1 + "~101#" + pic2, ""));
		db.add_videoview_table(new VideoStruct("trip", "l6_zone3_layout", film.getPath(), ""));

		PlayLayoutActivity play = Robolectric.buildActivity(PlayLayoutActivity.class).setup().get();
		play.findViewById(R.id.play_layout_func_export).performClick();
		ImportOrExportProjectActivity export = start(shadowOf(play).getNextStartedActivity());
		// Export completes within the click, since the zip is checked with no looper idling.
		export.findViewById(R.id.sure_txv).performClick();
		assertTrue(export.isFinishing());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "DS/trip.zip").isFile());

		// Removing rows and source files makes the import rebuild everything from the zip alone.
		db.delete_all_table("trip");
		pic1.delete();
		pic2.delete();
		film.delete();
		play.findViewById(R.id.play_layout_func_import).performClick();
		ImportOrExportProjectActivity imports = start(shadowOf(play).getNextStartedActivity());
		assertEquals("trip", ((ListView) imports.findViewById(R.id.projects)).getAdapter().getItem(0));
		imports.findViewById(R.id.sure_txv).performClick();
		// Runs the unzip results that wait on the main looper before the database is read.
		ShadowLooper.idleMainLooper();
		assertTrue(imports.isFinishing());

		assertEquals("layout6", db.getViewRecordStruct("trip").layout_id);
		TextStruct text = db.getTextStructList("trip").get(0);
		// All text fields are joined into one string, so a mismatch shows every field at once.
		assertEquals("l6_zone1_layout Sale today 40 " + Color.RED + " " + Color.WHITE + " 1 2.5 shop.example",
				text.zone_id + " " + text.text_note + " " + text.text_size + " " + text.text_color + " "
						+ text.text_background_color + " " + text.text_switch_type + " " + text.text_speed + " " + text.text_link);
		ImageStruct image = db.getImageStructList("trip").get(0);
		assertEquals("l6_zone2_layout 3 10", image.zone_id + " " + image.image_switch_type + " " + image.image_speed);
		String[] pictures = image.image_url.split("~101#");
		assertEquals(2, pictures.length);
		// Pictures are checked by their bytes, so the test holds whatever new path the import
		// chose.
		assertContent("picture 0", pictures[0]);
		assertContent("picture 1", pictures[1]);
		VideoStruct video = db.getVideoStructList("trip").get(0);
		assertEquals("l6_zone3_layout", video.zone_id);
		assertContent("film 1", video.video_url);
	}

	@Test
	public void exportWithNothingSavedOffersNoProject() {
		PlayLayoutActivity play = Robolectric.buildActivity(PlayLayoutActivity.class).setup().get();
		play.findViewById(R.id.play_layout_func_export).performClick();
		ImportOrExportProjectActivity export = start(shadowOf(play).getNextStartedActivity());
		assertEquals(0, ((ListView) export.findViewById(R.id.projects)).getAdapter().getCount());
		// With no saved layouts, the list is empty and the confirm button stays disabled.
		assertFalse(export.findViewById(R.id.sure_txv).isEnabled());
	}

	@Test
	public void aFileUsedTwiceIsZippedOnceAndImportedForBoth() throws Exception {
		File pic = media("logo.jpg", "logo");
		db.add_index_table("twice", "layout6");
		db.add_imageview_table(new ImageStruct("twice", "l6_zone2_layout", 3, 10, pic + "~101#" + pic, ""));
		// Starts the activity directly with the extras the Play tab would pass: the action and the
		// names of the projects to export.
		start(new Intent(app, ImportOrExportProjectActivity.class).putExtra("action_Type", "export")
				.putStringArrayListExtra("project_array", new ArrayList<String>(Arrays.asList("twice"))))
				.findViewById(R.id.sure_txv).performClick();
		ZipFile zip = new ZipFile(new File(Environment.getExternalStorageDirectory(), "DS/twice.zip"));
		// The shared picture goes in once; a second copy would raise the entry count to 4.
		assertEquals(3, zip.size());
		zip.close();

		db.delete_all_table("twice");
		pic.delete();
		// Import takes no project list; it offers what it finds in DS.
		start(new Intent(app, ImportOrExportProjectActivity.class).putExtra("action_Type", "import"))
				.findViewById(R.id.sure_txv).performClick();
		ShadowLooper.idleMainLooper();
		String[] pictures = db.getImageStructList("twice").get(0).image_url.split("~101#");
		assertEquals(2, pictures.length);
		assertContent("logo", pictures[0]);
		assertContent("logo", pictures[1]);
	}

	@Test
	public void aZipThatIsNoProjectEndsTheImport() throws Exception {
		File ds = new File(Environment.getExternalStorageDirectory(), "DS");
		ds.mkdirs();
		// Plain text under a .zip name, so the import hits a file it cannot read as a project.
		Files.write(new File(ds, "broken.zip").toPath(), "not a zip".getBytes());
		ImportOrExportProjectActivity imports = start(new Intent(app, ImportOrExportProjectActivity.class)
				.putExtra("action_Type", "import"));
		imports.findViewById(R.id.sure_txv).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(imports.isFinishing());
		// The import still finishes but adds nothing, and an empty database returns null here.
		assertNull(db.get_All_Name_and_layoutid_List());
	}

	private ImportOrExportProjectActivity start(Intent intent) {
		return Robolectric.buildActivity(ImportOrExportProjectActivity.class, intent).setup().get();
	}

	/**
	 * Writes the content as the file's bytes under Pictures in external storage, creating the
	 * folder if needed.
	 */
	private File media(String name, String content) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "Pictures/" + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes());
		out.close();
		return file;
	}

	/**
	 * The path doubles as the failure message, so a mismatch names the file.
	 */
	private static void assertContent(String content, String path) throws Exception {
		assertArrayEquals(path, content.getBytes(), Files.readAllBytes(new File(path).toPath()));
	}
}
