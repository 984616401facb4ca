/*
 * Shows a goods list on top of FastSearchActivity in one of two modes, picked by the "index"
 * intent extra that createView stores. NEW_ZOOM shows category and brand filter spinners.
 * ACTIVITY_ZOOM, and any other value, hides the filter row. Each time the base class reports new
 * goods, the registered listener rebuilds both spinner model lists from mainGoodInfo. A spinner
 * choice sets leftModel, rightModel or singleModel and calls whenRefreshDo. Filter loads end in
 * adjustParams, which calls getPromotions or getMainNews depending on the mode. The share button
 * tags the chosen ShareInfo's url with a urlMod parameter before handing it to ShareUtil.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.model.SpinnerModel;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.utils.ShareUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.EmployeeSpinner;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.network.model.Brand;
import com.branedor.lib.network.model.FirstCategory;
import com.branedor.lib.network.model.MainGoodInfo;
import com.branedor.lib.network.model.SecondCategory;
import com.branedor.lib.network.model.ShareInfo;

import java.util.ArrayList;

/**
 * 功能介绍：特推商品
 */
public class LuckSearchActivity  extends FastSearchActivity{
    private ImageView img_lucky_title;
    private ImageView img_header;
    private ImageView img_search, img_share;

    /**
     * Screen mode, compared with NEW_ZOOM and ACTIVITY_ZOOM to choose the title image, the
     * filters, the share info and the loader.
     */
    private int index;
    public static final  int NEW_ZOOM=0;
    public static final  int ACTIVITY_ZOOM=1;
    private ShareAction mShareAction;

    @Override
    protected void createView() {
        super.createView();
        // Read after super.createView(); when the extra is missing the default 0 selects NEW_ZOOM.
        index = getIntent().getIntExtra("index", 0);
        //友盟统计埋点
        UmengStatisticsUtil.onEvent(this, "SDX_NewGoods_List");
    }


