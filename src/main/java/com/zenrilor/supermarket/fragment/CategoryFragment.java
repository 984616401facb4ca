/*
 * Fills an order list titled 我的订单 with Trade placeholders built in place, not loaded data.
 * initData adds ten entries named 订单 0 to 订单 9 and attaches a TradeAdapter over the same
 * ArrayList. Every load-more appends ten more and notifies the adapter. The load-more listener
 * uses tradeAdapter, so it relies on initData having created it.
 */
package com.zenrilor.supermarket.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.model.Trade;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;

import java.util.ArrayList;

public class CategoryFragment extends BaseFragment {
    private TextView txt_title;
    private MongoPullToRefreshOrLoadMoreListView listView;
    /**
     * Shared by reference with TradeAdapter, so rows appended here appear once
     * notifyDataSetChanged is called.
     */
    private ArrayList<Trade> trades = new ArrayList<Trade>();
    private TradeAdapter tradeAdapter;

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_category, null);
    }

    @Override
    protected void initView() {
        listView = (MongoPullToRefreshOrLoadMoreListView) findViewById(R.id.listView);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("我的订单");
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);
    }

    @Override
    protected void initEvent() {

        listView.setOnLoadListener(new MongoPullToRefreshOrLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Names restart at 0 on every batch, so after one load the list holds 20 rows with
                // 订单 0 to 订单 9 twice.
                for (int i = 0; i < 10; i++) {
                    Trade trade = new Trade();
                    trade.name = "订单 " + i;
                    trades.add(trade);
                }
                tradeAdapter.notifyDataSetChanged();
                listView.onLoadMoreComplete();
            }
        });
    }

    @Override
    protected void initData() {
        for (int i = 0; i < 10; i++) {
            Trade trade = new Trade();
            trade.name = "订单 " + i;
            trades.add(trade);
        }
        tradeAdapter = new TradeAdapter(trades);
        listView.setAdapter(tradeAdapter);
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
     * Backed by the fragment's own trades list, so getCount follows every append.
     */
    class TradeAdapter extends BaseAdapter {
        private ArrayList<Trade> trades;

        public TradeAdapter(ArrayList<Trade> trades) {
            this.trades = trades;
        }

        @Override
        public int getCount() {
            return trades.size();
        }

        @Override
        public Object getItem(int position) {
            return trades.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered. It caches the row's TextView
            // in the view's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.layout_trade_item, null);
                holder.txt_trade = (TextView) convertView.findViewById(R.id.txt_describe);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Trade trade = trades.get(position);
            holder.txt_trade.setText(trade.name);
            return convertView;
        }

    }

    /**
     * Per-row cache of the description TextView, stored as the row view's tag.
     */
    class ViewHolder {
        TextView txt_trade;
    }
}
