/*
 * Measures, in process-wide static state, how long the player takes from the start of loading to
 * its first frame, plus two ad-play spans: one timed with the monotonic clock in milliseconds and
 * one built from positions that callers pass in. resetState arms the load timer, startLoading acts
 * only once per arming, and onFirstFrameLoaded acts only after startLoading, so the order
 * resetState, startLoading, onFirstFrameLoaded yields one duration. Each ad span has a flag, so
 * repeated start calls keep the first start and repeated end calls keep the first end after a
 * start.
 */
package com.youku.player.statis.vv;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.youku.player.base.logger.LG;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdPlayTracker {
    private final static String TAG = "Track4AD";

    /**
     * Set by resetState and consumed by startLoading, so a second startLoading without a reset
     * keeps the original start time.
     */
    private static boolean loadTimingArmed = false;
    private static boolean loadTimingActive = false;
    private static long loadingStartTime = 0;
    private static String firstFrameDuration = "";

    private static AtomicBoolean adSystemPlaying = new AtomicBoolean(false);
    private static AtomicBoolean adRealPlaying = new AtomicBoolean(false);

    private static long adSystemStartTime;
    private static long adSystemEndTime;

    private static long adRealStartTime;
    private static long adRealEndTime;

    public static void resetState() {
        loadTimingArmed = true;
        loadTimingActive = false;
        loadingStartTime = 0;
        firstFrameDuration = "";

        adSystemPlaying.set(false);
        adRealPlaying.set(false);
    }

    @SuppressLint("DefaultLocale")
    public static void onFirstFrameLoaded() {
        if (loadTimingActive) {
            loadTimingActive = false;
            // Both values are whole milliseconds from nanoTime, so the float has no fraction: a
            // start of 1000 and a current time of 1250 gives 250, formatted as "250.00".
            float duration = (System.nanoTime() / 1000000) - loadingStartTime;
            firstFrameDuration = String.format(Locale.US, "%.2f", duration);
            LG.d(TAG, "onFirstFrameLoaded beforeDuration="
                    + firstFrameDuration);
        }
    }

    public static void startLoading() {
        if (loadTimingArmed) {
            loadTimingArmed = false;
            loadTimingActive = true;
            loadingStartTime = System.nanoTime() / 1000000;
            LG.d(TAG, "start loadingToPlayStartTime=" + loadingStartTime);
        }
    }

    public static String getFirstFrameDuration() {
        // Reports "0" until a first frame has been measured since the last reset.
        return TextUtils.isEmpty(firstFrameDuration) ? "0" : firstFrameDuration;
    }

    public static void reset() {
        resetState();
    }

    public static void markAdSystemStart() {
        LG.d(TAG,
                "adStartPlaySystemTime adPlaySystemFlag ="
                        + adSystemPlaying.get());
        if (!adSystemPlaying.get()) {
            adSystemPlaying.set(true);
            // Uses nanoTime rather than wall time, so clock changes do not affect the span.
            adSystemStartTime = System.nanoTime() / 1000000;
            LG.d(TAG, "adStartPlaySystemTime adStartPlaySystempTime ="
                    + adSystemStartTime);
        }
    }

    public static void markAdSystemEnd() {
        LG.d(TAG, "adEndPlaySystemTime adPlaySystemFlag = "
                + adSystemPlaying.get());
        if (adSystemPlaying.get()) {
            adSystemPlaying.set(false);
            adSystemEndTime = System.nanoTime() / 1000000;
            LG.d(TAG, "adEndPlaySystemTime adEndPlaySystemTime = "
                    + adSystemEndTime);

        }
    }

    public static void markAdRealStart(int start) {
        LG.d(TAG, "adStartPlayRealTime adPlayRealFlag = "
                + adRealPlaying.get() + " ,start : " + start);
        if (!adRealPlaying.get()) {
            adRealPlaying.set(true);
            // The caller's value is stored as given; its unit is whatever the caller uses, and
            // getAdRealPlayDuration subtracts it unchanged.
            adRealStartTime = start;
        }
    }

    public static void markAdRealEnd(int end) {
        LG.d(TAG, "adEndPlayRealTime adPlayRealFlag = "
                + adRealPlaying.get() + " ,end : " + end);
        if (adRealPlaying.get()) {
            adRealPlaying.set(false);
            adRealEndTime = end;
        }
    }

    public static String getAdRealPlayDuration() {
        // Uses the stored start and end even if the end flag was never set, and yields 0 before
        // any marks.
        long adPlayRealTime = adRealEndTime - adRealStartTime;
        LG.d(TAG, "getAdPlayRealTime adPlayRealTime = " + adPlayRealTime);
        // Each call adds the span again, so reading the duration twice counts it twice in the
        // running total.
        TrackStatistics.adsPlayTime += adPlayRealTime;
        return String.valueOf(adPlayRealTime);
    }

    public static String getAdSystemPlayDuration() {
        // Integer division truncates the millisecond span to whole seconds, so 2999 ms gives "2".
        long adPlaySystemTime = (adSystemEndTime - adSystemStartTime) / 1000;
        LG.d(TAG, "getAdPlaySystemTime adPlaySystemTime = "
                + adPlaySystemTime);
        return String.valueOf(adPlaySystemTime);
    }

}
