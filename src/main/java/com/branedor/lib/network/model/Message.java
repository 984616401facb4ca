package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * Serializable message category with a name and an unread count.
 */
public class Message implements Serializable {

	public long id;
	public String name;
	public long unreadCount;
	public String isDel;
	public String created;
	public String updated;
}
