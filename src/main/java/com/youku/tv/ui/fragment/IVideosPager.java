/*
 * Contract for a pager of video entries: setVideos replaces the shown list, appendVideos adds to
 * it, and a registered VideoListener is told which entry was clicked.
 */
package com.youku.tv.ui.fragment;

import com.youku.vo.MViewPagerList;

import java.util.List;

public interface IVideosPager {
    /**
     * 替换
     * 
     * @param data
     */
    public void setVideos(List<MViewPagerList> data);

    /**
     * 追加
     * 
     * @param data
     */
    public void appendVideos(List<MViewPagerList> data);

    public void registerVideoListener(VideoListener listener);

    public void unregisterVideoListener(VideoListener listener);

    public interface VideoListener {
        /**
         * 点击了哪一项的回调
         * 
         * @param clickedData
         *            点击了哪一项
         */
        public void onVideoClick(MViewPagerList clickedData);
    }
}
