/*
 * Feeds a list of shows into an AdapterView as vertical video blocks. getView inflates a row
 * container only when no recycled view is given and adds a block built by creatColumView as its
 * child. On every call it fills that child through initColumView with the show at that position.
 * Clicking a block reads the show back from the view tag, and clickCopyRightVideo opens
 * DetailActivity with the show's id. The list is kept by reference, so the caller must call
 * notifyDataSetChanged after changing it.
 */
package com.youku.tv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.youku.lib.ui.ViewBlockHelper;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.activity.DetailActivity;
import com.youku.vo.SearchResult4Show;

import java.util.ArrayList;

public class SearchResultCPAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports zero rows and getItem returns null, so no row is
     * requested.
     */
    private ArrayList<SearchResult4Show.Show> mAllCopyRight;
    private Context mContext;
    private LayoutInflater mInflater;

    public SearchResultCPAdapter(Context context, ArrayList<SearchResult4Show.Show> allCopyRight) {
        this.mContext = context;
        this.mAllCopyRight = allCopyRight;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    public int getCount() {
        return this.mAllCopyRight != null ? this.mAllCopyRight.size() : 0;
    }

    public Object getItem(int position) {
        return this.mAllCopyRight != null ? this.mAllCopyRight.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a fresh row gets a block. A recycled row already holds one, and the rebinding
            // below reads it with getChildAt(0), so the inflated layout must hold no children of
            // its own ahead of it.
            convertView = this.mInflater.inflate(R.layout.search_result_copyright_item, parent, false);
            ViewGroup con = (ViewGroup) convertView;
            View columView = creatColumView(con);
            // When the block has layout params, they are passed on so that the right margin set in
            // creatColumView stays with the block.
            ViewGroup.LayoutParams conLlp = columView.getLayoutParams();
            if (conLlp != null) {
                con.addView(columView, conLlp);
            } else {
                con.addView(columView);
            }
        }
        initColumView(((ViewGroup) convertView).getChildAt(0), position, this.mAllCopyRight.get(position));
        return convertView;
    }

    private View creatColumView(ViewGroup con) {
        View columView = ViewBlockHelper.createSearchVerticVideoBlock(this.mContext, con);
        ViewGroup.LayoutParams conLlp = columView.getLayoutParams();
        // The right margin is set only when the block's params support margins; otherwise the
        // block is returned unchanged.
        if (conLlp != null && (conLlp instanceof ViewGroup.MarginLayoutParams)) {
            ((ViewGroup.MarginLayoutParams) conLlp).rightMargin = (int) this.mContext.getResources().getDimension(R.dimen.px60);
        }
        return columView;
    }

    private void initColumView(View columView, int position, SearchResult4Show.Show copyRightVideo) {
        // Only the title and poster URL come from the show; the other callbacks return the same
        // fixed values for every item.
        ViewBlockHelper.initVerticVideoBlock(columView, copyRightVideo, new ViewBlockHelper.VerticVideoLayoutWorker<SearchResult4Show.Show>() {
            public CharSequence getTitle(SearchResult4Show.Show t) {
                return t.showname;
            }

            public String getPosterURL(SearchResult4Show.Show t) {
                return t.show_vthumburl_hd;
            }

            public int getPosterBgID(SearchResult4Show.Show t) {
                return -1;
            }

            public int getInfoOnPosterAlign(SearchResult4Show.Show t) {
                return 11;
            }

            public CharSequence getInfoOnPoster(SearchResult4Show.Show t) {
                return null;
            }

            public int getInfoOnPosterLineNum(SearchResult4Show.Show t) {
                return -1;
            }

            public int getInfoOnPosterTextSize() {
                return 0;
            }

            public int getLeftTopCoverImgID(SearchResult4Show.Show t) {
                return -1;
            }

            public int getInfoOnPosterBgID(SearchResult4Show.Show t) {
                return -1;
            }
        }, null);
        // The show is stored as the tag and read back in onClick, so a recycled block opens
        // whichever show it was last bound to.
        columView.setTag(copyRightVideo);
        columView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchResultCPAdapter.this.clickCopyRightVideo((SearchResult4Show.Show) v.getTag());
            }
        });
    }

    private void clickCopyRightVideo(SearchResult4Show.Show copyRightVideo) {
        try {
            Intent intent = new Intent(this.mContext, DetailActivity.class);
            String showId = copyRightVideo.showid;
            // A null or empty show id starts nothing, and any exception thrown while building or
            // starting the intent is printed and swallowed.
            if (!TextUtils.isEmpty(showId)) {
                intent.putExtra("showid", showId);
                Youku.startActivity(this.mContext, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
