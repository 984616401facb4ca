/*
 * Binds each OrderItem to a compact layout_order_item row showing the name, a total price from
 * StringPatternUtil.getOrderItemPrice, the quantity with its unit, and the spec. Rows cache their
 * views in a ViewHolder stored in the tag, and setData swaps the whole list and redraws.
 */
package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.branedor.lib.network.model.OrderItem;

import java.util.ArrayList;

public class OrderItemAdapter extends android.widget.BaseAdapter {

    private ArrayList<OrderItem> orderItems;
    private Context context;

    public OrderItemAdapter(ArrayList<OrderItem> orderItems, Context context) {
        this.orderItems = orderItems;
        this.context = context;
    }

    /**
     * Stores the new list reference and refreshes the view. getCount calls size() on it, so the
     * list must be non-null.
     */
    public void setData(ArrayList<OrderItem> orderItems) {
        this.orderItems = orderItems;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return orderItems.size();
    }

    @Override
    public Object getItem(int position) {
        return orderItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_order_item, null);
            // The holder is built only for a newly inflated row; the tag read below then supplies
            // it to new and recycled rows alike.
            ViewHolder holder = new ViewHolder();
            holder.txt_describe = (TextView) convertView.findViewById(R.id.txt_describe);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.txt_yhxx = (TextView) convertView.findViewById(R.id.txt_yhxx);
            holder.txt_gg = (TextView) convertView.findViewById(R.id.txt_gg);
            holder.txt_spzl = (TextView) convertView.findViewById(R.id.txt_spzl);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        OrderItem orderItem = orderItems.get(position);
        if (orderItem == null)
            return convertView;
        holder.txt_describe.setText(orderItem.itemName);
        // Cleared on every bind so a recycled row doesn't keep old text.
        holder.txt_spzl.setText("");
        holder.txt_price.setText("总价:¥" + StringPatternUtil.getOrderItemPrice(orderItem));
        // Amount and unit are joined with no separator, so 2 and a unit string show as 2 followed
        // directly by that unit.
        holder.txt_number.setText(orderItem.amount + orderItem.unit);
        holder.txt_gg.setText(orderItem.size);

        return convertView;
    }

    class ViewHolder {
        TextView txt_describe;//商品名称
        TextView txt_price;//商品总价
        TextView txt_number;//商品数量
        TextView txt_yhxx;//优惠信息
        TextView txt_gg;//规格
        TextView txt_spzl;
    }
}
