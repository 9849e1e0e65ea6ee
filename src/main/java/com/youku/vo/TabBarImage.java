/*
 * Groups a name with three Bitmaps for a tab's normal, selected and focused states.
 */
package com.youku.vo;

import android.graphics.Bitmap;

public class TabBarImage {
	public String name;
	public Bitmap normal;
	public Bitmap selected;
	public Bitmap focused;
}
