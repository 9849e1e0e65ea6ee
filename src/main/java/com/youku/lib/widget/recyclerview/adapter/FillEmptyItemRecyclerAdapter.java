/*
 * Horizontal adapter for a list whose size is fixed up front and filled page by page. Binding the
 * item at a preset key position asks the subclass to fetch the previous or next page. fillData
 * later overwrites entries in place with the fetched items. The key positions come from the
 * constructor or the setters, and the subclass decides through hasPreviousPageData and
 * hasNextPageData whether a fetch is due.
 */
package com.youku.lib.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.youku.lib.widget.recyclerview.viewholder.HorizontalBaseItemHolder;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class FillEmptyItemRecyclerAdapter<Bean> extends  HorizontalRecyclerAdapter<Bean> {
    private static final String TAG = FillEmptyItemRecyclerAdapter.class.getSimpleName();
	protected int  previousPageKeyPosition = 0;
	protected int nextPageKeyPosition = 0;
	
	public FillEmptyItemRecyclerAdapter(Context context){
		super(context);
	}
	
	public FillEmptyItemRecyclerAdapter(Context context, RecyclerView recyclerView){
		super(context, recyclerView);
	}
	
	public FillEmptyItemRecyclerAdapter(Context context, RecyclerView recyclerView,List<Bean> data){
	    super(context, recyclerView,data);
	}
	
	public FillEmptyItemRecyclerAdapter(Context context, RecyclerView recyclerView,List<Bean> data,
			int previousKP,int nextKP){
	    super(context, recyclerView,data);
	    previousPageKeyPosition = previousKP;
	    nextPageKeyPosition = nextKP;
	}
	
	public void setPreviousPageKeyPosition(int previous){
		previousPageKeyPosition = previous;
	}
	
	public void setNextPageKeyPosition(int next){
		nextPageKeyPosition = next;
	}
	
	@Override
	public void onBindCustomerViewHolder(HorizontalBaseItemHolder holder, int position) {
	    // When both key positions are equal, the previous-page check wins. Both has-methods return
	    // false unless overridden, so no fetch runs by default. The key item binds again each time
	    // it scrolls back into view, which can trigger the same fetch more than once.
	    if(position == previousPageKeyPosition && hasPreviousPageData(position)){
	    	executeGetPreviousPageData(position);
	    } else if(position == nextPageKeyPosition && hasNextPageData(position)){
	    	executeGetNextPageData(position);
	    }
	    bindCustomerViewHolder(holder, position);
	}
	
	public abstract void bindCustomerViewHolder(HorizontalBaseItemHolder holder, int position);
	
	public boolean hasPreviousPageData(int position){
		return false;
	}
	
	public boolean hasNextPageData(int position){
		return false;
	}
	
	public abstract void executeGetPreviousPageData(int position);
	
	public abstract void executeGetNextPageData(int position);
	
	/**
	 * Overwrites entries rather than inserting, so mData must already hold that many items. With
	 * 20 items, positionStart 15 and 5 new items, entries 15 to 19 are replaced; 6 new items would
	 * need 21 and are rejected. Null or empty lists are ignored.
	 */
	public void fillData(int positionStart,ArrayList<Bean> appendList){
		if(appendList == null || appendList.size() == 0){
			Logger.d(TAG,"append data failed! cause origin data is null!");
			return;
		}
		
		//	search length 
		if(mData.size() < appendList.size() + positionStart){
			Logger.d(TAG,"append data failed! cause append list size out of origin data size.");
			return;
		}
		
		// replace the items of the original data from positionStart on
		if(appendList.size() > 0){
			Logger.e(TAG,"let's do append data--------");
			for(int i = 0;i < appendList.size(); i++){
				mData.set(positionStart + i, appendList.get(i));
			}
			notifyItemRangeChanged(positionStart, appendList.size());
			Logger.d(TAG,"append page data success!!!");
		}
	}
}
