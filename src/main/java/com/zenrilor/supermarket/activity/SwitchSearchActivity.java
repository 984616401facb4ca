/*
 * Adds three drop-down filters (category, brand and sort order) on top of the goods search
 * inherited from FastSearchActivity. Whenever the goods data changes, the listener set in initView
 * shows or hides the spinners, resets their labels according to the refresh action, and rebuilds
 * the three option lists from mainGoodInfo. The click listeners in initEvent open a spinner's
 * popup only once its option list is non-empty. Each choice stores the picked model in the shared
 * filter fields (leftModel, rightModel, singleModel, sortModel) and then calls whenRefreshDo with
 * the matching action. The spinners must be found in initView before initEvent registers listeners
 * on them.
 */
package com.zenrilor.supermarket.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.model.SpinnerModel;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.EmployeeSpinner;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.network.model.Brand;
import com.branedor.lib.network.model.FirstCategory;
import com.branedor.lib.network.model.MainGoodInfo;
import com.branedor.lib.network.model.SecondCategory;
import com.branedor.lib.network.model.ThirdCategory;

import java.util.ArrayList;

/**
 * 包括分类查询, 筛选过滤，品牌筛选，排序筛选
 */
public class SwitchSearchActivity extends FastSearchActivity {


    @Override
    protected void initView() {
        super.initView();
        linearSwitch = (LinearLayout) findViewById(R.id.linearSwitch);
        spCategory = (EmployeeSpinner) findViewById(R.id.spCategory);
        spBrand = (EmployeeSpinner) findViewById(R.id.spBrand);
        spSort = (EmployeeSpinner) findViewById(R.id.spSort);

        // Action 0 resets everything: the category label, the brand and sort labels, and all three
        // popup caches. REFRESHCATEGORY keeps the category label and popup but resets brand and
        // sort. Any other action changes no labels. A null goodInfos leaves the whole filter bar
        // untouched.
        setOnGoodsChangeListener(new OnGoodsChangeListener() {

            @Override
            public void onGoodsChange(MainGoodInfo goodInfos,int action) {
                if(goodInfos != null){
                    ArrayList<FirstCategory> categorys = goodInfos.categorys;
                    ArrayList<Brand> brands = goodInfos.brands;
                    boolean hasCate = categorys != null && !categorys.isEmpty();
                    if(hasCate){
                        spCategory.setVisibility(View.VISIBLE);
                        if(action == 0){
                            // Without a keyword the label shows cateName, or the first top-level
                            // category's name when cateName is empty. With a keyword it shows the
                            // neutral prompt instead.
                            if(TextUtils.isEmpty(searchWord)){
                                //分类
                                String cateStr = TextUtils.isEmpty(cateName) ? categorys.get(0).typeName : cateName;
                                spCategory.setText(cateStr);
                            }else{
                                spCategory.setText("选择分类");  //关键字查询时，设置分类查询为关键字初始状态
                            }
                        }
                    }else{
                        spCategory.setVisibility(View.GONE);
                    }
                    if(brands != null && !brands.isEmpty()){
                        spBrand.setVisibility(View.VISIBLE);
                        if(action == 0 || action == REFRESHCATEGORY){
                            spBrand.setText("全部品牌");
                        }
                    }else{
                        spBrand.setVisibility(View.GONE);
                    }
                    // The sort spinner is shown only next to another filter, so it and the whole
                    // bar are hidden when both the category list and the brand list are empty.
                    if(spCategory.getVisibility() == View.VISIBLE || spBrand.getVisibility() == View.VISIBLE){
                        linearSwitch.setVisibility(View.VISIBLE);
                        spSort.setVisibility(View.VISIBLE);
                        if(action == 0 || action == REFRESHCATEGORY){
                            spSort.setText("默认排序");
                        }
                    }else{
                        linearSwitch.setVisibility(View.GONE);
                        spSort.setVisibility(View.GONE);
                    }
                    // Option lists are rebuilt on every change, even when labels are kept. The
                    // builders read the activity's mainGoodInfo field, not the goodInfos argument.
                    cateSpinnerModels = getCateSpinnerModels();
                    brandSpinnerModels = getBrandSpinnerModels();
                    sortSpinnerModels = getSortModels();
                    // The category popup is cleared only on action 0, so after a category choice
                    // it is reused as is. The brand and sort popups are cleared on both 0 and
                    // REFRESHCATEGORY.
                    if(action == 0)
                        spCategory.clearPopupWindow();  //清除PopWindow 适配数据
                    if(action == 0 || action == REFRESHCATEGORY) {
                        spBrand.clearPopupWindow();     //清除PopWindow 适配数据
                        spSort.clearPopupWindow();        //清除PopWindow 适配数据
                    }
                }
            }

        });
        // Records one list-view statistics event each time the view is initialised.
        UmengStatisticsUtil.onEvent(this, "SDX_CategoryGoods_List");
    }

