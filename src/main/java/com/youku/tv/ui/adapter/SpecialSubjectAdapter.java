/*
 * Binds a list of Video items to poster blocks in a horizontal RecyclerView, using the mData list
 * and mContext held by HorizontalRecyclerBaseItemAdapter. onCreateCustomerViewHolder builds each
 * block and wraps it in SujectShowItemViewHolder. onBindCustomerViewHolder fills in the poster and
 * title, a left-top mark or a rank badge chosen by has_ranking_list, and a reputation score drawn
 * in two text sizes. Clicks and item focus changes go to listeners set from outside, while the
 * holder-level focus listener toggles the selected state of the title and info text views. The
 * listeners and the ranking flag are read at bind or event time, so set them before the list is
 * shown.
 */
package com.youku.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.volley.toolbox.NetworkImageView;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.widget.MarqueeTextView;
import com.youku.newplayer.data.Video;
import com.youku.tv.R;
import com.youku.tv.widget.listener.HorizontalRecyclerItemClickListener;
import com.youku.tv.widget.listener.SepcialSujectRecyclerItemFocusListener;
import com.youku.tv.widget.viewholder.HorizontalBaseItemHolder;

import java.util.List;

public class SpecialSubjectAdapter extends HorizontalRecyclerBaseItemAdapter<Video> {
    /**
     * Stays 0 until setHasRankingList is called and is read only during binding, so a new value
     * reaches rows already on screen only after they are rebound.
     */
    private int has_ranking_list;
    private HorizontalRecyclerItemClickListener mItemClickListener;
    private SepcialSujectRecyclerItemFocusListener mSepcialSujectRecyclerItemFocusListener;

    /**
     * Looks up the six child views by id once per created block, so the block from
     * ViewBlockHelper.createSpecialSujectVideoBlock must contain all of these ids for the later
     * calls on them to succeed.
     */
    public static class SujectShowItemViewHolder extends HorizontalBaseItemHolder {
        public NetworkImageView imageView;
        public MarqueeTextView infoOnPosterTextView;
        public ImageView lefttopCoverImageView;
        public RelativeLayout lefttopCoverLayout;
        public TextView lefttopCoverTxt;
        public MarqueeTextView titleTextView;

        public SujectShowItemViewHolder(View parentView) {
            super(parentView);
            this.imageView = (NetworkImageView) parentView.findViewById(R.id.img_poster_vertic_video);
            this.titleTextView = (MarqueeTextView) parentView.findViewById(R.id.txt_title_vertic_video);
            this.infoOnPosterTextView = (MarqueeTextView) parentView.findViewById(R.id.txt_info_on_poster_vertic_video);
            this.lefttopCoverImageView = (ImageView) parentView.findViewById(R.id.img_lefttop_cover_vertic_video);
            this.lefttopCoverLayout = (RelativeLayout) parentView.findViewById(R.id.layout_lefttop_cover_vertic_video);
            this.lefttopCoverTxt = (TextView) parentView.findViewById(R.id.txt_lefttop_cover_vertic_video);
        }
    }

