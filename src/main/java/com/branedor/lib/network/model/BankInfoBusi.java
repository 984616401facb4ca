/*
 * Serializable wrapper holding a single BankInfo under the name bankCard.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class BankInfoBusi implements Serializable {

    public BankInfo bankCard;
}
