/*
 * Serializable points record with shop and address details, points totals and order links. Several
 * values come in both snake_case and camelCase fields, such as total_Integral_number and
 * totalIntegralNumber. These are separate fields and nothing here copies one to the other, so code
 * must read the one the response actually fills.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class Bonus implements Serializable {

    public long id;
    public long userId;


    public String shopNum;
    public String shopName;
    public String shopUserName;
    public String province;
    public long cityId;
    public String city;
    public String area;
    public long areaId;
    public long streetId;


    public String detailAddress;
    public String createTime;
    public String codeName;


    public String street;
    public String locationDetail;


    public long total_Integral_number;
    public long totalIntegralNumber;
    public long available_Integral_number;

    public long availableIntegralNumber;
    public long code;

    public long order_id;
    public String order_code;
    public long integral_number;
    public long goods_id;
    public long provinceId;
    public long integralNumber;

    public long status;
}
