/*
 * Shows one channel's user-uploaded videos as a grid filled from a single network request.
 * startLoading stores the channel id, builds the URL and fetches a wrapper through
 * HttpRequestManager; on success its video list goes to setData as page 1. The inner DataAdapter
 * hands view creation and filling back to the grid, and says there is never a next page, so all
 * data comes from that one response. Clicking a cell reads the video bound to it and opens the
 * player with saved or new play history. The attach flag drops callbacks that arrive after detach,
 * and detaching cancels the latest request.
 */
package com.youku.tv.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.activity.UgcChannelActivity;
import com.youku.vo.UgcVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 非编辑推荐数据的格式
 */
public class UgcNormalGridView extends AbsChannelVideos<UgcVideo>{
    
    private static final String TAG = BaseChannelVideos.class.getSimpleName();
    /**
     * Both init and onCreateAdapter create this only when it is null, so whichever runs first
     * builds the single instance both return.
     */
    private DataAdapter adapter;
    /**
     * Holds the reference returned by the adapter's getDataList, not a separate list built here.
     */
    private ArrayList<UgcVideo> dataList;
    /**
     * Latest request manager. Each fetch replaces it, and clearFetchNormalVideoTask cancels and
     * nulls it.
     */
    private HttpRequestManager<UgcVideo.UgcNormalVideoWrapper> httpTask;
    private String mChannelId;
    /**
     * True until the first successful response, so that path asks the activity to hide its loading
     * indicator only once. The failure path and the exception path hide it every time.
     */
    protected boolean mFirst = true;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow. Both request callbacks return
     * at once while it is false.
     */
    private boolean isAttachehToWindow;
    private Context mContext;
    
    public UgcNormalGridView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    public UgcNormalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    private void init() {
        if (adapter == null)
            adapter = new DataAdapter(getContext(), mPageSize);
        dataList = adapter.getDataList();
        // Vertical gap between grid rows comes from the px40 dimension resource.
        setVerticalSpacing((int)getResources().getDimension(R.dimen.px40));
    }
    
    /**
     * A null or empty channel id makes getUrl return an empty string, and that string is still
     * passed to the fetch.
     */
    public void startLoading(String channelId) {
        mChannelId = channelId;
        Logger.d(TAG, "mChannelId: " + mChannelId);
        fetchNormalVideoTask(getUrl());
    }
    
    @Override
    protected void perforVideoClick(UgcVideo item) {
        Context context = getContext();
        if (null != context&&context instanceof UgcChannelActivity) {
            UgcChannelActivity ugcChannelActivity = (UgcChannelActivity)context;
            ugcChannelActivity.handleVideoClickStastics();
        }  
        // A saved history is reused as is, so playback can resume from its stored point. Otherwise
        // a new record starts at point 0 with fields copied from the video.
        PlayHistory ph = new PlayHistoryService(getContext()).getHistoryByvideoid(item.videoid);
        if (ph == null) {
            ph = new PlayHistory();
            ph.setVideoid(item.videoid);
            ph.setShowid(item.showid);
            ph.setTitle(item.title);
            ph.setVideoinfo(""); // video.completed
            ph.setImg(item.big_horizontal_image);
            ph.setPoint(0);
            ph.setTotal_pv(item.total_vv);
        }
        Youku.goPlayer(getContext(), ph);
    }

    @Override
    protected FixCountAutoLoadingDataAdatper<UgcVideo> onCreateAdapter() {
        if (adapter == null)
            adapter = new DataAdapter(getContext(), mPageSize);
        return adapter;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent,
            UgcVideo item) {
        View view = convertView;
        // A fresh block is created only when there is no recycled view to reuse.
        if(convertView == null) {
            view = ViewBlockHelper.createHorizVideoBlock4AllVideo(getContext(), parent);
        }
        // The listener is set again on every call, but it reads the video from the tag that
        // fillDataWith sets. A recycled view therefore opens whatever video is bound to it now.
        view.setOnClickListener(new OnClickListener () {

            @Override
            public void onClick(View v) {
                UgcVideo video = (UgcVideo)v.getTag(R.id.ugc_videos);
                perforVideoClick(video);
            }
        });
        return view;
    }
    
    @Override
    protected void fillEmptyDataWith(View view, int position, UgcVideo item) {
        // INVISIBLE rather than GONE, so an empty slot keeps its place in the grid.
        view.setVisibility(INVISIBLE);
    }

