/*
 * Serializable device details: two numbers, a token, a user id string and a version string.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
	public long v;
	public long clientType;
	public String token;
	public String userId;
	public String version;
}
