package com.youku.launcher.lib.data;

import java.util.List;

/**
 * Update details from the server. toString leaves out market and versions_of_client.
 */
public class UpdateInfo {
	public String desc; // 描述
	public String client_type; // 客户端型号
	public String version; // 版本
	public String download; // 下载地址
	public String market;
	public int type; // 是否强制升级 1 可选升级 2 强制升级，3 重启升级，4 不做处理（配合down字段使用，判断是apk还是语音包） 5.无操作（用于显示通
						// 知）
	public List<String> versions_of_client;
	@Override
	public String toString() {
		return "version="+version+",client_type="+client_type+",download="
		+download+",desc="+desc+",type="+type;
	}
}
