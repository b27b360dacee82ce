/*
 * Holds app-wide static state: a click debounce timestamp, fixed storage and download locations,
 * and a base directory that setExternalDir must fill before getExternalDir returns anything but an
 * empty string.
 */
package com.garlano.outdoor3.mainui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

public class Util {
    private static long lastClickTime = 0;

    /**
     * Returns true for a call under 1000 ms after the last accepted click without moving the
     * timestamp; e.g. accepted at 5000, a call at 5600 is rejected, while one at 6100 is accepted
     * and stored.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static String layoutNameKey = "layoutname";
    public static String fileSavePath = "/mnt/udisk/udiskA";
    public static String mJsonURL = "http://203.0.113.10/ver.php";//升级网站和最新版本apk的存储网站
    public static String apkUrl = "http://203.0.113.10/OutDoorPlay.apk";

    public static String base_path = "";

    public static void setExternalDir(Context context) {
        Log.i("eduTest", "1 Path: " + base_path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.i("eduTest", "2  get Path");
            base_path = context.getExternalFilesDir(null).getPath();
            Log.i("eduTest", "1234 Path: " + base_path);
        } else {
            Log.i("eduTest", "3  get Path");
            base_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Shuttle/DS Creator Client";
            Log.i("eduTest", "1234 Path: " + base_path);
        }
    }

    @SuppressLint("NewApi")
    public static String getExternalDir() {
        return base_path;
    }
}
