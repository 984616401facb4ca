/*
 * Upload parameter built from a ukey, with type 0 and group 1 by default.
 */
package com.zenrilor.supermarket.model;

public class UploadFileParam {
    public String ukey;
    public int type = 0;
    public int group = 1;

    public UploadFileParam(String ukey) {
        this.ukey = ukey;
    }
}
