/*
 * Extends the player's VideoInfo with a default stream type, pk_odshow, age groups, content labels
 * and a VIP prompt made of a reason and a link.
 */
package com.youku.newplayer.data;

import com.youku.player.entity.VideoInfo;

import java.util.ArrayList;

public class VideoInfo4TV extends VideoInfo{
	
	public String default_streamtype;
	public String pk_odshow;
	public ArrayList<String> agegroup;
	public ArrayList<String> content_label;
	public VipPrompt vip_prompt;
	
	public class VipPrompt{
		public String reason;
		public String link;
	}

}
