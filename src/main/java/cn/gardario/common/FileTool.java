package cn.gardario.common;

import java.io.File;

public class FileTool {
	/** Creates the parent directories of the file path; false when they can't be made. */
	public static boolean isPathValid(String path) {
		File parent = new File(path).getParentFile();
		return parent == null || parent.isDirectory() || parent.mkdirs();
	}
}
