package com.hpplay.lelink;

/**
 *  HTTP请求类。
 *  HttpMessage class.
 *
 */
public final class HttpMessage {
	
	/** 保存信息的缓冲区。Used to save information. */
	private StringBuilder buffer;
	
	/**
	 * Constructor
	 * 保存请求行到缓冲区。Save the request line in the buffer.
	 * @param requestLine HTTP请求行。 http request line.
	 */	
	public HttpMessage(String requestLine) {
		this.buffer = new StringBuilder();
		this.buffer.append(requestLine + "\r\n");
	}
	
	/**
	 * 获取全部内容。Get the whole content.
	 * @return 缓冲区内容。Buffer content.
	 */	
	public final String getContent(){
		return buffer.toString();
	}

	/**
	 * 保存请求行以外的信息，如头和体。
	 * to other information save, such as head, body, etc.
	 * @param body 信息。information.
	 */	
	public final void appendBody(String body) {
		this.buffer.append(body);
	}

	/**
	 * 保存请求头。http request header.
	 * @param key 头名称。header name.
	 * @param value 头内容。header value.
	 */	
	public final void addHeader(String key, String value) {
		this.buffer.append(key + ": " + value + "\r\n");
	}

	/**
	 * 请求头结束。http request headers end.
	 */	
	@Override
	public final void finalize() {
		this.buffer.append("\r\n");
	}

	/**
	 * 获取所有请求内容。Get the request content.
	 * @return 请求内容。Request content.
	 */	
	@Override
	public final String toString() {
		return this.buffer.toString();
	}
	
}
