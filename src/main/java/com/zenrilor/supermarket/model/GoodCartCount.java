/*
 * ORMLite-mapped row of table tb_good_cart_count that stores a goods id with its cart quantity.
 * The database generates the row key. The no-argument constructor lets ORMLite build rows when it
 * reads them.
 */
package com.zenrilor.supermarket.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * describe:      打标记存储到数据的id(本地)和商品数量
 */

@DatabaseTable(tableName = "tb_good_cart_count")
public class GoodCartCount {
    @DatabaseField(columnName = "cartCount")
    private long cartCount;
    @DatabaseField(columnName = "goodId")
    private long goodId;
    /**
     * No getter exposes this generated key.
     */
    @DatabaseField(generatedId = true)
    private int id;

    public GoodCartCount() {
    }

    public GoodCartCount(long goodId, long cartCount) {
        this.goodId = goodId;
        this.cartCount = cartCount;
    }

    public long getGoodId() {
        return goodId;
    }

    public void setGoodId(long goodId) {
        this.goodId = goodId;
    }

    public long getCartCount() {
        return cartCount;
    }

    public void setCartCount(long cartCount) {
        this.cartCount = cartCount;
    }

}
