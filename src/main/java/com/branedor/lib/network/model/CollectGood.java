package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectGood implements Serializable {

    /**
     * id : ""
     * typeLevel1 : 菜谱
     * typeLevel2 : 菜谱
     * typeLevel3 : 菜谱
     * goodsShelf : 第一排
     * goodsPrice : "商品原来单位的价格"
     * goodsVarieties : "无"
     * supplierId : "供应商ID"
     * exchangeMark : ""
     * flowStatus : ""
     * changePrice : "价格变动"
     * brandId : 品牌ID
     * goodsCode : 食品编码
     * sellNumber : ""
     * goodsImgList : [{	"goodsImgId":"商品图片ID"
     * "goodsImgName":"商品图片名称"
     * "goodsImgUrl":"商品图片路径"
     * "goodsImgToType":"商品图片类型"}]
     * status : 商品状态
     * goodsNumber : ""
     * isReturn : ""
     * returnMark : ""
     * specNumber : 规格数量
     * goodsStock : 库存量
     * goodsName : 商品名称
     * goodsNet :1
     * goodsPlace : 广东
     * goodsUnit : 商品原来单位的规格
     * goodsManufactor : 制造商
     */

    public long id;
    /**
     * Types follow these declarations, not the sample text above. typeLevel1-3, goodsPrice and
     * changePrice are longs, and specNumber and status are strings. In BaseGood, by contrast,
     * prices are doubles, specNumber is an int and status is a long.
     */
    public long typeLevel1;
    public long typeLevel2;
    public long typeLevel3;
    public String goodsShelf;
    public long goodsPrice;
    public long changePrice;
    public long supplierId;
    public String exchangeMark;
    public String flowStatus;
    public long brandId;
    public String goodsCode;
    public long sellNumber;
    public String status;
    public String goodsNumber;
    public String isReturn;
    public String returnMark;
    public String specNumber;
    public long goodsStock;
    public String goodsName;
    public String goodsNet;
    public String goodsPlace;
    public String goodsUnit;
    public String goodsManufactor;
    public String goodsVarieties;
    public String brandName;
    /**
     * Image entries use GoodImage; the list stays null until assigned.
     */
    public ArrayList<GoodImage> goodsImgList;

}
