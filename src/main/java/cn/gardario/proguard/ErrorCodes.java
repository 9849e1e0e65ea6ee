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
		default:
			msg = "未知错误";
			break;
		}
		return new ErrorUtil(code, msg);
	}
}
