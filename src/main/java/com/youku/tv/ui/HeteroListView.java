/*
 * List view that accepts only a SynthesizedAdapter; the platform ListAdapter overload throws.
 * SynthesizedAdapter turns each added DATA value into typed items through synthesize and uses each
 * item's mType as its view type. It tags every view it returns with that type, so a recycled view
 * of another type is dropped before the subclass binds it. addData and clearData do not notify
 * observers.
 */
package com.youku.tv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.youku.lib.support.v4.widget.ListView;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HeteroListView<DATA> extends ListView {
	private static final String TAG = HeteroListView.class.getSimpleName();
	public HeteroListView(Context context) {
		super(context);
	}
	
	public HeteroListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HeteroListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Forgets the position the list would bring its selection back to. The platform list keeps
	 * no such position apart from its selection, which a new adapter resets.
	 */
	public void resetResurrectPos() {
	}

	/**
	 * This overload is chosen at compile time for SynthesizedAdapter arguments. Its super call
	 * goes straight to the platform list and skips the throwing override below.
	 */
	public void setAdapter(SynthesizedAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		throw new RuntimeException("call setAdapter(SynthesizedAdapter adapter)");
	}
	
	public static abstract class SynthesizedAdapter<DATA, ITEM extends SynthesizedAdapter.Item> extends BaseAdapter {
		private static final boolean DEBUG_VIEW_REUSE = false;
		private static final boolean DEBUG = false;
		/**
		 * A layout resource ID used as a view-tag key, because keyed tags need a resource ID.
		 */
		private static final int KEY_REAL_TYPE = R.layout.activity_channel;
		private final List<ITEM> mData;
		private final Context mContext;
		
		public SynthesizedAdapter(Context context) {
			this(context, new ArrayList<ITEM>());
		}
		
		public SynthesizedAdapter(Context context, List<ITEM> data) {
			mContext = context;
			mData = data;
		}
		
		public void addData(DATA data) {
			mData.addAll(synthesize(data));
		}
		
		public void addData(List<DATA> datas) {
			for (DATA d: datas) {
				addData(d);
			}
		}
		
		public void clearData() {
			mData.clear();
		}
		
		@Override
		public int getItemViewType(int position) {
			return mData.get(position).mType;
		};
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public ITEM getItem(int position) {
			return mData.get(position);
		}

		@Override
		public int getCount() {
			int count = mData.size();
			
			return count;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			
			if (convertView != null) {
				// Every view this adapter returns carries this tag, so the unboxing holds for
				// views it produced.
				int realType = (Integer)convertView.getTag(KEY_REAL_TYPE);
				if (realType != viewType) {
					Logger.d(TAG, "un matched view type, force convertView to null");
					convertView = null;
				}
			}
			
			View view = getView(position, convertView, parent, viewType);
			// Set after the subclass returns, so the next recycle of this view can be checked.
			view.setTag(KEY_REAL_TYPE, viewType);
			return view;
		}
		
		protected abstract View getView(int position, View convertView, ViewGroup parent, int type);
		
		protected abstract Collection<? extends ITEM> synthesize(DATA d);
		
		/** 该类可用于数据与类型的描述
		 * */
		public static class Item {
			public Object mData;
			public int mType;
			// 该Count为统计数据与View是否保持一对一的对应
			public int mCount = 1;
			
			public Item(Object d) {
				mData = d;
			}
			
			public Item(int type) {
				mType = type;
			}
			
			public Item(Object d, int type) {
				mData = d;
				mType = type;
			}
		}
	}
}
