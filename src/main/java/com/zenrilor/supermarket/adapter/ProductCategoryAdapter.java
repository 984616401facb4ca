/*
 * Home-page section list in which each RecommendGoods row shows a category name, a nested grid of
 * that category's goods and a "more" link. On every bind, the outer adapter builds a
 * CategoryAdapter from frontGoodsTypeT.listmap. The inner adapter renders each BaseGood with its
 * image, name, spec, stock or shelf badge and price. Tapping a good opens its detail screen, and
 * the cart icon adds it to the cart. Navigation from either adapter logs an analytics event
 * through UmengStatisticsUtil first.
 */
package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.GoodsDetailActivity;
import com.zenrilor.supermarket.activity.MoreProductCategoryActivity;
import com.zenrilor.supermarket.utils.ProductUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.MyGridView;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.network.model.FrontGoodsType;
import com.branedor.lib.network.model.Item;
import com.branedor.lib.network.model.RecommendGoods;
import com.branedor.lib.util.AbViewUtil;

import java.util.List;

/**
 * 商品分类
 */
public class ProductCategoryAdapter extends CustomAdapter<RecommendGoods> {

    public ProductCategoryAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_new_good, null);
        }
        RelativeLayout rela_more = ViewHolder.get(convertView, R.id.rela_more);
        TextView txt_typeName = ViewHolder.get(convertView, R.id.txt_typeName);
        MyGridView gv_product = ViewHolder.get(convertView, R.id.gv_product);

        final RecommendGoods typeGoods = getItem(position);
        if(typeGoods == null)
            return convertView;
        // frontGoodsTypeT must be non-null; its typeName labels the row and its listmap feeds the
        // grid.
        final FrontGoodsType frontGoodsType = typeGoods.frontGoodsTypeT;
        txt_typeName.setText(frontGoodsType.typeName);
        // A new inner adapter is created on every bind, so a recycled row always shows this
        // category's goods.
        CategoryAdapter categoryAdapter = new CategoryAdapter(mContext,frontGoodsType.listmap);
        gv_product.setAdapter(categoryAdapter);

        rela_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click, then opens the category screen with the type id as firstId,
                // isFromMain true and isFresh 0.
                UmengStatisticsUtil.onEventHomePage(mContext,"新品_"+ frontGoodsType.typeName +"_更多");
                Intent intent = new Intent(mContext, MoreProductCategoryActivity.class);
                intent.putExtra("firstId", frontGoodsType.typeId);
                intent.putExtra("isFromMain",true);//true表示从首页过去的
                intent.putExtra("isFresh",0);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Static, so it holds no reference to the outer adapter and needs only the context and the
     * goods list.
     */
    private static class CategoryAdapter extends CustomAdapter<BaseGood>{

        public CategoryAdapter(Context context,List<BaseGood> datas) {
            super(context,datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = View.inflate(mContext,R.layout.item_product_categroy,null);
                // Scaling runs only when a view is inflated, so a recycled view is never scaled
                // twice.
                AbViewUtil.scaleView(convertView.findViewById(R.id.img_new_one));
                AbViewUtil.scaleView(convertView.findViewById(R.id.img_yzz_one));
            }

            RelativeLayout rela_good_one = ViewHolder.get(convertView,R.id.rela_good_one);
            ImageView img_new_one = ViewHolder.get(convertView,R.id.img_new_one);
            ImageView img_yzz_one = ViewHolder.get(convertView,R.id.img_yzz_one);
            final ImageView img_car = ViewHolder.get(convertView, R.id.img_car);
            TextView txt_name_one = ViewHolder.get(convertView,R.id.txt_name_one);
            TextView txt_price = ViewHolder.get(convertView,R.id.txt_price);
            TextView txt_specification = ViewHolder.get(convertView, R.id.txt_specification);
            final BaseGood baseGood = getItem(position);
            if(baseGood == null)
                return convertView;
            SwitchImageLoader.getInstance().displayImage(baseGood.homePageImg, img_new_one, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
            txt_name_one.setText(baseGood.goodsName);
            // The spec line joins net content, spec count and unit: net 500g, count 12 and unit
            // box give 500g*12/box.
            txt_specification.setText(baseGood.goodsNet + "*" + baseGood.specNumber+ "/" + baseGood.goodsUnit);

            // 是否有库存，0：没有库存；其他：有库存
            if (baseGood.goodsStock <= 0) {
                // 设置已抢完
                img_yzz_one.setVisibility(View.VISIBLE);
                img_yzz_one.setImageResource(R.drawable.yzz);
            } else {// 有库存
                // 判断是否上架
                // 上架状态 0：已下架；1：已上架
                if (baseGood.status != 1) {
                    // This branch is reached only when stock is above 0, so a good that is both
                    // sold out and off the shelf shows the sold-out badge.
                    img_yzz_one.setVisibility(View.VISIBLE);
                    img_yzz_one.setImageResource(R.drawable.icon_yxj);
                } else {// 已上架
                    img_yzz_one.setVisibility(View.GONE);
                }
            }
            // The first positive price is used, in the order promotionPrice, onsalePrice,
            // showPrice. For example, promotion 0, onsale 1290 and show 1500 displays the onsale
            // value, formatted with cent2unitTwo into the price string resource.
            if(baseGood.promotionPrice > 0) {
                txt_price.setText(mContext.getString(R.string.price, StringPatternUtil.cent2unitTwo(baseGood.promotionPrice)));
            }else if(baseGood.onsalePrice > 0){
                txt_price.setText(mContext.getString(R.string.price, StringPatternUtil.cent2unitTwo(baseGood.onsalePrice)));
            } else {
                txt_price.setText(mContext.getString(R.string.price, StringPatternUtil.cent2unitTwo(baseGood.showPrice)));
            }
            rela_good_one.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(baseGood != null){
                        UmengStatisticsUtil.onEventHomePageNewGoods(mContext,"名称:"+baseGood.goodsName,baseGood.id);
                        Intent intent = new Intent(mContext,GoodsDetailActivity.class);
                        intent.putExtra("goodsId",baseGood.id);
                        mContext.startActivity(intent);
                    }
                }
            });
            img_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only stock, status, id, sellNumber and name are copied into the new Item
                    // before ProductUtil.addCar is called.
                    Item item = new Item();
                    item.goodsStock = baseGood.goodsStock;
                    item.status = baseGood.status;
                    item.id = baseGood.id;
                    item.sellNumber = baseGood.sellNumber;
                    item.goodsName = baseGood.goodsName;
                    ProductUtil.addCar(mContext, item);
                }
            });
            return convertView;
        }
    }
}
