/*
 * Shows a bottom-anchored dialog fragment that lists preset order-cancellation reasons and reports
 * the chosen reason through OnCancelOrderListener. getInstance packs the order number and the
 * reason list into the arguments, and onViewCreated reads them back and binds the list through
 * OrderCancelAdapter. It wires three actions: a row click reports that row's text, the "other"
 * entry opens a free-text AlertDialog via inputReason, and the cancel action just closes the
 * dialog. Every report path checks the listener for null and does nothing without one, so
 * setOnCancelOrderListener must be called before the user chooses.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.CustomAdapter;
import com.zenrilor.supermarket.adapter.ViewHolder;
import com.zenrilor.supermarket.application.SupermarketApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单取消对话框
 */

public class CancelOrderDialog extends DialogFragment {
    /**
     * This is a plain field and not part of the arguments, so a fragment rebuilt by the system has
     * it null until it is set again, and choices made before then are dropped.
     */
    private OnCancelOrderListener onCancelOrderListener;

    /**
     * The values go into the arguments Bundle instead of fields so they are restored with the
     * fragment. reasonList is stored as a Serializable and read back with an unchecked cast in
     * onViewCreated.
     */
    public static CancelOrderDialog getInstance(String orderNo, ArrayList<String> items) {
        CancelOrderDialog instance = new CancelOrderDialog();
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putSerializable("reasonList", items);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.dialog_fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cancel_order, null);
        // BOTTOM anchors the dialog window to the bottom of the screen. ColorDrawable(0), a fully
        // transparent color, replaces the window's default background so only the layout's own
        // background shows.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        TextView tvOrderNo = (TextView) view.findViewById(R.id.tv_order_no);
        MyListView listCancel = (MyListView) view.findViewById(R.id.list_cancel);
        TextView tvOther = (TextView) view.findViewById(R.id.tv_other);
        TextView cancelAction = (TextView) view.findViewById(R.id.cancel_action);
        Bundle arguments = getArguments();
        // orderNo is final so the "other" click listener can pass it on to inputReason.
        final String orderNo = arguments.getString("orderNo");
        tvOrderNo.setText("订单号:" + orderNo);
        ArrayList<String> reasonList = (ArrayList<String>) arguments.getSerializable("reasonList");
        OrderCancelAdapter mAdapter = new OrderCancelAdapter(getActivity(), reasonList);
        listCancel.setAdapter(mAdapter);
        listCancel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's text is itself the reason that gets reported; getItemAtPosition reads
                // it from the adapter set above.
                String item = (String) parent.getItemAtPosition(position);
                if (onCancelOrderListener != null) {
                    onCancelOrderListener.onCancelOrder(item);
                }
                // dismissAllowingStateLoss lets the close go through even after the activity state
                // has been saved, instead of throwing.
                dismissAllowingStateLoss();
            }
        });
        tvOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The AlertDialog is built on the activity, not inside this fragment, so it stays
                // open after this dialog closes. Its confirm button still reports through this
                // fragment's listener field.
                inputReason(orderNo);
                dismissAllowingStateLoss();
            }
        });
        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Binds each reason string into an order_cancle_item row, reusing convertView when the list
     * supplies one.
     */
    private class OrderCancelAdapter extends CustomAdapter<String> {

        public OrderCancelAdapter(Context mContext) {
            super(mContext);
        }

        public OrderCancelAdapter(Context mContext, List<String> items) {
            super(mContext, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CancelOrderDialog.this.getContext()).inflate(R.layout.order_cancle_item, null);
            }
            // tv_reason is fetched through ViewHolder.get on every bind, whether the row is new or
            // recycled.
            TextView tvReason = (TextView) ViewHolder.get(convertView, R.id.tv_reason);
            String item = (String) getItem(position);
            tvReason.setText(item);
            return convertView;
        }
    }

    public void setOnCancelOrderListener(OnCancelOrderListener onCancelOrderListener) {
        this.onCancelOrderListener = onCancelOrderListener;
    }

    /**
     * Opens a separate dialog for typing a reason. It stays open until a valid reason is confirmed
     * or the no-cancel button is pressed.
     */
    private void inputReason(final String orderNo) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.input_reason_layout, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogStyle).create();
        alertDialog.setView(view);
        alertDialog.show();
        final EditText etReason = (EditText) view.findViewById(R.id.et_reason);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnNoCancel = (Button) view.findViewById(R.id.btn_no_cancel);
        TextView tvOrderNo = (TextView) view.findViewById(R.id.tv_order_no);
        tvOrderNo.setText("订单号:" + orderNo);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = etReason.getText().toString();
                // Text shorter than five characters, including empty text, keeps the dialog open
                // and shows a toast. For example, "abcd" (4 characters) is rejected and "abcde"
                // (5) is reported.
                if (TextUtils.isEmpty(reason) || reason.length() < 5) {
                    Toast.makeText(SupermarketApplication.getInstance(), "请输入最少5个字", Toast.LENGTH_LONG).show();
                    return;
                }
                if (onCancelOrderListener != null) {
                    onCancelOrderListener.onCancelOrder(reason);
                }
                alertDialog.dismiss();
            }
        });
        btnNoCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * reason is either a preset row's string or typed text of at least five characters.
     */
    public interface OnCancelOrderListener {
        void onCancelOrder(String reason);
    }
}
