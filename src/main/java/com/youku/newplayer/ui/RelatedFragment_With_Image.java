/*
 * Builds a paged panel of related-video poster tiles in a ViewPager, filled from the static,
 * shared ChannelVideos list, with left and right arrows that follow the page position. getRelated
 * reuses a list that is already loaded, or copies a list handed over at entry, or requests related
 * videos over HTTP for the first played id. Each loading route works out the selected page with
 * ChannelVideos.setSelectedChannelVideosPos before initView builds the pages. setItem binds one
 * tile per slot. OnKeyEvent turns D-pad keys into integer codes for its caller.
 */
package com.youku.newplayer.ui;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.http.URLContainer;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.data.ChannelVideos;
import com.youku.newplayer.data.ItemVideo;
import com.youku.newplayer.data.ShowRelated;
import com.youku.newplayer.utils.CommUtil;
import com.youku.player.YoukuTVNewPlayerActivity;

import java.util.ArrayList;

public class RelatedFragment_With_Image extends RelatedFragment implements ViewBlockHelper.FocusInterrupter {
    private final static String TAG = "RelatedFragment_With_Image";
    protected ImageView imgArrowLeft; //左箭头
    protected ImageView imgArrowRight; //右箭头
    private HttpRequestManager<ShowRelated> httpRequest_relatedWithImage;

