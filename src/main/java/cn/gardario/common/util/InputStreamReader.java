package cn.gardario.common.util;

import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * A reader whose charset is given by number: 1 = GBK, 2 = ISO-8859-1, 3 = UTF-8.
 */
public class InputStreamReader extends java.io.InputStreamReader {
	public InputStreamReader(InputStream in, int charset) {
		super(in, Charset.forName(charset == 1 ? "GBK" : charset == 2 ? "ISO-8859-1" : "UTF-8"));
	}
}
