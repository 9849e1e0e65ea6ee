package com.baseproject.network;

/**
 * An asynchronous HTTP request; the callback runs on the main thread.
 */
public interface IHttpRequest<T> {

    public interface IHttpRequestCallBack<T> {
        public void onSuccess(HttpRequestManager<T> httpRequestManager);

        public void onFailed(String failReason);
    }

    public void request(HttpIntent httpIntent, IHttpRequestCallBack<T> callBack);

    public void request(HttpIntent httpIntent, IHttpRequestCallBack<T> callBack, Class<T> clazz);

    public void setCookie(String cookie);

    public void setUseEtagCache(boolean useEtagCache);

    public void setUseTimeCache(boolean useTimeCache);

    public void setRetryTimes(int retryTimes);

    public void cancel();
}
