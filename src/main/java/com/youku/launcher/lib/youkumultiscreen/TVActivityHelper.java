/*
 * Keeps a process-wide list of activities held by weak references, so all of them can be finished
 * at once without the list keeping them alive. add and delete maintain the list, and exitAll
 * finishes each live, not-yet-finishing entry and then empties it. All three are synchronized on
 * the class, so they never interleave.
 */
package com.youku.launcher.lib.youkumultiscreen;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TVActivityHelper {
    /**
     * Entries whose activity was collected stay in the list until exitAll clears it, because add
     * and delete skip them.
     */
    private static ArrayList<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();

    public synchronized static void exitAll() {
        try {
            for (WeakReference<Activity> activityReference : mActivities) {
                if(activityReference.get() != null && !activityReference.get().isFinishing()) {
                    activityReference.get().finish();
                }
            }
            mActivities.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public synchronized static void add(Activity activity){
        if(activity != null){
            try {
                // Matching is by identity, so adding the same activity twice keeps a single entry.
                boolean isFind = false;
                for (WeakReference<Activity> activityReference : mActivities) {
                    if(activityReference.get() != null && activityReference.get() == activity){
                        isFind = true;
                        break;
                    }
                }
                if(!isFind) {
                    mActivities.add(new WeakReference<Activity>(activity));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public synchronized static void delete(Activity activity){
        if (activity != null){
            try {
                // Only the first match is removed, and add's duplicate check means there is at
                // most one.
                for (int i = 0; i < mActivities.size(); ++i){
                    WeakReference<Activity> activityReference = mActivities.get(i);
                    if(activityReference.get() != null && activityReference.get() == activity){
                        mActivities.remove(i);
                        break;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
