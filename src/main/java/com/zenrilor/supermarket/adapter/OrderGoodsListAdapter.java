/*
 * Binds each OrderItem of a trade order to an item_order_list row. A row shows the image, name,
 * rejection label, gift tag and price, with an optional struck-through original price. It also
 * shows a quantity-and-total line, the spec, a cash-coupon note looked up in the TradeOrder and,
 * for combo items, a collapsible sub-list. Rows are recycled through a ViewHolder kept in the
 * view's tag, so each field is reset or set again on every bind. Combo expansion is kept in
 * expandedItems, outside the recycled views, and each toggle calls notifyDataSetChanged so getView
 * redraws from that set.
 */
package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.model.ComboGoods;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.widget.MyListView;
import com.branedor.lib.network.model.OrderItem;
import com.branedor.lib.network.model.TradeOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OrderGoodsListAdapter extends android.widget.BaseAdapter {
    private Context context;
    private ArrayList<OrderItem> orderItems;
    private TradeOrder tradeOrder;
    /**
     * Tracks expanded combo items by object identity rather than equals(), so the state belongs to
     * the exact OrderItem instances in orderItems; a list rebuilt from new objects starts with
     * every combo collapsed.
     */
    private Set<OrderItem> expandedItems = Collections.newSetFromMap(new IdentityHashMap<OrderItem, Boolean>());

    /**
     * The list is stored as given. tradeOrder must be non-null because getView reads its
     * goodsCashCouponRemind for every row.
     */
    public OrderGoodsListAdapter(Context context, ArrayList<OrderItem> orderItems, TradeOrder tradeOrder) {
        this.orderItems = orderItems;
        this.context = context;
        this.tradeOrder = tradeOrder;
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
        // Views are looked up once, when a row is inflated, and cached on it; recycled rows get
        // the cached holder back from the tag.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_order_list, null);
            viewHolder.img_good = (ImageView) convertView.findViewById(R.id.img_good);
            viewHolder.txt_good_name = (TextView) convertView.findViewById(R.id.txt_good_name);
            viewHolder.txt_gg = (TextView) convertView.findViewById(R.id.txt_gg);
            viewHolder.txt_mj = (TextView) convertView.findViewById(R.id.txt_mj);
            viewHolder.txt_mz = (TextView) convertView.findViewById(R.id.txt_mz);
            viewHolder.txt_lq = (TextView) convertView.findViewById(R.id.txt_lq);
            viewHolder.back_txt_number = (TextView) convertView.findViewById(R.id.back_txt_number);
            viewHolder.txt_spzl = (TextView) convertView.findViewById(R.id.txt_spzl);
            viewHolder.txt_salesprice = (TextView) convertView.findViewById(R.id.txt_salesprice);
            viewHolder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            viewHolder.txt_num_price = (TextView) convertView.findViewById(R.id.txt_num_price);
            viewHolder.tv_combo_detail = (TextView) convertView.findViewById(R.id.tv_combo_detail);
            viewHolder.ll_combo = (LinearLayout) convertView.findViewById(R.id.ll_combo);
            viewHolder.lv_combo = (MyListView) convertView.findViewById(R.id.lv_combo);
            viewHolder.txt_cash_coupon  = ((TextView)convertView.findViewById(R.id.txt_cash_coupon));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderItem orderItem = orderItems.get(position);
        // A null entry returns the view unchanged, so a recycled row keeps whatever its previous
        // bind wrote.
        if(orderItem == null)
            return convertView;
        SwitchImageLoader.getInstance().displayImage(orderItem.imgUrl, viewHolder.img_good);
        viewHolder.txt_good_name.setText(orderItem.itemName);

        // A label shows only for a nonzero rejectionAmount. Gifts get the return label; other
        // lines get the exchange label when rejectionType is 2 and the refund label otherwise. For
        // example, amount 3 with type 2 shows the exchange word followed by 3 and the unit.
        if(orderItem.rejectionAmount != 0){
            if(orderItem.isGift == 1){
                viewHolder.back_txt_number.setText("返还"+orderItem.rejectionAmount+orderItem.unit);
            }else {
                if(orderItem.rejectionType == 2){
                    viewHolder.back_txt_number.setText("换货"+orderItem.rejectionAmount+orderItem.unit);
                }else{
                    viewHolder.back_txt_number.setText("退货"+orderItem.rejectionAmount+orderItem.unit);
                }
            }
        }else{
            viewHolder.back_txt_number.setText("");
        }

        ArrayList<String> activityDescriptions = orderItem.activityFlags;

        // These three tags are hidden on every bind and never shown here. The gift tag is hidden
        // first and shown again only for isGift 1, so a recycled row never keeps a stale tag.
        viewHolder.txt_mj.setVisibility(View.GONE);
        viewHolder.txt_mz.setVisibility(View.GONE);
        viewHolder.txt_lq.setVisibility(View.GONE);
        viewHolder.txt_spzl.setVisibility(View.GONE);
        if(orderItem.isGift == 1){
            viewHolder.txt_spzl.setVisibility(View.VISIBLE);
        }

        viewHolder.txt_salesprice.setVisibility(View.GONE);
        // OR-ing in the strike-through flag gives the same result however often it runs, so
        // repeating it on recycled rows changes nothing.
        viewHolder.txt_salesprice.getPaint().setFlags(viewHolder.txt_salesprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // A nonzero xscxPrice becomes the main price, with salesPrice shown struck through beside
        // it; when xscxPrice is 0, only salesPrice is shown.
        if(orderItem.xscxPrice != 0){
            viewHolder.txt_salesprice.setVisibility(View.VISIBLE);
            viewHolder.txt_price.setText("¥"+ StringPatternUtil.cent2unitTwo(orderItem.xscxPrice));
            viewHolder.txt_salesprice.setText(StringPatternUtil.cent2unitTwo(orderItem.salesPrice));
        }else{
            viewHolder.txt_salesprice.setVisibility(View.GONE);
            viewHolder.txt_price.setText("¥"+StringPatternUtil.cent2unitTwo(orderItem.salesPrice));
        }
        // Builds a two-color line from HTML: the quantity and the total (salesMoney) in the
        // highlight color, and the surrounding words and unit in the dark color.
        viewHolder.txt_num_price.setText(Html.fromHtml("<font color='#1A181F '>共</font><font color='#FF653C'>"+orderItem.amount+"</font>" +
                "<font color='#1A181F'>"+orderItem.unit+", 总价 </font>" +
                "<font color='#FF653C'>¥"+StringPatternUtil.cent2unitTwo(orderItem.salesMoney)+"</font>"));
        viewHolder.txt_gg.setText(orderItem.size);

        // The coupon note shows only when goodsCashCouponRemind has a key equal to this itemId as
        // a decimal string (itemId 42 matches key "42"). The value of the first matching entry is
        // used.
        boolean showCost = false;
        HashMap<String, String> goodsCashCouponRemind = tradeOrder.goodsCashCouponRemind;
        if (goodsCashCouponRemind != null && !goodsCashCouponRemind.isEmpty()){
            Iterator<Map.Entry<String, String>> iterator = goodsCashCouponRemind.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, String> entry = iterator.next();
                if (TextUtils.equals(entry.getKey(), String.valueOf(orderItem.itemId))){
                    showCost = true;
                    viewHolder.txt_cash_coupon.setText(entry.getValue());
                    break;
                }
            }
        }

        // Visibility is set on every bind, so a row without a match hides any coupon text left
        // over from recycling.
        viewHolder.txt_cash_coupon.setVisibility(showCost? View.VISIBLE : View.GONE);

        final ArrayList<ComboGoods> subGoodsVOList = orderItem.subGoodsVOList;
        // Combo lines get an expandable sub-list. The expanded state is kept per item in
        // expandedItems and mirrored to the tag on tv_combo_detail (non-null means expanded).
        if(subGoodsVOList != null && !subGoodsVOList.isEmpty()){
            viewHolder.ll_combo.setVisibility(View.VISIBLE);
            // The arrow icon, the list visibility and the tag are all derived from expandedItems,
            // so a recycled view shows this item's state and not that of the item it last held.
            boolean expanded = expandedItems.contains(orderItem);
            viewHolder.tv_combo_detail.setTag(expanded ? "combo" : null);
            viewHolder.tv_combo_detail.setCompoundDrawablesWithIntrinsicBounds(0,0,expanded ? R.drawable.bottom_arrow_small_up : R.drawable.bottom_arrow_small,0);
            viewHolder.lv_combo.setVisibility(expanded ? View.VISIBLE : View.GONE);
            // A new ComboAdapter is built on every bind, with its quantities hidden.
            final ComboAdapter comboAdapter = new ComboAdapter(context, subGoodsVOList);
            comboAdapter.showNumber(false);
            viewHolder.lv_combo.setAdapter(comboAdapter);

            // The listener captures this holder and orderItem. Because it is replaced on every
            // bind, a click always toggles the item currently shown in the row.
            final ViewHolder v = viewHolder;
            viewHolder.tv_combo_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    if (v1.getTag() == null) {
                        v.tv_combo_detail.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.bottom_arrow_small_up,0);
                        v.lv_combo.setVisibility(View.VISIBLE);
                        v1.setTag("combo");
                        expandedItems.add(orderItem);
                    } else {
                        v1.setTag(null);
                        expandedItems.remove(orderItem);
                        v.tv_combo_detail.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.bottom_arrow_small,0);
                        v.lv_combo.setVisibility(View.GONE);
                    }
                    // Redraws the list so getView applies the state from expandedItems again; the
                    // direct view changes above only give immediate feedback.
                    notifyDataSetChanged();
                }
            });


        }else {
            viewHolder.ll_combo.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder{
        public ImageView img_good;
        public TextView txt_good_name;
        public TextView txt_gg;
        public TextView txt_mj;
        public TextView txt_mz;
        public TextView txt_lq;
        public TextView back_txt_number;
        public TextView txt_spzl;
        public TextView txt_price;
        public TextView txt_num_price;
        public TextView txt_salesprice;
        public MyListView lv_combo;
        public TextView tv_combo_detail;
        public LinearLayout ll_combo;
        public TextView txt_cash_coupon;
    }
}
