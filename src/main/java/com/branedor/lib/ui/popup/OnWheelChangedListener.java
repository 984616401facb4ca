package com.branedor.lib.ui.popup;

/**
 * 滑轮更改监听
 * 
 */
public interface OnWheelChangedListener {
	/**
	 * 回调
	 * 
	 * @param wheel
	 *            滑轮view
	 * @param oldValue
	 *            老值
	 * @param newValue
	 *            新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
