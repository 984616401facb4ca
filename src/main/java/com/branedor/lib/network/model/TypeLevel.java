/*
 * Wraps the list of TypeItem entries under goodsTypeList.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TypeLevel implements Serializable{
    public ArrayList<TypeItem> goodsTypeList;
}
