/*
 * Base RecyclerView adapter for a horizontal row of items that sits inside an outer vertical list
 * and is driven by D-pad keys. onBindViewHolder sets each item's right margin and tags the first
 * item with a focus id. It may request focus once, and it installs key and focus listeners that
 * scroll the row by a fixed px70 step when focus nears the visible edges. The key listener records
 * the last horizontal direction in mIsActionLeft/mIsActionRight, and the focus listener reads
 * those flags to pick the scroll direction, so every bound item shares that state. Subclasses
 * create and bind the holders, and may override the hooks for paging, margins and focus;
 * parentItemPosition, set through setParentItemPosition, gates the outer listeners.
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
import com.youku.logger.utils.Logger;

import java.util.List;

/**
 * The first two constructors leave mData null, so a subclass must assign it before RecyclerView
 * asks for the item count, because getItemCount dereferences it.
 */
public abstract class HorizontalRecyclerItemUseForVerticalAdapter<Bean> extends RecyclerView.Adapter<HorizontalBaseItemHolder> {
    private static final String TAG = HorizontalRecyclerItemUseForVerticalAdapter.class.getSimpleName();
    protected List<Bean> mData;
    protected Context mContext;
    /**
     * 外层Item的position
     */
    protected int parentItemPosition = -1;//当值为-1时，不调用keyListener和focusChangeListener
    private RecyclerView mRecyclerView;
    /**
     * These flags hold the last horizontal key direction; up and down clear both, so afterwards
     * the focus listener scrolls only from its own edge checks.
     */
    private boolean mIsActionRight = true, mIsActionLeft = false; //保存转移焦点的时候，左右滑动
    /**
     * Starts at 1 and is pre-incremented before each request, so the first request asks for page
     * 2.
     */
    private int mCurPage = 1;
    /**
     * Item count at which the last next-page request was made, so rebinding the same item does
     * not request again.
     */
    private int mRequestedPageAtCount = -1;
    /**
     * Paging is considered only once the row holds at least this many items.
     */
    public static final int mCurPageSize = 10;
    private ParentLayoutOnFocusChangeListener parentFocusChangeListener;
    private int nextFocusUpId = 0; //item向上的焦点移动目标
    /**
     * Set after the first forced requestFocus, so that request happens at most once per adapter
     * even though binding runs many times.
     */
    private boolean isAlreadyRequestFocus = false;

    public HorizontalRecyclerItemUseForVerticalAdapter(Context context) {
        this.mContext = context;
        // Called from the constructor, so a subclass override runs before the subclass's own field
        // initializers and must not rely on them.
        parentFocusChangeListener = getParentFocusChangeListener();
    }

    public HorizontalRecyclerItemUseForVerticalAdapter(Context context, RecyclerView mRecyclerView) {
        this.mContext = context;
        this.mRecyclerView = mRecyclerView;
        parentFocusChangeListener = getParentFocusChangeListener();
    }

