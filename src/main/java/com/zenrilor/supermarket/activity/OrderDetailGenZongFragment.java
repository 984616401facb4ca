/*
 * Shows an order's tracking timeline. The order id from the fragment arguments is posted to
 * "/order/v2/track", and the returned list is loaded into a vertical RecyclerView through a
 * private adapter. Each row formats the entry's date string into a date label and a time label.
 * The detail text gets any phone number appended as a red, tappable span that dials it. The
 * timeline marker icon and connectors are chosen by the row's position in the list.
 */
package com.zenrilor.supermarket.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.BaseAdapter;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.model.GenZong;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.utils.DateUtils;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.branedor.lib.network.citydistribution.ResponseResult;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OrderDetailGenZongFragment extends BaseFragment {

    private GenZongAdapter genZongAdapter;

    /**
     * The id is stored in the arguments bundle under "orderId", the key initView reads back.
     * Because it lives in the arguments, it is still there when the system re-creates the
     * fragment.
     */
    public static OrderDetailGenZongFragment getFragment(long orderId) {
        OrderDetailGenZongFragment fragment = new OrderDetailGenZongFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("orderId", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_order_gen_zong, null);
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        // The adapter is created and attached before the request is sent, so the success callback
        // always has an adapter to fill.
        genZongAdapter = new GenZongAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(genZongAdapter);
        Bundle bundle = getArguments();
        // A fragment made without arguments sends no request, and its list stays empty.
        if (bundle != null) {
            long orderId = bundle.getLong("orderId", 0);
            HashMap<String, String> params = new HashMap<>(1);
            params.put("orderId", String.valueOf(orderId));
            RequestManage.getInstance().executeSmRequest(this, "/order/v2/track", params, new BaseCallBack<ResponseResult<List<GenZong>>>() {
                @Override
                public void onSuccess(ResponseResult<List<GenZong>> json, Call call, Response response) {
                    // A null response is ignored. Otherwise the data list is handed to the adapter
                    // as it is.
                    if (json != null) {
                        List<GenZong> genZongList = json.data;
                        genZongAdapter.setDataList(genZongList);
                    }
                }
            });
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    /**
     * Caches a row's views: the date and time labels, the description, the marker icon and the
     * start and end connectors that the adapter shows or hides.
     */
    private class GenZongViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_date;
        private TextView tv_time;
        private TextView tv_describe;
        private ImageView img_center;
        private View view_start;
        private View view_end;

        public GenZongViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_describe = itemView.findViewById(R.id.tv_describe);
            img_center = itemView.findViewById(R.id.img_center);
            view_start = itemView.findViewById(R.id.view_start);
            view_end = itemView.findViewById(R.id.view_end);
        }
    }

    private class GenZongAdapter extends BaseAdapter<GenZongViewHolder, GenZong> {
        public GenZongAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public GenZongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gen_zong_layout, parent, false);
            return new GenZongViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GenZongViewHolder holder, int position) {
            GenZong genZong = (GenZong) getItemData(position);
            // One date string from the entry is formatted twice, once for the date label and once
            // for the time label.
            String data = genZong.getDate();
            String mdDate = DateUtils.getMD2(data);
            String hmTime = DateUtils.getHM(data);
            holder.tv_date.setText(mdDate);
            holder.tv_time.setText(hmTime);
            // This plain text is overwritten below by the spannable version, so only the later
            // setText is visible.
            holder.tv_describe.setText(genZong.getDetail());
            String phone;
            // A null or empty phone becomes "", so nothing extra is appended to the detail.
            if (TextUtils.isEmpty(genZong.getPhone())) {
                phone = "";
            } else {
                phone = genZong.getPhone();
            }
            String str = genZong.getDetail();
            str = str + phone;
            // The phone occupies the range from the detail's length to the end. For example, a
            // 10-character detail plus an 11-digit phone spans indexes 10 to 21.
            SpannableString spannableString = new SpannableString(str);
            // Spans are added only when a phone exists, since an empty range would have nothing to
            // colour or link.
            if (!TextUtils.isEmpty(phone)) {
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red2)),
                        genZong.getDetail().length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The phone is copied into a final local so the anonymous ClickableSpan can
                // capture it.
                final String p = phone;
                spannableString.setSpan(new ClickableSpan() {
                                            @Override
                                            public void onClick(View view) {
                                                SdxUtil.callPhone(OrderDetailGenZongFragment.this.getContext(), p);
                                            }
                                        },
                        genZong.getDetail().length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // This is set only on rows that have a phone and is never reset, so a recycled
                // holder keeps it for later rows without one.
                holder.tv_describe.setMovementMethod(LinkMovementMethod.getInstance());     //使超链接生效
            }
            holder.tv_describe.setText(spannableString);
            // The first row hides the upper connector and the last row hides the lower one. A
            // single item matches position 0, so it gets the start icon and hides both
            // connectors.
            if (position == 0) {
                holder.view_start.setVisibility(View.INVISIBLE);
                holder.view_end.setVisibility(getItemCount() == 1 ? View.INVISIBLE : View.VISIBLE);
                holder.img_center.setImageResource(R.drawable.timeline_start);
            } else if (position == getItemCount() - 1) {
                holder.view_start.setVisibility(View.VISIBLE);
                holder.view_end.setVisibility(View.INVISIBLE);
                holder.img_center.setImageResource(R.drawable.timeline_end);
            } else {
                // Middle rows show both connectors and a plain gray marker.
                holder.view_start.setVisibility(View.VISIBLE);
                holder.view_end.setVisibility(View.VISIBLE);
                holder.img_center.setImageResource(R.drawable.gray_circle);
            }
        }
    }
}
