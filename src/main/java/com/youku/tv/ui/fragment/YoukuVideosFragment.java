/*
 * Shows one channel's videos in a BaseChannelVideos view found in onCreateView. onActivityCreated
 * turns the order into a filter result and starts loading with the channel id and the filter
 * string. onPause clears the fetch task.
 */
package com.youku.tv.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.lib.focuslayer.FocusUtil;
import com.youku.tv.R;
import com.youku.tv.ui.BaseChannelVideos;

import java.util.HashMap;
import java.util.Map;

/**
 * Grid of one channel's videos. The channel, order and filter come from the constructors, which
 * also keep them in the arguments, so a fragment the system recreates with the no-arg constructor
 * gets them back in onCreate. Without arguments all three stay null.
 */
@SuppressLint("ValidFragment")
public class YoukuVideosFragment extends Fragment {
    protected static final String TAG = YoukuVideosFragment.class.getSimpleName();
    private BaseChannelVideos mVideos;
    private String mChannelId;
    private String mOrder;
    private String mFilter;
    
    public YoukuVideosFragment() {  
    }
    
    public YoukuVideosFragment(String channelId, String order) {
        // The two-argument form stores an empty filter string, not null.
        this( channelId, order, "");
    }
    
    public YoukuVideosFragment(String channelId, String order, String filter) {
        this.mChannelId = channelId;
        this.mOrder = order;
        this.mFilter = filter;
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        args.putString("order", order);
        args.putString("filter", filter);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mChannelId = args.getString("channelId");
            mOrder = args.getString("order");
            mFilter = args.getString("filter");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        // Like the other lifecycle hooks here, this relies on onCreateView having set mVideos.
        // onResume does not reload, so loading starts again only through onActivityCreated.
        mVideos.clearFetchTask();
        super.onPause();
    }

    private void startLoadingData() {
        IFilter.FilterResult fr = new IFilter.FilterResult();
        Map<String, String> map = new HashMap<String, String>();
        // The order value is the map key and the literal text is its value. For an order of "1"
        // the result holds "ob" -> {"1" -> "sort order"}. A null order becomes a null key, which
        // HashMap accepts.
        map.put(this.mOrder, "sort order");
        fr.mResult.put("ob", map);
        // The filter string is passed beside the result rather than inside it.
        mVideos.startLoading( this.mChannelId, fr, mFilter);
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startLoadingData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.fragment_youku_videos, null);
        mVideos = (BaseChannelVideos) view.findViewById( R.id.ugc_videos);
        mVideos.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        mVideos.setNextFocusUpId(FocusUtil.VIEW_ID_MY_SELF);
        mVideos.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
        return view;
    }
}
