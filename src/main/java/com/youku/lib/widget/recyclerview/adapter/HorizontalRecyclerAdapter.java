/*
 * Base adapter for a horizontal RecyclerView moved with D-pad keys. Binding sets each item's right
 * margin, focuses a chosen position once, and installs a key listener and a focus listener on the
 * item's parentView before handing off to the subclass. The key listener records the last
 * horizontal direction in two shared flags and scrolls the list when focus can't move further. The
 * focus listener reads those flags and scrolls a fixed step so the focused item and its neighbour
 * stay in view.
 */
package com.youku.lib.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.lib.R;
import com.youku.lib.widget.recyclerview.viewholder.HorizontalBaseItemHolder;

import java.util.List;

public abstract class HorizontalRecyclerAdapter<Bean> extends RecyclerView.Adapter<HorizontalBaseItemHolder> {
	
    private static final String TAG = HorizontalRecyclerAdapter.class.getSimpleName();
	
	/**
	 * One-shot latch: the first bind of getRequestFocusPosition requests focus, and no later bind
	 * does for this adapter instance.
	 */
	private boolean isAlreadyRequestFocus = false;
	protected Context mContext;
	private RecyclerView mRecyclerView;
	protected List<Bean> mData;
	/**
	 * Direction of the last D-pad press, written by the key listener and read by the focus
	 * listener; the flags start as if the last move were to the left.
	 */
	private boolean mIsActionRight = false;
	private boolean mIsActionLeft = true;
	private HorizontalRecyclerItemUseForVerticalAdapter.ParentLayoutOnFocusChangeListener parentFocusChangeListener;

	public HorizontalRecyclerAdapter(Context context) {
		this.mContext = context;
		// Called from the constructor, so a subclass override runs before that subclass's own
		// fields are initialized.
		parentFocusChangeListener = getParentFocusChangeListener();
	}

	public HorizontalRecyclerAdapter(Context context, RecyclerView recyclerView) {
		this.mContext = context;
		this.mRecyclerView = recyclerView;
		
		parentFocusChangeListener = getParentFocusChangeListener();
	}

	public HorizontalRecyclerAdapter(Context context, RecyclerView recyclerView, List<Bean> data) {
		mRecyclerView = recyclerView;
		mContext = context;
		mData = data;
		
		parentFocusChangeListener = getParentFocusChangeListener();
	}

