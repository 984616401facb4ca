/*
 * Shows a paged list of recommended goods that the user can filter by category and brand, tick
 * with quantities, and see priced as a running total. Pull-to-refresh, load-more and each filter
 * choice set pageNum and loadState before calling loadGoodsList. Its callback uses loadState to
 * decide whether to replace or append the adapter data, and it rebuilds both spinner lists from
 * the response. Ticking goods in the adapter edits mChoiceGoodsIds. Every such change, and every
 * non-empty page, sends the whole selection to the money calculation request, whose result fills
 * tvCalculate. Leaving the screen by any back route stores a flag in shared preferences.
 */
package com.zenrilor.supermarket.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.RecommendAdapter;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.model.BatchRecommendBean;
import com.zenrilor.supermarket.model.CalculateMoneyBean;
import com.zenrilor.supermarket.model.CalculateMoneyResult;
import com.zenrilor.supermarket.model.Categorys;
import com.zenrilor.supermarket.model.ColumnsBanner;
import com.zenrilor.supermarket.model.RecommendBean;
import com.zenrilor.supermarket.model.SpinnerModel;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.EmployeeSpinner;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.network.model.Brand;
import com.branedor.lib.util.AbViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RecommendActivity extends BaseActivity {

  /**
   * Values of loadState. LOAD_REFRESH makes the next successful page replace the adapter contents,
   * and LOAD_MORE makes it append.
   */
  public static final int LOAD_REFRESH = 1;
  public static final int LOAD_MORE = 2;

  /**
   * One-based page index sent as pageNum. Refreshes and filter changes set it back to 1, and
   * load-more increments it before requesting.
   */
  private int pageNum = 1;
  /**
   * Also decides whether more pages are assumed: a page shorter than this disables load-more in
   * changeLoadState.
   */
  private int pageSize = 20;

  /**
   * Sent with every goods request. It starts at 1 and is set to 0 by the first successful goods
   * response, so only requests before that carry 1.
   */
  private int groupId = 1;
  /**
   * Each of these three filters uses -1 for no filter, in which case loadGoodsList leaves the
   * parameter out of the request.
   */
  private long brandId = -1;// 品牌Id
  private int typeLevel1 = -1;// 一级类别
  private int typeLevel2 = -1;// 二级类别

  /**
   * Returned by getLoadAction. loadGoodsList and refreshNumAndMoney each overwrite it before
   * sending.
   */
  private int loadAction;// 请求接口动作
  private MongoPullToRefreshOrLoadMoreListView listView;
  private RecommendAdapter recommendAdapter;

  private SwipeRefreshLayout swipeRefreshLayout;
  private EmployeeSpinner spGoodsClass;
  private EmployeeSpinner spBrand;

  private int loadState = LOAD_REFRESH;
  /**
   * Spinner data rebuilt from every non-empty goods response; it stays null until the first one
   * arrives.
   */
  private List<SpinnerModel> categoryList;
  private List<SpinnerModel> brandList;
  /**
   * Edited by the adapter's choice callback. The goods callback replaces it wholesale when the
   * server returns a preselected group.
   */
  private List<RecommendBean.RecommendGoods> mChoiceGoodsIds =
      new ArrayList<RecommendBean.RecommendGoods>();// 选中的商品ID(未提交之前)
  private TextView tvCalculate;

  @Override
  protected void createView() {
    setContentView(R.layout.activity_recommend_layout);
    UmengStatisticsUtil.onEvent(this, "SDX_RecommandGoods_List");
  }

  @Override
  protected void initView() {
    setRightImage(R.drawable.icon_analysic);
    setTitleOnToolBar("商品推荐");
    swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
    swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
        android.R.color.holo_red_light, android.R.color.holo_orange_light,
        android.R.color.holo_green_light);
    listView = (MongoPullToRefreshOrLoadMoreListView) findViewById(R.id.listView);
    recommendAdapter = new RecommendAdapter(RecommendActivity.this);
    listView.setAdapter(recommendAdapter);
    listView.setAutoLoadMore(true);
    spGoodsClass = (EmployeeSpinner) findViewById(R.id.sp_goods_class);
    spGoodsClass.setLayer(2);
    spBrand = (EmployeeSpinner) findViewById(R.id.sp_brand);
    spBrand.setLayer(1);

    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A refresh always restarts at page 1, so the reply replaces the list instead of being
        // appended.
        loadState = LOAD_REFRESH;
        pageNum = 1;
        loadGoodsList();
      }
    });

    tvCalculate = (TextView) findViewById(R.id.tv_calculate);
  }

  @Override
  protected void initEvent() {
    listView.setOnLoadListener(new MongoPullToRefreshOrLoadMoreListView.OnLoadMoreListener() {

      @Override
      public void onLoadMore() {
        // pageNum is advanced before the request, so the reply is the next page and gets appended.
        loadState = LOAD_MORE;
        pageNum++;
        loadGoodsList();
      }
    });

    spGoodsClass.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        spGoodsClass.showPopWindow(categoryList);
      }
    });

    spGoodsClass.setOnPopWindowChoiceListener(new EmployeeSpinner.OnPopWindowChoice() {
      @Override
      public void onChoice(int firstLayerPosition, int secondLayerPosition,
          SparseArray<SpinnerModel> selectItems) {
        // Position 0 on both layers is the top "all" entry built by categoryConverModel, so both
        // category filters are cleared.
        if (firstLayerPosition == 0 && secondLayerPosition == 0) {
          typeLevel2 = -1;
          typeLevel1 = -1;
          UmengStatisticsUtil.onEvent(RecommendActivity.this, "SDX_RecommandGoods_List_FilterCategory", "商品分类");
        } else {
          if (selectItems != null && selectItems.size() == 2) {
            SpinnerModel parentModel = selectItems.get(0);
            SpinnerModel childModel = selectItems.get(1);
            UmengStatisticsUtil.onEvent(RecommendActivity.this, "SDX_RecommandGoods_List_FilterCategory", childModel.text);
            // A child whose value equals its parent's is the "all" entry that categoryConverModel
            // puts at the head of each child list, carrying the parent's typeId; choosing it
            // filters by level one only. For example, with parent 5 and children [5, 51, 52],
            // picking 5 gives typeLevel1 5 and typeLevel2 -1, while picking 51 gives 5 and 51.
            if (parentModel.value.equals(childModel.value)) {
              typeLevel1 = (int) parentModel.value;
              typeLevel2 = -1;
            } else {
              typeLevel1 = (int) parentModel.value;
              typeLevel2 = (int) childModel.value;
            }
          }
        }
        pageNum = 1;
        loadState = LOAD_REFRESH;
        // The brand filter and list are cleared on a category change, so the brand choices come
        // from the next response for the new category.
        resetBrand();
        loadGoodsList();
      }
    });

    spBrand.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        spBrand.showPopWindow(brandList);
      }
    });

    spBrand.setOnPopWindowChoiceListener(new EmployeeSpinner.OnPopWindowChoice() {
      @Override
      public void onChoice(int firstLayerPosition, int secondLayerPosition,
          SparseArray<SpinnerModel> selectItems) {
        // Second-layer position 0 is the "all brands" entry from brandConverModels, whose value is
        // -1.
        if (secondLayerPosition == 0) {
          brandId = -1;
          UmengStatisticsUtil.onEvent(RecommendActivity.this, "SDX_RecommandGoods_List_FilterBrand", "全部品牌");
        } else {
          if (selectItems != null && selectItems.size() == 1) {
            SpinnerModel childModel = selectItems.get(0);
            brandId = (long) childModel.value;
            UmengStatisticsUtil.onEvent(RecommendActivity.this, "SDX_RecommandGoods_List_FilterBrand", childModel.text);
          }
        }
        // A brand change keeps the current category filter and restarts at page 1.
        pageNum = 1;
        loadState = LOAD_REFRESH;
        loadGoodsList();
      }
    });

    recommendAdapter.setOnChoiceGoodsListener(new RecommendAdapter.OnChoiceGoodsListener() {
      @Override
      public void onChoiceGoods(BaseGood goods, boolean isChoice) {
        // Ticking a good already in the selection only updates its amount, so this path keeps each
        // goodsId once.
        if (isChoice) {
          RecommendBean.RecommendGoods c = null;
          for (int i = 0; i < mChoiceGoodsIds.size(); i++) {
            if (mChoiceGoodsIds.get(i).goodsId == goods.id) {
              c = mChoiceGoodsIds.get(i);
            }
          }
          if (c == null) {
            RecommendBean.RecommendGoods choice = new RecommendBean.RecommendGoods();
            choice.goodsId = goods.id;
            choice.amount = goods.amount;
            choice.supplierId = goods.supplierId;
            mChoiceGoodsIds.add(choice);
          } else {
            c.amount = goods.amount;
          }
        } else {
          // Removes every entry with this goodsId. Stepping i back after a removal keeps the
          // element that shifted into slot i from being skipped.
          for (int i = 0; i < mChoiceGoodsIds.size(); i++) {
            if (mChoiceGoodsIds.get(i).goodsId == goods.id) {
              mChoiceGoodsIds.remove(i);
              i--;
            }
          }
        }

        // Any tick, untick or amount change re-prices the whole selection.
        refreshNumAndMoney();
      }
    });
  }

  @Override
  protected void initData() {
    // The banner and the first goods page are requested independently; the banner becomes a list
    // header whenever its reply arrives.
    loadBanner();
    loadGoodsList();
  }

  @Override
  protected String getLoadText() {
    return null;
  }

  @Override
  protected int getLoadAction() {
    // Reports whichever request last set loadAction.
    return loadAction;
  }

  @Override
  protected void onRightClick() {
    // Info dialog opened from the toolbar's right icon; the button inside only dismisses it.
    final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
    View view = View.inflate(this, R.layout.recommend_explain_layout, null);
    Button btnKnow = (Button) view.findViewById(R.id.btn_know);
    btnKnow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        alertDialog.dismiss();
      }
    });

    alertDialog.setView(view);
    alertDialog.show();
  }

  private void resetBrand(){
    // Puts the brand spinner back to its default label and empties its choices and filter.
    // brandList is refilled by the next non-empty goods response.
    spBrand.setText("品牌");
    spBrand.clearPopupWindow();
    brandId = -1;
    brandList = new ArrayList<>();
  }

  /**
   * 指定高度banner
   */
  private void loadBanner() {
    HashMap<String, String> params = new HashMap<String, String>();
    // Only the stored user id is sent.
    params.put("userId", SharePreferenceUtil.getStringValue("userId", this));
    RequestManage.getInstance()
        .executeItemRequest(RecommendActivity.this, "/recommend/banner.do", params,
            new BaseCallBack<ResponseResult<String>>() {
              @Override
              public void onSuccess(ResponseResult<String> data, Call call, Response response) {
                String response1 = data.data;
                // The header is added only when the reply parses and has a non-empty image URL;
                // otherwise the list has no banner. Its height is 240 scaled by AbViewUtil, and
                // FIT_XY stretches the image to fill it.
                if (!TextUtils.isEmpty(response1)) {
                  ColumnsBanner cb = JSON.parseObject(response1, ColumnsBanner.class);
                  if (cb != null && !TextUtils.isEmpty(cb.getImgUrl())) {
                    ImageView imageView = new ImageView(RecommendActivity.this);
                    imageView.setLayoutParams(
                        new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbViewUtil.scale(RecommendActivity.this, 240.0F)));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    listView.addHeaderView(imageView);
                    Glide.with(RecommendActivity.this).load(cb.getImgUrl()).into(imageView);
                  }
                }
              }
            });
  }

  /**
   * 加载产品数据
   */
  private void loadGoodsList() {
    loadAction = 232;
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("userId",
        SharePreferenceUtil.getStringValue("userId", this));
    params.put("pageSize", String.valueOf(pageSize));
    params.put("pageNum", String.valueOf(pageNum));
    // Filters at -1 are left out. For example, typeLevel1 5 with typeLevel2 -1 and brandId -1
    // sends only typeLevel1=5 beside the paging, user and group fields.
    if(typeLevel2 != -1){
      params.put("typeLevel2", String.valueOf(typeLevel2));
    }

    if(typeLevel1 != -1){
      params.put("typeLevel1", String.valueOf(typeLevel1));
    }

    if(brandId != -1){
      params.put("brandId", String.valueOf(brandId));
    }
    params.put("groupId", String.valueOf(groupId));
    CityDistributionApi.itemRequest(getTaskManager(),(ZxrApp)getApplication (),"/recommend/goods.do", params,
        new IApiListener.WapperApiListener(this) {
          @Override
          protected boolean onHandleSuccess(ResponseResult data) {
            String bodyJson = (String) data.data;
            // groupId drops to 0 on any successful reply, even an empty one.
            groupId = 0;
            if (!TextUtils.isEmpty(bodyJson)) {
              RecommendBean rmb = JSON.parseObject(bodyJson, RecommendBean.class);
              // Spinner lists and the selection are only rebuilt when the page has goods; an empty
              // page leaves the previous ones in place.
              if (rmb != null && rmb.goodsList != null && !rmb.goodsList.isEmpty()) {
                categoryList = categoryConverModel(rmb.categorys, -1, "商品分类");
                brandList = brandConverModels(rmb.brands);
                List<BaseGood> goodsList = rmb.goodsList;
                // A positive recommendAmount overrides the good's amount, so the list starts at
                // the recommended quantity; a value of 0 or less keeps the original amount.
                for (int i = 0; i < goodsList.size(); i++) {
                  int opAmount = rmb.goodsList.get(i).recommendAmount;
                  if (opAmount > 0) {
                    rmb.goodsList.get(i).amount = opAmount;
                  }
                }
                List<RecommendBean.RecommendGoods> listgroup = rmb.listgroup;
                // When the server sends a preselected group, its goods on this page are ticked.
                // Entries without a positive amount take the good's amount, possibly the
                // recommended one, and the group then replaces the local selection, including any
                // ticks made before.
                if (listgroup != null && !listgroup.isEmpty()) {
                  for (int i = 0; i < goodsList.size(); i++) {

                    for (int j = 0; j < listgroup.size(); j++) {
                      if (goodsList.get(i).id == listgroup.get(j).goodsId) {
                        goodsList.get(i).isChecked = true;
                        if (listgroup.get(j).amount <= 0) {
                          listgroup.get(j).amount = goodsList.get(i).amount;
                        }
                      }
                    }
                  }
                  mChoiceGoodsIds = listgroup;
                } else if(mChoiceGoodsIds != null && !mChoiceGoodsIds.isEmpty()){
                  for (int i = 0; i < goodsList.size(); i++) {
                    for (int j = 0; j < mChoiceGoodsIds.size(); j++) {
                      if (goodsList.get(i).id == mChoiceGoodsIds.get(j).goodsId) {
                        goodsList.get(i).isChecked = true;
                      }
                    }
                  }
                }

                // Refresh replaces the adapter data; load-more appends the page.
                if (loadState == LOAD_REFRESH) {
                  recommendAdapter.setDatas(goodsList);
                } else {
                  recommendAdapter.addDatas(goodsList);
                }

                changeLoadState(goodsList.size());
                // Totals are recomputed after every non-empty page, since a server group may have
                // replaced the selection.
                refreshNumAndMoney();
              } else {
                // An empty or unparsable page clears the list only on refresh. On load-more the
                // shown goods stay, and changeLoadState(0) stops further loading.
                if (loadState == LOAD_REFRESH) {
                  recommendAdapter.setDatas(new ArrayList<BaseGood>());
                }
                changeLoadState(0);
              }
            } else {
              if (loadState == LOAD_REFRESH) {
                recommendAdapter.setDatas(new ArrayList<BaseGood>());
              }
              changeLoadState(0);
            }
            return true;
          }

          @Override
          public void onError(ResponseResult data) {
            super.onError(data);
            // Passing 0 ends the refresh or load-more indicator and turns off load-more after a
            // failure.
            changeLoadState(0);
          }
        });
  }

  private void changeLoadState(int goodsSize) {
    // Ends whichever indicator loadState started, then allows load-more and shows the end view
    // only when a full page came back. With pageSize 20, 20 goods keep loading enabled, while 7
    // goods turn it off.
    if (loadState == LOAD_REFRESH) {
      swipeRefreshLayout.setRefreshing(false);
    } else {
      listView.onLoadMoreComplete();
    }

    listView.setCanLoadMore(goodsSize >= pageSize);
    listView.setEndRootViewVisibility(goodsSize >= pageSize);
  }

  /**
   * 预选
   */
  private void refreshNumAndMoney() {
    // Sends the full selection, even when it is empty, in which case the CalculateMoneyBean goes
    // without an itemList. Each entry carries goodsId as itemId, plus amount and supplierId.
    loadAction = 231;
    List<RecommendBean.RecommendGoods> ids = mChoiceGoodsIds;
    CalculateMoneyBean requestBean = new CalculateMoneyBean();
    if (ids != null && !ids.isEmpty()) {
      ArrayList<BatchRecommendBean> items = new ArrayList<>();
      for (int i = 0; i < ids.size(); i++) {
        BatchRecommendBean batchRecommendBean = new BatchRecommendBean();
        batchRecommendBean.itemId = ids.get(i).goodsId;
        batchRecommendBean.amount = ids.get(i).amount;
        batchRecommendBean.supplierId = ids.get(i).supplierId;
        items.add(batchRecommendBean);
      }
      requestBean.itemList = items;
    }

    HashMap<String, String> params = new HashMap<>();
    // The whole bean is sent as one JSON string under the key "req".
    params.put("req", JSON.toJSONString(requestBean));
    CityDistributionApi.smRequest(getTaskManager(),(ZxrApp)getApplication (),"/calculate/money.do", params, new IApiListener.WapperApiListener(this) {
      @Override
      protected boolean onHandleSuccess(ResponseResult data) {
        String result = (String) data.data;
        // tvCalculate becomes visible only after a reply parses. The order discount, coupon amount
        // and recharge amount totals are converted by StringPatternUtil.cent2unitTwo and formatted
        // into the recommend_calculate string.
        if (!TextUtils.isEmpty(result)) {
          CalculateMoneyResult cmr = JSON.parseObject(result, CalculateMoneyResult.class);
          if (cmr != null) {
            tvCalculate.setVisibility(View.VISIBLE);
            tvCalculate.setText(
                getString(R.string.recommend_calculate, StringPatternUtil.cent2unitTwo(cmr
                    .getTotalOrderDiscountMoney()), StringPatternUtil.cent2unitTwo(cmr
                    .getTotalCouponAmountMoney()), StringPatternUtil.cent2unitTwo(cmr
                    .getTotalRechargeAmountMoney())));
          }
        }

        return false;
      }
    });
  }

  /**
   * 添加选中的商品至购物车
   */
  private void addGoodsCar() {
    loadAction = 231;
    List<RecommendBean.RecommendGoods> ids = mChoiceGoodsIds;
    if (ids == null || ids.isEmpty()) {
      showToast("请选择需要加入购物车的商品!");
      return;
    }

    UmengStatisticsUtil.onEvent(RecommendActivity.this, "SDX_RecommandGoods_List_AddSelectedToCart");
    ArrayList<BatchRecommendBean> items = new ArrayList<>();
    for (int i = 0; i < ids.size(); i++) {
      BatchRecommendBean batchRecommendBean = new BatchRecommendBean();
      batchRecommendBean.itemId = ids.get(i).goodsId;
      batchRecommendBean.amount = ids.get(i).amount;
      items.add(batchRecommendBean);
    }

    HashMap<String, String> params = new HashMap<>();
    params.put("req", JSON.toJSONString(items));
    CityDistributionApi.smRequest(getTaskManager(),(ZxrApp)getApplication (),"/shopping/cart/add/item/batch.do", params, new IApiListener.WapperApiListener(this) {
      @Override
      protected boolean onHandleSuccess(ResponseResult data) {
        String result = (String) data.data;
        if (!TextUtils.isEmpty(result)) {
          JSONObject resultJs = JSON.parseObject(result);
          int failItemCount = resultJs.getIntValue("failItemCount");
          if (failItemCount > 0) {
            showToast(failItemCount + "件商品添加到购物车失败！");
          } else {
            showToast("已加入进货单!");
          }
          recommendAdapter.cleanChoice();
          mChoiceGoodsIds.clear();
        }

        return true;
      }
    });
  }

  /**
   * 商品分类转spinner类型
   */
  private List<SpinnerModel> categoryConverModel(List<Categorys> categorys,int topValue,String topAlias) {
    // Recursively turns categories into spinner entries, heading each list with an "all" entry
    // whose text is topAlias and whose value is topValue. The top level gets -1 and the given
    // label, and each child list gets its parent's name and typeId. A null or empty list yields an
    // empty list with no "all" entry, so a category without children gets empty childs.
    List<SpinnerModel> data = new ArrayList<>();
    if (categorys != null && !categorys.isEmpty()) {
      SpinnerModel allModel = new SpinnerModel();
      allModel.text = topAlias;
      allModel.alias = "全部";
      allModel.value = topValue;
      data.add(allModel);
      for (int i = 0; i < categorys.size(); i++) {
        //1级分类
        SpinnerModel spinnerModel1 = new SpinnerModel();
        spinnerModel1.text = categorys.get(i).typeName;
        spinnerModel1.value = categorys.get(i).typeId;
        spinnerModel1.childs = categoryConverModel(categorys.get(i).categoryList,(int)spinnerModel1.value,spinnerModel1.text);
        data.add(spinnerModel1);
      }
    }
    return data;
  }

  /**
   * 品牌转spinner类型
   */
  private List<SpinnerModel> brandConverModels(List<Brand> brandList) {
    // Heads the brand list with an "all brands" entry of value -1, which the brand choice listener
    // maps back to no brand filter. A null or empty brand list gives an empty list.
    List<SpinnerModel> data = new ArrayList<>();
    if (brandList != null && !brandList.isEmpty()) {
      SpinnerModel allModel = new SpinnerModel();
      allModel.text = "品牌";
      allModel.alias = "全部品牌";
      allModel.value = -1;
      data.add(allModel);
      for (int i = 0; i < brandList.size(); i++) {
        SpinnerModel spinnerModel1 = new SpinnerModel();
        spinnerModel1.text = brandList.get(i).brandName;
        spinnerModel1.value = brandList.get(i).brandId;
        data.add(spinnerModel1);
      }
    }
    return data;
  }

  @Override
  protected void onLeftClick() {
    // Each back route (the toolbar's left button, onBackPressed and the back key) stores
    // shouldRefreshCart = 1 before the default handling runs.
    SharePreferenceUtil.saveInt("shouldRefreshCart", 1, this);
    super.onLeftClick();
  }

  @Override
  public void onBackPressed() {
    SharePreferenceUtil.saveInt("shouldRefreshCart", 1, this);
    super.onBackPressed();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the back key sets the flag; every key still goes to the default handling.
    if(keyCode == KeyEvent.KEYCODE_BACK){
      SharePreferenceUtil.saveInt("shouldRefreshCart", 1, this);
    }
    return super.onKeyDown(keyCode, event);
  }
}
