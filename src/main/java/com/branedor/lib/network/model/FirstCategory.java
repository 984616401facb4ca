/*
 * Serializable first-level category with id, name and its list of SecondCategory children.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新分类的一级分类
 */
public class FirstCategory implements Serializable {


    /**
     * typeId : 11
     * typeName : 肉禽
     */

    public long typeId;
    public String typeName;

    public ArrayList<SecondCategory> categoryList;
}
