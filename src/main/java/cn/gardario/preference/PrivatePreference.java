package cn.gardario.preference;

import android.content.Context;

/**
 * The assistant's private storage: the app's files directory (ends with "/").
 */
public class PrivatePreference {
	public static String dataDir = "";

	public static void init(Context context) {
		dataDir = context.getFilesDir().getPath() + "/";
	}
}
