/*
 * Pairs an int auth type with an auth code string.
 */
package com.branedor.lib.network.model;

/**
 * Describe：用户身份证关联信息
 */
public class UserAuthCodeInfo {
    public int authType;
    public String authCode;

    /**
     * Leaves authType at 0 and authCode null.
     */
    public UserAuthCodeInfo() {
    }

    public UserAuthCodeInfo(int authType, String authCode){
        this.authType = authType;
        this.authCode = authCode;
    }
}
