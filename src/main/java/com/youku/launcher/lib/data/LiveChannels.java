package com.youku.launcher.lib.data;

import java.util.ArrayList;

/**
 * One category of live channels with its subchannels.
 */
public class LiveChannels {

    /*
     * { category: "体育", subchannels: [ { name: "卫视体育", logo: "xxx.jpg" }, {
     * name: "体育频道", logo: "xxx.jpg" }, ] }
     */

    public String category;
    public ArrayList<LiveSubChannel> subchannels;

    /**
     * subchannels must be non-null or the loop throws; an empty list does nothing.
     */
    public void trans() {
        for (LiveSubChannel item : subchannels) {
            item.agreement();
        }
    }

}
