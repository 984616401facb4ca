package com.zenrilor.supermarket.model;

import com.branedor.lib.network.model.FreshItem;

import java.io.Serializable;

/**
 * describe:             热销活动
 */

public class FreshHotInfo implements Serializable {
    /*
    * fresh_item代表猜你喜欢中间方块“生鲜”猜你喜欢角标，
            底色颜色为#FF8B43，背景色为#FFE3D5，isShowNew为1时显示new图标，
            isShowNew为0时不显示new图标，count为商品数量
    * fruit_item代表猜你喜欢中间方块“新鲜水果”角标，底色颜色为#67BE2E,
    * 背景色为#BFE2AF，有new图标，count为商品数量；
    * imported_item代表猜你喜欢中间方块“进口商品”角标，颜色为#A783F5，
    * 背景色为#CFB8FC，有new图标，count为商品数量*/
    public FreshItem fresh_item;//生鲜
    public FreshItem fruit_item;//水果
    public FreshItem imported_item;//进口
    /**
     * Unlike its neighbours, this is a HotItem, which carries its own list of images.
     */
    public HotItem hot_item;//热销
    public FreshItem hot_activity;//热销背景
}