    /**
     * 排序spinner数据
     */
    private ArrayList<SpinnerModel> getSortModels() {
        // Builds a fixed list of five options with values 0 to 4 in display order. Value 0 is the
        // default entry, which the sort choice handler turns into a null sortModel.
        ArrayList<SpinnerModel> datas = new ArrayList<SpinnerModel>();
        SpinnerModel model = new SpinnerModel();
        model.text = "默认排序";
        model.value = Long.parseLong("0");
        datas.add(model);
        SpinnerModel salesVolumeFromTopToBottom = new SpinnerModel();
        salesVolumeFromTopToBottom.text = "销量从高到低";
        salesVolumeFromTopToBottom.value = Long.parseLong("1");
        datas.add(salesVolumeFromTopToBottom);

        SpinnerModel urgentFormDay = new SpinnerModel();
        urgentFormDay.text = "最新发布商品";
        urgentFormDay.value = Long.parseLong("2");
        datas.add(urgentFormDay);

        SpinnerModel nowPriceFromTopBottom = new SpinnerModel();
        nowPriceFromTopBottom.text = "价格从高到低";
        nowPriceFromTopBottom.value = Long.parseLong("3");
        datas.add(nowPriceFromTopBottom);

        SpinnerModel nowPriceFromBottomTop = new SpinnerModel();
        nowPriceFromBottomTop.text = "价格从低到高";
        nowPriceFromBottomTop.value = Long.parseLong("4");
        datas.add(nowPriceFromBottomTop);

        return datas;
    }

    /**
     * Returns null when no goods data has loaded and an empty list when there are no brands.
     * Otherwise it returns an all-brands entry with value 0, followed by one entry per non-null
     * brand with brandId as its value. Example: brands [A(7), null, B(9)] give three entries with
     * values 0, 7 and 9.
     */
    private ArrayList<SpinnerModel> getBrandSpinnerModels() {
        ArrayList<SpinnerModel> datas = new ArrayList<SpinnerModel>();
        SpinnerModel categoryModel;
        MainGoodInfo mainGoodInfo = SwitchSearchActivity.this.mainGoodInfo;
        if (mainGoodInfo == null)
            return null;
        ArrayList<Brand> brands = mainGoodInfo.brands;
        if (brands == null || brands.isEmpty())
            return datas;
        //品牌
        categoryModel = new SpinnerModel();
        categoryModel.alias = "全部品牌";
        categoryModel.text = "全部品牌";
        categoryModel.value = Long.parseLong("0");
        datas.add(categoryModel);

        for (Brand t : brands) {
            if (t == null)
                continue;
            categoryModel = new SpinnerModel();
            categoryModel.text = t.brandName;
            categoryModel.value = t.brandId;
            datas.add(categoryModel);
        }
        return datas;
    }

