/*
 * Test helpers for driving the app's real screens. launch resolves the launcher activity through
 * the package manager and runs it through Robolectric's full setup. text flattens a view tree into
 * indented lines of visible text for assertions. shot renders a view into a PNG under the target
 * folder so it can be looked at.
 */
package com.garlano.outdoor3;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Test help: starts the app as Android does, prints and photographs a screen. */
public class Screen {

	/** Resolves the manifest's MAIN/LAUNCHER activity and starts it. */
	public static Activity launch() throws Exception {
		// setPackage limits the query to this app, so a launcher entry from another package cannot
		// be chosen.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		// Only the class name comes from the manifest; the class must be on the test classpath and
		// be an Activity, or this throws.
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
		// Drains the posts queued during startup so the first screen is complete when it is
		// returned.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The texts a user sees in a view tree, one per line, indented by depth. */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		text(view, "", sb);
		return sb.toString();
	}

	private static void text(View view, String indent, StringBuilder sb) {
		// A view that is GONE or INVISIBLE is skipped with its whole subtree, because its children
		// cannot be seen either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add no line. Buttons and EditTexts with text are printed, since both are
		// TextViews.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(indent).append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Each level adds two spaces, so a text nested two groups deep starts with four
				// spaces.
				text(group.getChildAt(i), indent + "  ", sb);
			}
		}
	}

	/** Draws the view into target/<name>.png. */
	public static File shot(View view, String name) throws Exception {
		// A view that has not been laid out has zero size, and createBitmap rejects zero
		// dimensions, so the bitmap is at least 1x1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// or the stream cannot open.
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
