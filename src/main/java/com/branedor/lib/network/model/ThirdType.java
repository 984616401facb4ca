/*
 * Serializable third-level category record with image paths for normal and pressed states, plus
 * lists of type and brand names.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describe：第三级类别
 */
public class ThirdType implements Serializable {
    public String typeName;
    public String deleted;
    public String level;
    public String normalImage;
    public String image;
    public String pressDownImage;

    public long typeId;
    public long levelSecond;
    public long id;

    public ArrayList<String> typeList;
    public ArrayList<String> brandList;
}
