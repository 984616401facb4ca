/*
 * Subclasses fill each row in convertView. getView asks SDXViewHolder.getHolder for a holder from
 * the recycled view and the layout id, lets the subclass bind the item, then returns the holder's
 * view. A null list counts as zero rows.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over one row layout; rows are bound through convertView with an SDXViewHolder.
 */
public abstract class SDXAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public SDXAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    public abstract void convertView(SDXViewHolder holder, T t, int position);

    /**
     * Swaps the list reference without copying it, then redraws.
     */
    public void setData(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Called only for positions below getCount, so a null list never reaches this line.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SDXViewHolder holder = SDXViewHolder.getHolder(mContext, mLayoutId, convertView, parent);
        convertView(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
