package com.branedor.lib.ui.popup;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滑轮viewadapter,用来滚动显示数据
 */
public interface WheelViewAdapter {
	
	/**
	 * adapter条目数，用于绘制滚轮x个数
	 * 
	 * @return 条目数
	 */
	public int getItemsCount();

	/**
	 * 获取绘制出的view
	 * 
	 * @param index
	 *            item序号
	 * @param convertView
	 * @param parent
	 * @return item 空间view
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 当数据少于滚动轮值个数时，上下view置为空的view,这个方法必须的指定item的高度
	 * 
	 * @param convertView
	 * @param parent
	 * @return 空的view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册数据变化监听
	 * 
	 * @param observer
	 *            监听类
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 取消数据变化注册监听
	 * 
	 * @param observer
	 *            监听
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
