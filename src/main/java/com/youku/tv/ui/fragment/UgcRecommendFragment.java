/*
 * Builds the UGC recommend page from a UgcRecommendVideos set through setVideos before the view is
 * made. onCreateView wraps that one object in a list for a UgcSubChannelListView. When the set has
 * headline videos, it also adds a header row built by createRecommendHeader, createHeadItemView
 * and initHeadItemView. Clicking a header item opens the player with that video's stored play
 * history, or with a new record when none exists.
 */
package com.youku.tv.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseproject.volley.toolbox.NetworkImageView;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.support.v4.widget.AbsListView;
import com.youku.lib.util.ViewUtil;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.UgcSubChannelListView;
import com.youku.vo.UgcRecommendVideos;
import com.youku.vo.UgcVideo;
import com.youku.vo.YoukuChannelVidoes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UgcRecommendFragment extends Fragment {
    private static final String TAG = UgcRecommendFragment.class.getSimpleName();
    private static final String KEY = "KEY_CHANNEL_DATA";
    private UgcRecommendVideos mVideos;

    private UgcSubChannelListView subChannelListView;
    
    /**
     * This must be called before onCreateView; without it, and with nothing restored, the list
     * gets no data and no header.
     */
    public void setVideos(UgcRecommendVideos mV) { this.mVideos = mV; }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A saved state replaces the set videos only when the value stored under KEY is a
        // YoukuChannelVidoes.
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable(KEY);
            if (serializable != null && serializable instanceof YoukuChannelVidoes) {
                mVideos = (UgcRecommendVideos) serializable;
            }
        }
        View view = inflater.inflate(R.layout.fragment_ugc_recommend_videos, null);

        subChannelListView = (UgcSubChannelListView) view.findViewById(R.id.module_collection);
        subChannelListView.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        subChannelListView.setNextFocusUpId(FocusUtil.VIEW_ID_MY_SELF);
        subChannelListView.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
        if (mVideos != null) {
            View header = createRecommendHeader(inflater, mVideos.three_headline_videos);
            if (header != null) {
                subChannelListView.addHeaderView(header);
            }
            // The list takes a list of recommend sets, so the single set becomes a one-element
            // list.
            final ArrayList<UgcRecommendVideos> data = new ArrayList<UgcRecommendVideos>();
            data.add(mVideos);
            subChannelListView.setData(data);
        }
        

        
        return view;
    }
    
    private View createRecommendHeader(LayoutInflater inflater, List<UgcVideo> mv) {
        LinearLayout root = null;
        FragmentActivity activity = getActivity();
        // Returns null, and the caller then adds no header, when the fragment has no activity or
        // the headline list is null or empty.
        if (activity != null && mv != null && mv.size() > 0) {
            // A new LinearLayout lays out horizontally, so the items form one row. AbsListView
            // params are used because the row becomes a list header.
            root = new LinearLayout(activity);
            AbsListView.LayoutParams aparams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            root.setLayoutParams(aparams);
            for (int i = 0; i < mv.size(); i++) {
                UgcVideo uv = mv.get(i);
                if (uv != null) {
                    View hview = createHeadItemView(activity, inflater, root);
                    ViewGroup.LayoutParams hlayoutParms = hview.getLayoutParams();
                    if (hlayoutParms != null && hlayoutParms instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mparams = (ViewGroup.MarginLayoutParams) hlayoutParms;
                        // Margins are trimmed by list index. With three videos, item 0 loses its
                        // left margin, item 2 loses its right margin, and item 1 keeps both. Null
                        // entries are skipped but still count in the index.
                        if (i == 0) {
                            // 头部左边的第1个，设置其左边距为0
                            mparams.leftMargin = 0;
                        }
                        if (i == mv.size() - 1) {
                            // 头部最后一个，设置其右边距为0
                            mparams.rightMargin = 0;
                        }
                    }
                    
                    initHeadItemView(hview, uv);
                    root.addView(hview, hview.getLayoutParams() != null ? hview.getLayoutParams() : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        return root;
    }
    
    private View createHeadItemView(Context context, LayoutInflater inflater, ViewGroup root) {
        // The item is inflated without a parent, so the layout's own root params are not kept. The
        // column params from ViewUtil replace them, and when those are null the item is added with
        // wrap-content params.
        View headView = inflater.inflate(R.layout.item_ugc_recommend_head, null);
        ViewGroup.LayoutParams headlayoutParams = ViewUtil.genColumnLayoutParams(context, R.layout.item_ugc_recommend_head, root);
        if (headlayoutParams != null) {
            headView.setLayoutParams(headlayoutParams);
        }
        return headView;
    }

    private void initHeadItemView(View hview, final UgcVideo uv) {
        NetworkImageView imageView = (NetworkImageView) hview.findViewById(R.id.img_poster_ugc_recommend_head);
        imageView.setCompress(true);
        imageView.setImageUrl(uv.big_horizontal_image);
        TextView titleTextView = (TextView) hview.findViewById(R.id.txt_title_ugc_recommend_head);
        titleTextView.setText(uv.title);
        // The video is kept as the view's tag and read back from the clicked view in onClick.
        hview.setTag(uv);
        hview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof UgcVideo) {
                    UgcVideo ugcVideo = (UgcVideo) tag;
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        PlayHistoryService playHistoryService = new PlayHistoryService(activity);
                        // An existing history record is passed as stored, keeping its saved point.
                        // Otherwise a new record starts at point 0 with an empty show id and empty
                        // info.
                        PlayHistory ph = playHistoryService.getHistoryByvideoid(ugcVideo.videoid);
                        if (ph == null) {
                            ph = new PlayHistory();
                            ph.setVideoid(ugcVideo.videoid);
                            ph.setShowid("");
                            ph.setTitle(ugcVideo.title);
                            ph.setVideoinfo("");
                            ph.setImg(ugcVideo.big_horizontal_image);
                            ph.setTotal_pv(ugcVideo.fmt_vv);
                            ph.setPoint(0);
                        }
                        Youku.goPlayer(activity, ph);
                    }
                }
            }
        });
    }
}
