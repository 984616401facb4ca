/*
 * Pre-fills the inherited address form from the market passed in the extra "marketInfo". As each
 * level of region lists arrives, it selects the market's province, city, district and street in
 * turn. On a first load, each handler shows the matching name, stores the id and requests the next
 * level; a level whose id is missing from its list ends the chain there. Without a market, the
 * text fields stay empty and the province handler starts no chain.
 */
package com.zenrilor.supermarket.activity;

import android.widget.TextView;

import com.branedor.lib.network.model.MarketInfo;
import com.branedor.lib.network.model.ProCityArea;

import java.util.ArrayList;

/**
 * 提交认证信息: 从选择的超市(extra "marketInfo")预填店铺、联系人和省市区街道.
 */
public class SubmitAuthActivity extends MyAddressActivity {

    private MarketInfo marketInfo;

    @Override
    protected void initData() {
        marketInfo = (MarketInfo) getIntent().getSerializableExtra("marketInfo");
        if (marketInfo != null) {
            edit_dpm.setText(marketInfo.name);
            edit_lxr.setText(marketInfo.contactName);
            edit_sj.setText(marketInfo.contactPhoneNum);
            edit_xxdz.setText(marketInfo.detailAddress);
            edit_ywysj.setText(marketInfo.salesMan);
        }
        super.initData();
    }

    // 省市区街道逐级取得后, 选中超市所在的地区
    @Override
    protected void handlerProvinceResult(ArrayList<ProCityArea> array, boolean isFirst) {
        if (isFirst && marketInfo != null && select(txt_sheng, array, marketInfo.provinceId)) {
            provinceId = marketInfo.provinceId;
            obtainCity(provinceId, false, true);
        }
    }

    @Override
    protected void handlerCityResult(ArrayList<ProCityArea> array, boolean isFirst) {
        if (isFirst && select(txt_shi, array, marketInfo.cityId)) {
            cityId = marketInfo.cityId;
            obtainArea(cityId, false, true);
        }
    }

    @Override
    protected void handlerAreaResult(ArrayList<ProCityArea> array, boolean isFirst) {
        if (isFirst && select(txt_qu, array, marketInfo.areaId)) {
            areaId = marketInfo.areaId;
            obtainStreet(areaId, false, true);
        }
    }

    @Override
    protected void handlerStreetResult(ArrayList<ProCityArea> array, boolean isFirst) {
        // Street is the last level, so nothing further is requested.
        if (isFirst && select(txt_jiedao, array, marketInfo.streetId)) {
            streetId = marketInfo.streetId;
        }
    }

    /**
     * 在列表中找到 id 时显示其名称
     */
    private boolean select(TextView txt, ArrayList<ProCityArea> array, long id) {
        // A null list, or an id missing from the list, returns false and leaves the text
        // unchanged.
        if (array != null) {
            for (ProCityArea area : array) {
                if (area.id == id) {
                    txt.setText(area.name);
                    return true;
                }
            }
        }
        return false;
    }
}
