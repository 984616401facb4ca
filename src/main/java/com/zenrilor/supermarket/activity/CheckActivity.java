/*
 * Runs the order-confirmation screen. It reads the chosen cart goods from the launching intent,
 * shows them grouped by supplier, and asks the server to price the order. calculateFirst and
 * calculateNonFirst send the item JSON (currentItems) and the cart JSON (from cartParm).
 * refreshAfterCalculate then rebuilds selectGoods, the coupon lists and the totals from the
 * CalculateResult, and CarAdapter draws each supplier row with its coupon, cash coupon, note and
 * delivery date. Picker results come back through onActivityResult. Submitting runs in order:
 * confirm dialog, judgeSellOuts, finalSubmit, then CommitOrder. The submit button stays disabled
 * while a calculation or commit is in flight.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.utils.DateUtils;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.AutherDialog;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.zenrilor.supermarket.widget.EditDialog;
import com.zenrilor.supermarket.widget.GoodsListLayout;
import com.zenrilor.supermarket.widget.ListDialog;
import com.zenrilor.supermarket.widget.MyListView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.AddCartResult;
import com.branedor.lib.network.model.AdjustCartItemInfo;
import com.branedor.lib.network.model.CalculateResult;
import com.branedor.lib.network.model.CartParm;
import com.branedor.lib.network.model.CashCoupon2;
import com.branedor.lib.network.model.Coupons;
import com.branedor.lib.network.model.Discoupon;
import com.branedor.lib.network.model.Good;
import com.branedor.lib.network.model.GoodForParm;
import com.branedor.lib.network.model.Item;
import com.branedor.lib.network.model.Money;
import com.branedor.lib.network.model.OrderForParm;
import com.branedor.lib.network.model.OrderItem;
import com.branedor.lib.network.model.OrderItemInit;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.network.model.ShoppingCartShopOrder;
import com.branedor.lib.network.model.SubmitInfo;
import com.branedor.lib.network.model.TransferItem;
import com.branedor.lib.network.model.UsedCoupon;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 确认订单
 */
@SuppressWarnings({"unused", "ConstantConditions", "unchecked", "IfCanBeSwitch"})
public class CheckActivity extends BaseActivity implements BaseActivity.OnProgressDismissListener {

    // The three coupon kinds are indexes: they pick which list getDiscouponAvailable searches, and
    // one of them is stored in Good.couponIndex and passed to DisCouponSwitchActivity as
    // "currentIndex".
    public static final int USEDCOUPON = 0;
    public static final int RECEIVECOUPON = 1;
    public static final int OPTIONALCOUPON = 2;
    // These request codes tell onActivityResult whether a result came from DisCouponSwitchActivity
    // (discount coupon) or CashSwitchActivity (cash coupons).
    public static final int REQUEST_CODE_DISCOUPON = 0x63;
    public static final int REQUEST_CODE_CASH = 0x64;

    private MyListView list_detail;
    private TextView txt_shr;
    private TextView txt_shsj;
    private TextView txt_shdz;
    private TextView txt_js;
    // Holds the delivery contact and address. It is taken from the application-wide cache, or
    // fetched in initView and then cached there.
    private SubmitInfo submitInfo;
    // The goods being ordered, gifts included and flagged by isGift. It first comes from the
    // intent and is refilled in place from every successful calculation.
    private ArrayList<Good> selectGoods = new ArrayList<>();
    // Holds the shopping item ids of the non-gift goods, each followed by a comma, e.g. "12,15,".
    // CommitOrder sends it to deleteArrayCart after a successful order.
    private StringBuffer stringBuffer = new StringBuffer();
    // The request object built by goodsConvertToCartParm, with one OrderForParm per supplier.
    // getJsonStrForFirstCal and getJsonStrForNonFirstCal serialize it, and the second also edits
    // its coupon fields.
    private CartParm cartParm;

    private TextView txt_tchd;
    private TextView txt_ddyh;
    private TextView txt_djyh;
    private TextView txt_yhq;
    private TextView txt_mlj;
    private TextView txt_sfje;

    private LinearLayout linear_mlj;
    private LinearLayout linear_yhq;
    private LinearLayout linear_djyh;
    private ScrollView scroll;
    // Defaults to true when the extra is absent. It sets the negative button text of the adjust
    // dialog and chooses what choice 2 of that dialog does.
    private boolean isIncludeGift;
    // A count kept as text. After the cart lines are deleted, it is parsed as an int and
    // subtracted from the stored "cartNumber".
    private String selectNumber;

    // The payable total exactly as the last calculation returned it. calculateCash starts from
    // this value when the user changes the cash coupons locally.
    private long initTotalMoney;
    private boolean fromSales = false;
    private boolean canCheck = true;
    // Running totals, displayed through StringPatternUtil.cent2unitTwo. initComponents zeroes them
    // before each calculation so that refreshAfterCalculate can add to them.
    private long totalMjValue;
    private long totalDjyhValue;
    private long totalSfjeValue = 0;
    private long totalTchdValue = 0;
    private long totalDiscoupon;
    // Set in finalSubmit and cleared in every CommitOrder callback. While it is true, the submit
    // click shows a toast instead of sending a second order.
    private boolean isCommiting = false;

    // Maps a supplier id, written as a string, to that supplier's note. A cleared note is stored
    // as "". finalSubmit serializes the map, and goodsConvertToCartParm copies each note into its
    // order when a total is passed.
    private HashMap<String, String> mapNotes = new HashMap<>();
    // The latest server calculation. calculateCash reads it and also writes its adjusted
    // totalPaidMoney back into it.
    private CalculateResult calculateResult;
    private String curEditSupId = "";
    // Main-looper handler used only to delay calculateCash after cash coupons are chosen.
    private Handler mHandler = new Handler(Looper.getMainLooper());
    // currentItems and currentReq are the last item JSON and cart JSON sent to the server.
    // currentItems is also reused as the item list for the sell-out check.
    private String currentItems;
    private String currentReq;
    private CarAdapter carAdapter;
    // Per-supplier coupon lists from the last calculation: used, receivable and optional.
    // getDiscouponAvailable searches them by supplierId.
    private ArrayList<UsedCoupon> usedCoupons;
    private ArrayList<UsedCoupon> receiveCoupons;
    private ArrayList<UsedCoupon> optionalCoupons;
    // The presale delivery date text. When isYs is true, the adapter formats it with
    // DateUtils.getMD.
    private String sendDaysStr;
    // Presale flag. It picks placeOrderAddNew or placeOrderAddNew2, gives 1 or 0 to
    // getPresellValue, and changes the delivery text on each row.
    private boolean isYs = false;
    // Default handler, used only to post the delayed scroll-to-top in initEvent.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    // 第二种情况
    private LinearLayout second_situation;
    private TextView txt_shsj_two;
    private TextView txt_shzj;
    private LinearLayout linear_cash;
    private TextView txt_cash_tips;
    private TextView txt_cash;

    @Override
    protected void createView() {
        setContentView(R.layout.activity_check);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving currentItems makes a recreated instance detectable in restoresavedInstanceState.
        outState.putString("currentItems", currentItems);
        outState.putString("currentReq", currentReq);
    }

