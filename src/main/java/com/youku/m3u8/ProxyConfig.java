package com.youku.m3u8;

/**
 * Settings of the local m3u8 proxy. The app may replace the tuning values from its server config.
 */
public class ProxyConfig {
	/** Port of the proxy on 127.0.0.1; 0 lets the system pick a free one. */
	public static int localPort = 0;

	/** Hosts whose playlist URLs carry vid/type/keyframe/ts as query parameters. */
	public static String YOUKU_DOMAIN = "pl.youku.com";
	public static String YOUKU_DOMAIN2 = "pl.cp31.ott.cibntv.net";
	public static String CIBN_DOMAIN = "pl.ott.cibntv.net";
	public static String CIBN_DOMAIN2 = "pl.cp12.ott.cibntv.net";

	/** Client IP the CDN dispatcher is told (Remote-ip header) when probing; empty for none. */
	public static String CDN_DISPATCH_IP = "";
	public static int maxRedirectCount = 3;

	public static int IO_BUFFER_SIZE = 16 * 1024;
	public static int socketTimeout = 15000;
	public static int connTimeout = 10000;
	public static int readTimeout = 15000;
	/** Tries per ts segment, and the pause between them. */
	public static int tsTryCount = 3;
	public static int reTrySleepMilliSecond = 500;
	public static int m3u8Keyframe = 0;

	public static boolean ignoreADDiscontinuityTag = false;
	public static boolean modifyADTS = false;
	public static boolean ignoreDiscontinuityTag = false;
	public static boolean modifyTS = false;
	public static boolean m3u8TransferEncodingChunked = false;
	public static boolean usePreLoad = false;
	/** Write whole seconds in #EXTINF. */
	public static boolean roundTSDuration = false;
	public static int tsTimeStampOffsetMS = 0;
	/** On a failing segment, ask the CDN for another address (SegUrl.modifySegCDN). */
	public static boolean canModifyCDN = true;
	public static boolean useDispatchMessageSendSTART = false;
}
