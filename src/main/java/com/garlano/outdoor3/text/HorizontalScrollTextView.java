/*
 * Paints the view's text itself as a one-line ticker that moves by speed pixels per frame. Once
 * the text is fully past one edge, it wraps to just outside the other edge. onDraw both draws the
 * text and advances the offset, then posts another invalidate, so startScroll begins a redraw loop
 * that repeats every frame. init only clears isInit, so the new start position applies on the next
 * draw.
 */
package com.garlano.outdoor3.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * 左右滚动的字幕，可在非UI线程建立并启动
 */
public class HorizontalScrollTextView extends TextView {

	/**
	 * X coordinate of the text's left edge. It is reset to the start edge on the first draw after
	 * init.
	 */
	private float step = 0;
	private int width;
	private float textLength = 0;
	private Paint mPaint = new Paint();
	private float speed = 1.0f;
	private int textSize;
	private int position = 0;
	private boolean isStarting = false;
	private boolean isInit = false;

	public HorizontalScrollTextView(Context context) {
		super(context);
		mPaint.setAntiAlias(true);
	}

	/**
	 * 设置 滚动文字的大小（像素）
	 * 
	 * @param textSize
	 */
	public void setSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * 设置 文字滚动的速度， 文字每滚动一帧的像素值
	 * 
	 * @param speed
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * 设置 滚动方向：0 向左，1 向右
	 * 
	 * @param position
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * 设置 滚动区域的宽度，文字从区域外开始滚动
	 * 
	 * @param width
	 */
	public void init(int width) {
		this.width = width;
		isInit = false;
	}

	/**
	 * 开始滚动
	 */
	public void startScroll() {
		isStarting = true;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = getText().toString().replace('\n', ' ');
		// Before layout, getWidth is 0, so the width passed to init is used instead.
		int viewWidth = getWidth() > 0 ? getWidth() : width;
		mPaint.setTextSize(textSize > 0 ? textSize : getTextSize());
		mPaint.setColor(getCurrentTextColor());
		textLength = mPaint.measureText(text);
		if (!isInit) {
			// Text starts just outside the view. Rightward text sits at -textLength so its right
			// edge touches the left border.
			step = position == 1 ? -textLength : viewWidth;
			isInit = true;
		}

		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
		canvas.drawText(text, step, y, mPaint);

		if (!isStarting) {
			return;
		}
		if (position == 1) {
			step = step + speed;
			if (step > viewWidth) {
				step = -textLength;
			}
		} else {
			step = step - speed;
			// Example leftward: viewWidth 400, textLength 100, speed 2. Step goes 400, 398, …
			// until it passes -100, then jumps back to 400.
			if (step < -textLength) {
				step = viewWidth;
			}
		}
		// Queues the next frame. Without it the text would advance only once per external redraw.
		postInvalidate();
	}
}