    @Override
    protected void restoresavedInstanceState(Bundle savedInstanceState) {
        super.restoresavedInstanceState(savedInstanceState);
        // A non-empty saved currentItems means this instance is being rebuilt from saved state.
        // The screen then asks the user to settle the order again and closes, instead of pricing
        // with lost in-memory data.
        boolean isProcessDeath = !TextUtils.isEmpty(savedInstanceState.getString("currentItems"));
        if (isProcessDeath) {
            showToast("订单信息重新确认,请重新结算");
            finish();
        }
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("确认订单");
        // Reads all launch extras. selectGoods must be present, because the loop below and
        // initData iterate it without a null check.
        fromSales = getIntent().getBooleanExtra("fromSales", false);
        selectGoods = (ArrayList<Good>) getIntent().getSerializableExtra("selectGoods");
        cartParm = (CartParm) getIntent().getSerializableExtra("cartParm");
        isIncludeGift = getIntent().getBooleanExtra("isIncludeGift", true);
        selectNumber = getIntent().getStringExtra("selectNumber");
        sendDaysStr = getIntent().getStringExtra("sendDaysStr");
        isYs = getIntent().getBooleanExtra("isYs", false);

        // Collects the non-gift shopping item ids for later cart deletion. dispatchSupplierId is
        // set to the supplier of the first non-gift good; the minimum-amount dialog in CommitOrder
        // opens that shop.
        for (Good good : selectGoods) {
            if (!good.isGift) {
                stringBuffer.append(good.id + ",");
                if (dispatchSupplierId == 0) {
                    dispatchSupplierId = good.supplierId;
                }
            }
        }
        list_detail = (MyListView) findViewById(R.id.list_detail);
        txt_shr = (TextView) findViewById(R.id.txt_shr);
        txt_shsj = (TextView) findViewById(R.id.txt_shsj);
        txt_shsj_two = (TextView) findViewById(R.id.txt_shsj_two);
        txt_shzj = (TextView) findViewById(R.id.txt_shzj);
        txt_shdz = (TextView) findViewById(R.id.txt_shdz);
        txt_tchd = (TextView) findViewById(R.id.txt_tchd);
        txt_ddyh = (TextView) findViewById(R.id.txt_ddyh);
        txt_mlj = (TextView) findViewById(R.id.txt_mlj);
        txt_djyh = (TextView) findViewById(R.id.txt_djyh);
        txt_yhq = (TextView) findViewById(R.id.txt_yhq);
        linear_mlj = (LinearLayout) findViewById(R.id.linear_mlj);
        linear_yhq = (LinearLayout) findViewById(R.id.linear_yhq);
        linear_djyh = (LinearLayout) findViewById(R.id.linear_djyh);
        second_situation = (LinearLayout) findViewById(R.id.second_situation);
        txt_sfje = (TextView) findViewById(R.id.txt_sfje);
        txt_js = (TextView) findViewById(R.id.txt_js);
        scroll = (ScrollView) findViewById(R.id.scroll);
        linear_cash = (LinearLayout) findViewById(R.id.linear_cash);
        txt_cash_tips = (TextView) findViewById(R.id.txt_cash_tips);
        txt_cash = (TextView) findViewById(R.id.txt_cash);
        // Uses the cached submit info when there is one. Otherwise it queries it from the server
        // and stores it in the application, so later screens skip the request.
        submitInfo = ((SupermarketApplication) getApplication()).getSubmitInfo();
        if (submitInfo != null) {
            fillPostMsg();
        } else {
            CityDistributionApi.querySubmitBusi(getTaskManager(), (ZxrApp) getApplication(), new IApiListener.WapperApiListener(this) {
                @Override
                protected boolean onHandleSuccess(ResponseResult result) {
                    submitInfo = (SubmitInfo) result.data;
                    ((SupermarketApplication) getApplication()).setSubmitInfo(submitInfo);
                    if (submitInfo != null) {
                        fillPostMsg();
                    }
                    return true;
                }

                @Override
                public void onError(ResponseResult result) {
                    super.onError(result);
                }

                @Override
                public void onCancel(int cancalCode) {
                    super.onCancel(cancalCode);
                }
            });
        }
    }

    // Fills the contact and address views. It needs submitInfo, its detail and its shopAddress to
    // be non-null. With a backup phone set, the two-number layout replaces the single phone line.
    private void fillPostMsg() {
        txt_shr.setText(submitInfo.contactName);
        // 备用联系人
        if (!TextUtils.isEmpty(submitInfo.backupPhoneNum)) {
            second_situation.setVisibility(View.VISIBLE);// 展示以备用联系人为主
            // 联系人
            txt_shsj.setVisibility(View.GONE);
            txt_shsj_two.setText(submitInfo.contactPhoneNum);
            // 备用
            txt_shzj.setText(submitInfo.backupPhoneNum);
        } else {// 已主联系人展示
            second_situation.setVisibility(View.GONE);
            txt_shsj.setVisibility(View.VISIBLE);
            txt_shsj.setText(submitInfo.contactPhoneNum);
        }
        // The address is shopAddress.toString() followed directly by detailAddress, with no
        // separator between them.
        String join = submitInfo.detail.shopAddress.toString() + submitInfo.detailAddress;
        txt_shdz.setText(join);
    }

    @Override
    protected void initEvent() {
        // Scrolls the page to the top 50 ms after the events are bound. The post goes through the
        // default handler, so the scroll runs on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 50);
        txt_js.setOnClickListener(mClickListener);
        setOnProgressDismissListener(this);
    }

    // Asks the user to confirm. On confirm, it runs the sell-out check with refreshItems false, so
    // the currentItems from the last calculation is sent unchanged.
    private void submitTheList() {
        CommonDialog confirmDialog = new CommonDialog(this, new CommonDialog.ExecuteListener() {
            @Override
            public void select(String text) {
                showProgressDialog("提交订单中", true);
                judgeSellOuts(StringPatternUtil.getSellOutsParams(selectGoods), false);
            }

            @Override
            public void selectItem(ProCityArea item) {
            }

            @Override
            public void cancel() {
            }
        });
        confirmDialog.setTitle("提交订单");
        confirmDialog.setMessage("确定要提交订单吗?");
        if (!confirmDialog.isShowing()) confirmDialog.show();
    }

    // Sends the order. The submit button is disabled and isCommiting is set before the request,
    // and CommitOrder's callbacks undo both. The paid amount is passed as text, along with the
    // item JSON, the notes and a freshly built cart JSON.
    private void finalSubmit() {
        isCommiting = true;
        txt_js.setText("提交中...");
        txt_js.setEnabled(false);
        txt_js.setBackgroundColor(getIntColor(R.color.trans_main_blue2));
        String notes = "";
        if (mapNotes != null && !mapNotes.isEmpty()) {
            // Builds a single-quoted map of notes. For example, {"101":"a'b"} becomes
            // {'101':'a\'b'}. Each entry ends with a comma, so lastIndexOf(",") always finds the
            // final one, even when a note itself contains commas.
            String jsonStr = "{";
            for (Map.Entry<String, String> entry : mapNotes.entrySet()) {
                // 转义留言中的反斜杠和单引号，避免破坏 JSON 结构
                String value = String.valueOf(entry.getValue()).replace("\\", "\\\\").replace("'", "\\'");
                jsonStr += "'" + entry.getKey() + "':";
                jsonStr += "'" + value + "',";
            }
            notes = jsonStr.substring(0, jsonStr.lastIndexOf(",")) + "}";
        }
        if (isYs) {
            // The cart JSON is rebuilt with totalSfjeValue, so each order carries its note and the
            // JSON gains totalPaidMoney, unless the total is 0.
            CityDistributionApi.placeOrderAddNew(getTaskManager(), (ZxrApp) getApplication(), "" + totalSfjeValue, currentItems, notes, goodsConvertToCartParm(selectGoods, totalSfjeValue), new CommitOrder(this));
        } else {
            CityDistributionApi.placeOrderAddNew2(getTaskManager(), (ZxrApp) getApplication(), "" + totalSfjeValue, currentItems, notes, goodsConvertToCartParm(selectGoods, totalSfjeValue), new CommitOrder(this));
        }
    }

