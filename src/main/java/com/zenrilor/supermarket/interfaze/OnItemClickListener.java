/*
 * Generic click callback that passes the clicked position and its typed data item.
 */
package com.zenrilor.supermarket.interfaze;

/**
 * describe:      多类型recycleview 点击监听接口
 */

public interface OnItemClickListener<T>{
    void onItemClick(int position, T data);
}
