package com.youku.player.utils;

import com.youku.player.manager.AppContext;

import java.io.File;

public class SoUpdateUtils {

	/** Folder the downloaded player libraries are unpacked into and loaded from. */
	public static String getSoLoadPath() {
		return new File(AppContext.getContext().getFilesDir(), "solib").getPath() + File.separator;
	}
}
