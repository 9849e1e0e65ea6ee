package com.baseproject.utils;

import android.content.Context;

import com.baseproject.volley.toolbox.ImageLoader;

/**
 * The app's network profile: its tag, User-Agent and context, the shared image loader and the
 * image decode options (sample size for every image, compress ratio for views that ask for it).
 */
public class Profile {

    public static String TAG = "Youku";
    public static String User_Agent;
    public static Context mContext;

    private static ImageLoader imageLoader;
    private static int compressRatio = 100;
    private static int sampleSize = 1;

    public static void initProfile(String tag, String userAgent, Context context) {
        TAG = tag;
        User_Agent = userAgent;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(mContext);
        }
        return imageLoader;
    }

    /** Percent (1..100) of width and height kept when a compressing view decodes an image. */
    public static void setCompressRatio(int ratio) {
        compressRatio = Math.max(1, Math.min(100, ratio));
    }

    public static int getCompressRatio() {
        return compressRatio;
    }

    public static void setSampleSize(int size) {
        sampleSize = Math.max(1, size);
    }

    public static int getSampleSize() {
        return sampleSize;
    }
}
