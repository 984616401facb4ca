package com.branedor.lib.network.citydistribution;

/**
 * 接口返回结果：{success, code, message, msg, state, data}，action 为请求的 action。
 * Public fields so fastjson can fill them, data typed by the request.
 */
public class ResponseResult<E> {

	public boolean success;

	public int code;

	/** Never null: callers trim and show it. */
	public String message = "";

	public String msg;

	public int state;

	public int action;

	public E data;

	public ResponseResult() {
	}

	public E getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}
}
