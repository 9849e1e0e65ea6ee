/*
 * Sends one report URL off the calling thread by splitting it at '?' and POSTing the query string
 * as a form-encoded body to the part before it. When retrying is enabled, a non-200 response or an
 * I/O or other failure appends the URL to VvUrlFile, from which readUrls can later return it for
 * another attempt. The two-argument constructor leaves retrying on.
 */
package com.youku.player.statis.vv;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.youku.player.base.logger.LG;
import com.youku.player.base.task.AsyncTask;
import com.youku.player.manager.AppContext;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VvUrlReporter extends AsyncTask<Void, Integer, Void> {

    private static final String TAG = VvUrlReporter.class.getSimpleName();

    private String url;
    /**
     * Defaults to true; only the three-argument constructor can turn storing failed reports off.
     */
    private boolean retryOnFail = true;

    private Context context;

    public VvUrlReporter(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public VvUrlReporter(String url, boolean retryOnFail, Context context) {
        this.retryOnFail = retryOnFail;
        this.url = url;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        boolean needRetry = false;
        HttpURLConnection conn = null;

        try {
            configureKeepAlive();
            String strUrl = getBaseUrl();
            LG.d(TAG, "strUrl=" + strUrl);

            // The query part of the URL is sent as the POST body
            String query = new URL(url).getQuery();
            LG.d(TAG, "param=" + query);

            // A URL without '?' gives an empty base here, so this throws MalformedURLException,
            // which is caught without a retry and the report is dropped.
            URL realUrl = new URL(strUrl);
            conn = (HttpURLConnection) realUrl
                    .openConnection();
            conn.setRequestMethod("POST");
            // Only the connect timeout is set; reading the response uses the connection's default
            // timeout.
            conn.setConnectTimeout(15000);
            conn.setRequestProperty(
                    "User-Agent",
                    AppContext.getInstance().playParams.User_Agent);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            OutputStreamWriter out = new OutputStreamWriter(
                    conn.getOutputStream(), "UTF-8");
            out.write(query);
            out.flush();
            out.close();

            int responseCode = conn.getResponseCode();

            LG.d(TAG, "vv responseCode = " + String.valueOf(responseCode));
            // Any status other than 200, such as 302 or 500, counts as a failure and queues the
            // URL.
            if (retryOnFail && responseCode != 200) {
                needRetry = true;
            }

            if (conn != null) {
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            LG.e(TAG, "doInBackground e=" + e);
        } catch (IOException e) {
            LG.e(TAG, "doInBackground e=" + e);
            if (retryOnFail) {
                needRetry = true;
            }
        } catch (Exception e) {
            LG.e(TAG, "doInBackground e=" + e);
            if (retryOnFail) {
                needRetry = true;
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        if (needRetry) {
            // Store the URL so the report can be retried
            VvUrlFile.writeUrl(url, context);
        }

        return null;
    }

    /**
     * Below API level 8 keep-alive is switched off through a system property, which applies to the
     * whole process.
     */
    private void configureKeepAlive() {
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    private String getBaseUrl() {
        String bURL = "";
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("?") != -1) {
                bURL = url.substring(0, url.indexOf("?"));
            }
        }
        return bURL;
    }

}
