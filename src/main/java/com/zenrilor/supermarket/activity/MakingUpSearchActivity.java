/*
 * Lists goods for a gift offer. initData reads a Gift from the "gift" intent extra and turns its
 * filter type and id lists into strings. It then loads page data through
 * CityDistributionApi.getMakingUpGoods, with the filter row hidden. A refresh restarts at page 1.
 * A load-more increments currentPage before fetching. Results go to GoodsWithFirstListener, and
 * its isFirstLoad flag tells a refresh from a load-more.
 */
package com.zenrilor.supermarket.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.zenrilor.supermarket.R;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.model.Gift;

import java.util.ArrayList;

/**
 * 功能介绍：超值搭配专区
 */
public class MakingUpSearchActivity extends FastSearchActivity{
    private String filterType = "";
    private String objIds = "";
    private String excludeObjIds = "";
    private Gift gift;


    @Override
    protected void initData() {
        linearSwitch= (LinearLayout) findViewById(R.id.linearSwitch);
        linearSwitch.setVisibility(View.GONE);

        // The gift extra must be present, because a null gift throws at gift.filterType.
        gift = (Gift) getIntent().getSerializableExtra("gift");
        filterType = gift.filterType + "";
        ArrayList<Long> objIdList = gift.objIds;
        ArrayList<Long> excludeObjIdList = gift.excludeObjIds;
        if(objIdList != null &&!objIdList.isEmpty()){
            // Ids are joined with a trailing comma, e.g. [3, 7] becomes "3,7,". A null or empty
            // list leaves "".
            for(Long objId : objIdList){
                objIds += objId + ",";
            }
        }
        if(excludeObjIdList != null && !excludeObjIdList.isEmpty()){
            for(Long id : excludeObjIdList){
                excludeObjIds += id + ",";
            }
        }
        //超值搭配专区
        getMakingUpGoods(filterType,objIds,excludeObjIds,true,true);

        //隐藏键盘
        InputMethodManager inputMethodManager=(InputMethodManager)txt_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager.isActive()){
            inputMethodManager.hideSoftInputFromWindow(txt_search.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void whenRefreshDo(int refreshBrand) {
        // The refresh argument is ignored. Every refresh reloads page 1 with the same gift
        // filters.
        currentPage = 1;
        totalPage = 1;
        //超值搭配专区
        getMakingUpGoods(filterType,objIds,excludeObjIds,true,false);
    }

    @Override
    protected void whenLoadMoreDo() {
        currentPage ++;
        getMakingUpGoods(filterType,objIds,excludeObjIds,false,false);
    }

    /**
     * 超值搭配专区
     * */
    private void getMakingUpGoods(String filterType, String objIds, String excludeObjIds,boolean isFirstLoad,boolean isNeedShowProgress) {
        if(isNeedShowProgress){
            progress.setVisibility(View.VISIBLE);
        }
        // Requests 20 goods per page, with currentPage sent as a string.
        CityDistributionApi.getMakingUpGoods(getTaskManager(), (ZxrApp) getApplication(), filterType, objIds, excludeObjIds, currentPage+"", String.valueOf(20), new GoodsWithFirstListener(isFirstLoad, this));
    }
}
