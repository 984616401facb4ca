/*
 * Binds a Floor into a header and three DynamicItem1 slots through SdxUtil.dynamicFillData, then
 * gives the first slot's image a fixed, bottom-aligned height. That resize runs even when the
 * Floor is null.
 */
package com.zenrilor.supermarket.multitype.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.model.Floor;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.widget.DynamicItem1;
import com.zenrilor.supermarket.widget.FloorHeadLayout;
import com.branedor.lib.util.AbViewUtil;

/**
 * <pre>
 *     desc   : 2*3  三列
 * </pre>
 */
public class DynamicView2Holder extends BaseViewHolder<Floor> {

    public DynamicView2Holder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViewData(Floor result) {
        FloorHeadLayout header = (FloorHeadLayout) getView(R.id.floor_head);
        // item1 is kept in its own variable because its image is resized after filling.
        DynamicItem1 item1 = (DynamicItem1) getView(R.id.dynamic_item_1);
        DynamicItem1[] items = {item1
                , (DynamicItem1) getView(R.id.dynamic_item_2)
                , (DynamicItem1) getView(R.id.dynamic_item_3)};
        if (result != null) {
            SdxUtil.dynamicFillData(getContext(), result, header, items);
        }
        ImageView item1Img = item1.getGoodsImg();
        if (item1Img != null) {
            // Height is 340 scaled through AbViewUtil, aligned to the bottom of its RelativeLayout
            // parent; these params replace whatever the layout or the fill had set.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbViewUtil.scale(getContext(), 340));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            item1Img.setLayoutParams(layoutParams);
        }
    }
}
