/*
 * Callback fired when an item view gains or loses focus, passing its holder and the current
 * position.
 */
package com.youku.tv.widget.listener;

import android.view.View;

import com.youku.tv.widget.viewholder.HorizontalBaseItemHolder;

public interface SepcialSujectRecyclerItemFocusListener {

	public void onFocusChange(View view,HorizontalBaseItemHolder satreHolder, boolean hasFocus,int currentPosition);
	
}
