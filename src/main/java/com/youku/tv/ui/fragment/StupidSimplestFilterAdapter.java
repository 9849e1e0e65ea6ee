package com.youku.tv.ui.fragment;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.youku.vo.ChannelFilterContent.FilterItem;

import java.util.List;

/**
 * The plainest adapter over the items of one filter row; subclasses build the item views.
 */
public class StupidSimplestFilterAdapter extends ArrayAdapter<FilterItem> {

    public StupidSimplestFilterAdapter(Context context, int textViewResourceId, List<FilterItem> objects) {
        super(context, textViewResourceId, objects);
    }
}
