/*
 * Serializable pair of string key and string value.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class MapObject implements Serializable {
	public String key;
	public String value;

}
