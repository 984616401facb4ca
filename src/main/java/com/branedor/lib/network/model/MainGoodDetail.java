/*
 * Serializable pairing of a Goods detail with its ActivityItem sale data.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class MainGoodDetail implements Serializable {
	public Goods goods;
	public ActivityItem sale;
}
