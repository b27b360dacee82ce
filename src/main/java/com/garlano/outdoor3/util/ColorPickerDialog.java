/*
 * Shows a dialog whose only content is a custom view. The view paints a hue ring, a filled center
 * circle, and a shade bar under the ring. Dragging on the ring sets a hue, which recolors the
 * center and rebuilds the bar gradient. Dragging on the bar picks a shade between white, that hue
 * and black. Pressing the center and releasing inside it hands the center's color to the listener
 * and dismisses the dialog; releasing outside cancels that pick.
 */
package com.garlano.outdoor3.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

/**
 * 颜色选择对话框：外圈选色相，下方色条选深浅，点击中间的圆确定
 */
public class ColorPickerDialog extends Dialog {

	/**
	 * Called once with the center circle's color when the user confirms it.
	 */
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/**
	 * Seeds both the center fill and the bar's middle stop until the user drags.
	 */
	private int mInitialColor;
	private OnColorChangedListener mListener;

	public ColorPickerDialog(Context context, int initialColor, OnColorChangedListener listener) {
		super(context);
		mInitialColor = initialColor;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ColorPickerView(getContext(), mInitialColor));
	}

	// 选定颜色后通知并关闭
	private void colorPicked(int color) {
		if (mListener != null) {
			mListener.colorChanged(color);
		}
		dismiss();
	}

	private class ColorPickerView extends View {
		/**
		 * First and last entries are equal so the sweep closes without a seam where unit 0 meets
		 * unit 1.
		 */
		private final int[] mHueColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
				0xFFFFFF00, 0xFFFF0000 };
		private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * All sizes are dp values scaled by screen density in the constructor.
		 */
		private float mRadius, mRingWidth, mCenterRadius, mPadding, mBarHeight;
		private RectF mBarRect = new RectF();
		/**
		 * Hue last chosen on the ring and used as the bar's middle stop. The center paint holds
		 * the final color, which may be a shade of it.
		 */
		private int mHueColor;
		/**
		 * On ACTION_DOWN exactly one of the three tracking flags is set; they decide how MOVE and
		 * UP are handled.
		 */
		private boolean mTrackingCenter = false;
		private boolean mTrackingRing = false;
		private boolean mTrackingBar = false;
		private boolean mHighlightCenter = false;

		ColorPickerView(Context context, int color) {
			super(context);
			float density = context.getResources().getDisplayMetrics().density;
			mRadius = 110 * density;
			mRingWidth = 32 * density;
			mCenterRadius = 36 * density;
			mPadding = 16 * density;
			mBarHeight = 32 * density;

			mRingPaint.setShader(new SweepGradient(mPadding + mRadius, mPadding + mRadius, mHueColors, null));
			mRingPaint.setStyle(Paint.Style.STROKE);
			mRingPaint.setStrokeWidth(mRingWidth);
			mCenterPaint.setColor(color);
			mCenterPaint.setStrokeWidth(5 * density);
			mHueColor = color;
			// Bar lies one padding below the ring's square and spans the ring's full width.
			mBarRect.set(mPadding, mPadding * 2 + mRadius * 2, mPadding + mRadius * 2,
					mPadding * 2 + mRadius * 2 + mBarHeight);
			updateBar();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Fixed size, ignoring the measure specs. At density 1: width 220+32=252, bar bottom
			// 32+220+32=284, height 284+16=300.
			setMeasuredDimension((int) (mRadius * 2 + mPadding * 2), (int) (mBarRect.bottom + mPadding));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float cx = mPadding + mRadius;
			float cy = mPadding + mRadius;
			// Stroke is centered on the path, so radius minus half the stroke puts the ring's
			// outer edge at mRadius.
			canvas.drawCircle(cx, cy, mRadius - mRingWidth / 2, mRingPaint);
			canvas.drawCircle(cx, cy, mCenterRadius, mCenterPaint);
			if (mTrackingCenter) {
				int c = mCenterPaint.getColor();
				mCenterPaint.setStyle(Paint.Style.STROKE);
				// setAlpha alters the paint's color, which is why the saved color is restored
				// below.
				mCenterPaint.setAlpha(mHighlightCenter ? 0xFF : 0x80);
				canvas.drawCircle(cx, cy, mCenterRadius + mCenterPaint.getStrokeWidth(), mCenterPaint);
				mCenterPaint.setStyle(Paint.Style.FILL);
				mCenterPaint.setColor(c);
			}
			canvas.drawRect(mBarRect, mBarPaint);
		}

		// 色条：白色 -> 当前色相 -> 黑色
		private void updateBar() {
			// Must run whenever mHueColor changes, since the gradient copies the colors at
			// creation.
			mBarPaint.setShader(new LinearGradient(mBarRect.left, 0, mBarRect.right, 0,
					new int[] { Color.WHITE, mHueColor, Color.BLACK }, null, Shader.TileMode.CLAMP));
		}

		/**
		 * Rounds the blend. With s=255, d=0, p=0.5: 255+round(-127.5) = 255-127 = 128.
		 */
		private int ave(int s, int d, float p) {
			return s + Math.round(p * (d - s));
		}

		// 在颜色数组中按比例插值
		private int interpColor(int[] colors, float unit) {
			if (unit <= 0) {
				return colors[0];
			}
			if (unit >= 1) {
				return colors[colors.length - 1];
			}
			float p = unit * (colors.length - 1);
			int i = (int) p;
			p -= i;
			int c0 = colors[i];
			int c1 = colors[i + 1];
			return Color.argb(ave(Color.alpha(c0), Color.alpha(c1), p), ave(Color.red(c0), Color.red(c1), p),
					ave(Color.green(c0), Color.green(c1), p), ave(Color.blue(c0), Color.blue(c1), p));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX() - (mPadding + mRadius);
			float y = event.getY() - (mPadding + mRadius);
			boolean inCenter = Math.sqrt(x * x + y * y) <= mCenterRadius;
			// Any touch at or below half a padding above the bar counts as bar, whatever its x.
			boolean inBar = event.getY() >= mBarRect.top - mPadding / 2;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTrackingCenter = inCenter;
				mTrackingBar = !inCenter && inBar;
				// Ring tracking covers every press outside the center and above the bar, not only
				// presses on the ring itself.
				mTrackingRing = !inCenter && !inBar;
				if (inCenter) {
					mHighlightCenter = true;
					invalidate();
					break;
				}
				// 按在外圈或色条上时与移动一样取色
			case MotionEvent.ACTION_MOVE:
				if (mTrackingCenter) {
					if (mHighlightCenter != inCenter) {
						mHighlightCenter = inCenter;
						invalidate();
					}
				} else if (mTrackingRing) {
					// With screen y pointing down, atan2 grows clockwise from the +x axis,
					// matching the SweepGradient's layout. Negative angles are shifted into [0,1)
					// below.
					float angle = (float) Math.atan2(y, x);
					float unit = angle / (float) (2 * Math.PI);
					if (unit < 0) {
						unit += 1;
					}
					mHueColor = interpColor(mHueColors, unit);
					mCenterPaint.setColor(mHueColor);
					updateBar();
					invalidate();
				} else if (mTrackingBar) {
					// The unit goes below 0 or above 1 when the finger leaves the bar sideways;
					// interpColor clamps it.
					float unit = (event.getX() - mBarRect.left) / mBarRect.width();
					// The shade is not stored in mHueColor, so a later ring drag replaces it with
					// the pure hue.
					mCenterPaint.setColor(interpColor(new int[] { Color.WHITE, mHueColor, Color.BLACK }, unit));
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mTrackingCenter) {
					mTrackingCenter = false;
					if (inCenter) {
						colorPicked(mCenterPaint.getColor());
					}
					invalidate();
				}
				mTrackingRing = false;
				mTrackingBar = false;
				break;
			}
			// Consuming ACTION_DOWN is required to keep receiving MOVE and UP for the gesture.
			return true;
		}
	}
}