    // Opens TradeSuccessActivity and closes this screen only when the result holds at least one
    // order info. Otherwise it returns quietly and the user stays here.
    private void toSucceedPage(AddCartResult result) {
        if (result == null) return;
        List<AddCartResult.OrderInfo> info = result.orderInfo;
        if (info == null || info.isEmpty()) return;
        AddCartResult.OrderInfo orderInfo = info.get(0);
        Intent i = new Intent(this, TradeSuccessActivity.class);
        i.putExtra("orderResult", result);
        i.putExtra("isYs", isYs);
        startActivity(i);
        finish();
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
    protected void initData() {
        // The first pricing runs with gen false, so no stock or minimum check follows it
        // automatically.
        initWithGoods(selectGoods, false);
    }

    // Shows the grouped goods and starts a first calculation. The adapter is created once and
    // later only gets new data. gen is passed on as canSubmit: when it is true, a successful
    // calculation continues straight into judgeSellOuts.
    private void initWithGoods(ArrayList<Good> goods, boolean gen) {
        selectGoods = goods;
        if (carAdapter == null) {
            carAdapter = new CarAdapter(parseData(goods));
            list_detail.setAdapter(carAdapter);
        } else {
            carAdapter.setData(parseData(goods));
        }
        // getJsonStrForFirstCal serializes cartParm, so it is built here if the intent did not
        // supply one.
        if (cartParm == null) {
            goodsConvertToCartParm(goods, 0);
        }
        calculateFirst(getAllParamItemsInit(0, null), getJsonStrForFirstCal(), gen);
    }

    // Groups goods by supplierId, keeping first-seen order. The first Good of each supplier
    // becomes the row, and that Good's goodsList collects the items of every good from the same
    // supplier. Example: A(s1), B(s2), C(s1) gives rows [A{A,C}, B{B}]. The row Goods are the
    // input objects, so their goodsList is overwritten.
    private ArrayList<Good> parseData(ArrayList<Good> oldList) {
        ArrayList<Good> endList = new ArrayList<>();

        for (int i = 0; i < oldList.size(); i++) {
            boolean sig = false;
            int seq = -1;
            Good good = oldList.get(i);
            for (int j = 0; j < endList.size(); j++) {
                if (endList.get(j).supplierId == good.supplierId) {
                    sig = true;
                    seq = j;
                    break;
                }
            }
            if (!sig) {
                ArrayList<Item> list = new ArrayList<Item>();
                list.add(good.item);
                good.goodsList = list;
                endList.add(good);
            } else {
                List<Item> rlist = endList.get(seq).goodsList;
                if (rlist != null) {
                    rlist.add(good.item);
                }
            }
        }
        return endList;
    }


    // orderMap (supplier to order lines) is cleared and rebuilt on every goodsConvertToCartParm
    // call. isFirst is set true by each first calculation and false after a cash-coupon choice,
    // and it decides how getView shows cash coupons.
    private ArrayList<Long> supplierIds = new ArrayList<>();
    private HashMap<Long, ArrayList<GoodForParm>> orderMap = new HashMap<>();
    private boolean isFirst = true;
    private HashMap<Long, Boolean> usedCouponMap = new HashMap<>();

    // Rebuilds cartParm from the goods and returns it as JSON. With null or empty goods it returns
    // "" and keeps the old cartParm. It reads carAdapter.getCashCouponList, so it needs the
    // adapter to exist, and it parses the stored "userId" as a long for every line and order.
    private String goodsConvertToCartParm(ArrayList<Good> goods, long totalJe) {
        supplierIds.clear();
        orderMap.clear();
        if (goods == null || goods.isEmpty()) {
            return "";
        }

        for (Good good : goods) {
            long supplierId = good.supplierId;
            ArrayList<GoodForParm> items;
            if (orderMap != null) {
                GoodForParm param = new GoodForParm();
                param.userId = Long.parseLong(SharePreferenceUtil
                        .getStringValue("userId", this));
                param.itemId = good.itemId;
                param.supplierId = good.supplierId;
                param.amount = good.amount;
                param.shoppingItemId = good.id;
                param.isSelected = true;
                // 是否赠品
                param.isGift = good.isGift;
                // 赠品信息
                param.giftDetailInfos = good.giftDetailInfos;
                // Lines are grouped per supplier. A repeated supplierId appends to the existing
                // list instead of starting a new order.
                if (orderMap.containsKey(supplierId)) {
                    items = orderMap.get(supplierId);
                    if (items != null) {
                        items.add(param);
                    }
                } else {
                    items = new ArrayList<>();
                    items.add(param);
                    orderMap.put(supplierId, items);
                }
            }
        }
        if (orderMap != null && !orderMap.isEmpty()) {
            ArrayList<OrderForParm> orders = new ArrayList<>();
            Set<Entry<Long, ArrayList<GoodForParm>>> set = orderMap.entrySet();
            Iterator<Entry<Long, ArrayList<GoodForParm>>> it = set.iterator();
            // Orders follow HashMap iteration order, not the order of the goods.
            while (it.hasNext()) {
                OrderForParm order = new OrderForParm();
                Entry<Long, ArrayList<GoodForParm>> next = it.next();
                long supplierId = next.getKey();
                ArrayList<GoodForParm> items = orderMap.get(supplierId);
                order.supplierId = supplierId;
                order.userId = Long.parseLong(SharePreferenceUtil
                        .getStringValue("userId", CheckActivity.this));
                order.orderItems = items;

                // Attaches the supplier's currently used coupon from the last calculation, if
                // there is one.
                UsedCoupon c = getDiscouponAvailable(supplierId, USEDCOUPON);
                if (c != null) {
                    order.isUseCoupon = true;
                    order.couponCode = c.code;
                }
                // The same cash coupon ids go on every order. The list is either the server's
                // default or the user's latest choice, as held by the adapter.
                ArrayList<CashCoupon2> cashCouponList = carAdapter.getCashCouponList();
                if (cashCouponList != null && !cashCouponList.isEmpty()) {
                    ArrayList<Long> arrayList = new ArrayList<>();
                    for (CashCoupon2 cashCoupon : cashCouponList) {
                        arrayList.add(Long.valueOf(cashCoupon.getCashCouponId()));
                    }
                    order.isUseCashCoupon = true;
                    order.cashCouponIds = arrayList;
                }
                // Notes are copied only when a total is passed, which happens from finalSubmit.
                // Calculation builds pass 0 and send no notes.
                if (totalJe != 0 && mapNotes != null && mapNotes.containsKey("" + order.supplierId)) {
                    String note = (mapNotes.get("" + order.supplierId));
                    if (TextUtils.isEmpty(note)) {
                        note = "";
                    }
                    order.notes = note;
                }
                orders.add(order);
            }
            cartParm = new CartParm();
            cartParm.userId = Long.parseLong(SharePreferenceUtil
                    .getStringValue("userId", CheckActivity.this));
            cartParm.isSelected = true;
            cartParm.isYs = isYs;
            cartParm.orders = orders;
        }
        // Serializes cartParm even when no goods were converted. totalPaidMoney is added only for
        // a nonzero total.
        JSONObject jsSzc = (JSONObject) JSON.toJSON(cartParm);
        if (totalJe != 0) {
            jsSzc.put("totalPaidMoney", totalJe);
        }
        return jsSzc.toJSONString();
    }

    // Puts "calculating" placeholders in the summary views and disables submit until
    // refreshAfterCalculate enables it again. It also zeroes the discount totals, because
    // refreshAfterCalculate adds to them instead of assigning them.
    private void initComponents() {
        txt_ddyh.setText("正在计算...");
        txt_tchd.setText("正在计算...");
        txt_sfje.setText("正在计算...");
        txt_mlj.setText("正在计算...");
        txt_yhq.setText("正在计算...");
        txt_js.setEnabled(false);
        txt_js.setBackgroundColor(getIntColor(R.color.trans_main_blue2));
        totalMjValue = 0;
        totalDiscoupon = 0;
        totalDjyhValue = 0;
    }

    /**
     * 第一次计算
     */
    private void calculateFirst(String items, String jsonStr,
                                final boolean canSubmit) {
        initComponents();
        CityDistributionApi.calculateFirstMarket(getTaskManager(),
                (ZxrApp) getApplication(), items, jsonStr,
                new IApiListener.WapperApiListener(this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult result) {
                        calculateResult = (CalculateResult) result.data;
                        if (calculateResult != null) {
                            isFirst = true;
                            refreshAfterCalculate();
                            try {
                                // Each getAllParamItems call rewrites currentItems from all goods.
                                // Coupon flags stay on good.item from earlier iterations, so after
                                // the loop every used coupon is present.
                                if (usedCoupons != null && !usedCoupons.isEmpty()) {
                                    for (UsedCoupon usedCoupon : usedCoupons) {
                                        getAllParamItems(usedCoupon.supplierId, usedCoupon.code);
                                        getJsonStrForNonFirstCal(usedCoupon.supplierId, usedCoupon.code);
                                    }
                                } else {
                                    getAllParamItems(0, null);
                                    getJsonStrForNonFirstCal(0, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (canSubmit) {
                                judgeSellOuts(StringPatternUtil.getSellOutsParams(selectGoods), true);
                            }
                        }
                        return true;
                    }

                    // Server state -101 shows a blocking dialog that leads to the home screen. Any
                    // other failure uses the default error handling. A null result only closes the
                    // progress dialog.
                    @Override
                    public void onError(ResponseResult result) {
                        closeProgressDialog();
                        if (result == null) return;
                        int state = result.state;
                        if (state == -101) {
                            String message = result.msg;
                            showCalculateDialog(message);
                        } else {
                            super.onError(result);
                        }
                    }

                    @Override
                    public void onCancel(int cancalCode) {
                        super.onCancel(cancalCode);
                    }
                });
    }

    // A one-button dialog that cannot be cancelled. Pressing it clears the task and opens
    // HomeActivity with stepTo 2. An empty server message is replaced by a generic
    // calculation-error text.
    private void showCalculateDialog(String msg) {
        CommonDialog commonDialog = new CommonDialog(
                CheckActivity.this, new CommonDialog.ExecuteListener() {

            @Override
            public void select(String text) {
                Intent i = new Intent(CheckActivity.this,
                        HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("stepTo", 2);
                startActivity(i);
            }

            @Override
            public void selectItem(ProCityArea item) {
            }

            @Override
            public void cancel() {
            }
        });
        commonDialog.setTitle("提示");
        commonDialog.setMessage(TextUtils.isEmpty(msg) ? "抱歉，计算订单出现异常" : msg);
        commonDialog.getSureView().setText("知道了");
        commonDialog.setCancelable(false);
        commonDialog.getCancelView().setVisibility(View.GONE);
        if (!commonDialog.isShowing())
            commonDialog.show();
    }

    /**
     * 非第一次计算
     */
    private void calculateNonFirst(String items, String jsonStr) {
        initComponents();
        CityDistributionApi.calculateNonFirstMarket(getTaskManager(),
                (ZxrApp) getApplication(), items, jsonStr,
                new IApiListener.WapperApiListener(this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult result) {
                        calculateResult = (CalculateResult) result.data;
                        if (calculateResult != null) {
                            refreshAfterCalculate();
                        }
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult result) {
                        closeProgressDialog();
                        if (result == null) return;
                        int state = result.state;
                        if (state == -101) {
                            String message = result.msg;
                            showCalculateDialog(message);
                        } else {
                            super.onError(result);
                        }
                    }

                    @Override
                    public void onCancel(int cancalCode) {
                        super.onCancel(cancalCode);
                    }
                });
    }

    // Applies the locally selected cash coupons to the server total: payable = initTotalMoney -
    // (selected sum - server-applied amount). Example: 5000 returned, 1000 applied by the server,
    // user picks 300 + 500 gives 5000 - (800 - 1000) = 5200. It needs calculateResult to be
    // non-null.
    private void calculateCash() {
        ArrayList<CashCoupon2> cashCouponList = carAdapter.getCashCouponList();
        long totalCash = 0;
        if (cashCouponList != null) {
            for (CashCoupon2 c : cashCouponList) {
                totalCash += c.getCashCouponAmount();
            }
        }
        long useTip = totalCash - calculateResult.useCashCouponAmount;
        // Writes the adjusted payable into both totalSfjeValue and the result. Later submit and
        // display therefore use the value after the cash coupons.
        totalSfjeValue = calculateResult.totalPaidMoney = initTotalMoney - useTip;
        txt_sfje.setText(Html.fromHtml("应付金额 <font color='#fa3c0c'>\u00A5"
                + StringPatternUtil
                .cent2unitTwo(calculateResult.totalPaidMoney)
                + "</font>"));
        // The cash row appears only when the selected coupons sum to more than zero.
        if (totalCash > 0) {
            linear_cash.setVisibility(View.VISIBLE);
            txt_cash.setText("-\u00A5" + StringPatternUtil.cent2unitTwo(totalCash));
        } else {
            linear_cash.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新金额 刷新商品 刷新优惠券
     */
    private void refreshAfterCalculate() {
        initTotalMoney = calculateResult.totalPaidMoney;
        if (carAdapter != null) {
            carAdapter.updateGoodsDescribe(calculateResult);
            calculateCash();
        }
        txt_sfje.setText(Html.fromHtml("应付金额 <font color='#fa3c0c'>\u00A5"
                + StringPatternUtil
                .cent2unitTwo(calculateResult.totalPaidMoney)
                + "</font>"));
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        // By this point calculateCash may have changed totalPaidMoney, so this keeps the adjusted
        // amount.
        totalSfjeValue = calculateResult.totalPaidMoney;
        txt_js.setEnabled(true);
        txt_js.setBackgroundColor(getIntColor(R.color.main_blue));
        // Replaces all three coupon lists. The adapter rows and goodsConvertToCartParm read them
        // afterwards.
        usedCoupons = calculateResult.usedCoupons;
        receiveCoupons = calculateResult.receiveCoupons;
        optionalCoupons = calculateResult.optionalCoupons;
        // 其中普通商品和赠品复用同一个数据结构
        ArrayList<Good> realGoods = new ArrayList<>();
        ArrayList<ShoppingCartShopOrder> shoppingCartShopOrderList = calculateResult.confirmShopOrderList;
        if (shoppingCartShopOrderList != null && !shoppingCartShopOrderList.isEmpty()) {
            for (ShoppingCartShopOrder s : shoppingCartShopOrderList) {
                ArrayList<Item> confirmShopOrderItemList = s.confirmShopOrderItemList;
                if (confirmShopOrderItemList == null || confirmShopOrderItemList.isEmpty()) {
                    continue;
                }
                for (Item itemNew : confirmShopOrderItemList) {
                    Good good = new Good();
                    good.supplierId = s.supplierId;
                    good.supplierName = s.supplierName;
                    good.id = itemNew.shoppingItemId;
                    good.itemId = itemNew.itemId;
                    good.goodsStock = itemNew.goodsStock;
                    good.originalMoney = itemNew.originalMoney;
                    // Copies the shop order's supplier onto the item, because getView,
                    // getParamItems and getAllParamItems match on good.item.supplierId.
                    itemNew.supplierId = s.supplierId;
                    good.item = itemNew;
                    good.amount = itemNew.amount;
                    // 是否赠品
                    good.isGift = itemNew.isGift;
                    // 赠品信息
                    good.giftDetailInfos = itemNew.giftDetailInfos;
                    realGoods.add(good);
                }
            }
        }

        // Refills the existing list object instead of replacing it, so every holder of the
        // selectGoods reference sees the new goods.
        selectGoods.clear();
        selectGoods.addAll(realGoods);
        carAdapter.setData(parseData(realGoods));

        // The id buffer is emptied here and refilled at the end from the new goods, so cart
        // deletion later covers what was actually priced.
        stringBuffer.setLength(0);
        // Rebuilds cartParm, which picks up the used coupons just received.
        goodsConvertToCartParm(selectGoods, 0);

        // Adds up discount amounts by code. Entries coded "ump004" feed the txt_mlj row and
        // entries coded "ump006" feed the txt_djyh row. Other codes are ignored.
        ArrayList<Money> discountMoneyList = calculateResult.discountMoneyList;
        if (discountMoneyList != null && !discountMoneyList.isEmpty()) {
            for (Money money : discountMoneyList) {
                if ("ump004".equals(money.code)) {
                    totalMjValue = totalMjValue + money.money;
                }
                if ("ump006".equals(money.code)) {
                    totalDjyhValue = totalDjyhValue + money.money;
                }
            }
        }
        if (totalMjValue != 0) {
            txt_mlj.setText("-\u00A5"
                    + StringPatternUtil.cent2unitTwo(totalMjValue));
            linear_mlj.setVisibility(View.VISIBLE);
        } else {
            linear_mlj.setVisibility(View.GONE);
        }

        if (totalDjyhValue != 0) {
            txt_djyh.setText("-\u00A5"
                    + StringPatternUtil.cent2unitTwo(totalDjyhValue));
            linear_djyh.setVisibility(View.VISIBLE);
        } else {
            linear_djyh.setVisibility(View.GONE);
        }
        // Shows the coupon discount row only when the sum of used-coupon discounts is nonzero.
        long discouponPlus = discouponPlus();
        if (discouponPlus != 0) {
            txt_yhq.setText("-\u00A5"
                    + StringPatternUtil.cent2unitTwo(discouponPlus));
            linear_yhq.setVisibility(View.VISIBLE);
        } else {
            linear_yhq.setVisibility(View.GONE);
        }
        // dispatchSupplierId is set only if it is still 0, so the supplier chosen in initView is
        // kept.
        for (Good good : selectGoods) {
            if (!good.isGift) {
                stringBuffer.append(good.id + ",");
                if (dispatchSupplierId == 0) {
                    dispatchSupplierId = good.supplierId;
                }
            }
        }
    }

    // Handles the order submission response. Each callback clears isCommiting and restores the
    // submit button where shown. On success, a screen opened from sales goes straight to the
    // success page. Otherwise the ordered cart lines are deleted first.
    private class CommitOrder extends IApiListener.WapperApiListener {

        public CommitOrder(IApiListener.IHandleTask task) {
            super(task);
        }

        @Override
        protected boolean onHandleSuccess(ResponseResult result) {
            AddCartResult ret = (AddCartResult) result.data;
            isCommiting = false;

            if (fromSales) {
                closeProgressDialog();
                txt_js.setText("提交订单");
                txt_js.setEnabled(true);
                txt_js.setBackgroundColor(getIntColor(R.color.main_blue));
                toSucceedPage(ret);
            } else {
                // Uses the ids collected from non-gift goods. An empty buffer skips the deletion
                // and opens the success page directly.
                final String orderIds = stringBuffer.toString();
                if (!TextUtils.isEmpty(orderIds)) {
                    CityDistributionApi.deleteArrayCart(getTaskManager(),
                            (ZxrApp) getApplication(), orderIds,
                            new IApiListener.WapperApiListener(CheckActivity.this) {
                                @Override
                                protected boolean onHandleSuccess(
                                        ResponseResult result) {
                                    closeProgressDialog();
                                    // Lowers the stored cart badge count by the ordered count,
                                    // e.g. 10 - Integer.parseInt("3") = 7, and flags the cart
                                    // screen to refresh.
                                    int number = SharePreferenceUtil.getIntValue("cartNumber", CheckActivity.this) - Integer.parseInt(selectNumber);
                                    SharePreferenceUtil.saveInt("cartNumber", number, CheckActivity.this);
                                    SharePreferenceUtil.saveInt("shouldRefreshCart", 1, CheckActivity.this);
                                    txt_js.setText("提交订单");
                                    txt_js.setEnabled(true);
                                    txt_js.setBackgroundColor(getIntColor(R.color.main_blue));
                                    toSucceedPage(ret);
                                    return true;
                                }

                                // A failed cart deletion still opens the success page, since the
                                // order itself was placed. A cancelled deletion only closes the
                                // progress dialog.
                                @Override
                                public void onError(ResponseResult result) {
                                    super.onError(result);
                                    closeProgressDialog();
                                    toSucceedPage(ret);
                                }

                                @Override
                                public void onCancel(int cancalCode) {
                                    super.onCancel(cancalCode);
                                    closeProgressDialog();
                                }

                            });
                } else {
                    toSucceedPage(ret);
                }
            }
            return true;
        }

        /**
         * Server state -100 opens the minimum-order dialog, whose message field holds a number
         * that is formatted into the "still needed" tip. Other states show a plain dialog. With
         * state -2, that dialog's button returns to the home screen with stepTo 2.
         */
        @Override
        public void onError(ResponseResult result) {
            isCommiting = false;
            closeProgressDialog();
            if (result == null) return;
            final int state = result.state;
            if (state == -100) {
                String message = result.message;
                AutherDialog autherDialog = new AutherDialog(CheckActivity.this, new AutherDialog.ExecuteListener() {

                    @Override
                    public void select(String text) {
                        Intent i;
                        // Without a known supplier, the dialog's confirm button returns home. With
                        // one, it opens that supplier's shop with "coudan" set, so more goods can
                        // be added.
                        if (dispatchSupplierId == 0) {
                            UmengStatisticsUtil.onEventCart(CheckActivity.this, "您所提交的订单金额未满起订额对话框点击【返回首页】");
                            i = new Intent(CheckActivity.this, HomeActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        } else {
                            UmengStatisticsUtil.onEventCart(CheckActivity.this, "您所提交的订单金额未满起订额对话框点击【去凑单】");
                            i = new Intent(CheckActivity.this, ShopActivity.class);//去凑单
                            i.putExtra("coudan", true);
                            i.putExtra("id", dispatchSupplierId);
                        }
                        startActivity(i);
                    }

                    @Override
                    public void selectItem(ProCityArea item) {

                    }

                    @Override
                    public void cancel() {
                        Intent i = new Intent(CheckActivity.this, HomeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                });
                autherDialog.setTitle("温馨提示");
                autherDialog.setMessage("抱歉 您所提交的订单金额\n未满起订金额");
                String tip = "";
                // If the message is not a number, tip stays empty and the dialog falls back to a
                // generic text.
                try {
                    tip = StringPatternUtil.cent2unitTwo(Long.parseLong(message));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                autherDialog.setTips(TextUtils.isEmpty(tip) ? "去凑单可满起订金额" : ("再凑¥" + tip + "可满起订金额"));
                autherDialog.setTipColor(getIntColor(R.color.main_blue));
                autherDialog.getSureView().setText("去凑单");
                autherDialog.getCancelView().setText("返回首页");
                if (!autherDialog.isShowing()) {
                    autherDialog.show();
                }
            } else {
                CommonDialog commonDialog = new CommonDialog(
                        CheckActivity.this, new CommonDialog.ExecuteListener() {

                    @Override
                    public void select(String text) {
                        if (state == -2) {
                            Intent i = new Intent(CheckActivity.this,
                                    HomeActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.putExtra("stepTo", 2);
                            startActivity(i);
                        }
                    }

                    @Override
                    public void selectItem(ProCityArea item) {
                    }

                    @Override
                    public void cancel() {
                    }
                });
                commonDialog.setTitle("提示");
                commonDialog.setMessage(TextUtils.isEmpty(result.message) ? "未知错误" : result.message);
                commonDialog.getSureView().setText("知道了");
                commonDialog.setCancelable(false);
                commonDialog.getCancelView().setVisibility(View.GONE);
                if (!commonDialog.isShowing())
                    commonDialog.show();
            }
            txt_js.setText("提交订单");
            txt_js.setEnabled(true);
            txt_js.setBackgroundColor(getIntColor(R.color.main_blue));
        }

        @Override
        public void onCancel(int cancalCode) {
            isCommiting = false;
            closeProgressDialog();
            txt_js.setText("提交订单");
            txt_js.setEnabled(true);
            txt_js.setBackgroundColor(getIntColor(R.color.main_blue));
            super.onCancel(cancalCode);
        }
    }

    // Caches the views of one supplier row. It is stored in the row view's tag so recycled views
    // skip the findViewById calls.
    class ViewHolder {
        public TextView txt_gys;
        public TextView tv_des;
        public ImageView img_yhq_able;
        public TextView txt_syyyhq;
        public TextView txt_coupon_tips;
        public LinearLayout linear_activity_item_detail;
        public RelativeLayout rela_discoupon;
        public RelativeLayout rela_buy_message;
        public TextView txt_ysyyhq;
        public TextView tv_deliver_time;
        public TextView tv_deliver_hint;
        public TextView edit_mjly_txt;
        public TextView txt_coupon_go;
        public View line_top;
        public GoodsListLayout goods_list_layout;
        public RelativeLayout rela_cash;
        public TextView txt_cash_money;
        public TextView txt_cash_go;
        public TextView txt_cash_tips;
    }

    // The submit click. It refuses when canCheck is false, shows a toast while an order is in
    // flight, and does nothing with no goods. Otherwise it opens the confirm dialog.
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_js:
                    //提交订单
                    UmengStatisticsUtil.onEventCart(CheckActivity.this, "提交订单");
                    if (!canCheck) {
                        CommonDialog commonDialog = new CommonDialog(
                                CheckActivity.this, new CommonDialog.ExecuteListener() {

                            @Override
                            public void select(String text) {
                                finish();
                            }

                            @Override
                            public void selectItem(ProCityArea item) {
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                        commonDialog.setTitle("提示");
                        commonDialog.setMessage("您有商品未到起订量，请返回进货单修改!");
                        commonDialog.getSureView().setText("返回");
                        if (!commonDialog.isShowing())
                            commonDialog.show();
                    } else {
                        if (isCommiting) {
                            showToast("已有一单在处理，请不要重复提交订单");
                            return;
                        }
                        if (selectGoods == null || selectGoods.isEmpty()) return;
                        submitTheList();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // The goods the server says can actually be bought. judgeSellOuts sets it, and choice 2 of the
    // adjust dialog reprices with it.
    private ArrayList<Good> adjustCompleteGoods;

    // Draws one row per supplier from parseData's output. Its own calculateResult starts empty and
    // is replaced by updateGoodsDescribe. cashCouponList is the server's default list, or the list
    // rebuilt in getView from the user's cash choice. goodsConvertToCartParm and calculateCash
    // both read it.
    class CarAdapter extends BaseAdapter {
        private ViewHolder viewHolder;
        private ArrayList<Good> goods;
        private CalculateResult calculateResult;
        private ArrayList<CashCoupon2> cashCouponList;
        private ArrayList<Coupons.Coupon> choiceCouponList;

        public CarAdapter(ArrayList<Good> goods) {
            this.goods = goods;
            // An empty result lets getView draw rows before the first calculation returns.
            calculateResult = new CalculateResult();
        }

        public void setData(ArrayList<Good> goods) {
            this.goods = goods;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View view, final ViewGroup group) {
            // A new view is inflated only when there is none to recycle. Recycled rows reuse the
            // holder stored in the tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LinearLayout.inflate(CheckActivity.this,
                        R.layout.layout_trade_detail_item, null);
                viewHolder.txt_gys = (TextView) view.findViewById(R.id.txt_gys);
                viewHolder.tv_des = (TextView) view.findViewById(R.id.tv_des);
                viewHolder.txt_syyyhq = (TextView) view
                        .findViewById(R.id.txt_syyyhq);
                viewHolder.txt_coupon_tips = (TextView) view
                        .findViewById(R.id.txt_coupon_tips);
                viewHolder.txt_coupon_go = (TextView) view
                        .findViewById(R.id.txt_coupon_go);
                viewHolder.tv_deliver_time = (TextView) view.findViewById(R.id.tv_deliver_time);
                viewHolder.tv_deliver_hint = (TextView) view.findViewById(R.id.tv_deliver_hint);
                viewHolder.linear_activity_item_detail = (LinearLayout) view
                        .findViewById(R.id.linear_activity_item_detail);
                viewHolder.rela_discoupon = (RelativeLayout) view
                        .findViewById(R.id.rela_discoupon);
                viewHolder.rela_buy_message = (RelativeLayout) view
                        .findViewById(R.id.rela_buy_message);
                viewHolder.img_yhq_able = (ImageView) view.findViewById(R.id.img_yhq_able);
                viewHolder.txt_ysyyhq = (TextView) view.findViewById(R.id.txt_ysyyhq);
                viewHolder.line_top = view.findViewById(R.id.line_top);
                viewHolder.edit_mjly_txt = (TextView) view.findViewById(R.id.edit_mjly_txt);
                viewHolder.goods_list_layout = (GoodsListLayout) view.findViewById(R.id.goods_list_layout);
                viewHolder.rela_cash = (RelativeLayout) view.findViewById(R.id.rela_cash);
                viewHolder.txt_cash_money = (TextView) view.findViewById(R.id.txt_cash_money);
                viewHolder.txt_cash_go = (TextView) view.findViewById(R.id.txt_cash_go);
                viewHolder.txt_cash_tips = (TextView) view.findViewById(R.id.txt_cash_tips);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final Good good = goods.get(position);
            String code = "";
            // Notes are keyed by the supplier id text, so a row shows the note saved for its
            // supplier.
            String text = mapNotes.get(String.valueOf(good.item.supplierId));
            if (!TextUtils.isEmpty(text)) {
                viewHolder.edit_mjly_txt.setText(text);
            }
            viewHolder.edit_mjly_txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty note resets the placeholder text and colour and stores "". Any
                    // other text is stored as the supplier's note, which is later sent with the
                    // order.
                    EditDialog editDialog = new EditDialog(CheckActivity.this, "留言信息", new CommonDialog.ExecuteListener() {

                        @Override
                        public void select(String text) {
                            String key = String.valueOf(good.item.supplierId);
                            if (TextUtils.isEmpty(text)) {
                                viewHolder.edit_mjly_txt.setText("超市留言");
                                viewHolder.edit_mjly_txt.setTextColor(getIntColor(R.color.edit_hint));
                                mapNotes.put(key, "");
                            } else {
                                viewHolder.edit_mjly_txt.setText(text);
                                viewHolder.edit_mjly_txt.setTextColor(getIntColor(R.color.light_gray));
                                mapNotes.put(key, text);
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void selectItem(ProCityArea item) {
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                    editDialog.setTitle("超市留言");
                    if (!editDialog.isShowing())
                        editDialog.show();
                }
            });
            // 展示商品信息
            List<Item> list = good.goodsList;
            // 商品总数
            int itemNumber = (int) calculateResult.itemCount;
            viewHolder.goods_list_layout.setDataList(list, itemNumber, calculateResult.totalSalesMoney, isYs);
            String zjString = "\u00A5" + StringPatternUtil.cent2unitTwo(calculateResult.totalSalesMoney);
            if (list.size() == 1) {
                viewHolder.tv_des.setText(Html.fromHtml("共<font color=\"#FC6D46\">" + itemNumber + "</font>件，商品总额<font color=\"#FC6D46\">" + zjString + "</font>"));
            } else {
                viewHolder.tv_des.setText(Html.fromHtml("商品总额<font color=\"#FC6D46\">" + zjString + "</font>"));
            }
            // 配送时间
            if (isYs) {
                viewHolder.tv_deliver_hint.setText("提示：根据订单中最迟送货商品日期确定");
                viewHolder.tv_deliver_time.setText(DateUtils.getMD(sendDaysStr));
            } else {
                Calendar instance = Calendar.getInstance(Locale.CANADA);
                instance.add(Calendar.DATE, 1);
                viewHolder.tv_deliver_time.setText(DateUtils.getMD(instance.getTime()) + "(明天)");
            }


            viewHolder.txt_gys.setText(good.supplierName);
            viewHolder.rela_discoupon.setVisibility(View.VISIBLE);
            // A used coupon shows its discount, and its code is passed to the coupon picker so it
            // appears selected.
            UsedCoupon c = getDiscouponAvailable(good.item.supplierId, USEDCOUPON);
            // 已使用优惠券
            if (c != null) {
                viewHolder.img_yhq_able.setImageResource(R.drawable.icon_yhq_enable);
                viewHolder.txt_ysyyhq.setText("优惠券");
                viewHolder.txt_syyyhq.setText(StringPatternUtil.cent2unitTwo(c.discount) + "元");
                code = c.code;
            } else {
                viewHolder.img_yhq_able.setImageResource(R.drawable.icon_yhq_disable);
                viewHolder.txt_ysyyhq.setText("未使用优惠券");
                viewHolder.txt_syyyhq.setText("");
            }
            // A receivable coupon wins over an optional one for the tip. It sets couponIndex to
            // RECEIVECOUPON and the button to "go get coupon". Otherwise couponIndex stays
            // USEDCOUPON.
            UsedCoupon usedCoupon = getDiscouponAvailable(good.item.supplierId, RECEIVECOUPON);
            good.couponIndex = USEDCOUPON;
            viewHolder.txt_coupon_go.setText("重新选择");
            if (usedCoupon != null) {

                viewHolder.txt_coupon_tips.setText("可选择"
                        + StringPatternUtil.cent2unitThree(usedCoupon.discount)
                        + "元优惠券享受更多优惠");
                viewHolder.txt_coupon_tips.setVisibility(View.VISIBLE);
                good.couponIndex = RECEIVECOUPON;
                viewHolder.txt_coupon_go.setText("去领券");
            } else {
                UsedCoupon usedCoupon2 = getDiscouponAvailable(good.item.supplierId, OPTIONALCOUPON);
                good.couponIndex = USEDCOUPON;
                if (usedCoupon2 != null) {
                    viewHolder.txt_coupon_tips.setText("可选择"
                            + StringPatternUtil.cent2unitThree(usedCoupon2.discount)
                            + "元优惠券享受更多优惠");
                    viewHolder.txt_coupon_tips.setVisibility(View.VISIBLE);
                    viewHolder.txt_coupon_go.setText("重新选择");
                } else {
                    viewHolder.txt_coupon_tips.setText("");
                    viewHolder.txt_coupon_tips.setVisibility(View.GONE);
                    viewHolder.rela_discoupon.setVisibility(View.VISIBLE);
                }
            }

            // Captured per bind so the click listener sends this row's used coupon code.
            final String sendUsedCouponCode = code;
            viewHolder.rela_discoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(CheckActivity.this,
                            DisCouponSwitchActivity.class);
                    // The picker gets only this supplier's non-gift items. It may answer with a
                    // supplier id and a coupon, or with a request for a first calculation.
                    i.putExtra("items", getParamItems(good.item.supplierId));
                    i.putExtra("supplierId", good.item.supplierId);
                    i.putExtra("usedCouponCode", sendUsedCouponCode);
                    i.putExtra("currentIndex", good.couponIndex);
                    i.putExtra("isYs", isYs);
                    startActivityForResult(i, REQUEST_CODE_DISCOUPON);
                }
            });

            // 第一次计算时 展示可用的现金券
            if (isFirst) {
                if (calculateResult != null) {
                    long useCashCouponAmount = calculateResult.useCashCouponAmount;
                    ArrayList<CashCoupon2> listCashCoupon = calculateResult.listCashCoupon;
                    if (useCashCouponAmount > 0) {
                        viewHolder.txt_cash_money.setVisibility(View.VISIBLE);
                        viewHolder.txt_cash_money.setText(StringPatternUtil.cent2unitTwo(useCashCouponAmount) + "元");
                        viewHolder.txt_cash_tips.setVisibility(View.VISIBLE);
                        viewHolder.txt_cash_tips.setText("(默认根据最大可用已选" + listCashCoupon.size() + "张)");
                        viewHolder.txt_cash_go.setText("重新选择");
                    } else {
                        viewHolder.txt_cash_money.setVisibility(View.GONE);
                        viewHolder.txt_cash_go.setText("无可用");
                    }
                } else {
                    viewHolder.txt_cash_money.setVisibility(View.GONE);
                    viewHolder.txt_cash_go.setText("无可用");
                }
            } else {// 非第一次计算,选择
                if (choiceCouponList != null && !choiceCouponList.isEmpty()) {
                    ArrayList<CashCoupon2> cashCoupon2s = new ArrayList<>();
                    long total = 0;
                    // Example: picking coupons of 300 and 500 shows 800 formatted and "2
                    // selected". The same list then feeds calculateCash and the cash coupon ids in
                    // cartParm.
                    for (Coupons.Coupon coupon : choiceCouponList) {
                        total += coupon.amount;
                        CashCoupon2 cashCoupon2 = new CashCoupon2();
                        cashCoupon2.setCashCouponAmount(coupon.amount);
                        cashCoupon2.setCashCouponId(coupon.id);
                        cashCoupon2.setCashCouponName(coupon.name);
                        cashCoupon2s.add(cashCoupon2);
                    }
                    cashCouponList = cashCoupon2s;
                    viewHolder.txt_cash_money.setVisibility(View.VISIBLE);
                    viewHolder.txt_cash_tips.setVisibility(View.VISIBLE);
                    viewHolder.txt_cash_money.setText(StringPatternUtil.cent2unitTwo(total) + "元");
                    viewHolder.txt_cash_tips.setText("已选" + choiceCouponList.size() + "张");
                    viewHolder.txt_cash_go.setText("重新选择");
                } else {
                    viewHolder.txt_cash_money.setVisibility(View.GONE);
                    if (calculateResult != null && calculateResult.useCashCouponAmount > 0) {
                        viewHolder.txt_cash_tips.setVisibility(View.VISIBLE);
                        viewHolder.txt_cash_tips.setText("不使用");
                        viewHolder.txt_cash_go.setText(calculateResult.listCashCoupon.size() + "张可用");
                    } else {
                        viewHolder.txt_cash_tips.setVisibility(View.GONE);
                        viewHolder.txt_cash_go.setText("无可用");
                    }
                    cashCouponList = null;
                }
            }

            // Passes the ids currently in cashCouponList to the cash picker, so it can preselect
            // them. A null list sends an empty id list.
            viewHolder.rela_cash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Long> longs = new ArrayList<Long>();
                    if (cashCouponList != null) {
                        for (CashCoupon2 cashCoupon : cashCouponList) {
                            longs.add(Long.valueOf(cashCoupon.getCashCouponId()));
                        }
                    }
                    CashSwitchActivity.show(CheckActivity.this, getParamItems(good.item.supplierId), longs, REQUEST_CODE_CASH);
                }
            });

            // Exchange-purchase lines are drawn only when the good has a promotion name and
            // transfer items. Only selected items are added, and the container is emptied first so
            // recycled rows don't stack old views.
            if (!TextUtils.isEmpty(good.promotionName)) {
                if (good.transferItems != null && !good.transferItems.isEmpty()) {
                    viewHolder.linear_activity_item_detail.setVisibility(View.VISIBLE);
                    viewHolder.linear_activity_item_detail.removeAllViews();
                    for (TransferItem item : good.transferItems) {
                        if (item.isSelect) {
                            View view1 = LinearLayout.inflate(CheckActivity.this,
                                    R.layout.layout_transfer_item, null);
                            TextView name = (TextView) view1
                                    .findViewById(R.id.txt_name_transfer);
                            TextView gg = (TextView) view1
                                    .findViewById(R.id.txt_gg_transfer);
                            TextView now_price = (TextView) view1
                                    .findViewById(R.id.txt_price_now_transfer);
                            TextView pre_price = (TextView) view1
                                    .findViewById(R.id.txt_price_transfer);
                            TextView number = (TextView) view1
                                    .findViewById(R.id.txt_number_transfer);
                            TextView spzl = (TextView) view1.findViewById(R.id.txt_spzl);
                            name.setText(item.brandName + " " + item.goodsName
                                    + " " + item.goodsVarieties);
                            gg.setText(item.goodsNet + "x" + item.specNumber);
                            spzl.setText("换购商品");
                            now_price.setText("总价¥" + StringPatternUtil.cent2unitTwo(item.totalPrice));
                            // The original price is goodsNum × goodsPrice, shown struck through,
                            // e.g. 3 × 250 gives 750 formatted.
                            pre_price.setText("原价¥" + StringPatternUtil.cent2unitTwo(item.goodsNum * item.goodsPrice));
                            number.setText(item.goodsNum + item.goodsUnit);
                            // 原价加删除线
                            pre_price.getPaint().setFlags(
                                    pre_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            viewHolder.linear_activity_item_detail.addView(view1);
                        }
                    }
                } else {
                    viewHolder.linear_activity_item_detail.setVisibility(View.GONE);
                }
            } else {
                viewHolder.linear_activity_item_detail.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Replaces the adapter's result and resets the cash list to the server's. It does not
         * redraw; refreshAfterCalculate calls setData afterwards, which does.
         */
        public void updateGoodsDescribe(CalculateResult result) {
            this.calculateResult = result;
            if (result != null) {
                cashCouponList = result.listCashCoupon;
            }
        }

        /**
         * Stores the user's cash choice and redraws. cashCouponList only changes when getView runs
         * again.
         */
        public void updateCash(ArrayList<Coupons.Coupon> dataList) {
            this.choiceCouponList = dataList;
            notifyDataSetChanged();
        }

        public ArrayList<CashCoupon2> getCashCouponList() {
            return cashCouponList;
        }
    }

    // Returns the first good with the given itemId, or null if none matches.
    private Good findGoodByItemId(long itemId, ArrayList<Good> goods) {
        for (Good good : goods) {
            if (good.itemId == itemId) {
                return good;
            }
        }
        return null;
    }

    // Builds the item JSON for one supplier's non-gift goods, with prices but no coupon fields.
    // Both pickers receive it.
    private String getParamItems(long supplierId) {
        ArrayList<OrderItem> arrayList = new ArrayList<>();
        for (Good good : selectGoods) {
            if (good.item.supplierId == supplierId && !good.isGift) {
                OrderItem orderItem = new OrderItem();
                orderItem.amount = (int) good.amount;
                orderItem.itemId = good.itemId;
                orderItem.supplierId = good.supplierId;
                orderItem.salesPrice = good.item.salesPrice;
                orderItem.originalPrice = good.item.originalPrice;
                arrayList.add(orderItem);
            }
        }
        return JSON.toJSON(arrayList).toString();
    }

    // Maps the presale flag to the 1 or 0 the sell-out check expects.
    public int getPresellValue() {
        if (isYs) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 检测是否满足起订
     */
    private void judgeSellOuts(String items, final boolean refreshItems) {
        if (TextUtils.isEmpty(items)) return;
        showProgressDialog("", true);
        // refreshItems rebuilds the item list from the current goods. The confirm-dialog path
        // keeps the currentItems from the last calculation.
        if (refreshItems) currentItems = StringPatternUtil.getParamItems(selectGoods);
        CityDistributionApi.checkSellOutsNew(getTaskManager(), (ZxrApp) getApplication(), items, currentItems, getPresellValue(),
                new IApiListener.WapperApiListener(this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult result) {
                        closeProgressDialog();
                        AdjustCartItemInfo info = (AdjustCartItemInfo) result.data;
                        if (info == null) {
                            finalSubmit();
                            return true;
                        }
                        ArrayList<Good> adjustGoods = info.adjustGoods;// 需要调整的商品信息
                        adjustCompleteGoods = info.adjustCompleteGoods;// 实际可买的商品信息
                        if (adjustGoods != null && !adjustGoods.isEmpty()) {
                            showDialogAdjust(adjustGoods, false, true, null, StringPatternUtil.getStringByList(info.hints));
                            return true;
                        }

                        // 购物车下架或售罄的商品
                        ArrayList<Item> remindList = info.remindList;
                        if (remindList != null && !remindList.isEmpty()) {
                            ArrayList<Good> goods = new ArrayList<>();
                            // Delisted or sold-out items are wrapped in Goods with status -1 so
                            // the list dialog can show them.
                            for (Item item : remindList) {
                                Good good = new Good();
                                good.id = item.shopId;
                                good.itemId = item.itemId;
                                item.status = -1;
                                good.item = item;
                                goods.add(good);
                            }
                            showDialogAdjust(goods, true, info.isCanCheckOut, "抱歉，以下商品当前处于库存不足或下架状态，无法购买，请重新凑单其他商品", "");
                            return true;
                        }

                        if (!info.isCanCheckOut) {
                            CommonDialog confirmDialog = new CommonDialog(CheckActivity.this,
                                    new CommonDialog.ExecuteListener() {
                                        @Override
                                        public void select(String text) {
                                            UmengStatisticsUtil.onEventCart(CheckActivity.this, "剔除售罄/下架商品/已达日限购量，不足起订价对话框点击【去凑单】");
                                            Intent i = new Intent(CheckActivity.this, HomeActivity.class);
                                            i.putExtra("stepTo", 1);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(i);
                                        }

                                        @Override
                                        public void selectItem(ProCityArea item) {
                                        }

                                        @Override
                                        public void cancel() {
                                            UmengStatisticsUtil.onEventCart(CheckActivity.this, "剔除售罄/下架商品/已达日限购量，不足起订价对话框点击【取消】");
                                        }
                                    });
                            confirmDialog.setTitle("温馨提示");
                            String s = "";
                            ArrayList<String> hints = info.hints;
                            if (hints != null && !hints.isEmpty()) {
                                // Joins the hints one per line and drops the trailing newline,
                                // e.g. ["a","b"] gives "a\nb".
                                for (String item : hints) {
                                    s += item + "\n";
                                }
                            }
                            if (!TextUtils.isEmpty(s)) {
                                int i = s.lastIndexOf("\n");
                                if (i != -1) s = s.substring(0, i);
                            }
                            confirmDialog.setMessage(s);
                            confirmDialog.getSureView().setText("去凑单");
                            confirmDialog.getCancelView().setText("取消");
                            if (!confirmDialog.isShowing())
                                confirmDialog.show();
                            return true;
                        }
                        finalSubmit();
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult result) {
                        closeProgressDialog();
                        super.onError(result);
                    }

                    @Override
                    public void onCancel(int cancalCode) {
                        closeProgressDialog();
                        super.onCancel(cancalCode);
                    }
                });
    }

    // Shows goods that block checkout. The dialog reports which choice was made: 0 goes home with
    // stepTo 2, 1 goes home with stepTo 1, 2 depends on isIncludeGift. The dialog cannot be
    // cancelled, so the user must pick one.
    private void showDialogAdjust(ArrayList<Good> adjustGoods, boolean fakeSynchronize, boolean isCanCheckOut, String title, String tip) {
        ListDialog dialog = new ListDialog<Good>(CheckActivity.this, adjustGoods, fakeSynchronize, isCanCheckOut, title, tip);
        dialog.setCancelable(false);
        if (!isIncludeGift) {
            dialog.setNagativeTxt("放弃以上商品去结算");
        } else {
            dialog.setNagativeTxt("确定");
        }
        dialog.setOnCloseListener(new ListDialog.OnCloseListener() {

            @Override
            public void onClose(int which) {
                Intent i;
                switch (which) {
                    case 0:
                        i = new Intent(CheckActivity.this, HomeActivity.class);
                        i.putExtra("stepTo", 2);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        break;
                    case 1:
                        UmengStatisticsUtil.onEventCart(CheckActivity.this, "剔除售罄/下架商品/已达日限购量，满足起订价对话框点击【继续添加】");
                        i = new Intent(CheckActivity.this, HomeActivity.class);
                        i.putExtra("stepTo", 1);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        break;
                    case 2:
                        try {
                            UmengStatisticsUtil.onEventCart(CheckActivity.this, "剔除售罄/下架商品/已达日限购量，满足起订价对话框点击【放弃以上商品提交订单");
                            // 用实际可买的商品重新结算
                            if (!isIncludeGift) {
                                if (adjustCompleteGoods != null && !adjustCompleteGoods.isEmpty()) {
                                    selectGoods = adjustCompleteGoods;
                                    // cartParm is rebuilt first, because initWithGoods builds it
                                    // only when it is null.
                                    goodsConvertToCartParm(selectGoods, 0);
                                    initWithGoods(selectGoods, false);
                                } else {
                                    showToast("暂无可买商品");
                                    CheckActivity.this.finish();
                                }
                            } else {
                                i = new Intent(CheckActivity.this, HomeActivity.class);
                                i.putExtra("stepTo", 2);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setOnGoodRemoveListener(new ListDialog.OnGoodRemoveListener() {

            @Override
            public void onGoodRemove(Good good) {
            }
        });
        dialog.setOnGoodModifyListener(new ListDialog.OnGoodModifyListener() {

            @Override
            public void onGoodModify(Good good) {

            }
        });
        dialog.show();
    }

    /**
     * 得到这个供应商usedCoupon
     *
     * @param supplierId 供应商 id
     * @param type       0 现在使用 1 可领取 2 可选择
     * @return 该供应商的优惠券，没有时为 null
     */
    private UsedCoupon getDiscouponAvailable(long supplierId, int type) {
        ArrayList<UsedCoupon> arrayList = new ArrayList<>();
        if (type == USEDCOUPON) {
            arrayList = usedCoupons;
        } else if (type == RECEIVECOUPON) {
            arrayList = receiveCoupons;
        } else if (type == OPTIONALCOUPON) {
            arrayList = optionalCoupons;
        }
        if (arrayList != null && !arrayList.isEmpty()) {
            for (UsedCoupon ShoppingDiscoupon : arrayList) {
                long supplierId2 = ShoppingDiscoupon.supplierId;
                if (supplierId2 == supplierId) {
                    return ShoppingDiscoupon;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    // Sums the discounts of all used coupons. An empty list returns 0 without touching
    // totalDiscoupon, which initComponents has already zeroed.
    private long discouponPlus() {
        if (usedCoupons == null || usedCoupons.isEmpty()) return 0;
        totalDiscoupon = 0;
        for (UsedCoupon usedCoupon : usedCoupons) {
            totalDiscoupon += usedCoupon.discount;
        }
        return totalDiscoupon;
    }

    /**
     * 所有商品信息参数
     */
    private String getAllParamItems(long supplierId, String code) {
        ArrayList<OrderItem> arrayList = new ArrayList<>();
        for (Good good : selectGoods) {
            if (!good.isGift) {
                OrderItem orderItem = new OrderItem();
                orderItem.amount = (int) good.amount;
                orderItem.itemId = good.itemId;
                orderItem.supplierId = good.supplierId;
                orderItem.shoppingItemId = good.id;
                orderItem.salesPrice = good.item.salesPrice;
                orderItem.originalPrice = good.item.originalPrice;
                if (good.item.supplierId == supplierId) {
                    good.item.couponCode = code;
                    if (!TextUtils.isEmpty(code)) {
                        good.item.isUseCoupon = true;
                    } else {

                        good.item.isUseCoupon = false;
                    }
                }
                orderItem.isUseCoupon = good.item.isUseCoupon;
                orderItem.couponCode = good.item.couponCode;
                orderItem.cashCouponTag = good.item.cashCouponTag;
                orderItem.existReturnCashCoupon = good.item.existReturnCashCoupon;
                arrayList.add(orderItem);
            }
        }
        currentItems = JSON.toJSON(arrayList).toString();
        return currentItems;
    }

    /**
     * 首次计算的商品信息参数
     */
    private String getAllParamItemsInit(long supplierId, String code) {
        ArrayList<OrderItemInit> arrayList = new ArrayList<>();
        for (Good good : selectGoods) {
            if (!good.isGift) {
                OrderItemInit orderItem = new OrderItemInit();
                orderItem.amount = (int) good.amount;
                orderItem.itemId = good.itemId;
                orderItem.supplierId = good.supplierId;
                orderItem.shoppingItemId = good.id;
                arrayList.add(orderItem);
            }
        }
        currentItems = JSON.toJSON(arrayList).toString();
        return currentItems;
    }

    /**
     * 首次计算的请求参数，去掉优惠券信息
     */
    private String getJsonStrForFirstCal() {
        JSONObject jsSzc = (JSONObject) JSON.toJSON(cartParm);
        JSONArray orders = jsSzc.getJSONArray("orders");
        for (Object object : orders) {
            JSONObject order = (JSONObject) object;
            order.remove("isUseCoupon");
            order.remove("couponCode");
        }
        return jsSzc.toJSONString();
    }

    /**
     * 非首次计算的请求参数
     */
    private String getJsonStrForNonFirstCal(long supplierId, String code) {
        ArrayList<OrderForParm> orders = cartParm.orders;
        if (supplierId == 0) {// 全部的
            for (OrderForParm order : orders) {
                order.couponCode = "";
                order.isUseCoupon = false;
            }
        } else {
            for (OrderForParm order : orders) {
                if (order.supplierId == supplierId) {
                    order.couponCode = TextUtils.isEmpty(code) ? "" : code;
                    order.isUseCoupon = TextUtils.isEmpty(code) ? false : true;
                }
            }
        }
        JSONObject js = (JSONObject) JSON.toJSON(cartParm);
        currentReq = js.toJSONString();
        return currentReq;
    }

    // Supplier opened by the minimum-order dialog's "add more" action. 0 means none is known.
    private long dispatchSupplierId = 0;

    // A discount-coupon result either asks for a full first calculation, or names a supplier plus
    // a coupon. The chosen Discoupon's code is used first, then a plain code; with neither, that
    // supplier's coupon is cleared. A cash result switches rows to the chosen-coupon display and
    // recomputes the payable locally.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DISCOUPON) {
            boolean firstCalculate = data.getBooleanExtra("firstCalculate", false);
            if (firstCalculate) {// 优惠券后
                calculateFirst(getAllParamItemsInit(0, null), getJsonStrForFirstCal(), false);
            } else {
                long supplierId = data.getLongExtra("supplierId", 0);
                Discoupon discoupon = (Discoupon) data.getSerializableExtra("selectetDiscoupon");
                String code = data.getStringExtra("code");
                String items;
                String params;
                if (discoupon != null) {// 选择已领取的
                    items = getAllParamItems(supplierId, discoupon.code);
                    params = getJsonStrForNonFirstCal(supplierId, discoupon.code);
                } else if (!TextUtils.isEmpty(code)) {// 选择可用的
                    items = getAllParamItems(supplierId, code);
                    params = getJsonStrForNonFirstCal(supplierId, code);
                } else {
                    items = getAllParamItems(supplierId, null);
                    params = getJsonStrForNonFirstCal(supplierId, null);
                }
                calculateNonFirst(items, params);
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CASH) {//现金券选择后
            isFirst = false;
            ArrayList<Coupons.Coupon> dataList = (ArrayList<Coupons.Coupon>) data.getSerializableExtra("CHOICE_CASH");
            carAdapter.updateCash(dataList);
            // calculateCash reads the adapter's cashCouponList, which getView rebuilds from the
            // new choice only when the list redraws. The recomputation is therefore posted 500 ms
            // later on the main looper.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    calculateCash();
                }
            }, 500);

        }
    }

    @Override
    public void onProgressDismiss() {

    }
}
