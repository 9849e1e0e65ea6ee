/*
 * Binds poster cards for a horizontal row of MViewPagerList.result items. It fills the creation,
 * binding and focus hooks of its superclass. Each card is built by ViewBlockHelper and gets its
 * poster URL, show name and a left-top icon chosen from paid and pay_type. Clicks are forwarded to
 * an optional listener, and focus toggles the title marquee and a border background.
 */
package com.youku.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baseproject.volley.toolbox.NetworkImageView;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.widget.MarqueeTextView;
import com.youku.lib.widget.recyclerview.adapter.HorizontalRecyclerItemUseForVerticalAdapter;
import com.youku.lib.widget.recyclerview.listener.HorizontalRecyclerItemClickListener;
import com.youku.lib.widget.recyclerview.viewholder.HorizontalBaseItemHolder;
import com.youku.tv.R;
import com.youku.vo.MViewPagerList;

import java.util.List;

public class DetailPageItemAdapter extends HorizontalRecyclerItemUseForVerticalAdapter<MViewPagerList.result> {

    /**
     * May stay null; clicks are then ignored.
     */
    private HorizontalRecyclerItemClickListener mItemClickListener;

    /**
     * Caches the card's child views; the item view must be a RelativeLayout holding these ids, or
     * the casts and calls fail.
     */
    public static class DetailShowItemViewHolder extends HorizontalBaseItemHolder{

        public RelativeLayout focusLayout;
        public NetworkImageView imageView;
        public MarqueeTextView titleTextView;
        public MarqueeTextView infoOnPosterTextView;
        public ImageView leftTopImageView;

        public DetailShowItemViewHolder(View itemView) {
            super(itemView);
            focusLayout = (RelativeLayout) itemView;
            imageView = (NetworkImageView) itemView.findViewById(R.id.img_poster_vertic_video);
            titleTextView = (MarqueeTextView) itemView.findViewById(R.id.txt_title_vertic_video);
            infoOnPosterTextView = (MarqueeTextView) itemView.findViewById(R.id.txt_info_on_poster_vertic_video);
            // A resource id of 0 removes the info label's background.
            infoOnPosterTextView.setBackgroundResource(0);
            leftTopImageView = (ImageView)itemView.findViewById(R.id.img_lefttop_cover_vertic_video);
        }
    }

    public DetailPageItemAdapter(Context context,RecyclerView recyclerView, List<MViewPagerList.result> data) {
        super(context, recyclerView, data);
    }


    /**
     * Can be set after binding, because the click handler reads this field only when a click
     * happens.
     */
    public void setOnItemClickListener(HorizontalRecyclerItemClickListener listener){
        mItemClickListener = listener;
    }

    @Override
    public void onBindCustomerViewHolder(HorizontalBaseItemHolder holder, final int position) {
        DetailShowItemViewHolder itemViewHolder = (DetailShowItemViewHolder) holder;
        final MViewPagerList.result data = mData.get(position);
        //加载显示UI,尽量减少逻辑
        itemViewHolder.imageView.setImageUrl(data.show_vthumburl);
        itemViewHolder.titleTextView.setText(data.showname);
        itemViewHolder.leftTopImageView.setImageResource(YoukuUtil.getLeftTopIconResource(data.paid, data.pay_type));
        // The handler keeps the position from bind time and reads mData at click time, so it
        // reports whatever item is then at that index.
        itemViewHolder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener != null){
                    mItemClickListener.onItemClick(v,position,mData.get(position));
                }
            }
        });
    }

    @Override
    public HorizontalBaseItemHolder onCreateCustomerViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored; every card uses the same vertical video block.
        View view = ViewBlockHelper.createDetailVerticVideoBlock(parent.getContext(), parent);
        return new DetailShowItemViewHolder(view);
    }

    @Override
    public ParentLayoutOnFocusChangeListener getParentFocusChangeListener() {
        ParentLayoutOnFocusChangeListener listener = new HorizontalRecyclerItemUseForVerticalAdapter.ParentLayoutOnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, HorizontalBaseItemHolder holder, boolean isFocus) {
                DetailShowItemViewHolder viewHolder = (DetailShowItemViewHolder) holder;
                if(isFocus){
                    viewHolder.titleTextView.setSelectedIndeed(true);
                }else{
                    viewHolder.titleTextView.setSelectedIndeed(false);
                }
                viewHolder.focusLayout.setBackgroundResource(isFocus ? R.drawable.boarder_foc : R.drawable.transparent_bg);
            }
        };
        return listener;
    }
}
