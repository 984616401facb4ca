/*
 * Exposes one custom permission name as a constant in a nested class.
 */
package com.zenrilor.supermarket;

public final class Manifest {
  public static final class permission {
    /**
     * 个推SDK权限配置
     */
    public static final String supermarket = "getui.permission.GetuiService.com.supermarket.supermarket";
  }
}
