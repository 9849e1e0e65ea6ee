/*
 * Live event response: status, encrypt_type as an int, and the LiveVideos results.
 */
package com.youku.launcher.lib.data;

public class LiveEvents {

    public String status;
    public int encrypt_type;
    public LiveVideos results;
}
