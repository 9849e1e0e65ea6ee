/*
 * Counts retries up or down from a starting value, which reset restores; nothing bounds the count,
 * so it can go below zero.
 */
package com.youku.lib.util;

/**
 * A retry counter.
 */
public class RetryTime {

    private final int initial;
    private int times;

    public RetryTime(int times) {
        this.initial = times;
        this.times = times;
    }

    public void increase() {
        times++;
    }

    public void decrease() {
        times--;
    }

    public void reset() {
        times = initial;
    }

    public int values() {
        return times;
    }
}
