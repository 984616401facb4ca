/*
 * ListView adapter for the coupon claim list, which mixes group header rows and coupon rows in one
 * list. The isGroup flag of each coupon picks the row type. Header rows cannot be clicked and show
 * a label mapped from couponType. In coupon rows, the claim button logs a statistics event,
 * records the row position on the coupon and posts the coupon on the default EventBus.
 */
package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.branedor.lib.network.model.Coupons;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CouponAdapter extends android.widget.BaseAdapter {

    /**
     * View type ids must lie from 0 to getViewTypeCount() - 1, which is 0..1 here.
     */
    private final static int TYPE_CATEGORY_ITEM = 0;

    private final static int TYPE_ITEM = 1;
    private Context mContext;
    private List<Coupons.Coupon> couponList;

    public CouponAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return null == couponList ? 0 : couponList.size();
    }


    @Override
    public Coupons.Coupon getItem(int position) {
        return null == couponList ? null : couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Coupons.Coupon coupon = getItem(position);
        // Dereferences the item, so every list entry must be non-null. With no list, getCount
        // returns 0 and this is never reached.
        return coupon.isGroup ? TYPE_CATEGORY_ITEM : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows report disabled, so the ListView does not treat them as clickable.
        return getItemViewType(position) != TYPE_CATEGORY_ITEM;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Coupons.Coupon coupon = getItem(position);
        if (type == TYPE_CATEGORY_ITEM) {
            // A new row is inflated for each call, so recycled views of either type are never
            // reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_group_item, null);
            TextView txt_describe = (TextView) ViewHolder.get(convertView, R.id.tv_describe);
            if (null != coupon) {
                txt_describe.setText(getCouponTypeDescribe(coupon.couponType));
            }
        }
        else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_item, null);
            TextView txt_je = (TextView) ViewHolder.get(convertView, R.id.txt_je);
            TextView txt_yhqmc = (TextView) ViewHolder.get(convertView, R.id.txt_yhqmc);
            TextView txt_sm = (TextView) ViewHolder.get(convertView, R.id.txt_sm);
            Button btn_get = (Button) ViewHolder.get(convertView, R.id.btn_get);
            TextView txt_yxq = (TextView) ViewHolder.get(convertView, R.id.txt_yxq);

            final Coupons.Coupon couponItem = coupon;
            if (null != couponItem) {
                txt_je.setText(StringPatternUtil.cent2unitTwo(couponItem.amount));
                txt_yhqmc.setText(couponItem.name);
                txt_sm.setText(couponItem.info);
                // Start and end times go through removeSpace before they are placed into the
                // valid_date string.
                txt_yxq.setText(mContext.getString(R.string.valid_date,
                        StringPatternUtil.removeSpace(couponItem.effectStartTime),
                        StringPatternUtil.removeSpace(couponItem.effectEndTime)));
                btn_get.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengStatisticsUtil.onEventCoupon(mContext, "领券中心_立即领取");
                        // The click captures the position from this bind. The coupon carries it in
                        // the event, and removeData later takes such a position.
                        couponItem.position = position;
                        EventBus.getDefault().post(couponItem);
                    }
                });
            }
        }

        return convertView;
    }

    public void setDatas(List<Coupons.Coupon> cashList) {
        this.couponList = cashList;
        notifyDataSetChanged();
    }

    /**
     * Requires setDatas to have been called; the removal changes the caller's list and refreshes
     * every row.
     */
    public void removeData(int position) {
        couponList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 获取优惠券类型文字描述
     */
    private String getCouponTypeDescribe(int couponType) {
        // Any couponType outside 1 to 6 yields an empty string, so its header row shows no text.
        String type = "";
        switch (couponType) {
            case 1:
                type = "每月专享";
                break;
            case 2:
                type = "爆品专享";
                break;
            case 3:
                type = "月度返券";
                break;
            case 4:
                type = "充值送";
                break;
            case 5:
                type = "延迟配送";
                break;
            case 6:
                type = "其他";
                break;
        }
        return type;
    }

}
