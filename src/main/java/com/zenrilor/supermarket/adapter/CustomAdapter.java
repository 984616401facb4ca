/*
 * Base ListView adapter over a typed list that subclasses render row by row. The list may be null
 * until setDatas or addDatas gives one, and until then the count is 0. setDatas and addDatas both
 * call notifyDataSetChanged so the ListView redraws.
 */
package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of T. Subclasses only write getView. The list handed in is kept
 * itself, not copied.
 */
public abstract class CustomAdapter<T> extends BaseAdapter {

    protected Context mContext;

    private List<T> mDatas;

    public CustomAdapter(Context context) {
        this.mContext = context;
    }

    public CustomAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setDatas(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * When no list was given, an empty ArrayList is made first. When the caller's list was kept,
     * that same list grows, so the caller sees the added items too. A null argument throws from
     * addAll.
     */
    public void addDatas(List<T> datas) {
        if (mDatas == null) {
            mDatas = new ArrayList<T>();
        }
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // With no list, every position gives null. Otherwise an out-of-range position throws, as
        // List.get does.
        return null == mDatas ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id does not follow its item when the list changes.
        return position;
    }
}
