package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * type and group are primitive longs, so an unset value reads as 0.
 */
public class UploadAssistant implements Serializable {
    /**
     * 1, 盘点 | 2, 返还 | 3 正常
     */
    public long type;
    /**
     * 销退 组 id, 非 销退 资源地址 为null
     */
    public long group;

}
