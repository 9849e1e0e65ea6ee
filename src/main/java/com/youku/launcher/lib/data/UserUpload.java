package com.youku.launcher.lib.data;

/**
 * Uploaded video; state uses the codes listed beside it.
 */
public class UserUpload {
	public String videoid; // 视频id-icode
	public String title; // 标题
	public String pubdate; // 上传时间
	public String total_pv; // 播放次数
	public String total_up; // 顶的次数
	public String total_down; // 踩的次数
	public String total_comment; // 评论次数
	public int state; // 视频状态 0 处理中，5 处理成功，9 审核中，999 审核失败
	public int publicType;
	public int duration;
	public String desc;
	public String img_hd;
	public String cats;
}
