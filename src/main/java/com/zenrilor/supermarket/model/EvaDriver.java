package com.zenrilor.supermarket.model;

/**
 * Result of rating a driver: points just earned and the points total.
 */
public class EvaDriver {
    public int integralNumber;
    public int totalIntegralNumber;

    public int getIntegralNumber() {
        return integralNumber;
    }

    public int getTotalIntegralNumber() {
        return totalIntegralNumber;
    }
}
