/*
 * An ImageView subclass that keeps an ImageCommon reference set through setmParent and draws
 * exactly as the stock ImageView does.
 */
package com.garlano.outdoor3.common;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

public class AnimImageView extends ImageView {
    private final String TAG = AnimImageView.class.getSimpleName();
    /**
     * Stays null until setmParent is called.
     */
    private ImageCommon mParent = null;

    public AnimImageView(Context context) {
        super(context);
    }

    public void setmParent(ImageCommon imageCommon) {
        this.mParent = imageCommon;
    }

    @Override // android.widget.ImageView, android.view.View
    protected void onDraw(Canvas canvas) {
        // Drawing is left entirely to ImageView, so there is no custom rendering.
        super.onDraw(canvas);
    }
}
