/*
 * Binds a Floor into a header and four DynamicItem1 slots through SdxUtil.dynamicFillData; a null
 * Floor fills nothing.
 */
package com.zenrilor.supermarket.multitype.viewholder;

import android.view.View;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.model.Floor;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.widget.DynamicItem1;
import com.zenrilor.supermarket.widget.FloorHeadLayout;

/**
 * <pre>
 *     desc   : 2*4  四列
 * </pre>
 */
public class DynamicView3Holder extends BaseViewHolder<Floor> {

    public DynamicView3Holder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViewData(Floor result) {
        FloorHeadLayout header = (FloorHeadLayout) getView(R.id.floor_head);
        // Array order is the order handed to the fill, so slot positions follow ids dynamic_item_1
        // to 4; the lookups are cached, so a rebind finds the same views.
        DynamicItem1[] items = {(DynamicItem1) getView(R.id.dynamic_item_1)
                , (DynamicItem1) getView(R.id.dynamic_item_2)
                , (DynamicItem1) getView(R.id.dynamic_item_3)
                , (DynamicItem1) getView(R.id.dynamic_item_4)};
        if (result != null) {
            SdxUtil.dynamicFillData(getContext(), result, header, items);
        }
    }
}
