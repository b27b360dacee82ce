/*
 * A centered popup layout holding one large text view and one image view, with only one of them
 * visible at a time. The constructor picks the starting child from mode, and setText or setPic
 * later switch to the other child, so one instance can alternate between text and picture content.
 * setPic also moves the content by changing this layout's gravity.
 */
package com.garlano.ap.lock;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlano.outdoor3.util.Util;

public class FloatPopupWindow extends LinearLayout {

	// 显示文字的View
	private TextView textView;

	// 显示图片的View
	private ImageView picView;

	/**
	 * 建立弹出窗口
	 * 
	 * @param mode
	 *            2 - 文字，3 - 图片
	 */
	public FloatPopupWindow(Context context, int mode) {
		super(context);
		setGravity(Gravity.CENTER);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
		addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		picView = new ImageView(context);
		picView.setAdjustViewBounds(true);
		picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(picView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Any mode other than 3 starts in text mode, not only 2.
		textView.setVisibility(mode == 3 ? GONE : VISIBLE);
		picView.setVisibility(mode == 3 ? VISIBLE : GONE);
	}

	/**
	 * 显示文字
	 */
	public void setText(String content, int color, int backgroundColor) {
		textView.setText(content);
		textView.setTextColor(color);
		setBackgroundColor(backgroundColor);
		textView.setVisibility(VISIBLE);
		picView.setVisibility(GONE);
	}

	/**
	 * 显示图片，gravity为图片在窗口中的位置
	 */
	public void setPic(String pathName, int backgroundColor, int gravity) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Passes the whole display's pixel width and height to Util.DecodeBmp, not this view's own
		// size.
		picView.setImageBitmap(Util.DecodeBmp(pathName, dm.widthPixels, dm.heightPixels));
		setBackgroundColor(backgroundColor);
		// The gravity stays set after a later setText, so text shown afterwards keeps this
		// placement.
		setGravity(gravity);
		picView.setVisibility(VISIBLE);
		textView.setVisibility(GONE);
	}
}
