/*
 * Serializable promotion with an id, type, ad text and name.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class Promotion  implements Serializable {
  public long id;
  public long type;
  public String ad;
  public String name;

}