    @Override
    public void setViewPagerChangeListener() {
        // Only arrow visibility follows a page change here; tiles are bound when the adapter
        // instantiates a page, through the listener set in initView.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pageNum) {
                Logger.d(TAG, "onPageSelected " + pageNum);
                Logger.d(TAG, "onPageSelected CurrentFocus=" + getActivity().getCurrentFocus());
                setVisibilityOfArrows(pageNum); //设置箭头的可见性
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void getRelated() {
        Logger.d(TAG, "getRelated videoList: " + ChannelVideos.videoList);
        if (ChannelVideos.videoList != null && ChannelVideos.videoList.size() != 0) {  //初始化ViewPager对应的视频列表及选中position
            //进度记忆分片位置情况重新计算VIEW页位置
            //当前正在播放的视频
            ChannelVideos.setSelectedChannelVideosPos(ChannelVideos.firstPlayVideoId, mPageSize);
            // Pages are built once; later calls reuse the existing views and only move the pager
            // to the selected page.
            if (mViewLists.isEmpty()) {
                initView();
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(ChannelVideos.currentPageIndex);
            }
            setPage(ChannelVideos.currentPageIndex);
        } else {
            // ChannelVideos.init runs before every fresh load, even when the subject check below
            // returns without loading anything.
            ChannelVideos.init();
            // When the hosting activity reports it was opened from a subject, no list is loaded or
            // requested here.
            if(getActivity() instanceof YoukuTVNewPlayerActivity) {
                boolean fromSubject = ((YoukuTVNewPlayerActivity) getActivity()).isFromSubject();
                if (fromSubject) {
                    return;
                }
            }
            if (hasVideoListFromEntry()) {// 如果从Entry传过来了VideoList，就不需要请求相关
                getVideoListFromEntry();
                ChannelVideos.setSelectedChannelVideosPos(ChannelVideos.firstPlayVideoId, mPageSize);
                // Unlike the cached branch, initView runs here unconditionally, because the list
                // has just been replaced.
                initView();
            } else {
                final String id = ChannelVideos.firstPlayVideoId;
                // An empty first-play id is only logged, so no request is sent and no pages are
                // built.
                if (TextUtils.isEmpty(id)) {
                    Logger.d(TAG, "getRelated first request id is empty!");
                } else {
                    // The page-size argument is 20, or 50 when the host activity reports a UGC
                    // entry.
                    String url = URLContainer.getRelatedUrl(id, getPz4RelatedUrl());
                    Logger.d(TAG, "getRelatedUGC url=" + url);
                    httpIntent_related = new HttpIntent(url);
                    httpRequest_relatedWithImage = new HttpRequestManager<ShowRelated>();
                    // The callback runs when the request finishes; onSuccess hands the parsed
                    // object to responseSuccess, which builds the views, and onFailed defers to
                    // the base class's responseFailed.
                    httpRequest_relatedWithImage.request(httpIntent_related, new IHttpRequest.IHttpRequestCallBack<ShowRelated>() {
                        @Override
                        public void onSuccess(HttpRequestManager<ShowRelated> request) {
                            ShowRelated showRelated = request.getDataObject();
                            Logger.d(TAG, "onSuccess data=" + showRelated);
                            responseSuccess(showRelated);
                        }

                        @Override
                        public void onFailed(String reason) {
                            Logger.d(TAG, "onFailed failReason=" + reason);
                            responseFailed();
                        }
                    }, ShowRelated.class);
                }
            }
        }
    }

    /**
     * Starts at 20 and switches to 50 only when the host is a YoukuTVNewPlayerActivity whose
     * isFromUGC is true; an exception during the check is logged and the value reached so far is
     * returned.
     */
    private int getPz4RelatedUrl() {
        int pz = 20;
        try {
            if (getActivity() != null && getActivity() instanceof YoukuTVNewPlayerActivity) {
                if (((YoukuTVNewPlayerActivity) getActivity()).isFromUGC()) {
                    pz = 50;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pz;
    }

    /**
     * Copies the entry list into a new ArrayList, so the shared ChannelVideos list is a separate
     * object from CommUtil's, and sets total to the copied size.
     */
    private void getVideoListFromEntry() {
        if (CommUtil.implVideoList != null && CommUtil.implVideoList.getVideoList() != null) {
            ChannelVideos.videoList = new ArrayList<ItemVideo>();
            ChannelVideos.videoList.addAll(CommUtil.implVideoList.getVideoList());
            ChannelVideos.total = CommUtil.implVideoList.getVideoList().size();
        }
    }

    /**
     * Uses the same condition as the guard in getVideoListFromEntry, so when this returns true the
     * copy always takes place.
     */
    protected boolean hasVideoListFromEntry() {
        return CommUtil.implVideoList != null && CommUtil.implVideoList.getVideoList() != null;
    }

    /**
     * Renumbers each result's index in response order (three results get 0, 1, 2), then replaces
     * the shared list, total and showRelated, recomputes the selection and builds the views. Any
     * exception is only logged, which can leave the shared fields partly updated.
     */
    private void responseSuccess(ShowRelated showRelated) {
        try {
            if (showRelated != null && showRelated.results != null) {
                int size= showRelated.results.size();
                final ArrayList<ItemVideo> results = new ArrayList<ItemVideo>(size);
                for (int i = 0; i < size; i++) {
                    showRelated.results.get(i).index = i;
                    ItemVideo item = showRelated.results.get(i);
                    results.add(item);
                }
                ChannelVideos.videoList = results;
                ChannelVideos.total = size;
                ChannelVideos.showRelated = showRelated;
                //进度记忆分片位置情况重新计算VIEW页位置
                //当前正在播放的视频
                ChannelVideos.setSelectedChannelVideosPos(ChannelVideos.firstPlayVideoId, mPageSize);
                initView();
            } else {
                Logger.e(TAG, "showRelated is null!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "responseSuccess e=" + e);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
    }

    /**
     * The order matters: the base builds the pages, the arrows are looked up and shown for the
     * current page, and the current page is bound. The adapter listener then binds each page the
     * ViewPager instantiates later, by calling setPage with its position.
     */
    @Override
    protected void initView() {
        super.initView();
        findArrows();
        setVisibilityOfArrows(getCurPageIndex()); //设置箭头的可见性
        setPage(ChannelVideos.currentPageIndex);
        mAdapter.setRelatedAdapterListener(new RelatedAdapter.RelatedAdapterListener() {
            @Override
            public void onInstantiateItem(View container, int position) {
                Logger.d(TAG, "onInstantiateItem position=" + position);
                setPage(position);
            }
        });
    }

    /**
     * Each arrow is looked up in mContentView only while its field is still null, so repeated
     * initView calls reuse the first lookup.
     */
    protected void findArrows() {
        if (imgArrowLeft == null) {
            imgArrowLeft = (ImageView) mContentView.findViewById(R.id.img_arrow_left);
        }
        if (imgArrowRight == null) {
            imgArrowRight = (ImageView) mContentView.findViewById(R.id.img_arrow_right);
        }
    }

    /**
     * The first-page branch is checked first. With mTotalPage 3: page 0 hides left and shows
     * right, page 2 shows left and hides right, and page 1 shows both. With a single page, page 0
     * hides both arrows.
     */
    protected void setVisibilityOfArrows(int pageNum) {
        if (pageNum == 0) {//第一页显示右箭头
            CommUtil.setVisibilityOfView(imgArrowLeft, View.INVISIBLE);
            CommUtil.setVisibilityOfView(imgArrowRight, mTotalPage > 1 ? View.VISIBLE : View.INVISIBLE);
        } else if (pageNum == mTotalPage - 1) {//最后一页显示左箭头
            CommUtil.setVisibilityOfView(imgArrowLeft, View.VISIBLE);
            CommUtil.setVisibilityOfView(imgArrowRight, View.INVISIBLE);
        } else {//左右箭头都显示
            CommUtil.setVisibilityOfView(imgArrowLeft, View.VISIBLE);
            CommUtil.setVisibilityOfView(imgArrowRight, View.VISIBLE);
        }
    }

    @Override
    protected void setItem(ViewGroup parent, int pageNum, int index) {
        // The flat list position is mPageSize * pageNum + index; for example, page size 6, page 2,
        // slot 3 gives item 15. The item's index field is overwritten with that position.
        final ItemVideo video = ChannelVideos.videoList.get(mPageSize * pageNum + index);
        video.index = (mPageSize * pageNum + index);
        Logger.d(TAG, "setItem index=" + index);
        View videoView = parent.getChildAt(index);
        videoView.setOnClickListener(this);
        videoView.setTag(R.id.player_related_item_tag, video);
        // The tile for the currently selected video becomes the view that focus should return to.
        if (pageNum == ChannelVideos.currentPageIndex
                && index == ChannelVideos.currentVideoIndexOffset) {
            mFocusView.focusView = videoView;
        }
        // Layout: one title line, the img_hd poster, the formatted duration as a one-line overlay,
        // no info line, and a corner icon chosen from paid and pay_type.
        ViewBlockHelper.HorizVideoLayoutWorker<ItemVideo> worker = new ViewBlockHelper.HorizVideoLayoutWorker<ItemVideo>() {
            @Override
            public int getTitleLineNum(ItemVideo data) {
                return 1;
            }

            @Override
            public CharSequence getTitle(ItemVideo data) {
                return data != null ? data.title : "";
            }

            @Override
            public String getPosterURL(ItemVideo data) {
                return data != null ? data.img_hd : "";
            }

            @Override
            public int getInfoOnPosterLineNum(ItemVideo data) {
                return 1;
            }

            @Override
            public CharSequence getInfoOnPoster(ItemVideo data) {
                return data != null ? data.fmt_duration + "" : "";
            }

            @Override
            public int getInfoLineNum(ItemVideo data) {
                return 0;
            }

            @Override
            public CharSequence getInfo(ItemVideo data) {
                return "";
            }

            @Override
            public int getInfoIconID(ItemVideo data) {
                return 0;
            }

            @Override
            public int getInfoAlign(ItemVideo data) {
                return 0;
            }

            @Override
            public int getLeftTopCoverImgID(ItemVideo related) {
                return YoukuUtil.getLeftTopIconResource(related.paid, related.pay_type);
            }

        };
        // Passing this as the interrupter sends the tile's focus changes to interruptFocus.
        ViewBlockHelper.initHorizVideoBlock(videoView, video, worker, this);
    }

    @Override
    public int OnKeyEvent(int keyCode, KeyEvent event) {
        Logger.d(TAG, "====OnKeyEvent====" + keyCode);
        // The default result is 240. While layout_related is visible, DPAD_RIGHT gives 0 only when
        // focus is on the last item, and DPAD_DOWN gives 6. While it is hidden but a list exists,
        // DPAD_DOWN gives 5.
        int returns = 240;
        if (getActivity().findViewById(R.id.layout_related) != null && getActivity().findViewById(R.id.layout_related).getVisibility() == View.VISIBLE) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    Logger.d(TAG, "KEYCODE_DPAD_RIGHT isFocusMoveLast=" + isFocusMoveLast);
                    if (isFocusMoveLast) {
                        returns = 0;
                        break;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    returns = 6;
                    break;
            }
        } else if (hasData()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    returns = 5;
                    break;
            }
        }
        return returns;
    }

    @Override
    public int getPageLayoutId() {
        return R.layout.related_with_pager_item_with_image;
    }

    public boolean hasData() {
        return ChannelVideos.videoList != null && ChannelVideos.videoList.size() > 0;
    }

    /**
     * Forwards the focus change to onFocusChange and always returns false.
     */
    @Override
    public boolean interruptFocus(View successor, boolean hasFocus) {
        onFocusChange(successor, hasFocus);
        return false;
    }

}