    /**
     * Returns null when no goods data has loaded and an empty list when there are no categories.
     * After a header entry with value 0, first-level categories add no entries of their own. Each
     * second-level category becomes one entry whose childs hold an all entry with value 0 plus its
     * third-level categories, or an empty list when it has none. Example: B1 (thirds C1, C2) and
     * B2 (no thirds) give [header, B1{all, C1, C2}, B2{}].
     */
    private ArrayList<SpinnerModel> getCateSpinnerModels() {
        ArrayList<SpinnerModel> datas = new ArrayList<SpinnerModel>();
        SpinnerModel categoryModel;
        MainGoodInfo mainGoodInfo = SwitchSearchActivity.this.mainGoodInfo;
        if (mainGoodInfo == null)
            return null;
        ArrayList<FirstCategory> categorys = mainGoodInfo.categorys;
        if (categorys == null || categorys.isEmpty())
            return datas;
        // Side effect: without a search word, a firstId of 0 is replaced by the first top-level category's id.
        if(firstId == 0 && TextUtils.isEmpty(searchWord))
            firstId = categorys.get(0).typeId; //默认获取第一级分类ID
        //分类
        categoryModel = new SpinnerModel();
        // The header text follows the same keyword rule as onGoodsChange, but it always uses the
        // first category's name and ignores cateName.
        if(TextUtils.isEmpty(searchWord)){
            categoryModel.text = categorys.get(0).typeName;
        }else{
            categoryModel.text = "选择分类";  //关键字查询时，设置分类查询为关键字初始状态
        }
        categoryModel.alias = "全部";
        categoryModel.value = Long.parseLong("0");
        datas.add(categoryModel);
        for (FirstCategory t : categorys) { // 一级分类
            ArrayList<SecondCategory> cateList1 = t.categoryList;
            if(cateList1 == null || cateList1.isEmpty())continue;
            for (SecondCategory k : cateList1) {  //二级分类
                categoryModel = new SpinnerModel();
                categoryModel.text = k.typeName;
                categoryModel.value = k.typeId;
                ArrayList<SpinnerModel> categoryModels = new ArrayList<>();
                ArrayList<ThirdCategory> cateList2 = k.categoryList;
                if(cateList2 != null && !cateList2.isEmpty()){
                    SpinnerModel model = new SpinnerModel(); //全部按钮
                    model.text = k.typeName;
                    model.alias = "全部";
                    model.value = Long.parseLong("0");
                    categoryModels.add(model);
                    for (ThirdCategory v : cateList2) { //三级分类
                        model = new SpinnerModel();
                        model.text = v.typeName;
                        model.value = v.typeId;
                        categoryModels.add(model);
                    }
                }
                categoryModel.childs = categoryModels;
                datas.add(categoryModel);
            }
        }
        return datas;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //分类查询
        spCategory.setLayer(2); //分级查询
        spCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before the first goods data arrives the list is null, so clicks do nothing; the
                // brand and sort handlers guard the same way.
                if (cateSpinnerModels == null || cateSpinnerModels.isEmpty())
                    return;
                spCategory.showPopWindow(cateSpinnerModels);
            }
        });
        spCategory.setOnPopWindowChoiceListener(new EmployeeSpinner.OnPopWindowChoice() {
            @Override
            public void onChoice(int first, int second,SparseArray<SpinnerModel> result) {
                // Value 0 marks an all entry, so picking the header or a childs all entry stores
                // null, meaning no filter at that level. value must hold a Long for these casts.
                // Brand and sort filters are cleared, which matches onGoodsChange resetting their
                // labels on REFRESHCATEGORY.
                SpinnerModel model0 = result.get(0);
                SpinnerModel model1 = result.get(1);
                long firstId = model0 != null ? (Long)model0.value : 0;
                long secondId = model1 != null ? (Long)model1.value : 0;
                SwitchSearchActivity.this.leftModel = firstId == 0 ? null : model0;
                SwitchSearchActivity.this.rightModel = secondId == 0 ? null : model1;
                SwitchSearchActivity.this.singleModel = null;
                SwitchSearchActivity.this.sortModel = null;
                progress.setVisibility(View.VISIBLE);
                //重新布局控件
                spCategory.getTargetAdapter().setmChoiceText(rightModel == null ? "" : rightModel.text);
                whenRefreshDo(REFRESHCATEGORY);
            }
        });

        //排序查询
        spSort.setLayer(1);
        spSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortSpinnerModels == null || sortSpinnerModels.isEmpty())
                    return;
                spSort.showPopWindow(sortSpinnerModels);
            }

        });
        spSort.setOnPopWindowChoiceListener(new EmployeeSpinner.OnPopWindowChoice() {

            @Override
            public void onChoice(int first, int second,SparseArray<SpinnerModel> result) {
                // The default-sort entry (value 0) is stored as null; category and brand choices
                // stay as they are.
                SpinnerModel model0 = result.get(0);
                long firstId = model0 != null ? (Long)model0.value : 0;
                sortModel = firstId == 0 ? null : model0;
                progress.setVisibility(View.VISIBLE);
                spSort.getTargetAdapter().setmChoiceText(sortModel == null ? "" : sortModel.text);//显示
                whenRefreshDo(REFRESHSORT);
            }
        });
        //品牌查询
        spBrand.setLayer(1);
        spBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brandSpinnerModels == null || brandSpinnerModels.isEmpty())
                    return;
                spBrand.showPopWindow(brandSpinnerModels);
            }
        });
        spBrand.setOnPopWindowChoiceListener(new EmployeeSpinner.OnPopWindowChoice() {
            @Override
            public void onChoice(int first, int second,SparseArray<SpinnerModel> result) {
                SpinnerModel model0 = result.get(0);
                long firstId = model0 != null ? (Long)model0.value : 0;
                // The all-brands entry (value 0) clears singleModel; category and sort choices are
                // kept.
                singleModel = firstId == 0 ? null : model0;
                progress.setVisibility(View.VISIBLE);
                spBrand.getTargetAdapter().setmChoiceText(singleModel == null ? "" : singleModel.text);//显示
                whenRefreshDo(REFRESHBRAND);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

    }

    /**
     * Starts this screen with the keyword stored under the "searchWord" extra key.
     */
    public static void intentThis(Context context, String keyWord){
        Intent it = new Intent(context, SwitchSearchActivity.class);
        it.putExtra("searchWord", keyWord);
        context.startActivity(it);
    }

    /**
     * Both statistics hooks read goodsName, so goodInfo must be non-null.
     */
    @Override
    protected void statisticsGoodsSimilar(BaseGood goodInfo) {
        //UMeng统计类目商品列表查找关联的事件
        UmengStatisticsUtil.onEvent(this, "SDX_CategoryGoods_List_FindSimilar", goodInfo.goodsName);
    }

    @Override
    protected void statisticsGoodsAddCar(BaseGood goodInfo) {
        //UMeng统计类目商品列表加入购车的事件
        UmengStatisticsUtil.onEvent(this, "SDX_CategoryGoods_List_AddToCart", goodInfo.goodsName);
    }
}
