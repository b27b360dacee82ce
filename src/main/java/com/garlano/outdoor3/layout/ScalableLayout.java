/*
 * Sizes a FrameLayout to the largest box with the aspect ratio given to setScaleSize that fits the
 * space the parent offers, then measures its children inside that box. setScaleSize stores the
 * ratio and asks for a new layout pass; while either ratio part is not positive, or when neither
 * side is bounded, measuring falls back to plain FrameLayout behaviour.
 */
package com.garlano.outdoor3.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 版面中的区域：在给定的空间内保持setScaleSize设定的宽高比例
 */
public class ScalableLayout extends FrameLayout {

	/**
	 * Ratio parts, not pixels; 0 means no ratio has been set yet.
	 */
	private float mScaleWidth = 0;
	private float mScaleHeight = 0;

	public ScalableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置区域的宽高比例
	 * 
	 * @param width
	 * @param height
	 */
	public void setScaleSize(float width, float height) {
		mScaleWidth = width;
		mScaleHeight = height;
		requestLayout();
	}

	/**
	 * 让刚加入的子View填满区域并居中
	 * 
	 * @param view
	 */
	public void moveChildViewCenter(View view) {
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (mScaleWidth <= 0 || mScaleHeight <= 0
				|| (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// 在给定的空间内取符合比例的最大区域
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// AT_MOST and EXACTLY sizes are both treated as hard bounds. For 16:9 in 1920x1200, 1920*9
		// <= 1200*16, so height becomes 1080; in 1920x1000 the test fails and width becomes
		// round(1000*16/9) = 1778.
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			width = Math.round(height * mScaleWidth / mScaleHeight);
		} else if (heightMode == MeasureSpec.UNSPECIFIED || width * mScaleHeight <= height * mScaleWidth) {
			height = Math.round(width * mScaleHeight / mScaleWidth);
		} else {
			width = Math.round(height * mScaleWidth / mScaleHeight);
		}
		// Both sides are forced EXACTLY so FrameLayout takes the ratio box as its own size and
		// measures children against it.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