    @Override
    protected void initView() {
        super.initView();
        img_lucky_title = (ImageView) findViewById(R.id.img_lucky_title);
        img_search = (ImageView) findViewById(R.id.img_search);
        img_share = (ImageView) findViewById(R.id.img_share);

        // These fields belong to the base class and are bound here so both the listener below and
        // initEvent can use them.
        linearSwitch = (LinearLayout) findViewById(R.id.linearSwitch);
        spCategory = (EmployeeSpinner) findViewById(R.id.spCategory);
        spBrand = (EmployeeSpinner) findViewById(R.id.spBrand);
        spSort = (EmployeeSpinner) findViewById(R.id.spSort);


        rela_title.setVisibility(View.VISIBLE);
        linear_old_title.setVisibility(View.GONE);

        switch (index){
            case NEW_ZOOM:
                spSort.setVisibility(View.GONE);
                spCategory.setVisibility(View.VISIBLE);
                spBrand.setVisibility(View.VISIBLE);
                spCategory.setText("商品分类");
                spBrand.setText("品牌");
                // Runs on every goods change. refreshType 0 resets both spinner labels and popups.
                // REFRESHCATEGORY keeps the category label the user picked but resets the brand
                // label and popup. Other refresh types leave both labels as they are.
                setOnGoodsChangeListener(new OnGoodsChangeListener() {
                    @Override
                    public void onGoodsChange(MainGoodInfo mainGoodInfo, int refreshType) {
                        if (mainGoodInfo != null) {
                            ArrayList<FirstCategory> categorys = mainGoodInfo.categorys;
                            ArrayList<Brand> brands = mainGoodInfo.brands;
                            if (categorys != null && !categorys.isEmpty()) {
                                spCategory.setVisibility(View.VISIBLE);
                                if (refreshType == 0) {
                                    spCategory.setText("商品分类");
                                }
                            } else {
                                spCategory.setVisibility(View.GONE);
                            }
                            if (brands != null && !brands.isEmpty()) {
                                spBrand.setVisibility(View.VISIBLE);
                                if (refreshType == 0 || refreshType == FastSearchActivity.REFRESHCATEGORY) {
                                    spBrand.setText("品牌");
                                }
                            } else {
                                spBrand.setVisibility(View.GONE);
                            }
                            // The filter row hides only when both spinners are hidden, for example
                            // when the response has neither categories nor brands.
                            if (spCategory.getVisibility() == View.VISIBLE || spBrand.getVisibility() == View.VISIBLE) {
                                linearSwitch.setVisibility(View.VISIBLE);
                            } else {
                                linearSwitch.setVisibility(View.GONE);
                            }

                            // The models are rebuilt from the latest mainGoodInfo on every change,
                            // so the next popup shows the current lists.
                            cateSpinnerModels = getCateSpinnerModels();
                            brandSpinnerModels = getBrandSpinnerModels();
                            if (refreshType == 0) {
                                spCategory.clearPopupWindow();
                            }
                            if (refreshType == 0 || refreshType == FastSearchActivity.REFRESHCATEGORY) {
                                spBrand.clearPopupWindow();
                            }
                        }
                    }
                });
                break;
            // ACTIVITY_ZOOM and any unknown index hide the filter row and register no goods-change
            // listener, so the spinners are never filled.
            case ACTIVITY_ZOOM:
            default:
                linearSwitch.setVisibility(View.GONE);
                break;
        }

    }
    // 获得分类
    private ArrayList<SpinnerModel> getCateSpinnerModels() {
        // Returns null when no goods info has arrived yet, and an empty list when there are no
        // categories. Otherwise the first entry is a "全部" item with value 0. It is followed by one
        // item per first category that has sub-categories, and each item's childs start with its
        // own "全部" 0 entry. Example: A with a1 and a2, plus B with none, gives [全部(0), A{全部(0),
        // a1, a2}], and B is dropped.
        ArrayList<SpinnerModel> models = new ArrayList<SpinnerModel>();
        if (mainGoodInfo == null)
            return null;
        ArrayList<FirstCategory> categorys = mainGoodInfo.categorys;
        if (categorys == null || categorys.isEmpty()) {
            return models;
        }
        SpinnerModel model0 = new SpinnerModel();
        model0.text = "商品分类";
        model0.alias = "全部";
        model0.value = Long.parseLong("0");
        models.add(model0);
        for (FirstCategory category : categorys) {
            SpinnerModel model = new SpinnerModel();
            model.text = category.typeName;
            model.value = category.typeId;
            ArrayList<SpinnerModel> models2 = new ArrayList<SpinnerModel>();
            ArrayList<SecondCategory> categoryList = category.categoryList;
            // A first category with no sub-categories is skipped entirely and never appears in the
            // spinner.
            if (categoryList == null || categoryList.isEmpty()) {
                continue;
            }
            SpinnerModel spinnerModel = new SpinnerModel();
            spinnerModel.text = category.typeName;
            spinnerModel.alias = "全部";
            spinnerModel.value = Long.parseLong("0");
            models2.add(spinnerModel);
            for (SecondCategory category2 : categoryList) {
                SpinnerModel model2 = new SpinnerModel();
                model2.text = category2.typeName;
                model2.value = category2.typeId;
                models2.add(model2);
            }
            model.childs = models2;
            models.add(model);
        }
        return models;
    }
    // 获得品牌
    private ArrayList<SpinnerModel> getBrandSpinnerModels() {
        // Same shape as the category list but flat. A leading "全部品牌" item has value 0, and null
        // brands are skipped. Value 0 later means no brand filter.
        ArrayList<SpinnerModel> models = new ArrayList<SpinnerModel>();
        if (mainGoodInfo == null)
            return null;
        ArrayList<Brand> brands = mainGoodInfo.brands;
        if (brands == null || brands.isEmpty()) {
            return models;
        }
        SpinnerModel model0 = new SpinnerModel();
        model0.alias = "全部品牌";
        model0.text = "品牌";
        model0.value = Long.parseLong("0");
        models.add(model0);
        for (Brand brand : brands) {
            if (brand == null) {
                continue;
            }
            SpinnerModel model = new SpinnerModel();
            model.text = brand.brandName;
            model.value = brand.brandId;
            models.add(model);
        }
        return models;
    }

