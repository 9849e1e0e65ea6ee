/*
 * Maps a numeric code to an ErrorUtil carrying a fixed message; any code not listed gets the
 * generic unknown-error text but keeps its own number, so the caller's code is never lost.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

/**
 * Error codes of the search and recognition services with their messages.
 */
public class ErrorCodes {
	public static ErrorUtil getError(int code) {
		String msg;
		switch (code) {
		case 0:
			msg = "成功";
			break;
		case -100002:
			msg = "语义服务器访问异常";
			break;
		case -102000:
			msg = "没有搜索到结果";
			break;
		case -1002:
			msg = "录音失败";
			break;
		case -1004:
			msg = "唤醒模型加载失败";
			break;
		case -1005:
			msg = "唤醒引擎未就绪";
			break;
		case -1006:
			msg = "唤醒识别中断";
			break;
		default:
			msg = "未知错误";
			break;
		}
		return new ErrorUtil(code, msg);
	}
}
