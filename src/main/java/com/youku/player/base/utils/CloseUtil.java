/*
 * Null-tolerant closing. Close errors are printed and swallowed, and a bitmap is recycled only
 * once.
 */
package com.youku.player.base.utils;

import android.graphics.Bitmap;

import java.io.Closeable;

public class CloseUtil {

	public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void close(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
