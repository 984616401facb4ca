/*
 * Serializable pair of a brand name and its id.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class Brand implements Serializable {
    public String brandName;
    public long brandId;


}
