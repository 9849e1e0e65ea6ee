/*
 * Serializable response for a live stream: a status, a description, a SidData and the stream URLs
 * grouped by protocol (dash, rtmp, hls), each with sd, hd, hd2 and hd3 variants; code starts at
 * 200.
 */
package com.youku.player.entity;

import java.io.Serializable;

public class LiveInfo implements Serializable {

    private static final long serialVersionUID = -4381706415934431081L;
    public int code = 200;
    public SidData sid_data;
    public LiveUrlResults results;
    public String status;
    public String desc;

    public static class LiveUrlResults implements Serializable {
        public LiveUrlBean dash;
        public LiveUrlBean rtmp;
        public LiveUrlBean hls;
    }

    public static class LiveUrlBean implements Serializable {
        public String sd;
        public String hd;
        public String hd2;
        public String hd3;
    }
}
