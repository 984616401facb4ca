/*
 * Selectable type entry; typeName and type_name are two separate name fields.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * Describe：该类型 不该具体到 某个商品
 */
public class TypeItem implements Serializable {

  public long id;
  public String typeName;
  public String type_name;

  public boolean isSelect = false;
}
