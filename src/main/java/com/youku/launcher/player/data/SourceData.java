/*
 * Holds a source's display name, id and SubChannel list; setSourceName pads two-character names
 * for display.
 */
package com.youku.launcher.player.data;

import com.youku.launcher.lib.data.SubChannel;

import java.util.ArrayList;

/** * 点播tag中的频道名称和ID */
public class SourceData {
	
	/**记录channel_name*/
	public String source_name;
	
	public void setSourceName(String channelName){
		if(channelName == null){
			source_name = "";
			return;
		}
		
		int length = channelName.length();
		switch (length) {
		case 2:
			// 两个字的名称中间插入全角空格
			StringBuilder stringBuffer = new StringBuilder(channelName);
			char SBC_SPACE = '\u3000';
			stringBuffer.insert(1, SBC_SPACE);
			source_name = stringBuffer.toString();
			break;
		case 3:
			source_name = channelName;
			break;
		default:
			source_name = channelName;
			break;

		}				
	}
	
		
	/**记录channel_id*/
	public String source_id;

	public ArrayList<SubChannel> subChannels;

}
