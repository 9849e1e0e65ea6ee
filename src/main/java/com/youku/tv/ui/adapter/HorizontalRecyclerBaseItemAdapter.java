/*
 * Base adapter for a horizontal row of focusable items driven by D-pad keys. Binding sets a right
 * margin, a shared focus id on item 0 and optional one-time initial focus. It also installs key
 * and focus listeners that scroll the RecyclerView by a fixed step and can request the next page
 * near the end, then calls the subclass hook. The key listener records the last horizontal
 * direction in mIsActionRight and mIsActionLeft, and the focus listener reads it to pick a scroll
 * direction. parentItemPosition links the row to its index in an outer list and gates the outer
 * key and focus listeners.
 */
package com.youku.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.widget.viewholder.HorizontalBaseItemHolder;

import java.util.List;

public abstract class HorizontalRecyclerBaseItemAdapter<Bean> extends RecyclerView.Adapter<HorizontalBaseItemHolder> {

    /**
     * Filled once in the constructors from overridable getters, so subclass overrides run before
     * subclass fields are assigned and must not depend on them.
     */
    private ParentLayoutOnFocusChangeListener parentFocusChangeListener;
    private ParentLayoutOnItemFocusChangeListener parentItemFocusChangeListener;

    /**
     * Only the three-argument constructor assigns it; with the others a subclass must assign it
     * before the adapter is queried.
     */
    protected List<Bean> mData;
    protected Context mContext;
    /**
     * Null with the one-argument constructor, in which case every scroll step is skipped.
     */
    private RecyclerView mRecyclerView;
    private static final String TAG = HorizontalRecyclerBaseItemAdapter.class.getSimpleName();

    /**
     * -1 means unset: the outer key and focus listeners are then not called.
     */
    protected int parentItemPosition = -1;

    protected HorizontalItemOnKeyDownListener horizontalItemOnKeyDownListener;
    protected HorizontalItemOnFocusChangeListener horizontalItemOnFocusChangeListener;

    /**
     * Direction of the last left or right key press; starts as right.
     */
    private boolean mIsActionRight = true;
    private boolean mIsActionLeft = false;
    /**
     * Paging is only considered once the row holds at least this many items.
     */
    public static final int mCurPageSize = 10;
    /**
     * Pre-incremented before each request, so the first request asks for page 2.
     */
    private int mCurPage = 1;
    /**
     * 0 means no up-focus target is applied.
     */
    private int nextFocusUpId = 0;
    /**
     * Makes the initial focus request happen once per adapter instance.
     */
    private boolean isAlreadyRequestFocus = false;

    public HorizontalRecyclerBaseItemAdapter(Context context) {
        this.mContext = context;
        parentFocusChangeListener = getParentFocusChangeListener();
        parentItemFocusChangeListener = getParentItemFocusChangeListener();
    }

