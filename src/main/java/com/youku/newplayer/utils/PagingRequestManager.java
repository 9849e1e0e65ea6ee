/*
 * Fetches a paged list from a URL template whose "<page>" placeholder is replaced by a page
 * number. The constructor reads the template from the intent's "uri" extra and requests page 1
 * right away. Each later call moves curPage, writes a concrete URL back into the same intent and
 * requests it. The isRequesting flag allows one request at a time, and callers who ask meanwhile
 * get onLoading. Each response sets total and pageSize, which getPageOf needs. An empty page sets
 * isReachMaxPage, which blocks getNextPage.
 */
package com.youku.newplayer.utils;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.data.ItemVideo;
import com.youku.newplayer.data.TempDataRelated;

import java.util.ArrayList;

public class PagingRequestManager {
    private static final String TAG = "PagingRequestManager";
    private String url;
    private int curPage;
    private boolean isReachMaxPage;
    private HttpIntent httpIntent;
    private ResultsCallBack resultsCallBack;
    private IHttpRequest<TempDataRelated> httpRequest;
    private int total;// 服务端返回数据的总数目
    private int pageSize;// 服务端返回一页数据的数目
    private boolean isRequesting;

    public PagingRequestManager(HttpIntent httpIntent, ResultsCallBack resultsCallBack) {
        this.httpIntent = httpIntent;
        this.resultsCallBack = resultsCallBack;
        init();
        firstRequest();
    }

    /**
     * The constructor calls this before any URL is written back, so url holds the template with
     * "<page>".
     */
    public void init() {
        url = httpIntent.getStringExtra("uri");
        curPage = 1;
        isReachMaxPage = false;
        isRequesting = false;
    }

    private void firstRequest() {
        // String.replace swaps every "<page>" occurrence, so the template may hold the placeholder
        // more than once.
        httpIntent.putExtra("uri", url.replace("<page>", "" + curPage));
        Logger.d(TAG, "firstRequest url=" + httpIntent.getStringExtra("uri"));
        request(httpIntent, curPage);
    }

    /**
     * While a request is running, curPage is left as it is and only onLoading is reported.
     */
    public void getPreviousPage() {
        // getPreviousPage does not consult isReachMaxPage, so moving backwards still works after
        // the end was hit.
        if (isRequesting) {
            resultsCallBack.onLoading();
            return;
        }
        // getPreviousUrl decrements curPage before the request starts.
        httpIntent.putExtra("uri", getPreviousUrl());
        Logger.d(TAG, "getPreviousPage url=" + httpIntent.getStringExtra("uri"));
        request(httpIntent, curPage);
    }

    public void getNextPage() {
        Logger.d(TAG, "getNextPage isReachMaxPage=" + isReachMaxPage);
        if (isReachMaxPage) {
            resultsCallBack.onReachMaxPage();
            return;
        }
        if (isRequesting) {
            resultsCallBack.onLoading();
            return;
        }
        // getNextUrl increments curPage before the request is sent.
        httpIntent.putExtra("uri", getNextUrl());
        Logger.d(TAG, "getNextPage url=" + httpIntent.getStringExtra("uri"));
        request(httpIntent, curPage);
    }

    //获取指定视频所在的页
    public void getPageOf(int orderNumber) {
        // Needs total and pageSize from an earlier response. Checking that pageSize is not zero
        // keeps the division below from throwing.
        if(orderNumber <= 0 || orderNumber > total || pageSize == 0) {
            return;
        }
        // Ceiling division: orderNumber 25 with pageSize 10 gives 2 + 1 = page 3, and orderNumber
        // 20 gives page 2.
        curPage = orderNumber / pageSize + (orderNumber % pageSize == 0 ? 0 : 1);
        httpIntent.putExtra("uri", getAssignedUrl(curPage));
        Logger.d(TAG, "getPageOf url=" + httpIntent.getStringExtra("uri"));
        request(httpIntent, curPage);
    }

    private String getPreviousUrl() {
        return url.replace("<page>", "" + (--curPage));
    }

    private String getNextUrl() {
        return url.replace("<page>", "" + (++curPage));
    }

    private String getAssignedUrl(int pageNumber) {
        return url.replace("<page>", "" + pageNumber);
    }

    /**
     * The final curPage parameter shadows the field. The callback therefore reports the page this
     * request asked for, even if the field changes later.
     */
    private void request(HttpIntent httpIntent, final int curPage) {
        Logger.d(TAG, "request isRequesting=" + isRequesting);
        if (isRequesting) {
            resultsCallBack.onLoading();
            return;
        } else {
            isRequesting = true;
        }
        httpRequest = new HttpRequestManager<>();
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<TempDataRelated>() {

            @Override
            public void onSuccess(HttpRequestManager<TempDataRelated> httpRequestManager) {
                // The flag is cleared before the callback runs, so a callback can start the next
                // request.
                isRequesting = false;
                Logger.d(TAG, "onSuccess datastr=" + httpRequestManager.getDataString());
                TempDataRelated itemVideos = httpRequestManager.getDataObject();

                ArrayList<ItemVideo> results = null;
                if (itemVideos != null) {
                    // total and pageSize keep their old values when the response cannot be parsed.
                    total = itemVideos.total;
                    pageSize = itemVideos.pz;
                    results = itemVideos.results;
                }

                if (results != null && results.size() > 0) {
                    Logger.d(TAG, "onSuccess size=" + results.size());
                    resultsCallBack.onAvailable(itemVideos, curPage);
                } else {
                    // A missing or empty result list is treated as the end of the data. Later
                    // getNextPage calls then report onReachMaxPage without requesting.
                    resultsCallBack.onReachMaxPage();
                    isReachMaxPage = true;
                }
            }

            @Override
            public void onFailed(String failReason) {
                isRequesting = false;
                resultsCallBack.onFailed(failReason);
            }

        }, TempDataRelated.class);
    }

    public void setResultsCallBack(ResultsCallBack resultsCallBack) {
        this.resultsCallBack = resultsCallBack;
    }

    public interface ResultsCallBack {
        public void onFailed(String reason);

        public void onLoading();

        public void onReachMaxPage();

        public void onAvailable(TempDataRelated tempData, int curPage);
    }

    public void cancel() {
        // Only the most recently started request is cancelled.
        if(httpRequest != null) {
            httpRequest.cancel();
        }
    }

}
