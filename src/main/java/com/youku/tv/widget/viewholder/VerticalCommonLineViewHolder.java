/*
 * Holds one vertical row: a title and a nested RecyclerView, both looked up by id in the item
 * layout. For line type 2 the constructor overrides the nested list's height with the px340
 * dimension, while other types keep the height from the layout.
 */
package com.youku.tv.widget.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.tv.R;

public class VerticalCommonLineViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;
    public TextView title;

    public VerticalCommonLineViewHolder(Context context, View itemView, int lineType) {
        super(itemView);
        recyclerView = (RecyclerView) (itemView.findViewById(R.id.item_recyclerView));
        title = (TextView) itemView.findViewById(R.id.item_title);

        // Only line type 2 is resized. The params object is changed in place, so the new height
        // applies the next time the row is laid out. The cast requires the list's parent to be a
        // LinearLayout.
        if (lineType == 2) {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height =
                    context.getResources().getDimensionPixelOffset(R.dimen.px340);
        }

    }
}
