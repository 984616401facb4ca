/*
 * Holder of an order's activity list. Unlike most of its neighbours, it does not implement
 * Serializable.
 */
package com.branedor.lib.network.model;

import java.util.ArrayList;

public class OrderAttributes {

    public ArrayList<ActivityInDetail> orderActivityList;
}
