/*
 * Network-backed image view whose only change is that exceptions thrown while drawing are caught
 * and logged rather than propagated out of the draw pass.
 */
package com.youku.launcher.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.baseproject.volley.toolbox.NetworkImageView;

public class YoukuImageView extends NetworkImageView {
    private static final String TAG = "YoukuImageView";
    public YoukuImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public YoukuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public YoukuImageView(Context context) {
        super(context);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Any Exception from the parent draw is swallowed here, not only a recycled-bitmap error,
        // and the frame keeps whatever the parent drew before failing.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            Log.e(TAG,"!!==!! trying to use a recycled bitmap");
            e.printStackTrace();
        }

    }
}
