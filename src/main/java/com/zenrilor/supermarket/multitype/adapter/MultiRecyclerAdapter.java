/*
 * Drives a RecyclerView from a list of mixed Visitable items. getItemViewType asks each item for
 * its type through the shared TypeFactory, and that type is a layout resource id.
 * onCreateViewHolder inflates that id directly and hands the view to the same factory to build the
 * holder. onBindViewHolder then passes the item at that position to the holder's bindViewData.
 * Only addItem refreshes the view; onlyAddItem and cleanItem leave that to the caller.
 */
package com.zenrilor.supermarket.multitype.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrilor.supermarket.multitype.decorate.Visitable;
import com.zenrilor.supermarket.multitype.factory.ItemTypeFactory;
import com.zenrilor.supermarket.multitype.factory.TypeFactory;
import com.zenrilor.supermarket.multitype.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class MultiRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    /**
     * 数据对象
     */
    private ArrayList<Visitable> mDatas;
    /**
     * 工厂管理者
     */
    private TypeFactory typeFactory;

    /**
     * The factory is created here and never reassigned, so type ids and holders always come from
     * ItemTypeFactory.
     */
    public MultiRecyclerAdapter(Context context) {
        this.mContext = context;
        mDatas = new ArrayList<>();
        typeFactory = new ItemTypeFactory();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        return typeFactory.createViewHolder(viewType, view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindViewData(mDatas.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        if (mDatas != null) {
            Visitable visitable = mDatas.get(position);
            // A null entry yields type 0 instead of a layout id.
            if (visitable != null) {
                return visitable.type(typeFactory);
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    public synchronized void addItem(Visitable visitable) {
        if (mDatas != null) {
            mDatas.add(visitable);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without notifying, so a batch of these calls must be followed by
     * notifyDataSetChanged or the list shows stale rows.
     */
    public void onlyAddItem(Visitable visitable) {
        if (mDatas != null) {
            mDatas.add(visitable);
        }
    }

    /**
     * Empties the list without notifying; the caller refreshes the view itself.
     */
    public void cleanItem() {
        if (mDatas != null) {
            mDatas.clear();
        }
    }
}
