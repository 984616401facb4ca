/*
 * Callbacks that a cart screen implements to refresh its totals and toggle edit mode.
 */
package com.zenrilor.supermarket.model;

public interface ICartFragment {
    //刷新数据和界面
    void refreshNumberPrice(boolean isRefresh, boolean is);
    //改变界面
    void clickEdit(boolean isEdit);
}
