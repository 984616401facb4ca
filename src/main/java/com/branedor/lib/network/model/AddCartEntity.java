/*
 * Serializable result of adding to the cart, carrying the shopping item id and the three flags
 * shown in the sample.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class AddCartEntity implements Serializable{

    /**
     * shoppingItemId : 4101693
     * qfh : 0
     * AllowClearInventory : false
     * data : true
     */

    public long shoppingItemId;
    public long qfh;
    public boolean AllowClearInventory;
    public boolean data;
}
