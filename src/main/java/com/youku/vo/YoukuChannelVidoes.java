/*
 * Holds a channel video response as a list of titled Result groups, each carrying a Video list
 * with id, title, two image URLs, view count, introduction, type and duration strings. Every
 * nested level implements Serializable, so the tree can go through Java serialization.
 */
package com.youku.vo;

import java.io.Serializable;
import java.util.List;

public class YoukuChannelVidoes implements Serializable {

	/**
	 * Serialization also needs the List instance held here to be serializable, which ArrayList is.
	 */
	public List<Result> results;

	public String status;

	public static class Result implements Serializable {
		/**
		 * 小标题
		 */
		public String title;
		/**
		 * 显示的视频
		 */
		public List<Video> videos;

		public static class Video implements Serializable {

			/**
			 * 视频id
			 */
			public String video_id;
			/**
			 * 视频名称
			 */
			public String title;
			/**
			 * 小 图片
			 */
			public String image_1;
            /**
             * 搜索标题图片
             */
            public String image_2;
			/**
			 * 总playcount
			 */
			public String total_vv;
			/**
			 * 视频描述
			 */
			public String introduction;

			public String video_type;

			/**
			 * Duration appears twice as strings, in a minutes-and-seconds form and a seconds form.
			 */
			public String minutes_and_seconds;
			public String seconds;
		}

	}

}
