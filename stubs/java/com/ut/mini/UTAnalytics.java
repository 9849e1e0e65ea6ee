/*
 * Stand-in for the Alibaba UT analytics SDK (com.ut.mini, not served): the tracker sends nothing
 * and keeps the hits it is given, in order, in HITS.
 */
package com.ut.mini;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UTAnalytics {

    public static final List<Map<String, String>> HITS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static final UTAnalytics instance = new UTAnalytics();
    private final UTTracker tracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return instance;
    }

    public UTTracker getDefaultTracker() {
        return tracker;
    }

    public static class UTTracker {
        public void send(Map<String, String> hit) {
            HITS.add(hit);
        }
    }
}
