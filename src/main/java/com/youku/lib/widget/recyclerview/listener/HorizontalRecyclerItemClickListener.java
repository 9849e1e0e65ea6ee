/*
 * Callback for a click on a horizontal list item, given its view, position and data object.
 */
package com.youku.lib.widget.recyclerview.listener;

import android.view.View;

public interface HorizontalRecyclerItemClickListener {

    void onItemClick(View itemView, int itemPosition, Object object);
}
