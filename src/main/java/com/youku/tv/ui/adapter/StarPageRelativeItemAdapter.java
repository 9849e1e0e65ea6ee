/*
 * Binds a horizontal row of related persons, each with a round avatar loaded through the shared
 * Volley ImageLoader, a marquee name and a click target on the item's parent layout. Each bind
 * stores a fresh token on the image view, and the image callbacks act only while that token is
 * still there. Focus changes reported through getParentFocusChangeListener show the highlight
 * background and start the name's marquee. The row has no further pages and uses the same px40
 * margin between all items, the last one included.
 */
package com.youku.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baseproject.utils.Profile;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.widget.MarqueeTextView;
import com.youku.lib.widget.NewRoundImageView;
import com.youku.lib.widget.recyclerview.adapter.HorizontalRecyclerItemUseForVerticalAdapter;
import com.youku.lib.widget.recyclerview.listener.HorizontalRecyclerItemClickListener;
import com.youku.lib.widget.recyclerview.viewholder.HorizontalBaseItemHolder;
import com.youku.tv.R;
import com.youku.vo.StarRelativeResult;

import java.util.List;

public class StarPageRelativeItemAdapter extends HorizontalRecyclerItemUseForVerticalAdapter<StarRelativeResult.RelativePerson>{
    
    private static final String TAG = StarPageRelativeItemAdapter.class.getSimpleName();
    /**
     * Set by the outer adapter from the row's bean; while null, clicks do nothing.
     */
    private HorizontalRecyclerItemClickListener mItemClickListener;

    public StarPageRelativeItemAdapter(Context context) {
        super(context);
    }

    public StarPageRelativeItemAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    public StarPageRelativeItemAdapter(Context context, RecyclerView recyclerView, List<StarRelativeResult.RelativePerson> result) {
        super(context, recyclerView, result);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    
    @Override
    public void setParentItemPosition(int parentItemPosition) {
        this.parentItemPosition = parentItemPosition;
    }
    
    public void setOnItemClickListener(HorizontalRecyclerItemClickListener listener) {
        this.mItemClickListener = listener;
    }
    
    @Override
    public void onBindCustomerViewHolder(HorizontalBaseItemHolder baseHolder, final int position) {
        // The image callbacks write into this holder only while it is still bound to the request
        // made here; a recycled holder ignores responses for an earlier bind.
        final StarPageRelativeItemViewHolder holder = (StarPageRelativeItemViewHolder) baseHolder;
        StarRelativeResult.RelativePerson bean = mData.get(position);
        ImageLoader imageLoader = Profile.getImageLoader();
        // A new object per bind; callbacks compare it by identity with the tag currently on the
        // image view.
        final Object bindToken = new Object();
        holder.imageView.setTag(R.id.relative_star_image, bindToken);
        imageLoader.get(bean.thumburl_hd,new ImageLoader.ImageListener() {
            
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (holder.imageView.getTag(R.id.relative_star_image) != bindToken) {
                    return;
                }
                // A failed load shows the default person image.
                holder.imageView.setImageResource(R.drawable.detail_related_person_default);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                if (holder.imageView.getTag(R.id.relative_star_image) != bindToken) {
                    return;
                }
                // A bitmap already cached arrives with isImmediate true; an immediate reply
                // without one shows a placeholder until the later reply brings the bitmap, and a
                // later reply without a bitmap leaves the image as it is.
                if (imageContainer != null && imageContainer.getBitmap() != null) {
                    holder.imageView.setImageBitmap(imageContainer.getBitmap());
                } else if(isImmediate){
                    holder.imageView.setImageResource(R.drawable.flip_image_bg);
                }
            }
        });
        
        
        holder.nameTextView.setText(bean.personname);
        
        RelativeLayout parentLayout = holder.parentLayout;
        parentLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // position is the index captured at bind time and is used to fetch the clicked
                    // bean.
                    mItemClickListener.onItemClick(v, position, mData.get(position));
                }
            }
        });
        
    }

    @Override
    public HorizontalBaseItemHolder onCreateCustomerViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.star_page_relative_stars_item_layout, parent, false);
        return new StarPageRelativeItemViewHolder(itemView);
    }

    @Override
    public boolean isInCorrectPositionRequestFocus(int parentItemPosition) {
        // True only when the outer row sits at position 1.
        return parentItemPosition == 1;
    }

    @Override
    public boolean hasNextPage() {
        // The row never asks for more items.
        return false;
    }

    @Override
    public int getItemHorizontalMargin() {
        return mContext.getResources().getDimensionPixelOffset(R.dimen.px40);
    }

    @Override
    public int getLastItemHorizontalMargin() {
        // The last item uses the same px40 margin as the others.
        return getItemHorizontalMargin();
    }

    @Override
    public HorizontalRecyclerItemUseForVerticalAdapter.ParentLayoutOnFocusChangeListener getParentFocusChangeListener() {
        // A new listener is built on each call; it casts the holder to this adapter's holder type.
        HorizontalRecyclerItemUseForVerticalAdapter.ParentLayoutOnFocusChangeListener parentFocusChangeListener = new HorizontalRecyclerItemUseForVerticalAdapter.ParentLayoutOnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, HorizontalBaseItemHolder holder, boolean hasFocus) {
                StarPageRelativeItemViewHolder relativeHolder = (StarPageRelativeItemViewHolder) holder;
                if (hasFocus) {
                    relativeHolder.imageBg.setVisibility(View.VISIBLE);
                    relativeHolder.nameTextView.setSelectedIndeed(true);
                } else {
                    relativeHolder.nameTextView.setSelectedIndeed(false);
                    relativeHolder.imageBg.setVisibility(View.INVISIBLE);
                }
            }
        };
        return parentFocusChangeListener;
    }
    

    
    public static class StarPageRelativeItemViewHolder extends HorizontalBaseItemHolder {
        
        public ImageView imageBg;
        public NewRoundImageView imageView;
        public MarqueeTextView nameTextView;
        public RelativeLayout parentLayout;

        public StarPageRelativeItemViewHolder(View parent) {
            super(parent);
            imageBg = (ImageView) parent.findViewById(R.id.relative_image_bg);
            imageView = (NewRoundImageView) parent.findViewById(R.id.relative_star_image);
            nameTextView = (MarqueeTextView) parent.findViewById(R.id.relative_star_name);
            // Clears any background the layout gave the name view.
            nameTextView.setBackgroundResource(0);
            parentLayout = (RelativeLayout) parent.findViewById(R.id.relative_star_layout);
        }
    }

}
