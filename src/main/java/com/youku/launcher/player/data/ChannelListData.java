/*
 * Carries a channel list reply: a status string, an encrypt type and a list of channel entries
 * whose fields are all kept as strings.
 */
package com.youku.launcher.player.data;

import java.util.ArrayList;

public class ChannelListData {


    public class ChannelData {
        public String cibn_id;
        public String channel_type;
        public String name;
        public String image;
        public String filter_id;
        public String created_at;
        public String updated_at;
        public String cid;


    }

    public String status;

    public ArrayList<ChannelData> results;

    public String encrypt_type;


}
