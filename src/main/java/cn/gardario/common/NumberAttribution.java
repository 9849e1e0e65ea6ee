/*
 * Strips the number to digits, drops a leading +86 country code, then matches the first three of
 * the remaining digits against the three prefix tables in turn. Both public methods return that
 * same carrier name, or an empty string when nothing matches.
 */
package cn.gardario.common;

/**
 * Names the carrier of a mainland mobile number from its prefix. Regions are not known offline,
 * so only the carrier is given.
 */
public class NumberAttribution {
	private static final String[] MOBILE = { "134", "135", "136", "137", "138", "139", "147", "150", "151", "152",
			"157", "158", "159", "172", "178", "182", "183", "184", "187", "188", "198" };
	private static final String[] UNICOM = { "130", "131", "132", "145", "155", "156", "166", "175", "176", "185",
			"186" };
	private static final String[] TELECOM = { "133", "149", "153", "173", "177", "180", "181", "189", "199" };

	private static String vendor(String number) {
		String n = DataTool.delChar(number);
		if (n == null) {
			return "";
		}
		if (n.startsWith("+86")) {
			n = n.substring(3);
		}
		// Only 11-digit numbers are looked up, so landlines and short codes give ""; e.g. "+86 138
		// 0013 8000" becomes "13800138000" with prefix "138".
		if (n.length() != 11) {
			return "";
		}
		String prefix = n.substring(0, 3);
		for (String p : MOBILE)
			if (p.equals(prefix))
				return "中国移动";
		for (String p : UNICOM)
			if (p.equals(prefix))
				return "中国联通";
		for (String p : TELECOM)
			if (p.equals(prefix))
				return "中国电信";
		return "";
	}

	public static String getVendorAndAttribution(String number) {
		return vendor(number);
	}

	public static String getAttributionAndVendor(String number) {
		return vendor(number);
	}
}
