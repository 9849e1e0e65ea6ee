/*
 * A paged grid for a TV screen: a ViewPager whose pages are inflated from an item layout and
 * filled item by item through a Listener, with arrow buttons, a page-number readout and an
 * empty-text state. setListener, setPageSizeListener and setFocusView must come before setAdapter.
 * setAdapter inflates the main layout once, asks PageSizeListener for the number of items per
 * page, and builds an adapter sized from the data list. Each page change runs setData, which
 * updates the arrows, the readout, currentPageNo and isRightMost. Focus changes on item images
 * update the edge flags and the shared FocusView, and onKey reads those flags with the lock
 * settings to decide whether a D-pad move is swallowed.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.lib.widget.MarqueeTextView;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.activity.BaseActivity;

import java.util.ArrayList;

/**
 * The arrows get this object as their click listener in init. onFocusChange and onKey share the
 * edge flags and lock settings kept below.
 */
public class GridViewPager extends RelativeLayout implements View.OnFocusChangeListener, View.OnKeyListener,
        View.OnClickListener {
    
    private static final String TAG = GridViewPager.class.getSimpleName();
    
    private ViewPager viewPager;
    private LinearLayout result_layout;
    
    private ViewGroup mGroup;
    
    private TextView mEmptyText;
    private Listener mListener;
    private View mContentView;
    private PageSizeListener mPageSizeListener;
    private BaseActivity.FocusView mFocusView;
    /**
     * One slot per page, indexed by page number. A slot holds the page's ViewGroup while the pager
     * has that page instantiated, and null otherwise. The adapter fills and clears this same list,
     * and setFocus reads it.
     */
    protected ArrayList<ViewGroup> viewLists = new ArrayList<ViewGroup>();
    private Context mContext;
    /**
     * Items per page, taken from PageSizeListener in init. It stays 0 if that call throws, and
     * every page calculation divides by it.
     */
    private int pageSize;
    private int mRowNum = 1; // child count of the item layout
    /**
     * Edge flags read by onKey. onFocusChange sets both from the focused item's index, and setData
     * also sets isRightMost on the last page.
     */
    public boolean isRightMost;
    public boolean isLeftMost;
    public boolean isBottom = false;
    /**
     * Parsed with Color.parseColor for the titles of focused and unfocused items.
     */
    public String TEXT_COLOR_NORMAL = "#aaaaaa";
    public String TEXT_COLOR_SELECTED = "#ffffff";
    
    /**
     * onKey consumes a locked direction: left and right only together with the matching edge flag,
     * up and down on the lock alone.
     */
    private boolean lockLeft;
    private boolean lockRight;
    private boolean lockTop;
    private boolean lockBottom;
    
    /**
     * A copy of the data, made in setAdapter and grown by appendData. The adapter's page count and
     * the fill of each page come from its size.
     */
    private ArrayList mDataList;
    
    // 分页current和total
    protected int currentPageNo;
    /**
     * The page most recently reached by an arrow click or a page selection. The search subclass
     * compares it with the new page to decide which item to focus.
     */
    protected int prePageNo;
    protected int totalPage;
    
    /**
     * Item (page) and main layout resource ids passed to setAdapter. main_rid is inflated only by
     * the first init.
     */
    private int item_rid;
    private int main_rid;

    protected ImageView leftArrow;
    protected ImageView rightArrow;
    
    private TextView tvPageNo;
    private TextView tvTotalPage;
    
    /**
     * When true, setData leaves the arrows' visibility as the layout set it.
     */
    private boolean alwaysShowNavigateButton = false;
    public void setAlwaysShowNavigateButton(boolean show){
        alwaysShowNavigateButton = show;
    }
    
    public GridViewPager(Context context) {
        super(context);
        mContext = context;
    }
    
    public GridViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
    }

    /**
     * Guards init so the main layout is inflated into this view only once.
     */
    private boolean is_init = false;
    /**
     * Inflates the main layout as a child of this view and caches its parts. It then inflates the
     * item layout once, detached, only to measure it: its child count becomes mRowNum and
     * PageSizeListener derives pageSize from it. Any exception from that call, for instance when
     * no listener is set, is swallowed and pageSize keeps its old value.
     */
    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(main_rid, this, true);
        mEmptyText = (TextView) mContentView.findViewById(R.id.empty_text);
        result_layout = (LinearLayout) mContentView.findViewById(R.id.result_layout);
        
        leftArrow = (ImageView) mContentView.findViewById(R.id.left_arrow);
        rightArrow = (ImageView) mContentView.findViewById(R.id.right_arrow);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        
        viewPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
        tvPageNo = (TextView) mContentView.findViewById(R.id.tvPageNo);
        tvTotalPage = (TextView) mContentView.findViewById(R.id.tvTotalPage);
        
        mGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(item_rid, null);

        mRowNum = mGroup.getChildCount();

        try {
            pageSize = mPageSizeListener.getPageSize(mGroup);
        } catch (Exception e) {
        }
        is_init = true;
    }
    
    public ViewPager getViewPager(){
        return viewPager;
    }

    @Override
    public void onClick(View view) {
        // Arrow clicks move one page within 0..totalPage-1, and a click at either end does
        // nothing. The page change then reaches onPageSelected, which redoes the page state.
        switch (view.getId()) {
            case R.id.left_arrow:
                if (currentPageNo - 1 >= 0) {
                    viewPager.setCurrentItem(currentPageNo - 1);
                    prePageNo = currentPageNo - 1;
                }
                break;
            case R.id.right_arrow:
                if (currentPageNo + 1 < totalPage) {
                    viewPager.setCurrentItem(currentPageNo + 1);
                    prePageNo = currentPageNo + 1;
                }
                break;
        }
    }
    
    public int getPrePageNo(){
        return prePageNo;
    }

    /**
     * Uses the list's own size as the item count, so the page count and view slots follow from it.
     */
    public void notifyDataChange(ArrayList dataList) {
        notifyDataChange(dataList.size(), dataList);
    }

    /**
     * For a non-empty list, rebuilds paging from scratch: totalPage from tatalcount, one null slot
     * per page, a new adapter, and page 0 selected and recorded in FocusView as index 0. For
     * example, 23 items with pageSize 10 give 2 + 1 = 3 pages. tatalcount may exceed the list
     * size; it drives totalPage and the readout, while the adapter counts pages from mDataList. An
     * empty list, or a view not yet initialized, shows the empty text and keeps the old pager
     * state.
     */
    private void notifyDataChange(int tatalcount, ArrayList dataList) {
        if (dataList != null && dataList.size() > 0 && mEmptyText != null) {
            mDataList = dataList;
            mEmptyText.setVisibility(View.GONE);
            result_layout.setVisibility(View.VISIBLE);
            totalPage = tatalcount / (pageSize) + (tatalcount % (pageSize) == 0 ? 0 : 1); // 根据数据条数和每页条数计算得到页数

            if (viewLists.size() > 0)
                viewLists.clear();
            for (int i = 0; i < totalPage; i++) {
                viewLists.add(null);
            }
            
            adapter = new SearchAdapter(mContext, item_rid, viewLists, pageSize, mListener);
            
            // Keeps two pages on each side of the current one alive, so their slots in viewLists
            // stay filled.
            viewPager.setOffscreenPageLimit(2);

            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            // The shared FocusView starts out pointing at the pager with index 0; setFocus later
            // reads selectIndex from it.
            mFocusView.focusView = viewPager;
            mFocusView.selectIndex = 0;
            setData(0);
            // Registered after setData(0), so the first page's state is set directly and not
            // through this callback.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                
                @Override
                public void onPageSelected(int position) {
                    
                    setData(position);
                    // setData has already moved currentPageNo to position, so this records the newly
                    // selected page.
                    prePageNo = currentPageNo;
                    // Focus moves into the new page only when the pager already holds focus, so a
                    // page change while focus is elsewhere leaves it there.
                    if(viewPager.hasFocus()){
                        setFocus(position);
                    }
                }
                
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            mEmptyText.setVisibility(View.VISIBLE);
            result_layout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Focuses the item on the new page that sits in the same column as the last focused item,
     * treating a page as two rows of pageSize / 2 items. Example with pageSize 10 and selectIndex
     * 17: 17 % 10 = 7, which is at least 5, so row 1 is picked, and 17 % 5 = 2 picks its child 2.
     * On the last page the first item of row 0 gets focus instead. The page is read from viewLists
     * at currentPageNo, which setData has already moved to the new page.
     */
    protected void setFocus(int currentPage) {
        int line_position = mFocusView.selectIndex % pageSize >= pageSize / 2 ? 1 : 0;
        ViewGroup tempGroup = (ViewGroup) viewLists.get(currentPageNo).getChildAt(line_position);
        int count = tempGroup.getChildCount();
        Logger.e("index", "共有" + count + "个子布局");
        
        Logger.e("index", "currentPage="+currentPage+",totalPage="+totalPage);
        if(currentPage+1 != totalPage){
            for (int i = 0; i < count; i++) {
                // i runs over this row's children only; if none shares the column, no focus is
                // requested.
                if ((mFocusView.selectIndex % (pageSize / 2) == i % (pageSize / 2))) {
                    tempGroup.getChildAt(i).requestFocus();
                    return;
                }
            }
        }else{
            tempGroup = (ViewGroup) viewLists.get(currentPageNo).getChildAt(0);
            tempGroup.getChildAt(0).requestFocus();
        }
    }

    /**
     * Shows the page as 1-based, so index 0 of 3 pages reads 1 and 3. Skipped when the layout has
     * no tvPageNo.
     */
    private void setNavigate(int pageNum, int totalPage) {
        if (tvPageNo != null) {
            tvPageNo.setText(String.valueOf(pageNum+1));
            tvTotalPage.setText(String.valueOf(totalPage));
        }
    }

    /**
     * Applies page pageNum to the arrows, the readout and currentPageNo. On the last page,
     * isRightMost is set when that page holds exactly one item: 21 items with pageSize 10 give (21
     * - 1) % 10 == 0. On other pages isRightMost keeps whatever onFocusChange set.
     */
    private void setData(int pageNum) {
        if(!alwaysShowNavigateButton)    setPageRightLeftNav(pageNum);
        setNavigate(pageNum, totalPage);
        currentPageNo = pageNum;
        int lastIndexInPage = pageSize - 1;
        if (pageNum == totalPage - 1) {
            if ((mDataList.size()-1) % pageSize == 0) {
                isRightMost = true;
            } else {
                isRightMost = false;
            }
        }
    }
    
    public void setEmptyText(String text){
        mEmptyText.setText(text);
    }
    
    /**
     * Returning true consumes the D-pad key so focus cannot move that way: left and right only at
     * the matching edge with its lock set, up and down whenever their lock is set. Other keys and
     * unlocked moves return false, so default handling runs. The key action (down or up) is not
     * checked.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if(isRightMost && lockRight)    handled = true;
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
            if(isLeftMost && lockLeft)    handled = true;
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
            handled = lockTop;
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
            handled = lockBottom;
        }
        return handled;
    }
    
    public void setFocusLock(boolean lockLeft, boolean lockRight, boolean lockTop, boolean lockBottom){
        this.lockLeft = lockLeft;
        this.lockRight = lockRight;
        this.lockTop = lockTop;
        this.lockBottom = lockBottom;
    }
    
    public void setAdapter(ArrayList data, int rid, int mid){
        setAdapter(data, data.size(), rid, mid);
    }
    
    /**
     * Copies data, so later appendData calls leave the caller's list alone. The main layout id
     * takes effect only on the first call; later calls reuse the inflated layout, though new pages
     * are built from the new item id. The final notify lets BugFixAdapter mark one existing page
     * for re-creation.
     */
    public void setAdapter(ArrayList data, int tatalcount, int rid, int mid){
        Logger.d(TAG, "setAdapter. tatalcount: "+tatalcount+" ");
        mDataList = new ArrayList(data);
        item_rid = rid;
        main_rid = mid;
        if(!is_init){
            init();
        }

        notifyDataChange(tatalcount, mDataList);
        PagerAdapter adapter = viewPager.getAdapter();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Adds items without resetting the current page. totalPage grows to fit but never shrinks, new
     * null slots are added, and setData reruns for the current page so the arrows and isRightMost
     * see the new last page. Example: pageSize 10 and 20 items (2 pages) plus 5 more gives 25
     * items, so totalPage becomes 3. Needs the adapter created by an earlier setAdapter with
     * non-empty data.
     */
    public void appendData(ArrayList data){
        mDataList.addAll(data);
        totalPage = Math.max(totalPage, mDataList.size() / pageSize + (mDataList.size() % pageSize == 0 ? 0 : 1));
        while (viewLists.size() < totalPage) {
            viewLists.add(null);
        }
        adapter.notifyDataSetChanged();
        setData(currentPageNo);
    }
    
    /**
     * Hides the left arrow on page 0 and the right arrow on the last page, so a single page hides
     * both. With no pages, both are hidden.
     */
    protected void setPageRightLeftNav(int pageNum) {
        if (totalPage == 0) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            if (totalPage - 1 == pageNum) {
                rightArrow.setVisibility(View.INVISIBLE);
            } else {
                rightArrow.setVisibility(View.VISIBLE);
            }
            if (pageNum == 0) {
                leftArrow.setVisibility(View.INVISIBLE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    protected ArrayList getDataList() {
        return mDataList;
    }
        
    /**
     * Fills item i (0-based within the page) of page pageNum in group; the adapter calls it once
     * for each item that page holds.
     */
    public interface Listener {
        void setDataChanged(ViewGroup group, int i, int pageSize, int pageNum);
    }
    
    /**
     * Returns the number of items per page, given the item layout inflated once and not attached.
     */
    public interface PageSizeListener {
        int getPageSize(ViewGroup emptyGroup);
    }
    
    public interface BottomListener{
        void setBottom(boolean bottom);
    }
    
    /**
     * Adapter for the current data. Each non-empty notifyDataChange replaces it, and appendData
     * notifies it.
     */
    private SearchAdapter adapter = null;
    /**
     * Builds pages on demand from the item layout and keeps each live page in the shared
     * viewLists, so setFocus and subclasses can reach page views by index.
     */
    class SearchAdapter extends BugFixAdapter {

        private ArrayList<ViewGroup> views;
        private int mId;
        private int mChildCount = 0;
        private int pageSize;
        private Context mContext;
        private Listener mListener;
        
        public SearchAdapter(Context context, int id, ArrayList<ViewGroup> viewLists, int pageSize, Listener listener) {
            super(viewPager);
            mContext = context;
            views = viewLists;
            mId = id;
            this.pageSize = pageSize;
            mListener = listener;
        }

        @Override
        public int getCount() {

            // Counts pages from mDataList, not from the tatalcount given to setAdapter: 25 items
            // with pageSize 10 give 2 + 1 = 3 pages.
            return (mDataList != null) ? (mDataList.size() / pageSize + (mDataList.size() % pageSize == 0 ? 0 : 1))
                    : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pads views with null slots up to position, inflates a new page from mId, and has the
         * Listener fill it. A short last page gets only its remaining items: 23 items, pageSize 10
         * and position 2 fill i = 0..2. A full page gets pageSize items. The page is stored in its
         * slot, added to the pager and returned as the key object, which isViewFromObject compares
         * by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ViewGroup childView = null;
            if (position < views.size()){
                views.get(position);
            }
            else {
                for (int i = views.size(); i <= position; i++) {
                    views.add(null);
                }
            }
            if (childView == null) {
                childView = (ViewGroup) LayoutInflater.from(mContext).inflate(mId, null);

                if(mDataList != null && mDataList.size()-pageSize*position < pageSize){
                    for (int i = 0; i < mDataList.size()-pageSize*position; i++) {
                        
                        mListener.setDataChanged(childView, i, pageSize, position);
                    }
                }else{
                    for (int i = 0; i < pageSize; i++) {
                        mListener.setDataChanged(childView, i, pageSize, position);
                    }
                }
                views.set(position, childView);
            }

            ((ViewPager) container).addView(views.get(position), 0);

            return views.get(position);

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Removes the page and clears its slot, acting only for positions below both getCount and
         * views.size().
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            if (position < getCount() && position < views.size()) {
                ((ViewPager) container).removeView(views.get(position));
                views.set(position, null);
            }
        }
    }

    /**
     * Acts on item images only. The image's index tag gives its position in the whole data list,
     * and the title is child 2 of the image's parent. Gaining focus highlights the title and sets
     * isLeftMost or isRightMost when the index is the first or last item. Losing focus stops the
     * marquee, restores the normal color, and saves the view and index in FocusView for setFocus.
     */
    @Override
    public void onFocusChange(View view, boolean isFocus) {
        if (view instanceof ImageView) {
            int index = (Integer) view.getTag(R.id.search_list4History);
            MarqueeTextView textview = (MarqueeTextView) ((ViewGroup) view.getParent()).getChildAt(2);
            textview.setMarquee(true);
            if (isFocus) {
                textview.setTextColor(Color.parseColor(TEXT_COLOR_SELECTED));
                textview.setMarquee(true);
                if (view.getTag(R.id.search_list4History) != null) {
                    
                    if(mDataList == null || index == mDataList.size()-1){
                        isRightMost = true;
                    }else{
                        isRightMost = false;
                    }
                    
                    if(mDataList == null || index == 0){
                        isLeftMost = true;
                    }else{
                        isLeftMost = false;
                    }
                }
            } else {
                textview.setMarquee(false);
                mFocusView.focusView = view;
                mFocusView.selectIndex = index;
                textview.setTextColor(Color.parseColor(TEXT_COLOR_NORMAL));
            }
        }
    }
    
    public int getTotalPage(){
        return totalPage;
    }

    /**
     * Hands the data copy and the page slots to Youku.clearList when the view leaves the window; a
     * later setAdapter with non-empty data fills both again.
     */
    @Override
    protected void onDetachedFromWindow() {
        if(mDataList != null){
            Youku.clearList(mDataList);
        }
        if(viewLists != null){
            Youku.clearList(viewLists);
        }
        super.onDetachedFromWindow();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }
    
    public void setPageSizeListener(PageSizeListener pageSizeListener){
        this.mPageSizeListener = pageSizeListener;
    }

    public void setFocusView(BaseActivity.FocusView focusView) {
        mFocusView = focusView;
    }

    public BaseActivity.FocusView getFocusView() {
        return mFocusView;
    }

    /**
     * Zero-based page of a 1-based item position. With pageSize 10, position 10 gives 1 + 0 - 1 =
     * 0 and position 11 gives 1 + 1 - 1 = 1, while position 0 gives -1. A pageSize of zero or less
     * gives 0.
     */
    public int getCurrentPageNo(int origin, int pageSize) {
        int pageNo = 0;
        if (pageSize > 0) {
            pageNo = origin / pageSize + (origin % pageSize == 0 ? 0 : 1) - 1;
        }
        return pageNo;
    }

    /**
     * notifyDataSetChanged records how many children the pager has, and each following
     * getItemPosition call counts down. The call that reaches zero returns POSITION_NONE, so the
     * pager drops that page and instantiates it again; other calls return the PagerAdapter
     * default. With no children recorded, the count goes negative and no call returns
     * POSITION_NONE.
     */
    abstract class BugFixAdapter extends PagerAdapter {
        private ViewPager mPager;
        private int mExistedPageCount;
        public BugFixAdapter(ViewPager pager) {
            mPager = pager;
        }

        @Override
        public int getItemPosition(Object object) {
            if(--mExistedPageCount == 0) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            mExistedPageCount = mPager.getChildCount();
            super.notifyDataSetChanged();
        }
    }
}
