/*
 * Builds a scrolling caption and attaches it to a ScalableLayout. TextPlay starts a background
 * thread at urgent display priority, which calls addText with the fields of a TextStruct. addText
 * stores its arguments, wraps either a horizontal or a vertical scrolling text view in a new
 * RelativeLayout, and then sends message 1 to myHandler. myHandler adds that RelativeLayout to
 * layout on the thread it was created on. addText shares relativeLayout and layout with the
 * handler through fields.
 */
package com.garlano.outdoor3.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlano.outdoor3.layout.ScalableLayout;
import com.garlano.outdoor3.outdatabase.TextStruct;
import com.garlano.outdoor3.text.HorizontalScrollTextView;
import com.garlano.outdoor3.text.MarqueeTextView;
import com.garlano.outdoor3.text.VerticalScrollTextView;

public class TextCommon {
    private MarqueeTextView marqueeTextView;
    private VerticalScrollTextView verticalScrollTextView;
    private HorizontalScrollTextView horizontalScrollTextView;
    RelativeLayout relativeLayout;
    ScalableLayout layout;
    LinearLayout layout2;
    private Context mContext;
    private int position;
    private int width;
    float speed;

    public TextCommon(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Created with the instance, so it is bound to the Looper of the thread that constructs
     * TextCommon. Message 1 attaches the caption to layout, and message 2 attaches it to layout2.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    layout.addView(relativeLayout);
                    break;
                case 2:
                    layout2.addView(relativeLayout);
                    break;
            }

        }
    };



    @SuppressLint("NewApi")
    public void addText(Context mContext, ScalableLayout layout, int width, String textContent, int textSize, int textColor, int backgroundColor, int position, float speed) {
        this.position = position;
        this.speed = speed;
        this.layout = layout;
        this.width = width;

        relativeLayout = new RelativeLayout(mContext);
        // Layout for the text view inside the wrapper: centred, filling its parent, with 20 pixels
        // of negative margin at the top and bottom. The wrapper itself gets plain fill-parent
        // params.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp1.gravity = Gravity.CENTER;
        lp1.topMargin = -20;
        lp1.bottomMargin = -20;
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Switch types 0 and 1 build a horizontal scroller, and 2 and 3 build a vertical one. Any
        // other value leaves the wrapper empty, but it is still attached.
        switch (position) {
            case 0:
            case 1:
                horizontalScrollTextView = new HorizontalScrollTextView(mContext);
                horizontalScrollTextView.setText(textContent);
                horizontalScrollTextView.setSize(textSize);
                // The size is applied in raw pixels, not scaled units.
                horizontalScrollTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // A colour of 0 is treated as unset and the view's default is kept. For the
                // background, this means fully transparent cannot be chosen here.
                if (textColor != 0) {
                    horizontalScrollTextView.setTextColor(textColor);
                }
                if (backgroundColor != 0) {
                    horizontalScrollTextView.setBackgroundColor(backgroundColor);
                }
                horizontalScrollTextView.setSpeed(speed);
                horizontalScrollTextView.setPosition(position);
                // The horizontal scroller is set up with the target width and starts moving at
                // once. The vertical branch only receives the width.
                horizontalScrollTextView.init(width);
                horizontalScrollTextView.startScroll();

                relativeLayout.addView(horizontalScrollTextView, lp1);

                break;
            case 2:
            case 3:
                verticalScrollTextView = new VerticalScrollTextView(mContext);
                verticalScrollTextView.setText(textContent);
                verticalScrollTextView.setTextSize(textSize, mContext);
                if (textColor != 0) {
                    verticalScrollTextView.setTextColor(textColor);
                }
                if (backgroundColor != 0) {
                    verticalScrollTextView.setBackgroundColor(backgroundColor);
                }
                verticalScrollTextView.setSpeed(speed);
                verticalScrollTextView.setPosition(position);
                verticalScrollTextView.setWidth(width);
                relativeLayout.addView(verticalScrollTextView, lp1);
                break;
        }

        // Posts the attach to myHandler instead of adding the view directly from this thread.
        myHandler.sendEmptyMessage(1);

    }

    /**
     * 播放字幕
     */
    public void TextPlay(final ScalableLayout layout, final int width, final TextStruct textStruct, final TextCommon textCommon) {
        // The work runs on the textCommon passed in, which may be another instance than this one.
        // Only mContext comes from this instance.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
                textCommon.addText(mContext, layout, width, textStruct.text_note, textStruct.text_size, textStruct.text_color, textStruct.text_background_color, textStruct.text_switch_type, textStruct.text_speed);

            }
        });
        thread.start();
    }



}
