/*
 * Wrapper around a fastjson object that only this package can construct. It forwards typed key
 * lookups, and returns nested objects and arrays wrapped in this package's types. Those lookups
 * return null when the key is absent or its value is null. toString gives the JSON text.
 */
package com.garvolio.openx.json;

import java.util.Date;
import java.util.Map;

public class JSONObject {
    
    private com.alibaba.fastjson.JSONObject json;
    
    JSONObject(com.alibaba.fastjson.JSONObject json) {
      this.json = json;
    }
    
    // JSON 细粒度的操作方法

    public Date getDate(String key) {
        return json.getDate(key);
    }

    public String getString(String key) {
        return json.getString(key);
    }

    public Integer getInteger(String key) {
        return json.getInteger(key);
    }
    
    public Long getLong(String key) {
        return json.getLong(key);
    }
    
    public Map<Object, Object> getJSONToMap(String key) {
        // Converts the value under key to a raw Map through fastjson's getObject. The values
        // inside that map are not wrapped in this package's types.
        return json.getObject(key, Map.class);
    }
    
    public JSONObject getJSONObject(String key) {
      com.alibaba.fastjson.JSONObject j = json.getJSONObject(key);
        return j == null ? null : new JSONObject(j);
    }
    
    public JSONArray getJSONArray(String key) {
      com.alibaba.fastjson.JSONArray array = json.getJSONArray(key);
        return array == null ? null : new JSONArray(array);
    }
    
    @Override
    public String toString() {
        return json.toJSONString();
    }
}
