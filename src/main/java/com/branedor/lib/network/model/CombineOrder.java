/*
 * Serializable group of orders dispatched together, holding distance, volume and price totals and
 * a dispatch mode, each with getters and setters. Dispatch progress lives in currentDriver,
 * dispatchCount and dispatchDrivers. incrDispatchCount adds one to the count.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CombineOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	public double distance;
	 
	 public int dispatchMod = 0;// 0,默认状态 ;1.提出了主库的调度 ;2.设置了接单司机 ;5.后台调度中
	 public double totalVolumn;
	 public double totalPrice;
	 public ArrayList<OrderSrc> orders = new ArrayList<OrderSrc>();
	 /**
	  * Being transient, it is not written by Java serialization and comes back null, not 0, after
	  * deserializing.
	  */
	 private transient Long firstOrderId = 0L;
	 private Long currentDriver = 0L;// 当前正在派单的司机
     /**
      * Stored boxed, but the accessors below only read and write it as an int.
      */
     private Integer dispatchCount = 0;// 派单的次数
	 private List<Long> dispatchDrivers = new ArrayList<Long>();
	 
	 public int getDispatchMod() {
		return dispatchMod;
	 }

	 public void setDispatchMod(int dispatchMod) {
		this.dispatchMod = dispatchMod;
	 }

	public double getTotalVolumn() {
		return totalVolumn;
	}

	public void setTotalVolumn(double totalVolumn) {
		this.totalVolumn = totalVolumn;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public ArrayList<OrderSrc> getOrders() {
		return orders;
	}

	public void setOrders(ArrayList<OrderSrc> orders) {
		this.orders = orders;
	}
	 
	public Long getFirstOrderId() {
		return firstOrderId;
	}
	public void setFirstOrderId(Long firstOrderId) {
		this.firstOrderId = firstOrderId;
	}
	 
	/**
	 * Returns the live list rather than a copy, so any change the caller makes alters this group's
	 * list.
	 */
	public List<Long> getDispatchDrivers() {
		return dispatchDrivers;
	}
	public void setDispatchDrivers(List<Long> dispatchDrivers) {
		this.dispatchDrivers = dispatchDrivers;
	}
	public Long getCurrentDriver() {
		return currentDriver;
	}
	public void setCurrentDriver(Long currentDriver) {
		this.currentDriver = currentDriver;
	}
    public int getDispatchCount() {
        return dispatchCount;
    }

    public void setDispatchCount(int dispatchCount) {
        this.dispatchCount = dispatchCount;
    }
    /**
     * Unboxes, adds one and reboxes; starting from 0, two calls leave the count at 2.
     */
    public void incrDispatchCount(){
        this.dispatchCount++;
    }

}
