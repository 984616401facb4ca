package com.branedor.lib.ui.popup;

/**
 * 滑轮适配器接口,用来实现滑轮显示数据
 * 
 */
public interface WheelAdapter {
	
	/**
	 * adapter条目数量，用于绘制滚轮x个数
	 * 
	 * @return 条目数量
	 */
	public int getItemsCount();

	/**
	 * 获取绘制出的view的数据
	 * 
	 * @param index
	 *            the item index
	 * @return a wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * 数据的最大长度
	 * 
	 * @return max length or 0 if unknown
	 */
	public int getMaximumLength();
}
