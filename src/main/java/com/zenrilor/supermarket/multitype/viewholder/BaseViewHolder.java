/*
 * Base for all item holders: caches child views by id on first lookup and leaves binding to
 * subclasses through bindViewData.
 */
package com.zenrilor.supermarket.multitype.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * <pre>
 *     desc   : RecyclerViewHolder
 * </pre>
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    SparseArray<View> mViews;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<View>();
    }

    /**
     * Unchecked cast, so the caller's target type must match the view's class; a missing id caches
     * null and is searched again on the next call.
     */
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (null == view) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public abstract void bindViewData(T result);

    public Context getContext() {
        return null == itemView ? null : itemView.getContext();
    }
}
