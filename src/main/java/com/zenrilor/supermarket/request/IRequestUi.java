/*
 * Hooks the request layer calls to show loading, toasts and expired-login handling on the calling
 * screen.
 */
package com.zenrilor.supermarket.request;

/**
 * 框架处理一些匀速操作的接口
 */
public interface IRequestUi {

    /**
     * 显示加载
     *
     */
    public void showLoad();

    public void showLoad(String message);
    //隐藏加载
    public void hideLoad();

    public void showToast(String message);

    public void tokenFailure(String message);

    public void tokenFailure();
}
