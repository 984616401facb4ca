/*
 * Pairs a category type name with its numeric type id.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class ThirdCategory implements Serializable {
  
  public String typeName;
  public long typeId;
}
