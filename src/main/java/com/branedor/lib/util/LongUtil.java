/*
 * Unboxes a Long, mapping null to 0 instead of throwing.
 */
package com.branedor.lib.util;

public class LongUtil {
	public static long zeroIfNull(Long val) {
		if (val == null) {
			return 0;
		}
		return val;
	}
}
