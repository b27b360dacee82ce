/*
 * A black full-screen or half-screen container that shows one picture scaled to fit, with
 * whole-view alpha switching between invisible and opaque. The constructor writes the chosen size
 * into the static viewWidth and viewHeight, and updatePic decodes the bitmap to that size. Because
 * the fields are shared by every instance, the most recently constructed view decides them.
 */
package com.garlano.ap.lock;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlano.outdoor3.util.Util;

public class FloatWindowBigView extends LinearLayout {

	// 记录大悬浮窗的宽度
	public static int viewWidth;

	// 记录大悬浮窗的高度
	public static int viewHeight;

	// 显示图片的View
	private ImageView picView;

	/**
	 * 建立大悬浮窗
	 * 
	 * @param mode
	 *            0 - 全屏，其他 - 屏幕的一半（由MyWindowManager放在正中间）
	 */
	public FloatWindowBigView(Context context, int mode) {
		super(context);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (mode == 0) {
			viewWidth = screenWidth;
			viewHeight = screenHeight;
		} else {
			// Integer division: a 1080 x 1920 display gives 540 x 960.
			viewWidth = screenWidth / 2;
			viewHeight = screenHeight / 2;
		}
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.BLACK);
		picView = new ImageView(context);
		picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(picView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 显示图片文件
	 */
	public void updatePic(String fileName) {
		picView.setImageBitmap(Util.DecodeBmp(fileName, viewWidth, viewHeight));
	}

	/**
	 * 悬浮窗变为全透明
	 */
	public void setTransparent() {
		// Alpha 0 hides what is drawn but leaves the view in place in its window.
		setAlpha(0f);
	}

	/**
	 * 悬浮窗恢复不透明
	 */
	public void setNonTransparent() {
		setAlpha(1f);
	}
}
