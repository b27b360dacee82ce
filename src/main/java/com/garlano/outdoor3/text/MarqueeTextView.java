/*
 * Overrides isFocused to return true for every call, which TextView checks before running its
 * marquee; both constructors only pass through to TextView.
 */
package com.garlano.outdoor3.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终处于焦点状态的TextView，使跑马灯效果不需要获得焦点也能滚动
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
