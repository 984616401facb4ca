/*
 * Read-only wrapper around a fastjson array that only this package can construct. It forwards
 * index-based getters and wraps nested objects in this package's JSONObject.
 */
package com.garvolio.openx.json;

import java.util.Date;

public class JSONArray {

    private com.alibaba.fastjson.JSONArray array;
    
    JSONArray(com.alibaba.fastjson.JSONArray array) {
        this.array = array;
    }
    
    public JSONObject getJSONObject(int idx) {
      com.alibaba.fastjson.JSONObject j = array.getJSONObject(idx);
        // A null element stays null instead of being wrapped, so callers must check it before
        // chaining calls.
        return j == null ? null : new JSONObject(j);
    }
    
    public Date getDate(int idx) {
        return array.getDate(idx);
    }
    
    public Integer getInteger(int idx) {
        return array.getInteger(idx);
    }
    
    public String getString(int idx) {
        return array.getString(idx);
    }
    
    public Long getLong(int idx) {
        return array.getLong(idx);
    }
    
    public int size() {
        return array.size();
    }
}
