/*
 * Reuses the SwitchSearchActivity search screen but loads its goods with the "more front goods by
 * first type" query, 20 items per page. Results go to FastSearchActivity's GoodsWithFirstListener.
 */
package com.zenrilor.supermarket.activity;

import android.view.View;

import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;

public class MoreProductCategoryActivity extends SwitchSearchActivity{
	
	@Override
	protected void getGoodsWithFirst(long typeFirst, long typeSecond,long typeThird,long typeFourth,int sort,
			long brandId, long selectedShopCode, boolean refresh,boolean showLoading) {
		if (showLoading) {
			progress.setVisibility(View.VISIBLE);
		}
		// Each numeric id is sent as a string by concatenation, so typeFirst 5 becomes "5".
		// currentPage comes from the parent class.
		CityDistributionApi.queryMoreFrontGoodsByTypeFirst(getTaskManager(), (ZxrApp) getApplication(),
				typeFirst + "",typeSecond+"",typeThird+"",typeFourth+"", sort, brandId + "",
				selectedShopCode + "", currentPage + "",
				String.valueOf(20), new FastSearchActivity.GoodsWithFirstListener(refresh,this));
	}

}
