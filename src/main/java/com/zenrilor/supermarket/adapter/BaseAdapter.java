/*
 * Generic RecyclerView adapter that keeps one data list and derives the item count and item lookup
 * from it, leaving view holders to subclasses. setDataList stores the caller's list itself, so
 * addData and addDataList append into that same list. When no list is set, they first create an
 * empty ArrayList. Every change triggers a full refresh.
 */
package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面所有适配器的基类
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder, DATA> extends RecyclerView.Adapter<VH> {

    protected Context mContext;

    private List<DATA> mDataList;

    public BaseAdapter(Context context) {
        this.mContext = context;
    }

    public void setDataList(List<DATA> datas) {
        this.mDataList = datas;
        notifyDataSetChanged();
    }

    public List<DATA> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so an adapter with no data shows an empty view.
        return null == mDataList ? 0 : mDataList.size();
    }

    public DATA getItemData(int position) {
        // Returns null only when no list is set; a position out of range still throws from
        // List.get.
        return null == mDataList ? null : mDataList.get(position);
    }

    public void addData(DATA data) {
        if (null == mDataList) {
            mDataList = new ArrayList<DATA>();
        }

        mDataList.add(data);
        notifyDataSetChanged();
    }

    public void addDataList(List<DATA> datas) {
        if (null == mDataList) {
            mDataList = new ArrayList<DATA>();
        }

        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

}
