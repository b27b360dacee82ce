/*
 * Runs both ends of a layout upload in one JVM. As the client, it stores layout "shop" with image,
 * video and PDF zones, long-presses it in the play grid and presses the dialog's neutral button.
 * It then drives the started UploadActivity until it finishes and checks the service command it
 * sent. As the player, it deletes the layout and broadcasts CLIENTINFO 1008/66. It then checks
 * that the layout-6 player starts and that the database again holds all three zones, with their
 * files under the upload folder.
 */
package com.garlano.outdoor3.mainui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.outdatabase.ImageStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.PdfStruct;
import com.garlano.outdoor3.outdatabase.VideoStruct;
import com.garlano.outdoor3.play.PlayLayout6Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** A client uploads a layout (Play tab, long-press → upload); the player takes it on 1008/66 and plays it. */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {
	/**
	 * A single application and database handle serve both the client and the player side, so what
	 * the player restores lands in the same tables the client read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final OutPlayDataHandle db = new OutPlayDataHandle(app);

	@Test
	public void uploadedLayoutIsWhatThePlayerStoresAndPlays() throws Exception {
		// Must come first, since the upload folder and every later path check use
		// Util.getExternalDir.
		Util.setExternalDir(app);
		// "picture 0" has an md5 with a leading zero
		File pic = media("shop.jpg", "picture 0"), film = media("ad.mp4", "film 1"), doc = media("menu.pdf", "%PDF menu");
		db.add_index_table("shop", "layout6");
		db.add_imageview_table(new ImageStruct("shop", "l6_zone1_layout", 3, 10, pic.getPath(), ""));
		db.add_videoview_table(new VideoStruct("shop", "l6_zone2_layout", film.getPath(), ""));
		db.add_pdfview_table(new PdfStruct("shop", "l6_zone3_layout", "true", doc.getPath(), "http://"));

		// setup runs create, start and resume, so the grid is filled; child 0 must be the "shop"
		// layout for the rest to hold.
		PlayLayoutActivity play = Robolectric.buildActivity(PlayLayoutActivity.class).setup().get();
		GridView grid = (GridView) play.findViewById(R.id.playGridView);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		// Robolectric only records started activities, so the recorded intent is handed to a new
		// controller to actually run UploadActivity.
		UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, shadowOf(play).getNextStartedActivity()).setup().get();
		// Polls up to 100 times at 100 ms, about 10 s, until UploadActivity finishes. Idling the
		// main looper on each pass lets its background work post results.
		for (int i = 0; i < 100 && !upload.isFinishing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		// getNextStartedService takes the earliest service intent not yet consumed, so the command
		// must be the first service started in this test.
		Intent command = shadowOf(app).getNextStartedService();
		assertEquals("tw.shuttle.nucService.ServerCommand", command.getAction());
		assertEquals("tw.shuttle.od3", command.getPackage());
		assertEquals(Util.getExternalDir() + "/upload/", command.getStringExtra("param"));

		// the player: the companion has brought the folder and sends 1008/66
		db.delete_all_table("shop");
		app.sendBroadcast(new Intent(PlayReceiver.CLIENTINFO).putExtra("msdCode", "1008").putExtra("param1", "66"));
		// Idling delivers the broadcast, so PlayReceiver has run before the started activity is
		// read.
		ShadowLooper.idleMainLooper();

		Intent played = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayLayout6Activity.class.getName(), played.getComponent().getClassName());
		assertEquals("shop", played.getStringExtra("layout_name"));
		// Every restored path must lie in upload/shop/ and hold the original bytes, which shows
		// the media were copied there rather than left in Movies.
		String folder = Util.getExternalDir() + "/upload/shop/";
		ImageStruct image = db.getImageStructList("shop").get(0);
		assertEquals("l6_zone1_layout 3 10", image.zone_id + " " + image.image_switch_type + " " + image.image_speed);
		assertContent("picture 0", folder, image.image_url);
		VideoStruct video = db.getVideoStructList("shop").get(0);
		assertEquals("l6_zone2_layout", video.zone_id);
		assertContent("film 1", folder, video.video_url);
		PdfStruct pdf = db.getPdfStructList("shop").get(0);
		assertEquals("l6_zone3_layout true http://", pdf.zone_id + " " + pdf.turn_page + " " + pdf.pdf_link);
		assertContent("%PDF menu", folder, pdf.pdf_url);
	}

	private File media(String name, String content) throws Exception {
		// Writes the file under Movies in Robolectric's external storage, creating the folder
		// first; the returned path is what the zones store.
		File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes());
		out.close();
		return file;
	}

	private static void assertContent(String content, String folder, String path) throws Exception {
		// Uses the path as the failure message. Both this check and media use the default charset
		// for getBytes, so equal text gives equal bytes.
		assertTrue(path, path.startsWith(folder));
		assertArrayEquals(path, content.getBytes(), Files.readAllBytes(new File(path).toPath()));
	}
}
