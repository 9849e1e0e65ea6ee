/*
 * Timeline entry holding a channel's info and its uploaded videos.
 */
package com.youku.vo;

import com.youku.lib.data.UserUpload;

import java.util.List;

public class PrivateChannelData extends BaseAxisBean {
	
	public ChannelInfo channelInfo;
	public List<UserUpload> videos;
	
	public PrivateChannelData() {
        super();
        // Marks the entry as TYPE_DETAIL instead of the banner default inherited from the base
        // class.
        type = BaseAxisBean.TYPE_DETAIL;
    }
	
}
