/*
 * Turns four remote-control key codes into view offsets. Each key press moves a fixed step scaled
 * by the speed factor and is reported to the listener right away. The negated step is also added
 * to a running yaw and pitch, which flushOffset reports in one call and then resets.
 */
package com.youku.player.vr;

import android.content.Context;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import com.youku.player.base.logger.LG;

/**
 * Converts remote control key events into head pose change information.
 */
public class RemoteControlTracker {

    public static final float DEFAULT_SPEED = 0.15333334f;

    private final float densityScale;
    private final float touchSlop;

    private PointF moveDelta = new PointF();

    private PointF speedFactor = new PointF();
    private PointF lastMove = new PointF();
    private boolean keyTrackingActive;

    private final MoveListener listener;

    public interface MoveListener {
        void onOffset(float offsetX, float offsetY);
    }

    // 记录偏移量
    private PointF totalOffset = new PointF();

    // 累计的角度偏移量
    private float accumulatedYaw = 0;
    private float accumulatedPitch = 0;
    private static final String TAG = "RemoteControlTracker";

    public RemoteControlTracker(Context context, MoveListener moveListener) {

        listener = moveListener;

        // Find conversion factor from DIP to PX
        densityScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());

        // Define the maximum amount of movement to be quantified as a single
        // tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        setSpeed(DEFAULT_SPEED, DEFAULT_SPEED);
    }

    /**
     * @param x
     *            eg : DEFAULT_SPEED
     * @param y
     *            eg : DEFAULT_SPEED
     */
    public void setSpeed(float x, float y) {
        // Speed is given per dp and stored per px. At density 2, DEFAULT_SPEED becomes about
        // 0.0767, so a 50-unit step yields about 3.83.
        speedFactor.set(x / densityScale, y / densityScale);
    }

    public void onKeyEvent(int keyCode) {

        LG.d(TAG, "startKeyEvent keyCode :" + keyCode);

        float moveX = 0;
        float moveY = 0;

        // 按键码依次对应：左、右、上、下
        if (keyCode == 103) {
            moveX = keyMoveStep * -1;
        } else if (keyCode == 104) {
            moveX = keyMoveStep;
        } else if (keyCode == 101) {
            moveY = keyMoveStep * -1;
        } else if (keyCode == 102) {
            moveY = keyMoveStep;
        }

        // Unknown key codes leave both moves at zero, yet the listener is still called with (0,
        // 0).
        if (listener != null) {
            moveDelta.x = (moveX * speedFactor.x);
            moveDelta.y = (moveY * speedFactor.y);

            // The accumulated totals carry the opposite sign of the per-step offsets sent just
            // below.
            accumulatedPitch += (-1) * moveDelta.y;
            accumulatedYaw += (-1) * moveDelta.x;

            listener.onOffset(moveDelta.x, moveDelta.y);
        }
    }

    /**
     * With no listener nothing is reported and the totals are not reset.
     */
    public void flushOffset() {
        if (listener != null) {
            listener.onOffset(accumulatedYaw, accumulatedPitch);
            accumulatedPitch = 0;
            accumulatedYaw = 0;
        }
    }

    /**
     * Field initializers run before the constructor body, so the default step of 50 is in place
     * before any key event.
     */
    private float keyMoveStep = 50;

    public void setKeyMoveStep(float move) {
        keyMoveStep = move;
    }
}
