/*
 * ActiveAndroid table row remembering a watched channel: its id, its JSON, how far it was watched
 * and when it was saved.
 */
package com.youku.launcher.player.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "OftenseeData")
public class OftenseeData extends Model {

    @Column(name = "ChannelJson")
    public String channelJson;          // 频道Json串

    @Column(name = "WatchTime")
    public long watchTime;              // 观看进度

    @Column(name = "SaveTime")
    public long saveTime;               // 保存时间

    @Column(name = "ChannelId")
    public String channelId;            // 频道ID

    @Column(name = "Expand")
    public String expand;               // 保存其它扩展字段，保留

    /**
     * ActiveAndroid builds rows read from the database through this no-argument constructor.
     */
    public OftenseeData() {
    }


    /**
     * Fills every column except expand, which stays null.
     */
    public OftenseeData(String channelId, String channelJson, long watchTime, long saveTime) {
        this.channelId = channelId;
        this.channelJson = channelJson;
        this.watchTime = watchTime;
        this.saveTime = saveTime;
    }


}
