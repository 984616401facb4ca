package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * 送货时间段组件
 *
 */
public class DeliveryTime implements Serializable {

	/**
	 * id : id
	 * name : 配送时间名称
	 * created : 创建时间
	 * updated : 更新时间
	 * isDel : false
	 */

	public long id;
	public String name;
	public String created;
	public String updated;
	/**
	 * isDel is a string, as in the sample false, not a boolean.
	 */
	public String isDel;
}
