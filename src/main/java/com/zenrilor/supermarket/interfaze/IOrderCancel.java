/*
 * Callback contract for cancelling an order, identified by its numeric id.
 */
package com.zenrilor.supermarket.interfaze;

public interface IOrderCancel {
    void orderCancel(long orderId);
}
