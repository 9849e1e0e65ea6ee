package com.youku.specialvideo.listener;

import android.view.View;

/**
 * Callback for a click on a list item; data is the object bound to that item.
 */
public interface RecyclerItemClickListener {
	/**
	 * 单击事件。
	 * 
	 * @param view
	 *            被点击的View.
	 * @param pos
	 *            被点击的position.
	 * @param data
	 *            被点击项对应的数据。
	 */
	void onItemClick(View view, int pos, Object data);
}
