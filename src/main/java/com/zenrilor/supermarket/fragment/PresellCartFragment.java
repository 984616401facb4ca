/*
 * Turns the inherited MarketCarFragment cart into a presale cart: isPresell reports true, an
 * empty-cart tap opens the presale list page, and labels use presale wording.
 */
package com.zenrilor.supermarket.fragment;

import com.zenrilor.supermarket.activity.SenderActivity;

/**
 * 预售购物车
 */

public class PresellCartFragment extends MarketCarFragment {

    @Override
    protected void clickEmptyGoods() {
        SenderActivity.show(getActivity(), "", "/sdx/html?path=presale/presale-list");
    }

    @Override
    protected String getEmptyStr() {
        return "还没添加任何预售商品\n去逛逛";
    }

    @Override
    protected String goodsTotalStr() {
        return "预售商品总价";
    }

    @Override
    public boolean isPresell() {
        return true;
    }
}
