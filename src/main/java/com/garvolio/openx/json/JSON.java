/*
 * Static helpers over fastjson. The parse methods wrap fastjson's results in this package's
 * JSONObject and JSONArray. toJsonString turns off circular-reference detection, so an object
 * reached twice is written out in full each time rather than as a reference.
 */
package com.garvolio.openx.json;

import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Type;

public class JSON {
    
    public static final JSONObject parseObject(String data) {
      // The wrapper is built even when fastjson returns null, unlike the null checks in the
      // wrappers' nested getters. Its getters then throw NullPointerException.
      com.alibaba.fastjson.JSONObject j = com.alibaba.fastjson.JSON.parseObject(data);
        return new JSONObject(j);
    }
    
    public static final JSONArray parseArray(String data) {
      com.alibaba.fastjson.JSONArray j = com.alibaba.fastjson.JSON.parseArray(data);
        return new JSONArray(j);
    }
    
    public static final String toJsonString(Object value) {
      return com.alibaba.fastjson.JSON.toJSONString(value,
              SerializerFeature.DisableCircularReferenceDetect);
    }
    
    public static final <T> T toJavaObject(String value, Class<T> t) {
      return com.alibaba.fastjson.JSON.parseObject(value, t);
    }
    
    public static final <T> T toJavaObject(String value, Type type) {
      return com.alibaba.fastjson.JSON.parseObject(value, type);
    }
    
}
