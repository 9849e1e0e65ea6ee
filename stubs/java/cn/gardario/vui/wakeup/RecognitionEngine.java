package cn.gardario.vui.wakeup;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native wake-up engine (a JNI library that can't be had here). It recognises no
 * speech: each chunk it is given is read as text, and a chunk "keyword,score" naming one of the
 * started keywords is handed on as the result; anything else gives an empty result.
 */
public class RecognitionEngine {
	private List keywords;
	private String result = "";

	/** -1 when there is no model directory */
	public int init(String modelDir, short mode) {
		return modelDir == null ? -1 : 0;
	}

	/** keys: the keywords, each followed by "#" */
	public int start(String grammar, String keys, String tag) {
		keywords = Arrays.asList(keys.split("#"));
		return 0;
	}

	public int recognize(byte[] data, int length) {
		result = "";
		try {
			String text = new String(data, 0, length, "UTF-8");
			int comma = text.indexOf(',');
			if (keywords != null && comma > 0 && keywords.contains(text.substring(0, comma))) {
				result = text;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public String getResult() {
		return result;
	}

	public void release() {
		keywords = null;
	}

	public void releaseJni() {
		release();
	}
}
