/*
 * Serializable authentication record with an id and a numeric state, plus created, updated and
 * deletion values kept as strings, as in the sample.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class AuthInfo implements Serializable {

    /**
     * "id":22,"authState":3,"created":"2016-08-23 17:22:40"
     *         ,"updated":"2016-08-23 17:22:41","isDel":"TRUE"
     */

    public long id;
    public int authState;
    public String created;
    public String updated;
    public String isDel;
}
