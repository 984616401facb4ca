package com.zenrilor.supermarket.upgrade;

/**
 * 检查升级接口
 */
public interface IUpgrade {

    /**
     * 检测升级结果回调
     *
     * @param isUpgrade true 需要更新
     */
    void onUpgrade(boolean isUpgrade);
}
