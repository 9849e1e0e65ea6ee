/*
 * Feedback page data: status, feedback type entries, a QR code URL, the user's IP and a numeric
 * user id.
 */
package com.youku.vo;

import java.util.List;

public class FeedbackData {
	public String status;
	public List<FeedbackItem> results;
	public String qrcode_url;
	public String user_ip;
	public int userid;
	
	public static class FeedbackItem {
		public String desc;
		public String feedback_type;
		public String image;
		public String title;
	}
}
