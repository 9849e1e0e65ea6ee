/*
 * Describes one channel entry with its current title, list positions and block, and turns a
 * timestamp into playback progress.
 */
package com.youku.launcher.lib.data;

public class SubChannel implements Cloneable {

    private final static String TAG = SubChannel.class.getSimpleName();

    public int begin_time;
    public double duration;
    public int position = -1; // position in other categories
    public int sourcePosition = -1; // position in same category
    public String thumb_hd;
    public SignalSourceType type;
    public String category; // 当前频道的分类
    public String title; // 当前影片标题
    public String next_title; // 下一影片标题
    public String channel; // 当前频道名
    public int progress;
    public String channel_name;
    public String channel_id;
    public String channel_icon;
    public String vid;
    public ChannelBlockPosition blockPosition;

    public static enum ChannelBlockPosition {
        OFTEN("常看"), ALL("全部"), OTHERS("其他");

        private String description;

        private ChannelBlockPosition(String desc) {
            description = desc;
        }

        public static ChannelBlockPosition descOf(String desc) {
            // Ideographic spaces are stripped before matching, and any text that matches neither
            // label maps to OTHERS.
            final String s = desc.replaceAll("　", "");
            return "常看".equals(s) ? OFTEN : "全部".equals(s) ? ALL : OTHERS;
        }

        public String desc() {
            return description;
        }
    }

    /**
     * Makes a shallow copy through Object.clone, so the blockPosition, type and string references
     * are shared; returns null if cloning throws.
     */
    @Override
    public SubChannel clone() {
        SubChannel obj = null;
        try {
            obj = (SubChannel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Progress is stamp minus begin_time, clamped to the range 0 to duration, then multiplied by
     * 1000. With begin 100 and duration 60, stamp 130 gives 30000 and stamp 200 gives 60000.
     * Returns this so calls can be chained.
     */
    public SubChannel updateProgress(int stamp) {
        progress = stamp - begin_time;
        if (progress < 0) {
            progress = 0;
        } else if (progress > duration) {
            progress = (int) duration;
        }
        progress *= 1000;
        return this;
    }
}
