package com.youku.player.base.api;

/**
 * Connection settings shared by the API requests.
 */
public abstract class AbstractHttpApi implements HttpApi {

	public static final int TIMEOUT_MS = 15000;

	/** The client: connect and read timeouts of the requests. */
	public static HttpClientConfig createHttpClient() {
		return new HttpClientConfig(TIMEOUT_MS, TIMEOUT_MS);
	}

	public static class HttpClientConfig {
		public final int connectTimeout;
		public final int readTimeout;

		public HttpClientConfig(int connectTimeout, int readTimeout) {
			this.connectTimeout = connectTimeout;
			this.readTimeout = readTimeout;
		}
	}
}
