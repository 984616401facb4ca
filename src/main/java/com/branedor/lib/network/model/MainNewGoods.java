/*
 * Serializable wrapper whose list holds MainGoodInfo blocks.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MainNewGoods implements Serializable {

    public ArrayList<MainGoodInfo> list;
}
