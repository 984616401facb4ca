/*
 * Three string fields, YJN, des and reward, with no logic.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * Describe： 评论 提争议 的bean
 */
public class TipsInfo implements Serializable {
    public String YJN;
    public String des;
    public String reward;
}
