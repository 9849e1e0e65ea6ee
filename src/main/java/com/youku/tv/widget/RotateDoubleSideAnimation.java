/*
 * A 500 ms view animation that imitates a card flip by squeezing the view's width to zero about
 * its center and then widening it again. It reports each frame's interpolated time to an optional
 * listener.
 */
package com.youku.tv.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateDoubleSideAnimation extends Animation {

    private static final String TAG = RotateDoubleSideAnimation.class.getSimpleName();

    private Camera camera;
    private RotateType type;

    private float centerX;
    private float centerY;
    private InterpolatedTimeListener listener;

    public static final long DURATION = 500;

    public static enum RotateType {
        ROTATE_CLOCKWISE, // 顺时针
        ROTATE_ANTICLOCKWISE // 逆时针
    };

    public RotateDoubleSideAnimation(RotateType type) {
        this.type = type;
        camera = new Camera();
        setDuration(DURATION);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // The matrix uses only the horizontal center, which is half the view's own width, e.g. 100
        // for a 200-pixel view.
        centerX = width / 2f;
        centerY = height / 2f;
        Log.d(TAG, "initialize width=" + width + " height=" + height + " parentWidth=" + parentWidth
                + " parentHeight=" + parentHeight);
        Log.d(TAG, "initialize centerX=" + centerX + " centerY=" + centerY);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        Log.d(TAG, "applyTransformation interpolatedTime=" + interpolatedTime);

        // The listener gets every frame's time before the matrix is set, so a caller can react at
        // the point where the view is zero wide, such as 0.5.
        if (listener != null) {
            listener.interpolatedTime(interpolatedTime);
        }

        float from = 0f;
        float to = 0f;
        if (type == RotateType.ROTATE_CLOCKWISE) { // 顺时针
            from = 0f;
            to = 180f;
        } else if (type == RotateType.ROTATE_ANTICLOCKWISE) { // 逆时针
            from = 360f;
            to = 180f;
        }
        // A linear sweep: clockwise at 0.25 gives 45 and anticlockwise at 0.25 gives 315. Past the
        // midpoint 180 is subtracted, so clockwise at 0.75 gives 135 - 180 = -45.
        float degrees = from + (to - from) * interpolatedTime;
        // 翻过一半前和翻过后要设置的值相反
        boolean overFlip = interpolatedTime > 0.5f;
        if (overFlip) {
            degrees -= 180f;
        }
        Log.d(TAG, "applyTransformation degrees=" + degrees);

        // 通过以中心为基准缩放X轴制造翻转的效果
        Matrix matrix = t.getMatrix();
        if (interpolatedTime <= 0.5) {
            // For example, time 0.25 gives a scale of 0.5, time 0.5 gives 0, and time 0.75 gives
            // 0.5 again.
            matrix.setScale(1 - interpolatedTime * 2, 1);// 前半段逐渐缩小到0
        } else {
            matrix.setScale(interpolatedTime * 2 - 1, 1);// 后半段从0逐渐放大
        }
        // Shifting by -centerX before scaling and back afterwards scales about the center: with
        // centerX 100 and scale 0.5, x = 0 maps to 50 and x = 200 maps to 150.
        matrix.preTranslate(-centerX, 0.0f);
        matrix.postTranslate(centerX, 0.0f);
    }

    public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
        this.listener = listener;
    }

    public static interface InterpolatedTimeListener {
        public void interpolatedTime(float interpolatedTime);
    }

}
