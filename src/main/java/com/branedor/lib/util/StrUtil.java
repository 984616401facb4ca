/*
 * Formats a map as brace-wrapped, single-quoted key/value text and turns null strings into "".
 */
package com.branedor.lib.util;

import java.util.Iterator;
import java.util.Map;

public class StrUtil {
	/**
	 * 将hashMap转为json字符。
	 * @param map
	 */
	public static String hashMapToJson(Map map){
		String string = "{";
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// For example, {a=1, b=2} becomes "{'a':'1','b':'2'}". Keys and values are not
			// escaped, and their order follows the map's iterator.
			string += "'" + e.getKey() + "':";
			string += "'" + e.getValue() + "',";
		}
		// 去掉末尾多余的逗号（空map时没有）
		int end = string.lastIndexOf(",");
		// An empty map has no comma and yields "{}".
		if (end >= 0) {
			string = string.substring(0, end);
		}
		string += "}";
		return string;
	}
	
	/**
	 * 若字符串为空，返回空字符串""。
	 * 防止出现字符"null"。
	 * @param string
	 */
	public static String null2Str(String string){
		if(string==null){
			return "";
		}
		return string;
	}
}
