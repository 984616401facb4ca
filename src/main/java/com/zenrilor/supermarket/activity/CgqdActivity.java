/*
 * Shows the user's often-bought goods list with pull-to-refresh. The first load runs from initData
 * while both the progress dialog and the refresh spinner are showing. A pull calls whenRefreshDo,
 * which sets isNeedClearFirst and requests the list again. Each response closes the dialog, stops
 * the spinner and hands the list to GoodsAdapter, while an error leaves the current rows in place.
 */
package com.zenrilor.supermarket.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.GoodsAdapter;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.base.BusBaseActivity;
import com.zenrilor.supermarket.model.BusEvent;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.BaseGood;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class CgqdActivity extends BusBaseActivity {
    protected ListView listView;
    private SwipeRefreshLayout swipe_container;
    private GoodsAdapter goodsAdapter;
    /**
     * Starts false, so the first load sets data without clearing first; whenRefreshDo sets it
     * true, and nothing in this class sets it back to false.
     */
    private boolean isNeedClearFirst=false;

    @Override
    protected void createView() {
        setContentView(R.layout.activity_cgqd);
        //友盟统计
        UmengStatisticsUtil.onEvent(this,"SDX_OftenBuyGoods","进入常购清单页面");
    }

    @Override
    protected void initView() {
        listView= (ListView) findViewById(R.id.listView);
        goodsAdapter=new GoodsAdapter(this);
        listView.setAdapter(goodsAdapter);
        swipe_container= (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        setTitleOnToolBar("常购清单");
        // The dialog is closed in both onSuccess and onError of getData.
        showProgressDialog("正在加载",true);
    }

    @Override
    protected void initEvent() {
        swipe_container.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //首次进入刷新
        swipe_container.setRefreshing(true);

        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            whenRefreshDo();
            }
        });
        
    }
    private void whenRefreshDo(){
        isNeedClearFirst=true;
        getData();
    }
    @Override
    protected void initData() {
        getData();
    }
    private void getData(){
        Map<String,String> params=new HashMap<>();
        // The request is keyed only by the user id taken from the application instance.
        params.put("userId", SupermarketApplication.getInstance().getUserId_2());
        RequestManage.getInstance().executeSmRequest(this,"/often/shopping/list",params,
                new BaseCallBack<ResponseResult<List<BaseGood>>>(){

                    @Override
                    public void onSuccess(ResponseResult<List<BaseGood>> data, Call call, Response response) {
                        closeProgressDialog();
                        if (isNeedClearFirst){
                            // Clears the adapter before the new list is set, but only once a
                            // refresh has been triggered.
                            goodsAdapter.setDatas(null);
                        }
                        List<BaseGood> mList=data.data;
                        // The spinner is stopped only if it is running, so the first load, which
                        // started it in initEvent, also ends it here.
                        if (swipe_container.isRefreshing()){
                            swipe_container.setRefreshing(false);
                        }
                        goodsAdapter.setDatas(mList);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base callback runs first; after it, only the dialog and spinner are
                        // reset, and the rows already shown stay.
                        super.onError(call, response, e);
                        closeProgressDialog();
                        if (swipe_container.isRefreshing()){
                            swipe_container.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    @Override
    public void refreshWithEvent(BusEvent busEvent) {

    }
}
