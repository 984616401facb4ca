/*
 * Base message that carries a request id and a string header map. addHeader and getHeader(key) act
 * on whichever map is currently held, so after setHeader they read and write the caller's map.
 */
package com.garvolio.openx.client.model;

import java.util.HashMap;
import java.util.Map;

/**
 * rpc message封装对象
 */
public class RpcMessage {
    /**
     * request id
     */
    private String            uuid;
    /**
     * requet header
     */
    private Map<String,String> header = new HashMap<String,String>();

    public Map<String,String> getHeader() {
        return header;
    }
    
    public void addHeader(String key, String value) {
        header.put(key, value);
    }

    public void setHeader(Map<String,String> header) {
        // Stores the given map itself, not a copy. A null here makes any later addHeader or
        // getHeader(key) throw NullPointerException.
        this.header = header;
    }
    
    /**
     * 获取头信息
     * @param key key
     * @return String
     */
    public String getHeader(String key) {
        return header.get(key);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
