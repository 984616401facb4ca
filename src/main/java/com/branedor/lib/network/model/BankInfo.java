/*
 * Serializable bank card record tied to a user, with holder, card, bank branch and city code.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class BankInfo implements Serializable {
    public long id;
    public long userId;
    public String author;
    public String authorPhone;
    public String cardNum;
    public String idCard;
    public String bankName;
    public String bankPoint;

    public String cityCode;


    @Override
    public String toString() {
        // Leaves out userId, authorPhone, idCard and cityCode, so those values never appear in the
        // text.
        return "BankInfo{" +
                "id=" + id +
                ", author='" + author + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankPoint='" + bankPoint + '\'' +
                '}';
    }
}
