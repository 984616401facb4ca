/*
 * Shows a supplier shop's ordering terms in one TextView: a yen sign, the lowest order amount
 * formatted by StringPatternUtil.cent2unitTwo, a minimum-order suffix, then the delivery time's
 * name. A null shop leaves the text unchanged.
 */
package com.zenrilor.supermarket.multitype.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.branedor.lib.network.model.SupplierShop;

/**
 * 供应
 */

public class SupplierPromotionViewHolder extends BaseViewHolder<SupplierShop> {

    public SupplierPromotionViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void bindViewData(SupplierShop data) {

        TextView textView = getView(R.id.txt_dzhpc);
        if (data != null) {
            String s = "¥" + StringPatternUtil.cent2unitTwo(data.lowestAmount) + "起订 , " + data.deliveryTime.name;
            textView.setText(s);
        }
    }
}
