/*
 * Shows a list of Trade rows built locally, without any network call. initData adds ten trades
 * named with a fixed prefix and the index 0 to 9, and each load-more appends ten more named the
 * same way. The fragment and TradeAdapter hold the same list object, so appending and then calling
 * notifyDataSetChanged is enough to show the new rows. Tapping any row opens OrderDetailActivity
 * with no extras.
 */
package com.zenrilor.supermarket.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.OrderDetailActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.model.Trade;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;

import java.util.ArrayList;

public class THSHFragment extends BaseFragment {
    private MongoPullToRefreshOrLoadMoreListView listView;

    private ArrayList<Trade> trades = new ArrayList<>();
    private TradeAdapter tradeAdapter;

    @Override
    protected View createView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.fragment_thsh,null);
    }

    @Override
    protected void initView() {
        listView = (MongoPullToRefreshOrLoadMoreListView) findViewById(R.id.listView);
        // Load-more is turned on once and never turned off, so each time the list reaches its end
        // another ten rows are appended.
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);
    }

    @Override
    protected void initData() {
        // Returns without filling the list or setting the adapter when the fragment has no
        // activity.
        if(getActivity()==null){
            return;
        }

        for(int i =0; i<10; i++){
            Trade trade = new Trade();
            trade.name = "订单 "+i;
            trades.add(trade);
        }

        tradeAdapter = new TradeAdapter(trades);
        listView.setAdapter(tradeAdapter);

    }

    @Override
    protected void initEvent() {
        listView.setOnLoadListener(new MongoPullToRefreshOrLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Names restart at index 0 on each call, so every batch repeats the first batch's
                // names.
                for(int i =0; i<10; i++){
                    Trade trade = new Trade();
                    trade.name = "订单 "+i;
                    trades.add(trade);
                }
                tradeAdapter.notifyDataSetChanged();
                // Tells the list that loading has finished, after the new rows have been
                // announced.
                listView.onLoadMoreComplete();
            }
        });
    }

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    class TradeAdapter extends BaseAdapter{
        private ArrayList<Trade> trades;

        public TradeAdapter(ArrayList<Trade> trades){
            this.trades = trades;
        }
        @Override
        public int getCount() {
            return trades.size();
        }

        @Override
        public Object getItem(int i) {
            return trades.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id, so ids do not stay with a trade when the list changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // New rows are inflated and their view references are cached in a tag; recycled rows
            // reuse the tagged holder.
            if(view == null){
                holder = new ViewHolder();
                view = View.inflate(getActivity(),R.layout.layout_trade_thsh_item,null);
                holder.txt_describe = (TextView) view.findViewById(R.id.txt_describe);
                holder.rela_content = (RelativeLayout) view.findViewById(R.id.rela_content);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }

            final Trade trade = trades.get(i);
            holder.txt_describe.setText(trade.name);

            // The click listener is set again on each bind, and it starts OrderDetailActivity
            // without passing the bound trade.
            holder.rela_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),OrderDetailActivity.class);
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    class ViewHolder {
        RelativeLayout rela_content;
        TextView txt_describe;
    }
}
