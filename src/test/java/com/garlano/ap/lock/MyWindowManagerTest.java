/*
 * Drives the static MyWindowManager helpers against Robolectric's window manager shadow, whose
 * view list shows what is really attached. The big window is created and checked for its type, for
 * half the display width and for zero alpha after setTransparent, then removed. After that, a text
 * window and a view supplied by the caller go through the same add-and-remove cycle, and the list
 * is expected to be empty again after each removal.
 */
package com.garlano.ap.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garlano.outdoor3.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The overlay windows are really added to and removed from the WindowManager. */
@RunWith(RobolectricTestRunner.class)
public class MyWindowManagerTest {

	@Test
	public void windowsComeAndGoOnTheWindowManager() {
		Application app = RuntimeEnvironment.getApplication();
		WindowManager manager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// The shadow lists the views currently added, in order of addition, so index 0 is the only
		// window when just one is showing.
		ShadowWindowManagerImpl windows = Shadow.extract(manager);

		MyWindowManager.createBigWindow(app, 1);
		assertTrue(MyWindowManager.isWindowShowing());
		View big = windows.getViews().get(0);
		assertTrue(big instanceof FloatWindowBigView);
		// Integer division: a display 1080 wide, for example, must give a window 540 wide, and an
		// odd pixel is dropped.
		assertEquals(manager.getDefaultDisplay().getWidth() / 2, big.getLayoutParams().width);
		MyWindowManager.setTransparent();
		assertEquals(0f, big.getAlpha(), 0f);
		MyWindowManager.removeBigWindow(app);
		assertFalse(MyWindowManager.isWindowShowing());
		assertTrue(windows.getViews().isEmpty());

		MyWindowManager.createTextWindow(app, "Closed today", Color.WHITE, Color.RED);
		// Screen.text prints each visible text on its own indented line; trim removes the indent
		// and the trailing newline.
		assertEquals("Closed today", Screen.text(windows.getViews().get(0)).trim());
		MyWindowManager.removePopupWindow(app);
		TextView note = new TextView(app);
		MyWindowManager.addFloatView(app, note, 2);
		// addFloatView attaches the very view passed in, not a wrapper around it.
		assertEquals(note, windows.getViews().get(0));
		MyWindowManager.removeAddView(app, note);
		assertTrue(windows.getViews().isEmpty());
	}
}
