/*
 * Draws this view's text as centred lines that scroll vertically in a loop, one small step per
 * frame. onMeasure captures the text, and the setters store speed, direction, wrap width, size and
 * colour. onDraw wraps the text with autoSplit, draws each line offset by the shared step field,
 * moves step by speed and calls invalidate to request the next frame.
 */
package com.garlano.outdoor3.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends TextView {

	/**
	 * Pixel offset subtracted from every line's baseline, kept between 0 and the view height plus
	 * line count times text size.
	 */
	private float step = 0;
	int width;
	String[] textArray;
	private String text;
	private Paint mPaint = new Paint();
	private List<String> textList = new ArrayList<String>();
	private float speed = 0.3f;
	int textSize;
	private Context context;
	/**
	 * 2 makes the text scroll downward, 3 makes it scroll upward, and any other value draws
	 * nothing.
	 */
	private int position = 2;
	private int textColor = Color.BLACK;

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalScrollTextView(Context context) {
		super(context);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		text = getText().toString();
		if (text == null | text.length() == 0) {
			return;
		}

	}

	/**
	 * 设置 文字滚动的速度， 文字每滚动一帧的像素值
	 * 
	 * @param speed
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * 设置 滚动文字的宽度
	 * 
	 * @param width
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * 设置 滚动文字的大小
	 * 
	 * @param textSize
	 */
	public void setTextSize(int textSize, Context context) {
		this.textSize = textSize;
		this.context = context;
	}

	/**
	 * 设置滚动文字的颜色
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		textColor = color;
	}

	public void onDraw(Canvas canvas) {

		textList.clear();
		// Uses the text captured in onMeasure, so a measure pass must run before the first draw.
		textArray = autoSplit(text, mPaint, width);

		for (int i = 0; i < textArray.length; i++) {
			textList.add(textArray[i]);
		}
		if (textList.size() == 0 || text.length() == 0) {
			return;
		}

		mPaint.setTextSize(textSize);

		if (mPaint.measureText(text, 0, 1) > width) {
			textSize = width;
			mPaint.setTextSize(textSize);
		}
		mPaint.setColor(textColor);

		switch (position) {
		case 2:
			// Zero means not started. At the full offset with 3 lines of size 20, the last line's
			// baseline sits at y=5, so every line starts just above the top edge.
			if (step == 0) {
				step = this.getHeight() + textList.size() * mPaint.getTextSize();
			}
			for (int i = 0; i < textList.size(); i++) {
				try {
					Rect bounds = new Rect();
					mPaint.getTextBounds(textList.get(0), 0, textList.get(0).length(), bounds);
					// All lines share the left edge computed from the first line's bounds.
					int iHintLeft = canvas.getWidth() / 2 - bounds.width() / 2;

					canvas.drawText(textList.get(i), iHintLeft,
							this.getHeight() + (i + 1) * mPaint.getTextSize() - step + 5, mPaint);
				} catch (Exception e) {
				}
			}
			// Requesting another draw from inside onDraw keeps the animation running frame after
			// frame.
			invalidate();
			step = step - speed;
			// At 0 every line is below the bottom edge, so the scroll restarts from the top.
			if (step <= 0) {
				step = this.getHeight() + textList.size() * mPaint.getTextSize();
			}

			break;
		case 3:
			for (int i = 0; i < textList.size(); i++) {
				try {
					Rect bounds = new Rect();
					mPaint.getTextBounds(textList.get(0), 0, textList.get(0).length(), bounds);
					int iHintLeft = canvas.getWidth() / 2 - bounds.width() / 2;

					canvas.drawText(textList.get(i), iHintLeft,
							this.getHeight() + (i + 1) * mPaint.getTextSize() - step + 5, mPaint);
				} catch (Exception e) {
				}
			}
			invalidate();
			// Step grows from 0 to its maximum, which moves the lines upward from below the view
			// until they pass the top.
			step = step + speed;
			if (step >= this.getHeight() + textList.size() * mPaint.getTextSize()) {
				step = 0;
			}

			break;
		}
	}

	private String[] autoSplit(String content, Paint p, float width) {
		int length = content.length();
		float textWidth = p.measureText(content);
		if (textWidth <= width) {
			return new String[] { content };
		}

		int start = 0, end = 1, i = 0;
		int lines = (int) Math.ceil(textWidth / width);
		// 按与下面相同的断行规则统计实际行数
		int s = 0, e = 1, overline = 1;
		while (s < length) {
			if (p.measureText(content, s, e) > width && e > s + 1) {
				e--;
				s = e;
				overline++;
			}
			if (e == length) {
				break;
			}
			e++;
		}
		// The counting pass above follows the same break rule, so each slot is filled exactly
		// once.
		String[] lineTexts = new String[overline];
		while (start < length) {
			// With 10px characters and width 25, "abcde" splits into "ab", "cd" and "e". The end >
			// start + 1 check keeps a single over-wide character on its own line instead of
			// producing an empty one.
			if (p.measureText(content, start, end) > width && end > start + 1) { // 文本宽度超出控件宽度时
				end--;
				lineTexts[i++] = (String) content.subSequence(start, end);
				start = end;
			}
			if (end == length) { // 不足一行的文本
				lineTexts[i] = (String) content.subSequence(start, end);
				break;
			}
			end += 1;
		}
		return lineTexts;
	}

}
