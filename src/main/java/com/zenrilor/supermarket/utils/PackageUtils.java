/*
 * Holds two mutable static flags shared process-wide through this class.
 */
package com.zenrilor.supermarket.utils;

public class PackageUtils {
    public static boolean flag;
    public static boolean isDialogShow = false;
}
