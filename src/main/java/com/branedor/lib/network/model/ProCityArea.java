/*
 * Serializable region record with a name, a code, and province, city and area ids.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class ProCityArea implements Serializable {
    public long id;
    public String name;
    public String code;
    public String isDel ;
    public long provinceId ;
    public long cityId ;
    public long areaId ;
    public String updated ;
    public String created ;


}
