/*
 * Serializable page of collected goods, held as BaseGood, with record and page counts.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectGoodInfo implements Serializable {
    public int dataCount;
    public int pageCount;
    public ArrayList<BaseGood> list;
}
