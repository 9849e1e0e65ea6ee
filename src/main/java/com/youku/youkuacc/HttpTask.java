package com.youku.youkuacc;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request of the accelerator (upgrade check or report), run on its own thread. GET appends the
 * parameters to the URL, POST sends them as the body. The body of a 200 answer is handed to the
 * handler as msg.obj; on any failure msg.obj is null.
 */
public class HttpTask implements Runnable {

	private String url;
	private Handler handler;
	private String params;
	private String method;

	public HttpTask(String url, Handler handler, String params, String method) {
		this.url = url;
		this.handler = handler;
		this.params = params;
		this.method = method;
	}

	@Override
	public void run() {
		String result = null;
		HttpURLConnection conn = null;
		try {
			String address = url;
			if ("GET".equals(method) && params != null) {
				address += (url.indexOf('?') < 0 ? "?" : "&") + params;
			}
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod(method);
			if ("POST".equals(method) && params != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[2048];
				int n;
				while ((n = in.read(buffer)) > 0) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				result = bytes.toString("UTF-8");
			}
		} catch (Exception e) {
			YoukuAccLog.e(ErrorCode.TAG, YoukuAccLog.toString(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
