package cn.gardario.common.logpush;

import cn.gardario.common.util.LogUtil;

/**
 * Collects timing records of a recognition round.
 */
public class UscLogPush {
	public static void addVoiceLog(String key, String value) {
		LogUtil.d("UscLogPush", key + "=" + value);
	}
}
