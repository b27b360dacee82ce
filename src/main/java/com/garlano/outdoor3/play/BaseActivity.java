/*
 * Gives play screens a way to relaunch themselves from any thread: the current intent is restarted
 * with a RestartActivity flag that subclasses read when created.
 */
package com.garlano.outdoor3.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 播放画面的共同父类
 */
public class BaseActivity extends Activity {

	/**
	 * 重新启动正在播放的画面（视频出错或超时时由ImageCommon调用，可在非UI线程调用）
	 */
	public void restartActivty() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips the relaunch if the activity is already closing, so repeated calls do not
				// stack restarts.
				if (isFinishing()) {
					return;
				}
				Intent intent = getIntent();
				finish();
				Bundle bundle = new Bundle();
				bundle.putBoolean("RestartActivity", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
