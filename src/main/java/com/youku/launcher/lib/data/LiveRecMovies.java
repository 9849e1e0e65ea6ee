/*
 * Recommended-show block: a total count and the list of LiveRecMovie results.
 */
package com.youku.launcher.lib.data;

import java.util.ArrayList;

public class LiveRecMovies {
    private static final String TAG = LiveRecMovies.class.getSimpleName();

    public int total;
    public ArrayList<LiveRecMovie> results;
}
