/*
 * Vehicle record with plate, pass card, load figures and a BigDecimal volume; not Serializable.
 */
package com.branedor.lib.network.model;

import java.math.BigDecimal;

/**
 * Describe：用户 车辆信息
 */
public class UserCarInfo {
    public String carNum;
    public int cityCode;
    public int typeId;
    public String passcardName;
    public String passcardId;
    public int carLoad;
    public int groupId;
    public int provideLoad;
    public BigDecimal carVolume;
    public String typeName;
    
}
