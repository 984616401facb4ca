/*
 * Serializable wrapper holding a list of BaseGood sale items.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 全站活动信息
 *
 */
public class ActivityInfo implements Serializable {

    public ArrayList<BaseGood> saleList;

}