    @Override
    protected void createHeaderView() {
        headerView = View.inflate(this, R.layout.header_lucky_goods, null);
        img_header = (ImageView) headerView.findViewById(R.id.img_header);
        img_header.setScaleType(ImageView.ScaleType.FIT_XY);
        // Full screen width with height width*21/64 in integer math, e.g. 1080 gives 22680/64 =
        // 354 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Constants.screenWidth, Constants.screenWidth * 21 / 64);
        img_header.setLayoutParams(layoutParams);
        img_header.setImageResource(R.drawable.icon_default);

        // An unknown index leaves the title image unchanged.
        switch (index){
            case NEW_ZOOM:
                img_lucky_title.setImageResource(R.drawable.icon_xptj_title);
                break;
            case ACTIVITY_ZOOM:
                img_lucky_title.setImageResource(R.drawable.icon_hdzq_title);
                break;
            default:
                break;
        }
    }

    @Override
    protected void fillTheShareInfo() {
        // fresh_list's promotion image wins whenever it is present, whatever the mode, and
        // hot_list is used only without it. With neither, the header is taken off the list.
        if (shareBase != null && shareBase.fresh_list != null) {
            SwitchImageLoader.getInstance().displayImage(shareBase.fresh_list.promotionImg, img_header, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
        } else if (shareBase != null && shareBase.hot_list != null) {
            SwitchImageLoader.getInstance().displayImage(shareBase.hot_list.promotionImg, img_header, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
        }else {
            // Removes the header only when the list has headers and one was created.
            if (listView.getHeaderViewsCount() > 0 && headerView != null) {
                listView.removeHeaderView(headerView);
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟统计埋点
                UmengStatisticsUtil.onEvent(LuckSearchActivity.this, "SDX_NewGoods_List_Search");
                // Opens search history with request code 8 and then finishes this screen, so this
                // activity is gone when that screen would return a result.
                Intent intent = new Intent(LuckSearchActivity.this, SearchHistoryActivity.class);
                intent.putExtra("isForResult", true);
                startActivityForResult(intent, 8);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                finish();
            }
        });
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBase == null){
                    showToast("分享信息为空，无法分享");
                    return;
                }
                // Only NEW_ZOOM and ACTIVITY_ZOOM pick a ShareInfo. Any other index leaves it null
                // and ends in the toast below.
                ShareInfo shareInfo = null;
                if(index == NEW_ZOOM){
                    shareInfo =shareBase.fresh_list;
                    //添加分享埋点 APP_NEW_GOODS
                    String shareUrl = shareInfo != null ? shareInfo.shareUrl : null;
                    // Writes back into shareInfo.shareUrl, so the contains check keeps repeated
                    // taps from appending twice. A url without "?" gains "?urlMod=APP_NEW_GOODS",
                    // and one that has "?" gains "&urlMod=APP_NEW_GOODS".
                    if (!TextUtils.isEmpty(shareUrl) && !shareUrl.contains("urlMod=APP_NEW_GOODS")){
                        if (shareUrl.contains("?")){
                            shareUrl += "&";
                        } else {
                            shareUrl += "?";
                        }
                        shareUrl += "urlMod=APP_NEW_GOODS";
                        shareInfo.shareUrl = shareUrl;
                    }

                }else if(index == ACTIVITY_ZOOM){
                    shareInfo =shareBase.hot_list;
                    //添加分享埋点 APP_PROMOTION
                    String shareUrl = shareInfo != null ? shareInfo.shareUrl : null;
                    // Same tagging as above with APP_PROMOTION for the activity zone.
                    if (!TextUtils.isEmpty(shareUrl) && !shareUrl.contains("urlMod=APP_PROMOTION")){
                        if (shareUrl.contains("?")){
                            shareUrl += "&";
                        } else {
                            shareUrl += "?";
                        }
                        shareUrl += "urlMod=APP_PROMOTION";
                        shareInfo.shareUrl = shareUrl;
                    }

                }
                if (shareInfo == null){
                    showToast("分享信息为空，无法分享");
                    return;
                }
                ShareUtil shareUtil=new ShareUtil(LuckSearchActivity.this,shareInfo);
                shareUtil.setShareResultListener(new ShareUtil.ShareResultListener() {
                    @Override
                    public void onSuccess(SHARE_MEDIA share_media) {
                        //友盟统计埋点
                        UmengStatisticsUtil.onEventShare(LuckSearchActivity.this,(LuckSearchActivity.this.index == 0 ?
                                        "新品推荐页_微信分享出去" : (index == 1 ? "活动专区页_微信分享出去" : "其他分享途径")));
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        showToast("请先确保已安装微信且网络畅通");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }).share();

            }
        });
        // The category choice callback reads two levels from models (keys 0 and 1), while the
        // brand spinner below is set to layer 1 and reads only key 0.
        spCategory.setLayer(2);
        spCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored until the goods listener has built a non-empty model list.
                if (cateSpinnerModels == null
                        || cateSpinnerModels.isEmpty()) {
                    return;
                }
                spCategory.showPopWindow(cateSpinnerModels);
            }
        });
        spCategory.setOnPopWindowChoiceListener(new EmployeeSpinner.OnPopWindowChoice() {

            @Override
            public void onChoice(int groupPosition, int childPosition,
                                 SparseArray<SpinnerModel> models) {
                // The casts expect value to hold a Long, as both model builders set it. A 0 value
                // ("全部") clears that level, e.g. picking A's "全部" gives leftModel A and rightModel
                // null with an empty label. Any category choice also clears the brand filter.
                SpinnerModel model1 = models.get(0);
                SpinnerModel model2 = models.get(1);
                long choiceLarge = 0;
                long choiceFine = 0;
                if (model1 != null) {
                    choiceLarge = (Long) model1.value;
                }
                if (model2 != null) {
                    choiceFine = (Long) model2.value;
                }
                leftModel = choiceLarge == 0 ? null : model1;
                rightModel = choiceFine == 0 ? null : model2;
                singleModel = null;
                progress.setVisibility(View.VISIBLE);
                spCategory.getTargetAdapter().setmChoiceText(
                        rightModel != null ? rightModel.text : "");
                whenRefreshDo(REFRESHCATEGORY);
            }
        });
        spBrand.setLayer(1);
        spBrand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (brandSpinnerModels == null
                        || brandSpinnerModels.isEmpty()) {
                    return;
                }
                spBrand.showPopWindow(brandSpinnerModels);
            }
        });
        spBrand.setOnPopWindowChoiceListener(new EmployeeSpinner.OnPopWindowChoice() {

            @Override
            public void onChoice(int groupPosition, int childPosition,
                                 SparseArray<SpinnerModel> models) {
                SpinnerModel model = models.get(0);
                long choiceValue = 0;
                if (model != null) {
                    choiceValue = (Long) model.value;
                }
                // Choosing "全部品牌" (value 0) clears the brand filter and resets the label to empty.
                singleModel = choiceValue == 0 ? null : model;
                progress.setVisibility(View.VISIBLE);
                spBrand.getTargetAdapter().setmChoiceText(
                        singleModel != null ? singleModel.text : "");
                whenRefreshDo(REFRESHBRAND);
            }
        });
    }

    @Override
    protected void loadForFilter(long category1, long category2, long category3, long category4, long brandId) {
        // Both filter entry points behave the same. Only the first three values reach
        // adjustParams, and category4 and brandId are not passed on.
        adjustParams(category1, category2, category3);
    }

    @Override
    protected void loadForFilterAndSwitch(long category1, long category2, long category3, long category4, long brandId) {
        adjustParams(category1, category2, category3);
    }

    private void adjustParams(long type1, long type2, long brandId) {
        // ACTIVITY_ZOOM loads promotions and ignores all filter values. Every other mode passes
        // the three values to getMainNews.
        if (index == ACTIVITY_ZOOM) {
            getPromotions(true, false);
        } else {
            getMainNews(type1, type2, brandId, true, false);
        }
    }

    @Override
    protected void statisticsGoodsDetail(BaseGood good) {
        //友盟统计埋点
        UmengStatisticsUtil.onEvent(this, "SDX_NewGoods_List_ToDetail",good.goodsName);
    }

    @Override
    protected void statisticsGoodsAddCar(BaseGood good) {
        //友盟统计埋点，加入购物车
        UmengStatisticsUtil.onEvent(this, "SDX_NewGoods_List_AddToCart",good.goodsName);
    }

    @Override
    protected void statisticsGoodsSimilar(BaseGood good) {
        //友盟统计埋点，加入查看相似页
        UmengStatisticsUtil.onEvent(this, "SDX_NewGoods_List_FindSimilar",good.goodsName);
    }
}
