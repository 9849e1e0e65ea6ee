/*
 * Sends a login request off the main thread and reports the outcome to an AuthenticateListener.
 * authenticate() posts to the login URL in an AsyncTask; the background step maps the HTTP status
 * and the parsed LoginResult into an AuthenticateResult, and onPostExecute hands it to doPost,
 * which calls onSuccess or onFailed on the main thread. Each request uses its own HttpClient with
 * a cookie spec that accepts cookies without validation. The manager is a lazily created
 * singleton.
 */
package com.youku.service.login;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpRequestManager;
import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.http.URLContainer;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.vo.LoginResult;
import com.youku.logger.utils.Logger;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.params.HttpParams;

public class AuthenticateManager {
    /**
     * status is either a string resource id or a raw HTTP code (400 or 401); doPost tells them
     * apart by equality checks.
     */
    private static class AuthenticateResult {
        public int status;
        public LoginResult result;
    }

    public interface AuthenticateListener {
        public void onSuccess(LoginResult result);

        public void onFailed(LoginException exception);
    }

    private static AuthenticateManager instance = null;
    protected static final String TAG = AuthenticateManager.class
            .getSimpleName();

    /**
     * Synchronized so two first callers cannot create two instances.
     */
    public static final synchronized AuthenticateManager getInstance() {
        if (instance == null) {
            instance = new AuthenticateManager();
        }
        return instance;
    }

    /**
     * BrowserCompatSpec with an empty validate, so cookies whose domain or path do not match the
     * request are kept instead of being rejected with MalformedCookieException.
     */
    private CookieSpecFactory csf = new CookieSpecFactory() {
        @Override
        public CookieSpec newInstance(HttpParams params) {
            return new BrowserCompatSpec() {
                @Override
                public void validate(Cookie cookie, CookieOrigin origin)
                        throws MalformedCookieException {
                }
            };
        }
    };

    /**
     * Every status produced by doInBackground has a branch here; with a null listener the outcome
     * is dropped.
     */
    private void doPost(AuthenticateListener call, AuthenticateResult result) {
        int status = result.status;
        if (status == R.string.user_login_success) {
            if (call != null) {
                call.onSuccess(result.result);
            }
        } else if (status == R.string.user_login_timeout) {
            if (call != null) {
                call.onFailed(new LoginException()
                        .setErrorCode(status)
                        .setErrorInfo(
                                YoukuTVBaseApplication
                                        .getStr(R.string.user_login_timeout)));
            }
        } else if (status == R.string.dialog_msg_no_network) {
            if (call != null) {
                call.onFailed(new LoginException()
                        .setErrorCode(status)
                        .setErrorInfo(
                                YoukuTVBaseApplication
                                        .getStr(R.string.dialog_msg_no_network)));
            }
        } else if (status == R.string.user_login_error_unknown) {
            if (call != null) {
                call.onFailed(new LoginException()
                        .setErrorCode(status)
                        .setErrorInfo(
                                YoukuTVBaseApplication
                                        .getStr(R.string.user_login_error_unknown)));
            }
        } else if (status == HttpStatus.SC_UNAUTHORIZED) {
            if (call != null) {
                call.onFailed(new LoginException()
                        .setErrorCode(status)
                        .setErrorInfo(
                                YoukuTVBaseApplication
                                        .getStr(R.string.errorcode_401)));
            }
        } else if (status == HttpStatus.SC_BAD_REQUEST) {
            // For 400 the message comes from the server body, e.g. code 3 with desc "x" gives
            // "错误3:x"; doInBackground only returns 400 with a parsed body, so result.result is
            // set.
            if (call != null && result != null && result.result != null) {
                call.onFailed(new LoginException()
                        .setErrorCode(result.result.code).setErrorInfo(
                                "错误" + result.result.code + ":"
                                        + result.result.desc));
            }
        }
    }

