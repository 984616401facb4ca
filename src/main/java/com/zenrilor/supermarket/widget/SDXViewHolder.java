/*
 * Holder for adapter item views. The first call inflates the layout without attaching it and
 * stores the holder in the view's tag, so later calls with a recycled convertView get the same
 * holder back. getView caches findViewById results by id, so a reused row skips repeated view-tree
 * searches.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class SDXViewHolder {
    private Context mContext;
    private View mConvertView;
    private Map<Integer, View> mViewMap;

    public SDXViewHolder(Context context, int layoutId, ViewGroup parent) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mViewMap = new HashMap<>();
        mConvertView.setTag(this);
        mContext = context;
    }

    public static synchronized SDXViewHolder getHolder(Context context, int layoutId, View convertView, ViewGroup parent) {
        if (convertView == null) {
            return new SDXViewHolder(context, layoutId, parent);
        } else {
            // A non-null convertView must have been created by this class, or the tag cast fails.
            return (SDXViewHolder) convertView.getTag();
        }
    }

    public View getConvertView() {
        return mConvertView;
    }

    public <T extends View> T getView(int viewId) {
        // A null result from findViewById is cached too. The cast is unchecked, so a wrong T
        // surfaces as a ClassCastException at the caller.
        if (mViewMap.containsKey(viewId)) {
            return (T) mViewMap.get(viewId);
        } else {
            View view = mConvertView.findViewById(viewId);
            mViewMap.put(viewId, view);
            return (T) view;
        }
    }
}
