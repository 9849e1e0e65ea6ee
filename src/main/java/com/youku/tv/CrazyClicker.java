package com.youku.tv;

import android.os.SystemClock;

/**
 * Hidden trigger: the same key pressed CLICKS times in a row, each press within INTERVAL ms of the
 * one before, calls the callback once. Any other key, or a longer pause, starts the count again.
 */
public class CrazyClicker {

    public interface Callback {
        void onFireInTheHole();
    }

    private static final int CLICKS = 10;
    private static final long INTERVAL = 500;

    private final Callback mCallback;
    private int mKeyCode;
    private int mCount;
    private long mLastTime;

    public CrazyClicker(Callback callback) {
        mCallback = callback;
    }

    public void onKeyUp(int keyCode) {
        long now = SystemClock.uptimeMillis();
        if (keyCode == mKeyCode && now - mLastTime <= INTERVAL) {
            mCount++;
        } else {
            mKeyCode = keyCode;
            mCount = 1;
        }
        mLastTime = now;
        if (mCount == CLICKS) {
            mCount = 0;
            mCallback.onFireInTheHole();
        }
    }
}