    /**
     * All arguments go into the login URL; the cookie is also sent as a Cookie header when
     * non-empty. The listener is called from onPostExecute, on the main thread.
     */
    public void authenticate(final String username, final String password,
            final String third, final String cookie,
            final boolean isUseNewQRCode, final AuthenticateListener call) {
        new AsyncTask<Void, Void, AuthenticateResult>() {
            @Override
            protected AuthenticateResult doInBackground(Void... params) {
                DefaultHttpClient httpClient = null;
                try {
                    httpClient = new DefaultHttpClient();

                    String url = URLContainer.getLoginUrl(username,
                            password, third, cookie, isUseNewQRCode);

                    url = HttpRequestManager.processUri(url);
                    HttpPost httpPost = new HttpPost(url);

                    httpPost.setHeader("User-Agent",
                            YoukuTVBaseApplication.User_Agent);

                    // The spec is registered under "easy" here and selected through the
                    // cookie-policy parameter below, so response cookies are handled by csf.
                    httpClient.getCookieSpecs().register("easy", csf);

                    // 10 s connect and socket timeouts; a timeout throws and ends in the catch,
                    // which reports no network.
                    httpClient.getParams().setParameter(
                            "http.connection.timeout", 10000);
                    httpClient.getParams().setParameter("http.socket.timeout",
                            10000);
                    httpClient.getParams().setParameter(
                            "http.protocol.cookie-policy", "easy");
                    if (!TextUtils.isEmpty(cookie))
                        httpPost.setHeader("Cookie", cookie);

                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    InputStream is = httpResponse.getEntity().getContent();
                    String jsonString = YoukuUtil.convertStreamToString(is);
                    is.close();

                    Log.d(TAG, "login json: " + jsonString);
                    LoginResult loginResult = null;
                    // A body that fails to parse is only logged and leaves loginResult null, so a
                    // 200 or 400 with such a body falls through to the unknown-error status.
                    try {
                        loginResult = JSON.parseObject(jsonString,
                                LoginResult.class);
                    } catch (Exception e) {
                        Logger.e(TAG, e);
                    }

                    int responseCode = httpResponse.getStatusLine()
                            .getStatusCode();
                    // Success needs status 200 and a non-null results object; a 200 without
                    // results is reported as an unknown error.
                    if (responseCode == HttpStatus.SC_OK && loginResult != null
                            && loginResult.results != null) {
                        String username = loginResult.results.username;
                        String uid = loginResult.results.userid;
                        Logger.e(TAG, "username=" + username);
                        Logger.e(TAG, "userid=" + uid);

                        AuthenticateResult result = new AuthenticateResult();
                        result.status = R.string.user_login_success;
                        result.result = loginResult;
                        return result;
                    } else if (responseCode == HttpStatus.SC_GATEWAY_TIMEOUT) {
                        AuthenticateResult result = new AuthenticateResult();
                        result.status = R.string.user_login_timeout;
                        result.result = loginResult;
                        return result;
                    } else if (responseCode == HttpStatus.SC_BAD_REQUEST
                            && loginResult != null) {
                        AuthenticateResult result = new AuthenticateResult();
                        result.status = responseCode;
                        result.result = loginResult;
                        return result;
                    } else if (responseCode == HttpStatus.SC_UNAUTHORIZED) {
                        AuthenticateResult result = new AuthenticateResult();
                        result.status = responseCode;
                        result.result = loginResult;
                        return result;
                    } else {
                        AuthenticateResult result = new AuthenticateResult();
                        result.status = R.string.user_login_error_unknown;
                        result.result = loginResult;
                        return result;
                    }
                } catch (Exception e) {
                    Logger.e("LoginNRegisterActivity.login()", e);
                    AuthenticateResult result = new AuthenticateResult();
                    result.status = R.string.dialog_msg_no_network;
                    return result;
                } finally {
                    // The client is per call, so its connections are shut down on every path,
                    // including early returns.
                    if (httpClient != null) {
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }

            @Override
            protected void onPostExecute(AuthenticateResult result) {
                doPost(call, result);
                super.onPostExecute(result);
            }

        }.execute();
    }
}
