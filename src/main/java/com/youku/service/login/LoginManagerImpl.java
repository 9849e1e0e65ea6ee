/*
 * Logs the user in and out by writing the signed-in user into static fields and preferences of
 * YoukuTVBaseApplication. login() posts the credentials in an AsyncTask; on HTTP 200 with a
 * successful body it stores user data and response cookies and starts ValidateCookieService. The
 * background step returns an Integer that is a string resource id, HTTP 401, a server code, or 0
 * standing for HTTP 400, and doPost turns it into an ICallBack outcome on the main thread.
 * logout() clears the same fields and preferences, resets stored quality above level 2 to HD2,
 * clears cloud-backed databases and stops the validation service. register and
 * notifyListenerIfNecessary do nothing.
 */
package com.youku.service.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpRequestManager;
import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Settings;
import com.youku.lib.database.MyConcernsDatabase;
import com.youku.lib.database.MyFavoritesDatabase;
import com.youku.lib.database.MyUploadsDatabase;
import com.youku.lib.database.PlayHistoryDatabase;
import com.youku.lib.http.URLContainer;
import com.youku.lib.util.Utils_TVPlayer;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.vo.LoginResult;
import com.youku.logger.utils.Logger;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoginManagerImpl extends LoginManager {
    protected static final String TAG = LoginManagerImpl.class.getSimpleName();
    private final int FAILED = -1;
    private final int SUCCESS = 1;
    private int state_code;

    /**
     * Resource ids are checked first, then the remaining values as HTTP or server codes; any value
     * not listed, such as a server code -102, gets the unknown-error text but keeps its own value
     * as the error code.
     */
    private void doPost(ILogin.ICallBack call, Integer result) {
        if (result == R.string.user_login_success) {
            if (call != null) {
                call.onSuccess();
            }
        } else if (result == R.string.user_login_timeout) {
            if (call != null) {
                call.onFailed(new LoginException().setErrorCode(result).setErrorInfo(YoukuTVBaseApplication.getStr(R.string.network_error)));
            }
        } else if (result == R.string.network_error) {
            if (call != null) {
                call.onFailed(new LoginException().setErrorCode(result).setErrorInfo(YoukuTVBaseApplication.getStr(R.string.network_error)));
            }
        } else {
            // The Integer is unboxed here; doInBackground never returns null.
            switch (result) {
                case 401:
                    if (call != null) {
                        call.onFailed(new LoginException().setErrorCode(result).setErrorInfo(YoukuTVBaseApplication.getStr(R.string.errorcode_401)));
                    }
                    break;
                case 403:
                    if (call != null) {
                        call.onFailed(new LoginException().setErrorCode(result).setErrorInfo(YoukuTVBaseApplication.getStr(R.string.errorcode_403)));
                    }
                    break;
                case 404:
                    if (call != null) {
                        call.onFailed(new LoginException().setErrorCode(result).setErrorInfo(YoukuTVBaseApplication.getStr(R.string.errorcode_404)));
                    }
                    break;
                case 405:
                    if (call != null) {
                        call.onFailed(new LoginException().setErrorCode(result).setErrorInfo(YoukuTVBaseApplication.getStr(R.string.errorcode_405)));
                    }
                    break;
                case 407:
                    if (call != null) {
                        call.onFailed(new LoginException().setErrorCode(result).setErrorInfo(YoukuTVBaseApplication.getStr(R.string.errorcode_407)));
                    }
                    break;
                case 0:// 原为400，我们定义code=0为400
                    if (call != null) {
                        call.onFailed(new LoginException().setErrorCode(result).setErrorInfo(YoukuTVBaseApplication.getStr(R.string.Login_failed)));
                    }
                    break;

                default:
                    if (call != null) {
                        call.onFailed(new LoginException().setErrorCode(result).setErrorInfo(YoukuTVBaseApplication.getStr(R.string.user_login_error_unknown)));
                    }
            }
        }
    }

    @Override
    public void login(final String username, final String password, final String third, final String cookie, final boolean isUseNewQRCode,
            final ILogin.ICallBack call) {

        // The callback passed in runs from onPostExecute, on the main thread.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                DefaultHttpClient httpClient = null;
                try {
                    httpClient = new DefaultHttpClient();

                    String url = URLContainer.getLoginUrl(username, password, third, cookie, isUseNewQRCode);

                    url = HttpRequestManager.processUri(url);
                    HttpPost httpPost = new HttpPost(url);

                    httpPost.setHeader("User-Agent", YoukuTVBaseApplication.User_Agent);

                    // 10 s connect and socket timeouts; a timeout throws and is reported as
                    // network_error.
                    httpClient.getParams().setParameter("http.connection.timeout", 10000);
                    httpClient.getParams().setParameter("http.socket.timeout", 10000);
                    if (!TextUtils.isEmpty(cookie))
                        httpPost.setHeader("Cookie", cookie);

                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    InputStream is = httpResponse.getEntity().getContent();
                    String jsonString = YoukuUtil.convertStreamToString(is);

                    Logger.d(TAG, "login json: " + jsonString);

                    int responseCode = httpResponse.getStatusLine().getStatusCode();
                    if (responseCode == HttpStatus.SC_OK) {
                        // Parsed only for status 200; an exception while parsing or reading its
                        // fields is caught below and reported as network_error.
                        LoginResult loginResult = JSON.parseObject(jsonString, LoginResult.class);

                        String status = loginResult.status;
                        int code = loginResult.code;

                        Logger.e("code", "code=" + code);

                        // a failed result status ends the login with its code
                        if (!"success".equals(status) && code != 1) {
                            // Both tests must fail to stop here: status "success" with any code,
                            // or code 1 with any status, still goes on to store the login; only a
                            // non-success status with a code other than 1 returns that code to
                            // doPost.
                            return code;
                        }

                        // Reads the response cookies from this client's store, which is why it
                        // runs before the finally block shuts the client down.
                        getCookie(httpClient);

                        // Static fields are updated first, then the same values are persisted to
                        // preferences below.
                        YoukuTVBaseApplication.userName = loginResult.results.username;
                        String uid = loginResult.results.userid;
                        YoukuTVBaseApplication.isLogined = true;
                        YoukuTVBaseApplication.UID = uid;
                        YoukuTVBaseApplication.IS_VIP = loginResult.results.is_vip;
                        YoukuTVBaseApplication.AVATAR_URL = loginResult.results.avatar_url;
                        Logger.e("cookie", "username=" + YoukuTVBaseApplication.userName);
                        Logger.e("cookie", "userid=" + uid);

                        YoukuTVBaseApplication.putPreferenceString("userName", YoukuTVBaseApplication.userName);
                        YoukuTVBaseApplication.putPreferenceBoolean("isLogined", true);
                        YoukuTVBaseApplication.putPreferenceString("uid", uid);
                        YoukuTVBaseApplication.getPlaylogToken();
                        YoukuTVBaseApplication.putPreferenceBoolean("is_vip", YoukuTVBaseApplication.IS_VIP);
                        YoukuTVBaseApplication.putPreferenceString("avatar_url", YoukuTVBaseApplication.AVATAR_URL);
                        // The validation service is started only when the application context is
                        // set, with VALIDATE_COOKIE_AFTER passed through the intent flags.
                        if (YoukuTVBaseApplication.mContext != null) {
                            Intent intent = new Intent(YoukuTVBaseApplication.mContext, ValidateCookieService.class);
                            intent.setFlags(ValidateCookieService.VALIDATE_COOKIE_AFTER);
                            YoukuTVBaseApplication.mContext.startService(intent);
                        }

                        return R.string.user_login_success;
                    } else if (responseCode == HttpStatus.SC_GATEWAY_TIMEOUT) {
                        return R.string.user_login_timeout;
                    } else if (responseCode == HttpStatus.SC_BAD_REQUEST) {
                        // 0 is the value doPost's case 0 maps to the Login_failed message.
                        return 0;
                    } else if (responseCode == HttpStatus.SC_UNAUTHORIZED) {
                        return HttpStatus.SC_UNAUTHORIZED;
                    } else {
                        return R.string.user_login_error_unknown;
                    }
                } catch (Exception e) {
                    Logger.e("LoginNRegisterActivity.login()", e);
                    return R.string.network_error;
                } finally {
                    if (httpClient != null) {
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                doPost(call, result);
                super.onPostExecute(result);
            }

        }.execute();
    }

    @Override
    public void logout() {
        YoukuTVBaseApplication.isLogined = false;
        YoukuTVBaseApplication.COOKIE = "";
        YoukuTVBaseApplication.userName = "";
        YoukuTVBaseApplication.UID = "";
        YoukuTVBaseApplication.IS_VIP = false;
        YoukuTVBaseApplication.AVATAR_URL = "";

        YoukuTVBaseApplication.putPreferenceBoolean("isLogined", false);
        YoukuTVBaseApplication.putPreferenceString("uid", "");
        YoukuTVBaseApplication.putPreferenceString("userName", "");
        YoukuTVBaseApplication.putPreferenceString("cookie", "");
        YoukuTVBaseApplication.putPreferenceBoolean("is_vip", false);
        YoukuTVBaseApplication.putPreferenceString("avatar_url", "");
        // A missing quality reads as HD2; any stored quality whose level is above 2 is reset to
        // HD2.
        String curquality = YoukuTVBaseApplication.getPreferenceString(Settings.QUALITY, Settings.SettingOption.FORMAT_HD2.getValue());
        if (Utils_TVPlayer.qualityToLevel(curquality) > 2) {
            YoukuTVBaseApplication.putPreferenceString(Settings.QUALITY, Settings.SettingOption.FORMAT_HD2.getValue());
        }
        YoukuTVBaseApplication.getPlaylogToken();
        // Cloud copies of concerns, favorites and play history are deleted; the uploads table is
        // cleared entirely.
        MyConcernsDatabase myConcernsDB = new MyConcernsDatabase(YoukuTVBaseApplication.mContext);
        myConcernsDB.deleteAllFromCloud();
        MyFavoritesDatabase myFavoritesDB = new MyFavoritesDatabase(YoukuTVBaseApplication.mContext);
        myFavoritesDB.deleteAllFromCloud();
        PlayHistoryDatabase playHistoryDB = new PlayHistoryDatabase(YoukuTVBaseApplication.mContext);
        playHistoryDB.deleteAllFromCloud();
        MyUploadsDatabase myUploadsDB = new MyUploadsDatabase(YoukuTVBaseApplication.mContext);
        myUploadsDB.clear();
        Logger.d(TAG, "logout completed!!!");

        // Stops the service that a successful login started.
        if (YoukuTVBaseApplication.mContext != null) {
            YoukuTVBaseApplication.mContext.stopService(new Intent(YoukuTVBaseApplication.mContext, ValidateCookieService.class));
        }
    }

    @Override
    public void register(String username, String password, String email, String sessionid, String code, ILogin.ICallBack call) {
    }

    protected void notifyListenerIfNecessary(boolean error) {
    }

    /**
     * Joins each cookie with a non-empty name and value as "name=value;": cookies a=1 and b=2 give
     * "a=1;b=2;", and no cookies give an empty string. The result is stored both in the static
     * COOKIE and in the "cookie" preference that logout clears.
     */
    private void getCookie(DefaultHttpClient httpClient) {
        List<Cookie> cookies = httpClient.getCookieStore().getCookies();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);

            String cookieName = cookie.getName();
            String cookieValue = cookie.getValue();
            if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                sb.append(cookieName + "=");
                sb.append(cookieValue + ";");
            }
        }

        YoukuTVBaseApplication.COOKIE = sb.toString();
        Logger.e("cookie", "cookie saved");
        YoukuTVBaseApplication.putPreferenceString("cookie", YoukuTVBaseApplication.COOKIE);

    }
}
