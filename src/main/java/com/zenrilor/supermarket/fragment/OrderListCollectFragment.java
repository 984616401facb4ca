/*
 * Shows how much of each product in an order has been delivered, as a table. getFragment stores
 * the order id, and initView attaches a CollectAdapter to the TableView. initData sends the id to
 * the delivery item endpoint and turns each returned DeliveryItem into one row of four cells. Each
 * row header is the product's image address, added in the same order as the rows.
 */
package com.zenrilor.supermarket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evrencoskun.tableview.TableView;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.fragment.adapter.CollectAdapter;
import com.zenrilor.supermarket.model.OrderCollectCell;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.DeliveryItem;
import com.branedor.lib.network.model.OrderListCollect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OrderListCollectFragment extends BaseFragment {
    private CollectAdapter collectAdapter;

    /**
     * The id is stored under "orderId", the key initData reads.
     */
    public static OrderListCollectFragment getFragment(long orderId) {
        OrderListCollectFragment orderListCollectFragment = new OrderListCollectFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("orderId", orderId);
        orderListCollectFragment.setArguments(bundle);
        return orderListCollectFragment;
    }

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_order_list_collect, null);
    }

    @Override
    protected void initView() {
        TableView tableView = (TableView) findViewById(R.id.table_view);
        collectAdapter = new CollectAdapter(getContext());
        tableView.setAdapter(collectAdapter);
        // Selecting cells does not recolor them.
        tableView.setIgnoreSelectionColors(true);
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (null == arguments) {
            return;
        }
        // A missing key gives 0, which is still sent as "0".
        long orderId = arguments.getLong("orderId", 0);


        final HashMap<String, String> params = new HashMap<>(1);
        params.put("orderId", String.valueOf(orderId));
        RequestManage.getInstance().executeSmRequest(this, "/order/v2/delivery/item", params,
                new BaseCallBack<ResponseResult<OrderListCollect>>() {
            @Override
            public void onSuccess(ResponseResult<OrderListCollect> response, Call call, Response response2) {
                OrderListCollect listCollect = response.data;
                // A null or empty answer leaves the table empty.
                if (null == listCollect || null == listCollect.itemList || listCollect.itemList.isEmpty()) {
                    return;
                }
                List<DeliveryItem> deliveryItemList = listCollect.itemList;
                // The four column titles are product, ordered quantity, delivered and not
                // delivered, matching the four cells built for each row.
                ArrayList<String> mColumnHeaderList = new ArrayList<>();
                mColumnHeaderList.add("单品");
                mColumnHeaderList.add("下单数量");
                mColumnHeaderList.add("已送货");
                mColumnHeaderList.add("未送货");

                final ArrayList<String> mRowHeaderList = new ArrayList<>();
                List<List<OrderCollectCell>> dataList = new ArrayList<>();
                for (DeliveryItem deliveryItem : deliveryItemList) {
                    // One row header per item, in the same order as dataList, so headers and rows
                    // line up.
                    mRowHeaderList.add(deliveryItem.getHomePageImg());
                    String packUnit = deliveryItem.getPackUnit();//包装单位
                    ArrayList<OrderCollectCell> rowLists = new ArrayList<>();
                    // The first cell carries both the product name and its pack spec.
                    rowLists.add(new OrderCollectCell(deliveryItem.getProductName(), deliveryItem.getPackSpec()));
                    // Quantities are joined directly to the pack unit; for example, 12 and "box"
                    // give "12box".
                    rowLists.add(new OrderCollectCell(deliveryItem.getBuyQuantity() + packUnit));
                    rowLists.add(new OrderCollectCell(deliveryItem.getReceiptQuantity() + packUnit));

                    // Example: 10 ordered and 7 received give "3" plus the unit. When received is
                    // equal to or greater than ordered, the cell shows "---" instead of zero or a
                    // negative number.
                    int notReceiptQuantity = deliveryItem.getBuyQuantity() - deliveryItem.getReceiptQuantity();
                    if (notReceiptQuantity > 0) {
                        rowLists.add(new OrderCollectCell(notReceiptQuantity + packUnit));
                    } else {
                        rowLists.add(new OrderCollectCell("---"));
                    }

                    dataList.add(rowLists);
                }
                // Column titles, row headers and cells are handed over together in one call.
                collectAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, dataList);
            }
        });
    }

    @Override
    protected void initEvent() {

    }
}
