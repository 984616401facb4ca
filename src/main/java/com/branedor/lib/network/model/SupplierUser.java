package com.branedor.lib.network.model;

import java.io.Serializable;

public class SupplierUser implements Serializable {
    public long id; // 商家 ID
    public long deliveryType;

    public String linkPhone; // 联系电话
    public String name; // 商家 名称
    public String salesman; // 销售人员
    public String salesmanPhone; // 销售电话
    public String address; // 地址
    /**
     * The timestamps and isDel are kept as raw strings, not as parsed types.
     */
    public String created; // 创建
    public String updated; // 更新
    public String isDel; // 是否 删除
    public String presenterName; // 动作主人名
}
