/*
 * Decodes raw resources into bitmaps and caches them in a static map keyed by the resource id as
 * text. Each bitmap is held by a SoftReference, so the collector may drop it, and the next call
 * then decodes it again. initManager must be called first, because decoding opens resources
 * through the stored context.
 */
package com.youku.launcher.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BitmapManager {
	public static final int BG_SAMPLE_SIZE = 2;
	public static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	public static Context mContext;

	public static void initManager(Context con) {
		mContext = con;
	}

	public static Drawable getBackgroundDrawable(int id) {
		return getResDrawable(id, BG_SAMPLE_SIZE);
	}

	public static Drawable getResDrawable(int id, int sampleSize) {
		if (imageCache == null) {
			imageCache = new HashMap<String, SoftReference<Bitmap>>();
		}
		// The cache key ignores sampleSize. An id first decoded at one sample size is returned at
		// that size for any later sampleSize.
		SoftReference<Bitmap> bitmapcache = imageCache.get("" + id);
		Bitmap bm = bitmapcache == null ? null : bitmapcache.get();
		// Reload when not cached yet or the soft reference was cleared
		if (bm == null) {
			bm = readResBitMap(sampleSize, id);
			bitmapcache = new SoftReference<Bitmap>(bm);
			imageCache.put("" + id, bitmapcache);
		}
		return new BitmapDrawable(bm);
	}

	public static Bitmap readResBitMap(int sampleSize, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// A sample size of 2 decodes half the width and half the height, so a quarter of the
		// pixels.
		opt.inSampleSize = sampleSize;
		// 获取资源图片
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = mContext.getResources().openRawResource(resId);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

}