    @Override
    protected void fillDataWith(View view, int position, UgcVideo item) {
        view.setVisibility(VISIBLE);
        // Describes the block: big horizontal poster, duration on the poster, a two-line title,
        // and the view count with its icon on the left. There is no corner cover image (id 0).
        ViewBlockHelper.HorizVideoLayoutWorker<UgcVideo> videLyoutworker = new ViewBlockHelper.HorizVideoLayoutWorker<UgcVideo>() {

            @Override
            public String getPosterURL(UgcVideo data) {
                return data.big_horizontal_image;
            }

            @Override
            public CharSequence getInfoOnPoster(UgcVideo data) {
                return data.fmt_duration;
            }

            @Override
            public int getInfoOnPosterLineNum(UgcVideo data) {
                return 1;
            }

            @Override
            public CharSequence getTitle(UgcVideo data) {
                return data.title;
            }

            @Override
            public int getTitleLineNum(UgcVideo data) {
                return 2;
            }

            @Override
            public CharSequence getInfo(UgcVideo data) {
                return data.fmt_vv;
            }

            @Override
            public int getInfoIconID(UgcVideo data) {
                return R.drawable.search_result_pv;
            }

            @Override
            public int getInfoAlign(UgcVideo data) {
                return RelativeLayout.ALIGN_PARENT_LEFT;
            }

            @Override
            public int getInfoLineNum(UgcVideo data) {
                return 1;
            }

            @Override
            public int getLeftTopCoverImgID(UgcVideo data) {
                return 0;
            }

        };

        ViewBlockHelper.initHorizVideoBlock4AllVideos(view, item, videLyoutworker);
        // The click listener from getView reads this tag.
        view.setTag(R.id.ugc_videos, item);
    }
    /**
     * 详细参数依据UGC提供的接口，根据给的固定参数和chanelId生成频道的URL
     *
     */
    private String getUrl() {
        // Given a non-empty id, the URL comes from URLContainer for that sub-channel.
        return TextUtils.isEmpty(mChannelId) ? "" : URLContainer.getYokuSubChannelContent25(mChannelId);
    }
    
    /**
     * 获取普通视频类型数据
     */
    private void fetchNormalVideoTask(String url) {
        httpTask = new HttpRequestManager<UgcVideo.UgcNormalVideoWrapper>();
        HttpIntent httpIntent = new HttpIntent(url);
        httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<UgcVideo.UgcNormalVideoWrapper>() {
            @Override
            public void onSuccess(HttpRequestManager<UgcVideo.UgcNormalVideoWrapper> httpRequestManager) {
                if(!isAttachehToWindow){
                    return;
                }
                try{
                    // The first success hides the loading indicator before the data is parsed, so
                    // it is hidden even if parsing then fails.
                    if(mFirst){
                        mFirst = false;
                        hideLoadingInActivity();
                    }
                    UgcVideo.UgcNormalVideoWrapper videoWrapper = httpRequestManager.getDataObject();
                    List<UgcVideo> videos;
                    // If the wrapper or its results is null, this throws; the catch logs it and
                    // hides the loading indicator.
                    videos = videoWrapper.results.videos;
                    // Always page 1, matching the adapter, which maps every position to page 1.
                    setData(1, videos);
                }catch (Exception e) {
                    Logger.d(TAG, "---SearchResult : null");
                    Logger.e(TAG, "Exception", e);
                    hideLoadingInActivity();
                }
            }
            // Casts getContext() to UgcChannelActivity with no check, so this path expects that
            // activity as the host.
            private void hideLoadingInActivity() {
                ((UgcChannelActivity)getContext()).hideLoading();
            }
            @Override
            public void onFailed(String failReason) {
                if(!isAttachehToWindow){
                    return;
                }
                Logger.d(TAG, "---SearchResult : null");
                hideLoadingInActivity();
            }
        }, UgcVideo.UgcNormalVideoWrapper.class);
    }
    public void clearFetchNormalVideoTask(){
        if(httpTask!=null){
            httpTask.cancel();
        }
        httpTask = null;
    }
    
    
    @Override
    protected void scheduleDataRequest(int pageNumber) {
        // The page number is ignored and the same channel URL is fetched again.
        fetchNormalVideoTask(getUrl());
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (deciedeInterruptScrollDown(keyCode)) {
                return true;
                 //FIXME 相当于往下按键被吃掉了
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean deciedeInterruptScrollDown(int keyCode) {
        return false;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachehToWindow = true;
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared before the cancel, so any callback delivered from now on returns
        // early.
        isAttachehToWindow = false;;
        clearFetchNormalVideoTask();
        super.onDetachedFromWindow();
    }
    /**
     * Adapter with a fixed page size that forwards view creation, filling and data requests to the
     * enclosing grid. hasNextData returns false and toPageNumber returns 1, so it never asks for
     * more than the first page.
     */
    class DataAdapter extends FixCountAutoLoadingDataAdatper<UgcVideo> {

        public DataAdapter(Context context, int pageSize) {
            super(context, pageSize);
        }

        @Override
        protected View onCreateView(int position, View convertView,
                ViewGroup parent, UgcVideo item) {
            return UgcNormalGridView.this.getView(position, convertView, parent, item);
        }

        @Override
        protected void scheduleDataRequest(int pageNumber) {
             UgcNormalGridView.this.scheduleDataRequest(pageNumber);
        }

        @Override
        public boolean hasNextData(int pageNumber) {
            return false;
        }

        @Override
        public int toPageNumber(int position) {
            return 1;
        }

        @Override
        protected void fillEmptyDataWith(View view, int position, UgcVideo item) {
            UgcNormalGridView.this.fillEmptyDataWith(view, position, item);            
        }

        @Override
        protected void fillDataWith(View view, int position, UgcVideo item) {
            UgcNormalGridView.this.fillDataWith(view, position, item);
        }
        
    }
    
}
