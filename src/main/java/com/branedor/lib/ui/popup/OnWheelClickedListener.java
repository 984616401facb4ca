package com.branedor.lib.ui.popup;

/**
 * 滑轮点击item监听
 * 
 */
public interface OnWheelClickedListener {
    /**
     * 点击item事件
     * @param wheel 点击item的wheel
     * @param itemIndex 点击的index
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
