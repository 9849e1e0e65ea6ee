/*
 * A horizontal grid that keeps one child marked as the chosen item and hands focus back to it.
 * Left and right presses whose next focus target lies outside the grid are swallowed, so focus
 * cannot leave the grid sideways. Focus entering the grid goes to the last chosen child.
 * setLastFocusView moves the selected state and the title color from the old child to the new one.
 * On attach, every nested ViewGroup is set to take its drawable state from its children.
 */
package com.youku.tv.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.youku.tv.R;

public class SaveStateFilter extends BogusHorizontalGridView {
    private static final String TAG = SaveStateFilter.class.getSimpleName();
    
    private View mLastFocusView;
    /**
     * Title text color for the chosen child is opaque white; COLOR_NORMAL is a mid gray with 0x8c
     * in each channel.
     */
    public static final int COLOR_SELECTED = 0XFFFFFFFF;
    public static final int COLOR_NORMAL = Color.rgb( 0x8c, 0x8c, 0x8c);
    
    public SaveStateFilter( Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SaveStateFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SaveStateFilter(Context context) {
        super(context);
        init();
    }

    void init() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The base grid handles the key first. The extra check can only add to its result, so a
        // key the base already handled stays handled.
        boolean ret = super.dispatchKeyEvent(event);
        int keyCode = event.getKeyCode();
        if ( (KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            ret |= commonKeyEvent(event);
        }
        return ret;
    }
    
    // 下一个焦点不在本控件内时消费该按键
    private boolean commonKeyEvent(KeyEvent event) {
        boolean consumed = false;
        View focusView = findFocus();
        int direction = (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) ? View.FOCUS_LEFT : View.FOCUS_RIGHT;
        // The search stays inside this grid. When no candidate exists in that direction the result
        // is null, isParentOf returns false, and the key is consumed.
        View v = FocusFinder.getInstance().findNextFocus(SaveStateFilter.this, focusView, direction);
        if (!isParentOf(SaveStateFilter.this, v)) {
            consumed = true;
        }
        return consumed;
    }
    
    /**
     * Walks up from child through getParent until it finds parent or reaches a parent that is not
     * a View. The result is true at any depth of nesting, but false when child is parent itself or
     * when either argument is null.
     */
    public static boolean isParentOf(ViewGroup parent, View child) {
        boolean isParentOf = false;
        if (parent != null && child != null) {
            ViewParent viewParent = child.getParent();
            if (viewParent != null && viewParent instanceof View) {
                isParentOf = parent == viewParent ? true : isParentOf(parent, (View) viewParent);
            }
        }
        return isParentOf;
    }

    @Override
	protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
        // Only views present at attach time are changed; children added later keep their own
        // default.
        traverse(this);
	}
    
    private void traverse(ViewGroup v) {
        v.setAddStatesFromChildren(true);
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child instanceof ViewGroup) {
                traverse((ViewGroup) child);
            }
        }
    }
    
    public void setLastFocusView(View view) {
        // The old child is cleared only when a different view is given. Passing the same view
        // again just reapplies the selected state and the color.
        if ( this.mLastFocusView != view && mLastFocusView != null) {
            mLastFocusView.setSelected(false);
            
            View title = mLastFocusView.findViewById(R.id.title);
            if (title != null && title instanceof TextView) {
                ((TextView) title).setTextColor(COLOR_NORMAL);
            }
        }
        
        this.mLastFocusView = view;
        mLastFocusView.setSelected(true);
        View title = mLastFocusView.findViewById(R.id.title);
        if (title != null && title instanceof TextView) {
            ((TextView) title).setTextColor(COLOR_SELECTED);
        }
    
    }
    
    public View getLastFocusView() {
        return mLastFocusView;
    }
    
    // 有最后选中的项时，由其获取焦点
    @Override
    public boolean requestFocus( int direction, Rect previouslyFocusedRect) {
        boolean ret = false;
        if(mLastFocusView != null){
            // The child's own requestFocus result is not checked; true is returned whenever a last
            // view is stored.
            mLastFocusView.requestFocus();
            ret = true;
        }else{
            ret = super.requestFocus( direction, previouslyFocusedRect);
        }
        return ret;
    }

    void updateBackgroudBasedOnChildState() {
        int resId = ( hasFocus() ) ? R.drawable.sl_btn_focused
                : R.drawable.shape_color_transparent;
        setBackgroundResource(resId);

    }
}
