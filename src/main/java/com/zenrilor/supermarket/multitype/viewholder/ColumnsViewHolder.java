/*
 * Fills a grid of category columns from a MainCateOpenApiArray, keeping only entries whose show
 * flag equals 1.
 */
package com.zenrilor.supermarket.multitype.viewholder;

import android.view.View;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.ColumnsAdapter;
import com.zenrilor.supermarket.widget.MyGridView;
import com.branedor.lib.network.model.MainCateOpenApi;
import com.branedor.lib.network.model.MainCateOpenApiArray;

import java.util.ArrayList;

public class ColumnsViewHolder extends BaseViewHolder<MainCateOpenApiArray> {
    private ColumnsAdapter columnsAdapter = null;
    public ColumnsViewHolder(View itemView) {
        super(itemView);
        // One adapter per holder, created with the item view's context and reused on every bind.
        columnsAdapter = new ColumnsAdapter(getContext());
    }

    @Override
    public void bindViewData(MainCateOpenApiArray result) {
        //初始化栏目数据
        ArrayList<MainCateOpenApi> goodsTypeList = new ArrayList<>();

        // Null or empty input returns early, leaving the grid with whatever data an earlier bind
        // gave it.
        if (result == null || result.goodsTypeList == null || result.goodsTypeList.isEmpty()) {
            return;
        }

        for (MainCateOpenApi item : result.goodsTypeList) {
            if (item.show == 1) {
                goodsTypeList.add(item);
            }
        }
        MyGridView gridView = (MyGridView) getView(R.id.gv_columns);
        gridView.setAdapter(columnsAdapter);
        columnsAdapter.setDatas(goodsTypeList);
    }
}
