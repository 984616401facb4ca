package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * Serializable store record with location ids, address, contact details, coordinates and a local
 * selection flag.
 */
public class MarketInfo implements Serializable {
	public long id;
	public String name;
	public String locationDetail;
	/**联系人*/
	public String contactName;
	/**手机号*/
	public String contactPhoneNum;
	public long isDel;
	public String createTime;
	public long provinceId;
	/** * 经度 */
	public float longitude;
	/**
	 * * 纬度
	 */
	public float latitude;

    public String cnName;
    public long cityId;
	public long   	areaId;
	public long   	streetId;
    /**门店详细地址*/
    public String detailAddress;
	/**客情经理*/
    public String salesMan;

	public boolean isSelected;
}
