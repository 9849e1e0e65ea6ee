/*
 * Related-video strip for the special video screen that takes its list from the hosting
 * SpecialVideoActivity instead of requesting one. getRelated fills ChannelVideos.videoList on
 * first use, selects the item matching firstPlayVideoId for the page size and builds or pages the
 * view, and setVisibilityOfArrows shows paging arrows for the current page.
 */
package com.youku.specialvideo.ui;

import android.text.TextUtils;
import android.view.View;

import com.youku.logger.utils.Logger;
import com.youku.newplayer.data.ChannelVideos;
import com.youku.newplayer.data.ItemVideo;
import com.youku.newplayer.data.Video;
import com.youku.newplayer.ui.RelatedFragment_With_Image;
import com.youku.newplayer.utils.CommUtil;
import com.youku.specialvideo.activity.SpecialVideoActivity;

import java.util.ArrayList;

public class RelatedFragment_Special_Video extends RelatedFragment_With_Image {
	private static final String TAG = "RelatedFragment_Special_Video";

	@Override
	public void getRelated() {
		Logger.d(TAG, "getRelated videoList: "
				+ ChannelVideos.videoList);
		// An empty list is treated like a null one, so the list is rebuilt from the activity's
		// videos.
		if (ChannelVideos.videoList == null
				|| ChannelVideos.videoList.size() == 0) {
			ChannelVideos.init();
			// 第一次推荐.
			String id = ChannelVideos.firstPlayVideoId;
			if (!TextUtils.isEmpty(id)) {
				SpecialVideoActivity activity = (SpecialVideoActivity)getActivity();
				if(activity!=null){
					ArrayList<Video> videos = activity.videos;
					try {
						// Each video gets its list position as index before being added, so
						// indexes 0 to size-1 follow the order of activity.videos. A null videos
						// list or any other failure here is caught and logged, and the view is not
						// built.
						int size = videos.size();
						ArrayList<ItemVideo> list = new ArrayList<ItemVideo>(size);
						for(int i=0;i<size;i++){
							videos.get(i).index = i;
							ItemVideo itemVideo = videos.get(i);
							list.add(itemVideo);
						}
						ChannelVideos.videoList = list;
						ChannelVideos.total = size;
						ChannelVideos.setSelectedChannelVideosPos(ChannelVideos.firstPlayVideoId, mPageSize);
						initView();
					} catch (Exception e) {
						e.printStackTrace();
						Logger.e(TAG, "responseSuccess e=" + e);
					}					
				}
				
			}else{
				Logger.d(TAG, "getRelated first request id is empty!");
			}
		} else {
			// The list already exists, so only reselect the playing video, build the pages if this
			// view has none yet, and move to its page.
			ChannelVideos.setSelectedChannelVideosPos(
					ChannelVideos.firstPlayVideoId, mPageSize);
			if (mViewLists.isEmpty()) {
				initView();
			}
			if (viewPager != null) {
				viewPager.setCurrentItem(ChannelVideos.currentPageIndex);
			}
			setPage(ChannelVideos.currentPageIndex);
		}
	}

	@Override
	protected void setVisibilityOfArrows(int pageNum) {
		// On the first page the right arrow appears only when the list overflows one page; with
		// mPageSize 6, seven items show it and six do not. The last page shows only the left
		// arrow, and any page between shows both.
		if (pageNum == 0 && ChannelVideos.videoList != null) {

			if (ChannelVideos.videoList.size() > mPageSize) {
				CommUtil.setVisibilityOfView(imgArrowLeft,
						View.INVISIBLE);
				CommUtil.setVisibilityOfView(imgArrowRight,
						View.VISIBLE);
			} else {
				CommUtil.setVisibilityOfView(imgArrowLeft,
						View.INVISIBLE);
				CommUtil.setVisibilityOfView(imgArrowRight,
						View.INVISIBLE);
			}

		} else if (pageNum == mTotalPage - 1) {
			CommUtil.setVisibilityOfView(imgArrowLeft,
					View.VISIBLE);
			CommUtil.setVisibilityOfView(imgArrowRight,
					View.INVISIBLE);
		} else {
			CommUtil.setVisibilityOfView(imgArrowLeft,
					View.VISIBLE);
			CommUtil.setVisibilityOfView(imgArrowRight,
					View.VISIBLE);
		}
	}
}
