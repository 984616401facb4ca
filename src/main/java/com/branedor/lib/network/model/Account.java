/*
 * Serializable holder of an account's balance figures plus an isEnabled flag that starts true.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class Account implements Serializable{
    public long balance;
    public long freezeBalance;
    public long allowWithdrawBalance;
    //是否提现
    public boolean isEnabled = true;
}
