/*
 * Volley NetworkImageView whose setBitmap cross-fades over 300ms from the picture shown now, or
 * from transparent, to the new bitmap.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.baseproject.volley.toolbox.NetworkImageView;

/**
 * Network image whose setBitmap fades from the current picture to the new one.
 */
public class TransitionImageView extends NetworkImageView {
    /**
     * Fade length in milliseconds.
     */
    private static final int DURATION = 300;

    public TransitionImageView(Context context) {
        super(context);
    }

    public TransitionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransitionImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBitmap(Bitmap bitmap) {
        Drawable old = getDrawable();
        // When a fade is already set, only its top layer (the last picture shown) is kept, so
        // repeated calls don't nest transitions.
        if (old instanceof TransitionDrawable) {
            TransitionDrawable t = (TransitionDrawable) old;
            old = t.getDrawable(t.getNumberOfLayers() - 1);
        }
        if (old == null) {
            // Color 0 is fully transparent, so the first picture fades in from nothing.
            old = new ColorDrawable(0);
        }
        TransitionDrawable transition = new TransitionDrawable(new Drawable[] {
                old, new BitmapDrawable(getResources(), bitmap)});
        // Cross-fade also fades the old layer out, so a larger old image doesn't show behind a
        // smaller new one.
        transition.setCrossFadeEnabled(true);
        setImageDrawable(transition);
        transition.startTransition(DURATION);
    }
}
