/*
 * Abstract list view that shows items of type T and reports clicks to a single listener. setData
 * wraps the list in an ArrayAdapter whose getView delegates to the subclass's getView, passing the
 * adapter along. Subclasses call performClick to notify the listener.
 */
package com.youku.tv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.youku.tv.widget.BogusListView;

import java.util.List;

public abstract class BasePseudoListData<T> extends BogusListView implements IDataCollection<T, T> {
	private static final String TAG = BasePseudoListData.class.getSimpleName();
	private OnDataClickListener mListener;
	
	public BasePseudoListData(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
    }

	public BasePseudoListData(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }

	public BasePseudoListData(Context context) {
		super(context);
	}

	/**
	 * Does nothing when no listener has been set.
	 */
	protected void performClick(T item) {
		if(mListener != null) {
			mListener.onDataClick(item);
		}
	}
	
	@Override
	public void setData(List<T> cats) {
	    // A new adapter replaces the previous one on each call. The resource id -1 is never
	    // inflated, because getView is overridden.
	    CategoryAdapter adapter = new CategoryAdapter(getContext(), -1, cats);
		setAdapter(adapter);
    }
	
	@Override
	public void setOnDataClickListener(OnDataClickListener<T> listener) {
		mListener = listener;
	}

	protected abstract View getView(int position, View convertView, ViewGroup parent, BaseAdapter adapter);

	class CategoryAdapter extends ArrayAdapter<T> {
		public CategoryAdapter(Context context, int resource, List<T> objects) {
	        super(context, resource, objects);
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return BasePseudoListData.this.getView(position, convertView, parent, this);
		}
	}
}
