/*
 * Empty row-header type for the order-summary table; it holds no data.
 */
package com.zenrilor.supermarket.model;

public class OrderCollectRowHeader {
}
