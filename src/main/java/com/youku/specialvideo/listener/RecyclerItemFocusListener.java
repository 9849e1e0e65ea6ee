package com.youku.specialvideo.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Callback fired when a list item gains or loses focus, with its holder and adapter position.
 */
public interface RecyclerItemFocusListener {
	/**
	 * 状态改变时。
	 * 
	 * @param item
	 *            当前item对应的View.
	 * @param holder
	 *            当前item对应的ViewHolder。
	 * @param hasFocus
	 *            是否有Focus。
	 * @param pos
	 *            当前item对应的position.
	 */
	void onFocusChange(View item, RecyclerView.ViewHolder holder,
			boolean hasFocus, int pos);
}
