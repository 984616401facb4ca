/*
 * Serializable sub-category holding ids, a name, a level, brand names, ThirdType children and text
 * timestamps.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SecondThridType implements Serializable {
    public long id;
	public long typeId;

	public long hasfreGdSts;

	public String typeName;
	public String level ;
	public ArrayList<String>  brandList ;
	public ArrayList<ThirdType> typeList ;



	public String createDate ;
	public String modifyTime ;
	public String deleted ;

}
