/*
 * Handles a broadcast whose action is shutdown. When the boolean setting in the time preferences
 * is true, it starts the ServerSleeping action as a service in package com.example.odccdservie;
 * otherwise it does nothing.
 */
package com.garlano.outdoor3.mainui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

public class ShutdownReceiver extends BroadcastReceiver{
	/**System shutdown Broadcast receiver**/

	@Override
	public void onReceive(Context context, Intent intent) {

	 	if (intent.getAction().equals("shutdown")){

	 		Log.i("info", "shutdown");

			SharedPreferences settings = context.getSharedPreferences("time",
					Activity.MODE_PRIVATE);
			Boolean setting = settings.getBoolean("setting", false);

			if (setting) {
				Log.i("info", "Reboot");
				Intent ServerIntent_Reboot = new Intent(
						"tw.shuttle.nucService.ServerSleeping");
				ServerIntent_Reboot.setPackage("com.example.odccdservie");

				// From API 26 on, a service started from the background must go through
				// startForegroundService.
				if (Build.VERSION.SDK_INT >= 26) {
					Log.i("info", "startForegroundService");
					context.startForegroundService(ServerIntent_Reboot);
				} else {
					Log.i("info", "startService");
					context.startService(ServerIntent_Reboot);
				}
			}
	 	}
	}

}
