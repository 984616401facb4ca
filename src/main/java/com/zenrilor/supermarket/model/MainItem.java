/*
 * Home-page region: a category with its list of child entries.
 */
package com.zenrilor.supermarket.model;

import java.util.ArrayList;

/**
 * 首页Region类型数据
 */
public class MainItem {
    public String category;
    public ArrayList<MainChildItem> mainChildItems;
}
