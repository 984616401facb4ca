/*
 * Serializable payment option with an id, name, logo, default flag and two URLs.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * 支付方式
 */

public class PayTypeSender implements Serializable {

	/** 支付方式id */
	public long id;

	/** 支付方式名字 */
	public String name;

	/** 支付方式logo */
	public String logo;
	/** 是否默认 */
	public boolean isDefault;
	public String payUrl;
	public String callBackUrl;
}
