/*
 * Background worker that signs a search request and fetches it over HTTP. run builds a
 * SearchRequest from the constructor values, gets a signed URL from it, downloads the body with
 * fetchResponse and passes the text to the ResultCallback. The stopped and cancelled flags
 * inherited from WorkerThread gate both the request and the result callback. An exception from the
 * fetch produces onError instead of a result. setListener must be called before run for any
 * callback to arrive.
 */
package cn.gardario.proguard;

import android.text.TextUtils;
import android.util.Log;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.InputStreamReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class OnlinePvrThread extends WorkerThread {
	private ResultCallback listener = null;
	/**
	 * Used as both the connect and the socket timeout, in milliseconds: 500000 ms is 500 seconds.
	 */
	private int timeoutMs = 500000;
	private String appSecret;
	private String appKey;
	private String udid;
	private String version;
	private String history;
	private String secret;
	private String url;
	private String latitude;
	private String longitude;

	public OnlinePvrThread(String appKey, String udid, String version, String secret, String url, String history, String appSecret, String latitude, String longitude) {
		this.appKey = appKey;
		this.udid = udid;
		this.version = version;
		this.secret = secret;
		this.url = url;
		this.history = history;
		this.appSecret = appSecret;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Accepts only GET, POST and DELETE; anything else throws RuntimeException before any
	 * connection is made. A non-200 status returns "" rather than failing. Lines are joined
	 * without separators, so line breaks in the body are lost.
	 */
	public static String fetchResponse(String url, String method, int connectTimeOut) throws Exception {
		Log.d("OnlinePVRThread", "getHttpResponse:method " + method + ",url " + url + ",timeout " + connectTimeOut);
		HttpUriRequest httpRequest = null;
		if ("GET".equals(method)) {
			httpRequest = new HttpGet(url);
		} else if ("POST".equals(method)) {
			httpRequest = new HttpPost(url);
		} else if ("DELETE".equals(method)) {
			httpRequest = new HttpDelete(url);
		} else {
			throw new RuntimeException("Method illegal!");
		}

		BasicHttpParams parameters = new BasicHttpParams();
		// 设置连接超时时间
		HttpConnectionParams.setConnectionTimeout(parameters, connectTimeOut);

		// 设置socket超时时间
		HttpConnectionParams.setSoTimeout(parameters, connectTimeOut);

		HttpClient httpClient = new DefaultHttpClient(parameters);
		InputStream httpStream = null;
		BufferedReader httpStreamReader = null;
		StringBuilder builder = new StringBuilder();
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				httpStream = httpResponse.getEntity().getContent();

				// InputStreamReader here is the project's class from common.util, not java.io's.
				httpStreamReader = new BufferedReader(new InputStreamReader(httpStream, 3));
				for (String linePart = ""; (linePart = httpStreamReader.readLine()) != null; builder.append(linePart))
					;
			}
		} finally {
			if (httpStream != null) {
				try {
					httpStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpStreamReader != null) {
				try {
					httpStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			// A new client is built on each call, so its connection manager is shut down each
			// time, even when execute throws.
			httpClient.getConnectionManager().shutdown();
		}
		return builder.toString();
	}

	public void setListener(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// gps is sent as "latitude,longitude"; for example, 1.5 and 2.5 give "1.5,2.5", and a null
		// part appears as "null".
		SearchRequest searchRequest = new SearchRequest(udid, version, secret, url, history, latitude + "," + longitude);

		String signedUrl = searchRequest.getRequestUrl("1.0", appKey, appSecret);

		// Stays NO_RESULT when the signed URL is empty or the thread was stopped or cancelled
		// before fetching. It is still delivered unless cancelled, so a stopped thread reports
		// NO_RESULT.
		String result = "NO_RESULT";
		if (!TextUtils.isEmpty(signedUrl)) {
			if (!stopped && !cancelled) {
				try {
					result = fetchResponse(signedUrl, "GET", timeoutMs);
				} catch (Exception e) {
					e.printStackTrace();

					if (listener != null)
						listener.onError(1, new ErrorUtil(-100002, "语义服务器访问异常"));
					// Returning here skips onResult, so a failed fetch gives the listener only
					// onError.
					return;
				}
			}
		}
		if ((!cancelled) && listener != null)
			listener.onResult(result);
	}
}
