package com.youku.player.entity;

import com.alibaba.fastjson.JSON;

/**
 * Reply of the config APIs: status plus a "result" object that getResult turns into the wanted type.
 */
public class RequestResult<T> {
	public String status;
	public int code;
	public Object result;

	public boolean isSuccess() {
		return "success".equals(status);
	}

	public T getResult(Class<T> clazz) {
		if (result == null) {
			return null;
		}
		return JSON.parseObject(JSON.toJSONString(result), clazz);
	}
}
