package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * Serializable wrapper around one OrderDriver.
 */
public class OrderWlxx   implements Serializable{

    public OrderDriver orderDriver;

}
