/*
 * A plain string pair; the no-argument constructor lets a JSON parser create it before setting k
 * and v.
 */
package com.branedor.lib.network.model;

/**
 * 键值对，如 {"k":"1","v":"已支付"}
 */
public class KeyValueModel {
    public String k;
    public String v;

    public KeyValueModel() {
    }

    public KeyValueModel(String k, String v) {
        this.k = k;
        this.v = v;
    }

    public String getK() {
        return k;
    }

    public String getV() {
        return v;
    }
}
