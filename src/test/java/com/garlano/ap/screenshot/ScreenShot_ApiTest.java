/*
 * Builds a blue FrameLayout as the screen and a red 20x10 ImageView as the remote view, then calls
 * ScreenShot_Api in the order a caller would. convertViewToBitmap renders the detached view,
 * addRemoteView registers it, a dialog view is added and removed again, and screenShop writes the
 * picture to the cache directory. The saved file must start with the PNG signature, match the
 * screen's width, be red in the top rows and be blue lower down.
 */
package com.garlano.ap.screenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** screenShop saves the view, with the remote view on top, as a PNG file where it is told. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShot_ApiTest {

	@Test
	public void screenShopSavesTheViewAndTheRemoteViewAsPng() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout screen = new FrameLayout(activity);
		screen.setBackgroundColor(Color.BLUE);
		activity.setContentView(screen);
		// Runs the pending layout pass so the screen has a real width before it is captured.
		ShadowLooper.idleMainLooper();
		Bitmap red = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ImageView remote = new ImageView(activity);
		remote.setImageBitmap(red);

		// The remote view is never laid out, so its width of 20 can only come from the bitmap it
		// holds.
		Bitmap pixels = ScreenShot_Api.convertViewToBitmap(remote);
		assertEquals(20, pixels.getWidth());
		assertEquals(Color.RED, pixels.getPixel(10, 5));
		ScreenShot_Api.addRemoteView(remote);
		// The dialog view is removed before the shot, so it should not show up in the saved
		// pixels.
		ScreenShot_Api.addDialogView(new View(activity), 10, 10, 0, 0, 10, 10);
		ScreenShot_Api.removeDialogView();
		File file = new File(activity.getCacheDir(), "shot.png");
		ScreenShot_Api.screenShop(screen, false, file.getPath());

		byte[] saved = Files.readAllBytes(file.toPath());
		// The first four bytes of the PNG signature show the file was written in that format.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(saved, 4));
		Bitmap shot = BitmapFactory.decodeByteArray(saved, 0, saved.length);
		assertEquals(screen.getWidth(), shot.getWidth());
		// Row 5 falls inside the 10-pixel-tall red remote view; row 20 falls below it, where the
		// blue background shows.
		assertEquals(Color.RED, shot.getPixel(screen.getWidth() / 2, 5));
		assertEquals(Color.BLUE, shot.getPixel(screen.getWidth() / 2, 20));
	}
}
