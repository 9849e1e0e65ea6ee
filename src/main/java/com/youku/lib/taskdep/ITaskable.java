/*
 * Defines a runnable task that reports a boolean result to its registered CallBacks.
 */
package com.youku.lib.taskdep;

public interface ITaskable {
    void doTask();
    void doTask(CallBack cb);
    void addListener(CallBack lis);
    void removeListeneer(CallBack lis);
    void notifyListener(boolean success);

    public interface CallBack {
        public void onCompleted(boolean success);
    }

}
