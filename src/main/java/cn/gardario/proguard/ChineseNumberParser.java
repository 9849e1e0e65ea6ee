package cn.gardario.proguard;

/**
 * Reads a Chinese numeral such as "三", "十二", "二十五" or "一百零八" as an int; -1 when it is
 * not one.
 */
public class ChineseNumberParser {
	private static final String DIGITS = "零一二三四五六七八九";

	public static int parse(String text) {
		if (text == null || text.length() == 0) {
			return -1;
		}
		int total = 0;
		int current = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int d = DIGITS.indexOf(c);
			if (c == '两') {
				d = 2;
			}
			if (d >= 0) {
				current = d;
			} else if (c == '十') {
				total += (current == 0 ? 1 : current) * 10;
				current = 0;
			} else if (c == '百') {
				total += current * 100;
				current = 0;
			} else {
				return -1;
			}
		}
		return total + current;
	}
}
