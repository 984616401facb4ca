package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * 
 *订单流水信息
 * 
 */
public class OrderFlow  implements Serializable{
	/**
	 * One step in an order's history. state holds a code from the table in the comment on state.
	 * detail starts as an empty string, so it is not null unless the JSON sets it so.
	 */
	public  long id;
	public  long orderId;


	/** 备注*/
	public String detail = "";
	/** 操作时间*/
	public String updated;
	/**  1. 【订单生成】等待商家接单2. 【商家已接单】商家尽快发货，请耐心等待
	 3. 【订单已发货】***司机正在路上出发,请注意查收
	 4. 【订单已发货】提货成功***，请耐心等待  ***（车牌）
	 5. 【订单已发车】***司机已确定配送，请注意查收
	 6. 【订单已装货】装货成功 ***, 已发车
	 7. 【订单到达】***已平台签收，请注意查收
	 8. 【已到达】司机已到站点，等待客户取货
	 9. 【已签收】商品  ～***，请及时联系***司机
	 10. 【订单取消,等待退款】***, 订单取消,请耐心等待退款
	 11.【零担-加入发货单】订单加入***发货单，请耐心等待

	 7. 【订单到达】***已平台签收，请注意查收 === 8. 【已到达】司机已到站点，等待客户取货
	 8. 【已到达】司机已到站点，等待客户取货  ====  9. 【已签收】商品  ～***，请及时联系***司机

	 */
	/*1-->20、订单生成
	2-->22:商家接单
	3-->10:零担 - 已发货
	4-->12:整车列表判断 ===
			true:即已签收，到达，已发货，已发车，已到达
	5-->13:整车 - 已配车列表判断===
		true: 即已签收，已到达，已装货，已发货，已发车,
		false:即司机正在路上出发,已发货
	6-->14:配载=====
		true:即已签收，已到达
		false: 即已发车
	7-->15:安排出库=====
		true:即已签收，到达
		false:即出库
	8-->18:已送达=====
		true: 即已签收
		false: 即已到达，已配载
	以上7种情况为订单过程状态“5”以上的情况，5、订单取消
	**/

	public int state;
	/**
	 * Id of whoever made this step.
	 */
	public long operatorId;
	public String created;
}
