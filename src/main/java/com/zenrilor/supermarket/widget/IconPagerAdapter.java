package com.zenrilor.supermarket.widget;

/**
 * Supplies an icon resource and a count for paged content.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    int getCount();
}
