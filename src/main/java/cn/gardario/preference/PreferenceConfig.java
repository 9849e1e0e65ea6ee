package cn.gardario.preference;

/**
 * Recognition settings and the fixed protocols used when the recogniser has no usable result.
 */
public class PreferenceConfig {
	/** "VUI_STATUS_FAKE" answers every result with the no-result protocol. */
	public static String vuiStatus = "VUI_STATUS_NORMAL";
	public static String onlineNoResultProtocol = "[{\"rc\":0,\"service\":\"DOMAIN_ERROR\",\"code\":\"NO_RESULT\",\"text\":\"\"}]";
	public static String offlineNoResultProtocol = "[{\"rc\":0,\"service\":\"DOMAIN_ERROR\",\"code\":\"NO_RESULT\",\"text\":\"\"}]";
	public static String rejectProtocol = "[{\"rc\":0,\"service\":\"DOMAIN_ERROR\",\"code\":\"REJECT\",\"text\":\"\"}]";
	/** rc 4: the sentence was heard but no domain serves it. */
	public static String unsupportedProtocol = "[{\"rc\":4,\"service\":\"cn.gardario.unsupported\",\"code\":\"\",\"text\":\"\"}]";
}
