/*
 * Live source response: status, encrypt_type and a list of LiveChannels groups. trans passes the
 * conversion down to each group.
 */
package com.youku.launcher.lib.data;

import java.util.List;

public class LiveSource {

    public String status;
    public int encrypt_type;
    public List<LiveChannels> results;

    /**
     * results must not be null, or the loop throws NullPointerException; each group then converts
     * its own subchannels.
     */
    public void trans() {
        for (LiveChannels item : results) {
            item.trans();
        }
    }
}
