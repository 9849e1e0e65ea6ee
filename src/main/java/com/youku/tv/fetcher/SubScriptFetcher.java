/*
 * Requests one page of subscription updates over HTTP and reshapes it for a list with date headers
 * before passing it to the listener. getSubScripts builds a new request on each call and keeps it
 * in httpTask, so clearSubScriptsTask can cancel the latest one. On success, convertSubScripts
 * inserts a header item (type 0) before each run of items sharing a day, and marks the items
 * themselves type 1 with at most five videos. Every failure path, including a missing body and
 * exceptions during conversion, ends in fetchFail with the page number.
 */
package com.youku.tv.fetcher;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;
import com.youku.tv.settings.util.Utils;
import com.youku.vo.SubScript;
import com.youku.vo.SubScriptWrap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SubScriptFetcher {

    private static final String TAG = "SubScriptFetcher";

    public static final int PAGE_SIZE = 30;

    // 列数
    public static final int COLUMN_COUNT = 5;

    private HttpRequestManager<SubScriptWrap> httpTask;

    private SubscriptFetchListener listener;

    /**
     * 获取订阅列表
     */
    public void getSubScripts(final int page) {
        httpTask = new HttpRequestManager<SubScriptWrap>();
        httpTask.setCookie(YoukuTVBaseApplication.COOKIE);
        // Each request is retried up to two times, with ETag caching turned off.
        httpTask.setRetryTimes(2);
        httpTask.setUseEtagCache(false);

        String url = URLContainer.getSuscript(page, PAGE_SIZE);
        HttpIntent httpIntent = new HttpIntent(url, true);
        httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<SubScriptWrap>() {

            @Override
            public void onSuccess(HttpRequestManager<SubScriptWrap> request) {
                try {
                    Logger.d(TAG, "result:" + request.getDataString());
                    Logger.d(TAG, "page:" + page);

                    SubScriptWrap result = request.getDataObject();

                    // A missing body or results list is reported as a failure rather than as an
                    // empty success.
                    if (result == null || result.results == null) {
                        if (listener != null) {
                            listener.fetchFail(page, "SubScriptWrap or SubScriptWrap.results is null");
                        }
                        return;
                    }

                    result.results = convertSubScripts(result.results);

                    if (listener != null) {
                        listener.fetchSucc(page, result);
                    }
                } catch (Exception e) {
                    // Any exception while logging or converting is reported as convert error; this
                    // includes a null user reached in convertSubScripts.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.fetchFail(page, "convert error");
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                if (listener != null) {
                    listener.fetchFail(page, error);
                }
            }
        }, SubScriptWrap.class);
    }

    public void clearSubScriptsTask() {
        if(httpTask != null) {
            // Cancels only the request from the most recent getSubScripts call, since each call
            // replaces httpTask.
            httpTask.cancel();
            httpTask = null;
        }
    }

    public void setListener(SubscriptFetchListener listener) {
        this.listener = listener;
    }

    public interface SubscriptFetchListener {
        public void fetchSucc(int page, SubScriptWrap result);
        public void fetchFail(int page, String error);
    }

    /**
     * 转换成itemCount和lineCount符合规则的itemList
     */
    private List<SubScript> convertSubScripts(List<SubScript> subScripts) {
        ArrayList<SubScript> results = new ArrayList<SubScript>();

        // lastDate starts at 0, so a first item whose day is 0 gets no header. After that a header
        // is added each time day changes: days A, A, B give header A, item, item, header B, item.
        long lastDate = 0;

        for (SubScript subScript : subScripts) {
            if (subScript.day != lastDate) {
                SubScript dateScript = createDateItem(subScript);
                results.add(dateScript);
                lastDate = subScript.day;
            }
            Logger.d(TAG, "user:" + subScript.user.name);
            List<SubScript.Video> video = subScript.video;
            if (video != null && video.size() > 0){
                prepareVideosTime(video);
            }
            // Items with more than five videos keep only the first five, as a subList view of the
            // original list; both branches then mark the item type 1 and add it.
            if (video != null && video.size() > 5) {
                subScript.video = video.subList(0,5);
                subScript.type = 1;
                results.add(subScript);
            } else {
                subScript.type = 1;
                results.add(subScript);
            }
        }

        return results;
    }

    private void prepareVideosTime(List<SubScript.Video> videos) {
        // pubdate is in seconds and is formatted as yyyy-MM-dd HH:mm in the default time zone.
        SimpleDateFormat   dateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (SubScript.Video video : videos) {
            video.pubDateStr = dateFormat.format(new java.util.Date(video.pubdate * 1000L));
        }
    }

    private SubScript createDateItem(SubScript subScript) {
        SubScript dateScript = new SubScript();
        dateScript.day = subScript.day;
        prepareDayStr(dateScript);
        dateScript.type = 0;
        return dateScript;
    }

    private void prepareDayStr(SubScript subScript) {
        StringBuilder sb = new StringBuilder();
        // day is in seconds. The labels 今天 (today), 昨天 (yesterday) and 前天 (day before yesterday)
        // apply only when the Date from Utils.getDay equals the one from the matching Utils call;
        // otherwise a yyyy-MM-dd date is used, and the weekday always follows in parentheses.
        Date day = Utils.getDay(subScript.day * 1000L);
        if(day.equals(Utils.getToday())){
            sb.append("今天");
        } else  if(day.equals(Utils.getYesterDay())){
            sb.append("昨天");
        } else  if(day.equals(Utils.getDayBeforeYesterDay())){
            sb.append("前天");
        } else {
            SimpleDateFormat   dateFormat  = new SimpleDateFormat("yyyy-MM-dd");
            sb.append(dateFormat.format(day));
        }
        sb.append("(").append(Utils.getDayInWeek(day)).append(")");
        subScript.dayStr = sb.toString();
    }

    private void createDetailItem(SubScript subScript, ArrayList<SubScript> results) {
        List<SubScript.Video> video = subScript.video;
        // Splits the videos into rows of COLUMN_COUNT: 12 videos give (12+4)/5 = 3 rows covering
        // 0-5, 5-10 and 10-12. The first row reuses the original item, and an empty list adds
        // nothing.
        int lineCount = (video.size() + COLUMN_COUNT - 1) / COLUMN_COUNT;
        for (int i = 0; i < lineCount; i++) {
            int start = i * COLUMN_COUNT;
            int end = Math.min(start + COLUMN_COUNT, video.size());
            SubScript newScript;
            if (i == 0) {
                newScript = subScript;
            } else {
                newScript = new SubScript();
            }
            newScript.video = video.subList(start, end);
            newScript.type = 1;
            results.add(newScript);
        }
    }

}
