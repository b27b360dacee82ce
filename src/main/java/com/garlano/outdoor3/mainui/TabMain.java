/*
 * Builds the main screen with three tabs, each hosting its own activity, and records whether this
 * device is the player side by checking whether the companion package is installed. On a fresh
 * start it may trigger auto-play, then checks for a newer app version on a background thread: read
 * fetches the version JSON, the dialog is posted back to the UI thread, and accepting it downloads
 * the APK to the external directory and opens the system installer.
 */
package com.garlano.outdoor3.mainui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.TabHost;

import com.garlano.outdoor3.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 主界面: 建立 / 播放 / 設定 三個分頁
 */
public class TabMain extends TabActivity {
	/** 播放端(伺服器)=true, 編輯端(客戶端)=false **/
	public static boolean server = false;
	/** 播放端的伴隨程式 **/
	private static final String SERVER_PACKAGE = "tw.shuttle.od3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setExternalDir(this);
		// server is static, so other screens read the value set here; it is recomputed each time
		// this activity is created.
		server = isInstalled(SERVER_PACKAGE);

		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("create").setIndicator(getString(R.string.tab_create))
				.setContent(new Intent(this, CreateLayoutMainActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("play").setIndicator(getString(R.string.tab_play))
				.setContent(new Intent(this, PlayLayoutActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("settings").setIndicator(getString(R.string.tab_settings))
				.setContent(new Intent(this, SettingsActivity.class)));

		// Runs only on a fresh start, not when the activity is recreated with saved state, so
		// auto-play and the upgrade check are not repeated.
		if (savedInstanceState == null) {
			// 播放自動檢索-開始播放畫面
			SharedPreferences settings = getSharedPreferences("layout", 0);
			if (server && settings.getBoolean("auto_play", false)) {
				PlayReceiver.receiveBoot(this, PlayReceiver.BOOTINFO2);
			}
			checkUpgrade();
		}
	}

	private boolean isInstalled(String packageName) {
		try {
			// A missing package throws NameNotFoundException, which is read as not installed.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	/** 檢查新版本: 讀取 Util.mJsonURL, 版本較新時詢問是否下載 Util.apkUrl **/
	private void checkUpgrade() {
		// Network reads run off the main thread, where Android refuses network access; any
		// failure, such as a bad URL or unparsable JSON, is only logged.
		new Thread() {
			public void run() {
				try {
					final ServerVersion version = JsonUtils.parseServerJson(new String(read(Util.mJsonURL), "UTF-8"));
					int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					// An upgrade is offered only for a strictly higher versionCode; an equal or
					// lower code, or a null parse result, shows nothing.
					if (version != null && version.versionCode > versionCode) {
						runOnUiThread(new Runnable() {
							public void run() {
								showUpgradeDialog(version);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void showUpgradeDialog(ServerVersion version) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.upgrade_title)
				.setMessage(getString(R.string.upgrade_msg) + " " + version.versionName)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downloadApk();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	private void downloadApk() {
		new Thread() {
			public void run() {
				try {
					File apk = new File(Util.getExternalDir(), "OutDoorPlay.apk");
					// The external directory is created if needed; the whole APK is held in memory
					// by read before it is written.
					apk.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(apk);
					out.write(read(Util.apkUrl));
					out.close();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Reads a URL fully into a byte array in 8 KB chunks; it blocks, so callers must be on a
	 * background thread.
	 */
	private static byte[] read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		// Loops until read reports end of stream with -1.
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
