/*
 * Contact address record with a sign flag and an index; not Serializable.
 */
package com.branedor.lib.network.model;

public class SignAddressInfo {
	public String contactsName;
	public String phone;
	public String address;
	public boolean sign;
	public int index;
    @Override
    public String toString() {
        // Labels phone as workingPhone in the output, and a null field prints as the text null.
        return "SignAddressInfo{" +
                "address='" + address + '\'' +
                ", workingPhone='" + phone + '\'' +
                ", contactsName='" + contactsName + '\'' +
                ", sign=" + sign +
                ", index=" + index +
                '}';
    }
}
