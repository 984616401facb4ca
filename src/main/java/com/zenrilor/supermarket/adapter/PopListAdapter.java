/*
 * Drop-down list adapter for SpinnerModel items. It tracks one chosen index, redraws when a row is
 * clicked and reports the index to an OnChoiceListener. In hook mode (needHookRight), every row
 * gets the normal_line background, and a check image marks the chosen row only when its text
 * equals mChoiceText. Otherwise the chosen row is marked by its background. Loading data through
 * setDatas(List) selects index 0 and fires the callback.
 */
package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.model.SpinnerModel;

import java.util.List;

public class PopListAdapter<T> extends CustomAdapter<T> {
    /**
     * -1 means no row is chosen, so no row is marked until a click or a choiceIndex call.
     */
    private int mChoiceIndex = -1;
    public OnChoiceListener mOnChoiceListener;

    /**
     * In hook mode the check image appears only when the chosen row's text equals this value, so
     * both the index and the text must agree.
     */
    private String mChoiceText;
    public boolean needHookRight;
    public PopListAdapter(Context context, List<T> datas) {
        super(context,datas);
    }

    public PopListAdapter(Context context,List<T> datas,boolean needHookRight){
        super(context,datas);
        this.needHookRight = needHookRight;
    }

    public PopListAdapter(Context context,boolean neadHookRight) {
        super(context);
        this.needHookRight = neadHookRight;
    }

    public String getmChoiceText() {
        return mChoiceText;
    }

    public void setmChoiceText(String mChoiceText) {
        this.mChoiceText = mChoiceText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_spinner_item, null);
        }

        TextView name = (TextView) ViewHolder.get(convertView,
                R.id.txt_name);
        ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.img_hook_right);
        final T t = getItem(position);
        if (t == null) {
            return convertView;
        }
        name.setText(t.toString());
        if(needHookRight){
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.normal_line));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores this row's position, redraws, then notifies the listener with the same
                // index.
                mChoiceIndex = position;
                notifyDataSetChanged();
                if (mOnChoiceListener != null) {
                    mOnChoiceListener.onChoice(mChoiceIndex);
                }
            }
        });
        // The cast requires every item to be a SpinnerModel, whose text is compared with
        // mChoiceText.
        SpinnerModel model = (SpinnerModel)t;
        String selectText = getmChoiceText();
        if(mChoiceIndex != position){
            if(!needHookRight)
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            imageView.setVisibility(View.GONE);
        } else {
            if(!needHookRight){
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.normal_line));
            } else {
                if(!TextUtils.isEmpty(model.text) && !TextUtils.isEmpty(selectText) && model.text.equals(selectText))
                    imageView.setVisibility(View.VISIBLE);
                else
                    imageView.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    public void setOnChoiceListener(OnChoiceListener choiceListener) {
        mOnChoiceListener = choiceListener;
    }

    /**
     * Unlike the one-argument overload, this selects index 0 only when nowChoiceFirst is true;
     * otherwise the previous index is kept.
     */
    public void setDatas(List<T> datas,boolean nowChoiceFirst){
        super.setDatas(datas);

        if(nowChoiceFirst){
            choiceIndex(0);
        }
    }

    @Override
    public void setDatas(List<T> datas) {
        super.setDatas(datas);
        choiceIndex(0);
    }

    public void choiceIndex(int j) {
        choiceIndex(j, true);
    }

    /**
     * Only stores the index and does not redraw. isCallBack false suppresses the listener.
     */
    public void choiceIndex(int j, boolean isCallBack) {
        mChoiceIndex = j;
        if (mOnChoiceListener != null && isCallBack) {
            mOnChoiceListener.onChoice(j);
        }
    }

    public interface OnChoiceListener {
        void onChoice(int index);
    }
}
