/*
 * Page of issued Discoupon entries with total record and page counts.
 */
package com.branedor.lib.network.model;

import java.util.ArrayList;

public class DiscouponInfo {

    /**
     * dataCount : 1              总记录数
     * pageCount : 1              总页数
     * list:List<发放的优惠券对象>
     */

    public int dataCount;
    public int pageCount;
    public ArrayList<Discoupon> list;
}
