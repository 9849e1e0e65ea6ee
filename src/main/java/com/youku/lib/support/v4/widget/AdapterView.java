package com.youku.lib.support.v4.widget;

import android.view.View;
import android.widget.Adapter;

/**
 * The adapter-view type of this package's list widgets, which extend the framework widgets and
 * implement it. Listeners set through those widgets receive the widget as this type.
 */
public interface AdapterView<T extends Adapter> {

    interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    interface OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(AdapterView<?> parent);
    }
}
