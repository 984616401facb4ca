/*
 * Drives the wholesale shopping-cart screen. It queries the cart from the server, flattens every
 * supplier's items into one list of Good rows, then groups and sorts them by promotion; from there
 * the user selects, re-quantifies, deletes and checks out goods. Methods share state through
 * fields: goods feeds CarAdapter, orderMap holds the per-supplier item parameters that
 * refreshNumberPrice rebuilds and getOrderParam serializes, and selectMap and offSaleMap track
 * per-supplier selection and availability. In normal (non-edit) mode each selection or quantity
 * change recomputes totals locally and re-queries the cart with the current selection, so
 * discounts come back from the server. Checkout runs a duplicate-order check, then a stock check,
 * before opening CheckActivity.
 */
package com.zenrilor.supermarket.fragment;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.android.flexbox.FlexboxLayout;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.CheckActivity;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.activity.MakingUpSearchActivity;
import com.zenrilor.supermarket.activity.OrderDetailActivity;
import com.zenrilor.supermarket.activity.SenderActivity;
import com.zenrilor.supermarket.activity.SwitchSearchActivity;
import com.zenrilor.supermarket.adapter.ComboAdapter;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.model.BusEvent;
import com.zenrilor.supermarket.model.ComboGoods;
import com.zenrilor.supermarket.model.Coupon;
import com.zenrilor.supermarket.model.ICartFragment;
import com.zenrilor.supermarket.model.RepeatOrder;
import com.zenrilor.supermarket.model.busEvent.CartEditNameEvent;
import com.zenrilor.supermarket.model.busEvent.CartEditVisibilityEvent;
import com.zenrilor.supermarket.model.busEvent.CouponEvent;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.utils.DateUtils;
import com.zenrilor.supermarket.utils.NoFastClickUtils;
import com.zenrilor.supermarket.utils.SdxStatisticsUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.zenrilor.supermarket.widget.DiscountsDialog;
import com.zenrilor.supermarket.widget.ListDialog;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.zenrilor.supermarket.widget.MyListView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.ActivityOrder;
import com.branedor.lib.network.model.AddCartEntity;
import com.branedor.lib.network.model.AdjustCartItemInfo;
import com.branedor.lib.network.model.CartParm;
import com.branedor.lib.network.model.ExistReturnCashCoupon;
import com.branedor.lib.network.model.Gift;
import com.branedor.lib.network.model.Good;
import com.branedor.lib.network.model.GoodForParm;
import com.branedor.lib.network.model.Item;
import com.branedor.lib.network.model.MarketCartInfo;
import com.branedor.lib.network.model.OrderForParm;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.network.model.SellOutGood;
import com.branedor.lib.network.model.ShoppingCartShopOrder;
import com.branedor.lib.network.model.TipsInfo;
import com.branedor.lib.network.model.TransferItem;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * clickEdit and refreshNumberPrice are the ICartFragment overrides. isPresell, goodsTotalStr,
 * getEmptyStr and clickEmptyGoods can be overridden to switch the order type, the total label, the
 * empty text and the empty-cart tap.
 */
public class MarketCarFragment extends BaseFragment implements ICartFragment {

    /**
     * Paged list. Load-more is switched on only while currentPage is below totalPage after a
     * successful load.
     */
    private MongoPullToRefreshOrLoadMoreListView listView;

    private RelativeLayout rela_empty;

    private LinearLayout linear_conclude;

    private LinearLayout rela_top_tips;
    private RelativeLayout rela_progress;

    private TextView txt_spzj;

    private TextView txt_js;

    protected TextView tv_look_coupon;

    protected TextView tv_use_coupon;

    private TextView txt_sc;

    private TextView txt_qx;

    protected TextView txt_empty;

    private TextView txt_top_tips;

    private TextView txt_top_tips_later;

    protected TextView txv_yh;

    private ImageView img_delete_white;

    private ImageView img_all_select_extern;

    private RelativeLayout rela_all_select_extern;

    // 所有商品
    private ArrayList<Good> goods = new ArrayList<Good>();

    private SwipeRefreshLayout swipe_container;

    /**
     * Mirrors the external select-all icon. executeAllSelectExtern flips it and
     * checkExternAllSelect recomputes it from the rows.
     */
    private boolean allGoodSelectExtern = false;

    //右侧选择模式(0:不可选中缺货 1:可选中缺货)
    private int rightTag = 0;

    private RelativeLayout rela_swipe;

    /**
     * Starts true and is cleared by initOffSaleMap once any supplier has a buyable good. While it
     * holds in normal mode, select-all is refused and the external icon stays unchecked.
     */
    private boolean allOffSale = true;

    /**
     * supplierId to true when every good of that supplier has no stock or a status other than 1,
     * that is, nothing of it can be bought.
     */
    private HashMap<Long, Boolean> offSaleMap = new HashMap<Long, Boolean>();
    /**
     * supplierId to a shop-level selected flag. On non-clearing loads a new supplier starts true
     * and a selected supplier turns false when any of its rows is unselected; setData clears a
     * row's isAllSelect when its supplier is false.
     */
    private HashMap<Long, Boolean> selectMap = new HashMap<>();

    //活动列表
    private ArrayList<ActivityOrder> mjActivityList;

    /**
     * Group keys that groupGoods gives to buyable goods outside a full-gift activity and to
     * unavailable goods. promotionList gets a blank entry for both before grouping.
     */
    private final static String KEY_COMMON = "COMMON";
    private final static String KEY_SELL_OUT = "SELL_OUT";
    /**
     * Keyed by group key (toolCode_activityId, KEY_COMMON or KEY_SELL_OUT). It is taken from the
     * first shop order's acitivtysMj on each successful load and read for the group description
     * and the make-up search filter.
     */
    private HashMap<String, ShoppingCartShopOrder.Promotion> promotionList;

    /**
     * Reference to the gift adapter of the row bound last. Each row's list view keeps its own
     * adapter, which setData reuses.
     */
    private MsGiftAdapter msGiftAdapter;

    /**
     * Page counters. Pull-down and wholeRefresh reset both to 1, and load-more increments
     * currentPage. When totalPage is 1, deletes update the list locally instead of reloading.
     */
    private int currentPage = 1;

    private int totalPage = 1;

    private final int PAGESIZE = 50;

    /**
     * Set before a full load and cleared by its callback. ChoiceAllTask polls it from a worker
     * thread, which is why it is volatile, and onVisible skips reloading while it is set.
     */
    private volatile boolean isRefreshing = false;

    /**
     * At most one select-all wait is pending; defaultChoiceAll cancels the previous task before
     * starting a new one.
     */
    private ChoiceAllTask mChoiceAllTask;

    /**
     * Goods chosen at checkout by jiesuan. checkSaleOut passes this list on, and showDialogAdjust
     * removes the adjusted goods from it.
     */
    private ArrayList<Good> selectGoods = new ArrayList<>();
    /**
     * Read from preferences in initView and parsed with Long.parseLong for every order parameter.
     * It must therefore hold a numeric id before any selection or checkout, or
     * NumberFormatException is thrown.
     */
    private String userId;

    /**
     * supplierId to the item parameters used for the cart query and for checkout.
     * refreshNumberPrice refills it for the suppliers in supplierIds, goodsConvertToCartParm
     * refills it with only the remaining checkout goods, and getOrderParam serializes it.
     */
    private HashMap<Long, ArrayList<GoodForParm>> orderMap = new HashMap<>();

    /**
     * Last payload built by getOrderParam or goodsConvertToCartParm; goCheck hands it to
     * CheckActivity.
     */
    private CartParm cartParm;

    /**
     * Gifts and threshold placeholders of every activity of every shop order, filled on clearing
     * loads. refreshNumberPrice adds the selected, shown ones to orderMap as gift entries.
     */
    private ArrayList<Gift> currentGifts = new ArrayList<>();

    /**
     * Units counted by the latest run of refreshNumberPrice, jiesuan or goodsConvertToCartParm;
     * each one recounts from zero.
     */
    private long selectNumber;

    private MarketCartInfo marketCartInfo;

    /**
     * Suppliers seen in the cart, in first-seen order. initOrderMapWithGoods creates one orderMap
     * list per id, and goods of suppliers missing here are left out of orderMap.
     */
    private ArrayList<Long> supplierIds = new ArrayList<>();

    private TipsInfo tipsInfo;

    /**
     * Main-thread handler. initOffSaleMap and checkExternAllSelect post their work through it, so
     * that work runs after the current callback returns.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Supplier of the first shop order of the last load. Tips are requested for it only when it is
     * non-zero.
     */
    private long supplierId;
    /**
     * Set by refreshNumberPrice when a selected, shown gift went into orderMap. At checkout it
     * changes the adjust-dialog button text and makes giving up goods reload instead of
     * proceeding.
     */
    private boolean isIncludeGift = false;
    private CarAdapter carAdapter;
    private ImageView loading_progressBar;
    private TextView txt_error;
    private FrameLayout fl_coupon;

    @Override
    protected View createView(LayoutInflater mInflater) {
        return mInflater.inflate(R.layout.activity_car, null);
    }

