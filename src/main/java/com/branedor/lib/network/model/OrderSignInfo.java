package com.branedor.lib.network.model;

/**
 * 订单签单信息：the sign state of one address of an order.
 */
public class OrderSignInfo extends SignAddressInfo {
}
