package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * Serializable pair of a string code and a long money value.
 */
public class Money implements Serializable {

    public String code;

    public long money;
}
