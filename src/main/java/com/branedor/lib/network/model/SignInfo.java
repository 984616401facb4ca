/*
 * One sign-in record: whether signed in and the time as text.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * 签到信息
 */
public class SignInfo implements Serializable {
    public boolean isSignin; // 是否签到
    public String signinTime; // 签到时间
}
