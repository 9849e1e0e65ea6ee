/*
 * Binds JSON text to an instance of the given class through fastjson.
 */
package com.youku.multiscreensdk.common.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtils {
    public static <T> T parse(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
