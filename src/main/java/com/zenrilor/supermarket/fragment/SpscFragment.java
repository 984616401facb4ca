/*
 * Shows the user's collected goods as a paged list loaded from
 * CityDistributionApi.getAllCollectGoods, 20 per page. initData loads page 1 with the progress bar
 * showing. Swipe-to-refresh reloads page 1 and replaces the list, and load-more requests the next
 * page and appends it. All three go through getCollectGoods, whose callbacks share currentPage,
 * totalPage and the goods list with the rest of the fragment. A success switches between the list
 * and an empty view and keeps load-more on while pages remain, an error on the first page shows a
 * message in the empty view, and the two refreshWithEvent overloads update one listed good's cart
 * count from outside.
 */
package com.zenrilor.supermarket.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.GoodsAdapter;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.model.BusEvent;
import com.zenrilor.supermarket.utils.SdxStatisticsUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.zenrilor.supermarket.widget.OnlyLoadMoreListView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.network.model.CollectGoodInfo;
import com.branedor.lib.network.model.Goods;

import java.util.ArrayList;

public class SpscFragment extends BaseFragment {

    private OnlyLoadMoreListView listView;
    private SwipeRefreshLayout swipe_container;
    private ProgressBar progress;
    private LinearLayout rela_empty;
    private TextView txt_empty;
    /**
     * Keeps the layout's original empty-view text, so a success with no goods can restore it after
     * onError has replaced it with an error message.
     */
    private CharSequence emptyText;

    private GoodsAdapter adapter;    // 适配器
    private ArrayList<BaseGood> goods = new ArrayList<BaseGood>();   // 商品集合

