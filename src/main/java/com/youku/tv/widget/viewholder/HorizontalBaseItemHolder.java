/*
 * Base RecyclerView holder that keeps the item's root view in a public field for subclasses and
 * callers.
 */
package com.youku.tv.widget.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder基类
 */
public class HorizontalBaseItemHolder extends RecyclerView.ViewHolder {

    /**
     * This is the same object as the inherited itemView and is set once in the constructor.
     */
    public View parentView;

    public HorizontalBaseItemHolder(View itemView) {
        super(itemView);
        this.parentView = itemView;
    }

}
