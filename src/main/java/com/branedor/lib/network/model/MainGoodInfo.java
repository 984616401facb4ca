/*
 * Serializable goods listing block that holds brands, categories, sale and goods lists, paging
 * counts and a type id and name. MainNewGoods.list holds these blocks.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MainGoodInfo implements Serializable {
    public ArrayList<Brand> brands;
    public ArrayList<FirstCategory> categorys;
    public ArrayList<BaseGood> saleList;
    public ArrayList<BaseGood> goodsList;
    public int dataCount;
    public int pageCount;

    public long id;
    public String typeName;
    public String aly;
}
