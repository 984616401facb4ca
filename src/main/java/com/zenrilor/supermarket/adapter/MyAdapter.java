package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Untyped ListView adapter: keeps the context and the list; subclasses supply getItem, getItemId
 * and getView.
 */
public abstract class MyAdapter extends BaseAdapter {

    protected Context mContext;

    protected List mList;

    public MyAdapter(Context context) {
        this.mContext = context;
    }

    public MyAdapter(Context context, List list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setData(List list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }
}
