package com.youku.tv.app.allappscomponent.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Adapter of typed items that keeps the context its views are inflated with.
 */
public abstract class AbsArrayAdapter<T> extends BaseAdapter {

    private final Context mContext;

    public AbsArrayAdapter(Context ctx) {
        mContext = ctx;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public abstract T getItem(int position);
}
