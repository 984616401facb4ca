/*
 * Holds a list of boxed shop ids.
 */
package com.branedor.lib.network.model;

import java.util.ArrayList;

/**
 * 标记结算结果
 */
public class SellOutResult {

    public ArrayList<Long> shopId;
}