    /**
     * Pages count from 1. totalPage comes from the last successful response and decides whether
     * load-more stays enabled.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    private final int PAGESIZE = 20;
    @Override
    protected View createView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.fragment_spsc,null);
    }
    public void refreshWithEvent(BusEvent event) {
        try {

            long id = event.goodId;
            // Ids of zero or less and an empty list are ignored. Only the first good with the same
            // id gets the new cartCount, but the adapter is redrawn whenever these checks pass,
            // whether or not a match was found.
            if(id > 0 && goods !=null && !goods.isEmpty()){
                for(BaseGood g : goods){
                    if(g.id == id){
                        g.cartCount = event.cartCount;
                        break;
                    }
                }

                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void initView() {
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        listView = (OnlyLoadMoreListView) findViewById(R.id.listView);
        progress = (ProgressBar) findViewById(R.id.progress);
        rela_empty = (LinearLayout) findViewById(R.id.rela_empty);
        txt_empty = (TextView) findViewById(R.id.txt_empty);
        emptyText = txt_empty.getText();
    }

    @Override
    protected void initData() {
        getCollectGoods(true,true);
    }

    @Override
    protected void initEvent() {
        swipe_container.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                // Resets paging before the call. needClearFirst makes the success handler drop the
                // old goods before it adds page 1.
                currentPage = 1;
                totalPage = 1;
                getCollectGoods(true,false);
            }
        });
        listView.setOnLoadListener(new MongoPullToRefreshOrLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // currentPage is advanced before the request; onError later uses it to tell a
                // first-page failure from a failure on a later page.
                currentPage++;
                getCollectGoods(false,false);
            }
        });
    }

    /**
     * 获取收藏的商品列表
     * @param needClearFirst
     */
    private void getCollectGoods(final boolean needClearFirst, boolean needShowProgress) {
        if(needShowProgress){
            progress.setVisibility(View.VISIBLE);
        }
        CityDistributionApi.getAllCollectGoods(getTaskManager(), (ZxrApp) getActivity().getApplication(), currentPage, PAGESIZE, new IApiListener.WapperApiListener((BaseActivity) getActivity()) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                progress.setVisibility(View.GONE);
                CollectGoodInfo info = (CollectGoodInfo) result.data;

                // A null result, a null list or an empty list all go to the empty view below, on
                // any page. Clearing happens only inside this branch, so a refresh that returns
                // nothing keeps the old goods in memory while the list is hidden.
                if(info!=null && info.list!=null && !info.list.isEmpty()){
                    totalPage = info.pageCount;

                    if(needClearFirst){
                        goods.clear();
                    }
                    for(BaseGood good : info.list){
                        // Copies sellNumber into amount on each incoming good before it is added.
                        good.amount = good.sellNumber;
                    }
                    goods.addAll(info.list);

                    // The adapter is built once over the shared goods list and is later given that
                    // same list through setDatas.
                    if(adapter == null){
                        adapter = new GoodsAdapter(getActivity(),goods);
                        listView.setAdapter(adapter);
                    }else{
                        adapter.setDatas(goods);
                    }

                    //分页处理
                    listView.onLoadMoreComplete();
                    // Example: with pageCount 3, pages 1 and 2 keep load-more on, and page 3 turns
                    // it off.
                    if(currentPage < totalPage){
                        listView.setCanLoadMore(true);
                        listView.setAutoLoadMore(true);
                    }else{
                        listView.setCanLoadMore(false);
                    }

                    //有数据就显示
                    listView.setVisibility(View.VISIBLE);
                    swipe_container.setVisibility(View.VISIBLE);
                    rela_empty.setVisibility(View.GONE);
                }else{
                    progress.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    swipe_container.setVisibility(View.GONE);
                    rela_empty.setVisibility(View.VISIBLE);
                    txt_empty.setText(emptyText);
                }

                try {
                    swipe_container.setRefreshing(false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // getActivity can be null if the response arrives after the fragment is detached,
                // so the preference write is skipped in that case. Otherwise, each successful
                // response stores 0 under cancelCollect.
                if (getActivity() != null) {
                    SharePreferenceUtil.saveInt("cancelCollect",0,getActivity());
                }

                return true;
            }

            @Override
            public void onError(ResponseResult result) {
                progress.setVisibility(View.GONE);
                // Only a failure on page 1 swaps the list for the empty view, showing the server
                // message or a default failure text. A failure on a later page leaves the loaded
                // goods visible.
                if(currentPage == 1){
                    progress.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    swipe_container.setVisibility(View.GONE);
                    rela_empty.setVisibility(View.VISIBLE);
                    txt_empty.setText(TextUtils.isEmpty(result.message)?"获取数据失败":result.message);
                }

                try {
                    swipe_container.setRefreshing(false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onCancel(int action) {
                // Cancelling only hides the progress bar and stops the refresh spinner; all other
                // views stay as they were.
                super.onCancel(action);
                progress.setVisibility(View.GONE);
                try {
                    swipe_container.setRefreshing(false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        });
    }

    public void refreshWithEvent(Goods goods) {
        try {
            // Makes the same update as the BusEvent overload, keyed on a Goods object. Its
            // parameter shadows the field, hence this.goods.
            long id = goods.id;
            if(id > 0 && this.goods !=null && !this.goods.isEmpty()){
                for(BaseGood g : this.goods){
                    if(g.id == id){
                        g.cartCount = goods.cartCount;
                        break;
                    }
                }

                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds references to row views and has no behavior of its own.
     */
    class ViewHolder{
        public RelativeLayout rela_img;
        public ImageView img_child;
        public ImageView img_xp;
        public ImageView img_ms;
        public ImageView img_cx;
        public ImageView img_yzz;
        public TextView txt_lq;
        public TextView txt_state_err;

        public TextView txt_limit;
        public ImageView img_car;
        public RelativeLayout rela_car;
        public TextView txt_cart_count;
        public RelativeLayout rela_detail;
        public TextView txt_describe;
        public TextView txt_gg;
        public TextView txt_zxl;
        public TextView txt_price;
        public TextView txt_price_now;
        public TextView txt_zxs;
        public TextView txt_mj;
        public TextView txt_mz;
    }

    //-----------------------------统计-------------------------------
    protected void statisticsGoodsSimilar(BaseGood good) {
        // 友盟统计-SDX_CategoryProduct_List_FindSimilar
        UmengStatisticsUtil.onEvent(getActivity(), "SDX_CategoryProduct_List_FindSimilar", "分类商品页面_点击相似推荐", false);
        // Sends the same event name to Umeng and to SdxStatisticsUtil, the latter with the good's
        // name, so good must not be null.
        SdxStatisticsUtil.onEventGoodName(getActivity(), "SDX_CategoryProduct_List_FindSimilar", "分类商品页面_点击相似推荐", good.goodsName);
    }

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }
}
