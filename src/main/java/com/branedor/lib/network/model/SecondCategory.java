/*
 * Serializable category with a type id, a name and a list of ThirdCategory children.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SecondCategory implements Serializable {
    public long typeId;

    public String typeName;
    public ArrayList<ThirdCategory> categoryList;
}
