/*
 * Serializable user record with id, password, avatar, name and phone strings.
 */
package com.zenrilor.supermarket.model;

import java.io.Serializable;

public class MyUser implements Serializable {
    public String id;
    public String password;
    public String head_img;
    public String name;
    public String phone;

    /**
     * Prints only id, head_img and name, so password and phone stay out of the text.
     */
    @Override
    public String toString() {
        return "MyUser{" +
                "id='" + id + '\'' +
                ", head_img='" + head_img + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
