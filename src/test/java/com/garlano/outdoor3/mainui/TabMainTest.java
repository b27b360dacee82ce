/*
 * Launches the main screen in Robolectric with native graphics on a 1280x720dp landscape screen.
 * Before each launch, setup serves a versionCode 1 ver.php from a temporary folder and starts the
 * weather stub on port 80, so the start-up upgrade and weather requests reach local servers. One
 * test prints the screen text and a screenshot, then counts the tabs and the template items. The
 * other draws each template picture and compares their centre colours.
 */
package com.garlano.outdoor3.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TabWidget;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.Screen;
import com.garlano.stubs.UpgradeServer;
import com.garlano.stubs.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;

/** The start: also the README's start command, which prints the screen and saves target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
public class TabMainTest {
	/**
	 * Holds the folder the upgrade stub serves; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder site = new TemporaryFolder();

	/**
	 * Must run before Screen.launch, because the Util URLs it overwrites are static and whatever
	 * reads them at start sees these values.
	 */
	@Before
	public void servers() throws Exception {
		// versionCode 1 is the answer UpgradeCheckTest expects to offer no upgrade, so no dialog
		// covers the start screen.
		FileWriter ver = new FileWriter(new File(site.getRoot(), "ver.php"));
		ver.write("{\"versionCode\":1,\"versionName\":\"1.0\"}");
		ver.close();
		String url = UpgradeServer.start(site.getRoot());
		Util.mJsonURL = url + "ver.php";
		Util.apkUrl = url + "OutDoorPlay.apk";
		// start returns early while a server is already up, which is why the teardown must stop it
		// before the next test binds port 80 again.
		WeatherServer.start(80);
	}

	@After
	public void stop() {
		// Stopping both servers clears their static fields, so the next test starts fresh ones.
		WeatherServer.stop();
		UpgradeServer.stop();
	}

	@Test
	public void startShowsThreeTabsAndElevenTemplates() throws Exception {
		Activity main = Screen.launch();
		View screen = main.getWindow().getDecorView();
		System.out.println(Screen.text(screen));
		System.out.println("screenshot: " + Screen.shot(screen, "start"));

		assertTrue(main instanceof TabMain);
		TabWidget tabs = ((TabMain) main).getTabHost().getTabWidget();
		assertEquals(3, tabs.getTabCount());
		// The create tab's activity is found by its tag in the embedded LocalActivityManager, and
		// is present only if that tab has been started.
		Activity create = ((TabMain) main).getLocalActivityManager().getActivity("create");
		assertTrue(create instanceof CreateLayoutMainActivity);
		int templates = 0;
		// Adapter counts are summed rather than child views, so items not laid out still count,
		// and the three grids together must hold 11 however they are split.
		for (int id : new int[] { R.id.createGridView, R.id.createGridView2, R.id.createGridView3 }) {
			templates += ((GridView) create.findViewById(id)).getAdapter().getCount();
		}
		assertEquals(11, templates);
	}

	@Test
	public void theTemplatesLookApartAndTheChosenOneChanges() throws Exception {
		Activity create = ((TabMain) Screen.launch()).getLocalActivityManager().getActivity("create");
		// Equal centre colours collapse into one entry, so a size of 11 means all 11 drawn
		// templates look different.
		Set<Integer> faces = new HashSet<Integer>();
		for (int id : new int[] { R.id.createGridView, R.id.createGridView2, R.id.createGridView3 }) {
			GridView grid = (GridView) create.findViewById(id);
			// Uses child views, so only items laid out on the 1280x720dp screen are drawn; all 11
			// must be laid out for the count to reach 11.
			for (int i = 0; i < grid.getChildCount(); i++) {
				faces.add(face(grid.getChildAt(i)));
			}
		}
		assertEquals(11, faces.size());

		GridView grid = (GridView) create.findViewById(R.id.createGridView3);
		int before = face(grid.getChildAt(2));
		// Clicks the third item of the third grid with position and id 2. Idling the main looper
		// runs the work the click posted before the picture is drawn again.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		ShadowLooper.idleMainLooper();
		assertTrue(before != face(grid.getChildAt(2)));
	}

	/** The centre colour of a template item's picture as drawn. */
	private static int face(View item) {
		// The picture is drawn into a bitmap of its laid-out size, so the item must be laid out,
		// because createBitmap throws on a zero width or height. The centre pixel is the value
		// compared; for example, a 120x80 image gives pixel (60,40).
		View image = item.findViewById(R.id.ItemLayoutImage);
		Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(bitmap));
		return bitmap.getPixel(image.getWidth() / 2, image.getHeight() / 2);
	}
}
