/*
 * Empty class with no fields or methods.
 */
package com.zenrilor.supermarket.widget;

public class ScrollBanner {
}
