/*
 * Holds one video's playback metadata as parsed from a JSON response. Public fields map to JSON
 * keys by name, and nested beans carry the stream URL lists for each format, the timeline points,
 * audio languages, history and the VIP prompt. getHeadAndTailPoint looks up the start of a point
 * by its type string. The two parsePreAD overloads each store a pre-roll ad result in adv_result
 * after adding up the lengths of its usable entries. createTime records when the object was built.
 */
package com.youku.player.entity;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfo{
	/**
	 * Type strings matched against PointBean.type by getHeadAndTailPoint, for example
	 * getHeadAndTailPoint(HEAD_POINT) to find where the opening segment ends.
	 */
	public static final String HEAD_POINT = "head";
	public static final String TAIL_POINT = "tail";
	public static final String STORY_POINT = "story";
	public static final String STANDARD_POINT = "standard";
	/**
	 * Stays at 200 unless the parsed data supplies a code.
	 */
	public int code = 200;
	public int paid;
	public int show_paid;
	public String showid;
	public String showname;
	public String videoid;
	public String videoid_play;
	public String title;
	public String desc;
	public String status;
	public String img_hd;
	public int play_adv;
	public String show_vthumburl;
	public String total_vv;
	public int totalseconds;
	public Threed threed;
	public String type;
	public int is_favor;
    public String stripe_bottom;
	public ArrayList<LanguageBean> audiolang;
	public String albumid;
	public String cid;
	public VideoUrlResults results;
	public ShowHistory show_history;
	public String item_url;
	public String weburl;
	public String itemCode;
	public int itemid;
	public int vip;
	public VipPromt vip_promt;
	public String item_img;
	public String cats;
	public String mediaType;
	public ArrayList<Attachment> attachment;
	public int is_panorama;
	public String lang;
	public ArrayList<PointBean> points;
	public int try_episodes;
	public int has_episode;
	public String try_type;
	public int show_videoseq;
	public long try_time;
	public int pay_type;
	public String adv_showid;
	public AdInfo adv_result;
	public int limit;
	public ItemVideo next_video;
	public SidData sid_data;
	
    /** 记录创建时的当前时间 */ 
	public long createTime = SystemClock.elapsedRealtime();
	
	/**
	 * A marked point on the timeline; start is a float, which getHeadAndTailPoint truncates to
	 * int.
	 */
	public class PointBean{
		public float start;
		public String desc;
		public String type;
		public String title;
	}
	
	/**
	 * An inner class, so each instance needs an enclosing VideoInfo. The constructor copies only
	 * the four PointBean fields, and every ad-specific field starts at its default until set
	 * later.
	 */
	public class MidAdvertPointBean extends PointBean{
		public String vid;//广告的vid(m3u8地址)
		public String previewId;
		public int duration;
		public int position;
		public long adPlayCompletedTime;
		public boolean isShow;
		public String m3u8MidAdvertUrl;
		public String flvMidAdvertUrl;
		public boolean isSendTips = false;//是否发送过广告的提示tips
		public boolean isSendRequest = false;//是否发送过started广告的log
		public boolean isSendRequesting = false;//是否正在发送started广告的log
		public boolean setYoukuSoPath = false;

		public int index;//在广告专辑中的index
		public AdInfo adInfo;
		
		public MidAdvertPointBean(PointBean info) {
			start = info.start;
			desc = info.desc;
			type = info.type;
			title = info.title;
		}
	}
	
	/**
	 * Returns the start of the first point whose type equals the argument, cast to int so the
	 * fraction is dropped (12.9 gives 12). It returns 0 when points is null, empty or has no
	 * match, so a point at 0 looks the same as a missing one. Each point checked before a match
	 * must have a non-null type, or equals throws NullPointerException.
	 */
	public int getHeadAndTailPoint(String type){
		if (points != null && points.size() > 0) {
			for(PointBean point:points){
				if(point.type.equals(type)){
					return (int) point.start;
				}
			}
		}
		return 0;
	}
	public class VideoUrlResults{
		public ArrayList<VideoUrlBean> mp4;
		public ArrayList<VideoUrlBean> hd2;
		public ArrayList<VideoUrlBean> hd3;
		public ArrayList<VideoUrlBean> hd4;
		public ArrayList<VideoUrlBean> flvhd;
		public ArrayList<VideoUrlBean> m3u8;
		public ArrayList<VideoUrlBean> m3u8_flv;
		public ArrayList<VideoUrlBean> m3u8_hd;
		public ArrayList<VideoUrlBean> m3u8_hd3;
		public ArrayList<VideoUrlBean> m3u8_mp4;
		public ArrayList<VideoUrlBean> m3gphd;
		
		/**
		 * The JSON key "3gphd" starts with a digit and cannot be a Java field name, so this
		 * annotated getter and setter bind it to m3gphd for fastjson; the annotation, not the
		 * setter's name, decides the key.
		 */
		@JSONField(name="3gphd")
		public ArrayList<VideoUrlBean> getM3gphd() {
			return m3gphd;
		}
		@JSONField(name="3gphd")
		public void setId(ArrayList<VideoUrlBean> m3gphd) {
			this.m3gphd = m3gphd;
		}

		public class VideoUrlBean{
			public String adv;
			public int seconds;
			public long size;
			public String url;
			public String fileid;
			public String adv_url;
			public String channel_type;
            /** 水印  1表示有水印 0或者没有none表示没有*/
			public int watermark = 0;  
			public int id;
            /** 节目的总时间，单位：ms */
            public int milliseconds_video;
            /** 音频总时间 ，单位：ms */
            public int milliseconds_audio;
		}
	}
	public class ShowHistory{
		public int point;
	}
	public class VipPromt{
		public String reason;
		public String link;
	}
	public class LanguageBean{
		public String langid;
		public String lang;
		public String langcode;
		public String videoid;
		public boolean isplay;
		/**
		 * Hashes langcode only, matching equals, so two beans with the same langcode but different
		 * videoid or langid hash alike; a null langcode contributes 0.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((langcode == null) ? 0 : langcode.hashCode());
			result = prime * result + ((langcode == null) ? 0 : langcode.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			LanguageBean other = (LanguageBean) obj;
			if (langcode == null) {
				if (other.langcode != null)
					return false;
			} else if (!langcode.equals(other.langcode))
				return false;
			return true;
		}
	}
	/**
	 * Reads the "adv_result" member of the response as a string and binds it with fastjson.
	 * Malformed JSON, a missing key or a binding error is printed and leaves the result null,
	 * which then clears adv_result.
	 */
	public void parsePreAD(String response){
		AdInfo videoPreAdInfo = null;
		try {
			JSONObject object = new JSONObject(response);
			videoPreAdInfo = JSON.parseObject(object.getString("adv_result"), AdInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only entries with a non-empty RS count, and their AL values are added to whatever
		// totalAL_Seconds already holds. For example, AL values 15 and 30 with the second RS empty
		// add 15, giving totalAL_MilliSeconds 15000.
		if(videoPreAdInfo != null && videoPreAdInfo.VAL != null && videoPreAdInfo.VAL.size() > 0){
			for (int i = 0; i < videoPreAdInfo.VAL.size(); i++) {
				if (!TextUtils.isEmpty(videoPreAdInfo.VAL.get(i).RS)) {
					videoPreAdInfo.totalAL_Seconds += videoPreAdInfo.VAL.get(i).AL;
				}
			}
			videoPreAdInfo.totalAL_MilliSeconds = videoPreAdInfo.totalAL_Seconds * 1000;
		}
		adv_result = videoPreAdInfo;
	}
	
	/**
	 * Applies the same summing to an AdInfo that is already parsed; a null argument stores null in
	 * adv_result.
	 */
	public void parsePreAD(AdInfo videoPreAdInfo){
		if(videoPreAdInfo != null && videoPreAdInfo.VAL != null && videoPreAdInfo.VAL.size() > 0){
			for (int i = 0; i < videoPreAdInfo.VAL.size(); i++) {
				if (!TextUtils.isEmpty(videoPreAdInfo.VAL.get(i).RS)) {
					videoPreAdInfo.totalAL_Seconds += videoPreAdInfo.VAL.get(i).AL;
				}
			}
			videoPreAdInfo.totalAL_MilliSeconds = videoPreAdInfo.totalAL_Seconds * 1000;
		}
		adv_result = videoPreAdInfo;
    }
}
