/*
 * Contract for a view that shows a list of video results, can have more appended and reports the
 * clicked video to one listener.
 */
package com.youku.tv.ui;

import com.youku.vo.MViewPagerList;

import java.util.List;

public interface IYoukuVideoCollection {
	// 设置数据
	public void setVideos(List<MViewPagerList.result> videos);
	// 增加数据
	public void addVideos(List<MViewPagerList.result> videos);
	// video click
	public void setOnVideoClickListener(OnVideoClickListener listener);

	interface OnVideoClickListener {
		// when video click
		public void onVideoClickListener(MViewPagerList.result video);

	}
}
