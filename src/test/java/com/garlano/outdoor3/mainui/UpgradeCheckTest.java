/*
 * Tests the start-up upgrade check against the local upgrade stub. When version 2 is served, a
 * dialog must show the served version name, and its positive button must lead to an installer
 * intent for the downloaded apk. When version 1 is served, no dialog may appear. Each test writes
 * ver.php and an apk into a temporary folder and points Util's static URLs at the stub before
 * launching; the teardown stops the server. Both tests poll because the check runs on threads
 * other than the main one.
 */
package com.garlano.outdoor3.mainui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.Screen;
import com.garlano.stubs.UpgradeServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** The upgrade check at start, against the stand-in upgrade site (stubs UpgradeServer). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
	@Rule
	public TemporaryFolder site = new TemporaryFolder();

	@After
	public void stop() {
		UpgradeServer.stop();
	}

	@Test
	public void newerVersionIsOfferedAndHandedToTheInstaller() throws Exception {
		// versionCode 2 is above the 1 served elsewhere, and "1.1" is the name expected at the end
		// of the message.
		byte[] apk = serve("{\"versionCode\":2,\"versionName\":\"1.1\"}");
		Screen.launch();

		AlertDialog offer = null;
		// Polls up to 200 times at 50 ms, about 10 s. The main looper is idled on each pass so
		// work posted from the check thread reaches the UI and the dialog can show.
		for (int i = 0; i < 200 && offer == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			offer = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotNull("no upgrade offered", offer);
		String message = ((TextView) offer.findViewById(android.R.id.message)).getText().toString();
		// The expected message is the upgrade_msg string, a space, then the served versionName.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upgrade_msg) + " 1.1", message);
		// Pressing the positive button starts the download; the next loop waits, again up to about
		// 10 s, for the activity it starts.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent install = null;
		for (int i = 0; i < 200 && install == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull("nothing handed to the installer", install);
		// The install intent must carry the apk MIME type and point to a file under
		// Util.getExternalDir whose bytes equal the served ones, so the download is checked byte
		// for byte.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File downloaded = new File(install.getData().getPath());
		assertTrue(downloaded.getPath().startsWith(Util.getExternalDir()));
		assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
	}

	@Test
	public void sameVersionOffersNothing() throws Exception {
		serve("{\"versionCode\":1,\"versionName\":\"1.0\"}");
		Screen.launch();
		// Waits until no thread is running TabMain inner-class code, so the check has ended before
		// the looper is idled and the absence of a dialog is asserted.
		for (int i = 0; i < 200 && checking(); i++) {
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Puts ver.php and an apk on the stand-in site and points the app at it; returns the apk's bytes. */
	private byte[] serve(String ver) throws Exception {
		// The apk is a short byte string; only its bytes are compared after download.
		Files.write(new File(site.getRoot(), "ver.php").toPath(), ver.getBytes("UTF-8"));
		byte[] apk = "PK\003\004 not a real apk".getBytes("UTF-8");
		Files.write(new File(site.getRoot(), "OutDoorPlay.apk").toPath(), apk);
		// start stops any earlier server first. The URLs must be set before Screen.launch so the
		// check uses this server.
		String url = UpgradeServer.start(site.getRoot());
		Util.mJsonURL = url + "ver.php";
		Util.apkUrl = url + "OutDoorPlay.apk";
		return apk;
	}

	/** Whether TabMain's check thread is still running. */
	private static boolean checking() {
		// Scans the stack of every live thread. It returns true at the first frame whose class
		// name begins with "TabMain$", on any thread.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(TabMain.class.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}
}
