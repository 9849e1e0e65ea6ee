package com.baseproject.network;

import android.content.Intent;

/**
 * A request for {@link HttpRequestManager}: the URL is kept in the extra "uri", the method in
 * "method". "is_set_cookie" sends the manager's cookie, "is_get_cookie" keeps the reply's
 * Set-Cookie. Callers may add "post_param" (form body), "connect_timeout" and "read_timeout" (ms).
 */
public class HttpIntent extends Intent {

    public static final String URI = "uri";
    public static final String METHOD = "method";
    public static final String IS_SET_COOKIE = "is_set_cookie";
    public static final String IS_GET_COOKIE = "is_get_cookie";
    public static final String POST_PARAM = "post_param";
    public static final String CONNECT_TIMEOUT = "connect_timeout";
    public static final String READ_TIMEOUT = "read_timeout";

    public HttpIntent(String url) {
        this(url, "GET", false, false);
    }

    public HttpIntent(String url, boolean isSetCookie) {
        this(url, "GET", isSetCookie, false);
    }

    public HttpIntent(String url, String method) {
        this(url, method, false, false);
    }

    public HttpIntent(String url, String method, boolean isSetCookie) {
        this(url, method, isSetCookie, false);
    }

    public HttpIntent(String url, String method, boolean isSetCookie, boolean isGetCookie) {
        putExtra(URI, url);
        putExtra(METHOD, method);
        putExtra(IS_SET_COOKIE, isSetCookie);
        putExtra(IS_GET_COOKIE, isGetCookie);
    }
}
