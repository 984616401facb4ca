/*
 * Groups a user's base record, extra record, auth list and city code.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户信息 - 基础数据，用户信息，用户授权数据
 *
 */
public class UserInfo implements Serializable{
    public UserBaseInfo baseInfo;
    public UserExtInfo extInfo;
    public ArrayList<AuthInfo> auths;
    public int cityCode;

}
