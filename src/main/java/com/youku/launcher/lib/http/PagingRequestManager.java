/*
 * Loads a paged list from one URL template whose "<page>" token is swapped for a page number,
 * keeping the current page, the server's page size and the totals between calls. The constructor
 * reads the template from the intent's "uri" extra and asks for page 1 at once. Each later page
 * move rewrites that same extra and reuses the intent. Only one request runs at a time: while one
 * is in flight, page moves leave curPage alone and the caller gets onLoading. Each response is
 * read for "episode_total", "pz" and "items" and reported through ResultsCallBack.
 */
package com.youku.launcher.lib.http;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.logger.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage paging requests
 * 
 * 1st request: first page contents
 * Page up: if not requesting, request previous page content
 * 			 if requesting, only report onLoading
 * Page down: like page up, but report onReachMaxPage first if a previous load has reached the end
 * getPageOf(int seq) loads the page holding the given item, cancel() stops the running request.
 */
public class PagingRequestManager {

	private static final String TAG = "PagingRequestManager";

	private String url;

	// Current page number
	private int curPage = 1;
	/**
	 * pageSize, total and totalPages stay 0 until a response has been parsed, so getPageOf does
	 * nothing before the first success.
	 */
	private int pageSize;
	private int total;
	private int totalPages;

	/**
	 * Set once a response carries an empty items array; only init clears it again.
	 */
	private boolean isReachMaxPage = false;
	/**
	 * True from the moment a request is sent until its success or failure callback runs; every
	 * page move checks it.
	 */
	private boolean isRequesting = false;

	private IHttpRequest httpRequest;
	private HttpIntent httpIntent;
	private ResultsCallBack resultsCallBack;
	
	public int getPageSize() {
		return pageSize;
	}
	
	public PagingRequestManager(HttpIntent httpIntent, 
			ResultsCallBack resultsCallBack) {
		this.httpIntent = httpIntent;
		this.resultsCallBack = resultsCallBack;
		// init must run before firstRequest so that url holds the template that firstRequest
		// substitutes.
		init();
		firstRequest();
	}
	
	public void init() {
		url = httpIntent.getStringExtra("uri");
		curPage = 1;
		isReachMaxPage = false;
		isRequesting = false;
	}

	private void firstRequest() {
		// Overwrites the intent's uri extra with the page-1 URL, while url keeps the template for
		// later pages.
		httpIntent.putExtra("uri", url.replace("<page>", "" + curPage));
		Logger.d(TAG, "firstRequest url=" + httpIntent.getStringExtra("uri"));
		request(httpIntent, curPage);
	}

	/**
	 * On page 1 curPage stays 1, so page 1 is requested again.
	 */
	public void getPreviousPage() {
		httpIntent.putExtra("uri", getPreviousUrl());
		Logger.d(TAG, "getPreviousPage url=" + httpIntent.getStringExtra("uri"));
		request(httpIntent, curPage);
	}

	public void getNextPage() {
		Logger.d(TAG, "getNextPage isReachMaxPage=" + isReachMaxPage);
		// Reaching the end only adds an onReachMaxPage report; the next page is still built and
		// requested after it.
		if (isReachMaxPage) {
			resultsCallBack.onReachMaxPage();
		}
		httpIntent.putExtra("uri", getNextUrl());
		Logger.d(TAG, "getNextPage url=" + httpIntent.getStringExtra("uri"));
		request(httpIntent, curPage);
	}

	public void getPageOf(int seq) {
		if (seq > 0 && seq <= total && pageSize != 0) {
			// Ceiling division of the 1-based item number: with pageSize 10, seq 25 gives 2 + 1 =
			// page 3, and seq 20 gives 2 + 0 = page 2. curPage moves even if a request is running,
			// in which case request only reports onLoading. A seq outside 1..total produces no
			// callback at all.
			curPage = seq / pageSize + (seq % pageSize == 0 ? 0 : 1);
			httpIntent.putExtra("uri", getAssignedUrl(curPage));
			Logger.d(TAG, "getPageOf url=" + httpIntent.getStringExtra("uri"));
			request(httpIntent, curPage);
		}
	}

	private String getPreviousUrl() {
		// curPage only steps back when no request is running and it is above 1, so a press during
		// loading rebuilds the URL of the current page.
		if (!isRequesting && curPage > 1) {
			curPage--;
		}
		return url.replace("<page>", "" + curPage);
	}

	private String getNextUrl() {
		if (!isRequesting) {
			curPage++;
		}
		return url.replace("<page>", "" + curPage);
	}

	private String getAssignedUrl(int index) {
		return url.replace("<page>", "" + index);
	}

	/**
	 * page is read when the call is made and handed back unchanged in onAvailable, so each
	 * response can be matched to the page it was asked for.
	 */
	private void request(HttpIntent httpIntent, final int page) {
		Logger.d(TAG, "request isRequesting=" + isRequesting + ",page=" + page);
		// A call during a running request only reports onLoading, even though the caller has
		// already rewritten the intent's uri.
		if (isRequesting) {
			resultsCallBack.onLoading();
		} else {
			isRequesting = true;
			httpRequest = new HttpRequestManager();
			httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
				@Override
				public void onSuccess(HttpRequestManager httpRequestTask) {
					// Cleared before parsing, so a parse failure still lets the next page move
					// send a request.
					isRequesting = false;
					String datastr = httpRequestTask.getDataString();
					Logger.d(TAG, "onSuccess datastr=" + datastr);
					JSONArray jArray = null;
					try {
						JSONObject jobj = new JSONObject(datastr);
						total=jobj.optInt("episode_total");
						// pageSize is the server's page size "pz": total 30 with pz 10 gives
						// totalPages 3. A pz of 0 or a missing field gives totalPages 0.
						pageSize = jobj.optInt("pz");
						totalPages = pageSize == 0 ? 0 : total / pageSize
								+ (total % pageSize != 0 ? 1 : 0);
						jArray = jobj.getJSONArray("items");
						Logger.d(TAG, "onSuccess pageSize=" + pageSize
								+ ",total=" + total + ",totalPages:"
								+ totalPages);
					} catch (JSONException e1) {
						e1.printStackTrace();
						resultsCallBack.onFailed(e1.toString());
						return;
					} catch (Exception e) {
						e.printStackTrace();
						resultsCallBack.onFailed(e.toString());
						return;
					}
					// An empty items array counts as the end of the list and sets
					// isReachMaxPage.
					if (jArray != null && jArray.length() > 0) {
						Logger.d(TAG, "onSuccess size=" + jArray.length());
						resultsCallBack.onAvailable(datastr, page);
					} else {
						resultsCallBack.onReachMaxPage();
						isReachMaxPage = true;
					}
				}

				@Override
				public void onFailed(String failReason) {
					isRequesting = false;
					resultsCallBack.onFailed(failReason);
				}
			});

		}
	}

	public void setResultsCallBack(ResultsCallBack resultsCallBack) {
		this.resultsCallBack = resultsCallBack;
	}

	/**
	 * Cancels the request started most recently, if there is one.
	 */
	public void cancel() {
		if (httpRequest != null) {
			httpRequest.cancel();
		}
	}

	public interface ResultsCallBack {
		public void onAvailable(String datastr, int page);

		public void onFailed(String failReason);

		public void onReachMaxPage();

		public void onLoading();
	}

}
