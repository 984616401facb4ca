package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * 提交 是否 缺货 信息
 */
public class SubmitSellOut implements Serializable {
    /**
     * This is a single checkout flag and is false by default.
     */
    public boolean isCanCheckOut;
}
