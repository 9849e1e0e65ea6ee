/*
 * Pages a flat ListAdapter into fixed grids of mRow by mColumn cells inside a ViewPager. The pager
 * accepts only its inner PagerGridAdapter. That adapter reads the enclosing pager's mRow and
 * mColumn to count pages, and builds each page as nested weighted LinearLayouts filled from the
 * wrapped adapter. At construction, reflection swaps the pager's private scroller for
 * CustomScroller, which fixes every page turn at 500 ms, or 1 ms when the XML attribute disables
 * animation. Because row and column counts are read live, pages built after a change follow the
 * new counts; calling notifyDataSetChanged on the adapter forces every page to be rebuilt.
 */
package com.youku.tv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsoluteLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Scroller;
import android.widget.TableLayout;

import com.youku.logger.utils.Logger;
import com.youku.tv.R;

import java.lang.reflect.Field;

public class ViewPagerWithGrid extends ViewPager {

	private static final String TAG = ViewPagerWithGrid.class.getSimpleName();


	protected int mRow;
	protected int mColumn;
	private int mCountPerPage;
	private boolean mDisableAnimation;

	public ViewPagerWithGrid(Context context) {
		super(context);
		init();
	}

	public ViewPagerWithGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerWithGrid);

		// Reads the ViewPagerWithGrid styleable by index: 0 is the column count (default 7), 1 is
		// the row count (default 2), and 2 is the flag that disables the scroll animation.
		mColumn = ta.getInt(0, 7);
		mRow = ta.getInt(1, 2);
		mDisableAnimation = ta.getBoolean(2, false);

		ta.recycle();

		Logger.i(TAG, "parsed row: " + mRow + " colum: " + mColumn + 
				" mDisableAnimation: " + mDisableAnimation);

		mCountPerPage = mRow * mColumn;
		// init runs after the attributes are parsed because updateScroller reads
		// mDisableAnimation; the Context-only constructor leaves the flag false.
		init();

	}

	public int getCountPerPage () {
		return mCountPerPage;
	}
	
	private void computPerPageCount() {
		mCountPerPage = mColumn * mRow;
	}

	/**
	 * setRow, setColumn and getColumn refresh mCountPerPage; the adapter computes mRow * mColumn
	 * itself, so pages follow a new row count either way.
	 */
	public void setRow(int row) {
		mRow = row;
		computPerPageCount();
	}

	public void setColumn(int colum) {
		mColumn = colum;
		
		computPerPageCount();
	}

	public int getRow() {
		return mRow;
	}

	public int getColumn() {
		computPerPageCount();
		
		return mColumn;
	}

	private void init () {
		updateScroller();
	}

	private void updateScroller() {
		// replace ViewPager's private scroller via reflection to control the scroll duration
		try {  
			Field scrollerField;  

			scrollerField = ViewPager.class.getDeclaredField("mScroller");    
			scrollerField.setAccessible(true);  
			// AccelerateInterpolator(0.7f) eases in along a curve flatter than quadratic. If the
			// field lookup or the set fails, the exception is only logged and ViewPager keeps its
			// own scroller.
			CustomScroller scroller = new CustomScroller(getContext(), new AccelerateInterpolator(0.7f));            
			if (mDisableAnimation) {
				// Both startScroll overloads use mDuration, so a 1 ms duration makes each page
				// turn effectively instant.
				scroller.setDuration(1);
			}
			scrollerField.set(this, scroller);    
		} catch (Exception e) {  
			Logger.d(TAG, "Exception on set mScroller with ViewPager", e);
		} 
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// Only a PagerGridAdapter or null is accepted; any other PagerAdapter throws before the
		// pager sees it.
		if (adapter != null && !(adapter instanceof ViewPagerWithGrid.PagerGridAdapter)) {
			throw new IllegalArgumentException("adaper must be PagerGridAdapter.");
		}
		super.setAdapter(adapter);
	}

	/**
	 * Scroller whose startScroll overloads ignore the caller's duration and use mDuration, so each
	 * page animation lasts 500 ms unless setDuration changes it.
	 */
	class CustomScroller extends Scroller {
		private final int DEFAULT_DURATION = 500;
		
		private final int DEBUG_DURATION = 10000;
		
		private int mDuration = DEFAULT_DURATION;

		public CustomScroller(Context context) {
			super(context);
		}

		public CustomScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@SuppressLint("NewApi")
		public CustomScroller(Context context, Interpolator interpolator, boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setDuration(int duration) {
			mDuration = duration;
		}
	}

	/**
	 * Inner non-static adapter: it is created through a ViewPagerWithGrid instance, whose mRow and
	 * mColumn decide the page layout; the pager argument only supplies the Context.
	 */
	public class PagerGridAdapter extends PagerAdapter {

		private boolean mForceUpdate;
		private final boolean DEBUG = false;
		private final String TAG = PagerGridAdapter.class.getSimpleName();
		private Context mContext;
		private ListAdapter mAdapter;

		public  PagerGridAdapter (ViewPager pager, ListAdapter adapter) {
			mContext = pager.getContext();
			mAdapter = adapter;
		}

		ListAdapter getBaseAdapter() {
			return mAdapter;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final View view;
			// Example with 7 columns and 2 rows: countPerPage is 14, so page 2 covers items 28 to
			// 41. With 30 items the check is true and to becomes 28 + 30 % 14 = 30.
			final int countPerPage = mRow * mColumn;
			int from = position * countPerPage;
			int to = from + countPerPage;

			if (mAdapter.getCount() < (position + 1) * countPerPage) {
				to = from + (mAdapter.getCount() % countPerPage);
			}

			// The builder fills all mRow * mColumn cells and checks the adapter count itself, so
			// to serves only for logging there.
			view = instantiatePageByLinearLayout(container, from, to);

			return view;
		}



		private View instantiatePageByGridView(ViewGroup container, int from, int to) {
			GridView grid = new GridView(mContext);

			return grid;
		}

		private View instantiatePageByAbosluteLayout(ViewGroup container, int from, int to) {
			AbsoluteLayout layout = new AbsoluteLayout(mContext);

			return layout;
		}

		private View instantiatePageByTableLayout(ViewGroup container, int from, int to) {
			TableLayout layout = new TableLayout(mContext);

			return layout;
		}

		/**
		 * Builds one page as a vertical LinearLayout of mRow horizontal rows, each holding mColumn
		 * cells. Cells have zero width and weight 1, and rows have zero height and weight 1, so
		 * the page splits evenly whatever the item views measure. Items are taken in row order:
		 * the cell in row i, column k shows item from + i * mColumn + k. For example, from 14 with
		 * 7 columns puts item 24 at row 1, column 3.
		 */
		private View instantiatePageByLinearLayout(ViewGroup container, int from, int to) {
			int position = from;

			LinearLayout rootView = new LinearLayout(mContext);
			int adapterCount = mAdapter.getCount();
			if (DEBUG) {
				Logger.d(TAG, "to: " + to + " from: " + from);
			}

			// 行优先为主
			final boolean ROW_FIRST = true;
			if (ROW_FIRST) {
				rootView.setOrientation(LinearLayout.VERTICAL);
				for (int i=0; i<mRow; i++) {
					View rowView;
					LinearLayout rowLinearLayout = new LinearLayout(mContext);
					rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

					ViewGroup rowGroup = rowLinearLayout;
					// add views to row group

					int j = position;
					for (int k=0; k<mColumn; k++) {
						// Cells past the last item get an empty View, so a partly filled last page
						// keeps the same cell sizes as full pages.
						if (j >= adapterCount) {
							rowView = new View(mContext);
							if (DEBUG) {
								Logger.d(TAG, "empty view position: " + j);
							}
						} else {
							// convertView is null, so the wrapped adapter builds a fresh view for
							// every cell each time a page is created.
							rowView = mAdapter.getView(j, null, null);
							if (DEBUG) {
								Logger.d(TAG, "getView position: " + j);
							}
						}
						LinearLayout.LayoutParams column = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
						column.weight = 1.0f;
						rowGroup.addView(rowView, column);
						j++;
						position ++;
					}

					LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
					rowLayoutParams.weight = 1.0f;
					rootView.addView(rowLinearLayout, rowLayoutParams);
				}
			} else {
				// 列优先为主
				rootView.setOrientation(LinearLayout.HORIZONTAL);
				for (int k=0; k<mColumn; k++) {
					View columnView;
					LinearLayout columnLinearLayout = new LinearLayout(mContext);
					columnLinearLayout.setOrientation(LinearLayout.VERTICAL);
					ViewGroup columnGroup = columnLinearLayout;

					int j = position;
					for (int i=0; i<mRow; i++) {
						if (j >= adapterCount) {
							columnView = new View(mContext);
							if (DEBUG) {
								Logger.d(TAG, "empty view position: " + j);
							}
						} else {
							columnView = mAdapter.getView(j, null, null);
							if (DEBUG) {
								Logger.d(TAG, "getView position: " + j);
							}
						}
						j++; position ++;
						LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
						rowLayoutParams.weight = 1.0f;
						columnGroup.addView(columnView, rowLayoutParams);
					}

					LinearLayout.LayoutParams column = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					column.weight = 1.0f;
					rootView.addView(columnLinearLayout, column);
				}
			}

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The page adds itself to the container and is returned as the page key, which
			// isViewFromObject compares by identity and destroyItem removes directly.
			container.addView(rootView, layoutParams);
			return rootView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// The base returns POSITION_UNCHANGED (-1); while mForceUpdate is set, every call
			// returns POSITION_NONE so each page is rebuilt.
			int position = super.getItemPosition(object);
			
			if (mForceUpdate) {
				position = POSITION_NONE;
			}

			return position;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			if (DEBUG)
				Logger.i(TAG, "@finishUpdate");
		}

		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence title = "position: " + position;
			super.getPageTitle(position);
			if (DEBUG)
				Logger.i(TAG, "@getPageTitle");
			return title;
		}

		@Override
		public float getPageWidth(int position) {
			float width = super.getPageWidth(position);
			if (DEBUG)
				Logger.i(TAG, "@getPageWidth");
			return width;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			if (DEBUG) {
				Logger.i(TAG, "@setPrimaryItem");
			}
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
			if (DEBUG) {
				Logger.i(TAG, "@startUpdate");
			}
		}

		@Override
		public int getCount() {
			// Pages are the ceiling of total / perPage: 30 items at 14 per page give 2 full pages
			// plus a remainder of 2, so 3 pages, and 0 items give 0 pages. A zero row or column
			// count makes the division throw ArithmeticException.
			final int total = mAdapter.getCount();
			final int perPage = mRow * mColumn;

			if (DEBUG) {
				Logger.d(TAG, "@getCount, total: " + total + " count per page: " + perPage);
			}

			int remainder = total%perPage;
			int pages = total/perPage;

			if (remainder != 0) {
				pages ++;
			}

			return pages;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void notifyDataSetChanged() {
			// The flag is set before super and cleared after it returns, so it is used by every
			// getItemPosition call made during super.
			mForceUpdate = true;
			super.notifyDataSetChanged();
			mForceUpdate = false;
		}
	}

	/**
	 * Adapter base that, after notifyDataSetChanged, returns POSITION_NONE for as many
	 * getItemPosition calls as the pager had children, so those pages are destroyed and rebuilt.
	 * Later calls fall back to the base result.
	 */
	public abstract class BugFixAdapter extends PagerAdapter {
		private ViewPager mPager;
		private int mExistedPageCount;
		
		public BugFixAdapter(ViewPager pager) {
			mPager = pager;
		}

		@Override
		public int getItemPosition(Object object) {
			final int postion;
			if (mExistedPageCount > 0) {
				mExistedPageCount --;
				postion = POSITION_NONE;
			} else {
				postion = super.getItemPosition(object);
			}
			return postion;
		}

		@Override
		public void notifyDataSetChanged() {
			// Example: with 3 page views attached, the next 3 getItemPosition calls return
			// POSITION_NONE. The count is taken before super, because super triggers those calls.
			mExistedPageCount = mPager.getChildCount();
			super.notifyDataSetChanged();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

}
