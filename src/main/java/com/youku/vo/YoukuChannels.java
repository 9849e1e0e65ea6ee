/*
 * Holds a channel list: a status plus Result entries, each with a channel id, a name and
 * cms_local_id.
 */
package com.youku.vo;

import java.util.List;

public class YoukuChannels {

	public String status;

	public List<Result> results;

	public static class Result {
		/**
		 * 频道id
		 */
		public String cid;
		/**
		 * 频道名称
		 */
		public String title;
		public String cms_local_id;

		@Override
		public String toString() {
			// Prints only the id, e.g. "cid: 96", leaving out the title.
			return "cid: " + cid;
		}
	}

}
