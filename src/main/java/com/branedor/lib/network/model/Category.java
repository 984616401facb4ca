/*
 * Serializable category with a string id and parent, plus two UI flags for expanded content and
 * selected title, both false at start.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class Category implements Serializable {

    public String id;

    /**
     * 类别名称
     */
    public String name;

    public String parent;

    /**
     * 内容根据是否点击进行控制
     */
    public boolean isContentVisible = false;

    /**
     * 标题是否被选中
     */
    public boolean isSelect = false;
}
