/*
 * Scrolling horizontal grid that builds every cell from an Adapter at once, with no recycling.
 * setAdapter rebuilds everything: items fill vertical columns of mRow cells, one column after
 * another, and the columns sit side by side in a single horizontal LinearLayout.
 */
package com.youku.tv.ui.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.youku.tv.R;
import com.youku.tv.widget.HorizontalScrollView_Donut;

import java.util.ArrayList;
import java.util.List;

public class BogusHorizontalGridView<T extends Adapter> extends HorizontalScrollView_Donut {
	private static final String TAG = BogusHorizontalGridView.class.getSimpleName();
	private int mRow;
	private T mAdapter;
	private List<View> mItemViews;
	
	public BogusHorizontalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttr(context, attrs);
		init();
	}
	
	public BogusHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttr(context, attrs);
		init();
	}
	
	public BogusHorizontalGridView(Context context) {
		super(context);
		init();
	}
	
	private void parseAttr(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalGrid);
		// Rows default to 2 when the layout omits numRows.
		mRow = ta.getInt(R.styleable.HorizontalGrid_numRows, 2);
		
		ta.recycle();
		
	}
	
	private void init() {
		mItemViews = new ArrayList<View>();
		setVerticalScrollBarEnabled(false);  
		setHorizontalScrollBarEnabled(false);
		
	}
	
	
	/**
	 * This takes effect only at the next setAdapter, because fillUI reads the row count.
	 */
	public void setRow(int row) {
		this.mRow = row;
	}
	
	public int getRow() {
		return mRow;
	}
	
	public List<View> getItemViews() {
		return mItemViews;
	}
	
	public void setAdapter(T adapter) {
		this.mAdapter = adapter;
		fillUI();
	}
	
	public Adapter getAdapter() {
		return mAdapter;
	}
	
	/**
	 * Old views are removed first, so a rebuild never stacks content. An empty or missing adapter
	 * leaves the grid blank.
	 */
	void fillUI() {
		removeAllViews();
		mItemViews.clear();
		
		LinearLayout container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams containerP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT
		);
		
		int count = mAdapter != null ? mAdapter.getCount() : 0;
		if(count == 0) return;
		
		// Columns are count divided by rows, rounded up. With 5 items and 2 rows, div is 2 and mod
		// is 1, which gives 3 columns.
		int div = count / mRow;
		int mod = count % mRow;
		
		int col = mod == 0 ? div : (div + 1);
		
		boolean hasReqFocus = true;
		
		for(int i = 0; i<col; i++) {
			LinearLayout colContainer = new LinearLayout(getContext());
			colContainer.setOrientation(LinearLayout.VERTICAL);
			
			for(int j = 0; j<mRow; j++) {
				// Column i, row j maps to position i * mRow + j. With 2 rows, column 2 holds item
				// 4 and then a placeholder.
				int p = (i * mRow) + j;
				if(p < count) {
					View childView = items2view(p);
					// Positions arrive in increasing order, so the list index equals the adapter
					// position.
					mItemViews.add(p, childView);
					
					// A null view ends the current column early, but later columns are still
					// built.
					if(childView == null) break;
					
					if(!hasReqFocus) {
						final View view2focus = childView;
						post(new Runnable(){
							@Override
							public void run() {
								if(view2focus != null) {
									view2focus.requestFocus();
								}
							}});
						hasReqFocus = true;
					}
					
					// Zero height with weight 1 splits each column's height equally among its
					// cells.
					LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							0
					);
					p1.gravity = Gravity.CENTER;
					p1.weight = 1.0f;
					colContainer.addView(childView, p1);
				} else {
					// Invisible placeholder keeps the last column's cells aligned
					View childView = items2view(0);
					
					if(childView == null) break;
					
					// The placeholder is a real item view, so it sizes like the other cells, but
					// it is not added to mItemViews.
					childView.setVisibility(View.INVISIBLE);
					if(!hasReqFocus) {
						final View view2focus = childView;
						post(new Runnable(){
							@Override
							public void run() {
								if(view2focus != null) {
									view2focus.requestFocus();
								}
							}});
						hasReqFocus = true;
					}
					
					LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							0
					);
					p1.gravity = Gravity.CENTER;
					p1.weight = 1.0f;
					colContainer.addView(childView, p1);
				}
				
				
				
			}
			
			LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT
			);
			p2.gravity = Gravity.CENTER;
			container.addView(colContainer, p2);
		}
		
		onInitContainer(container);
		
		addView(container, containerP);
		
		requestLayout();
		invalidate();
	}
	
	protected void onInitContainer(ViewGroup container){}
	
	private View items2view(int pos) {
		View child = null;
		if(mAdapter != null) {
			// No convertView or parent is passed, so every call needs a newly built view,
			// including position 0 for each placeholder.
			child = mAdapter.getView(pos, null, null);
		}
		
		return child;
	}

}
