/*
 * Serializable page of Bonus records with total record and page counts.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BonusInfo  implements Serializable {


    /**
     * dataCount : 1
     * pageCount : 1
     * list
     */

    public long dataCount;
    public long pageCount;
    public ArrayList<Bonus> list;

}
