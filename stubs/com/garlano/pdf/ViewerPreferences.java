/*
 * Stand-in for the VuDroid native PDF engine (org.vudroid.core.ViewerPreferences):
 * keeps the recently opened documents (uri -> time opened) in SharedPreferences.
 */
package com.garlano.pdf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class ViewerPreferences {

	private final SharedPreferences sharedPreferences;

	public ViewerPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences("ViewerPreferences", Context.MODE_PRIVATE);
	}

	public void addRecent(Uri uri) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("recent:" + uri.toString(), System.currentTimeMillis());
		editor.commit();
	}
}
