/*
 * Builds a row of sub-channel title views from SubChannel.Result items and reports the chosen one
 * to a single OnDataClickListener. After setData, simulateClickInitData picks a starting child,
 * first by matching initFilterId and then by initPosition, and clicks it in touch mode or focuses
 * it otherwise. Clicks and focus on a title both go through onChildChoose, which moves the
 * selected state, notifies the listener and saves focus in FocusUtil. setSelectedPosition and
 * clearSelected reset the selection from outside.
 */
package com.youku.tv.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.util.ViewUtil;
import com.youku.tv.R;
import com.youku.tv.widget.ScrollExpendLinearLayout;
import com.youku.vo.SubChannel;

import java.util.List;

public class SimpleSubChannel extends ScrollExpendLinearLayout
{
    private static final String TAG = SimpleSubChannel.class.getSimpleName();
    private View mLastSelected;
    private IDataCollection.OnDataClickListener mListener;
    private String initFilterId;//初始默认选择的filter_id
    /**
     * Defaults to 0, so with no matching filter id the first child is chosen.
     */
    private int initPosition;
    private SubChannelClickListener clickListener;
    private SubChannelFocusChangeListener focusChangeListener;
    
    private long lastPressDownTime;
    private long lastPressUpTime;
    private long minPressInterval = 150;//ms
    
    public SimpleSubChannel(Context context) {
        super(context);
        init();
    }

    public SimpleSubChannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SimpleSubChannel(Context context, AttributeSet attrs, int defStyle) {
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
    
	public void setData(List<SubChannel.Result> datas) {
    	if (datas == null || datas.size() <= 0) return;
    	removeAllViews();
    	int datasLength = datas.size();
    	for (int i = 0; i < datasLength; i++) {
    		SubChannel.Result data = datas.get(i);
    		// Writes each item's position in the list into the item itself before its view is
    		// built.
    		data.index = i;
    		addSubChannelView(data);
    	}
    	
    	simulateClickInitData();
	}
	
	public void setInitFilterId(String subchannelid) {
		this.initFilterId = subchannelid;
	}
	
	private void simulateClickInitData() {
		final int childCount = getChildCount();
    	if (childCount <= 0) return;
    	// A filter-id match wins and returns at once, so initPosition is used only when
    	// initFilterId is empty or matches no child.
    	if (!TextUtils.isEmpty(initFilterId)) {
    		for (int i = 0; i < childCount; i++) {
        		View child = getChildAt(i);
        		SubChannel.Result item = (SubChannel.Result) child.getTag();
        		// filter_id is compared through its string form, so the id has to match its text
        		// exactly.
        		if (initFilterId.equals(""+item.filter_id)) {
        			if (isInTouchMode()) {
        				child.performClick();
        			} else {
        				child.requestFocus();
        			}
                    child.setSelected(true);
        			return;
        		}
        	}
    	}
    	// An out-of-range position, for example -1 or the child count, leaves every child
    	// unselected.
    	if (initPosition >= 0 && initPosition < getChildCount()) {
    		View childAt = getChildAt(initPosition);
    		if (isInTouchMode()) {
				childAt.performClick();
			} else {
				childAt.requestFocus();
			}
            childAt.setSelected(true);
    	}
	}
	
	private void addSubChannelView(SubChannel.Result data) {
		View subcatchannelView = View.inflate(getContext(), R.layout.category_item, null);
		TextView textview = (TextView) subcatchannelView.findViewById(R.id.title);
		textview.setText(data.sub_channel_title);
		textview.setBackgroundResource(R.drawable.background_sub_channel_item);
		textview.setTag(data);
        textview.setOnClickListener(clickListener);
        textview.setOnFocusChangeListener(focusChangeListener);
        ViewGroup.LayoutParams lp = ViewUtil.genColumnLayoutParams(getContext(), R.layout.category_item, this);
        if (lp != null) {
            addView(subcatchannelView, lp);
        } else {
            addView(subcatchannelView);
        }
	}
    
    public void setOnDataClickListener(IDataCollection.OnDataClickListener l) {
        mListener = l;
    }

	public void setInitPosition(int pos) {
		this.initPosition = pos;
	}
	
	public void setSelectedPosition(int pos) {
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				getChildAt(i).setSelected(false);
			}
		}
		setInitPosition(pos);
		// Clearing the filter id forces the position branch, so the given index is used even if an
		// initial filter id was set.
		initFilterId = null;
		simulateClickInitData();
	}

    private void onChildChoose(View v) {
    	SubChannel.Result item = (SubChannel.Result) v.getTag();
       
		// Unlike SimpleCategory, the selected state is updated before the listener is told.
		updateSelectedState(v);
		
		if (mListener != null) {
			mListener.onDataClick(item);
		}
		
		FocusUtil.saveFocus(v);
    }
    
    private class SubChannelClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
        	onChildChoose(v);
        }

    }
    
    private class SubChannelFocusChangeListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
            	// Only a title that is not yet selected triggers a choice; a title already
            	// recorded in mLastSelected can regain focus without notifying the listener.
            	if (v != mLastSelected) {
	                onChildChoose(v);
            	}
            }
        }
    }

	private void updateSelectedState(View v) {
		if (mLastSelected != null && mLastSelected != v) {
			mLastSelected.setSelected(false);
		}
        // Recorded before requestFocus, so the focus listener that call triggers finds v already
        // selected and does not re-enter onChildChoose.
        mLastSelected = v;
        v.requestFocus();
        v.setSelected(true);
	}
	
	/**
	 * Drops the current selection and saves the first child with FocusUtil, so the next focus
	 * restore starts at the beginning of the row.
	 */
	public void clearSelected() {
		if (mLastSelected != null) {
			mLastSelected.setSelected(false);
			mLastSelected = null;
		}
		View firstChild = getChildAt(0);
		if (firstChild != null) {
			FocusUtil.saveFocus(firstChild);
		}
	}
}
