/*
 * Keeps the paged grid's paging and lock logic but shows only a right arrow. It moves focus to the
 * first or last item of a newly reached page depending on the direction of travel, and reads item
 * titles from a different child slot. Every D-pad up key is reported to an optional
 * ScrollEventHandler before the base lock check runs.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.youku.lib.widget.MarqueeTextView;
import com.youku.tv.R;

public class GridViewPager4Search extends GridViewPager{


    public GridViewPager4Search(Context context, AttributeSet attrs){
        super(context, attrs);

    }
    
    public GridViewPager4Search(Context context){
        super(context);

    }
    
    @Override
    protected void setPageRightLeftNav(int pageNum) {
        leftArrow.setVisibility(View.GONE);
        if (totalPage > 1) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }
        
    }
    
    @Override
    protected void setFocus(int currentPage) {
        ViewGroup tempGroup = (ViewGroup) viewLists.get(currentPage);
            if(prePageNo < currentPage){
                tempGroup.getChildAt(0).requestFocus();
            }else if(prePageNo > currentPage){
                tempGroup.getChildAt(tempGroup.getChildCount()-1).requestFocus();
            }
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (handler != null) {
                handler.onScrollToTop();
            }
        }
        return super.onKey(v, keyCode, event);
    }
    
    private ScrollEventHandler handler;
    
    public void setScrollEventHandler(ScrollEventHandler handler) {
        this.handler = handler;
    }
    
    public interface ScrollEventHandler {
        public void onScrollToTop();
    }
    
    @Override
    public void onFocusChange(View view, boolean isFocus) {
        if (view instanceof ImageView) {
            int index = (Integer) view.getTag(R.id.search_list4History);
            MarqueeTextView textview = (MarqueeTextView) ((ViewGroup) view.getParent()).getChildAt(3);
            textview.setMarquee(true);
            if (isFocus) {
                textview.setTextColor(Color.parseColor(TEXT_COLOR_SELECTED));
                textview.setMarquee(true);
                if (view.getTag(R.id.search_list4History) != null) {
                    if (getDataList() == null || index == getDataList().size() -1) {
                        isRightMost = true;
                    } else {
                        isRightMost = false;
                    }
                    
                    if (getDataList() == null || index == 0) {
                        isLeftMost = true;
                    } else {
                        isLeftMost = false;
                    }
                }
            } else {
                textview.setMarquee(false);
                getFocusView().focusView = view;
                getFocusView().selectIndex = index;
                textview.setTextColor(Color.parseColor(TEXT_COLOR_NORMAL));
            }
        }
    }
    
}
