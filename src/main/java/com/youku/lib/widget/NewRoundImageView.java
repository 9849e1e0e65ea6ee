/*
 * Clips the image's drawing to a circle centred in the view, with the shorter side as its
 * diameter; anything outside the circle is not drawn.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle (the largest one that fits its bounds).
 */
public class NewRoundImageView extends ImageView {
    /**
     * One path is reused and rebuilt on every draw, so a change of size is followed.
     */
    private final Path mClip = new Path();

    public NewRoundImageView(Context context) {
        super(context);
    }

    public NewRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mClip.reset();
        // A 200×100 view gets a circle of radius 50 centred at (100, 50).
        mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Save and restore keep the clip limited to this view's own drawing.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
