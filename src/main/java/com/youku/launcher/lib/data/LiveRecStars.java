/*
 * Recommended-person block: a total count and the list of LiveRecStar results.
 */
package com.youku.launcher.lib.data;

import java.util.ArrayList;

public class LiveRecStars {
    private static final String TAG = LiveRecStars.class.getSimpleName();

    public int total;
    public ArrayList<LiveRecStar> results;
}
