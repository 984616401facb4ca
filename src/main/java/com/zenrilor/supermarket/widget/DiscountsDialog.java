/*
 * Shows a breakdown of savings for a cart. getInstance passes the MarketCartInfo in through the
 * fragment arguments, and onViewCreated reads it back and spreads it over fixed text fields plus a
 * list of order-level discount rows. Each positive order discount adds a row and adds to a running
 * order total. That total plus the recharge amount gives the grand total. The order rows sit in a
 * list that collapses and expands when its header is tapped, and the dialog closes only through
 * its close icon.
 */
package com.zenrilor.supermarket.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.CustomAdapter;
import com.zenrilor.supermarket.adapter.ViewHolder;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.branedor.lib.network.model.KeyValueModel;
import com.branedor.lib.network.model.MarketCartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠明细
 */
public class DiscountsDialog extends DialogFragment {

    /**
     * Argument key under which getInstance stores the cart and onViewCreated reads it back.
     */
    private static final String KEY_DISCOUNTS = "DISCOUNTS";

    /**
     * Creates the fragment with the cart already in its arguments, which onViewCreated reads
     * without a null check on the bundle.
     */
    public static DiscountsDialog getInstance(MarketCartInfo marketCartInfo) {

        DiscountsDialog instance = new DiscountsDialog();
        Bundle bundle = new Bundle();
        // Kept as a Serializable argument, so the cart is restored with the fragment when it is
        // recreated.
        bundle.putSerializable(KEY_DISCOUNTS, marketCartInfo);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, on a Holo light dialog theme with a minimum width.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the dialog supplies the window.
        return inflater.inflate(R.layout.layout_yh_detail, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();

        // Back presses and outside touches are both ignored, leaving the close icon as the only
        // way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvYxyh = (TextView) view.findViewById(R.id.tv_yxyh);
        TextView tvYjyh = (TextView) view.findViewById(R.id.tv_yjyh);
        final TextView tv_ddyh = (TextView) view.findViewById(R.id.tv_ddyh);

        TextView tvCczs = (TextView) view.findViewById(R.id.tv_cczs);
        FrameLayout flCczs = (FrameLayout) view.findViewById(R.id.fl_cczs);
        final FrameLayout flDdyh = (FrameLayout) view.findViewById(R.id.fl_ddyh);
        TextView tvZj = (TextView) view.findViewById(R.id.tv_zj);
        ImageView imgDel = (ImageView) view.findViewById(R.id.img_del);
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows dismissal even after the activity has saved its state, where a plain
                // dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        final ListView list_yh = (ListView) view.findViewById(R.id.list_yh);

        MarketCartInfo mInfo = (MarketCartInfo) getArguments().getSerializable(KEY_DISCOUNTS);
        // With no cart, every field keeps its layout value and the header gets no click handler.
        if (mInfo != null) {
            tvYxyh.setText(("¥" + StringPatternUtil.cent2unitTwo(mInfo.totalOriginalMoney)));
            tvYjyh.setText(("¥" + StringPatternUtil.cent2unitTwo(mInfo.totalItemDiscountMoney)));
            //充值金额
            long chongzhi = mInfo.totalRechargeAmountMoney;
            //订单优惠
            long dingdan = 0;
            // Rows are added in a fixed order and only for amounts above zero, so a zero or
            // negative amount adds neither a row nor anything to the order total.
            List<KeyValueModel> list = new ArrayList<>();
            //满减
            if (mInfo.mjMoney > 0) {
                list.add(new KeyValueModel("满立减", "¥" + StringPatternUtil.cent2unitTwo(mInfo.mjMoney)));
                dingdan += mInfo.mjMoney;
            }
            //优惠券抵
            if (mInfo.useCouponMoney > 0) {
                list.add(new KeyValueModel("优惠券", "¥" + StringPatternUtil.cent2unitTwo(mInfo.useCouponMoney)));
                dingdan += mInfo.useCouponMoney;
            }
            //会员等级优惠
            if (mInfo.gradeMoney > 0) {
                list.add(new KeyValueModel(getContext().getString(R.string.stat_youhui), "¥" + StringPatternUtil.cent2unitTwo(mInfo.gradeMoney)));
                dingdan += mInfo.gradeMoney;
            }
            //付立减
            if (mInfo.fljMoney > 0) {
                list.add(new KeyValueModel("付立减", "¥" + StringPatternUtil.cent2unitTwo(mInfo.fljMoney)));
                dingdan += mInfo.fljMoney;
            }
            //现金劵抵
            if (mInfo.canUseCashCoupon > 0) {
                list.add(new KeyValueModel("现金券", "¥" + StringPatternUtil.cent2unitTwo(mInfo.canUseCashCoupon)));
                dingdan += mInfo.canUseCashCoupon;
            }

            // A recharge of zero or less hides its row, but the raw value is still added into the
            // grand total below.
            if (chongzhi > 0) {
                tvCczs.setText("¥" + StringPatternUtil.cent2unitTwo(mInfo.totalRechargeAmountMoney));
            } else {
                flCczs.setVisibility(View.GONE);
            }
            // Example: recharge 200, full reduction 500 and coupon 300, with the rest zero, give
            // an order total of 800, two list rows and a grand total of 1000, each shown through
            // cent2unitTwo with a yuan sign.
            tvZj.setText("¥" + StringPatternUtil.cent2unitTwo(chongzhi + dingdan));

            // A positive order total starts the list expanded, marked by the "open" tag that the
            // click handler reads. Otherwise the header and list are hidden, so the header can
            // never be tapped.
            if (dingdan > 0) {
                flDdyh.setTag("open");
                list_yh.setVisibility(View.VISIBLE);
                tv_ddyh.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bottom_arrow_small, 0);
                tv_ddyh.setText("¥" + StringPatternUtil.cent2unitTwo(dingdan));
                list_yh.setAdapter(new DiscountsAdapter(getActivity(), list));
            } else {
                flDdyh.setVisibility(View.GONE);
                list_yh.setVisibility(View.GONE);
            }

            flDdyh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null tag means collapsed. The first tap expands the list and sets the tag,
                    // the next collapses it and clears the tag, and the arrow icon is swapped each
                    // time.
                    if (v.getTag() == null) {//打开
                        v.setTag("open");
                        list_yh.setVisibility(View.VISIBLE);
                        tv_ddyh.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bottom_arrow_small, 0);
                    } else {//关闭
                        v.setTag(null);
                        list_yh.setVisibility(View.GONE);
                        tv_ddyh.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.car_type_arrow, 0);
                    }
                }
            });

        }
    }

    /**
     * Renders each label and amount pair as one row, recycling rows through convertView and
     * looking up children through ViewHolder.get.
     */
    private class DiscountsAdapter extends CustomAdapter<KeyValueModel> {
        public DiscountsAdapter(Context context) {
            super(context);
        }

        public DiscountsAdapter(Context context, List<KeyValueModel> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dd_yh_item, null);
            }

            // If the item is null, a recycled row keeps showing its previous texts.
            KeyValueModel mModel = (KeyValueModel) getItem(position);

            TextView tvName = (TextView) ViewHolder.get(convertView, R.id.tv_yh_name);
            TextView tvValue = (TextView) ViewHolder.get(convertView, R.id.tv_yh_value);

            if (mModel != null) {
                tvName.setText(mModel.getK());
                tvValue.setText(mModel.getV());
            }

            return convertView;
        }
    }


}
