/*
 * Loads the play history page by page through PlayHistoryService, gathers the pages into one list,
 * and turns them into a timeline of date banners and rows of at most five entries.
 * fetchPlayHistory calls itself from its success callback until the computed page count is
 * reached. Only then does it hand the combined result to the registered callback and reset the
 * collected list and counters. Because that state lives in the instance, one fetch has to finish
 * before another starts on the same object. clearAllPlayHistory is a separate one-shot request
 * that reports through the same callback with page 0.
 */
package com.youku.tv.fetcher;

import android.content.Context;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.CloudPlayHistory;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.util.YoukuUtil;
import com.youku.tv.settings.util.Utils;
import com.youku.vo.PlayHistoryAxis;
import com.youku.vo.PlayHistoryWrap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PlayHistoryFetcher {
    public static final String TAG = PlayHistoryFetcher.class.getSimpleName();
    public static final int PAGE_SIZE      = 50;
    /**
     * Caps the total used for paging, so totalPageCount is never more than 2 with PAGE_SIZE 50.
     */
    public static final int PAGE_MAX_SIZE  = 100;
    public static final int columCount     = 5;
    /**
     * 518400000 ms is six 86,400,000 ms days; play dates further than this before today are
     * grouped under the 更早 (earlier) banner.
     */
    private static final long oneWeekMillisecond   = 518400000L;

    public static enum WorkType {
        GETHISTORY,
        CLEAR
    }

    /**
     * For CLEAR the page passed is 0 and the success result is null.
     */
    public interface PlayHistoryFetchCallBack {
        public void onSucc(WorkType workType, int page, PlayHistoryWrap result);
        public void onfail(WorkType workType, int page);
    }

    private PlayHistoryService playHistoryService;
    private List<PlayHistory> playHistories = new ArrayList<PlayHistory>();
    private PlayHistoryFetchCallBack fetchCallBack;
    private Context mContext;
    private int pageCount = 0;
    private int totalPageCount = 0;

    public PlayHistoryFetcher(PlayHistoryService playHistoryService) {
        this.playHistoryService = playHistoryService;
    }

    public void fetchPlayHistory(final int pageNumber, Context context) {
        this.mContext = context;
        this.pageCount = pageNumber;
        playHistoryService.getPlayHistory(new PlayHistoryService.PlayHistoryListener() {

            @Override
            public void onSuccess(CloudPlayHistory result) {
                List<PlayHistory> tmpHistoryList = Arrays.asList(result.results);
                playHistories.addAll(tmpHistoryList);
                // Ceiling division of the capped total: a total of 80 gives (80+49)/50 = 2 pages,
                // a total of 230 is capped to 100 and also gives 2, and a total of 0 gives 0.
                totalPageCount = (Math.min(result.total, PAGE_MAX_SIZE) + PAGE_SIZE - 1) / PAGE_SIZE;
                // Starting at page 1 with two pages, page 2 is fetched next. Its callback sees
                // pageCount 2, which is not below 2, and delivers everything gathered, reporting
                // page 2.
                if(isFetchNextPage()) {
                    fetchPlayHistory(pageCount + 1, mContext);
                } else {
                    PlayHistoryWrap playHistoryWrap = new PlayHistoryWrap();
                    playHistoryWrap.total = result.total;
                    // The combined list is written to the local database only for a logged-in
                    // user.
                    if(YoukuTVBaseApplication.isLogined) {
                        playHistoryService.insertCloudHistoryToDatabase(playHistories.toArray(new PlayHistory[0]));
                    }
                    playHistoryWrap.results = convertPlayHistory(playHistories);
                    if(fetchCallBack != null) {
                        fetchCallBack.onSucc(WorkType.GETHISTORY, pageNumber, playHistoryWrap);
                        // State is reset only after a callback has been delivered; with no
                        // callback set, the collected entries stay and the next fetch adds to
                        // them.
                        clearData();
                    }
                }
            }

            @Override
            public void onFail() {
                // A failed page discards earlier collected pages and resets the counters.
                clearData();
                if(fetchCallBack != null) {
                    fetchCallBack.onfail(WorkType.GETHISTORY, pageNumber);
                }
            }
        }, pageNumber, PAGE_SIZE);
    }

    private void clearData() {
        playHistories.clear();
        pageCount = 0;
        totalPageCount = 0;
    }

    private boolean isFetchNextPage() {
        if(pageCount < totalPageCount) {
            return true;
        }
        return false;
    }

    public void clearAllPlayHistory() {
        playHistoryService.clearPlayHistory(new PlayHistoryService.PlayHistoryListener() {

            @Override
            public void onSuccess(CloudPlayHistory result) {
                if(fetchCallBack != null) {
                    fetchCallBack.onSucc(WorkType.CLEAR, 0, null);
                }
            }

            @Override
            public void onFail() {
                if(fetchCallBack != null) {
                    fetchCallBack.onfail(WorkType.CLEAR, 0);
                }
            }
        });
    }

    public void setFetchCallBack(PlayHistoryFetchCallBack fetchCallBack) {
        this.fetchCallBack = fetchCallBack;
    }

    /**
     * Expects histories ordered newest first. The first entry opens a 更早, 今天 (today) or dated
     * banner (type 0) followed by a detail row (type 1). A later entry opens a new dated section
     * when its day is earlier and within the window. The first time an entry falls outside the
     * window it opens a single 更早 section. Otherwise an entry starts a new row when the current
     * row is full, or joins the current row.
     */
    private List<PlayHistoryAxis> convertPlayHistory(List<PlayHistory> playHistories) {
        List<PlayHistoryAxis> historyAxis = new ArrayList<PlayHistoryAxis>();
        List<PlayHistory> histories       = null;
        boolean isAddEarlier = false;
        Date lastDay = null;
        if(playHistories != null && playHistories.size() > 0) {
            for(int i = 0; i < playHistories.size(); i ++) {
                try {
                    PlayHistory playHistory = playHistories.get(i);
                    // An exception from here or from time parsing skips only this entry.
                    YoukuUtil.createHistoryVideoInfo(mContext, playHistory);
                    long playTime = preparePlayTime(playHistory);
                    Date day = Utils.getDay(playTime);                  // 视频播放时间
                    Date today = Utils.getToday();                      // 当前天
                    if(lastDay == null) {
                        PlayHistoryAxis banner;
                        // A day eight days before today differs by 691,200,000 ms, which exceeds
                        // the limit and gets 更早; a day equal to or after today gets 今天.
                        if(today.getTime() - day.getTime() > oneWeekMillisecond){
                            banner = new PlayHistoryAxis();
                            banner.type = 0;
                            banner.date = "更早";
                            isAddEarlier = true;
                        }else if(today.getTime() - day.getTime() <= 0){
                            banner = new PlayHistoryAxis();
                            banner.type = 0;
                            banner.date = "今天";
                        } else {
                            banner = createBanner(day);
                        }
                        historyAxis.add(banner);
                        PlayHistoryAxis detai = createDetai();
                        historyAxis.add(detai);
                        histories = detai.histories;
                        histories.add(playHistory);
                        lastDay = day;
                    } else if(day.before(lastDay) && today.getTime() - day.getTime() <= oneWeekMillisecond
                            && today.getTime() - day.getTime() > 0){
                        // Later entries dated today never pass the > 0 test here, so they only
                        // fill rows.
                        PlayHistoryAxis banner = createBanner(day);
                        historyAxis.add(banner);
                        PlayHistoryAxis detai = createDetai();
                        historyAxis.add(detai);
                        histories = detai.histories;
                        histories.add(playHistory);
                        lastDay = day;
                    } else if (day.before(lastDay) && today.getTime() - day.getTime() > oneWeekMillisecond && !isAddEarlier) {
                        // Only one 更早 section is created; older entries after it fall through to
                        // the row-filling branches below.
                        isAddEarlier = true;
                        PlayHistoryAxis banner = new PlayHistoryAxis();
                        banner.type = 0;
                        banner.date = "更早";
                        historyAxis.add(banner);
                        PlayHistoryAxis detai = createDetai();
                        historyAxis.add(detai);
                        histories = detai.histories;
                        histories.add(playHistory);
                        lastDay = day;
                    } else if(histories.size() >= columCount){
                        PlayHistoryAxis detai = createDetai();
                        historyAxis.add(detai);
                        histories = detai.histories;
                        histories.add(playHistory);
                    } else {
                        histories.add(playHistory);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return historyAxis;
    }

    private long preparePlayTime(PlayHistory playHistory) throws ParseException {
        long    playTime     = 0;
        SimpleDateFormat sDateFormat;
        Date     date;

        // When lastupdate is 0, the time comes from the playtime string, parsed in the default
        // time zone. Otherwise lastupdate is in seconds, so 1,500,000,000 becomes
        // 1,500,000,000,000 ms.
        if(playHistory.lastupdate == 0) {
            sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sDateFormat.parse(playHistory.getPlaytime());
            if(date != null) {
                playTime = date.getTime();
            }
        } else {
            playTime = playHistory.lastupdate * 1000L;
        }
        return playTime;
    }

    public PlayHistoryAxis createBanner(Date date) {
        PlayHistoryAxis banner = new PlayHistoryAxis();
        banner.type = 0;
        StringBuffer sb = new StringBuffer();
        // Gives 3月05日 for 5 March, followed by the text from Utils.getDayInWeek in parentheses.
        SimpleDateFormat   dateFormat  = new SimpleDateFormat("M月dd日");
        sb.append(dateFormat.format(date));
        sb.append("(").append(Utils.getDayInWeek(date)).append(")");
        banner.date = sb.toString();
        return banner;
    }

    public PlayHistoryAxis createDetai() {
        PlayHistoryAxis playHistoryAxis = new PlayHistoryAxis();
        // Type 1 marks a detail row; convertPlayHistory appends entries to its histories list.
        playHistoryAxis.type = 1;
        return playHistoryAxis;
    }
}
