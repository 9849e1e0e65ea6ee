/*
 * Holds the listener list and the thread bookkeeping shared by all tasks. Subclasses put their
 * work in onTask, and they must call notifyListener to report a result. doTask records the calling
 * thread, and notifyListener later compares against it, logging a warning if it runs elsewhere.
 * Listeners are notified from a snapshot, so a callback may remove itself while it is being
 * notified.
 */
package com.youku.lib.taskdep;

import android.util.Log;

import java.util.ArrayList;

public abstract class BaseTask implements ITaskable {
    public static final boolean LOG = true;
    private static final String TAG = TaskDepManger.TAG;
        /**
         * Kept in registration order; duplicates are allowed and each entry is notified
         * separately.
         */
        private ArrayList<ITaskable.CallBack> mListener = new ArrayList<>();
        private Thread mScheduleThread;
        
        @Override
        public void doTask() {
            // Read by notifyListener to detect notification from a different thread.
            mScheduleThread = Thread.currentThread();
            Log.d(TAG, "doTask." + this);
            onTask();
            Log.d(TAG, "doTask." + this + " done.");
        }
        
        @Override
        public void doTask(ITaskable.CallBack cb) {
            // cb is registered only while doTask runs, so it sees only notifications made before
            // doTask returns.
            addListener(cb);
            doTask();
            removeListeneer(cb);
        }
    
        @Override
        public void addListener(ITaskable.CallBack lis) {
            mListener.add(lis);
        }
    
        @Override
        public void removeListeneer(ITaskable.CallBack lis) {
            // ArrayList.remove(Object) drops only the first matching entry.
            mListener.remove(lis);
        }
    
        @Override
        public void notifyListener(boolean success) {
            // warn if notified from a thread other than the scheduling one
            Thread cur = Thread.currentThread();
            // Only a warning, and notification still proceeds; if doTask was never called,
            // mScheduleThread is null and the warning always fires.
            if (cur != mScheduleThread) {
                Log.w(TAG, "task scheduled in one thread, but nofityListener in another thread.");
                Log.w(TAG, "schedule thread: " + mScheduleThread + " notify thread: " + cur);
            }
            
            Log.d(TAG, "try notifyListener. success: " + success);
            // iterate over a copy: listeners may remove themselves in onCompleted
            for(CallBack lis : new ArrayList<>(mListener)){
                Log.d(TAG, "notifyListener. success: " + success + " listener: " + lis);
                lis.onCompleted(success);
            }
        }
        
        public abstract void onTask();
        
        void logStartDoTask(int deep) {
            log(deep, "start doTask. " + this.toString());
        }
        
        void logDoTaskCompleted(int deep, boolean success) {
            log(deep, "doTask completed. success: " + success + " " + this.toString());
        }
        
        void log(int deep, String m) {
            Log.d(TAG, makePrefix(deep) + " " + m);
        }
        
        /**
         * Two spaces per level, so deep 3 gives six spaces; zero or negative gives an empty
         * prefix.
         */
        String makePrefix(int deep) {
            String prefix = "";
            for (int i = 0; i < deep; i++) {
                prefix += "  ";
            }
            return prefix;
        }
    }
