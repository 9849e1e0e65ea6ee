/*
 * View holder that keeps its item view in the public parentView field, so adapters and subclasses
 * can reach the root view directly.
 */
package com.youku.lib.widget.recyclerview.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalBaseItemHolder extends RecyclerView.ViewHolder{

    public View parentView;

    public HorizontalBaseItemHolder(View itemView) {
        super(itemView);
        parentView = itemView;
    }
}
