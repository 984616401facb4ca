/*
 * Serializable message record holding the title, content, link type and target, ids for type,
 * sender and receiver, and read and delete flags. The flags and timestamps are stored as strings,
 * not booleans or dates.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * 消息列表对应item数据实体
 */
public class MessageDetailInfo implements Serializable {
	public long         id;
	/** 外链跳转内容 */
	public String       relateVal;
	public String       content;
	public long         typeId;
	public long         senderId;
	public String       isDel;
	/** 外链类型--普通内容/非电子化的外链/电子化外链/电子化内链 */
	public String       linkType;
	public long         relatedId;
	public long         subTypeId;
	public String       title;
	public long         receiverId;
	public String       isRead;
	public String       created;
	public String       updated;
}
