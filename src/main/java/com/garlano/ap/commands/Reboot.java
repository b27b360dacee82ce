/*
 * Issues device power commands: reboot and shutdown each spawn an `am start` shell process with a
 * system intent action and log any exception instead of rethrowing it, while sleepDevice asks the
 * PowerManager service to sleep, using the current uptime as the event time. The methods share no
 * state.
 */
package com.garlano.ap.commands;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

public class Reboot {

    private static final String TAG = Reboot.class.getSimpleName();

    /**
     * 重启
     */
    public static void reboot() {
        try {
            String shellStr = "am start -a android.intent.action.REBOOT";
            Runtime.getRuntime().exec(shellStr);
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }

    }

    /**
     * 关机
     */
    public static void shutdown() {
        try {
            // The boolean extra KEY_CONFIRM set to false asks for shutdown without a confirmation
            // prompt.
            String shellStr = "am start -a android.intent.action.ACTION_REQUEST_SHUTDOWN --ez android.intent.extra.KEY_CONFIRM false";
            Runtime.getRuntime().exec(shellStr);
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }

    }

    /**
     * 睡眠设备
     * 
     * @param mContext
     */
    public static void sleepDevice(Context mContext) {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        pm.goToSleep(SystemClock.uptimeMillis());
    }

}
