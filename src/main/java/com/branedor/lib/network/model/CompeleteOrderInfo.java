/*
 * Serializable page of TradeOrder records with current page, size and total count.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取已完成订单  返回的数据实体
 *
 */
public class CompeleteOrderInfo implements Serializable {

    public int currentPage;
    public int size;
    public int totalCount;
    public ArrayList<TradeOrder> recordList;
}
