/*
 * Location subclass that adds contact, order and route-role data for one stop.
 */
package com.branedor.lib.network.model;

/**
 * 存储地址的地点信息
 */
public class AddressLocation extends Location {
    public static final int STA_TYPE = 0;
    public static final int MID_TYPE = 1;
    public static final int END_TYPE = 2;

    /**
     * Starts at -1, which matches none of the three type constants above, so a role that was never
     * set can be told apart.
     */
    public int Type = -1;
    public boolean sign;
    public int index;//单号位置，用于扫码选择序号
    /**
     * 联系人电话
     */
    public String phone;
    /**
     * 联系人姓名
     */
    public String contactsName;
    public String orderCode;
    public boolean isPay = false;


    @Override
    public String toString() {
        // The phone number is printed under the label workingPhone, and no fields inherited from
        // Location are included.
        return "AddressLocation{" +
                "," +
                " workingPhone='" + phone + '\'' +
                ", contactsName='" + contactsName + '\'' +
                ", Type=" + Type +
                ", sign=" + sign +
                ", index=" + index +
                ", orderCode='" + orderCode + '\'' +
                ", isPay=" + isPay +
                '}';
    }
}
