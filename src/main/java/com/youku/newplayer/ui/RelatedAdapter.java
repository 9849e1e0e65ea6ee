/*
 * Pager adapter over a caller-owned list of page views that are inflated lazily from one layout
 * id. destroyItem detaches a page and nulls its slot; instantiateItem reinflates a null slot,
 * attaches the page if it has no parent, then notifies the optional listener so the caller can
 * fill it. The list size sets the page count, so a list of three null entries yields three pages
 * built on demand.
 */
package com.youku.newplayer.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.logger.utils.Logger;

import java.util.ArrayList;

public class RelatedAdapter extends PagerAdapter {
	private static final String TAG = "RelatedAdapter";
	private ArrayList<ViewGroup> views;
	private Context mContext;
	private int mId;
	private RelatedAdapterListener mRelatedAdapterListener;

	public RelatedAdapter(Context context, ArrayList<ViewGroup> views, int id, int pageSize) {
		mContext = context;
		this.views = views;
		this.mId = id;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are returned as their own keys, so identity comparison is enough.
		return view == object;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		Logger.d(TAG, "========destroyItem=========" + position);
		((ViewPager) container).removeView(views.get(position));
		// Nulling the slot drops the page so the next instantiateItem for this position inflates a
		// fresh one.
		views.set(position, null);
	}

	@Override
	public Object instantiateItem(View container, int position) {

		Logger.d(TAG, "instantiateItem  position:" + position);
		ViewGroup vg = views.get(position);
		// Inflating with a null parent gives an unattached page; the parent check below keeps a
		// reused page from being added twice.
		if (vg == null) {
			ViewGroup page = (ViewGroup) LayoutInflater.from(mContext).inflate(mId, null);
			views.set(position, page);
		}
		try {
			if (views.get(position).getParent() == null) {
				((ViewPager) container).addView(views.get(position), 0);

			}
			if(mRelatedAdapterListener != null){
				mRelatedAdapterListener.onInstantiateItem(container,position);
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}
        
		return views.get(position);
	}
	
	public void setRelatedAdapterListener(RelatedAdapterListener mRelatedAdapterListener){
		this.mRelatedAdapterListener = mRelatedAdapterListener;
	}
	
	public interface RelatedAdapterListener{
		public void onInstantiateItem(View container,int position);
	}
}
