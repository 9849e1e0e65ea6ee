/*
 * Plain data holder for a feedback response: request details plus a list of titled, typed feedback
 * items with images.
 */
package com.youku.tv.settings.model;

import java.util.List;

public class FeedbackData {

    public String user_ip;
    public String status;
    public String qrcode_url;
    public int userid;
    public List<FeedbackItem> results;

    public static class FeedbackItem {
        public String title, desc, feedback_type, image;
    }
}
