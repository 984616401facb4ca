/*
 * One page of SupplierShop results with data and page counts.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SupplierShopInfo implements Serializable {

    public int dataCount;
    public int pageCount;

    public ArrayList<SupplierShop> list;
}
