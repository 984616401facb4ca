/*
 * Serializable push payload with a message id, action code, title, text, extra string and URL.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class PushM implements Serializable{
	/**
	 * 消息id
	 */
	public long msgId;
	/**
	 * 通用参数
	 */
	public int action;
	/**
	 * 广播标题
	 */
	public String title;
	/**
	 * 广播内容
	 */
	public String text;
	/**
	 * 参数
	 */
	public String ext;

    public String url;
}
