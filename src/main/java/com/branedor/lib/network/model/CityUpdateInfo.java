/*
 * Serializable version update details: version code, download URL, whether the update is forced,
 * and notes.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * 版本升级数据模型定义
 *
 */
public class CityUpdateInfo implements Serializable {


    /**
     * versionCode : 2
     * isForce : false
     * notes : 2
     */


    public int versionCode;
    public String downloadURL;
    public boolean isForce;
    public String notes;

}
