/*
 * Adapter for a list filled page by page, whose getCount is the number of items loaded so far.
 * Each getView binds the item, or an empty view, and when the subclass reports more data after
 * that position, requests the page holding the next unloaded index. mAck holds false for a page
 * while its request is out, and null once addData or markRequestFailed answers it. Any non-null
 * value blocks a repeat request for that page. Subclasses supply view creation, binding, the page
 * math and the request itself.
 */
package com.youku.tv.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class FixCountAutoLoadingDataAdatper<T> extends ArrayAdapter<T> {
	private final static String TAG = FixCountAutoLoadingDataAdatper.class.getSimpleName();
	
	protected static final boolean DEBUG_DATA_LOADING = false;
	
	// mPageSize 每页的长度
	private int mPageSize;
	
	// dataList 已加载的数据
	private ArrayList<T> dataList;
	
	// 当数据请求发送后，将会在mAck中标记Ack的位置，请求下来后将清理
	private HashMap<Integer, Boolean> mAck = new HashMap<Integer, Boolean>();
	
	public FixCountAutoLoadingDataAdatper(Context context, int pageSize) {
		super(context, -1);
		mPageSize = pageSize;
		dataList = new ArrayList<T>();
	}
	
	/**
	 * Items are appended in arrival order whatever pageNumber is, so pages must arrive in order
	 * for positions to match.
	 */
	public void addData(List<T> data, int size, int pageNumber) {
		// 增加数据
		mAck.put(pageNumber, null);
		dataList.addAll(data);
		
		// 刷新UI
		notifyDataSetChanged();
	}
	
	public void markRequestFailed(int pageNumber) {
		mAck.put(pageNumber, null);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = onCreateView(position, convertView, parent, position < dataList.size()? dataList.get(position): null);
		loadData(view, position);
		return view;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}
	
	private T getData(int position) {
		return doGetData(position);
	}
	
	private T doGetData(int position) {
		return position < dataList.size()? dataList.get(position): null;
	}
	
	private void loadData(View view, int position) {
		T r = getData(position);
		if (r != null) {
			fillDataWith(view, position, r);
		} else {
			fillEmptyDataWith(view, position, r);
		}
		
		if (hasNextData(position)) {
			// Passes dataList.size(), the first unloaded index. The request is therefore for the
			// page after the loaded data, not the page of the row on screen.
			scheduleTaskIfNeeded(dataList.size());
		}
	}
	
	private void scheduleTaskIfNeeded(int position) {
		if (!requestIsGoing(position)) {
			// When called from loadData this check is always false, since the index equals the
			// list size, so the mAck check alone decides.
			if (!dataIsAvaiable(position)) {
				doRequest(position);
			}
		}
	}
	
	private boolean dataIsAvaiable(int position) {
		return position < dataList.size();
	}
	
	private void doRequest(int position) {
		int pageNumber = toPageNumber(position);
		mAck.put(pageNumber, false);
		scheduleDataRequest(pageNumber);
	}
	
	private boolean requestIsGoing(int position) {
		int pageNumber = toPageNumber(position);
		boolean going = false;
		if (mAck.get(pageNumber) != null) {
			going = true;
		}
		return going;
	}
	
	protected abstract void fillDataWith(View view, int position, T data);
	
	protected abstract void fillEmptyDataWith(View view, int position, T data);
	
	public abstract boolean hasNextData(int position);
	
	public abstract int toPageNumber(int position);
	
	protected abstract void scheduleDataRequest(int pageNumber);
	
	protected abstract View onCreateView(int position, View convertView, ViewGroup parent, T data);
	
	public void clearData() {
		dataList.clear();
	}
	
	public ArrayList<T> getDataList() {
		return dataList;
	}
}
