/*
 * Loads the native vudroid library at most once per process, and only when TabMain.server is true.
 */
package com.garlano.pdf;

import com.garlano.outdoor3.mainui.TabMain;

public class VuDroidLibraryLoader
{
	private static boolean alreadyLoaded = false;

	public static void load()
	{
		if(!alreadyLoaded)
		{
			if (TabMain.server)
				System.loadLibrary("vudroid");
			// This is set even when the load was skipped, so later calls never load the library.
			alreadyLoaded = true;
		}
	}
}
