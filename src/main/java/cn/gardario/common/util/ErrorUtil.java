package cn.gardario.common.util;

/**
 * An error code with its message.
 */
public class ErrorUtil {
	public int code;
	public String msg;

	public ErrorUtil(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "ErrorUtil code:" + code + "; msg:" + msg;
	}
}
