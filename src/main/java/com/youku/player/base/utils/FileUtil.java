/*
 * File and folder creation helpers that return false or null instead of throwing; errors are
 * printed.
 */
package com.youku.player.base.utils;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {

	public static boolean makeFolders(String path) {
		File f = new File(path);
		return f.isDirectory() || f.mkdirs();
	}

	/** Creates the file (and its folders); with delete set an existing one is replaced. */
	public static boolean makesureCreateFile(File file, boolean delete) {
		try {
			if (file.exists()) {
				if (!delete) {
					return true;
				}
				// The delete result is unchecked. If the delete fails, createNewFile returns
				// false.
				file.delete();
			}
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				// The mkdirs result is unchecked. If it fails, createNewFile throws, and the catch
				// returns false.
				parent.mkdirs();
			}
			return file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static File makeDIRAndCreateFile(String path) {
		File f = new File(path);
		// An existing file is kept and returned. null means it could not be created.
		return makesureCreateFile(f, false) ? f : null;
	}

	public static boolean writeFile(File file, String content, boolean append) {
		FileOutputStream out = null;
		try {
			// With append false, the file is truncated first.
			out = new FileOutputStream(file, append);
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			CloseUtil.close(out);
		}
	}
}
