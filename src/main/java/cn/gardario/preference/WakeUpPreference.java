package cn.gardario.preference;

import android.content.Context;

import cn.gardario.common.FileTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Wake-up settings: where the models are, whether the engine is ready, the keywords and the score
 * above which one counts, and the directory for recording logs (none: no logs).
 */
public class WakeUpPreference {
	/** ends with "/" */
	public static String modelDir = "";
	public static boolean engineReady = false;
	public static List keywords = new ArrayList();
	public static double threshold = 0;
	public static String recordPath = "";

	/** PrivatePreference.init must have run. */
	public static void init(Context context) {
		modelDir = PrivatePreference.dataDir + "wakeup/";
	}

	public static List getKeywords() {
		return keywords;
	}

	public static void setKeywords(List list) {
		keywords = list;
	}

	public static String getTimeString() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	}

	/** A file named name + extension under recordPath; null when it can't be opened. */
	public static FileOutputStream openOutputStream(String name, String extension, boolean append) {
		String path = new File(recordPath, name + extension).getPath();
		FileTool.isPathValid(path);
		try {
			return new FileOutputStream(path, append);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
