/*
 * Serializable account record with id, mobile number, state, type flags and timestamps held as
 * text.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * 用户基础数据（用户信息的部分为空）
 *
 */
public class UserBaseInfo implements Serializable {
	public String isDel;
	public String mobileNum;
	public String recommend;
	public String created;
	public String updated;
	public long id; // 用户id
	public int state;
    public String password;  // 用户密码
    public int yn; // 是 是否是正常用户状态
    public int type; // 用户类型

	@Override
	public String toString() {
		// Prints id labelled userId, and leaves out password, isDel, created, yn and type.
		return "UserBaseInfo{" +
                "mobileNum='" + mobileNum + '\'' +
                ", state=" + state +
                ", userId=" + id +
                ", recommend='" + recommend + '\'' +
                ", updated='" + updated + '\'' +
                '}';
	}
}
