package cn.gardario.proguard;

/**
 * The special answers of the offline grammar converter.
 */
public class ResultType {
	public static final String NONE = "NONE";
	public static final String REJECT = "REJECT";
	public static final String UNSUPPORTED = "UNSUPPORTED";
}
