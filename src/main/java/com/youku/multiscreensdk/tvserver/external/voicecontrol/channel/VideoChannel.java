package com.youku.multiscreensdk.tvserver.external.voicecontrol.channel;

/**
 * A channel of the TV app as the home screen reported it: id, name and type.
 */
public class VideoChannel {

    private String cid;
    private String cname;
    private String mtype;

    public VideoChannel(String cid, String cname, String mtype) {
        this.cid = cid;
        this.cname = cname;
        this.mtype = mtype;
    }

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public String getMtype() {
        return mtype;
    }
}
