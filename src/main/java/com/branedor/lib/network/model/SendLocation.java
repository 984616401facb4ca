package com.branedor.lib.network.model;

/**
 * Address and phone pair whose toString prints both values in quotes.
 */
public class SendLocation {
    public String address;
    public String phone;// workTel 工作电话

    @Override
    public String toString() {
        // The phone value is labelled workingPhone, and null fields print as 'null'. For example,
        // address "A" and a null phone give SendLocation{address='A', workingPhone='null'}.
        return "SendLocation{" +
                "address='" + address + '\'' +
                ", workingPhone='" + phone + '\'' +
                '}';
    }
}
