package cn.gardario.vui.wakeup;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {
	/** Whether the file's MD5 is the given hex string; false when it can't be read. */
	public static boolean checkMd5(String md5, File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[10240];
			for (int n; (n = in.read(buffer)) > 0;) {
				digest.update(buffer, 0, n);
			}
			in.close();
			return String.format("%032x", new BigInteger(1, digest.digest())).equalsIgnoreCase(md5);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
