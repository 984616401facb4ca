/*
 * Holds comments and tags for a driver, both as strings.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * 司机评分信息
 */
public class driverTagsResult implements Serializable {

    public String comments;

    public String tags;

}