    public HorizontalRecyclerBaseItemAdapter(Context context, RecyclerView recyclerView) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        parentFocusChangeListener = getParentFocusChangeListener();
        parentItemFocusChangeListener = getParentItemFocusChangeListener();
    }

    public HorizontalRecyclerBaseItemAdapter(Context context, RecyclerView recyclerView, List<Bean> data) {
        this.mRecyclerView = recyclerView;
        this.mContext = context;
        this.mData = data;
        parentFocusChangeListener = getParentFocusChangeListener();
        parentItemFocusChangeListener = getParentItemFocusChangeListener();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(HorizontalBaseItemHolder holder, final int position) {
        final View parentView = holder.parentView;
        //添加右间距
        RecyclerView.LayoutParams parentParam = (RecyclerView.LayoutParams) parentView.getLayoutParams();
        int marginRight = mContext.getResources().getDimensionPixelOffset(R.dimen.px32);
        parentParam.rightMargin = marginRight;
        parentView.setLayoutParams(parentParam);
        //第一个item设置id
        if(isInCorrectPositionRequestFocus(parentItemPosition) && position == 0){
            Logger.d(TAG, "horizontal recyclerview first item set focus id.");
            parentView.setId(R.id.star_focus_item);
        } else if (parentView.getId() == R.id.star_focus_item) {
            parentView.setId(View.NO_ID);
        }
        //初始化，让第一个get焦点
        if(isRequestFocusInFirstChild(parentItemPosition) && !isAlreadyRequestFocus){
            parentView.requestFocus();
            if(parentFocusChangeListener != null){
                parentFocusChangeListener.onFocusChange(parentView, holder, true);
            }
            if(parentItemFocusChangeListener != null){
                parentItemFocusChangeListener.onFocusChange(parentView, holder, true, position);
            }
            isAlreadyRequestFocus = true;
        }

        if(nextFocusUpId != 0){
            parentView.setNextFocusUpId(nextFocusUpId);
        }

        /**
         * focusfinder 可确定哪个view是focus对象，findNextFocus就是确定下一个focus对象。
         */

        parentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    View focusItem;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            mIsActionRight = false;
                            mIsActionLeft = true;
                            if(position == 0){
                                return true;
                            }
                            focusItem = FocusFinder.getInstance().findNextFocus((ViewGroup) v.getParent().getParent(), v, View.FOCUS_LEFT);
                            if (null == focusItem) {
                                if(position > 0){
                                    if(mRecyclerView != null) {
                                        mRecyclerView.scrollBy(-mContext.getResources().getDimensionPixelSize(R.dimen.px70), 0);
                                    }
                                }
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            mIsActionRight = true;
                            mIsActionLeft = false;
                            if (position == getItemCount() - 1) {
                                return true;
                            }
                            focusItem = FocusFinder.getInstance().findNextFocus((ViewGroup) v.getParent().getParent(), v, View.FOCUS_RIGHT);
                            if (null == focusItem) {
                                if ((position + 1) < getItemCount()) {
                                    if(mRecyclerView != null) {
                                        mRecyclerView.scrollBy(mContext.getResources().getDimensionPixelSize(R.dimen.px70), 0);
                                    }
                                }
                                return true;
                            }
                            break;
                    }
                }
                // Key-up events, other keys, and left or right with a found neighbour reach the
                // outer listener when it is set; otherwise false lets default focus movement run.
                if(horizontalItemOnKeyDownListener != null && parentItemPosition != -1){
                    return horizontalItemOnKeyDownListener.onKeyDownListener(v, keyCode, parentItemPosition);
                }
                return false;
            }
        });

        parentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(horizontalItemOnFocusChangeListener != null && parentItemPosition != -1){
                    horizontalItemOnFocusChangeListener.onFocusChangeListener(hasFocus, parentItemPosition);
                }
                /**
                 *  滑动使用scrollby方法，没有用recyclerview自带的滑动。
                 */
                if(mRecyclerView != null && hasFocus){
                    // Assumes the RecyclerView uses a LinearLayoutManager.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
                    int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastCompletlellyVisibilityPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // With 20 items visible from 3 to 7: focus on 6 with 7 fully visible scrolls
                    // via isScrollJust. Focus on 7 while 7 is only partly visible scrolls via
                    // isScrollForced. With 19 partly visible and focused, isScrollForcedRightEdge
                    // scrolls.
                    if(mIsActionRight){
                        //是否可以滚动
                        boolean isScrollEnable = position + 1 < getItemCount() ? true : false;
                        //1,当前最后一个完全可见并且当前焦点不处于最后一个元素（不可见）
                        boolean isScrollJust = (lastCompletlellyVisibilityPosition == lastPosition && lastPosition != (getItemCount() - 1)) ? true : false;
                        //2,焦点处于最后一个元素（可见）
                        boolean isScrollForced = (position == lastPosition && lastPosition != (getItemCount() - 1)) ? true : false;
                        //3,最后一个元素（完全不可见）并且焦点处于最后一个元素
                        boolean isScrollForcedRightEdge = (lastPosition > lastCompletlellyVisibilityPosition) && (lastPosition == (getItemCount() - 1)) && (position == lastPosition) ? true : false;
                        if((isScrollEnable && isScrollJust) || isScrollForced || isScrollForcedRightEdge) {
                            mRecyclerView.scrollBy(mContext.getResources().getDimensionPixelSize(R.dimen.px70), 0);
                        }
                    }else if(mIsActionLeft && position <= firstPosition){
                        mRecyclerView.scrollBy(-mContext.getResources().getDimensionPixelSize(R.dimen.px70), 0);
                    }
                }
                // Parent listeners run after the scroll decision, on both gain and loss of focus.
                if(parentFocusChangeListener != null){
                    parentFocusChangeListener.onFocusChange(v, holder, hasFocus);
                }
                if(parentItemFocusChangeListener != null){
                    parentItemFocusChangeListener.onFocusChange(v, holder, hasFocus, position);
                }
            }
        });

        /**
         * 分页获取数据
         */
        if (getItemCount() >= mCurPageSize && hasNextPage()) {
            if (position == (getItemCount() - 3)) {
                try {
                    executeGetNextPageData(++mCurPage);
                    Logger.d(TAG, "try to get page " + mCurPage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs last, so a subclass may override the margin, id or listeners set above.
        onBindCustomerViewHolder(holder, position);
    }

    public abstract void onBindCustomerViewHolder(HorizontalBaseItemHolder holder, int position);
    public abstract HorizontalBaseItemHolder onCreateCustomerViewHolder(ViewGroup parent, int viewType);

    @Override
    public HorizontalBaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateCustomerViewHolder(parent, viewType);
    }

    /**
     * Should be set before binding, since initial focus and the outer listeners read it.
     */
    public void setParentItemPosition(int position){
        this.parentItemPosition = position;
    }

    /**
     * Default lets item 0 always receive the shared focus id.
     */
    public boolean isInCorrectPositionRequestFocus(final int parentItemPosition){
         return true;
    }
    /**
     * Default gives initial focus only to the row at outer index 1.
     */
    public boolean isRequestFocusInFirstChild(int parentItemPosition){
        if(parentItemPosition == 1){//默认显示第二个
            return true;
        }
        return false;
    }

    /**
     * Default false disables paging.
     */
    public boolean hasNextPage(){
        return false;
    }

    /**
     * 分页获取
     * @param page
     */
    public void executeGetNextPageData(int page) {
        //子类实现
    }

    public interface HorizontalItemOnKeyDownListener{
        public boolean onKeyDownListener(View view, int keyCode, int parentPosition);
    }

    public interface HorizontalItemOnFocusChangeListener{
        public void onFocusChangeListener(boolean hasFocus, int parentPosition);
    }


    public interface ParentLayoutOnFocusChangeListener{
        public void onFocusChange(View view, HorizontalBaseItemHolder holder, boolean hasFocus);
    }

    public interface ParentLayoutOnItemFocusChangeListener{
        public void onFocusChange(View view, HorizontalBaseItemHolder holder, boolean hasFocus, int currentPosition);
    }

    /**
     * Default null; called from the constructors, and a null result skips the notifications.
     */
    public ParentLayoutOnFocusChangeListener getParentFocusChangeListener(){
        return null;
    }
    public ParentLayoutOnItemFocusChangeListener getParentItemFocusChangeListener() { return null;}

    public void setHorizontalItemListener(HorizontalItemOnKeyDownListener onKeyDownListener, HorizontalItemOnFocusChangeListener onFocusChangeListener){
        this.horizontalItemOnKeyDownListener = onKeyDownListener;
        this.horizontalItemOnFocusChangeListener = onFocusChangeListener;
    }
    /**
     * Applied at bind time, so items already bound keep their previous up target until rebound.
     */
    public void setItemNextFocusUpId(int nextFocusUpId){
        this.nextFocusUpId = nextFocusUpId;
    }
}
