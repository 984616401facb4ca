/*
 * Serializable pairing of a promotion id and name with a brand name.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class ItemAttr implements Serializable {

    public long promotionId;
    public String promotionName;
    public String brandName;
}