    @Override
    protected void initView() {
        // The edit button is not in this layout. setRightText and setRightTextVisibility reach it
        // only through CartEditNameEvent and CartEditVisibilityEvent on the default EventBus.
        setRightText("编辑");

        userId = SharePreferenceUtil.getStringValue("userId", getActivity());
        setRightTextVisibility(View.GONE);
        rela_empty = (RelativeLayout) findViewById(R.id.rela_empty);
        txt_empty = (TextView) findViewById(R.id.txt_empty);
        img_delete_white = (ImageView) findViewById(R.id.img_delete_white);
        linear_conclude = (LinearLayout) findViewById(R.id.linear_conclude);
        rela_all_select_extern = (RelativeLayout) findViewById(R.id.rela_all_select_extern);
        rela_progress = (RelativeLayout) findViewById(R.id.rela_progress);
        loading_progressBar = (ImageView) findViewById(R.id.loading_progressBar);
        txt_error = (TextView) findViewById(R.id.txt_error);
        img_all_select_extern = (ImageView) findViewById(R.id.img_all_select_extern);
        txt_js = (TextView) findViewById(R.id.txt_js);
        txt_spzj = (TextView) findViewById(R.id.txt_spzj);
        txt_qx = (TextView) findViewById(R.id.txt_qx);
        txt_sc = (TextView) findViewById(R.id.txt_sc);
        txv_yh = (TextView) findViewById(R.id.txv_yh);
        fl_coupon = (FrameLayout) findViewById(R.id.fl_coupon);
        tv_use_coupon = (TextView) findViewById(R.id.tv_use_coupon);
        tv_look_coupon = (TextView) findViewById(R.id.tv_look_coupon);
        txt_top_tips = (TextView) findViewById(R.id.txt_top_tips);
        txt_top_tips_later = (TextView) findViewById(R.id.txt_top_tips_later);
        listView = (MongoPullToRefreshOrLoadMoreListView) findViewById(R.id.listView);
        // Load-more starts off; getCarInfo turns it on only while more pages remain.
        listView.setCanLoadMore(false);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        rela_swipe = (RelativeLayout) findViewById(R.id.rela_swipe);
        rela_top_tips = (LinearLayout) findViewById(R.id.rela_top_tips);
        // Slides the view in from one own height below to its resting place. mHiddenAction below
        // is the reverse slide-out; both last 500 ms.
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);

        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);
    }

    /**
     * Writes the count and total into the bottom bar. In normal mode only, it also asks the server
     * for the cash-coupon reminder of that total. totalMoney is a decimal amount string scaled by
     * 100 to whole cents: "12.34" becomes 1234, and longValue drops anything past two places. The
     * returned Coupon goes to CarAdapter, which shows its cashCouponRemind above the first row.
     */
    private void choiceGoods(int selectNumber, String totalMoney) {
        txt_js.setText("去结算(" + selectNumber + ")");
        txt_spzj.setText(Html.fromHtml(goodsTotalStr() + ": <font color=red>\u00A5" + totalMoney + "</font>"));
        if (rightTag == 0) {
            BigDecimal noPayment = new BigDecimal(totalMoney);
            noPayment = noPayment.multiply(new BigDecimal(100));
            long amount = noPayment.longValue();
            HashMap<String, String> params = new HashMap<>();
            params.put("totalSaleMoney", amount + "");
            // Order type 3 for presale carts and 2 otherwise. isPresell decides, and this class
            // returns false.
            params.put("orderType", isPresell() ? "3" : "2");
            RequestManage.getInstance().executeSmRequest(this, "/cash/coupon/return/remind", params, new BaseCallBack<ResponseResult<Coupon>>() {
                @Override
                public void onSuccess(ResponseResult<Coupon> data, Call call, Response response) {
                    Coupon coupon = data.data;
                    if (carAdapter != null) {
                        carAdapter.refreshCashPromotion(coupon);
                    }
                }
            });
        }

    }

    /**
     * The label text travels only as a CartEditNameEvent on the default EventBus; this class keeps
     * no copy of it.
     */
    protected void setRightText(CharSequence content) {
        EventBus.getDefault().post(new CartEditNameEvent(content));
    }

    protected void setRightTextVisibility(int visibility) {
        EventBus.getDefault().post(new CartEditVisibilityEvent(visibility));
    }

    private TranslateAnimation mHiddenAction, mShowAction;


    @Override
    protected void initEvent() {
        // txt_qx and rela_all_select_extern share executeAllSelectExtern. txv_yh gets
        // mClicklistener here, but getCarInfo removes and restores that listener around each
        // query.
        txt_js.setOnClickListener(mClicklistener);
        rela_all_select_extern.setOnClickListener(mClicklistener);
        txt_sc.setOnClickListener(mClicklistener);
        rela_empty.setOnClickListener(mClicklistener);
        rela_progress.setOnClickListener(mClicklistener);
        rela_top_tips.setOnClickListener(mClicklistener);
        img_delete_white.setOnClickListener(mClicklistener);
        txt_qx.setOnClickListener(mClicklistener);
        txv_yh.setOnClickListener(mClicklistener);
        swipe_container.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down resets paging and reloads with isClear, so rows are rebuilt.
                // defaultChoiceAll then sets isRefreshing and starts a select-all wait that ends
                // when a load callback clears the flag.
                currentPage = 1;
                totalPage = 1;
                getCarInfo(true, true, false, true);
                defaultChoiceAll();
            }
        });
        listView.setOnLoadListener(new MongoPullToRefreshOrLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads with isClear false, so the returned rows are appended to goods and
                // selectMap is updated for new suppliers.
                currentPage += 1;
                getCarInfo(true, false, false, true);
            }
        });
        tv_look_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticsUtil.onEvent(getActivity(), "SDX_Cart_ViweCoupon");

                // Opens the coupon page in SenderActivity. The page address carries the current
                // token from SupermarketApplication as a query parameter.
                Intent intent = new Intent(getActivity(), SenderActivity.class);
                intent.putExtra("intent_title", "我的优惠券");
                intent.putExtra("intent_url", "https://api.market.example/h5/app/html?path=voucher/coupon&token=" + SupermarketApplication.getInstance().getSuperToken());
                startActivity(intent);
            }
        });
    }

    /**
     * Clears every row's selection and the external icon. It does nothing on an empty list. It
     * resets selectNumber but leaves the bottom-bar text alone until the next refreshNumberPrice.
     */
    private void initAllGoods() {
        if (goods != null && !goods.isEmpty()) {
            for (Good good : goods) {
                good.isSelect = false;
                good.isAllSelect = false;
            }
            selectNumber = 0;
            allGoodSelectExtern = false;
            img_all_select_extern.setImageResource(allGoodSelectExtern ? R.drawable.icon_select : R.drawable.icon_unselect);
        }
    }

    @Override
    public void refreshNumberPrice(boolean isRefreshCarLabel, boolean isGetCarInfo) {
        selectNumber = 0;
        String selectTotalMoney = "0";
        // Starts from one empty list per supplier in supplierIds, so items from an earlier pass
        // are not duplicated.
        initOrderMapWithGoods();
        if (goods != null && !goods.isEmpty()) {
            for (Good good : goods) {
                if (good.item.status == 1 && good.item.goodsStock > 0) {
                    if (good.isSelect) {
                        selectNumber = selectNumber + good.amount;
                        // The running total is a decimal string. For example, amount 3 at
                        // salesPrice 250 cents adds 750 cents, converted by cent2unitTwo before
                        // StringPatternUtil.add sums it.
                        selectTotalMoney = StringPatternUtil.add(selectTotalMoney, StringPatternUtil.cent2unitTwo(good.amount * good.item.salesPrice));
                        ArrayList<TransferItem> transferItems = good.transferItems;
                        if (transferItems != null && !transferItems.isEmpty()) {
                            for (TransferItem transferItem : transferItems) {
                                if (transferItem.isSelect) {
                                    selectNumber = selectNumber + transferItem.goodsNum;
                                    selectTotalMoney = StringPatternUtil.add(selectTotalMoney, "" + StringPatternUtil.cent2unitTwo(transferItem.totalPrice));
                                }
                            }
                        }
                    }
                }
                long supplierId = good.supplierId;
                if (orderMap != null && orderMap.containsKey(supplierId)) {
                    ArrayList<GoodForParm> orderItems = orderMap.get(supplierId);
                    if (orderItems != null) {
                        GoodForParm goodForParm = new GoodForParm();
                        goodForParm.userId = Long.parseLong(userId);
                        goodForParm.itemId = good.itemId;
                        goodForParm.supplierId = good.supplierId;
                        goodForParm.amount = good.amount;
                        goodForParm.shoppingItemId = good.id;
                        goodForParm.isSelected = good.isSelect;
                        orderItems.add(goodForParm);
                    }
                }
            }
        }
        // Reset before the gift pass so that deselecting the last gift clears it.
        isIncludeGift = false;
        if (currentGifts != null && !currentGifts.isEmpty()) {
            for (Gift gift : currentGifts) {
                if (gift.isSelected && gift.isShowGift) {
                    long supplierId = gift.supplierId;
                    if (orderMap != null && orderMap.containsKey(supplierId)) {
                        ArrayList<GoodForParm> orderItems = orderMap.get(supplierId);
                        if (orderItems != null) {
                            GoodForParm goodForParm = new GoodForParm();
                            goodForParm.userId = Long.parseLong(userId);
                            goodForParm.itemId = gift.id;
                            goodForParm.supplierId = gift.supplierId;
                            goodForParm.amount = gift.sendNum;
                            goodForParm.isSelected = gift.isSelected;
                            goodForParm.level = gift.level;
                            goodForParm.activityId = gift.activityId;
                            goodForParm.toolCode = gift.toolCode;
                            goodForParm.isGift = true;
                            orderItems.add(goodForParm);
                            if (!isIncludeGift) {
                                isIncludeGift = true;
                            }
                        }
                    }
                }
            }
        }
        choiceGoods((int) selectNumber, selectTotalMoney);
        if (isRefreshCarLabel) {
            refreshCartNumber();
        }
        if (isGetCarInfo) {
            // visible true keeps the list on screen and isClear true rebuilds the rows.
            // isClearOrderMap false keeps the orderMap built above, so getOrderParam(false) sends
            // every non-gift item with its selection flag.
            getCarInfo(true, true, true, false);
        }
    }


    /**
     * Only a HomeActivity host has the badge; under any other host this does nothing.
     */
    private void refreshCartNumber() {
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.refreshCarLabel();
        }
    }


    /**
     * Rebuilds cartParm from orderMap, keeping only isSelected entries (gifts included when
     * selected). It then packs cartParm with the goods, count, gifts, gift flag and presale flag
     * into the CheckActivity intent. It is skipped while the activity is missing or finishing.
     */
    private void goCheck(ArrayList<Good> selectGoods) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getOrderParam(true);
            Intent intent = new Intent(getActivity(), CheckActivity.class);
            intent.putExtra("selectGoods", selectGoods);
            intent.putExtra("selectNumber", selectNumber + "");
            intent.putExtra("cartParm", cartParm);
            intent.putExtra("currentGifts", currentGifts);
            intent.putExtra("isIncludeGift", isIncludeGift);
            intent.putExtra("isYs", isPresell());
            if (marketCartInfo != null) {
                intent.putExtra("sendDaysStr", marketCartInfo.sendDaysStr);
            }
            startActivity(intent);
        }
    }

    @Override
    public void clickEdit(boolean isEdit) {
        if (isEdit) {
            UmengStatisticsUtil.onEventCart(getActivity(), "编辑");
            rightTag = 1;
            txt_spzj.setVisibility(View.GONE);
            txt_js.setVisibility(View.GONE);
            txt_sc.setVisibility(View.VISIBLE);
            txt_qx.setVisibility(View.VISIBLE);
            txv_yh.setVisibility(View.GONE);
        } else {
            rightTag = 0;
            txt_spzj.setVisibility(View.VISIBLE);
            txt_js.setVisibility(View.VISIBLE);
            txv_yh.setVisibility(View.VISIBLE);
            txt_sc.setVisibility(View.GONE);
        }
        initAllGoods();

        if (carAdapter != null) {
            carAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs the result of a finished query. While a query runs, marketCartInfo is null and txv_yh
     * has no listener, so this is not reached from that view.
     */
    private void showDiscountsDialog() {
        if (marketCartInfo != null) {
            DiscountsDialog instance = DiscountsDialog.getInstance(marketCartInfo);
            instance.show(getFragmentManager(), "discountsDialog");
        }
    }

    /**
     * 去结算
     */
    private void jiesuan() {
        // Gathers every selected row into selectGoods and into a SellOutGood list (shop row id,
        // item id, supplier, current and original price) for the server checks. An empty selection
        // only shows a toast.
        UmengStatisticsUtil.onEventCart(getActivity(), "结算");
        selectGoods.clear();
        ArrayList<SellOutGood> shops = new ArrayList<>();
        selectNumber = 0;
        if (goods != null && !goods.isEmpty()) {
            for (Good good : goods) {
                if (good.isSelect) {
                    SellOutGood sellOutGood = new SellOutGood();
                    selectGoods.add(good);
                    sellOutGood.shopId = good.id;
                    sellOutGood.itemId = good.itemId;
                    sellOutGood.supplierId = good.supplierId;
                    sellOutGood.salesPrice = good.item.salesPrice;
                    sellOutGood.originalPrice = good.item.originalPrice;
                    selectNumber = selectNumber + good.amount;
                    shops.add(sellOutGood);
                }
            }
        }
        if (!selectGoods.isEmpty() && !shops.isEmpty()) {
            checkRepeatOrder(shops);


        } else {
            showToast("请选择需要结算的商品");
        }
    }

    /**
     * Asks the server whether an unfinished order with largely the same goods exists. A null reply
     * or an empty order code goes straight to checkSaleOut. Otherwise a dialog offers the existing
     * order's detail page, or continuing to checkSaleOut with the same list.
     */
    private void checkRepeatOrder(final ArrayList<SellOutGood> shops) {
        HashMap<String, String> params = new HashMap<>();
        params.put("shops", JSON.toJSONString(shops));
        RequestManage.getInstance().executeSmRequest(this, "/order/v2/repeatOrder", params, new BaseCallBack<ResponseResult<RepeatOrder>>(this) {


            @Override
            public void onSuccess(ResponseResult<RepeatOrder> data, Call call, Response response) {
                final RepeatOrder repeatOrder = data.data;
                if (repeatOrder == null || TextUtils.isEmpty(repeatOrder.orderCode)) {
                    checkSaleOut(shops);
                } else {


                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setTitle("是否重复下单？")
                            .setMessage("系统检测你有未完成的订单:\n" +
                                    repeatOrder.orderCode +
                                    "\n与当前要提交的订单的商品基本相同，\n是否存在重复下单？");
                    builder.setNegativeButton("查看订单", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                            intent.putExtra("orderId", repeatOrder.orderId);
                            startActivity(intent);
                        }
                    }).setPositiveButton("不是，继续下单", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkSaleOut(shops);
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Sends the shops JSON and the selected goods' item ids for a stock and limit check, then
     * takes one of four outcomes: goods the server adjusted, goods sold out or off the shelf, a
     * plain pass to checkout, or a blocking hint dialog. A null payload counts as a pass and goes
     * to goCheck.
     */
    private void checkSaleOut(ArrayList<SellOutGood> shops) {
        String paramShops = JSON.toJSONString(shops);
        final ArrayList<Good> finalSelectGoods = selectGoods;
        String paramGoodIds = StringPatternUtil.getParamItems(selectGoods);
        if (!TextUtils.isEmpty(paramShops)) {
            showProgressDialog("", true);
            // getPresellValue sends 1 for presale carts and 0 otherwise.
            CityDistributionApi.checkSellOutsNew(getTaskManager(), (ZxrApp) getActivity().getApplication(), paramShops, paramGoodIds, getPresellValue(), new IApiListener.WapperApiListener() {
                @Override
                protected boolean onHandleSuccess(ResponseResult apiResponse) {
                    closeProgressDialog();
                    final AdjustCartItemInfo list = (AdjustCartItemInfo) apiResponse.data;
                    if (list != null) {
                        ArrayList<Good> adjustGoods = list.adjustGoods;
                        if (adjustGoods != null && !adjustGoods.isEmpty()) {//需要调整的商品
                            // Adjusted goods open a non-remind ListDialog that allows checkout,
                            // titled with the server hints joined by StringPatternUtil.
                            showDialogAdjust(adjustGoods, false, true, null, StringPatternUtil.getStringByList(list.hints));
                            return true;
                        } else {
                            ArrayList<Item> shoppingCartShopOrderItemList = list.remindList;//商品售罄，下架等
                            if (shoppingCartShopOrderItemList != null && !shoppingCartShopOrderItemList.isEmpty()) {
                                ArrayList<Good> tempGoods = new ArrayList<>();
                                // Each remind item becomes a throwaway Good whose item status is
                                // forced to -1, which this class treats as not buyable. Whether
                                // checkout is still offered comes from isCanCheckOut.
                                for (Item goods : shoppingCartShopOrderItemList) {
                                    Good good = new Good();
                                    good.id = goods.shopId;
                                    good.itemId = goods.itemId;
                                    goods.status = -1;
                                    good.item = goods;
                                    tempGoods.add(good);
                                }
                                showDialogAdjust(tempGoods, true, list.isCanCheckOut, "抱歉，以下商品当前处于库存不足或下架状态，无法购买，请重新凑单其他商品", "");
                            } else {
                                // No adjustments and no reminders: checkout proceeds if allowed.
                                // Otherwise a dialog shows the hints, and its confirm button
                                // returns to HomeActivity at step 1 in a fresh task.
                                if (list.isCanCheckOut) {
                                    goCheck(finalSelectGoods);
                                } else {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        CommonDialog commonDialog = new CommonDialog(getActivity(), new CommonDialog.ExecuteListener() {
                                            @Override
                                            public void select(String content) {
                                                Intent intent = new Intent(getActivity(), HomeActivity.class);
                                                intent.putExtra("stepTo", 1);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void selectItem(ProCityArea item) {

                                            }

                                            @Override
                                            public void cancel() {

                                            }
                                        });
                                        commonDialog.setTitle("温馨提示");
                                        // Joins the hints with newlines and then cuts the last
                                        // newline. The hints a and b first give a, newline, b,
                                        // newline, and end as a, newline, b.
                                        String hintStr = "";
                                        ArrayList<String> hints = list.hints;
                                        if (hints != null && !hints.isEmpty()) {
                                            for (String hint : hints) {
                                                hintStr = hintStr + hint + "\n";
                                            }
                                        }
                                        if (!TextUtils.isEmpty(hintStr)) {
                                            int lastIndex = hintStr.lastIndexOf("\n");
                                            if (lastIndex != -1) {
                                                hintStr = hintStr.substring(0, lastIndex);
                                            }
                                        }
                                        commonDialog.setMessage(hintStr);
                                        commonDialog.getSureView().setText("去凑单");
                                        commonDialog.getCancelView().setText("取消");
                                        if (!commonDialog.isShowing()) {
                                            commonDialog.show();
                                        }
                                    } else {
                                        return false;
                                    }
                                }
                                return true;
                            }
                        }
                    } else {
                        goCheck(finalSelectGoods);
                    }
                    return true;
                }

                @Override
                public void onError(ResponseResult apiResponse) {
                    closeProgressDialog();
                    showToast(apiResponse.message);
                }

                @Override
                public void onCancel(int requestCode) {
                    closeProgressDialog();
                    super.onCancel(requestCode);
                }
            });
        }
    }

    /**
     * Toggles select-all. It is ignored before a load has created the adapter, or while the
     * fragment is being removed or detached. In normal mode it is refused while allOffSale holds;
     * in edit mode it always runs. Totals are recomputed afterwards, and only normal mode
     * re-queries the cart.
     */
    private void executeAllSelectExtern() {
        if (isRemoving() || isDetached() || carAdapter == null) {
            return;
        }
        if (!allOffSale || rightTag != 0) {
            UmengStatisticsUtil.onEventCart(getActivity(), "全选");
            allGoodSelectExtern = !allGoodSelectExtern;
            if (!allGoodSelectExtern) {
                UmengStatisticsUtil.onEvent(getActivity(), "SDX_Cart_unSelectAll", "进货单_全部取消选中商品");
            }
            img_all_select_extern.setImageResource(allGoodSelectExtern ? R.drawable.icon_select : R.drawable.icon_unselect);
            // put on an existing key only replaces the value, so writing through selectMap while
            // iterating its entry set adds or removes no entries.
            Iterator<Map.Entry<Long, Boolean>> iterator = selectMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, Boolean> node = iterator.next();
                selectMap.put(node.getKey(), allGoodSelectExtern);
            }
            // In edit mode every row takes the new state. In normal mode only buyable rows follow,
            // and any unavailable row left selected is cleared. Deselected rows also drop their
            // transfer-item selections.
            for (Good good : goods) {
                if (rightTag != 0 || (good.item.status == 1 && good.item.goodsStock > 0)) {
                    good.isSelect = allGoodSelectExtern;
                    good.isAllSelect = allGoodSelectExtern;
                }
                if (good.isSelect && (rightTag == 0) && ((good.item.status != 1 || good.item.goodsStock <= 0))) {
                    good.isSelect = false;
                    good.isAllSelect = false;
                }
                if (!good.isSelect && good.transferItems != null && !good.transferItems.isEmpty()) {
                    for (TransferItem transferItem : good.transferItems) {
                        transferItem.isSelect = false;
                    }
                }
            }
            carAdapter.notifyDataSetChanged();
            refreshNumberPrice(false, rightTag == 0);
        }
    }


    /**
     * ListDialog reports the pressed button as a tag. 0 reloads the whole cart, 1 opens
     * HomeActivity at step 1 as a new task, and 2 gives up the listed goods. With isIncludeGift
     * set, the negative button reads 确定 and tag 2 reloads instead of checking out.
     */
    private void showDialogAdjust(final ArrayList<Good> adjustGoods, final boolean isRemind, boolean canCheckOut, String remindFrontTitle, String remindLastTitle) {
        ListDialog dialog = new ListDialog(getActivity(), adjustGoods, isRemind, canCheckOut, remindFrontTitle, remindLastTitle);
        dialog.setCancelable(false);
        if (!isIncludeGift) {
            dialog.setNagativeTxt("放弃以上商品去结算");
        } else {
            dialog.setNagativeTxt("确定");
        }
        dialog.setOnCloseListener(new ListDialog.OnCloseListener() {

            @Override
            public void onClose(int tag) {
                switch (tag) {
                    case 0: //商品数量调整
                        //清空购物车本地页面数据，重新请求
                        wholeRefresh();
                        break;
                    case 1: //继续添加
                        UmengStatisticsUtil.onEventCart(getActivity(), "剔除售罄/下架商品/已达日限购量，满足起订价对话框点击【继续添加】");
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.putExtra("stepTo", 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
                    case 2: //放弃以上商品去结算
                        UmengStatisticsUtil.onEventCart(getActivity(), "剔除售罄/下架商品/已达日限购量，满足起订价对话框点击【放弃以上商品去结算】");
                        // Removes from selectGoods each good whose item id matches a listed good.
                        // If nothing is left the cart reloads; otherwise the rest go to checkout.
                        if (!isIncludeGift) {
                            ArrayList<Good> copy = new ArrayList<>();
                            for (Good good : adjustGoods) {
                                Good good1 = findGoodByItemId(good.itemId, selectGoods);
                                if (good1 != null) {
                                    copy.add(good1);
                                }
                            }
                            selectGoods.removeAll(copy);
                            if (selectGoods == null || selectGoods.isEmpty()) {
                                wholeRefresh();
                            } else {
                                // Rebuilds orderMap from the remaining goods only, all marked
                                // selected. goCheck then derives cartParm from that orderMap again
                                // via getOrderParam(true), adding the presale flag.
                                goodsConvertToCartParm(selectGoods);
                                goCheck(selectGoods);
                            }
                        } else { //包含赠品的
                            wholeRefresh();
                        }
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Groups the given goods by supplier into orderMap and a new cartParm, with every item marked
     * selected, and recounts selectNumber. Goods from suppliers 7, 7 and 9 give two OrderForParm
     * entries, the first holding two items. supplierIds is cleared here and not refilled, so until
     * the next load refills it, refreshNumberPrice starts from an empty orderMap.
     */
    private void goodsConvertToCartParm(ArrayList<Good> selectGoodsTemp) {
        supplierIds.clear();
        orderMap.clear();
        selectNumber = 0;
        if (selectGoodsTemp != null && !selectGoodsTemp.isEmpty()) {
            for (Good good : selectGoodsTemp) {
                long supplierId = good.supplierId;
                selectNumber = selectNumber + good.amount;
                if (orderMap != null) {
                    GoodForParm goodForParm = new GoodForParm();
                    goodForParm.userId = Long.parseLong(userId);
                    goodForParm.itemId = good.itemId;
                    goodForParm.supplierId = good.supplierId;
                    goodForParm.amount = good.amount;
                    goodForParm.shoppingItemId = good.id;
                    goodForParm.isSelected = true;
                    if (!orderMap.containsKey(supplierId)) {
                        ArrayList<GoodForParm> orderItems = new ArrayList<>();
                        orderItems.add(goodForParm);
                        orderMap.put(supplierId, orderItems);
                    } else {
                        ArrayList<GoodForParm> orderItems = orderMap.get(supplierId);
                        if (orderItems != null) {
                            orderItems.add(goodForParm);
                        }
                    }
                }
            }
            if (!orderMap.isEmpty()) {
                Set<Map.Entry<Long, ArrayList<GoodForParm>>> entrySet = orderMap.entrySet();
                ArrayList<OrderForParm> orders = new ArrayList<>();
                for (Map.Entry<Long, ArrayList<GoodForParm>> temp : entrySet) {
                    long supplierId = temp.getKey();
                    ArrayList<GoodForParm> orderItems = orderMap.get(supplierId);
                    OrderForParm orderForParm = new OrderForParm();
                    orderForParm.supplierId = supplierId;
                    orderForParm.userId = Long.parseLong(userId);
                    orderForParm.orderItems = orderItems;
                    orders.add(orderForParm);
                }
                cartParm = new CartParm();
                cartParm.userId = Long.parseLong(userId);
                cartParm.isSelected = true;
                cartParm.orders = orders;
            }
        }
    }

    /**
     * Linear search that returns the first good with the given item id, or null when none matches.
     */
    private Good findGoodByItemId(long itemId, ArrayList<Good> selectGoods) {
        for (Good good : selectGoods) {
            if (good.itemId == itemId) {
                return good;
            }
        }
        return null;
    }

    /**
     * 统计各供应商下的商品是否全部售罄或下架
     */
    private void initOffSaleMap(final boolean refreshView) {
        // The map rebuild is posted to the main handler, while initAllGoods (when refreshView is
        // set) runs right away. For an empty cart nothing happens at all, so the previous map
        // stays.
        if (goods != null && !goods.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    offSaleMap.clear();
                    for (Good good : goods) {
                        long supplierIdTemp = good.supplierId;
                        // A supplier's first good stores whether it is unavailable, and a later
                        // buyable good turns a true entry false. Sold out then buyable gives true,
                        // then false; buyable then sold out stays false.
                        if (offSaleMap.containsKey(supplierIdTemp) && offSaleMap.get(supplierIdTemp) && good.item.status == 1 && good.item.goodsStock > 0) {
                            offSaleMap.put(supplierIdTemp, false);
                        } else {
                            if (!offSaleMap.containsKey(supplierIdTemp)) {
                                offSaleMap.put(supplierIdTemp, good.item.status != 1 || good.item.goodsStock <= 0);
                            }
                        }

                    }
                    //是否全部售罄
                    Set<Map.Entry<Long, Boolean>> entrySet = offSaleMap.entrySet();
                    // This loop can only clear allOffSale; when every supplier is unavailable the
                    // field keeps its earlier value.
                    for (Map.Entry<Long, Boolean> entry : entrySet) {
                        if (!entry.getValue()) {
                            allOffSale = false;
                            break;
                        }
                    }
                }
            });
            if (refreshView) {
                initAllGoods();
            }
        }
    }

    /**
     * False here. When an override returns true, the order type, the presale value and the
     * checkout flag switch to the presale variant.
     */
    public boolean isPresell() {
        return false;
    }

    public int getPresellValue() {
        if (isPresell()) {
            return 1;
        } else
            return 0;
    }

    /**
     * Fetches the tip for supplierId and shows the tip bar when des or reward has text. The reward
     * line is always filled, while the des line is visible only when reward is empty.
     */
    private void getCartTips() {
        if (getActivity() == null) {
            return;
        }
        CityDistributionApi.getCartTipsNew(getTaskManager(), (ZxrApp) getActivity().getApplication(), "" + supplierId, new IApiListener.WapperApiListener((BaseActivity) getActivity()) {
            @Override
            protected boolean onHandleSuccess(ResponseResult apiResponse) {
                tipsInfo = (TipsInfo) apiResponse.data;
                if (tipsInfo == null || (TextUtils.isEmpty(tipsInfo.des) && TextUtils.isEmpty(tipsInfo.reward))) {
                    rela_top_tips.setVisibility(View.GONE);
                } else {
                    rela_top_tips.setVisibility(View.VISIBLE);
                    String des = tipsInfo.des;
                    String reward = tipsInfo.reward;
                    txt_top_tips.setText(des);
                    txt_top_tips_later.setText(reward);
                    txt_top_tips.setVisibility(TextUtils.isEmpty(reward) ? View.VISIBLE : View.GONE);
                }
                return true;
            }

            @Override
            public void onError(ResponseResult apiResponse) {
                closeProgressDialog();
                super.onError(apiResponse);
            }

            @Override
            public void onCancel(int requestCode) {
                closeProgressDialog();
                super.onCancel(requestCode);
            }
        });
    }

    /**
     * Turns orderMap into a CartParm and its JSON. With isSelectOnly false, every non-gift entry
     * is kept, selected or not, which is the form the cart query sends. With true, only isSelected
     * entries are kept, gifts included, which is the checkout form. An empty orderMap returns an
     * empty string and leaves cartParm unchanged.
     */
    private String getOrderParam(boolean isSelectOnly) {
        String orderParams = "";
        if (!orderMap.isEmpty()) {
            Set<Map.Entry<Long, ArrayList<GoodForParm>>> entrySet = orderMap.entrySet();
            ArrayList<OrderForParm> orders = new ArrayList<>();
            for (Map.Entry<Long, ArrayList<GoodForParm>> temp : entrySet) {
                long supplierId = temp.getKey();
                ArrayList<GoodForParm> orderItems = orderMap.get(supplierId);
                ArrayList<GoodForParm> tempItems = new ArrayList<>();
                if (!isSelectOnly) {
                    for (GoodForParm tempItem : orderItems) {
                        if (!tempItem.isGift) {
                            tempItems.add(tempItem);
                        }
                    }
                } else {
                    for (GoodForParm tempItem : orderItems) {
                        if (tempItem.isSelected) {
                            tempItems.add(tempItem);
                        }
                    }
                }
                OrderForParm orderForParm = new OrderForParm();
                orderForParm.supplierId = supplierId;
                orderForParm.userId = Long.parseLong(userId);
                orderForParm.orderItems = tempItems;
                orders.add(orderForParm);
            }
            cartParm = new CartParm();
            cartParm.userId = Long.parseLong(userId);
            cartParm.isSelected = true;
            cartParm.orders = orders;
            cartParm.isYs = isPresell();
            orderParams = JSON.toJSON(cartParm).toString();
        }
        return orderParams;
    }

    /**
     * Copies the gifts of the first activity in mjActivityList with that id, and returns an empty
     * list when none matches. After a load, mjActivityList holds the activities of the last shop
     * order only.
     */
    private ArrayList<Gift> getGiftsByActivity(long activityId) {
        ArrayList<Gift> gifts = new ArrayList<>();
        if (mjActivityList != null && !mjActivityList.isEmpty()) {
            for (ActivityOrder tempActivity : mjActivityList) {
                if (tempActivity.activityId == activityId) {
                    gifts.addAll(tempActivity.gifts);
                    break;
                }
            }
        }
        return gifts;
    }

    private void initOrderMapWithGoods() {
        orderMap.clear();
        for (Long supplierId : supplierIds) {
            if (orderMap != null && !orderMap.containsKey(supplierId)) {
                orderMap.put(supplierId, new ArrayList<>());
            }
        }
    }

    /**
     * Queries the cart and rebuilds the screen. visible false (with isGetBarTemp false) hides
     * everything behind the loading animation; isGetBarTemp only suppresses that overlay. isClear
     * empties goods, suppliers, gifts and selectMap, so rows are rebuilt instead of appended.
     * isClearOrderMap empties orderMap first, so the request carries no local selection.
     */
    private void getCarInfo(final boolean visible, final boolean isClear, boolean isGetBarTemp, final boolean isClearOrderMap) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!isGetBarTemp && !visible) {
            rela_empty.setVisibility(View.GONE);
            setRightTextVisibility(View.GONE);
            linear_conclude.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            rela_swipe.setVisibility(View.GONE);
            rela_progress.setVisibility(View.VISIBLE);
            loading_progressBar.setVisibility(View.VISIBLE);
            AnimationDrawable background = (AnimationDrawable) loading_progressBar.getBackground();
            background.start();
            txt_error.setVisibility(View.GONE);
        }
        if (isClearOrderMap) {
            orderMap.clear();
        }
        // txv_yh shows a placeholder and loses its listener until the reply, and marketCartInfo is
        // nulled, so the discount dialog cannot open on data from an earlier query.
        txv_yh.setText("正在计算中");
        txv_yh.setOnClickListener(null);
        marketCartInfo = null;
        CityDistributionApi.queryCartNew(getTaskManager(), (ZxrApp) getActivity().getApplication(), getOrderParam(false), getPresellValue(), new IApiListener.WapperApiListener() {
            @Override
            protected boolean onHandleSuccess(ResponseResult apiResponse) {
                closeProgressDialog();
                marketCartInfo = (MarketCartInfo) apiResponse.data;
                txv_yh.setOnClickListener(mClicklistener);
                ArrayList<ShoppingCartShopOrder> shoppingCartShopOrderList = marketCartInfo != null ? marketCartInfo.shoppingCartShopOrderList : null;
                if (shoppingCartShopOrderList != null && !shoppingCartShopOrderList.isEmpty()) {
                    // Coupon figures, the tip supplier and the promotion groups all come from the
                    // first shop order only.
                    ShoppingCartShopOrder tempSupplier = shoppingCartShopOrderList.get(0);
                    supplierId = tempSupplier.supplierId;
                    promotionList = tempSupplier.acitivtysMj;
                    long receiveCouponMoney = tempSupplier.receiveCouponMoney;
                    long useCouponMoney = tempSupplier.useCouponMoney;
                    if (tempSupplier.totalCouponMoney <= 0) {
                        fl_coupon.setVisibility(View.GONE);
                    } else {
                        fl_coupon.setVisibility(View.VISIBLE);
                        tv_use_coupon.setText(Html.fromHtml("可用<font color='#FA3C0C'>" + StringPatternUtil.cent2unitTwo(useCouponMoney) + "元</font>优惠券，您共有" + StringPatternUtil.cent2unitTwo(tempSupplier.totalCouponMoney) + "元优惠券"));
                    }
                    EventBus.getDefault().post(new CouponEvent(isPresell(), receiveCouponMoney));
                    if (isClear) {
                        goods.clear();
                        supplierIds.clear();
                        currentGifts.clear();
                        selectMap.clear();
                        initBottomAndRight();
                    }
                    for (ShoppingCartShopOrder tepOrder : shoppingCartShopOrderList) {
                        ArrayList<Item> items = tepOrder.shoppingCartShopOrderItemList;
                        // Overwritten for each shop order, so after the loop it holds the last
                        // order's activities, which groupGoods and getGiftsByActivity read.
                        mjActivityList = tepOrder.activitys;
                        long supplierId = tepOrder.supplierId;
                        if (supplierIds != null && !supplierIds.contains(supplierId)) {
                            supplierIds.add(tepOrder.supplierId);
                        }
                        //判断是否全选
                        boolean isAllTag = true;
                        if (items != null && !items.isEmpty()) {
                            for (Item tempItem : items) {
                                Good temp = new Good();
                                temp.supplierId = supplierId;
                                temp.supplierName = tepOrder.supplierName;
                                temp.id = tempItem.shoppingItemId;
                                temp.itemId = tempItem.itemId;
                                temp.goodsStock = tempItem.goodsStock;
                                tempItem.supplierId = supplierId;
                                temp.item = tempItem;
                                temp.amount = tempItem.amount;
                                temp.isSelect = tempItem.isSelected;
                                temp.subGoodsVOList = tempItem.subGoodsVOList;
                                temp.activityGroupShow = tempItem.activityGroupShow;
                                temp.activityDescribe = tempItem.activityDescribe;
                                temp.activityGroupCode = tempItem.activityGroupCode;
                                temp.activityId = tempItem.activityId;
                                // A supplier counts as all-selected until one of its buyable goods
                                // is found unselected; unavailable goods never clear the flag.
                                if (isAllTag && !temp.isSelect && (temp.item.goodsStock > 0 && temp.item.status == 1)) {
                                    isAllTag = false;
                                }
                                goods.add(temp);
                                // Re-stamps every row of this supplier after each add, so the
                                // final pass leaves all its rows with the flag computed over all
                                // its items.
                                for (Good good : goods) {
                                    if (good.supplierId == supplierId) good.isAllSelect = isAllTag;
                                }
                            }
                        }
                        if (mjActivityList != null && !mjActivityList.isEmpty()) { //处理赠品
                            for (ActivityOrder tempActivity : mjActivityList) {
                                ArrayList<Gift> tempGifts = tempActivity.gifts;
                                if (tempGifts != null && !tempGifts.isEmpty()) {
                                    for (Gift gift : tempGifts) {
                                        gift.activityName = tempActivity.activityName;
                                        gift.activityId = tempActivity.activityId;
                                        gift.toolCode = tempActivity.toolCode;
                                        gift.level = tempActivity.level;
                                        gift.ad = tempActivity.ad;
                                        gift.supplierId = supplierId;
                                        gift.isShowGift = tempActivity.isShowGift;
                                        // Gifts without stock start deselected; MsGiftAdapter also
                                        // forces this on every bind.
                                        if (gift.goodsStock <= 0) {
                                            gift.isSelected = false;
                                        }
                                        currentGifts.add(gift);
                                    }
                                } else {
                                    // An activity with no gifts becomes a placeholder Gift
                                    // carrying the remaining threshold (diffValue, diffUnit) and
                                    // the item filter. MsGiftAdapter renders it as a make-up
                                    // prompt instead of a selectable gift.
                                    Gift gift = new Gift();
                                    gift.activityName = tempActivity.activityName;
                                    gift.activityId = tempActivity.activityId;
                                    gift.toolCode = tempActivity.toolCode;
                                    gift.level = tempActivity.level;
                                    gift.ad = tempActivity.ad;
                                    gift.supplierId = supplierId;
                                    gift.diffValue = tempActivity.diffValue;
                                    gift.diffUnit = tempActivity.diffUnit;
                                    gift.filterType = tempActivity.filterType;
                                    gift.objIds = tempActivity.objIds;
                                    gift.excludeObjIds = tempActivity.excludeObjIds;
                                    gift.isShowGift = tempActivity.isShowGift;
                                    currentGifts.add(gift);
                                }
                            }
                        }
                    }

                    // Only non-clearing loads update selectMap. After a clearing load the map
                    // stays empty, so the shop-level toggle and setData find no entries.
                    if (!isClear && selectMap != null) {
                        for (Good good : goods) {
                            if (!selectMap.containsKey(good.supplierId)) {//新增商家，默认全选
                                selectMap.put(good.supplierId, true);
                            } else {
                                if (selectMap.get(good.supplierId) && !good.isSelect) {
                                    selectMap.put(good.supplierId, false);
                                }
                            }
                        }
                    }
                    // Groups and sorts goods in place before the adapter sees them.
                    groupGoods(goods);
                    // A null adapter, on the first load or after wholeRefresh, is created fresh,
                    // which also empties the combo expansion set. Otherwise the same list is bound
                    // again.
                    if (carAdapter == null) {
                        carAdapter = new CarAdapter(goods);
                        listView.setAdapter(carAdapter);
                    } else {
                        carAdapter.changeData(goods);
                    }
                    listView.onLoadMoreComplete();
                    if (currentPage < totalPage) {
                        listView.setCanLoadMore(true);
                        listView.setAutoLoadMore(true);
                    } else {
                        listView.setCanLoadMore(false);
                    }
                    // A blocking load (visible false) also clears all row selections through
                    // initOffSaleMap(true); a visible load keeps the selections the server
                    // returned.
                    if (!visible) {
                        initOffSaleMap(true);
                    } else {
                        initOffSaleMap(false);
                    }
                    checkExternAllSelect();
                    rela_empty.setVisibility(View.GONE);
                    rela_progress.setVisibility(View.GONE);
                    setRightTextVisibility(View.VISIBLE);
                    linear_conclude.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    rela_swipe.setVisibility(View.VISIBLE);
                    if (supplierId != 0) {
                        getCartTips();
                    }
                    // Sum of every discount the server reported, in cents. It is shown with the
                    // implied discount only in normal mode and only when the sales total is
                    // non-zero.
                    long totalAmount = marketCartInfo.totalRechargeAmountMoney + marketCartInfo.gradeMoney + marketCartInfo.mjMoney + marketCartInfo.fljMoney +
                            marketCartInfo.useCouponMoney + marketCartInfo.canUseCashCoupon;
                    if (totalAmount > 0 && marketCartInfo.totalSalesMoney != 0 && rightTag == 0) {
                        txv_yh.setVisibility(View.VISIBLE);
                        // Discount in tenths, rounded half-up to two places. For example, 1500 off
                        // 10000 gives (1 - 0.15) x 10 = 8.5, shown as 8.5折.
                        float v = (1 - ((float) (totalAmount) * 1.0f) / marketCartInfo.totalSalesMoney) * 10;
                        BigDecimal bigDecimal = new BigDecimal(v);
                        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                        float discount = bigDecimal.floatValue();
                        txv_yh.setText(Html.fromHtml("可优惠:<font color='#fa3c0c'>" + "\u00a5" + StringPatternUtil.cent2unitTwo(totalAmount) + "</font>" + "(" + discount + "折)"));
                    } else {
                        txv_yh.setVisibility(View.GONE);
                    }
                } else {
                    txv_yh.setVisibility(View.GONE);
                    // The empty view appears only for the first page; an empty later page keeps
                    // the rows already shown.
                    if (currentPage == 1) {
                        txt_empty.setText(getEmptyStr());
                        rela_empty.setVisibility(View.VISIBLE);
                        setRightTextVisibility(View.GONE);
                        rela_progress.setVisibility(View.GONE);
                    }
                    if (visible) {
                        setRightTextVisibility(View.GONE);
                        linear_conclude.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        rela_swipe.setVisibility(View.GONE);
                    }
                }
                // The try keeps an exception from these calls from skipping the totals and the
                // isRefreshing reset below.
                try {
                    swipe_container.setRefreshing(false);
                    SharePreferenceUtil.saveInt("shouldRefreshCart", 0, getActivity());
                    SharePreferenceUtil.saveInt("shouldRefreshCartHidden", 0, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Totals are recomputed without re-querying, so this callback starts no further
                // load.
                refreshNumberPrice(false, false);
                // Cleared last, so ChoiceAllTask's select-all is posted after this load's runnables.
                isRefreshing = false;
                return true;
            }

            @Override
            public void onError(ResponseResult apiResponse) {
                closeProgressDialog();
                isRefreshing = false;
                // The error text doubles as a marker: tapping rela_empty retries the load only
                // while it reads has_error.
                rela_empty.setVisibility(View.VISIBLE);
                setRightTextVisibility(View.GONE);
                txt_empty.setText(R.string.has_error);
                if (visible) {
                    linear_conclude.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    rela_swipe.setVisibility(View.GONE);
                }
                try {
                    swipe_container.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onError(apiResponse);
            }

            @Override
            public void onCancel(int requestCode) {
                closeProgressDialog();
                isRefreshing = false;
                super.onCancel(requestCode);
            }
        });
    }

    protected String getEmptyStr() {
        return getString(R.string.no_add_goods);
    }

    @Override
    protected void initData() {
        if (getActivity() == null) {
            return;
        }
        // Set before the first query, so onVisible does not start a second load while this one
        // runs, and the select-all task waits for it.
        isRefreshing = true;
        getCarInfo(false, true, false, true);
        defaultChoiceAll();
    }

    @Override
    protected View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * One listener for the fixed views, switched on view id.
     */
    View.OnClickListener mClicklistener = new View.OnClickListener() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_delete_white:
                    rela_top_tips.setVisibility(View.GONE);
                    break;
                case R.id.txv_yh:
                    showDiscountsDialog();
                    break;
                case R.id.rela_all_select_extern:
                    executeAllSelectExtern();
                    break;
                case R.id.txt_js:
                    jiesuan();
                    break;
                case R.id.rela_empty:
                    // Retries only while the error text is showing; otherwise the empty-cart hook
                    // runs.
                    if (txt_empty.getText().toString().trim().equals(getString(R.string.has_error))) {
                        getCarInfo(false, true, false, true);
                    } else {
                        clickEmptyGoods();
                    }
                    break;
                case R.id.rela_top_tips:
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("stepTo", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;
                case R.id.txt_qx:
                    executeAllSelectExtern();
                    break;
                case R.id.txt_sc:
                    // Collects the selected rows and their shop row ids, comma-joined with a
                    // trailing comma: ids 11 and 12 give 11,12, followed by a final comma.
                    final ArrayList<Good> waitDelets = new ArrayList<>();
                    final StringBuffer stringBuffer = new StringBuffer();
                    for (Good good : goods) {
                        if (good.isSelect) {
                            waitDelets.add(good);
                            stringBuffer.append(good.id + ",");
                        }
                    }
                    if (waitDelets.isEmpty()) {
                        showToast("请先选择商品");
                        return;
                    }
                    UmengStatisticsUtil.onEventCart(getActivity(), "删除");
                    CommonDialog commonDialog = new CommonDialog(getActivity(), new CommonDialog.ExecuteListener() {
                        @Override
                        public void select(String content) {
                            final String shoppingItemParams = stringBuffer.toString();
                            if (!TextUtils.isEmpty(shoppingItemParams)) {
                                showProgressDialog("正在删除", false);
                                CityDistributionApi.deleteArrayCart(getTaskManager(), (ZxrApp) getActivity().getApplication(), shoppingItemParams, new IApiListener.WapperApiListener() {
                                    @Override
                                    protected boolean onHandleSuccess(ResponseResult apiResponse) {
                                        closeProgressDialog();
                                        // The stored cart count drops by each deleted row's
                                        // amount, and each deleted item posts a BusEvent with
                                        // quantity 0.
                                        int iniNumber = SharePreferenceUtil.getIntValue("cartNumber", getActivity());
                                        for (Good good : waitDelets) {
                                            BusEvent busEvent = new BusEvent(good.itemId, 0);
                                            EventBus.getDefault().post(busEvent);
                                            iniNumber = (int) (iniNumber - good.amount);
                                        }
                                        SharePreferenceUtil.saveInt("cartNumber", iniNumber, getActivity());
                                        refreshCartNumber();
                                        // A cart with more than one page reloads from scratch. A
                                        // single page is updated locally: rows are removed, gifts
                                        // dropped, totals recomputed, edit mode left and selection
                                        // reset through initOffSaleMap(true).
                                        if (totalPage != 1) {
                                            setRightText("编辑");
                                            rightTag = 0;
                                            wholeRefresh();
                                        } else {
                                            goods.removeAll(waitDelets);
                                            currentGifts.clear();
                                            carAdapter.notifyDataSetChanged();
                                            refreshNumberPrice(false, false);
                                            getCartTips();
                                            if (goods.isEmpty()) {
                                                rela_empty.setVisibility(View.VISIBLE);
                                                setRightTextVisibility(View.GONE);
                                                listView.setVisibility(View.GONE);
                                                rela_swipe.setVisibility(View.GONE);
                                                linear_conclude.setVisibility(View.GONE);
                                            } else {
                                                rela_empty.setVisibility(View.GONE);
                                                setRightTextVisibility(View.VISIBLE);
                                                listView.setVisibility(View.VISIBLE);
                                                rela_swipe.setVisibility(View.VISIBLE);
                                                linear_conclude.setVisibility(View.VISIBLE);
                                                setRightText("编辑");
                                            }
                                            setRightText("编辑");
                                            txt_spzj.setVisibility(View.VISIBLE);
                                            txt_js.setVisibility(View.VISIBLE);
                                            txt_sc.setVisibility(View.GONE);
                                            rightTag = 0;
                                            initOffSaleMap(true);
                                        }
                                        return true;
                                    }

                                    @Override
                                    public void onError(ResponseResult apiResponse) {
                                        closeProgressDialog();
                                        super.onError(apiResponse);
                                    }

                                    @Override
                                    public void onCancel(int requestCode) {
                                        closeProgressDialog();
                                        super.onCancel(requestCode);
                                    }
                                });
                            }
                        }

                        @Override
                        public void selectItem(ProCityArea item) {
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    commonDialog.setTitle("删除");
                    commonDialog.setMessage("确定要删除所选吗?");
                    if (!commonDialog.isShowing()) {
                        commonDialog.show();
                    }
                    break;
            }
        }
    };

    /**
     * Binds the goods rows. A supplier header shows on a row whose supplierName differs from the
     * row above, so where headers appear depends on the order groupGoods leaves.
     */
    class CarAdapter extends BaseAdapter {

        private ArrayList<Good> goods;
        private Coupon coupon;
        /**
         * Keyed by object identity. A combo's expanded state therefore follows the Good instance
         * across view recycling and is lost when a reload builds new Good objects.
         */
        private Set<Good> expandedItems = Collections.newSetFromMap(new IdentityHashMap<Good, Boolean>());

        public CarAdapter(ArrayList<Good> goods) {
            this.goods = goods;
        }

        public void changeData(ArrayList<Good> goods) {
            this.goods = goods;
            notifyDataSetChanged();
        }

        public int getCount() {
            return goods.size();
        }

        public Object getItem(int position) {
            return goods.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.layout_market_car_item, null);
                initView(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            setData(holder, pos, convertView);
            return convertView;
        }

        private void initView(ViewHolder holder, View convertView) {
            holder.img_picture = (ImageView) convertView.findViewById(R.id.img_picture);
            holder.img_yzz = (ImageView) convertView.findViewById(R.id.img_yzz);
            holder.txt_describe = (TextView) convertView.findViewById(R.id.txt_describe);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_activity_name = (TextView) convertView.findViewById(R.id.txt_activity_name);
            holder.img_all_select = (ImageView) convertView.findViewById(R.id.img_all_select);
            holder.txt_shop = (TextView) convertView.findViewById(R.id.txt_shop);
            holder.linear_top = (LinearLayout) convertView.findViewById(R.id.linear_top);
            holder.img_select = (ImageView) convertView.findViewById(R.id.img_select);
            holder.img_minus = (ImageView) convertView.findViewById(R.id.img_minus);
            holder.img_plus = (ImageView) convertView.findViewById(R.id.img_plus);
            holder.txt_price_now = (TextView) convertView.findViewById(R.id.txt_price_now);
            holder.txt_qpl = (TextView) convertView.findViewById(R.id.txt_qpl);
            holder.txt_gg = (TextView) convertView.findViewById(R.id.txt_gg);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.rela_all_select_shop = (RelativeLayout) convertView.findViewById(R.id.rela_all_select_shop);
            holder.rela_select_item = (RelativeLayout) convertView.findViewById(R.id.rela_select_item);
            holder.rela_minus = (RelativeLayout) convertView.findViewById(R.id.rela_minus);
            holder.rela_plus = (RelativeLayout) convertView.findViewById(R.id.rela_plus);
            holder.rela_item = (RelativeLayout) convertView.findViewById(R.id.rela_item);
            holder.line_top = convertView.findViewById(R.id.line_top);
            holder.line_activity_name_two = convertView.findViewById(R.id.line_activity_name_two);
            holder.linear_sqhxj = (LinearLayout) convertView.findViewById(R.id.linear_sqhxj);
            holder.txt_sqhxj = (TextView) convertView.findViewById(R.id.txt_sqhxj);
            holder.txt_zxs = (TextView) convertView.findViewById(R.id.txt_zxs);
            holder.rela_bottom = (RelativeLayout) convertView.findViewById(R.id.rela_bottom);
            holder.linear_qpl = (LinearLayout) convertView.findViewById(R.id.linear_qpl);
            holder.list_detail_ms = (MyListView) convertView.findViewById(R.id.list_detail_ms);
            holder.lv_combo = (MyListView) convertView.findViewById(R.id.lv_combo);
            holder.line_activity_name_two = convertView.findViewById(R.id.line_activity_name_two);
            holder.linear_ms = (LinearLayout) convertView.findViewById(R.id.linear_ms);
            holder.rela_ms_title = (RelativeLayout) convertView.findViewById(R.id.rela_ms_title);
            holder.tv_combo_detail = (TextView) convertView.findViewById(R.id.tv_combo_detail);
            holder.ll_combo = (LinearLayout) convertView.findViewById(R.id.ll_combo);
            holder.txt_second_title = (TextView) convertView.findViewById(R.id.txt_second_title);
            holder.flex_layout = (FlexboxLayout) convertView.findViewById(R.id.flex_layout);
            holder.ll_cash = (LinearLayout) convertView.findViewById(R.id.ll_cash);
            holder.tv_cash_promotion = (TextView) convertView.findViewById(R.id.tv_cash_promotion);
            holder.ll_promotion = (LinearLayout) convertView.findViewById(R.id.ll_promotion);
            holder.tv_promotion = (TextView) convertView.findViewById(R.id.tv_promotion);
            holder.tv_promotion_tag = (TextView) convertView.findViewById(R.id.tv_promotion_tag);
            holder.tv_coudan = (TextView) convertView.findViewById(R.id.tv_coudan);
            holder.txt_cash_coupon = (TextView) convertView.findViewById(R.id.txt_cash_coupon);
        }

        /**
         * 局部更新视图
         */

        public void updateView(View view, int pos) {
            if (view == null) {
                return;
            }
            ViewHolder holder = null;
            holder = (ViewHolder) view.getTag();
            initView(holder, view);
            setData(holder, pos, view);
        }

        /**
         * Binds one good and installs all of its click handlers. Every visibility and enabled flag
         * is set on each bind because views are recycled between rows.
         */
        private void setData(final ViewHolder holder, final int pos, final View convertView) {
            final Good good = goods.get(pos);
            final Item realGoods = good.item;

            // The first row, and any row whose supplier name differs from the previous row, shows
            // the supplier header.
            if (pos == 0) {
                holder.linear_top.setVisibility(View.VISIBLE);
                holder.line_top.setVisibility(View.VISIBLE);
            } else {
                if (!good.supplierName.equals(goods.get(pos - 1).supplierName)) {
                    holder.linear_top.setVisibility(View.VISIBLE);
                    holder.line_top.setVisibility(View.VISIBLE);
                } else {
                    holder.linear_top.setVisibility(View.GONE);
                    holder.line_top.setVisibility(View.GONE);
                }
            }
            //优惠卷信息
            if (pos == 0 && coupon != null && !TextUtils.isEmpty(coupon.cashCouponRemind) && rightTag == 0) {
                holder.ll_cash.setVisibility(View.VISIBLE);
                holder.tv_cash_promotion.setText(coupon.cashCouponRemind);
            } else {
                holder.ll_cash.setVisibility(View.GONE);
            }
            //根据是否是可编辑显示选择图标
            if (rightTag == 0) {
                // In normal mode an unavailable row never shows as selected, even when its
                // isSelect is set.
                holder.img_select.setImageResource(good.isSelect && realGoods.status == 1 && realGoods.goodsStock > 0 ? R.drawable.icon_select : R.drawable.icon_unselect);
            } else {
                holder.img_select.setImageResource(good.isSelect ? R.drawable.icon_select : R.drawable.icon_unselect);
            }
            //判断是否全选
            if (rightTag == 0 && offSaleMap.containsKey(good.supplierId) && offSaleMap.get(good.supplierId) && good.isAllSelect) {
                // Only clears the shop-level check, never sets it: when the supplier has nothing
                // buyable in normal mode, or when selectMap marks the supplier unselected.
                good.isAllSelect = false;
            } else {
                if (selectMap != null && selectMap.containsKey(good.supplierId) && !selectMap.get(good.supplierId)) {
                    good.isAllSelect = false;
                }
            }
            // Rows that kept an activityGroupShow after groupGoods are the first of their group.
            // isShowGroupDescribe decides whether the description and the make-up link appear;
            // otherwise the bar is blank and not clickable.
            if (!TextUtils.isEmpty(good.activityGroupShow)) {
                holder.ll_promotion.setVisibility(View.VISIBLE);
                if (!good.isShowGroupDescribe) {
                    holder.tv_promotion.setText("");
                    holder.tv_coudan.setVisibility(View.INVISIBLE);
                    holder.tv_promotion_tag.setVisibility(View.INVISIBLE);
                    holder.ll_promotion.setOnClickListener(null);
                } else {
                    holder.tv_promotion.setText(good.activityDescribe);
                    holder.tv_coudan.setVisibility(View.VISIBLE);
                    holder.tv_promotion_tag.setVisibility(View.VISIBLE);
                    holder.ll_promotion.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Looks up the group's promotion by key. The KEY_COMMON and
                            // KEY_SELL_OUT entries are blank Promotion objects, and a missing key
                            // does nothing.
                            ShoppingCartShopOrder.Promotion promotion = promotionList.get(good.activityGroupShow);
                            if (promotion != null) {
                                Gift gift = new Gift();
                                gift.filterType = promotion.filterType;
                                gift.objIds = promotion.objIds;
                                Intent intent = new Intent(getActivity(), MakingUpSearchActivity.class);
                                intent.putExtra("gift", gift);
                                startActivity(intent);
                            }
                        }
                    });
                }
            } else {
                holder.ll_promotion.setVisibility(View.GONE);
                holder.ll_promotion.setOnClickListener(null);
            }
            holder.img_all_select.setImageResource(good.isAllSelect ? R.drawable.icon_select : R.drawable.icon_unselect);
            holder.txt_shop.setText(good.supplierName);
            holder.txt_describe.setText(realGoods.goodsName);
            // Strike-through is OR-ed into the paint flags on every bind, so repeating it has no
            // further effect.
            holder.txt_price.getPaint().setFlags(holder.txt_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.txt_qpl.setText(realGoods.sellNumber + realGoods.goodsUnit + "起批");
            holder.txt_gg.setText(realGoods.goodsNet + "x" + realGoods.specNumber);
            holder.rela_item.setBackgroundColor(getIntColor(R.color.white));
            holder.rela_select_item.setEnabled(true);
            holder.rela_plus.setEnabled(true);
            holder.rela_minus.setEnabled(true);
            holder.txt_number.setEnabled(true);
            final String goodsSubtitle = good.goodsSubtitle;
            if (!TextUtils.isEmpty(goodsSubtitle)) {
                holder.txt_second_title.setText(goodsSubtitle);
                holder.txt_second_title.setVisibility(View.VISIBLE);
            } else {
                holder.txt_second_title.setVisibility(View.GONE);
            }

            boolean isOffOrNo = false;

            if (rightTag == 1) {
                holder.rela_select_item.setEnabled(true);
                holder.rela_item.setBackgroundColor(getIntColor(R.color.white));
            }

            // Stock is checked first, so a row without stock shows the restocking state whatever
            // its status. Only stock above 0 with status 1 shows prices; anything else is shown as
            // off the shelf.
            if (realGoods.goodsStock <= 0) {
                holder.img_yzz.setImageResource(R.drawable.yzz);
                holder.img_yzz.setVisibility(View.VISIBLE);
                holder.rela_item.setBackgroundColor(getIntColor(R.color.normal_line));
                // Unavailable rows can be ticked only in edit mode, which is where deletion
                // happens.
                holder.rela_select_item.setEnabled(rightTag == 0 ? false : true);
                holder.linear_qpl.setVisibility(View.GONE);
                holder.txt_price_now.setVisibility(View.GONE);
                holder.txt_price.setVisibility(View.GONE);
                holder.rela_bottom.setVisibility(View.GONE);
                holder.linear_sqhxj.setVisibility(View.VISIBLE);
                holder.txt_zxs.setVisibility(View.VISIBLE);
                holder.txt_sqhxj.setText("该商品补货中");
                isOffOrNo = true;
            } else if (realGoods.status == 1) {
                holder.img_yzz.setVisibility(View.GONE);
                holder.linear_qpl.setVisibility(View.VISIBLE);
                holder.txt_price_now.setVisibility(View.VISIBLE);
                holder.txt_price.setVisibility(View.VISIBLE);
                holder.rela_bottom.setVisibility(View.VISIBLE);
                holder.linear_sqhxj.setVisibility(View.GONE);
                holder.txt_zxs.setVisibility(View.GONE);
                holder.txt_price_now.setText("\u00A5" + StringPatternUtil.cent2unitTwo(realGoods.salesPrice));
                if (realGoods.originalPrice != 0 && realGoods.originalPrice != realGoods.salesPrice) {
                    holder.txt_price.setText("\u00A5" + StringPatternUtil.cent2unitTwo(realGoods.originalPrice));
                    holder.txt_price.setVisibility(View.VISIBLE);
                } else {
                    holder.txt_price.setVisibility(View.GONE);
                }
                isOffOrNo = false;
            } else {
                holder.img_yzz.setImageResource(R.drawable.icon_yxj);
                holder.img_yzz.setVisibility(View.VISIBLE);
                holder.rela_item.setBackgroundColor(getIntColor(R.color.normal_line));
                holder.rela_select_item.setEnabled(rightTag == 0 ? false : true);
                holder.rela_plus.setEnabled(false);
                holder.rela_minus.setEnabled(false);
                holder.txt_number.setEnabled(false);
                holder.linear_qpl.setVisibility(View.GONE);
                holder.txt_price_now.setVisibility(View.GONE);
                holder.txt_price.setVisibility(View.GONE);
                holder.rela_bottom.setVisibility(View.GONE);
                holder.linear_sqhxj.setVisibility(View.VISIBLE);
                holder.txt_zxs.setVisibility(View.VISIBLE);
                holder.txt_sqhxj.setText("该商品已下架");
                isOffOrNo = true;
            }


            //标签
            boolean hasTab = false;
            // Tags are rebuilt on each bind: flag 1 without fullMJS, flag 2, flag 4 without
            // fullMJ, plus a return-coupon tag when cashCouponTag is positive. The strip shows
            // whenever activityFlag is non-empty, even if no tag matched.
            holder.flex_layout.removeAllViews();
            ArrayList<String> activityFlag = realGoods.activityFlag;
            if (activityFlag != null && !activityFlag.isEmpty()) {
                if (activityFlag.contains("1") && realGoods.fullMJS == 0) {
                    holder.flex_layout.addView(getTagView("满送"));
                }
                if (activityFlag.contains("2")) {
                    holder.flex_layout.addView(getTagView("限时促销"));
                }
                if (activityFlag.contains("4") && realGoods.fullMJ == 0) {
                    holder.flex_layout.addView(getTagView("满减"));
                }
                hasTab = true;
            }
            if (realGoods.cashCouponTag > 0) {
                holder.flex_layout.addView(getTagView("返券"));
                hasTab = true;
            }
            if (hasTab) {
                holder.flex_layout.setVisibility(View.VISIBLE);
            } else {
                holder.flex_layout.setVisibility(View.GONE);
            }
            //返券标签
            ExistReturnCashCoupon existReturnCashCoupon = realGoods.existReturnCashCoupon;
            // Shown only for buyable rows. The amount is couponAmount x returnNum in cents, for
            // example 500 x 2 = 1000. cashCouponTag 1 picks the coupon wording, and any other
            // positive value picks the discount wording.
            if (existReturnCashCoupon != null && existReturnCashCoupon.couponAmount > 0 && !isOffOrNo && realGoods.cashCouponTag > 0) {
                holder.txt_cash_coupon.setVisibility(View.VISIBLE);
                long deAmount = existReturnCashCoupon.couponAmount * existReturnCashCoupon.returnNum;
                holder.txt_cash_coupon.setText(getString(realGoods.cashCouponTag == 1 ? R.string.existReturnCashCoupon
                        : R.string.existReturnDiscounts, StringPatternUtil.cent2unitTwo(deAmount)));
            } else {
                holder.txt_cash_coupon.setVisibility(View.GONE);
            }
            SwitchImageLoader.getInstance().displayImage(realGoods.imgUrl, holder.img_picture, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
            if (!TextUtils.isEmpty(good.promotionName)) {
                holder.txt_activity_name.setText(good.promotionName);
                holder.txt_activity_name.setVisibility(View.VISIBLE);
                if (good.transferLimit == 0) {
                    holder.line_activity_name_two.setVisibility(View.VISIBLE);
                } else {
                    holder.line_activity_name_two.setVisibility(View.GONE);
                }
            } else {
                holder.txt_activity_name.setVisibility(View.GONE);
            }
            holder.txt_number.setText(String.valueOf(good.amount));
            //满赠
            if (realGoods.msEnd) {
                // Only the last row of a full-gift group (msEnd, set by groupGoods) carries that
                // activity's gift list. The row's list view keeps its adapter, which is refilled
                // with setData.
                ArrayList<Gift> gifts = getGiftsByActivity(good.activityId);
                if (gifts != null && !gifts.isEmpty()) {
                    holder.line_activity_name_two.setVisibility(View.GONE);
                    holder.linear_ms.setVisibility(View.VISIBLE);
                    holder.rela_ms_title.setVisibility(View.GONE);
                    msGiftAdapter = (MsGiftAdapter) holder.list_detail_ms.getAdapter();
                    if (msGiftAdapter == null) {
                        msGiftAdapter = new MsGiftAdapter(gifts);
                        holder.list_detail_ms.setAdapter(msGiftAdapter);
                    } else {
                        msGiftAdapter.setData(gifts);
                    }
                } else {
                    holder.linear_ms.setVisibility(View.GONE);
                }
            } else {
                holder.linear_ms.setVisibility(View.GONE);
            }

            // At or below the minimum batch, the minus button turns into a delete button.
            if (good.amount <= realGoods.sellNumber) {
                holder.img_minus.setImageResource(R.drawable.icon_delete);
            } else {
                holder.img_minus.setImageResource(R.drawable.icon_minus);
            }
            final ArrayList<ComboGoods> subGoodsVOList = good.subGoodsVOList;
            if (subGoodsVOList == null || subGoodsVOList.isEmpty()) {
                holder.ll_combo.setVisibility(View.GONE);
            } else {
                holder.ll_combo.setVisibility(View.VISIBLE);
                // The expanded state is kept per good in expandedItems and mirrored to the tag on
                // tv_combo_detail (non-null means expanded) on every bind.
                boolean expanded = expandedItems.contains(good);
                holder.tv_combo_detail.setTag(expanded ? "combo" : null);
                holder.tv_combo_detail.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        expanded ? R.drawable.bottom_arrow_small_up : R.drawable.bottom_arrow_small, 0);
                holder.tv_combo_detail.setText(expanded ? "收起套餐明细" : "展开套餐明细");
                holder.lv_combo.setVisibility(expanded ? View.VISIBLE : View.GONE);
                // A new ComboAdapter is built on every bind, with quantities hidden.
                ComboAdapter adapter = new ComboAdapter(getActivity(), subGoodsVOList);
                adapter.showNumber(false);
                holder.lv_combo.setAdapter(adapter);
                holder.tv_combo_detail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the expanded state on the view, and expandedItems holds it
                        // on the good, so a later bind restores it.
                        if (v.getTag() == null) {
                            holder.tv_combo_detail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bottom_arrow_small_up, 0);
                            holder.tv_combo_detail.setText("收起套餐明细");
                            holder.lv_combo.setVisibility(View.VISIBLE);
                            v.setTag("combo");
                            expandedItems.add(good);
                        } else {
                            v.setTag(null);
                            expandedItems.remove(good);
                            holder.tv_combo_detail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bottom_arrow_small, 0);
                            holder.lv_combo.setVisibility(View.GONE);
                            holder.tv_combo_detail.setText("展开套餐明细");
                        }
                    }
                });
            }
            holder.txt_number.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    final EditNumDialog distributeDialog = EditNumDialog.getInstance(realGoods.goodsName);
                    distributeDialog.show(getActivity().getSupportFragmentManager(), "editNum");
                    distributeDialog.setOnNumListener(new EditNumDialog.OnNumListener() {

                        @Override
                        public void onNumConfirm(final int num) {
                            // Accepted counts are non-zero multiples of the batch size. With
                            // sellNumber 6, 12 is sent and 10 is rejected.
                            if (num == 0) {
                                showToast("商品数量不能为0");
                            } else if (num % realGoods.sellNumber != 0) {
                                showToast("购买商品数量必须为起批量的整数倍");
                            } else {
                                showProgressDialog("正在修改数量", false);
                                CityDistributionApi.setNumberCartNew(getTaskManager(), (ZxrApp) getActivity().getApplication(), good.id, String.valueOf(num), new IApiListener.WapperApiListener() {
                                    @Override
                                    protected boolean onHandleSuccess(ResponseResult apiResponse) {
                                        closeProgressDialog();
                                        AddCartEntity data = (AddCartEntity) apiResponse.data;
                                        if (data == null) {
                                            return true;
                                        }
                                        // qfh is the quantity the server actually set; a smaller
                                        // value than requested means stock ran short.
                                        if (data.qfh < num) {
                                            showToast("抱歉，因库存不足，当前只有" + data.qfh + realGoods.goodsUnit + "加入购物车");
                                            good.isClearStock = true;
                                        }
                                        BusEvent busEvent = new BusEvent(good.itemId, data.qfh);
                                        EventBus.getDefault().post(busEvent);
                                        // The stored cart count moves by the real change. From 6,
                                        // a requested 12 that comes back as 10 raises it by 4.
                                        int sub = (int) (data.qfh - good.amount);
                                        int iniNumber = SharePreferenceUtil.getIntValue("cartNumber", getActivity());
                                        iniNumber = iniNumber + sub;
                                        SharePreferenceUtil.saveInt("cartNumber", iniNumber, getActivity());
                                        good.amount = data.qfh;
                                        updateView(convertView, pos);
                                        // The badge is refreshed, and the cart is re-queried only
                                        // when this row is selected, because only selected rows
                                        // enter the totals.
                                        refreshNumberPrice(true, good.isSelect);
                                        getCartTips();
                                        return true;
                                    }

                                    @Override
                                    public void onError(ResponseResult apiResponse) {
                                        closeProgressDialog();
                                        super.onError(apiResponse);
                                    }

                                    @Override
                                    public void onCancel(int requestCode) {
                                        closeProgressDialog();
                                        super.onCancel(requestCode);
                                    }
                                });
                            }
                        }
                    });
                }
            });
            holder.rela_all_select_shop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shop-level toggle. It is refused in normal mode when the supplier has
                    // nothing buyable.
                    if (rightTag == 0 && offSaleMap.containsKey(good.supplierId) && offSaleMap.get(good.supplierId)) {
                        showTipsDialog("该供应商下没有可购买商品");
                        return;
                    }
                    for (Good tempGood : goods) {
                        if (tempGood.supplierId == good.supplierId) {
                            // Each eligible row of the supplier flips its own isAllSelect and
                            // copies it into isSelect. In edit mode every row of the supplier is
                            // eligible.
                            if (tempGood.item.status == 1 && tempGood.item.goodsStock > 0 || rightTag != 0) {
                                tempGood.isAllSelect = !tempGood.isAllSelect;
                                tempGood.isSelect = tempGood.isAllSelect;
                            }
                        }
                        // Runs for every row, not only this supplier's, clearing any unavailable
                        // row left selected in normal mode.
                        if (tempGood.isSelect && (tempGood.item.status != 1 || tempGood.item.goodsStock <= 0) && rightTag == 0) {
                            tempGood.isSelect = false;
                        }
                    }
                    // Only an existing selectMap entry is flipped; after a clearing load the map
                    // is empty and this does nothing.
                    if (selectMap != null && selectMap.containsKey(good.supplierId)) {
                        selectMap.put(good.supplierId, !selectMap.get(good.supplierId));
                    }
                    notifyDataSetChanged();
                    checkExternAllSelect();
                    refreshNumberPrice(false, rightTag == 0);
                }
            });


            holder.rela_select_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselecting a row also clears its transfer items, so they are not carried as
                    // selected into later passes.
                    good.isSelect = !good.isSelect;
                    if (!good.isSelect) {
                        UmengStatisticsUtil.onEvent(getActivity(), "SDX_Cart_unSelect", "进货单_取消选中商品", false);
                        SdxStatisticsUtil.onEventGoodName(getActivity(), "SDX_Cart_unSelect", "进货单_取消选中商品", realGoods.goodsName);
                        if (good.transferItems != null && !good.transferItems.isEmpty()) {
                            for (TransferItem transferItem : good.transferItems) {
                                transferItem.isSelect = false;
                            }
                        }
                    }
                    // Recomputes the shop-level check for this supplier, matched by supplierName:
                    // it is true only when every eligible row is selected. Eligibility here reads
                    // Good.goodsStock, copied from the item at load time.
                    boolean isTemp = true;
                    for (Good temp : goods) {
                        //所选供应商下的有效商品都为选中状态，标记给选中
                        if (temp.supplierName.equals(good.supplierName) && (temp.item.status == 1 && temp.goodsStock > 0 || rightTag != 0)) {
                            if (!temp.isSelect) {
                                isTemp = false;
                                break;
                            }
                        }
                    }
                    for (Good temp : goods) {
                        if (temp.supplierName.equals(good.supplierName)) {
                            temp.isAllSelect = isTemp;
                        }
                    }
                    notifyDataSetChanged();
                    checkExternAllSelect();
                    refreshNumberPrice(false, rightTag == 0);
                }
            });
            holder.rela_minus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that NoFastClickUtils reports as too fast are dropped.
                    if (NoFastClickUtils.isFastClick()) {
                        return;
                    }
                    // At the minimum batch, minus asks to delete the row instead of lowering the
                    // quantity.
                    if (good.amount <= realGoods.sellNumber) {
                        UmengStatisticsUtil.onEvent(getActivity(), "SDX_Cart_SwitchAmount", "进货单_减商品数量", false);
                        SdxStatisticsUtil.onEventGoodName(getActivity(), "SDX_Cart_SwitchAmount", "进货单_减商品数量", realGoods.goodsName);
                        CommonDialog commonDialog = new CommonDialog(getActivity(), new CommonDialog.ExecuteListener() {
                            @Override
                            public void select(String content) {
                                showProgressDialog("正在删除", false);
                                CityDistributionApi.deleteArrayCart(getTaskManager(), (ZxrApp) getActivity().getApplication(), "" + good.id, new IApiListener.WapperApiListener() {
                                    @Override
                                    protected boolean onHandleSuccess(ResponseResult apiResponse) {
                                        closeProgressDialog();
                                        int iniNumber = SharePreferenceUtil.getIntValue("cartNumber", getActivity());
                                        iniNumber = (int) (iniNumber - good.amount);
                                        SharePreferenceUtil.saveInt("cartNumber", iniNumber, getActivity());
                                        refreshCartNumber();
                                        BusEvent busEvent = new BusEvent(good.itemId, 0);
                                        EventBus.getDefault().post(busEvent);
                                        // A multi-page cart reloads. A single page removes the row
                                        // locally and re-queries only when the removed row was
                                        // selected.
                                        if (totalPage != 1) {
                                            setRightText("编辑");
                                            rightTag = 0;
                                            wholeRefresh();
                                        } else {
                                            goods.remove(good);
                                            notifyDataSetChanged();
                                            refreshNumberPrice(false, good.isSelect);
                                            getCartTips();
                                            if (goods.isEmpty()) {
                                                rela_empty.setVisibility(View.VISIBLE);
                                                setRightTextVisibility(View.GONE);
                                                listView.setVisibility(View.GONE);
                                                rela_swipe.setVisibility(View.GONE);
                                                linear_conclude.setVisibility(View.GONE);
                                            }
                                            initOffSaleMap(false);
                                        }
                                        return true;
                                    }

                                    @Override
                                    public void onError(ResponseResult apiResponse) {
                                        closeProgressDialog();
                                        super.onError(apiResponse);
                                    }

                                    @Override
                                    public void onCancel(int requestCode) {
                                        closeProgressDialog();
                                        super.onCancel(requestCode);
                                    }
                                });
                            }

                            @Override
                            public void selectItem(ProCityArea item) {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        commonDialog.setTitle("删除");
                        commonDialog.setMessage("确定要删除该商品吗?");
                        if (!commonDialog.isShowing())
                            commonDialog.show();
                        return;
                    }
                    showProgressDialog("正在处理", false);
                    // Steps down to the previous multiple of the batch. With sellNumber 6, 18
                    // becomes 12, and 14 also becomes 12 because the remainder 2 is removed.
                    long reduce = good.amount % good.item.sellNumber == 0 ? good.item.sellNumber : (good.amount % good.item.sellNumber);
                    final long finalAmount = good.amount - reduce;
                    String amount = String.valueOf(finalAmount);
                    CityDistributionApi.setNumberCartNew(getTaskManager(), (ZxrApp) getActivity().getApplication(), good.id, amount, new IApiListener.WapperApiListener() {
                        @Override
                        protected boolean onHandleSuccess(ResponseResult apiResponse) {
                            closeProgressDialog();
                            AddCartEntity number = (AddCartEntity) apiResponse.data;
                            if (number == null) {
                                return true;
                            }
                            if (number.qfh < finalAmount) {
                                showToast("抱歉，因库存不足，当前只有" + number.qfh + good.item.goodsUnit + "加入购物车");
                                good.isClearStock = true;
                            }
                            int iniNumber = SharePreferenceUtil.getIntValue("cartNumber", getActivity());
                            iniNumber = (int) (iniNumber + (number.qfh - good.amount));
                            SharePreferenceUtil.saveInt("cartNumber", iniNumber, getActivity());
                            BusEvent busEvent = new BusEvent(good.itemId, number.qfh);
                            EventBus.getDefault().post(busEvent);
                            good.amount = number.qfh;
                            updateView(convertView, pos);
                            refreshNumberPrice(true, good.isSelect);
                            getCartTips();
                            return true;
                        }

                        @Override
                        public void onError(ResponseResult apiResponse) {
                            closeProgressDialog();
                            super.onError(apiResponse);
                        }

                        @Override
                        public void onCancel(int requestCode) {
                            closeProgressDialog();
                            super.onCancel(requestCode);
                        }
                    });
                }
            });
            holder.rela_plus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NoFastClickUtils.isFastClick()) {
                        return;
                    }
                    // Adds one batch, so 12 becomes 18 with sellNumber 6; the server may grant
                    // less, which the reply reports.
                    long finalAmount = good.amount + good.item.sellNumber;
                    UmengStatisticsUtil.onEvent(getActivity(), "SDX_Cart_SwitchAmount", "进货单_加商品数量", false);
                    SdxStatisticsUtil.onEventGoodName(getActivity(), "SDX_Cart_SwitchAmount", "进货单_加商品数量", good.item.goodsName);
                    showProgressDialog("正在处理", false);
                    final String amount = String.valueOf(finalAmount);
                    CityDistributionApi.setNumberCartNew(getTaskManager(), (ZxrApp) getActivity().getApplication(), good.id, amount, new IApiListener.WapperApiListener() {
                        @Override
                        protected boolean onHandleSuccess(ResponseResult apiResponse) {
                            closeProgressDialog();
                            AddCartEntity number = (AddCartEntity) apiResponse.data;
                            if (number == null) {
                                return true;
                            }
                            if (number.qfh < Long.parseLong(amount)) {
                                showToast("抱歉，因库存不足，当前只有" + number.qfh + good.item.goodsUnit + "加入购物车");
                                good.isClearStock = true;
                            }
                            BusEvent busEvent = new BusEvent(good.itemId, number.qfh);
                            EventBus.getDefault().post(busEvent);
                            int sub = (int) (number.qfh - good.amount);
                            int iniNumber = SharePreferenceUtil.getIntValue("cartNumber", getActivity());
                            iniNumber = iniNumber + sub;
                            SharePreferenceUtil.saveInt("cartNumber", iniNumber, getActivity());
                            good.amount = number.qfh;
                            updateView(convertView, pos);
                            refreshNumberPrice(true, good.isSelect);
                            getCartTips();
                            return true;
                        }

                        @Override
                        public void onError(ResponseResult apiResponse) {
                            closeProgressDialog();
                            super.onError(apiResponse);
                            if (apiResponse != null) {
                                showToast(apiResponse.message);
                            }
                        }

                        @Override
                        public void onCancel(int requestCode) {
                            closeProgressDialog();
                            super.onCancel(requestCode);
                        }
                    });
                }
            });
            // Empty listener, so taps on the row body are consumed without any action.
            holder.rela_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Opens the similar-goods search for this item. The button is visible only on
            // unavailable rows.
            holder.txt_zxs.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    long itemId = good.itemId;
                    Intent intent = new Intent(getActivity(), SwitchSearchActivity.class);
                    intent.putExtra("similarGoodsId", itemId);
                    intent.putExtra("isFromMain", true);
                    startActivity(intent);
                }
            });

        }

        /**
         * Row view references, looked up by initView once per inflated row and again by
         * updateView.
         */
        class ViewHolder {
            public ImageView img_picture;
            public ImageView img_yzz;
            public TextView txt_describe;
            public TextView txt_price;
            public TextView txt_activity_name;
            public ImageView img_all_select;
            public TextView txt_shop;
            public LinearLayout linear_top;
            public ImageView img_select;
            public ImageView img_minus;
            public ImageView img_plus;
            public TextView txt_price_now;
            public TextView txt_qpl;
            public TextView txt_gg;
            public TextView txt_number;
            public RelativeLayout rela_all_select_shop;
            public RelativeLayout rela_select_item;
            public RelativeLayout rela_minus;
            public RelativeLayout rela_plus;
            public RelativeLayout rela_item;
            public View line_top;
            public View line_activity_name_two;
            public LinearLayout linear_sqhxj;
            public TextView txt_sqhxj;
            public TextView txt_zxs;
            public RelativeLayout rela_bottom;
            public LinearLayout linear_qpl;
            public MyListView list_detail_ms;
            public MyListView lv_combo;
            public LinearLayout linear_ms;
            public RelativeLayout rela_ms_title;
            public TextView tv_combo_detail;
            public LinearLayout ll_combo;
            public TextView txt_second_title;
            public FlexboxLayout flex_layout;
            public LinearLayout ll_cash;
            public TextView tv_cash_promotion;
            public LinearLayout ll_promotion;
            public TextView tv_promotion;
            public TextView tv_promotion_tag;
            public TextView tv_coudan;
            public TextView txt_cash_coupon;
        }


        /**
         * Stores the latest coupon reminder and rebinds so the first row can show it.
         */
        public void refreshCashPromotion(Coupon coupon) {
            this.coupon = coupon;
            notifyDataSetChanged();
        }
    }

    /**
     * Cancels a pending task, so it never reaches onPostExecute, then sets isRefreshing and starts
     * a new wait. The caller's load must clear isRefreshing for the task to finish.
     */
    private void defaultChoiceAll() {
        if (mChoiceAllTask != null) {
            mChoiceAllTask.cancel(true);
        }
        isRefreshing = true;
        mChoiceAllTask = new ChoiceAllTask();
        mChoiceAllTask.execute();
    }

    /**
     * Full reload behind the loading animation. It drops the adapter and the list binding so the
     * next success builds a fresh CarAdapter, resets paging and orderMap, and queries with every
     * reset flag. It does not start the select-all task; onVisible adds that itself.
     */
    private void wholeRefresh() {
        rela_empty.setVisibility(View.GONE);
        setRightTextVisibility(View.GONE);
        linear_conclude.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        rela_swipe.setVisibility(View.GONE);
        rela_progress.setVisibility(View.VISIBLE);
        loading_progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        AnimationDrawable background = (AnimationDrawable) loading_progressBar.getBackground();
        background.start();
        carAdapter = null;
        listView.setAdapter(null);
        currentPage = 1;
        totalPage = 1;
        orderMap.clear();
        getCarInfo(false, true, false, true);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (!isRefreshing) {
            wholeRefresh();
            defaultChoiceAll();
        }
    }

    /**
     * Posted to the main handler, so it sees the rows after the current pass. In normal mode the
     * icon is checked only when every buyable row is selected; in edit mode every row must be
     * selected. allOffSale forces it off in normal mode. An empty list leaves it checked unless
     * allOffSale holds.
     */
    private void checkExternAllSelect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean isCheckAll = true;
                for (Good good : goods) {
                    if (!good.isSelect && (good.item.status == 1 && good.item.goodsStock > 0 && rightTag == 0
                            || rightTag == 1)) {
                        isCheckAll = false;
                        break;
                    }
                }
                if (allOffSale && rightTag == 0) {
                    isCheckAll = false;
                }
                allGoodSelectExtern = isCheckAll;
                img_all_select_extern.setImageResource(isCheckAll ? R.drawable.icon_select : R.drawable.icon_unselect);
            }
        });
    }

    /**
     * Restores the normal bottom bar and unchecks select-all at the start of a clearing load;
     * rightTag itself is left unchanged.
     */
    private void initBottomAndRight() {
        txt_spzj.setVisibility(View.VISIBLE);
        txt_js.setVisibility(View.VISIBLE);
        txt_sc.setVisibility(View.GONE);
        allGoodSelectExtern = false;
        img_all_select_extern.setImageResource(R.drawable.icon_unselect);
    }


    /**
     * Gives each row a group key, sorts, and then marks group boundaries. A buyable row flagged 1
     * with fullMJS 0 takes the toolCode_activityId key of the first activity that lists its item
     * id. Other buyable rows without a key become KEY_COMMON with activityId -1, and unavailable
     * rows become KEY_SELL_OUT with activityId -2.
     */
    private synchronized void groupGoods(ArrayList<Good> goods) {
        if (goods == null || goods.isEmpty()) {
            return;
        }
        if (promotionList == null) {
            promotionList = new HashMap<>(2);
        }
        if (!promotionList.containsKey(KEY_COMMON)) {
            ShoppingCartShopOrder.Promotion promotion = new ShoppingCartShopOrder.Promotion();
            promotionList.put(KEY_COMMON, promotion);
        }
        if (!promotionList.containsKey(KEY_SELL_OUT)) {
            ShoppingCartShopOrder.Promotion promotion = new ShoppingCartShopOrder.Promotion();
            promotionList.put(KEY_SELL_OUT, promotion);
        }
        int commonCount = 0;
        for (Good go : goods) {
            Item realGoods = go.item;
            if (realGoods.goodsStock > 0 && realGoods.status == 1) {
                if (mjActivityList != null && realGoods.activityFlag != null && realGoods.activityFlag.contains("1") && realGoods.fullMJS == 0) {
                    for (ActivityOrder comboActivityOrder : mjActivityList) {
                        if (comboActivityOrder.objIds.contains(realGoods.itemId)) {
                            go.activityGroupShow = comboActivityOrder.toolCode + "_" + comboActivityOrder.activityId;
                            go.activityId = comboActivityOrder.activityId;
                            go.activityGroupCode = comboActivityOrder.toolCode;
                            go.isShowGroupDescribe = false;
                            if (!promotionList.containsKey(go.activityGroupShow)) {
                                ShoppingCartShopOrder.Promotion promotion = new ShoppingCartShopOrder.Promotion();
                                promotionList.put(go.activityGroupShow, promotion);
                            }
                            break;
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(go.activityGroupShow)) {
                        go.activityGroupShow = KEY_COMMON;
                        go.activityId = -1L;
                        go.isShowGroupDescribe = false;
                        commonCount = commonCount + 1;
                    }
                }
            } else { //售罄
                go.activityGroupShow = KEY_SELL_OUT;
                go.activityId = -2;
                go.isShowGroupDescribe = false;
            }
        }
        // Descending activityId, so common rows (-1) come before sold-out rows (-2).
        // Collections.sort is stable, so rows keep their load order within equal ids.
        Collections.sort(goods, new Comparator<Good>() {
            @Override
            public int compare(Good lhs, Good rhs) {
                if (lhs.activityId > rhs.activityId) {
                    return -1;
                } else if (lhs.activityId < rhs.activityId) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        ArrayList<String> selectCloseGroups = new ArrayList<>();
        int size = goods.size();
        String tempStr = "";
        // msEnd marks the last row of each consecutive run of full-gift rows sharing a key; the
        // gift list is drawn under that row.
        for (int i = 0; i < size; i++) {
            Good good = goods.get(i);
            Item realGoods = good.item;
            if (realGoods.activityFlag != null && realGoods.activityFlag.contains("1") && realGoods.fullMJS == 0) { //满赠
                if (TextUtils.isEmpty(tempStr)) {
                    tempStr = good.activityGroupShow;
                }
                if (i + 1 >= size) {
                    realGoods.msEnd = true;
                    tempStr = "";
                } else {
                    Good tmp = goods.get(i + 1);
                    Item realTmp = tmp.item;
                    if (realTmp.activityFlag == null || !realTmp.activityFlag.contains("1") || realTmp.fullMJS != 0 || !TextUtils.equals(tmp.activityGroupShow, tempStr)) {
                        realGoods.msEnd = true;
                        tempStr = "";
                    }
                }
            }
            // Only the first row of each key keeps the key and receives the promotion's ad as its
            // description; later rows get an empty key, which hides their group bar. When every
            // row is common, all keys are emptied. Keys A, A, COMMON become A, empty, COMMON.
            if (selectCloseGroups.contains(good.activityGroupShow) || commonCount == size) {
                good.activityGroupShow = "";
            } else {
                ShoppingCartShopOrder.Promotion promotion = promotionList.get(good.activityGroupShow);
                if (promotion != null) {
                    good.activityDescribe = promotion.ad;
                }
                selectCloseGroups.add(good.activityGroupShow);
            }
        }
    }

    /**
     * Inflates one tag chip with the given text; it has no parent until it is added to the flex
     * layout.
     */
    private View getTagView(String tag) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
        ((TextView) view.findViewById(R.id.tv_tag)).setText(tag);
        return view;
    }


    /**
     * Hook for tapping the empty cart; does nothing here.
     */
    protected void clickEmptyGoods() {

    }

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    /**
     * Label placed before the total in the bottom bar.
     */
    protected String goodsTotalStr() {
        return "商品总价";
    }

    /**
     * Lists one activity's gifts and threshold placeholders under the last row of a full-gift
     * group.
     */
    class MsGiftAdapter extends BaseAdapter {

        private ArrayList<Gift> gifts;

        public MsGiftAdapter(ArrayList<Gift> gifts) {
            this.gifts = gifts;
        }

        public void setData(ArrayList<Gift> gifts) {
            this.gifts = gifts;
            notifyDataSetChanged();
        }

        public int getCount() {
            return gifts.size();
        }

        public Object getItem(int position) {
            return gifts.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MsViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ms_gift_item, null);
                holder = new MsViewHolder();
                holder.txt_hdspmc = (TextView) convertView.findViewById(R.id.txt_hdspmc);
                holder.txt_hdspxj = (TextView) convertView.findViewById(R.id.txt_hdspxj);
                holder.txt_hdspdw = (TextView) convertView.findViewById(R.id.txt_hdspdw);
                holder.txt_hdspsl = (TextView) convertView.findViewById(R.id.txt_hdspsl);
                holder.txt_hdspgg = (TextView) convertView.findViewById(R.id.txt_hdspgg);
                holder.img_ms = (ImageView) convertView.findViewById(R.id.img_ms);
                holder.rela_select_activity_item = (RelativeLayout) convertView.findViewById(R.id.rela_select_activity_item);
                holder.img_select_activity = (ImageView) convertView.findViewById(R.id.img_select_activity);
                holder.rela_ms_title = (RelativeLayout) convertView.findViewById(R.id.rela_ms_title);
                holder.rela_ms_content = (RelativeLayout) convertView.findViewById(R.id.rela_ms_content);
                holder.line_one = convertView.findViewById(R.id.line_one);
                holder.txt_ms_name = (TextView) convertView.findViewById(R.id.txt_ms_name);
                holder.txt_ms_ad = (TextView) convertView.findViewById(R.id.txt_ms_ad);
                holder.txt_ms_right = (TextView) convertView.findViewById(R.id.txt_ms_right);
                holder.txt_need_buy = (TextView) convertView.findViewById(R.id.txt_need_buy);
                convertView.setTag(holder);
            } else {
                holder = (MsViewHolder) convertView.getTag();
            }
            final Gift gift = gifts.get(position);
            // A null entry hides the whole item.
            if (gift == null) {
                holder.rela_ms_title.setVisibility(View.GONE);
                holder.rela_ms_content.setVisibility(View.GONE);
                holder.line_one.setVisibility(View.GONE);
                return convertView;
            }
            holder.line_one.setVisibility(View.VISIBLE);
            holder.img_ms.setVisibility(View.VISIBLE);
            // A reached threshold (diffValue 0) with shown gifts draws a selectable gift row.
            // Anything else draws the activity title with a make-up prompt.
            if (gift.diffValue == 0 && gift.isShowGift) {
                holder.txt_need_buy.setVisibility(View.GONE);
                if (gift.giftType == 2) {
                    holder.txt_ms_right.setVisibility(View.VISIBLE);
                    holder.txt_ms_right.setText("优惠券");
                    holder.txt_ms_right.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    holder.txt_ms_right.setVisibility(View.GONE);
                    holder.txt_ms_right.setText("");
                }
                // The title appears on the first gift of each activity id.
                if (position == 0) {
                    holder.rela_ms_title.setVisibility(View.VISIBLE);
                } else {
                    if (gift.activityId != gifts.get(position - 1).activityId) {
                        holder.rela_ms_title.setVisibility(View.VISIBLE);
                    } else {
                        holder.rela_ms_title.setVisibility(View.GONE);
                    }
                }
                if (gift != null) {
                    holder.txt_hdspmc.setText(gift.goodsName + (gift.goodsStock <= 0 ? "[已赠完]" : ""));
                    holder.txt_hdspxj.setText(StringPatternUtil.cent2unitTwo(gift.salesPrice));
                    holder.txt_hdspdw.setText("单位: " + gift.goodsUnit);
                    holder.txt_hdspsl.setText("数量: " + gift.sendNum);
                    holder.txt_hdspgg.setText("规格: " + gift.goodsNet + "x" + gift.specNumber);
                    if (gift.goodsStock <= 0) {
                        gift.isSelected = false;
                    }
                    Log.i("990909", "msgiftadpter is " + DateUtils.getCurrentDayStartTime());
                    holder.img_select_activity.setImageResource(gift.isSelected ? R.drawable.icon_select : R.drawable.icon_unselect);
                    holder.rela_select_activity_item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggling works only in normal mode and only for gifts in stock.
                            // refreshNumberPrice then moves the gift into or out of orderMap and
                            // refreshes the badge without re-querying.
                            if (rightTag == 0) {
                                if (gift.goodsStock > 0) {
                                    gift.isSelected = !gift.isSelected;
                                }
                                refreshNumberPrice(true, false);
                            }
                            notifyDataSetChanged();
                        }
                    });
                    holder.rela_ms_content.setVisibility(View.VISIBLE);
                } else {
                    holder.rela_ms_content.setVisibility(View.GONE);
                }
            } else {
                holder.rela_ms_title.setVisibility(View.VISIBLE);
                holder.rela_ms_content.setVisibility(View.GONE);
                if (gift.diffValue != 0) {
                    // diffUnit 0 is money in cents and 1 is a piece count; other units show
                    // nothing. A diffValue of 2000 with unit 0 goes through cent2unitTwo, and 3
                    // with unit 1 reads 还差3件.
                    holder.txt_need_buy.setText(gift.diffUnit == 0 ? "还差" + StringPatternUtil.cent2unitTwo(gift.diffValue) + "元" :
                            (gift.diffUnit == 1 ? "还差" + gift.diffValue + "件" : ""));
                    holder.txt_ms_right.setText("去凑单 >");
                    holder.txt_need_buy.setVisibility(View.VISIBLE);
                    holder.txt_ms_right.setVisibility(View.VISIBLE);
                } else {
                    holder.txt_need_buy.setVisibility(View.GONE);
                    holder.txt_ms_right.setVisibility(View.GONE);
                    holder.img_ms.setVisibility(View.GONE);
                }
                // The make-up link passes the gift, which carries the activity's filter type and
                // object ids.
                holder.txt_ms_right.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MakingUpSearchActivity.class);
                        intent.putExtra("gift", gift);
                        startActivity(intent);
                    }
                });
            }
            holder.txt_ms_name.setText(gift.ad);
            return convertView;
        }

    }

    class MsViewHolder {
        public TextView txt_ms_name;
        public TextView txt_ms_ad;
        public TextView txt_ms_right;
        public RelativeLayout rela_ms_title;
        public RelativeLayout rela_ms_content;
        public View line_one;
        public ImageView img_ms;
        public ImageView img_select_activity;
        public RelativeLayout rela_select_activity_item;
        public TextView txt_hdspmc;
        public TextView txt_hdspxj;
        public TextView txt_hdspdw;
        public TextView txt_hdspsl;
        public TextView txt_hdspgg;
        public TextView txt_need_buy;
    }


    /**
     * Waits on a worker thread, polling isRefreshing every 100 ms, then runs
     * executeAllSelectExtern on the main thread. After a blocking load in normal mode,
     * initAllGoods has cleared every row and checkExternAllSelect has left the icon unchecked. So
     * when at least one row is buyable, the toggle selects all buyable rows.
     */
    class ChoiceAllTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            while (isRefreshing) {
                SystemClock.sleep(100);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            executeAllSelectExtern();
        }
    }
}
