package com.youku.lib.widget;

import android.app.Activity;
import android.content.Context;

import com.youku.lib.R;

/**
 * Transition animations between activities.
 */
public class YoukuAnimation {

    /**
     * Plays the open transition after context started an activity; other contexts are ignored.
     */
    public static void activityOpen(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        }
    }
}