    public HorizontalRecyclerItemUseForVerticalAdapter(Context context, RecyclerView mRecyclerView, List<Bean> mData) {
        this.mRecyclerView = mRecyclerView;
        this.mContext = context;
        this.mData = mData;
        parentFocusChangeListener = getParentFocusChangeListener();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(final HorizontalBaseItemHolder holder, final int position) {
        final View v = holder.parentView;
        // The cast assumes the holder's view is a direct child of a RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
        // With 5 items, positions 0 to 3 get getItemHorizontalMargin and position 4 gets
        // getLastItemHorizontalMargin.
        if (position != getItemCount() - 1) {
            layoutParams.rightMargin = getItemHorizontalMargin();
        } else {
            //末尾焦点右移会跳出区域,每个页面均需要定制最后一个对象右侧的边界
            layoutParams.rightMargin = getLastItemHorizontalMargin();
        }
        v.setLayoutParams(layoutParams);
        // Views are recycled, so a view that carried the id at position 0 may be rebound
        // elsewhere; the else branch clears it so the id stays only on the first item.
        if (isInCorrectPositionRequestFocus(parentItemPosition) && position == 0) {
            Logger.d(TAG, "horizontal recyclerview first item set focus id.");
            //这里会多次调用requestfocus 导致焦点位置不准,调用id
            v.setId(R.id.star_focus_item);
        } else if (v.getId() == R.id.star_focus_item) {
            v.setId(View.NO_ID);
        }
        // By default only outer row 1 requests focus, on whichever of its items is bound first
        // while the flag is still false.
        if (isRequestFocusInFirstChild(parentItemPosition) && !isAlreadyRequestFocus) {
            v.requestFocus();
            if (parentFocusChangeListener != null) {
                // This binding's focus listener is installed further down, so the parent listener
                // is called here directly.
                parentFocusChangeListener.onFocusChange(v, holder, true);
            }
            isAlreadyRequestFocus = true;
        }

        if (nextFocusUpId != 0) {
            v.setNextFocusUpId(nextFocusUpId);
        }
        // The listener captures the bound position, and the edge checks below compare it with
        // getItemCount().
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) { //不可点击的item向左负向操作，View.FOCUS_LEFT，View.FOCUS_RIGHT失效，需手动处理边界条件
                        case KeyEvent.KEYCODE_DPAD_LEFT: {
                            mIsActionRight = false;
                            mIsActionLeft = true;
                            if (position == 0) {
                                return true;//无需滑动
                            }
                            // v's grandparent is the container that holds the row's RecyclerView,
                            // so the focus search covers the whole row.
                            ViewGroup wrapView = (ViewGroup) v.getParent().getParent();
                            final View nextView = FocusFinder.getInstance().findNextFocus(wrapView, v, View.FOCUS_LEFT);
                            // When no focusable neighbour is found, the row is scrolled by px70 to
                            // lay one out, and the key is consumed so focus stays put; when a
                            // neighbour exists, the switch breaks and the system moves focus.
                            if (nextView == null) { //未找到下一个焦点，则将需将RecyclerView的scroll值设置为负
                                if (position > 0) {
                                    int width = mContext.getResources().getDimensionPixelSize(R.dimen.px70);
                                    if (mRecyclerView != null) {
                                        mRecyclerView.scrollBy(-width, 0);
                                    }
                                } //position = 0 的边界值不需要scroll了
                                return true;
                            }
                        }
                        break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            mIsActionRight = true;
                            mIsActionLeft = false;
                            // Consumed so that focus cannot leave the row to the right.
                            if (position == getItemCount() - 1) { //最后一个不需要移动
                                return true;
                            }
                            //在此findnextfocus出的focus可能已被移除，因此在onFocusChangeListener时只需要看nextFocus是否随之改变
                            ViewGroup wrapView = (ViewGroup) v.getParent().getParent();
                            final View nextView = FocusFinder.getInstance().findNextFocus(wrapView, v, View.FOCUS_RIGHT);
                            if (nextView == null) { //未找到下一个焦点，则将需将RecyclerView的scroll值设置为正,此处不判断last不等于数据size减一，因为在position+1和last是同一个的情况下，若要继续滑动
                                //需要的是position和last均有变化
                                if (position + 1 < getItemCount()) {
                                    int width = mContext.getResources().getDimensionPixelSize(R.dimen.px70);
                                    if (mRecyclerView != null) {
                                        mRecyclerView.scrollBy(width, 0);
                                    }
                                } //if-else为末尾未知边界点，不需要处理
                                return true;
                            }
                        }
                        break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                        case KeyEvent.KEYCODE_DPAD_UP:
                            mIsActionRight = false;
                            mIsActionLeft = false;
                            break;
                    }
                    // Keys that no branch consumed, up and down included, go to the outer
                    // listener, and its result decides whether the event is consumed.
                    if (horizontalItemOnKeyDownListener != null && parentItemPosition != -1) {
                        return horizontalItemOnKeyDownListener.onKeyDownListener(v, keyCode, parentItemPosition);
                    }
                }
                return false;
            }
        });
        v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (horizontalItemOnFocusChangeListener != null && parentItemPosition != -1) {
                    horizontalItemOnFocusChangeListener.onFocusChangeListener(hasFocus, parentItemPosition);
                }
                // Example with 20 items, 3..7 visible and 6 the last fully visible: focus arriving
                // on 7 makes position equal last, and lastScroll is true since 7 != 19, so the row
                // scrolls right by px70.
                if (mRecyclerView != null && hasFocus) {
                    //根据last和position参数，计算出x轴移动距离
                    LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                    int last = manager.findLastVisibleItemPosition();
                    int lastCompleteVisiblePosition = manager.findLastCompletelyVisibleItemPosition();
                    // Landing on the first or last visible item overrides the recorded key
                    // direction, so focus reaching an edge by any route scrolls toward that edge.
                    if (position == firstVisibleItemPosition) {
                        mIsActionLeft = true;
                        mIsActionRight = false;
                    } else if (position == last) {
                        mIsActionRight = true;
                        mIsActionLeft = false;
                    }

                    if (mIsActionRight) {
                        boolean canScrollY = position + 1 < getItemCount() ? true : false;
                        boolean needTheLastVisiblePartOfNextItem = lastCompleteVisiblePosition == last && last != (getItemCount() - 1) ? true : false;
                        boolean lastScroll = position == last && last != (getItemCount() - 1) ? true : false;
                        // Covers the final item when it is focused but only partly visible, so
                        // scrolling reveals it together with its wider right margin.
                        boolean lastItemScroll = last > lastCompleteVisiblePosition && last == (getItemCount() - 1) && position == last;
                        if ((canScrollY && needTheLastVisiblePartOfNextItem) || lastScroll || lastItemScroll) {
                            int width = mContext.getResources().getDimensionPixelSize(R.dimen.px70);
                            mRecyclerView.scrollBy(width, 0);
                        }
                    } else if (mIsActionLeft && position <= firstVisibleItemPosition && position > 0) {
                        int width = mContext.getResources().getDimensionPixelSize(R.dimen.px70);
                        mRecyclerView.scrollBy(-width, 0);
                    }
                }

                if (parentFocusChangeListener != null) {
                    parentFocusChangeListener.onFocusChange(v, holder, hasFocus);
                }
            }
        });

        // With 12 items and hasNextPage true, binding position 9 requests page 2 and records 12.
        // Rebinding 9 does nothing until the count changes, for example to 22, where position 19
        // requests page 3.
        if (getItemCount() >= mCurPageSize && hasNextPage() && position == getItemCount() - 3
                && getItemCount() != mRequestedPageAtCount) {
            mRequestedPageAtCount = getItemCount();
            try {
                // Exceptions from the subclass loader are caught and printed so binding goes on;
                // mCurPage has already advanced by then.
                executeGetNextPageData(++mCurPage);
                Logger.d(TAG, "try to get page " + mCurPage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs last, so the subclass's changes to margins, ids or listeners override those set
        // above.
        onBindCustomerViewHolder(holder, position);
    }

    @Override
    public HorizontalBaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateCustomerViewHolder(parent, viewType);
    }

    /**
     * Called on bindViewHolder
     */
    public abstract void onBindCustomerViewHolder(HorizontalBaseItemHolder holder, int position);

    public abstract HorizontalBaseItemHolder onCreateCustomerViewHolder(ViewGroup parent, int viewType);

    public void setParentItemPosition(int position) {
        // Until this is called with the outer position, parentItemPosition stays -1 and neither
        // outer listener is invoked.
        this.parentItemPosition = position;
    }

    /**
     * 设定当外层每个item均为该横向Item时，是否在特定的哪一个childitem请求焦点,默认在0
     *
     * @return whether the first child should get the focus id.
     */
    public boolean isInCorrectPositionRequestFocus(int parentItemPosition) {
        // The default true gives the focus id to item 0 of every row.
        return true;
    }

    public boolean isRequestFocusInFirstChild(int parentItemPosition) {
        // By default only the row at outer position 1 takes initial focus.
        if (parentItemPosition == 1) {
            return true;
        }
        return false;
    }

    /**
     * 当数据>=mCurPageSize = 10时，curPoisiton=getItemcount() - 3原始数据的
     * 时候获取下一页数据
     *
     * @return hasNextPage
     */
    public boolean hasNextPage() {
        // The default false disables paging; a subclass overrides this together with
        // executeGetNextPageData.
        return false;
    }

    /**
     * 加载下一页数据
     */
    public void executeGetNextPageData(int pageNo) {

    }

    public ParentLayoutOnFocusChangeListener getParentFocusChangeListener() {
        // Read once in the constructor, so later changes to what this returns have no effect.
        return null;
    }

    /**
     * 设置item事件监听器
     */
    public void setHorizontalItemListener(HorizontalItemOnKeyDownListener keyDownListener,
                                          HorizontalItemOnFocusChangeListener focusChangeListener) {
        horizontalItemOnKeyDownListener = keyDownListener;
        horizontalItemOnFocusChangeListener = focusChangeListener;
    }

    /**
     * 设置item向上移动的位置，item需要外层recyclerview每个item的唯一id,default:0
     */
    public void setItemNextFocusUpId(int nextFocusUpId) {
        // Applies only to items bound after this call, and 0 leaves the upward target unset.
        this.nextFocusUpId = nextFocusUpId;
    }

    /**
     * 获取左右item的距离,首尾的边界值需单独设置
     */
    public int getItemHorizontalMargin() {
        // Default gap between neighbouring items.
        return mContext.getResources().getDimensionPixelOffset(R.dimen.px32);
    }

    /**
     * 获取最后一个item右侧的距离
     */
    public int getLastItemHorizontalMargin(){
        // The last item gets the normal gap plus px20.
        return getItemHorizontalMargin() + mContext.getResources().getDimensionPixelOffset(R.dimen.px20);
    }

    /**
     * Returning true consumes the key event in the item's key listener.
     */
    public interface HorizontalItemOnKeyDownListener {
        boolean onKeyDownListener(View view, int keyCode, int parentItemPosition);
    }

    public interface HorizontalItemOnFocusChangeListener {
        void onFocusChangeListener(boolean hasFocus, int parentItemPosition);
    }


    /**
     * Receives the holder as well as the view, so the parent can restyle the item when its focus
     * changes.
     */
    public interface ParentLayoutOnFocusChangeListener {
        void onFocusChange(View view, HorizontalBaseItemHolder baseItemHolder, boolean hasFocus);
    }

    /**
     * Both listeners fire only while parentItemPosition is not -1.
     */
    protected HorizontalItemOnKeyDownListener horizontalItemOnKeyDownListener;
    protected HorizontalItemOnFocusChangeListener horizontalItemOnFocusChangeListener;
}
