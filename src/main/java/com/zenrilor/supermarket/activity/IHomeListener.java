package com.zenrilor.supermarket.activity;

import com.zenrilor.supermarket.model.ExtenalBanner;

/**
 * 首页页面事件接口
 */
public interface IHomeListener {
    /**
     * 首页提示框事件回调
     */
    void orderShowHintDialog(ExtenalBanner extenalBanner);
}
