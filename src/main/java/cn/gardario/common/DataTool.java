package cn.gardario.common;

/**
 * Text helpers for numbers and reply templates.
 */
public class DataTool {

	/** Keeps the digits and a leading "+" of a phone number, e.g. "138-0013 8000" gives "13800138000". */
	public static String delChar(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= '0' && c <= '9') || (c == '+' && sb.length() == 0)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Replaces "{0}", "{1}" ... with the arguments. */
	public static String formatString(String format, Object... args) {
		String result = format;
		for (int i = 0; i < args.length; i++) {
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return result;
	}
}
