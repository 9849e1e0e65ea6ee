/*
 * Callback for a multi-screen switch: its result, and the end of a freeze time.
 */
package com.youku.tv.settings.stubs;

public interface ISwitchMultiScreenCallback {
    public void onSwitchOccured(boolean success);
    public void onFreezeTimEnded();
}
