/*
 * Serializable driver contact and vehicle record linked to a supplier id.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class OrderDriver  implements Serializable{
    public String driverPhone;
    public String driverName;
    public String carNum;
    public long    supplierId;

}
