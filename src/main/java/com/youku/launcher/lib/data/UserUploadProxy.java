package com.youku.launcher.lib.data;

import java.util.ArrayList;

public class UserUploadProxy {
	//拍摄视频结构体，与 UserUpload 对应。
	public String icode;//	节目CODE	icode	String
	public String itemId;//	视频ID	itemId	int
	public String title;//	标题	title	String
	public String pubDate;//	上传时间	pubDate	String
	public String playTimes;//	播放次数	playTimes	int
	public String commentNum;//	评论次数	commentNum	int
	public String totalTime;//	时长	totalTime	String
	public String picUrl;//	图片	picUrl	
	
	/**
	 * A null proxy gives null. Only the six fields below are carried over; the rest keep their
	 * defaults.
	 */
	public static UserUpload toUserUpload(UserUploadProxy userUploadProxy) {
		UserUpload userUpload = null;
		if (userUploadProxy != null) {
			userUpload = new UserUpload();
			userUpload.videoid = userUploadProxy.icode;
			userUpload.title = userUploadProxy.title;
			userUpload.pubdate = userUploadProxy.pubDate;
			userUpload.total_pv = userUploadProxy.playTimes;
			userUpload.total_comment = userUploadProxy.commentNum;
			userUpload.img_hd = userUploadProxy.picUrl;
		}
		return userUpload;
	}
	
	/**
	 * A null list gives null; null elements become null entries, in the same order.
	 */
	public static ArrayList<UserUpload> toUploadList(ArrayList<UserUploadProxy> userUploadProxies) {
		ArrayList<UserUpload> userUploads = null;
		if (userUploadProxies != null) {
			userUploads = new ArrayList<UserUpload>();
			for (UserUploadProxy userUploadProxy : userUploadProxies) {
				userUploads.add(toUserUpload(userUploadProxy));
			}
		}
		return userUploads;
	}
}
