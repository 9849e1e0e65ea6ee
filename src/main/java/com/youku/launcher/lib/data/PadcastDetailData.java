/*
 * Podcast author detail response: a status and one Data block of profile fields.
 */
package com.youku.launcher.lib.data;

public class PadcastDetailData {
	public String status;
	public Data data;
	
	/**
	 * Non-static inner class, so each Data needs an enclosing PadcastDetailData instance.
	 */
	public class Data{
		public String desc;      
		public String uidCode;      
		public String uid;      
		public String username;      
		public String userpic;      
		public String userpic_220_220;      
		/**
		 * Counts, flags and levels here, such as totalPlayTimes, subNum and isMember, are all
		 * strings, so numeric or boolean use needs parsing by the caller.
		 */
		public String totalPlayTimes;      
		public String level;
		public String subNum;  
		
		public String sub_type;       
		public String sex;
		public String location;
		public String isMember;
		public String subedNum; 
		public String isVuser;       
		public String verifyType;      
		public String isDirector;      
		public String homeUrl;     
		public String isLandlord;      
		public String playlistNum;       
		/**
		 * regDate and updatetime are also strings, with no date parsing in this class.
		 */
		public String regDate;      
		public String nickname;      
		public String itemNum;      
		public String actNum;      
		public String updatetime;
	}
}