	protected int feakDataSize = 15;
	
	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	public HorizontalBaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return onCreateCustomerViewHolder(parent, viewType);
	}

	public abstract HorizontalBaseItemHolder onCreateCustomerViewHolder(ViewGroup parent, int viewType);

	@Override
	public void onBindViewHolder(final HorizontalBaseItemHolder holder, final int position) {
	    final View parent = holder.parentView;
		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) parent.getLayoutParams();
	    // Only the item bound as the last one gets the wider trailing margin, leaving space after
	    // the end of the row.
	    if(position != getItemCount() - 1){
	    	layoutParams.rightMargin = getItemHorizontalMargin();
	    }else{
	    	layoutParams.rightMargin = getLastItemHorizontalMargin();
	    }
	    
	    parent.setLayoutParams(layoutParams);
        
        // The focused item also reports to the parent listener here, since its focus listener is
        // installed only further down.
        if (!isAlreadyRequestFocus && position == getRequestFocusPosition()) {
            parent.requestFocus();
            if(parentFocusChangeListener != null){
            	parentFocusChangeListener.onFocusChange(parent, holder, true);
            }
            
            isAlreadyRequestFocus = true;
        }

		parent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled; key-up passes through unconsumed.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }

                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mIsActionRight = true;
                    mIsActionLeft = false;

                    // Consuming a right press on the last item keeps focus from leaving the list.
                    if (position == getItemCount() - 1) {
                        return true;
                    }

                    // Searches for a focusable view to the right within the RecyclerView's parent.
                    // If none is found, the list scrolls one px70 step and the key is consumed, so
                    // focus stays on this item; otherwise returning false lets the default focus
                    // search move focus.
                    if (FocusFinder.getInstance().findNextFocus((ViewGroup) v.getParent().getParent(), v, View.FOCUS_RIGHT) == null) {
                        int nextPosition = position + 1;
                        if (nextPosition < getItemCount()) {
                            if (mRecyclerView != null) {
                                mRecyclerView.scrollBy(mContext.getResources().getDimensionPixelSize(R.dimen.px70), 0);
                            }
                        }
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mIsActionLeft = true;
                    mIsActionRight = false;

                    // Mirrors the right-hand case: a left press on item 0 is consumed, and a left
                    // press with no focusable view to the left scrolls back one step.
                    if (position == 0) {
                        return true;
                    }

                    if (FocusFinder.getInstance().findNextFocus((ViewGroup) v.getParent().getParent(), v, View.FOCUS_LEFT) == null) {
                        if (position > 0) {
                            if (mRecyclerView != null) {
                                mRecyclerView.scrollBy(-mContext.getResources().getDimensionPixelSize(R.dimen.px70), 0);
                            }
                        }
                        return true;
                    }
                    break;
                default:
                    break;
                }

                return false;
            }
        });

        parent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mRecyclerView != null) {
                    // Runs after focus has landed on this item, using the flags set by the key
                    // press that moved it there.
                    if (hasFocus) {
                        LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        int firstVisiblePosition = lm.findFirstVisibleItemPosition();//获取第一个可见的item
                        int lastVisiblePosition = lm.findLastVisibleItemPosition();
                        int lastCompletelyPosition = lm.findLastCompletelyVisibleItemPosition();
                        if (mIsActionRight) {
                            boolean nextPositionIsValid  = position + 1 < getItemCount();
                            boolean lastCompletelyPositionNotLastPosition = lastCompletelyPosition == lastVisiblePosition && lastVisiblePosition != getItemCount() - 1;
                            boolean needShowIncompleteItem = nextPositionIsValid && lastCompletelyPositionNotLastPosition;// 下一个item不是最后一个 && 最后完整的item是显示在屏幕上的 && 最后完整的item都不是数据列的最后一个
                            boolean focusItemOnTheLastPosition =  position == lastVisiblePosition && lastVisiblePosition != getItemCount() - 1;// 需要显示不完整的item
                            boolean focusItemOnTheLastPositionAndLastItemDropped = lastVisiblePosition > lastCompletelyPosition &&
                                    lastVisiblePosition == getItemCount() - 1 && position == lastVisiblePosition; // 最后两个item, 并且最后的item有一部分是掉落屏幕外的，再往右，要把最后一个对焦item向左挪
                            // Example with 10 items, where items 3 to 6 are visible and item 6 is
                            // the last fully visible one: moving right onto item 6 makes
                            // needShowIncompleteItem and focusItemOnTheLastPosition true, so the
                            // list scrolls one step to reveal item 7.
                            if((needShowIncompleteItem && nextPositionIsValid)|| focusItemOnTheLastPosition  || focusItemOnTheLastPositionAndLastItemDropped) {
                                mRecyclerView.scrollBy(mContext.getResources().getDimensionPixelSize(R.dimen.px70), 0);
                            }
                        } else if (mIsActionLeft && position <= firstVisiblePosition && position > 0) {
                            mRecyclerView.scrollBy(-mContext.getResources().getDimensionPixelSize(R.dimen.px70), 0);
                        }
                    }
                }

                // Forwards every focus change, gained or lost, after any scroll.
                if (parentFocusChangeListener != null) {
                    parentFocusChangeListener.onFocusChange(v, holder, hasFocus);
                }
            }
        });

		// The subclass binds last, so it can override the margin or listeners set above.
		onBindCustomerViewHolder(holder, position);
	}


    public abstract void onBindCustomerViewHolder(HorizontalBaseItemHolder holder, int position);


    /**
     * Restores the starting direction state, so the next focus gain without a D-pad press is
     * handled as a left move.
     */
    public void resetActionFlags() {
        mIsActionRight = false;
        mIsActionLeft = true;
    }

	public int getItemHorizontalMargin() {
		return mContext.getResources().getDimensionPixelOffset(R.dimen.px0);
	}

	/**
	 * The last item gets an extra px20 of right margin on top of the regular one.
	 */
	public int getLastItemHorizontalMargin() {
		return  this.getItemHorizontalMargin() + mContext.getResources().getDimensionPixelOffset(R.dimen.px20);

	}

	/**
	 * The default gives the initial focus to the first item.
	 */
	protected int getRequestFocusPosition() {
		return 0;
	}


    /**
     * The default null means focus changes are not forwarded; an override receives both the
     * initial focus and every later change.
     */
    public HorizontalRecyclerItemUseForVerticalAdapter.ParentLayoutOnFocusChangeListener getParentFocusChangeListener() {
        return null;
    }
}
