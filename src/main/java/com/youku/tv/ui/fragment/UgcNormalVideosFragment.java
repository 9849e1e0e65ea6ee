/*
 * Shows one channel's normal videos in a UgcNormalGridView. The channel id comes from the
 * arguments, and onCreateView finds the grid and gives it its focus tags. Loading starts in
 * onActivityCreated, and the pending fetch is cleared in onPause.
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
import com.youku.tv.ui.UgcNormalGridView;

@SuppressLint("ValidFragment")
public class UgcNormalVideosFragment extends Fragment {
    protected static final String TAG = YoukuVideosFragment.class.getSimpleName();
    private UgcNormalGridView mVideos;
    private String mChannelId;
    public static final String EXTRA_STR_CHANNEL_ID = "extraStrChannelID";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChannelId = bundle.getString(EXTRA_STR_CHANNEL_ID);
        }
        
        // Missing arguments and a missing key both leave an empty channel id, so startLoading
        // never receives null.
        if (mChannelId == null) {
            mChannelId = "";
        }
    }
    
    @Override
    public void onPause() {
        // The fetch task is cleared on every pause, and onResume does not restart it; loading
        // starts again only when onActivityCreated runs.
        mVideos.clearFetchNormalVideoTask();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void startLoadingData() {
        mVideos.startLoading(mChannelId);
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, which assigns mVideos; calling it earlier would
        // dereference null.
        startLoadingData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.fragment_ugc_normal_videos, null);
        mVideos = (UgcNormalGridView) view.findViewById( R.id.ugc_videos);
        mVideos.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        mVideos.setNextFocusUpId(FocusUtil.VIEW_ID_MY_SELF);
        mVideos.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
        return view;
    }
}
