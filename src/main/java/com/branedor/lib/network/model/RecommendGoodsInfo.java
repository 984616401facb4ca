/*
 * Serializable wrapper whose list holds RecommendGoods entries.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendGoodsInfo implements Serializable {

    public ArrayList<RecommendGoods> list;
}
