/*
 * Serializable profile record keyed by userId, with name, avatar path, company data, city code and
 * timestamps.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * 用户信息（部分信息可能为空）
 *
 */
public class UserExtInfo implements Serializable{
	public long userId; // 用户id
	public int companyTypeId;
	public String uname;
	public String headPic;
	public String companyName;
	public int cityCode;
    public int yn;
	public String created;
	public String updated;
	
}
