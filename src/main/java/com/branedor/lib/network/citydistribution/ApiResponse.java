/*
 * Plain holder that pairs a request action and HTTP status with the response charset, raw body
 * stream and parsed result; the stream field is package-private, so it is set only from within
 * this package.
 */
package com.branedor.lib.network.citydistribution;

import java.io.InputStream;

/**
 * 
 * 返回的api结果类
 * 
 */
public class ApiResponse {
	public static enum ValueType {
		TYPE_INT, TYPE_TEXT, TYPE_LIST, TYPE_MAP, TYPE_OBJ
	};

	public static final int STATUS_LOGIC_ERROR = 0xFF00;

	public static final int STATUS_TIMEOUT_ERROR = 0xFF01;

	public static final int STATUS_OK = 200;

	/**
	 * 
	 * 传输的action
	 * 
	 */
	public int action;

	public String charset;

	InputStream content;

	/**
	 * 
	 * 传输的状态码
	 * 
	 */
	public int status;

	public Object result;

	public ApiResponse(int action, int status) {
		this.action = action;
		this.status = status;
	}
}
