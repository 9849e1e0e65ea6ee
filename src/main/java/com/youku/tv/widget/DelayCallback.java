package com.youku.tv.widget;

/**
 * One callback method, with no arguments and no result, for callers to implement.
 */
public interface DelayCallback {
    void callback();
}
