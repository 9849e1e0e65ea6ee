/*
 * Base adapter for a vertical RecyclerView whose rows hold horizontal item lists. Subclasses
 * create and bind each row from its bean's viewType. Rows receive horizontalItemOnKeyDownListener
 * and itemOnFocusChangeListener. The key listener runs first: it records whether the last vertical
 * key was down or up in two flags, and may nudge the list or consume the key when focus search
 * finds nothing. When a row item then gains focus, the focus listener reads those flags and
 * scrolls the list by a larger step. Subclasses can change the four scroll sizes and take over
 * up-key handling.
 */
package com.youku.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.lib.widget.recyclerview.adapter.HorizontalRecyclerItemUseForVerticalAdapter;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.vo.VerticalRecyclerLineItemBean;

import java.util.List;

/** 
 * @desc:   竖版recyclerview的行Adapter
 */
public abstract class VerticalCommonLineAdapter<Bean extends VerticalRecyclerLineItemBean> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	
	private static final String TAG = VerticalCommonLineAdapter.class.getSimpleName();
	protected Context mContext;
	/**
	 * Row beans; must be non-null because the constructor logs their size, and each bean's
	 * viewType selects the row layout.
	 */
	protected List<Bean> mData;
	
	protected RecyclerView mRecyclerView;
	/**
	 * With mIsActionUp, records the direction of the last vertical key; set by the key listener,
	 * read by the focus listener, cleared by left or right, and otherwise kept until the next key.
	 */
	private boolean mIsActionDown = false;
	private boolean mIsActionUp = false;
	
	public VerticalCommonLineAdapter(Context mContext, List<Bean> mData, RecyclerView mRecyclerView) {
		super();
		this.mData = mData;
		this.mContext = mContext;
		this.mRecyclerView = mRecyclerView;
		Logger.d(TAG, "size : "+mData.size());
	}

	/**
	 * 提供给子类绑定的ViewHolder
	 * @param holder
	 * @param position
	 */
	protected abstract void onBindCustomerViewHolder(RecyclerView.ViewHolder holder, final int position, final int viewType);
	
	/**
	 * 提供给子类对应的行ViewHolder
	 * @param parent
	 * @param viewType
	 * @return
	 */
	protected abstract RecyclerView.ViewHolder onCreateCustomerViewHolder(ViewGroup parent, int viewType);
	
	/**
	 * 对于处理在一行的条目中出现不在一个页面中使奌页面上移的逻辑，为子类提供此方法，给子类进行补充处理的机会
	 * @return 是否已经处理过了不需要内部继续处理的逻辑
	 */
	protected boolean handleOnKeyEventUpAction(View focusView, RecyclerView recyclerView, int currentItemPosition, int firstCompletedItemPosition) {
		// Returning false lets the built-in up handling run; a subclass returning true consumes
		// the key before any focus search or scroll.
		return false;
	}
	
	@Override
	public int getItemCount() {
		return mData.size();
	}
	
	@Override 
	public int getItemViewType(int position) {
		// The bean's viewType is passed on to both onCreateCustomerViewHolder and
		// onBindCustomerViewHolder.
		return mData.get(position).viewType;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		onBindCustomerViewHolder(holder, position, getItemViewType(position));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {		
		return onCreateCustomerViewHolder(parent, viewType);
	}
	
	/**
	 * Given to the rows; true consumes the key, false lets normal focus movement go on.
	 */
	protected HorizontalRecyclerItemUseForVerticalAdapter.HorizontalItemOnKeyDownListener horizontalItemOnKeyDownListener = new HorizontalRecyclerItemUseForVerticalAdapter.HorizontalItemOnKeyDownListener() {
		
		@Override
		public boolean onKeyDownListener(View focusView, int keyCode, int currentItemPosition) {
			boolean handled = false;
			if (mRecyclerView == null) {
				return handled;
			}
			
			// Clearing both flags means a focus change from a sideways move within a row never
			// scrolls the list.
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				mIsActionDown = false;
				mIsActionUp = false;
				
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				mIsActionDown = true;
				mIsActionUp = false;
				
				//判断是否需要对下半Recyclerview进行滚动
				View nextView = FocusFinder.getInstance().findNextFocus(((ViewGroup) focusView.getParent().getParent().getParent().getParent()), focusView, View.FOCUS_DOWN);
				if (nextView == null) {
					//到最后一个时不进行滚动
					if (currentItemPosition + 1 >= getItemCount()) {
						return true;
					}
					if (mRecyclerView != null) {
						Logger.d(TAG, "KEYCODE_DPAD_DOWN, no focus view, not finished, scroll dy ");
						// Otherwise the list is scrolled down by the px80 dimension and the key is
						// consumed.
						mRecyclerView.scrollBy(0, getItemHoldFocusDownScrollPxedSize());
					}
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				mIsActionDown = false;
				mIsActionUp = true;
					
				LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
				// Read before the hook so subclasses get it as firstCompletedItemPosition.
				int firstCompletelyVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition();
				
				if (handleOnKeyEventUpAction(focusView, mRecyclerView, currentItemPosition, firstCompletelyVisibleItemPosition)) {
					handled = true;
					return handled;
				}
				
				//获取focus视图上方的焦点视图，如果为空表示该行已经在第一行了
				View nextView = FocusFinder.getInstance().findNextFocus(((ViewGroup) focusView.getParent().getParent().getParent().getParent()), focusView, View.FOCUS_UP);
				if (nextView == null) {
					// Nothing above and row 0 fully visible: returns false so the key is not
					// consumed.
					if (firstCompletelyVisibleItemPosition == 0) {
						return handled;
					}
					
					//当不是第一行且“无焦点”且前面行中无焦点时，执行
					if (mRecyclerView != null && currentItemPosition >= 1) {
						// Otherwise the list is nudged up by the negative px10 size and the key is
						// consumed; on row 0 it is consumed with no scroll.
						mRecyclerView.scrollBy(0, getItemHoldFocusUpScrollPxedSize());
					}
					handled = true;
				}
			}
			return handled;
		}
	};
	
	protected HorizontalRecyclerItemUseForVerticalAdapter.HorizontalItemOnFocusChangeListener itemOnFocusChangeListener = new HorizontalRecyclerItemUseForVerticalAdapter.HorizontalItemOnFocusChangeListener() {
		
		@Override
		public void onFocusChangeListener(boolean hasFocus, int currentItemPosition) {
			// Scrolls only when focus is gained right after an up or down key; sideways keys leave
			// both flags false.
			if (hasFocus && mRecyclerView != null && (mIsActionDown || mIsActionUp)) {
				LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
				int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
				int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
				int lastCompletelyVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
				if (mIsActionDown) {
					//不是最后一项，或最后一项未完全显示时，向下滚动
					if ((currentItemPosition + 1 < getItemCount()) 
							|| (lastVisibleItemPosition > lastCompletelyVisibleItemPosition
							&& lastVisibleItemPosition == getItemCount() - 1)) {
						mRecyclerView.scrollBy(0, getItemFocusChangeActionDownScrollPixelSize());
					}
				} else if (mIsActionUp) {
					// Scrolls up when the focused row is at or above the first visible row and is
					// not row 0, e.g. first visible 3, focused 3.
					if (currentItemPosition <= firstVisibleItemPosition && currentItemPosition > 0) {
						mRecyclerView.scrollBy(0, getItemFocusChangeActionUpScrollPixelSize());
					}
				}
			}
		}
	};
	
	/**
	 * @desc:   焦点改变时，recyclerview上移的像素值，默认为－70px
	 */
	protected int getItemFocusChangeActionUpScrollPixelSize() {
		// Negative so scrollBy moves toward the top; 0 without a context, which makes the scroll
		// do nothing.
		return mContext != null ? (0 - mContext.getResources().getDimensionPixelSize(R.dimen.px70)) : 0;
	}
	
	/**
	 * @desc:   焦点改变时，recyclerview下移的像素值，默认为75px
	 */
	protected int getItemFocusChangeActionDownScrollPixelSize() {
		// Positive downward step; 0 without a context.
		return mContext != null ? mContext.getResources().getDimensionPixelSize(R.dimen.px75) : 0;
	}
	
	/**
	 * @desc:   焦点改变时，recyclerview轻微移动时的像素值，默认为-10px
	 */
	protected int getItemHoldFocusUpScrollPxedSize() {
		// Small negative nudge for the up key; 0 without a context.
		return mContext != null ? (0 - mContext.getResources().getDimensionPixelSize(R.dimen.px10)) : 0;
	}
	
	/**
	 * @desc:   焦点改变时，下移时recyclerview轻微移动时的像素值，默认为80px
	 */
	protected int getItemHoldFocusDownScrollPxedSize() {
		// Down-key step used when no focusable view lies below; 0 without a context.
		return mContext != null ? mContext.getResources().getDimensionPixelSize(R.dimen.px80) : 0;
	}
}
