package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * The preview image can come as a path or as an image id.
 */
public class ShareInfo implements Serializable {
    public String shareContent; //内容
    public String shareTitle; //标题

    public String sharePreviewImg; //显示图片 路径
    public int sharePreviewImgId; //显示图片 id
    public String shareUrl; //跳转路径

    public String linkedMeUrl; // 邀请注册地址

    public String promotionImg; //海报图
}
