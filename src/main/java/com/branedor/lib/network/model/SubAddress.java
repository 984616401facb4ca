/*
 * Four address parts that toString joins into one string.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * Describe：收货人地址 所属商铺
 */
public class SubAddress implements Serializable {
    public String province;
    public String city;
    public String area;
    public String street;

    @Override
    public String toString() {
        // Joined with no separator; a null part appears as the text null.
        return province +city +area +street;
    }
}
