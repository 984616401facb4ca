package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * Serializable coordinate pair stored as double.
 */
public class MyLatLng implements Serializable{
	/** 高德经度 */
	public double longitude;
	/** 高德纬度 */
	public double latitude;
}
