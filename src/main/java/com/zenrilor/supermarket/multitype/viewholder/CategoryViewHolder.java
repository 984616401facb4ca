/*
 * Binds a Floor as a header plus a horizontal row of goods. Header taps and the row's load-more
 * both call HomeActivity.toLeiMuFragment when the floor's content type is 2. Tapping a good opens
 * GoodsDetailActivity with that good's id. The row holds one good per content entry, plus a blank
 * BaseGood when there are more than four.
 */
package com.zenrilor.supermarket.multitype.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.GoodsDetailActivity;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.interfaze.OnItemClickListener;
import com.zenrilor.supermarket.model.Floor;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.FloorHeadLayout;
import com.zenrilor.supermarket.widget.HorizontalLayout;
import com.zenrilor.supermarket.widget.RecycleViewLoadMoreLayout;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.util.AbViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 横滚组ViewHolder
 * </pre>
 */
public class CategoryViewHolder extends BaseViewHolder<Floor> {

    public CategoryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViewData(final Floor data) {
        if (data != null) {
            FloorHeadLayout head = (FloorHeadLayout) getView(R.id.category_head);
            head.fillData(data.getBgImgUrl(), data.getImgUrl(), data.getTitle());
            HorizontalLayout horizontalLayout = (HorizontalLayout) getView(R.id.category_list);
            // type is captured once, so the listeners below test the value seen at bind time.
            final int type = data.getContectType();
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only content type 2 navigates; header taps on other types do nothing.
                    if (type == 2) {
                        UmengStatisticsUtil.onEvent(getContext(), "SDX_Firstpage_Category", data.getTitle());
                        // Navigation needs the holder's context to be a HomeActivity; urlParam
                        // must parse as a long and is read twice, first to set level1Id and then
                        // to switch fragments.
                        if (getContext() instanceof HomeActivity) {
                            ((HomeActivity) getContext()).level1Id = Long.parseLong(data.getUrlParam());
                            ((HomeActivity) getContext()).toLeiMuFragment(Long.parseLong(data.getUrlParam()));
                        }
                    }
                }
            });
            // Header height is fixed at 170, scaled through AbViewUtil, replacing the layout's own
            // value.
            head.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbViewUtil.scale(getContext(), 170)));
            List<Floor.ContentBean> content = data.getContect();
            List<BaseGood> goods = new ArrayList<>();
            if (content != null) {
                for (int i = 0; i < content.size(); i++) {
                    // One good per content entry, kept in content order.
                    goods.add(content.get(i).getGoods());
                }
            }
            // Example: six goods become seven entries, the last an empty BaseGood; four or fewer
            // get nothing appended.
            if (goods.size() > 4) {
                goods.add(new BaseGood());
            }
            horizontalLayout.setDatas(goods);
            horizontalLayout.setOnLoadMoreListener(new RecycleViewLoadMoreLayout.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Load-more always logs its event, but navigates only under the same type 2
                    // and HomeActivity conditions as the header.
                    UmengStatisticsUtil.onEvent(getContext(), "SDX_Firstpage_CategoryMore", data.getTitle());
                    if (type == 2 && getContext() instanceof HomeActivity) {
                        ((HomeActivity) getContext()).level1Id = Long.parseLong(data.getUrlParam());
                        ((HomeActivity) getContext()).toLeiMuFragment(Long.parseLong(data.getUrlParam()));
                    }
                }
            });
            horizontalLayout.setOnItemClickListener(new OnItemClickListener<BaseGood>() {
                @Override
                public void onItemClick(int position, BaseGood result) {
                    // Starts the detail screen from the item's context, passing the good's id
                    // under the goodsId extra.
                    Context context = getContext();
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("goodsId", result.id);
                    context.startActivity(intent);
                }
            });

        }
    }
}