    public void setOnItemClickListener(HorizontalRecyclerItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void onBindCustomerViewHolder(HorizontalBaseItemHolder baseItemHolder, final int position) {
        SujectShowItemViewHolder itemHolder = (SujectShowItemViewHolder) baseItemHolder;
        Video video = this.mData.get(position);
        itemHolder.imageView.setImageUrl(video.big_vertical_image);
        itemHolder.titleTextView.setText(video.title);
        // 0, the default, shows the corner marks. Any other value shows the rank badge instead.
        if (this.has_ranking_list == 0) {
            itemHolder.lefttopCoverLayout.setVisibility(View.GONE);
            // Each branch sets the image's visibility explicitly because holders are recycled. A
            // null or unmatched mark hides the image, since equals is called on the constant.
            if ("会员".equals(video.vip_corner_mark)) {
                itemHolder.lefttopCoverImageView.setVisibility(View.VISIBLE);
                itemHolder.lefttopCoverImageView.setImageResource(R.drawable.list_poster_flag_user);
            } else if ("付费".equals(video.vip_corner_mark)) {
                itemHolder.lefttopCoverImageView.setVisibility(View.VISIBLE);
                itemHolder.lefttopCoverImageView.setImageResource(R.drawable.list_poster_flag_pay);
            } else {
                itemHolder.lefttopCoverImageView.setVisibility(View.GONE);
            }
        } else {
            itemHolder.lefttopCoverImageView.setVisibility(View.GONE);
            itemHolder.lefttopCoverLayout.setVisibility(View.VISIBLE);
            // Positions 0, 1 and 2 each get their own badge background, and every later position
            // shares the fourth. The text is one-based, so position 4 shows 5.
            itemHolder.lefttopCoverLayout.setBackgroundResource(getDrawable(position));
            itemHolder.lefttopCoverTxt.setText(String.valueOf(position + 1));
        }
        if (TextUtils.isEmpty(video.reputation)) {
            // Without a reputation, the info background and text are cleared.
            itemHolder.infoOnPosterTextView.setBackgroundResource(0);
            itemHolder.infoOnPosterTextView.setText("");
        } else {
            // The score is cut to one digit after the point, and the integer part is drawn larger.
            // For 8.75, point is 1, the text becomes 8.7 and integerEnd is 1, so 8 takes px36 and
            // .7 takes px24. For 9 there is no point, so all of it takes px36 and the second span
            // covers an empty range.
            int point = video.reputation.indexOf(".");
            String reputation = point < 0 ? video.reputation : video.reputation.substring(0, point + 2);
            int integerEnd = point < 0 ? reputation.length() : point;
            SpannableString spannableReputation = new SpannableString(reputation);
            spannableReputation.setSpan(new AbsoluteSizeSpan((int) this.mContext.getResources().getDimension(R.dimen.px36)), 0, integerEnd, 33);
            spannableReputation.setSpan(new AbsoluteSizeSpan((int) this.mContext.getResources().getDimension(R.dimen.px24)), integerEnd, spannableReputation.length(), 33);
            itemHolder.infoOnPosterTextView.setText(spannableReputation);
        }
        // The handler captures the bound position and reads the item from mData only when clicked,
        // so it reflects the list's contents at click time.
        itemHolder.parentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SpecialSubjectAdapter.this.mItemClickListener != null) {
                    SpecialSubjectAdapter.this.mItemClickListener.onItemClick(v, position, SpecialSubjectAdapter.this.mData.get(position));
                }
            }
        });
    }

    /**
     * Maps a zero-based position to its rank badge background; any number above 2, and any
     * negative number, falls to the fourth.
     */
    private int getDrawable(int number) {
        switch (number) {
            case 0:
                return R.drawable.subject_rank1;
            case 1:
                return R.drawable.subject_rank2;
            case 2:
                return R.drawable.subject_rank3;
            default:
                return R.drawable.subject_rank4;
        }
    }

    public HorizontalBaseItemHolder onCreateCustomerViewHolder(ViewGroup viewGroup, int viewType) {
        return new SujectShowItemViewHolder(ViewBlockHelper.createSpecialSujectVideoBlock(viewGroup.getContext(), viewGroup));
    }

    /**
     * Returns true for every parent position.
     */
    public boolean isRequestFocusInFirstChild(int parentItemPosition) {
        return true;
    }

    public ParentLayoutOnFocusChangeListener getParentFocusChangeListener() {
        return new ParentLayoutOnFocusChangeListener() {
            // Gaining focus sets the selected state on both text views and losing focus clears it
            // on both.
            public void onFocusChange(View view, HorizontalBaseItemHolder itemHolder, boolean hasFocus) {
                SujectShowItemViewHolder holder = (SujectShowItemViewHolder) itemHolder;
                if (hasFocus) {
                    holder.titleTextView.setSelectedIndeed(true);
                    holder.infoOnPosterTextView.setSelectedIndeed(true);
                    return;
                }
                holder.titleTextView.setSelectedIndeed(false);
                holder.infoOnPosterTextView.setSelectedIndeed(false);
            }
        };
    }

    public SpecialSubjectAdapter(Context context, RecyclerView recyclerView, List<Video> datas) {
        super(context, recyclerView, datas);
    }

    /**
     * Passes each item focus change on to the listener from setOnItemFocus; with none set, the
     * change is dropped.
     */
    public ParentLayoutOnItemFocusChangeListener getParentItemFocusChangeListener() {
        return new ParentLayoutOnItemFocusChangeListener() {
            public void onFocusChange(View view, HorizontalBaseItemHolder viewHolder, boolean hasFocus, int position) {
                if (SpecialSubjectAdapter.this.mSepcialSujectRecyclerItemFocusListener != null) {
                    SpecialSubjectAdapter.this.mSepcialSujectRecyclerItemFocusListener.onFocusChange(view, viewHolder, hasFocus, position);
                }
            }
        };
    }

    public void setHasRankingList(int has_ranking_list) {
        this.has_ranking_list = has_ranking_list;
    }

    public void setOnItemFocus(SepcialSujectRecyclerItemFocusListener l) {
        this.mSepcialSujectRecyclerItemFocusListener = l;
    }
}
