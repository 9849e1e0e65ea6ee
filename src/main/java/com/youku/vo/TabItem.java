/*
 * Holds a tab name and its normal, selected and focused Bitmaps, set all at once through the
 * four-argument constructor or field by field after the empty one.
 */
package com.youku.vo;

import android.graphics.Bitmap;

public class TabItem {
	public String name;
	public Bitmap normal;
	public Bitmap selected;
	public Bitmap focused;

	public TabItem(String name, Bitmap normal, Bitmap selected, Bitmap focused) {
		super();
		this.name = name;
		this.normal = normal;
		this.selected = selected;
		this.focused = focused;
	}

	/**
	 * Leaves name and all three Bitmaps null.
	 */
	public TabItem() {
	}
}
