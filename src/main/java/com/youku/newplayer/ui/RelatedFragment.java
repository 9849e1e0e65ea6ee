/*
 * Shows the related videos of the current program as pages of item views in a ViewPager, backed by
 * a list kept in static ChannelVideos fields. When that list is empty, getRelated sends a paging
 * request through PagingRequestManager. The first response fills the list with null slots up to
 * the reported total, each page's results are written into their slots, and the page holding the
 * current video is then drawn and focused. Swiping or reaching a page fills in neighbouring pages
 * on demand. Item click and focus listeners report the chosen video to the host activity and feed
 * OnKeyEvent's choice of which D-pad keys to consume.
 */
package com.youku.newplayer.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.http.URLContainer;
import com.youku.lib.ui.PageFragment;
import com.youku.lib.util.KeyEventListener;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.data.ChannelVideos;
import com.youku.newplayer.data.ItemVideo;
import com.youku.newplayer.data.TempDataRelated;
import com.youku.newplayer.utils.PagingRequestManager;

import java.util.ArrayList;

public class RelatedFragment extends PageFragment implements View.OnClickListener, View.OnFocusChangeListener, KeyEventListener {

	private static final String TAG = "RelatedFragment";
	
	/**
	 * Set in onAttach from the host activity and stays null when the activity does not implement
	 * the interface.
	 */
	private OnRelatedVideoClickListener mOnRelatedVideoClickListener;
	protected View mContentView;
	/**
	 * Inflated once in preparePagerLayout; its child count becomes mPageSize, and initView places
	 * it in the slot of the current video's page.
	 */
	protected ViewGroup mFirstGroup;

	protected TextView mEmptyText;
	/**
	 * One slot per pager page; a null slot is a page whose views are not built yet, and setPage
	 * asks the adapter to build it when needed.
	 */
	protected ArrayList<ViewGroup> mViewLists = new ArrayList<ViewGroup>();
	/**
	 * Number of item views on one pager page, taken from the page layout; this differs from
	 * defaultPageSize, which is the number of videos per server page.
	 */
	protected int mPageSize;
	protected LayoutInflater mLayoutInflater;
	protected RelatedAdapter mAdapter;
		//-------------------------分页--------------------------
	/** 总页数 */
	protected int mTotalPage;
	/** 不能按方向键 */
	private boolean mReturnKeyEvent;
	/**
	 * True when focus sits on the last item that has data; OnKeyEvent then consumes DPAD_RIGHT.
	 */
	protected boolean isFocusMoveLast = false;

	private int mCurrentPageNo = 0;
	/**
	 * -1 means no page has been selected yet, so onPageSelected uses the current video's page as
	 * the previous page.
	 */
	private int mLastPageNo = -1;
	/**
	 * True from the first request until its response has sized the list; reachMaxPage only reports
	 * failure while it is set.
	 */
	private boolean isFirstPage = false;

	protected HttpIntent httpIntent_related;
	private PagingRequestManager pagingRequestMgr_related;

	/**
	 * Set when a swipe sends a neighbour-page request; the next response redraws mCurrentPageNo,
	 * and left/right keys are consumed until then.
	 */
	private boolean isPageChanged = false;
	/**
	 * True after the first response until the current video's page is shown; sending any neighbour
	 * request clears it.
	 */
	private boolean isCurPage = false;

