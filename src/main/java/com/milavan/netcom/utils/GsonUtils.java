/*
 * Serialization goes through fastjson's JSON.toJSONString with its default settings.
 */
package com.milavan.netcom.utils;

import com.alibaba.fastjson.JSON;

/**
 * 对象转JSON文本。
 */
public class GsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
