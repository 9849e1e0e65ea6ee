/*
 * Contract for a view that shows one channel's videos and reports which video is clicked.
 */
package com.youku.tv.ui;

import com.youku.vo.YoukuChannelVidoes;

public interface IYoukuChannelVideoCollection {
	// 设置数据
	public void setChannel(YoukuChannelVidoes channel);
	// video click
	public void setOnVideoClickListener(OnVideoClick listener);

	interface OnVideoClick {
		// when video click
		public void onVideoClick(YoukuChannelVidoes.Result.Video video);

	}
}
