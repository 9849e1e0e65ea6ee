package com.youku.m3u8;

import fi.iki.elonen.NanoHTTPD;

/**
 * Base of the local proxy: an HTTP server on the device that reports the network state of what
 * it fetches to a listener.
 */
public abstract class YoukuHTTPD extends NanoHTTPD {

	/** Scratch folder and root folder of the proxy (in the app cache). */
	public static String tmpDir;
	public static String rootDir;

	protected NetWorkListener netWorkListener;
	/** Cookie sent with every request to the origin; null for none. */
	protected String cookie;

	public YoukuHTTPD(String hostname, int port) {
		super(hostname, port);
	}

	public void setNetWorkListener(NetWorkListener listener) {
		this.netWorkListener = listener;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public interface NetWorkListener {
		/** Whole length of the playlist, in seconds. */
		void updateTotalDuration(double totalDuration);

		/** Speeds in bytes per second, after each segment. */
		void netSpeedStatus(int averageSpeed, int currentSpeed, int segNo, int segCount,
				int downloadedSegCount, int buffSeconds);

		void notifyNotValidateM3u8(String vid, String type, String url, int targetDuration);

		void netException(Exception exception, int respCode, String cdnIp, int segNo, int segCount,
				int downloadedSegCount, int averageSpeed, int currentSpeed, int contentLength,
				int downloadedLength, String cdnUrl, String server, String notYoukuCdnResponseServer);

		void notifyM3U8Unusual(String error);
	}
}
