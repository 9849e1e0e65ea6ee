/*
 * Fragment that hosts a VideoBottomLayout and forwards menu-filling requests to it: rotation
 * settings, picture mode, or a live menu with stars and related movies. Each fill first clears the
 * layout's items and resets mShowPosition to 0. The fill raises it to 1 when recommendations are
 * added, and initAnim then passes it to the layout. The close listener must be set before the view
 * is created.
 */
package com.youku.launcher.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.launcher.lib.data.LiveRecMovies;
import com.youku.launcher.lib.data.LiveRecStars;
import com.youku.launcher.lib.data.LiveRecommendations;
import com.youku.launcher.player.utils.HandleBottomFragmentListener;
import com.youku.launcher.player.utils.RotateSettingHelper;
import com.youku.launcher.player.view.VideoBottomLayout;
import com.youku.logger.utils.Logger;

public class VideoMenuFragment extends Fragment {

    private final String TAG = "VideoMenuFragment";

    private View layoutView;
    private VideoBottomLayout mLayout;
    private LiveRecommendations mLiveRecommendations = null;
    /**
     * Holds 0 when only settings are shown and 1 once stars or movies were filled; initAnim reads
     * it.
     */
    private int mShowPosition;
    private HandleBottomFragmentListener mCloseListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutView = View.inflate(getActivity(), R.layout.fragment_video_bottom, null);
        mLayout = (VideoBottomLayout) layoutView.findViewById(R.id.bottom_setting_layout);
        // The listener held at this moment is passed once, so a later setCloseListener does not
        // reach the layout.
        mLayout.setCallBack(mCloseListener);
        return layoutView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener from the layout, and clearResource then drops the fragment's own
        // reference.
        mLayout.setCallBack(null);
        clearResource();
    }

    private void clearResource() {
        setCloseListener(null);
    }

    /**
     * mLayout exists only after onCreateView, so every fill method and initAnim must wait until
     * the view is created.
     */
    public void fillRotateSetting(RotateSettingHelper helper) {
        mLayout.removeItems();
        mShowPosition = 0;
        mLayout.fillSetting(helper);
    }

    public void fillPictureModeSetting() {
        mLayout.removeItems();
        mShowPosition = 0;
        mLayout.fillPictureModeSetting();
    }

    public void fillLiveMenu(LiveRecommendations liveRecommendations) {

           this.mLiveRecommendations = liveRecommendations;
            mLayout.removeItems();
            mShowPosition = 0;
            // Live settings are filled even when the recommendations are null.
            fillLiveSetting();
            if (liveRecommendations == null) {
                Logger.i(TAG, "liveRecommendations is null");
            }
            else {
                LiveRecMovies recMovies = liveRecommendations.recommdate_show;
                LiveRecStars recStars = liveRecommendations.star_info;
                fillStars(recStars);
                fillMovies(recMovies);
            }

    }

    private void fillLiveSetting() {

            mLayout.fillLiveSetting();

    }

    /**
     * recStars itself is dereferenced, so star_info must be non-null, and only its results list is
     * checked. Either this or fillMovies succeeding sets mShowPosition to 1.
     */
    private void fillStars(LiveRecStars recStars) {
        if (recStars.results != null && recStars.results.size() != 0) {
            mShowPosition = 1;
            mLayout.fillStars(recStars);
        } else {
            Logger.e(TAG, "recStar is null");
        }
    }

    /**
     * recMovies is dereferenced the same way, so recommdate_show must be non-null.
     */
    private void fillMovies(LiveRecMovies recMovies) {
        if (recMovies.results != null && recMovies.results.size() != 0) {
            mShowPosition = 1;
            mLayout.fillRelated(recMovies);
        } else {
            Logger.e(TAG, "recMovies is null");
        }
    }


    /**
     * Call after a fill so the layout receives the position that fill chose, for example 1 after a
     * live menu with stars.
     */
    public void initAnim() {
        mLayout.initAnim(mShowPosition);
        Logger.d(TAG, "mShowPosition:" + mShowPosition);
    }

    public void setCloseListener(HandleBottomFragmentListener closeListener) {
        this.mCloseListener = closeListener;
    }
}
