/*
 * Builds the pause-advert URL for the video in PlayData and sends a GET request. The parsed
 * AdInfo, or the failure, goes to the caller's callback. The activity is used only to pick the
 * display type.
 */
package com.youku.newplayer.utils;

import android.text.TextUtils;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.data.PlayData;
import com.youku.player.YoukuTVNewPlayerActivity;
import com.youku.player.entity.AdInfo;
import com.youku.player.utils.DeviceInfo;

public class RequestAdInfo {

    private static final String TAG = "RequestAdInfo";
    private YoukuTVNewPlayerActivity mActivity;

    public RequestAdInfo(YoukuTVNewPlayerActivity activity) {
        this.mActivity = activity;
    }

    public void requestPauseAD(IHttpRequest.IHttpRequestCallBack<AdInfo> requestCallBack) {
        // The display type is 1 when playback comes from a serial and 0 otherwise, including when
        // no activity is attached.
        int showType = 0;
        if (this.mActivity != null && this.mActivity.isFromSerial()) {
            showType = 1;
        }
        String url = URLContainer.getAdUrl(PlayData.getVid(), showType, 1, 10, 1, "2.0.0.000", DeviceInfo.OS, DeviceInfo.getUUID());
        Logger.d(TAG, "requestPauseAd url=" + url);
        request(url, requestCallBack);
    }

    private void request(String url, IHttpRequest.IHttpRequestCallBack<AdInfo> call) {
        HttpIntent it = new HttpIntent(url, "GET", true, true);
        IHttpRequest<AdInfo> httpRequest = new HttpRequestManager<AdInfo>();
        // A null or empty application cookie becomes "", so the advert cookie is sent on its own.
        String cookie = TextUtils.isEmpty(YoukuTVBaseApplication.COOKIE) ? "" : YoukuTVBaseApplication.COOKIE;
        httpRequest.setCookie(cookie + YoukuTVBaseApplication.getADCookie());
        // ETag caching is turned off, so a cached response is never reused for advert requests.
        httpRequest.setUseEtagCache(false);
        httpRequest.request(it, call, AdInfo.class);
    }
}
