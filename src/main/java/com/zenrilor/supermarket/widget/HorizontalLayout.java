/*
 * Horizontally scrolling strip of goods cards backed by a RecycleViewLoadMoreLayout and an inner
 * adapter. The adapter uses layout resource ids as view types, shows each good's image, chosen
 * price, name and pack spec, and renders the last position as a footer once the list holds more
 * than four entries. Data and the item click listener pass straight through to the adapter, while
 * load-more callbacks go to the list view.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.interfaze.OnItemClickListener;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.branedor.lib.network.model.BaseGood;

import java.util.ArrayList;
import java.util.List;

public class HorizontalLayout extends FrameLayout {
    private RecycleViewLoadMoreLayout recyclerView;
    private HorizontalAdapter horizontalAdapter;

    public HorizontalLayout(Context context) {
        this(context, null);
    }

    public HorizontalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.horizontal_layout, this, true);
        recyclerView = (RecycleViewLoadMoreLayout) findViewById(R.id.horizontal_list);
        horizontalAdapter = new HorizontalAdapter();
        recyclerView.setAdapter(horizontalAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    }

    /**
     * The adapter keeps this list reference without copying, so later changes to it show only
     * after another setDatas call; null gives an empty strip.
     */
    public void setDatas(List<BaseGood> baseGoods) {
        if (horizontalAdapter != null) {
            horizontalAdapter.setDatas(baseGoods);
        }
    }


    public void setOnLoadMoreListener(RecycleViewLoadMoreLayout.OnLoadMoreListener onLoadMoreListener) {
        recyclerView.setOnLoadMoreListener(onLoadMoreListener);
    }

    /**
     * The type parameter is not checked; the adapter stores the listener raw and calls it with the
     * position and the BaseGood.
     */
    public <T> void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        if (horizontalAdapter!=null){
            horizontalAdapter.setOnItemClickListener(onItemClickListener);
        }
    }


    /**
     * Holds the footer view only; onBindViewHolder leaves it unbound.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    class HorizontalViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView tvGoodsMoney;
        TextView tvGoodsSize;
        TextView tvGoodsName;
        ImageView imgGoods;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            tvGoodsMoney = (TextView) itemView.findViewById(R.id.tv_goods_money);
            tvGoodsSize = (TextView) itemView.findViewById(R.id.tv_goods_size);
            tvGoodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            imgGoods = (ImageView) itemView.findViewById(R.id.img_goods);
        }
    }


    class HorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Layout ids double as view types, letting onCreateViewHolder inflate the viewType
         * directly.
         */
        private static final int LAYOUT_FOOTER_ID = R.layout.horizontal_footer_layout;
        private static final int LAYOUT_CONTENT_ID = R.layout.category_item;
        private List<BaseGood> baseGoods = new ArrayList<>();

        /**
         * Inflates without a parent, so the item root's layout_ attributes are not applied and the
         * list supplies default params. Any view type other than the content layout yields a
         * footer holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(viewType, null);
            if (viewType == LAYOUT_CONTENT_ID) {
                return new HorizontalViewHolder(view);
            } else {
                return new FooterViewHolder(view);

            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof HorizontalViewHolder) {
                if (baseGoods == null) return;
                HorizontalViewHolder horizontalViewHolder = (HorizontalViewHolder) holder;
                // Position indexes the list directly; the footer position never reaches this
                // branch, so the good at that position is not drawn as a card.
                final BaseGood baseGood = baseGoods.get(position);
                if (baseGood == null) return;
                Context context = getContext();
                Glide.with(context).load(baseGood.homePageImg).
                        placeholder(R.drawable.icon_default).into(horizontalViewHolder.imgGoods);
                // Price priority: a positive promotionPrice, then a positive onsalePrice, then
                // showPrice, formatted into the price string resource.
                if (baseGood.promotionPrice > 0) {
                    horizontalViewHolder.tvGoodsMoney.setText(context.getString(R.string.price, StringPatternUtil.cent2unitTwo(baseGood.promotionPrice)));
                } else if (baseGood.onsalePrice > 0) {
                    horizontalViewHolder.tvGoodsMoney.setText(context.getString(R.string.price, StringPatternUtil.cent2unitTwo(baseGood.onsalePrice)));
                } else {
                    horizontalViewHolder.tvGoodsMoney.setText(context.getString(R.string.price, StringPatternUtil.cent2unitTwo(baseGood.showPrice)));
                }
                horizontalViewHolder.tvGoodsName.setText(baseGood.goodsName);
                horizontalViewHolder.tvGoodsSize.setText(baseGood.goodsNet + "*" + baseGood.specNumber + "/" + baseGood.goodsUnit);
                // The reported position is the one at bind time; setDatas rebinds everything, so
                // it stays in step with the list.
                horizontalViewHolder.contentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemClickListener!=null){
                            mOnItemClickListener.onItemClick(position,baseGood);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return baseGoods == null ? 0 : baseGoods.size();
        }

        /**
         * With 5 goods, positions 0 to 3 are cards and position 4 is the footer; with 4 or fewer
         * every position is a card.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == getItemCount() - 1 && getItemCount() > 4) {
                return LAYOUT_FOOTER_ID;
            } else {
                return LAYOUT_CONTENT_ID;
            }
        }

        public void setDatas(List<BaseGood> baseGoods) {
            this.baseGoods = baseGoods;
            notifyDataSetChanged();
        }

        /**
         * Raw listener type, so any OnItemClickListener is accepted regardless of its type
         * argument.
         */
        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }
    }

}
