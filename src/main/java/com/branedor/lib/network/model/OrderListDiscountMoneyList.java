/*
 * Serializable pair of Money entries, stored in the fields ump002 and ump004.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class OrderListDiscountMoneyList implements Serializable {
  public Money ump002;
  public Money ump004;
}
