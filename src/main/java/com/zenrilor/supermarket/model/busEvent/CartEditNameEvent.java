/*
 * Immutable event holding a name text, set once in the constructor and read through getName.
 */
package com.zenrilor.supermarket.model.busEvent;

/**
 * <pre>
 *     desc   : 发送外部订单文本变化事件
 * </pre>
 */
public class CartEditNameEvent {
    private CharSequence name;

    public CartEditNameEvent(CharSequence name) {
        this.name = name;
    }

    public CharSequence getName() {
        return name;
    }
}
