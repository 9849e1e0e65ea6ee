/*
 * Extracts each entry of a zip archive under a target folder, creating directories as needed. Any
 * exception is printed and turned into a false result rather than thrown.
 */
package com.youku.player.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

	/** Unpacks zipPath into folder; false on any failure. */
	public static boolean unZipFile(String zipPath, String folder) {
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zipPath));
			File root = new File(folder);
			root.mkdirs();
			byte[] buf = new byte[8192];
			ZipEntry e;
			while ((e = in.getNextEntry()) != null) {
				File out = new File(root, e.getName());
				// Entries whose resolved path leaves the target folder, such as names containing
				// "../", are skipped.
				if (!out.getCanonicalPath().startsWith(root.getCanonicalPath())) {
					continue;
				}
				if (e.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// A file entry may arrive before its directory entry, or with none, so its parent
				// is created here.
				out.getParentFile().mkdirs();
				FileOutputStream fo = new FileOutputStream(out);
				try {
					int n;
					// read on a ZipInputStream stops at the end of the current entry, so this loop
					// copies exactly one entry.
					while ((n = in.read(buf)) > 0) {
						fo.write(buf, 0, n);
					}
				} finally {
					fo.close();
				}
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CloseUtil.close(in);
		}
	}
}
