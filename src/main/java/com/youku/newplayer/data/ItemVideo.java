/*
 * Describes one video entry in playback lists, with ids, title, images, payment flags, duration
 * and episode number; clone makes a shallow field-by-field copy.
 */
package com.youku.newplayer.data;

// 视频对象
public class ItemVideo implements Cloneable {
    public String videoid;
    public String showid;
    public String cats; // 所有分类的中英文名称（以_分隔）
    public String img; // 视频大图
    public String img_hd; // 视频高清大图
    // 遍历播放列表的索引
    public int index;
    public String title; // 视频标题
    public int pay_type; // 付费的类型
    public int paid;    
    public int is_new_release;
    public int stg; // 版本数
    public int is_trailer;
    public boolean is_new; // 是否为最新一集
    public float duration; // 时长
    public String fmt_duration; //格式化时长
    public String total_pv;

    // 第几集
    public int show_videoseq;
    
    
    /**
     * Nulls the string fields and clears is_new; numeric fields and fmt_duration keep their
     * values. ChannelVideos.destroyData calls this on every non-null list item.
     */
    public void destroyData() {
        img_hd = null;
        is_new = false;
        img = null;
        title = null;
        videoid = null;
        cats = null;
        total_pv = null;
        showid = null;
    }

    @Override
    public Object clone() {
        try {
            // Cannot throw here, because the class implements Cloneable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error("This should never happen!");
        }
    }

}
