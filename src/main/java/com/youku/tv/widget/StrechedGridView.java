/*
 * A GridView that measures its height as if unbounded, so every row is laid out at full height
 * when it sits inside a scrolling parent. Integer.MAX_VALUE >> 2 is the largest size that fits a
 * measure spec's size bits, and AT_MOST lets the grid take only the height its rows need. The
 * scroll overrides just delegate to the base class.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class StrechedGridView extends GridView {

	public StrechedGridView(Context context) {
		super(context);
	}
	
	public StrechedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public StrechedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	 @Override
	    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
	        super.onMeasure(widthMeasureSpec, expandSpec);
	    }
	 
	@Override
	protected int computeVerticalScrollExtent() {
		return super.computeVerticalScrollExtent();
	}
	
	@Override
	protected int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}
	
	@Override
	protected int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}
}
