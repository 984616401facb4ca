/*
 * Binds a Floor into a header and a single DynamicItem1 slot through SdxUtil.dynamicFillData, the
 * fewest slots of the dynamic floor layouts.
 */
package com.zenrilor.supermarket.multitype.viewholder;

import android.view.View;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.model.Floor;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.widget.DynamicItem1;
import com.zenrilor.supermarket.widget.FloorHeadLayout;

public class DynamicView5Holder extends BaseViewHolder<Floor> {

    public DynamicView5Holder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViewData(Floor result) {
        FloorHeadLayout header = (FloorHeadLayout) getView(R.id.floor_head);
        DynamicItem1[] items = {(DynamicItem1) getView(R.id.dynamic_item_1)};
        // A null Floor leaves the header and the slot untouched.
        if (result != null) {
            SdxUtil.dynamicFillData(getContext(), result, header, items);
        }
    }
}
