/*
 * Shows one column of filter choices built from FilterItem objects and reports which choice the
 * user picks with a D-pad. setData inflates an item_filter view per item, and each title TextView
 * carries its item as a tag plus shared click, focus and key listeners. A click or a focus gain
 * runs onChildChoose, which moves the single selected mark and then notifies OnDataClickListener
 * and OnDataSelect. The key listener limits focus moves using the column index position, and
 * dispatchKeyEvent drops repeats of two keys that arrive within 150 ms.
 */
package com.youku.tv.widget.filters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.util.ViewUtil;
import com.youku.tv.R;
import com.youku.tv.ui.IDataCollection;

import java.util.List;

public class FilterColumnView extends ScrollExpendLinearLayoutForFilter {
    private static final String TAG = FilterColumnView.class.getSimpleName();

    /**
     * Minimum gap in milliseconds between two accepted presses of the same throttled key.
     */
    private long minPressInterval = 150;

    private SubChannelClickListener clickListener;
    private SubChannelFocusChangeListener focusChangeListener;
    private IDataCollection.OnDataClickListener<FilterItem> mListener;
    public OnDataSelect selectListener;
    private String initFilterId;
    private View mLastSelected;
    /**
     * Index of this column among its parent's children; the key listener compares it with 0 and
     * with the last child index.
     */
    private int position;
    private int initPosition;

    public FilterColumnView(Context context, int position) {
        super(context);
        this.position = position;
        init();
    }

    public FilterColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FilterColumnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        clickListener = new SubChannelClickListener();
        focusChangeListener = new SubChannelFocusChangeListener();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    public void setData(List<FilterItem> datas) {
        // Null or empty data returns early and leaves the current children in place.
        if (datas == null || datas.size() <= 0) {
            return;
        }
        this.removeAllViews();
        FilterItem item;
        for (int i = 0; i < datas.size(); i++) {
            item = datas.get(i);
            addFilterItem(item);
        }
    }

    public void setInitFilterId(String initFilterId) {
        this.initFilterId = initFilterId;
    }

    private void addFilterItem(FilterItem item) {
        View subchannelView = View.inflate(getContext(), R.layout.item_filter, null);
        TextView title = (TextView) subchannelView.findViewById(R.id.title);

        title.setText(item.title);
        title.setTag(item);
        title.setOnClickListener(clickListener);
        title.setOnFocusChangeListener(focusChangeListener);
        title.setOnKeyListener(keyListener);

        // ViewUtil may return null, in which case the view is added with default layout params.
        ViewGroup.LayoutParams layoutParams = ViewUtil.genColumnLayoutParams(getContext(), R.layout.item_filter,
                this);
        if (layoutParams != null) {
            this.addView(subchannelView, layoutParams);
        } else {
            this.addView(subchannelView);
        }
    }

    public void setOnDataClickListener(IDataCollection.OnDataClickListener<FilterItem> listener) {
        mListener = listener;
    }

    public void setDataSelectListener(OnDataSelect listener) {
        selectListener = listener;
    }

    /**
     * The item comes from the tag set in addFilterItem. mListener is told first. Then a click
     * calls onDataClicked, while a focus change passes indexOfChild(v) to onDataFocused.
     */
    private void onChildChoose(View v, boolean isClick) {
        FilterItem item = (FilterItem) v.getTag();
        updateSelectedState(v);
        if (mListener != null)
            mListener.onDataClick(item);
        if (selectListener != null)
            if (isClick) {
                selectListener.onDataClicked();
            } else {
                selectListener.onDataFocused(indexOfChild(v));
            }
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up or down is consumed when FocusFinder finds no view that way within v's
                    // parent, so focus does not leave in that direction.
                    View previousView = FocusFinder.getInstance().findNextFocus((ViewGroup) v.getParent(), v,
                            View.FOCUS_UP);
                    if (previousView == null) {
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    View nextView = FocusFinder.getInstance().findNextFocus((ViewGroup) v.getParent(), v,
                            View.FOCUS_DOWN);
                    if (nextView == null) {
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {// 左
                    // From the first column, left moves focus to the hosting Activity's
                    // filter_reset view; the cast requires the Context to be an Activity.
                    if (position == 0) {
                        ((Activity) getContext()).findViewById(R.id.filter_reset).requestFocus();
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {// 右
                    ViewGroup vg = (ViewGroup) getParent();
                    // Right from the last column is consumed; in every other case false lets the
                    // normal focus search run.
                    if (position == (vg.getChildCount() - 1)) {
                        return true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * mLastSelected is set before requestFocus, so the focus callback fired by that request sees v
     * as already selected and does not report it a second time.
     */
    private void updateSelectedState(View v) {
        if (mLastSelected != null && mLastSelected != v) {
            mLastSelected.setSelected(false);
        }
        mLastSelected = v;
        v.requestFocus();
        v.setSelected(true);
    }

    public interface OnDataSelect {
        public abstract void onDataClicked();

        public abstract void onDataFocused(int position);
    }

    private long lastPressDownTime;
    private long lastPressUpTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        long curTime = System.currentTimeMillis();
        // Key codes 20 and 19 each keep their own timestamp. Presses at 1000 and 1100 ms are 100
        // ms apart, under 150, so the second is consumed without updating the time, and a press at
        // 1160 passes.
        if (event.getKeyCode() == 20 && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (curTime - lastPressDownTime < minPressInterval)
                return true;
            lastPressDownTime = curTime;
        } else if (event.getKeyCode() == 19 && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (curTime - lastPressUpTime < minPressInterval)
                return true;
            lastPressUpTime = curTime;
        }
        return super.dispatchKeyEvent(event);
    }

    private class SubChannelClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            ViewGroup vg = (ViewGroup) v.getParent();
            // Stores the clicked view's index on its parent under filter_item_index before the
            // choice is reported.
            vg.setTag(R.id.filter_item_index, vg.indexOfChild(v));

            onChildChoose(v, true);
        }
    }

    private class SubChannelFocusChangeListener implements OnFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus on a view that is not already selected counts as a choice.
            if (hasFocus && v != mLastSelected) {
                onChildChoose(v, false);
            }
        }
    }

    public void clearSelected() {
        if (mLastSelected != null) {
            mLastSelected.setSelected(false);
            mLastSelected = null;
        }

        // After the selection is cleared, the first child is passed to FocusUtil.saveFocus; an
        // empty column skips this step.
        View first = getChildAt(0);
        if (first != null) {
            FocusUtil.saveFocus(first);
        }
    }

}
