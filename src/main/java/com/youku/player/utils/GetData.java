/*
 * Sends HTTP requests for the player and hands the response body back as a stream, and also makes
 * SHA-1 hex keys from strings. httpClientConfig builds a new client for each call. The client is
 * returned only when a network is available, and it is routed through the APN proxy when the phone
 * is not on Wi-Fi. executePost and executePostAttachment send a form or any entity with that
 * client. On HTTP 200 they return the body, unzipped when gzip was asked for and the body starts
 * with the gzip magic bytes. Any other status throws IOException. executeImageGet uses its own
 * plain client and swallows every failure, returning null.
 */
package com.youku.player.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.youku.logger.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GetData {
    private static final String TAG = "GetData";
    /**
     * Connect timeout in milliseconds, shared by every client built here; only the read (socket)
     * timeout differs between request kinds.
     */
    private final static int TIME_OUT = 5 * 1000;
    final static String SUFFIX = "/beside";
    /**
     * Keys are SUFFIX-prefixed paths such as "/beside/portrait/male.png", each mapped to "1".
     */
    private static Map<String, String> alldefaultIconPath = new HashMap<String, String>();

    static {
        // 添加默认头像路径
        alldefaultIconPath.put(SUFFIX + "/portrait/group.png", "1");
        alldefaultIconPath.put(SUFFIX + "/portrait/male.png", "1");
        alldefaultIconPath.put(SUFFIX + "/portrait/female.png", "1");
        alldefaultIconPath.put(SUFFIX + "/portrait/unknown.jpg", "1");
    }

    private Context mContext;

    /**
     * HTTP请求读取数据超时时间
     */
    private static final int READ_TIME_OUT = 45 * 1000;

    /**
     * HTTP请求发送附件及留言数据超时时间
     */
    private static final int SEND_BROADCAST_TIME_OUT = 180 * 1000;

    private static final String ENCODE_UTF_8 = "UTF-8";

    /**
     * 抓取图片的读取超时时间
     */
    private static final int IMAGE_READ_TIME_OUT = 20 * 1000;

    public GetData(Context c) {
        mContext = c;
    }

    /**
     * Returns null when no network is available, so each caller can return null instead of trying
     * the request. Each call makes a fresh connection manager and client, so no connection pool is
     * shared between requests. A true argument selects the 180 s read timeout instead of 45 s.
     */
    private HttpClient httpClientConfig(boolean isSendWithAttachment) {
        // Create an HTTP client
        HttpParams params = new BasicHttpParams();
        // Stale checking is off, so a pooled connection is not probed before each request is sent
        // on it.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
        if (isSendWithAttachment) {
            HttpConnectionParams.setSoTimeout(params, SEND_BROADCAST_TIME_OUT);
        } else {
            HttpConnectionParams.setSoTimeout(params, READ_TIME_OUT);
        }
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        // Only the "http" scheme on port 80 is registered with this client's connection manager.
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        SocketFactory sf = PlainSocketFactory.getSocketFactory();
        supportedSchemes.register(new Scheme("http", sf, 80));
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
                supportedSchemes);
        DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);
        if (NetworkHelpers.isNetworkAvailable(mContext)) {
            // The proxy is considered only off Wi-Fi and only when NetworkHelpers.useMobile()
            // allows it; on Wi-Fi the client connects directly.
            if (NetworkHelpers
                    .queryPreferedNetworkType(mContext) != ConnectivityManager.TYPE_WIFI) {
                if (NetworkHelpers.useMobile()) {
                    APN apn = NetworkHelpers.queryPreferedApn(mContext);
                    String proxyStr = apn.getProxy();
                    // The proxy is used only when the APN has a host and a non-empty, all-digit
                    // port, so parseInt gets digits only; for example, port "80" gives
                    // HttpHost(proxy, 80).
                    if (!TextUtils.isEmpty(proxyStr)
                            && !TextUtils.isEmpty(apn.getPort())
                            && apn.getPort().matches("[0-9]*")) {
                        HttpHost proxy = new HttpHost(apn.getProxy(),
                                Integer.parseInt(apn.getPort()));
                        httpClient.getParams().setParameter(
                                ConnRoutePNames.DEFAULT_PROXY, proxy);
                    }
                }
            }
            return httpClient;
        }
        return null;
    }

    /**
     * The caller owns the returned stream and must read and close it. The result is null with no
     * network, or when execute yields no response or the 200 response has no entity. A non-200
     * status throws IOException.
     */
    public InputStream executePost(String url, List<NameValuePair> postValues,
            boolean compress) throws IOException {
        HttpClient httpClient = httpClientConfig(false);
        if (httpClient == null) {
            return null;
        }

        // A null parameter list becomes an empty list, so an empty form body is posted rather than
        // failing in the entity constructor.
        if (null == postValues) {
            postValues = new ArrayList<NameValuePair>();
        }

        InputStream response = null;

        try {
            HttpPost poster = new HttpPost(url);
            UrlEncodedFormEntity httpEntity = new UrlEncodedFormEntity(
                    postValues, ENCODE_UTF_8);
            poster.setEntity(httpEntity);

            if (compress) {
                // 支持gzip压缩
                poster.setHeader("Accept-Encoding", "gzip");
            }

            // Drops idle connections whose keep-alive has expired before the request goes out on
            // this manager.
            httpClient.getConnectionManager().closeExpiredConnections();

            HttpResponse resp = httpClient.execute(poster);
            if (null != resp) {
                if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity httpEntityResponse = resp.getEntity();
                    if (null != httpEntityResponse) {
                        response = httpEntityResponse.getContent();
                    }
                    // The stream is wrapped only when gzip was requested and the body really is
                    // gzip; a server that ignores the request gets its plain body returned.
                    if (null != response && compress) {

                        // 解压缩
                        response = new BufferedInputStream(response);
                        // The BufferedInputStream wrapper gives the mark/reset support
                        // isGzipStream needs, so the two bytes it peeks are replayed to whichever
                        // stream reads next.
                        if (isGzipStream(response)) {
                            GZIPInputStream gzIn = new GZIPInputStream(response);
                            response = gzIn;
                        }
                    }
                } else {
                    // On an error status the connection manager is shut down before throwing, so
                    // its connection is released even though no stream is returned.
                    httpClient.getConnectionManager().shutdown();
                    throw new IOException("request return error");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is printed and then rethrown, so callers still see the failure.
            throw e;
        }

        return response;
    }

    /**
     * 发送带附件或留言的请求
     * 
     * @param compress
     *            是否请求gzip压缩的响应
     */
    public InputStream executePostAttachment(String url, HttpEntity httpEntity,
            boolean compress) throws IOException {
        InputStream response = null;
        // The flow is the same as executePost, with three differences: the 180 s read timeout for
        // slow uploads, any prepared entity as the body, and no catch, so an IOException from
        // execute reaches the caller directly.
        HttpClient httpClient = httpClientConfig(true);
        if (null == httpClient) {
            return null;
        }

        HttpPost poster = new HttpPost(url);
        if (compress) {
            poster.setHeader("Accept-Encoding", "gzip");
        }
        poster.setEntity(httpEntity);
        httpClient.getConnectionManager().closeExpiredConnections();
        HttpResponse httpResponse = httpClient.execute(poster);
        if (null != httpResponse) {
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntityResponse = httpResponse.getEntity();
                if (null != httpEntityResponse) {
                    response = httpEntityResponse.getContent();
                }
                if (null != response && compress) {
                    // 解压缩
                    response = new BufferedInputStream(response);
                    if (isGzipStream(response)) {
                        GZIPInputStream gzIn = new GZIPInputStream(response);
                        response = gzIn;
                    }
                }
            } else {
                httpClient.getConnectionManager().shutdown();
                throw new IOException("request return error");
            }
        }
        return response;
    }

    /**
     * 读入GET请求的bitmap
     */
    public InputStream executeImageGet(String url) {
        // Note: no compression - there is no benefit in
        // compressing a jpeg
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        InputStream imageIs = null;

        // This client does not go through httpClientConfig, so there is no network-availability
        // gate; only the proxy selection is repeated here.
        HttpClient httpClient = new DefaultHttpClient();
        if (NetworkHelpers
                .queryPreferedNetworkType(mContext) != ConnectivityManager.TYPE_WIFI) {
            if (NetworkHelpers.useMobile()) {
                APN apn = NetworkHelpers.queryPreferedApn(mContext);
                String proxyStr = apn.getProxy();
                if (!TextUtils.isEmpty(proxyStr)
                        && !TextUtils.isEmpty(apn.getPort())
                        && apn.getPort().matches("[0-9]*")) {
                    HttpHost proxy = new HttpHost(apn.getProxy(),
                            Integer.parseInt(apn.getPort()));
                    httpClient.getParams().setParameter(
                            ConnRoutePNames.DEFAULT_PROXY, proxy);
                }
            }
        }

        // Timeouts are set after the proxy: 5 s to connect and 20 s to read image data.
        HttpConnectionParams
                .setConnectionTimeout(httpClient.getParams(), TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                IMAGE_READ_TIME_OUT);

        try {
            HttpGet httpGet = new HttpGet(url);
            httpGet.addHeader("Accept",
                    "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            // The status code is not checked; whatever entity the server returns is handed back as
            // the stream.
            HttpResponse resp = httpClient.execute(httpGet);

            HttpEntity httpEntityResponse = null;
            if (null != resp) {
                httpEntityResponse = resp.getEntity();
            }
            if (null != httpEntityResponse) {
                imageIs = httpEntityResponse.getContent();
            }
            Logger.d(TAG, "executeImageGet response success : " + url);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "executeImageGet response exception : " + e.getMessage() + " : " + url);
        }

        return imageIs;
    }

    /**
     * Joins all lines with their line terminators removed, so "a\nb" becomes "ab". It decodes with
     * the platform default charset.
     */
    private static String readInputStream(InputStream inputStream)
            throws IOException {

        BufferedReader in = new BufferedReader(new InputStreamReader(
                inputStream));
        StringBuilder response = new StringBuilder();
        String responseLine = null;
        while ((responseLine = in.readLine()) != null) {
            response.append(responseLine);
        }

        return response.toString();
    }

    /**
     * Reads 1024-char chunks and keeps every character, newlines included, unlike readInputStream.
     */
    private static String readInputStreamKeepingNewlines(InputStream inputStream)
            throws IOException {

        char[] buffer = new char[1024];
        StringBuilder builder = new StringBuilder();
        InputStreamReader stream = new InputStreamReader(inputStream);
        int count;
        while ((count = stream.read(buffer)) != -1) {
            builder.append(buffer, 0, count);
        }
        return builder.toString();
    }

    /**
     * Indicates whether the network is available or not. Use this as a gate
     * to network-specific operations.
     * 
     * @return true if the network is available
     */
    @SuppressWarnings("unused")
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Builds a string of the form "pkg/1.0 (3) (gzip)". If the package cannot be found, the
     * version falls back to "unknown" and 0.
     */
    @SuppressWarnings("unused")
    private static String buildUserAgent(Context context) {
        String versionName = "unknown";
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        return context.getPackageName() + "/" + versionName + " (" + versionCode
                + ") (gzip)";
    }

    /**
     * Orders parameters by name, ignoring case, so "b" sorts after "A". If either side is null the
     * pair counts as equal.
     */
    class ComparatorParams implements Comparator<NameValuePair> {
        @Override
        public int compare(NameValuePair lhs, NameValuePair rhs) {
            if ((lhs == null) || (rhs == null)) {
                return 0;
            }

            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    }

    /**
     * Returns 40 lowercase hex characters, the SHA-1 of the key's UTF-8 bytes, or an empty string
     * if SHA-1 is unavailable. A null key throws NullPointerException at getBytes.
     */
    public static String hashKey(String key)
            throws UnsupportedEncodingException {
        String cacheKey = "";
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            mDigest.update(key.getBytes(ENCODE_UTF_8));
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = "";
        }
        return cacheKey;

    }

    /**
     * Requires a stream that supports mark/reset. It peeks at two bytes and rewinds, so nothing is
     * consumed. An empty stream reads -1 twice and gives false.
     */
    private static boolean isGzipStream(InputStream in) throws IOException {
        in.mark(2);
        int b1 = in.read();
        int b2 = in.read();
        in.reset();
        return b1 == 0x1f && b2 == 0x8b;
    }

    /**
     * Each byte is masked to 0..255 and printed as two hex digits, so 0x0A gives "0a" and -1 gives
     * "ff".
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
