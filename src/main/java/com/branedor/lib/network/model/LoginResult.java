package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * Login response. The token is only meaningful when status marks the user as logged in.
 */
public class LoginResult implements Serializable {
	/** * 0-->未登录 1-->登录 */

	public int status ;

	/** * 登录成功 token */
	public String token;
}
