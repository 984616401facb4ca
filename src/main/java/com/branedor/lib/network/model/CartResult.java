/*
 * Serializable page of Good records with current page, size and total count.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CartResult implements Serializable {
    public int currentPage;
    public int size;
    public int totalCount;
    public ArrayList<Good> recordList;

}
