/*
 * Channel profile: counts kept as strings, avatar, owner uid, and int flags for verified, vip and
 * subscribed. ChannelInfoWrapper adds a status around it.
 */
package com.youku.vo;

public class ChannelInfo {

    public static class ChannelInfoWrapper {
        public String status;
        public ChannelInfo results;
    }

    public String name;
    public String description;
    public String videos_count;
    public String followers_count;
    public String vv_count;
    public String update;
    public String avatar;
    public String uid;
    public int is_verified;
	/**
	 * 是否vip用户
	 */
	public int is_vip;
    public int is_subscribe;
}
