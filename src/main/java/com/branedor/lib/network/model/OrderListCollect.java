/*
 * Holder of an order's delivery item list. It is not Serializable.
 */
package com.branedor.lib.network.model;

import java.util.List;

public class OrderListCollect {
  public List<DeliveryItem> itemList;
}
