/*
 * Serializable shop record returned on submit, with region ids as long, contact and location text,
 * and the shop address as text plus a ShopDetail.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * 提交 返回 的bean
 */
public class SubmitInfo implements Serializable {
    
    public long provinceId;
    public long id;
    public long cityId;
    public long areaId;
    public long streetId;
    
    public String detailAddress;
    public String shopName;
    public String locationDetail;
    public String updated;
    public String isDel;
    public String shopNum;
    public String backupPhoneNum;
    public String salesMan;
    public String contactPhoneNum;
    public String location;
    public String created;
    public String contactName;
    
    /**
     * Separate from detail below; nothing here keeps the two in step.
     */
    public String shopDetail;
    public ShopDetail detail;


}
