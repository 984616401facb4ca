package com.zenrilor.supermarket.model.busEvent;

/**
 * <pre>
 *     desc   : 购物车数据发生变化通知到外部
 * </pre>
 */
public class CarChangeEvent {
    /**
     * Carries no data: receiving the event is itself the signal that the cart contents changed.
     */
    public CarChangeEvent() {}
}
