/*
 * Builds a row of channel title views from YoukuChannels.Result items and treats a click or key
 * focus on a title as choosing that channel. A choice notifies the single OnDataClickListener,
 * moves the selected state, saves focus through FocusUtil and sends a usage statistics event.
 * mLastSelected tracks the chosen title and mLastFocus the last focused one. requestFocus is
 * overridden so focus returning to the container lands on mLastFocus first.
 */
package com.youku.tv.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.util.ViewUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.widget.ScrollExpendLinearLayout;
import com.youku.vo.YoukuChannels;

import java.util.HashMap;
import java.util.List;

public class SimpleCategory extends ScrollExpendLinearLayout
{
    private static final String TAG = SimpleCategory.class.getSimpleName();
    private static final boolean DEBUG_VIEW_STATE = false;
    private View mLastSelected;
    private IDataCollection.OnDataClickListener mListener;
    private ClickListener clickListener;
    private FocusChangeListener focusChangeListener;
    
    /**
     * Last title that gained focus; requestFocus sends focus back to it before any normal focus
     * search.
     */
    protected View mLastFocus;
    

    public SimpleCategory(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	init();
    }

    public SimpleCategory(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	init();
    }

    public SimpleCategory(Context context) {
    	super(context);
    	init();
    }
    
    void init() {
    	clickListener = new ClickListener();
    	focusChangeListener = new FocusChangeListener();
    }
    
	public void setData(List<YoukuChannels.Result> cats) {
    	// A null or empty list returns early, so the current children stay in place.
    	if (cats == null || cats.size() <= 0) return;
    	this.removeAllViews();
    	
    	for(YoukuChannels.Result cat:cats) {
    		addCategoryViews(cat);
    	}
    	
    	// set the focus and selected for the first view.
    	View firstChlid = getChildAt(0);
    	if (firstChlid != null) {
    		// In touch mode nothing can hold key focus, so the first row is clicked; otherwise
    		// focus is requested and the title's focus listener makes the choice.
    		if (isInTouchMode()) {
    			firstChlid.performClick();
    		} else {
                firstChlid.requestFocus();
    		}
            firstChlid.setSelected(true);
    	    // Seeds the title for requestFocus to return to even before any title has gained
    	    // focus.
    	    mLastFocus = firstChlid.findViewById(R.id.title);
    	}
    }

	private void addCategoryViews(YoukuChannels.Result cat) {
		final View categoryView = View.inflate(getContext(), R.layout.category_item,
                null);
		TextView target = (TextView) categoryView.findViewById(R.id.title);
		target.setBackgroundResource(R.drawable.background_channel_item);
		target.setText(cat.title);
		target.setTag(cat);

        target.setOnClickListener(clickListener);
        target.setOnFocusChangeListener(focusChangeListener);
        
        ViewGroup.LayoutParams lp = ViewUtil.genColumnLayoutParams(getContext(), R.layout.category_item, this);
        if (lp != null) {
            addView(categoryView, lp);
        } else {
            addView(categoryView);
        }
	}
	
	private void updateSelectedState(View v) {
		// Only a different earlier title loses its selected state, so choosing the same title
		// again keeps it selected.
		if (mLastSelected != null && mLastSelected != v) {
			if (DEBUG_VIEW_STATE) Logger.d(TAG, "before onChildChoose(). mLastSelected: " + mLastSelected);
			if (DEBUG_VIEW_STATE) Logger.d(TAG, "after TextView(drawable state) before onFocusChanged(). :" + ViewUtil.getDrawableState((TextView) mLastSelected));
			mLastSelected.setSelected(false);
			if (DEBUG_VIEW_STATE) Logger.d(TAG, "after TextView(drawable) after onFocusChanged(). :" + ViewUtil.getDrawableState((TextView) mLastSelected));
		}
        // mLastSelected is set before requestFocus, so the focus listener this triggers sees v ==
        // mLastSelected and does not call onChildChoose again.
        mLastSelected = v;
        v.requestFocus();
        v.setSelected(true);
	}
	
    private void onChildChoose(View v) {
    	YoukuChannels.Result item = (YoukuChannels.Result) v.getTag();
        // The listener is told before the selected state changes, and with no listener set only
        // the view state and statistics are updated.
        if (mListener != null) {
            mListener.onDataClick(item);
        }
        updateSelectedState(v);
        FocusUtil.saveFocus(v);
        if (DEBUG_VIEW_STATE) Logger.d(TAG, "TextView name: " + ((TextView)v).getText());
        if (DEBUG_VIEW_STATE) Logger.d(TAG, "TextView(drawable state): " + ViewUtil.getDrawableState((TextView) v));
        // The statistics event sends the chosen title text under a fixed key, and any failure
        // there is only printed so the choice itself still completes.
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("选择频道", ((TextView) v).getText().toString());
    		YoukuTVBaseApplication.umengStat(getContext(), "ALLVIDEO", map);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    @Override
    public void requestChildFocus(View child, View focused) {
    	super.requestChildFocus(child, focused);
        // The stack trace is printed, not thrown, so every focus move into a child logs its call
        // path.
        Exception e = new Exception();
        e.printStackTrace();
    	Logger.d(TAG, "requestChildFocus. child: " + child + " focused: " + focused);
    }
    
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean handled = false;
        // If the remembered title accepts focus, the normal search is skipped; otherwise the
        // standard ViewGroup search runs.
        if (mLastFocus != null) {
            handled = mLastFocus.requestFocus();
        }
        Logger.d(TAG, "requestFocus. handled: " + handled + " mLastFocus: " + mLastFocus);
        handled = handled || super.requestFocus(direction, previouslyFocusedRect);
        Logger.d(TAG, "requestFocus. handled: " + handled);
        return handled ;
    }

	public void setOnDataClickListener(IDataCollection.OnDataClickListener l) {
		mListener = l;
	}

    private class ClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            onChildChoose(v);
        }
    }
    
    private class FocusChangeListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (DEBUG_VIEW_STATE) {
                TextView target =  (TextView) v;
                if (DEBUG_VIEW_STATE) Logger.d(TAG, "onFocusChange(). hasFocus: " + hasFocus + " v: " + target);
            }
            if (hasFocus) {
            	// A title gaining focus becomes mLastFocus even when it is already selected, but
            	// onChildChoose runs only for a title that is not yet selected.
            	mLastFocus = v;
            	if (v != mLastSelected) {
	                onChildChoose(v);
            	}
                Exception e = new Exception();
                e.printStackTrace();
	            Logger.d(TAG, "save focus view: " + mLastFocus);
            }
        }
    }
}
