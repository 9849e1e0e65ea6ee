package com.youku.launcher.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list of the channel list overlay whose rows take focus themselves; its adapter redraws a
 * row's focus state.
 */
public class ChannelListView extends ListView {

	public ChannelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setItemsCanFocus(true);
	}

	/** Lets the adapter redraw every row on screen. */
	public void upVisibleItemStatus() {
		if (!(getAdapter() instanceof ChannelListAdapter)) {
			return;
		}
		ChannelListAdapter adapter = (ChannelListAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			adapter.upItemStatus(getChildAt(i), first + i);
		}
	}

	/** Gives focus to the selected row, or to the list when none is on screen. */
	public void requestSelectedViewFocus() {
		View selected = getSelectedView();
		if (selected != null) {
			selected.requestFocus();
		} else {
			requestFocus();
		}
	}

	public void requestPositionToScreen(int position, boolean smooth) {
		requestPositionToScreen(position, smooth, 0f);
	}

	/**
	 * Selects the row and puts it at the given fraction of the list's height (0.5: the middle).
	 */
	public void requestPositionToScreen(int position, boolean smooth, float ratio) {
		if (position < 0 || position >= getCount()) {
			return;
		}
		View child = getChildAt(0);
		int rowHeight = child == null ? 0 : child.getHeight();
		int top = (int) ((getHeight() - rowHeight) * ratio);
		if (smooth) {
			smoothScrollToPositionFromTop(position, top);
		} else {
			setSelectionFromTop(position, top);
		}
	}
}
