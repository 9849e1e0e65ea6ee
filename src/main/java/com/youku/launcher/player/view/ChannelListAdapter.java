/*
 * Base adapter for a ChannelListView. It holds the inflater, the list it fills, and the item focus
 * and key listeners that subclasses attach to each row. It also supplies the key check that stops
 * focus leaving the first or last row. Subclasses restyle a row through upItemStatus.
 */
package com.youku.launcher.player.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

public abstract class ChannelListAdapter extends BaseAdapter{


	public interface ItemFocusListener 
	{
		public void onFocus(View v, boolean hasFocus,int position);

	}

	private String TAG=this.getClass().getSimpleName();
	protected LayoutInflater mInflater;
	protected ChannelListView mListView;
	
	protected ItemFocusListener mItemFocusListener;
	protected View.OnKeyListener mItemOnKeyListener;
	
	
	
	public ChannelListAdapter(Context context,ChannelListView listView){
		mInflater = LayoutInflater.from(context);
		this.mListView = listView;
	}
	
	public void setItemFocusListener(ItemFocusListener l)
	{
		mItemFocusListener=l;
	}
	
	public void setItemOnKeyListener(View.OnKeyListener l)
	{
		mItemOnKeyListener=l;
	}
	
	// 在第一项按上键或最后一项按下键时返回false
	protected boolean checkKeyEvent(int position, KeyEvent event) {
		// Only the key code is tested, so both the press and the release at an edge count. For
		// example, with getCount() of 10, position 9 with DPAD_DOWN gives false, while position 5
		// with DPAD_UP gives true.
		return !((position == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
				|| (position == getCount() - 1 && event
						.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN));
	}

	/**
	 * Restyles an already bound row view for the given position to match the list's current focus
	 * and selection.
	 */
	public abstract void upItemStatus(View view, int curFocus);
}