	/**
	 * Videos per server page, used both in the request URL and to map a page number to list slots,
	 * so page 3 starts at slot 200.
	 */
	private int defaultPageSize = 100;
	/**
	 * Restores focus to the view last stored in mFocusView.focusView by setCurVideoView or by an
	 * item losing focus.
	 */
	@Override
	public void setFocus() {
		Logger.d(TAG, "setFocus()");
		if (mFocusView.focusView != null) {
			Logger.d(TAG, "setFocus()::mFocusView.selectIndex==" + mFocusView.selectIndex);
			mFocusView.focusView.requestFocus();
		}		
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		Logger.d(TAG,"onAttach");
		super.onAttach(activity);
		try {
			// The host activity must implement
			// OnRelatedVideoClickListener for onClick to deliver clicks.
			mOnRelatedVideoClickListener = (OnRelatedVideoClickListener) activity;
		} catch (ClassCastException e) {
			// The failure is only logged, so the fragment still runs without a click listener.
			Logger.e(TAG,"e="+e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.d(TAG,"onCreateView");
		// Kept in mContentView because setViewPager and preparePagerLayout look up their views
		// inside it.
		mContentView = inflater.inflate(R.layout.related_with_pager, container, false);
		return mContentView;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.d(TAG,"onActivityCreated");
		super.onActivityCreated(savedInstanceState);

		// Order matters: initView returns at once without a pager, and preparePagerLayout sets
		// mEmptyText and mPageSize, which getRelated's loading text and page count need.
		setViewPager(R.id.pager);
		setScroller();
		preparePagerLayout();
		getRelated();
	}

	@Override
	public void setViewPager(int id) {
		Logger.d(TAG, "setViewPager");	
		viewPager = (ViewPager) mContentView.findViewById(id);
	}
	
	/**
	 * Either starts a fresh paged request or, when ChannelVideos already holds data, rebuilds the
	 * pager from it, jumps to the current video's page, marks that video and asks for the
	 * neighbouring pages.
	 */
	public void getRelated(){
		Logger.d(TAG,"getRelated videoList="+ChannelVideos.videoList);
		if( ChannelVideos.videoList == null || ChannelVideos.videoList.size() == 0 ){
			// 第一次请求相关剧集数据
			ChannelVideos.init(); // 初始化
			requestLoading();
			isFirstPage = true;
			String id = ChannelVideos.curPlayShowid; // 节目id
			// With no program id no request is sent and the loading text stays shown.
			if( TextUtils.isEmpty(id) ){
				Logger.d(TAG,"getRelated first request id is empty!");
			}else{
				httpIntent_related = new HttpIntent(URLContainer.getVideoListUrl(id, "<page>", defaultPageSize));
				pagingRequestMgr_related = new PagingRequestManager(httpIntent_related,
						new PagingRequestManager.ResultsCallBack() {
					@Override
					public void onReachMaxPage() {
						Logger.d(TAG, "onReachMaxPage"+" isFirstPage="+isFirstPage);
						reachMaxPage();
					}

					@Override
					public void onLoading() {
						Logger.d(TAG, "onLoading");
						requestLoading();
					}

					@Override
					public void onFailed(String failReason) {
						Logger.d(TAG, "GET_VIDEOINFO_RESULT failReason="+failReason);
						responseFailed();
					}

					@Override
					public void onAvailable(TempDataRelated tempData, int curPage) {
						Logger.d(TAG, "onAvailable");
						responseAvailable(tempData, curPage);
					}
				});
			}
		}else{// 从缓存获取数据
			// 根据当前访问的视频id找到对应的序列号
			ChannelVideos.setSelectedChannelVideosPos(ChannelVideos.firstPlayVideoId, mPageSize);
			// initView appends page slots, so it runs only when none exist, as after onDestroyView
			// cleared them.
			if (mViewLists.isEmpty()) {
				initView();
			}
			// 滚动到当前观看视频所在的序列号
			if (viewPager != null) {
				viewPager.setCurrentItem(getCurPageIndex());
			}
			setPage(getCurPageIndex());
			try {
				setCurVideoView();
			} catch (Exception e) {
				Logger.e(TAG,"setCurVideoView().requestFocus() e="+e);
			}
			
			// The cached list may still have null slots around the current page, so the neighbours
			// are requested here too.
			requestMore();
		}
	}
	
	/**
	 * Only a first request that reaches the maximum page without data shows the no-video text;
	 * later pages end silently.
	 */
	private void reachMaxPage(){
		if (isFirstPage) {
			isFirstPage = true;
			responseFailed();
		}
	}
	
	/**
	 * Needs mEmptyText, so it is valid only after preparePagerLayout.
	 */
	private void requestLoading(){
		mEmptyText.setText(getString(R.string.player_related_data_loading));
		mEmptyText.setVisibility(View.VISIBLE);
	}
	
	protected void responseFailed(){
		// getString throws if the fragment is no longer attached when the callback arrives; the
		// catch swallows that.
		try {
			mEmptyText.setText(getString(R.string.player_related_no_video));
			mEmptyText.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求的数据返回来了
	 */
	private void responseAvailable(TempDataRelated vl, int pagenum) {
		Logger.d(TAG, "responseAvailable page="+pagenum+" data="+vl);	
		if( vl != null ){
			if (isFirstPage) {
				// 获取数据后解析
				firstResponseAvailable(vl);
				isFirstPage = false;
				isPageChanged = false;
			}
			// 保存到videoList中
			saveListByPage(vl, pagenum);
			// 如果是当前页并且有当前视频数据
			if (isCurPage && hasGotCurrentPage()) {
				Logger.d(TAG,"curPageResponseAvailable");
				ChannelVideos.setSelectedChannelVideosPos(ChannelVideos.firstPlayVideoId, mPageSize);
				curPageResponseAvailable();
				isCurPage = false;
			}

			// 若当前视频序号不在该列表范围内，则定在第一个视频
			if(isCurPage && 
					(ChannelVideos.currentVideoSeq <= 0 || ChannelVideos.currentVideoSeq > getTotalSize()) ){
				ChannelVideos.currentVideoSeq = 1;
				ChannelVideos.currentPageIndex = 0;
				ChannelVideos.currentVideoIndex = 0;
				ChannelVideos.currentVideoIndexOffset = 0;
				curPageResponseAvailable(); // 显示第一页
				isCurPage = false;
			}
									
			// 如果当前视频不在第一页,继续请求它所在页的数据
			if( isCurPage 
					&& ChannelVideos.currentVideoSeq > defaultPageSize ){
				Logger.d(TAG,"当前视频不在第一页，则继续请求它所在页的数据");
				if(pagingRequestMgr_related != null){
					pagingRequestMgr_related.getPageOf(ChannelVideos.currentVideoSeq);
				}
			}
			
			// 如果翻页了,展示下一页或上一页的数据
			if (isPageChanged) {
				Logger.d(TAG, "responseAvailable isPageChanged mCurrentPageNo="+mCurrentPageNo);
				setPage(mCurrentPageNo);
				isPageChanged = false;
			}		
		}
	}
	
	/**
	 * True when the list holds the video with firstPlayVideoId, with null slots skipped. When
	 * everything fits one server page (total below defaultPageSize), any first entry counts, so a
	 * missing id still shows the list from the start.
	 */
	private boolean hasGotCurrentPage(){
		boolean hasGotCurrentPage = false;
		ItemVideo curVideo = null;
		if (ChannelVideos.videoList != null ) {
			try {
				for( int i=0;i<ChannelVideos.videoList.size();i++ ){
					if( ChannelVideos.videoList.get(i) != null
							&& ChannelVideos.videoList.get(i).videoid.equals(ChannelVideos.firstPlayVideoId) ){
						curVideo = ChannelVideos.videoList.get(i);
						break;
					}
				}
			} catch (Exception e) {
				curVideo = ChannelVideos.videoList.get(0);
				Logger.d(TAG,"hasGotCurrentPage e="+e);
			}			
			if(getTotalSize() < defaultPageSize 
					&& curVideo == null 
					&& ChannelVideos.videoList.size() > 0){
				curVideo = ChannelVideos.videoList.get(0);
			}
			hasGotCurrentPage = (curVideo != null);
		}

		return hasGotCurrentPage;
	}
	
	/**
	 * Builds the pager around the current page, fills it, focuses the current video, hides the
	 * status text and asks for the neighbouring pages.
	 */
	private void curPageResponseAvailable(){
		// 显示当前视频的那页
		initView(); // 列表展示的都是null
		// 展示数据
		setPage(getCurPageIndex());			
		try {
			// setCurVideoView returns null when the page or child is missing; the resulting
			// exception is only logged.
			setCurVideoView().requestFocus(); // 显示当前选中的位置
		} catch (Exception e) {
			Logger.e(TAG,"setCurVideoView().requestFocus() e="+e);
		}		
		mEmptyText.setVisibility(View.GONE);
		
		requestMore();
	}	
	
	/**
	 * Each call clears isCurPage when it sends a request, so the responses are treated as plain
	 * neighbour pages.
	 */
	private void requestMore() {
		// 向前面翻一页
		requestPreviousPage();
		// 向后面翻一页
		requestNextPage();
	}
	
	/**
	 * 将每一页返回的视频数据按照顺序保存到videoList中
	 * 
	 * @param vl
	 * @param pagenum
	 */
	private void saveListByPage(TempDataRelated vl, int pagenum) {
		try {
			ArrayList<ItemVideo> items = vl.results;
			int size = items.size();
			for( int i=0;i<size;i++ ){
				int index = (pagenum-1)*defaultPageSize+i;
				if( ChannelVideos.videoList == null
						|| index >= ChannelVideos.videoList.size() ){
					Logger.d(TAG, "saveListByPage videoList=null or indexOutOfBounds");
					break;
				}
				
				// 保存
				items.get(i).index=i;
				ChannelVideos.videoList.set(index,items.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 首次返回数据
	 * 
	 * @param vl
	 *            首次返回的列表数据
	 */
	private void firstResponseAvailable(TempDataRelated vl) {
		// 更新相关数据
		ChannelVideos.showcats = vl.showcats;
		ChannelVideos.status = vl.status;
		ChannelVideos.show_update = vl.show_update;
		ChannelVideos.pg = vl.pg;
		ChannelVideos.pz = vl.pz;
		ChannelVideos.total = vl.total;
		// 初始化空列表
		if (ChannelVideos.videoList == null) {
			ChannelVideos.videoList = new ArrayList<ItemVideo>();		
		}
		Logger.d(TAG,"firstResponseAvailable total="+ChannelVideos.total);
		for ( int i=0;i<ChannelVideos.total; i++) {
			ChannelVideos.videoList.add(null);
		}
		// Makes responseAvailable look for the current video's page on this and later responses.
		isCurPage = true;
	}
	
	/**
	 * After this, neighbour-page requests have no manager to go through until getRelated creates a
	 * new one.
	 */
	public void cancelRelatedRequest(){
		if(pagingRequestMgr_related != null){
			pagingRequestMgr_related.cancel();
			Logger.d(TAG,"pagingRequestMgr_related.cancel()");
			pagingRequestMgr_related = null;
		}
	}

	/**
	 * The page layout is inflated without a parent only to count its item views; its choice
	 * depends on the current category.
	 */
	protected void preparePagerLayout() {
		mEmptyText = (TextView) mContentView.findViewById(R.id.emptytext);
		mEmptyText.setVisibility(View.GONE);
		mLayoutInflater = LayoutInflater.from(getActivity());
		mFirstGroup = (ViewGroup) mLayoutInflater.inflate(getPageLayoutId(), null);
		if( mFirstGroup != null ){
			mPageSize = mFirstGroup.getChildCount();
		}
	}

	/**
	 * 初始化分页列表和适配器，只放入当前页的视图。
	 */
	protected void initView() {
		if (viewPager == null) {
			return;
		}
		Logger.d(TAG,"initView total="+getTotalSize());
		mTotalPage = getTotalSize() / mPageSize + (getTotalSize() % mPageSize == 0 ? 0 : 1); // 总页数
		Logger.d(TAG, "mViewLists mTotalPage: " + mTotalPage);
		for (int i = 0; i < mTotalPage; i++) {
			if( i == getCurPageIndex() ){ // 只把当前页的数据放进去
				mViewLists.add(mFirstGroup);	
			}else{
				mViewLists.add(null);
			}						
		}
		mAdapter = new RelatedAdapter(getActivity(), mViewLists, getPageLayoutId(), mPageSize);
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(getCurPageIndex());
		setViewPagerChangeListener();
		// Treats the current video's page as the visible one, so later neighbour requests are
		// measured from it.
		mCurrentPageNo = getCurPageIndex();
	}	
	
	public int getCurPageIndex() {
		return ChannelVideos.currentPageIndex;
	}
	
	/**
	 * Server-reported total, which may differ from getDataSize when saving or filling stopped
	 * early.
	 */
	public int getTotalSize() {
		return ChannelVideos.total;
	}
	
	/**
	 * Counts null placeholders too, so it is the reserved size, not the loaded count.
	 */
	public int getDataSize() {
		int dataSize = 0;
		if (ChannelVideos.videoList != null) {
			dataSize = ChannelVideos.videoList.size();
		}
		return dataSize;	
	}
	
	/**
	 * The tv layout is used only when the current category equals the lib_menu_tv string; every
	 * other or empty category gets the show layout.
	 */
	public int getPageLayoutId(){
		Logger.d(TAG, "getPageLayoutId cats=="+ChannelVideos.curPlayCategory);
		return !isCategory4EpisodeItem(ChannelVideos.curPlayCategory) ? 
			    R.layout.related_with_pager_item_show : R.layout.related_with_pager_item_tv;
	}
	
	/**
	 * 是否是显示剧集
	 * 
	 * @param cats
	 * @return
	 */
	private boolean isCategory4EpisodeItem(String cats) {
		if (!TextUtils.isEmpty(cats)
				&& cats.equals(YoukuTVBaseApplication.getStr(R.string.lib_menu_tv))) {
			return true;
		}

		return false;
	}	

	/**
	 * On each page change, records the previous and new page, fills the new page, reselects the
	 * current video on its own page and requests the next empty page in the swipe direction.
	 */
	public void setViewPagerChangeListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Logger.d(TAG, "onPageSelected currentPageIndex="+getCurPageIndex());
				if(mLastPageNo == -1) {
					mLastPageNo = getCurPageIndex();
				} else {
					mLastPageNo = mCurrentPageNo;
				}
				mCurrentPageNo = position;
				Logger.d(TAG, "onPageSelected:mLastPageNo=" + mLastPageNo);
				Logger.d(TAG, "onPageSelected:mCurrentPageNo=" + mCurrentPageNo);
				// Pages past list size / mPageSize hold no slots; with 25 slots and 10 per page,
				// page 3 and later are ignored.
				if (ChannelVideos.videoList == null || mCurrentPageNo > ChannelVideos.videoList.size()/mPageSize) {
					return;
				} else {
					setPage(mCurrentPageNo);
					if (mCurrentPageNo == getCurPageIndex()) {
						try {
							setCurVideoView();
						} catch (Exception e) {
							Logger.e(TAG,"setCurVideoView().requestFocus() e="+e);
						}
					}
					// Only the side the user moved towards is requested; isPageChanged makes that
					// response redraw this page.
					if (mLastPageNo > mCurrentPageNo) {
						if(requestPreviousPage()){
							Logger.d(TAG,"requestPrevious return true");
							isPageChanged = true;
						}
					} else if (mLastPageNo < mCurrentPageNo) {
						if(requestNextPage()){
							Logger.d(TAG,"requestNext return true");
							isPageChanged = true;
						}
					}
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				Logger.d(TAG, "onPageScrollStateChanged: " + state);
				// Keys are consumed from settling until idle, so D-pad presses cannot act on a
				// page still moving.
				if(state == ViewPager.SCROLL_STATE_SETTLING) {
					mReturnKeyEvent = true;
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					mReturnKeyEvent = false;
				}
			}
		});
	}
	
	/**
	 * 请求前面的一页
	 * 
	 * @return 是否需要请求前面的一页
	 */
	private boolean requestPreviousPage(){
		Logger.d(TAG,"requestPrevious mCurrentPageNo="+mCurrentPageNo);
		int firstVideoIndex_PrePage = (mCurrentPageNo-1)*mPageSize;
		if( firstVideoIndex_PrePage >= 0 ){ // 有上一页
			ItemVideo firstVideo_PrePage;
			try {
				if( ChannelVideos.videoList != null 
						&& firstVideoIndex_PrePage >=0 
						&& firstVideoIndex_PrePage < ChannelVideos.videoList.size() ){
					firstVideo_PrePage = ChannelVideos.videoList.get(firstVideoIndex_PrePage);
					Logger.d(TAG,"requestPrevious firstVideoIndex_PrePage="+firstVideoIndex_PrePage);
					Logger.d(TAG,"requestPrevious firstVideo_PrePage="+firstVideo_PrePage);
					if( firstVideo_PrePage == null ){
						isCurPage = false;
						pagingRequestMgr_related.getPageOf(firstVideoIndex_PrePage+1);
						return true;
					}	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * 请求后面的一页
	 * 
	 * @return 是否需要请求后面的一页
	 */
	private boolean requestNextPage(){
		Logger.d(TAG,"requestNext mCurrentPageNo="+mCurrentPageNo);
		try {
			if( ChannelVideos.videoList != null
					&& ChannelVideos.videoList.size() > 0  ){
				int lastVideoIndexOfNextPage = (mCurrentPageNo+2)*mPageSize-1;
				if( lastVideoIndexOfNextPage >= getTotalSize() ){
					lastVideoIndexOfNextPage = getTotalSize()-1;
				}
				if( lastVideoIndexOfNextPage >=0 
						&& lastVideoIndexOfNextPage < ChannelVideos.videoList.size() ){
					ItemVideo lastVideoOfNextPage = ChannelVideos.videoList.get(lastVideoIndexOfNextPage);
					Logger.d(TAG,"requestNext lastVideoIndexOfNextPage="+lastVideoIndexOfNextPage);
					Logger.d(TAG,"requestNext lastVideoOfNextPage="+lastVideoOfNextPage);
					if( lastVideoOfNextPage == null
							&& (lastVideoIndexOfNextPage+1) > defaultPageSize ){ 
						// 有下一页并且下一页的最后一个为null
						isCurPage = false;
						pagingRequestMgr_related.getPageOf(lastVideoIndexOfNextPage+1);
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 视频加载完成后，显示当前视频的焦点
	 */
	private View setCurVideoView() {
		Logger.d(TAG,"setCurVideoView currentItem="+viewPager.getCurrentItem());
		Logger.d(TAG,"setCurVideoView currentVideoIndexOffset="+ChannelVideos.currentVideoIndexOffset);
		View view = null;
		ViewGroup selectPage = null;
		try {
			selectPage = mViewLists.get(viewPager.getCurrentItem());			
			view = selectPage.getChildAt(ChannelVideos.currentVideoIndexOffset);
			view.setSelected(true);
			mFocusView.focusView = view;
		} catch (Exception e) {
			Logger.e(TAG,"setCurVideoView e="+e);
			view = null;
		}
		
		return view;		
	}
	
	/**
	 * 更新页的数据
	 * 
	 * @param pageNum 需要更新的页
	 */
	protected void setPage(final int pageNum) {
		mEmptyText.setVisibility(View.INVISIBLE);
		int max=mPageSize-1;
		if( mViewLists == null || mViewLists.size() == 0 ){
			Logger.d(TAG,"mViewLists is empty!");
			return;
		}
		if( pageNum < 0 || pageNum >=mViewLists.size() ){
			Logger.d(TAG,"pageNum is out of bounds. pageNum="+pageNum+" mViewLists.size()="+mViewLists.size());
			return;
		}
		ViewGroup group = mViewLists.get(pageNum);
		Logger.d(TAG,"setData group="+group);
		if ( group == null ) { // 只显示当前页
			if (viewPager == null ) {
				return;
			}
			if (viewPager.getAdapter() == null) { 
				return;
			}
			try {
				viewPager.getAdapter().instantiateItem(viewPager, pageNum);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The slot is read again after instantiateItem; it is still null if the adapter did
			// not build the page.
			group = mViewLists.get(pageNum);

			if (group == null) { 
				return;
			}
		}
		// 如果是最后一页进行清理工作
		if (pageNum == (mTotalPage - 1)) {  
			// On the last page only slots 0..max hold videos: with 25 videos and 10 per page, max
			// is 4 and children 5 to 9 are hidden.
			max = (getTotalSize() - 1) % mPageSize;
			// 隐藏多余的视图
			if (max < (mPageSize - 1)) {
				for (int i = mPageSize; i > max + 1; i--) {
					View view = group.getChildAt(i - 1);
					if (view != null)
						view.setVisibility(View.INVISIBLE);
				}
			}
			// A last page with a single video means focus cannot move right within it.
			if(max == 0){
				isFocusMoveLast = true;
				Logger.d(TAG, "isFocusMoveLast");
			}
		} else {
			isFocusMoveLast = false;
		}
				
		Logger.d(TAG,"total："+getTotalSize());
		Logger.d(TAG, "dataSize："+getDataSize());

		Logger.d(TAG, "max: " +max);
		Logger.d(TAG, "pageNum: " +pageNum);
		Logger.d(TAG, "mTotalPage: " +mTotalPage);
		Logger.d(TAG, "mPageSize: " +mPageSize);
		// 隐藏或显示视图
		for (int i=0;i<=max; i++) {
			try {
				setItem(group, pageNum, i);
			} catch (Exception e) {
				Logger.e(TAG,"setItem e="+e);
				break;
			}			
		}
	}
	
	/**
	 * 更新页内的元素
	 * 
	 * @param mParentView 当前节目视图
	 * @param pageNum 当前页
	 * @param index 当前节目
	 */
	protected void setItem(ViewGroup mParentView, int pageNum, int index) {
		ItemVideo video;
		video = ChannelVideos.videoList.get(pageNum*mPageSize+index);
		Logger.d(TAG, "setItem pageNum="+pageNum+" index="+index+" video="+video);
		View itemView = mParentView.getChildAt(index);
		TextView itemTextView = (TextView) itemView.findViewById(R.id.title);				
		if( video == null ){
			itemView.setVisibility(View.GONE);
			// An empty second slot means the first item is the last one with data, so moving right
			// should leave the list.
			if( index == 1 ){
				isFocusMoveLast = true;
			}
		}else{
			itemView.setVisibility(View.VISIBLE);
			try {
				ImageView memberImage =  (ImageView)itemView.findViewById(R.id.member_img);
				if (video != null){
					YoukuUtil.getDramaImageFlag(memberImage, video.pay_type,
							video.is_trailer, video.is_new_release);
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}			

			// The whole-list position stored here is what onFocusChange uses to check the next
			// slot.
			video.index = pageNum*mPageSize+index; // 当前的序号
			Logger.d(TAG,"setItem index="+index);
			itemView.setOnClickListener(this);
			itemView.setOnFocusChangeListener(this);	
			itemView.setTag(R.id.player_related_item_tag, video);
			itemView.setSelected(false);
			// 设置描述
			if (isCategory4EpisodeItem(ChannelVideos.curPlayCategory)) {
				itemTextView.setText(createFormatStg(video.stg, getTotalSize()));
			}else {
				itemTextView.setText(video.title);
				itemTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.px28), 0, 
						getResources().getDimensionPixelSize(R.dimen.px28), 0);
			}			
		}
	}
	
	/**
	 * 创建剧集下的集Item样式
	 * 
	 * @param stg 当前视频发布情况
	 * @param total 当前列表大小
	 * @return
	 */
	private String createFormatStg(int stg, int total) {
		StringBuilder builder = new StringBuilder();
		if (total >= 100) {
			if (stg < 100) {
				builder.append("0");
			}
			// 如果为个位数+两个“0”
			if (stg < 10) {
				builder.append("0");
			}
		}else {
			// 如果为个位数+一个“0”
			if (stg < 10) {
				builder.append("0");
			}
		}		
		builder.append("" + stg);
		return builder.toString();
	}
	
	/** 
	 * 清空列表
	 * 
	 * @param l
	 */
	private void clearList(ArrayList<ViewGroup> l){
		if( l != null ){
			l.clear();
		}		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Emptying the slots lets getRelated rebuild the pager when the view is created again.
		clearList(mViewLists);
		viewPager.removeAllViews();		
		Logger.d(TAG,"onDestroyView");	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter.setRelatedAdapterListener(null);
			mAdapter = null;
		}
		viewPager = null;
		// Clears the shared list so the next getRelated starts with a fresh request instead of
		// cached data.
		ChannelVideos.destroyData();
		Logger.d(TAG,"onDestroy");
	}
	
	/**
	 * The host activity implements this to receive the video an item click selects.
	 */
	public interface OnRelatedVideoClickListener{
		public void onRelatedVideoClick(ItemVideo clickVideo);
	}

	@Override
	public void onClick(View v) {
		Logger.d(TAG, "onClick");
		Logger.d(TAG,"vid=: "+v.getTag(R.id.player_related_item_tag));
		// The tag is set only in setItem, so views never bound to a video do nothing on click.
		ItemVideo selectVideo = (ItemVideo) v.getTag(R.id.player_related_item_tag);
		if( selectVideo != null ){
			mOnRelatedVideoClickListener.onRelatedVideoClick(selectVideo);
		}
	}
	
	/**
	 * On gaining focus, sets isFocusMoveLast when the video is the last of total, the next slot
	 * has not loaded, or the lookup throws. On losing focus, stores the view so setFocus can
	 * return to it.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.d(TAG,"onFocusChange hasFocus="+hasFocus);
		Logger.d(TAG,"onFocusChange v="+v);
		if (hasFocus) {
			ItemVideo selectVideo = (ItemVideo) v.getTag(R.id.player_related_item_tag);
			if( selectVideo != null ){
				Logger.d(TAG, "onFocusChange selectVideo.index="+selectVideo.index);
				if (selectVideo.index == getTotalSize() - 1) {
					isFocusMoveLast = true;
				}else{
					try {
						if( ChannelVideos.videoList != null
								&& ChannelVideos.videoList.get(selectVideo.index+1) != null ){
							isFocusMoveLast = false;
						}else{
							isFocusMoveLast = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
						Logger.e(TAG,"onFocusChange e="+e);
						isFocusMoveLast = true;
					}
	
				}
			}			
		}else{
			mFocusView.focusView = v;
		}
		Logger.d(TAG,"onFocusChange isFocusMoveLast="+isFocusMoveLast);
	}

	/**
	 * Returns 240 for keys left to the caller and other codes for keys this fragment claims. While
	 * the related layout is visible, all keys are claimed during a settle, left and right while a
	 * page request is pending, right at the last item, and down returns 6. Otherwise down returns
	 * 5 only when the list has data.
	 */
	@Override
	public int OnKeyEvent(int keyCode, KeyEvent event) {
		Logger.d(TAG, "====OnKeyEvent===="+keyCode);

		// 240: 不处理按键
		int returns = 240;
		if (getActivity().findViewById(R.id.layout_related) != null && 
				getActivity().findViewById(R.id.layout_related).getVisibility() == View.VISIBLE) {
			if (mReturnKeyEvent ) {
				returns = 0;
				return returns;
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (isPageChanged) {
					returns = 0;
				}
				break;
			// 如果是最后一个视频,切换选中的按钮
			case KeyEvent.KEYCODE_DPAD_RIGHT:	
				Logger.d(TAG,"KEYCODE_DPAD_RIGHT isFocusMoveLast="+isFocusMoveLast);
	    		if( isFocusMoveLast ||
	    				isPageChanged ){// 如果是最后一个视频,切换选中的按钮
	    			returns = 0;
	    		}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				returns = 6;
				break;
			default:
				break;
			}
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (ChannelVideos.videoList != null
						&& ChannelVideos.videoList.size() > 0) {
					returns = 5;
				}
				break;
			default:
				break;
			}
		}
		return returns;
	}

}
