/*
 * Event holding one int visibility value, fixed at construction and read through getVisibility.
 */
package com.zenrilor.supermarket.model.busEvent;

public class CartEditVisibilityEvent {
    private int visibility;

    public CartEditVisibilityEvent(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }
}
