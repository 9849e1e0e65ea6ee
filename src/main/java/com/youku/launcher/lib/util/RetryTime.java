package com.youku.launcher.lib.util;

/**
 * The launcher code's name for the retry counter com.youku.lib.util.RetryTime.
 */
public class RetryTime extends com.youku.lib.util.RetryTime {

    public RetryTime(int times) {
        super(times);
    }
}
