/*
 * Callback that reports a click on an item view, together with its line type and a payload object.
 */
package com.youku.tv.widget.listener;

import android.view.View;

public interface HorizontalRecyclerItemClickListener {

	public void onItemClick(View view, int lineTYPE, Object object);

}
