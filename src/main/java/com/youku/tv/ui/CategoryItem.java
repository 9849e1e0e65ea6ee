/*
 * Pairs a category id with a label; toString returns the label.
 */
package com.youku.tv.ui;

public class CategoryItem {
	String mCid;
	String mLabel;
	public CategoryItem(String cid, String label) {
		mCid = cid;
		mLabel = label;
	}
	
	@Override
	public String toString() {
	    return mLabel;
	}
}
