/*
 * Declares only the listener through which a host page receives the new cart count as an int.
 */
package com.zenrilor.supermarket.fragment;

/**
 * 首页简版: 加入购物车后通知宿主页面新的购物车数量.
 */
public class SimpleMainFragment {

    public interface OnCartNumberChangeListener {
        void cartNumberChange(int cartNumber);
    }
}
