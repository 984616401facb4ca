/*
 * Bean for the WeChat login answer, exposing openid, refresh_token and unionId through plain
 * getters that keep the server's field names.
 */
package com.zenrilor.supermarket.model;

/**
 * WeChat account answered by the WeChat login.
 */
public class WxUserInfo {
    public String openid;
    public String refresh_token;
    public String unionId;

    public String getOpenid() {
        return openid;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getUnionId() {
        return unionId;
    }
}
