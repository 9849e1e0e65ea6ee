/*
 * Shows a paged grid of channel videos fetched over HTTP, and opens a detail screen or the player
 * when one is clicked. startLoading stores the channel, filter and filter string and requests page
 * 1; DataAdapter forwards later page requests to scheduleDataRequest, which builds the same kind
 * of URL for the asked page. Each response updates the shared ListDataStatus before setData
 * receives the page, and DataAdapter reads that status to decide paging. DataAdapter routes view
 * creation and binding back to this view's getView, fillDataWith and fillEmptyDataWith. Responses
 * are ignored while the view is detached, and detaching cancels the pending request.
 */
package com.youku.tv.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.activity.AllViedosActivity;
import com.youku.tv.ui.activity.DetailActivity;
import com.youku.tv.ui.activity.UgcChannelActivity;
import com.youku.tv.ui.fragment.IFilter;
import com.youku.vo.ListDataStatus;
import com.youku.vo.MViewPagerList;
import com.youku.vo.MViewPagerList.result;

import java.util.ArrayList;
import java.util.Map;

public class BaseChannelVideos extends AbsChannelVideos<MViewPagerList.result>{
	private static final String TAG = BaseChannelVideos.class.getSimpleName();
	/**
	 * Passed as a string as the first argument of every URL built by getUrl.
	 */
	private static final int CHANNEL_UGC = 1002;
	private static final int LINE_PERPAGE = 2;
	private HttpRequestManager<MViewPagerList> httpTask;
	private DataAdapter	adapter;
	private String mFilterStr;
	private String mChannelId;
	private String mOrder;
	/**
	 * True until the first successful response, so the success path hides the host activity's
	 * loading indicator only once.
	 */
	protected boolean mFirst = true;
	private IFilter.FilterResult mFilter;
	/**
	 * Written by onSuccess and read by DataAdapter.hasNextData and toPageNumber, so it must be
	 * updated before setData is called.
	 */
	private ListDataStatus dataStatus = new ListDataStatus();
	/**
	 * Reference taken from the adapter in init; onSuccess records its size as lastCount, and
	 * toPageNumber compares positions against it.
	 */
	private ArrayList<MViewPagerList.result> dataList;
	private Context mContext;
	public BaseChannelVideos(Context context) {
		super(context);
		mContext = context;
		init();
	}
	public BaseChannelVideos(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	/**
	 * Both init and onCreateAdapter create the adapter only if it is still null, so whichever runs
	 * first creates it and the other reuses it.
	 */
	private void init(){
		if (adapter == null) {
			adapter = new DataAdapter(getContext(), mPageSize);
		}
		dataList = adapter.getDataList();
		setVerticalSpacing((int) getResources().getDimension(R.dimen.px40));
	}
	
	/**
	 * Always requests page 1; mChannelId and mFilter must be set here before getUrl can build a
	 * meaningful URL.
	 */
	public void startLoading(String channelId, IFilter.FilterResult filter, String filterStr) {
		mFilter = filter;
		mChannelId = channelId;
		mFilterStr = filterStr;
		Logger.d(TAG, "mChannelId: " + mChannelId);
		excuteFilterTask(getUrl(1, mFilterStr));
	}
	
	/**
	 * Prefixes each title with "(pg+index)", where index is (pg-1)*pz+i; for pg=2, pz=12, i=0 the
	 * prefix is "(2+12)".
	 */
	private void preprocess4Debug(MViewPagerList tvLists) {
		int size = tvLists.results.size();
		for(int i=0; i<size; i++) {
			MViewPagerList.result r = tvLists.results.get(i);
			r.showname = "(" +tvLists.pg + "+" + ((tvLists.pg - 1)*tvLists.pz + i) + ")" + r.showname;
		}
	}
	
	@Override
	protected void perforVideoClick(final MViewPagerList.result item) {
		Context context=getContext();
		if(context!=null&&context instanceof UgcChannelActivity){
			UgcChannelActivity ugcChannelActivity =(UgcChannelActivity)context;
			ugcChannelActivity.handleVideoClickStastics();
		}
		if (item.type.equals("show") && !TextUtils.isEmpty(item.showid)) {
			Intent detail = new Intent(mContext,DetailActivity.class);

			detail.putExtra("showid",item.showid);
			 mContext.startActivity(detail);
		}else{
			PlayHistory ph = new PlayHistoryService(getContext())
					.getHistoryByvideoid(item.tid);
			if (ph == null) {
				ph = new PlayHistory();
				ph.setVideoid(item.tid);
				ph.setShowid(item.showid);
				ph.setTitle(item.showname);
				ph.setVideoinfo("");
				ph.setImg(item.show_thumburl_hd);
				
				ph.setPoint(0);
				
				ph.setTotal_pv(item.total_vv);
			}
			Youku.goPlayer(getContext(), ph);
		}
	}
	
	@Override
	protected FixCountAutoLoadingDataAdatper<result> onCreateAdapter() {
		if (adapter == null) {
			adapter = new DataAdapter(getContext(), mPageSize);
		}
		return adapter;
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, result item) {
		if (convertView == null) {
			convertView = ViewBlockHelper.createHorizVideoBlock4AllVideo(getContext(), parent);
		}
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MViewPagerList.result r = (MViewPagerList.result) v.getTag(R.id.ugc_videos);
				Logger.d(TAG, "onClick(). r: " + r );
				perforVideoClick(r);
			}
		});
		return convertView;
	}
	
	@Override
	protected void fillEmptyDataWith(View view, int position, result item) {
		// INVISIBLE rather than GONE, so empty slots keep their space in the grid.
		view.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void fillDataWith(View view, int position, final result item) {
		view.setVisibility(View.VISIBLE);
		// Supplies the block layout with the poster URL, the duration on the poster, a title of up
		// to two lines and the formatted play count with its icon.
		ViewBlockHelper.HorizVideoLayoutWorker<MViewPagerList.result> worker = new ViewBlockHelper.HorizVideoLayoutWorker<MViewPagerList.result>() {
			@Override
			public String getPosterURL(result data) {
				return data.show_thumburl_hd;
			}

			@Override
			public int getLeftTopCoverImgID(result data) {
				return 0;
			}

			@Override
			public CharSequence getInfoOnPoster(result data) {
				return data.duration;
			}

			@Override
			public int getInfoOnPosterLineNum(result data) {
				return 1;
			}

			@Override
			public CharSequence getTitle(result data) {
				return  data.showname;
			}

			@Override
			public int getTitleLineNum(result data) {
				return 2;
			}

			@Override
			public CharSequence getInfo(result data) {
				// The count is trimmed first; if formatting throws, the trimmed raw string is
				// shown instead.
				String playTime = data.total_vv.trim();
				 try {
						 playTime =	YoukuUtil.fromatNumber(playTime); 
					} catch (Exception e1) {
						Logger.e(TAG, "Exception", e1);
					}
				return playTime;
			}

			@Override
			public int getInfoIconID(result data) {
			    return R.drawable.search_result_pv;
			}

			@Override
			public int getInfoAlign(result data) {
				return 9;
			}

			@Override
			public int getInfoLineNum(result data) {
				return 1;
			}
		};
		ViewBlockHelper.initHorizVideoBlock4AllVideos(view, item, worker);
		// Must be set here, because the click listener installed in getView finds the item through
		// this tag.
		view.setTag(R.id.ugc_videos, item);
	}
	
	/**
	 * The order comes from the first key of the "ob" map in the filter result, and is empty when
	 * there is no filter or no "ob" entry.
	 */
	private String getUrl(int pageNumber, String filterStr){
		
		if(mChannelId != null && !mChannelId.equals(CHANNEL_UGC+"")){
			
		}
		
		String order = "";
		if (mFilter != null && mFilter.getResult().get("ob") != null) {

			
			// When the map holds several keys, the one chosen depends on the map's iteration
			// order.
			order = (String) ((Map) mFilter.getResult().get("ob")).keySet()
					.iterator().next();
		}
		String url = URLContainer.getAllUGCURL(String.valueOf(CHANNEL_UGC), mChannelId, order, filterStr, pageNumber, mPageSize, Youku.getCurrentFormat(), getContext());
		Logger.d(TAG, "pageNumber:" + pageNumber + " url: " + url);
		return url;
	}

	private void excuteFilterTask(String url) {
		// Each call replaces httpTask, so clearFetchTask cancels only the most recent request.
		httpTask = new HttpRequestManager<MViewPagerList>();
		HttpIntent httpIntent = new HttpIntent(url);
		httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<MViewPagerList>() {

			@Override
			public void onSuccess(HttpRequestManager<MViewPagerList> httpRequestManager) {
				// Responses that arrive after detaching are dropped without touching data or the
				// host activity.
				if (isAttchToWindow) {
					try {
						MViewPagerList tvLists = httpRequestManager.getDataObject();
						if ( mFirst){
							mFirst = false;
							hideLoadingInActivity();
						}
						
						// 记录当前页码及每页数据个数
						dataStatus.curPage = tvLists.pg;
						dataStatus.pageSize = tvLists.pz;
						
						// hasNext is true only when the page is non-empty, either has at least 12
						// results or has a nonzero curPage, and the server's next flag is 1. For
						// example, page 0 with 5 results gives false whatever next says.
						if(tvLists.results != null && tvLists.results.size() > 0 && (tvLists.results.size() >= 12 || dataStatus.curPage != 0)) {
							if (tvLists.next == 1){ 
								dataStatus.hasNext = true;
							}else{
								dataStatus.hasNext = false;
							}
						}else {
							dataStatus.hasNext = false;
						}
						// 记录旧有数据量
						dataStatus.lastCount = dataList.size();
						// 增加从网络抓到的数据
						setData(tvLists.pg, tvLists.results);
					} catch (Exception e) {
						// Any exception while handling the response is logged, and loading is
						// still hidden so the screen does not stay in its loading state.
						Logger.d(TAG, "---SearchResult : null");
						Logger.e(TAG, "Exception", e);
						hideLoadingInActivity();
					}
				}
			}

			// Only UgcChannelActivity and AllViedosActivity hosts are handled; any other host
			// makes this a no-op.
			private void hideLoadingInActivity() {
				Context context=getContext();
				if(context!=null&&context instanceof UgcChannelActivity){
					((UgcChannelActivity)getContext()).hideLoading();
				}else if(context instanceof AllViedosActivity){
					((AllViedosActivity)context).hideLoading();
				}
			}

			@Override
			public void onFailed(String failReason) {
				// A failure only hides loading; dataStatus is left unchanged.
				if (isAttchToWindow) {
					Logger.d(TAG, "---SearchResult : null");
					hideLoadingInActivity();
				}
			}
		}, MViewPagerList.class);
	}
	
	public void clearFetchTask(){
		if (httpTask != null) {
			httpTask.cancel();
		}
		httpTask = null;
	}
	
    /**
     * Forwards view creation, binding and page requests to the enclosing view; its paging answers
     * come from dataStatus and dataList.
     */
    class DataAdapter extends FixCountAutoLoadingDataAdatper<MViewPagerList.result> {
		public DataAdapter(Context context, int pageSize) {
			super(context, pageSize);
		}
		@Override
		protected View onCreateView(int position, View convertView, ViewGroup parent, result item) {
			return BaseChannelVideos.this.getView(position, convertView, parent, item);
		}
		@Override
		protected void scheduleDataRequest(int pageNumber) {
			BaseChannelVideos.this.scheduleDataRequest(pageNumber);
		}
		@Override
		protected void fillEmptyDataWith(View view, int position, result item) {
			BaseChannelVideos.this.fillEmptyDataWith(view, position, item);
		}
		@Override
		protected void fillDataWith(View view, int position, result item) {
			BaseChannelVideos.this.fillDataWith(view, position, item);
		}

		@Override
		public boolean hasNextData(int position) {
			// Only the position equal to lastCount, the first item added by the latest page, can
			// report more data. With lastCount 24, position 24 returns hasNext and every other
			// position returns false.
			return position == dataStatus.lastCount? dataStatus.hasNext : false;
		}

		@Override
		public int toPageNumber(int position) {
			// Positions before lastCount map to curPage-1, positions inside the list to curPage,
			// and positions beyond it to curPage+1. With curPage 3, lastCount 24 and 36 items,
			// positions 10, 30 and 40 give 2, 3 and 4.
			return position < dataStatus.lastCount
					? dataStatus.curPage - 1
					: position < dataList.size()? dataStatus.curPage : dataStatus.curPage + 1;
		}
    }
    @Override
    protected void scheduleDataRequest(int pageNumber) {
		excuteFilterTask(getUrl(pageNumber, mFilterStr));
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && deciedeInterruptScrollDown(keyCode)){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	private boolean deciedeInterruptScrollDown(int keyCode) {
		return false;
	}
	
	private boolean isAttchToWindow;
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isAttchToWindow = true;
	}
	@Override
	protected void onDetachedFromWindow() {
		// The flag is cleared before the request is cancelled, so any callback that still arrives
		// is ignored.
		isAttchToWindow = false;
		clearFetchTask();
		super.onDetachedFromWindow();
	}
}
