/*
 * Shows the detail of one goods item, fetched by the id passed in the intent, and lets an
 * authenticated user pick a quantity, add it to the purchase list, collect or uncollect the item,
 * and open the supplier's shop or the purchase list. createView reads the intent extras and the
 * stored auth value. initView binds the views and the cart badge. initData requests the detail,
 * fills the screen, then starts a second request through fillSupplierInfo. The click listener
 * reads the shared fields goods, amount and unit; the quantity and add handlers return early while
 * goods is still null. amount is the count sent when adding, after which the badge, shared
 * preferences and an EventBus event are updated.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.MyBannerAdapter;
import com.zenrilor.supermarket.base.BusBaseActivity;
import com.zenrilor.supermarket.model.BusEvent;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.utils.UiUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.BannerView;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.zenrilor.supermarket.widget.EditDialog;
import com.zenrilor.supermarket.widget.IndicatorView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.GoodImage;
import com.branedor.lib.network.model.Goods;
import com.branedor.lib.network.model.MainGoodDetail;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.network.model.SupplierShop;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PureGoodsDetailActivity extends BusBaseActivity {

    private BannerView common_banner_viewflow_detail;//轮播图
    private MyBannerAdapter myBannerAdapter;
    private IndicatorView common_banner_indicator_detail;//下标


    private RelativeLayout rela_minus, rela_plus;
    private ImageView img_minus, img_plus, img_shop, img_yzz, img_xp;//-/+//店铺头像//售罄或下架标记//是否易腐坏商品
    private RelativeLayout rela_ckjhd;//查看进货单
    private LinearLayout rela_spxq;//商品详情
    private TextView txt_number, txt_jrjhd, txt_spysq, txt_price, txt_price_now, txt_limit, txt_describe,
            txt_qpl, txt_gg, txt_gys,//数量//加入进货单//不可购买提示//零售价//现售价//限购//商品描述//起批量//规格//供应商
            txt_sc, txt_ysc, txt_cart_count;//收藏和已收藏//已添加数量
    private TextView txt_dpmc, txt_zy, txt_pstj;//店铺名称//主营//配送条件
    private TextView btn_number_car;
    private RelativeLayout rela_banner, rela_jdgg;//轮播图容器//进店逛逛
    private ProgressBar progress;//加载进度条

    /**
     * Whole response of the detail request. The add handler reads the goods through it, while the
     * other handlers use the goods field; both are set in the same success callback.
     */
    private MainGoodDetail mainGoodDetail;
    private Goods goods;
    /**
     * Starts at 1 and becomes goods.sellNumber once the detail loads. The minus, plus and
     * typed-quantity handlers change it, and the add handler sends it as the count.
     */
    private long amount = 1;
    /**
     * Goods unit appended to every counter text and handed to the quantity dialog; null until the
     * detail loads.
     */
    private String unit;
    /**
     * Read once from shared preferences. The purchase-list and add handlers treat any value other
     * than 1 as unauthenticated and stop with a toast.
     */
    private int auth;
    private long objectId;
    private long supplierId;
    /**
     * Taken from the intent. When true, tapping the shop entry finishes this screen instead of
     * starting ShopActivity.
     */
    private boolean isJdFinish = false;


    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    @Override
    protected void createView() {
        setContentView(R.layout.activity_goods_detail);
        isJdFinish = getIntent().getBooleanExtra("isJdFinish", false);
        // A missing extra gives 0. initData still sends that as the goods id, the collect handlers
        // return at once, and the price block in initData stays unfilled.
        objectId = getIntent().getLongExtra("objectId", 0);
        auth = SharePreferenceUtil.getIntValue("auth", this);
    }

    @Override
    public void refreshWithEvent(BusEvent action) {
        try {
            long goodId = action.goodId;
            // Ignores events until goods has loaded, events with no positive id, and events for
            // other goods. The try/catch keeps any failure here inside this callback.
            if (goods == null || goodId <= 0 || goods.id != goodId) return;
            if (action.cartCount > 0) {
                txt_cart_count.setText("已添加" + action.cartCount + goods.goodsUnit);
                txt_cart_count.setVisibility(View.VISIBLE);
            } else {
                txt_cart_count.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("商品详情");

        progress = (ProgressBar) findViewById(R.id.progress);

        rela_minus = (RelativeLayout) findViewById(R.id.rela_minus);
        rela_plus = (RelativeLayout) findViewById(R.id.rela_plus);

        img_minus = (ImageView) findViewById(R.id.img_minus);
        img_plus = (ImageView) findViewById(R.id.img_plus);


        rela_ckjhd = (RelativeLayout) findViewById(R.id.rela_ckjhd);
        txt_number = (TextView) findViewById(R.id.txt_number);
        txt_jrjhd = (TextView) findViewById(R.id.txt_jrjhd);
        txt_spysq = (TextView) findViewById(R.id.txt_spysq);
        txt_price = (TextView) findViewById(R.id.txt_price);
        txt_price_now = (TextView) findViewById(R.id.txt_price_now);
        txt_limit = (TextView) findViewById(R.id.txt_limit);
        txt_describe = (TextView) findViewById(R.id.txt_describe);
        txt_qpl = (TextView) findViewById(R.id.txt_qpl);
        txt_gg = (TextView) findViewById(R.id.txt_gg);
        txt_gys = (TextView) findViewById(R.id.txt_gys);

        txt_sc = (TextView) findViewById(R.id.txt_sc);
        txt_ysc = (TextView) findViewById(R.id.txt_ysc);
        txt_cart_count = (TextView) findViewById(R.id.txt_cart_count);
        img_xp = (ImageView) findViewById(R.id.img_xp);

        btn_number_car = (TextView) findViewById(R.id.btn_number_car);
        rela_ckjhd = (RelativeLayout) findViewById(R.id.rela_ckjhd);

        rela_spxq = (LinearLayout) findViewById(R.id.linear_spxq);

        img_shop = (ImageView) findViewById(R.id.img_shop);
        img_yzz = (ImageView) findViewById(R.id.img_yzz);

        txt_dpmc = (TextView) findViewById(R.id.txt_dpmc);
        txt_zy = (TextView) findViewById(R.id.txt_zy);

        txt_pstj = (TextView) findViewById(R.id.txt_pstj);

        rela_jdgg = (RelativeLayout) findViewById(R.id.rela_jdgg);

        // Builds the badge from the stored cart total: 0 hides it, values below 1000 show as
        // digits and 1000 or more shows an ellipsis. For example, 999 shows 999 and 1200 shows
        // ....
        int cartNum = SharePreferenceUtil.getIntValue("cartNumber", this);
        if (cartNum != 0) {
            btn_number_car.setText(cartNum < 1000 ? cartNum + "" : "...");
            btn_number_car.setVisibility(View.VISIBLE);
        } else {
            btn_number_car.setVisibility(View.GONE);
        }

        rela_banner = (RelativeLayout) findViewById(R.id.rela_banner);
        // Makes the banner container square, with both sides equal to Constants.screenWidth.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Constants.screenWidth, Constants.screenWidth);
        rela_banner.setLayoutParams(params);

        common_banner_viewflow_detail = (BannerView) findViewById(R.id.common_banner_viewflow_detail);//轮播图
        common_banner_indicator_detail = (IndicatorView) findViewById(R.id.common_banner_indicator_detail);//下标

        // Keeps the indicator in step with the banner: each page selection checks the same
        // position in the indicator, and scroll callbacks do nothing.
        common_banner_viewflow_detail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                common_banner_indicator_detail.setChecked(position);
            }

            @Override
            public void onPageScrollStateChanged(int mstate) {
            }
        });


        // These seven controls share one listener that dispatches on the view id. The shop entry
        // gets its own listener later, in fillSupplierInfo.
        rela_ckjhd.setOnClickListener(mClickListener);
        rela_minus.setOnClickListener(mClickListener);
        txt_number.setOnClickListener(mClickListener);
        rela_plus.setOnClickListener(mClickListener);
        txt_jrjhd.setOnClickListener(mClickListener);
        txt_sc.setOnClickListener(mClickListener);
        txt_ysc.setOnClickListener(mClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The adapter exists only when the detail returned at least one image, hence the null
        // check. Stopping here halts the carousel while the screen is stopped.
        if (myBannerAdapter != null) {
            myBannerAdapter.timeStop();//停止轮播图
        }
    }

    /**
     * Appends one wrap-content gray line with a 12dp bottom margin to the detail container.
     * initData calls it once per non-empty attribute, so the lines appear in call order.
     */
    private void addDetailItem(String content) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = UiUtil.dip2px(this, 12);
        TextView textView = new TextView(this);
        textView.setText(content);
        textView.setTextColor(getResources().getColor(R.color.new_gray));
        textView.setLayoutParams(params);
        rela_spxq.addView(textView);
    }

    @Override
    protected void initData() {
        // Equivalent to objectId itself; a missing id is sent as "0".
        long goodId = (objectId != 0) ? objectId : 0;
        CityDistributionApi.goodDetail(getTaskManager(), (ZxrApp) getApplication(),
                goodId + "", new IApiListener.WapperApiListener(this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult responseResult) {
                        // The progress bar is hidden on success, error and cancel alike, so it
                        // goes away however the request ends.
                        progress.setVisibility(View.GONE);
                        mainGoodDetail = (MainGoodDetail) responseResult.data;
                        // A null payload or null goods leaves the layout unchanged, and the goods
                        // field stays null, so the quantity handlers keep returning early.
                        if (mainGoodDetail != null && mainGoodDetail.goods != null) {
                            goods = mainGoodDetail.goods;
                            // The price, limit, description, batch and spec texts are filled only
                            // when an id came with the intent.
                            if (objectId != 0) {
                                // A non-zero onsalePrice becomes the main price and showPrice
                                // moves to the secondary line. Otherwise showPrice is the main
                                // price and the secondary line is hidden.
                                if (goods.onsalePrice != 0) {//优惠价格
                                    txt_price_now.setText("￥" + StringPatternUtil.cent2unitTwo(goods.onsalePrice));
                                    txt_price.setText("￥" + StringPatternUtil.cent2unitTwo(goods.showPrice));
                                    txt_price.setVisibility(View.VISIBLE);
                                } else {
                                    txt_price_now.setText("￥" + StringPatternUtil.cent2unitTwo(goods.showPrice));
                                    txt_price.setVisibility(View.GONE);
                                }
                                // Strikes through the secondary price even when it is hidden.
                                // OR-ing the flag keeps the paint's existing flags.
                                txt_price.getPaint().setFlags(txt_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                // limitBuy 0 means no daily limit and clears the text. For
                                // example, limitBuy 5 with unit 箱 gives 每日限购5箱.
                                txt_limit.setText(goods.limitBuy != 0 ? "每日限购" + goods.limitBuy + goods.goodsUnit : "");
                                // A missing brand becomes an empty string, which leaves a leading
                                // space before the goods name.
                                String brandName = TextUtils.isEmpty(goods.brandName) ? "" : goods.brandName;
                                String detail = brandName + " " + goods.goodsName + " " + goods.goodsVarieties;
                                txt_describe.setText(detail);
                                UmengStatisticsUtil.onEventGoods(PureGoodsDetailActivity.this, "进入商品详情_" + goods.goodsName, goods.id);
                                txt_qpl.setText(goods.sellNumber + goods.goodsUnit + "起批");
                                txt_gg.setText(goods.goodsNet + "x" + goods.specNumber);
                            }

                            // The starting quantity is one minimum batch. With sellNumber 6 and
                            // unit 箱 the counter reads 6箱 and amount becomes 6, which is the floor
                            // for minus and the base that plus steps from.
                            unit = goods.goodsUnit;
                            txt_number.setText(goods.sellNumber + unit);
                            amount = goods.sellNumber;

                            txt_gys.setText(goods.supplierName);

                            // Out of stock takes precedence over status: stock 0 with status 1
                            // still shows the sold-out marker. Both unavailable branches relabel
                            // the add button, show the not-buyable hint and hide the added count;
                            // the add handler then opens the similar-goods search instead.
                            if (goods.goodsStock <= 0) {//无库存
                                img_yzz.setImageResource(R.drawable.yzz);
                                img_yzz.setVisibility(View.VISIBLE);
                                txt_jrjhd.setText(R.string.recommend_product);
                                txt_spysq.setVisibility(View.VISIBLE);
                                txt_cart_count.setVisibility(View.GONE);
                            } else {
                                if (goods.status != 1) {//非在售状态
                                    img_yzz.setImageResource(R.drawable.icon_yxj);
                                    img_yzz.setVisibility(View.VISIBLE);
                                    txt_jrjhd.setText(R.string.recommend_product);
                                    txt_spysq.setVisibility(View.VISIBLE);
                                    txt_cart_count.setVisibility(View.GONE);
                                } else {
                                    img_yzz.setVisibility(View.GONE);
                                    txt_jrjhd.setText("加入进货单");
                                    if (goods.cartCount > 0) {
                                        txt_cart_count.setText("已添加" + goods.cartCount + goods.goodsUnit);
                                        txt_cart_count.setVisibility(View.VISIBLE);
                                    } else {
                                        txt_cart_count.setVisibility(View.GONE);
                                    }

                                    // Only this available branch sets the quantity controls
                                    // visible.
                                    rela_plus.setVisibility(View.VISIBLE);
                                    rela_minus.setVisibility(View.VISIBLE);
                                    txt_number.setVisibility(View.VISIBLE);
                                }
                            }

                            // Once goods has loaded, the add button is shown in every branch, with
                            // the label chosen above.
                            txt_jrjhd.setVisibility(View.VISIBLE);


                            // Optional attributes are listed in this fixed order, each skipped
                            // when empty. suggestedPrice treats 0 as absent and is formatted with
                            // the same helper as the prices.
                            if (!TextUtils.isEmpty(goods.productDate)) {//生产日期
                                String label = "生产日期: " + goods.productDate;
                                addDetailItem(label);
                            }
                            if (!TextUtils.isEmpty(goods.goodsShelf)) {//保质期
                                String label = "保质期: " + goods.goodsShelf;
                                addDetailItem(label);
                            }
                            if (goods.suggestedPrice != 0) {//建议零售价
                                String label = "建议零售价: ¥" + StringPatternUtil.cent2unitTwo(goods.suggestedPrice);
                                addDetailItem(label);
                            }
                            if (!TextUtils.isEmpty(goods.goodsManufactor)) {//商品厂家
                                String label = "商品厂家: " + goods.goodsManufactor;
                                addDetailItem(label);
                            }
                            if (!TextUtils.isEmpty(goods.goodsPlace)) {//生产地
                                String label = "生产地: " + goods.goodsPlace;
                                addDetailItem(label);
                            }
                            if (!TextUtils.isEmpty(goods.goodsCode)) {//售卖包装条码
                                String label = "售卖包装条码: " + goods.goodsCode;
                                addDetailItem(label);
                            }
                            if (!TextUtils.isEmpty(goods.goodsOutCode)) {//外箱包装条码
                                String label = "外箱包装条码: " + goods.goodsOutCode;
                                addDetailItem(label);
                            }
                            if (!TextUtils.isEmpty(goods.goodsMinCode)) {//最小包装条码
                                String label = "最小包装条码: " + goods.goodsMinCode;
                                addDetailItem(label);
                            }
                            // collectionStatus 0 shows the collect button and any other value
                            // shows the collected one. The click handlers keep exactly one of the
                            // two visible in the same way.
                            if (goods.collectionStatus == 0) {    //收藏
                                txt_sc.setVisibility(View.VISIBLE);
                                txt_ysc.setVisibility(View.GONE);
                            } else {    //已收藏
                                txt_sc.setVisibility(View.GONE);
                                txt_ysc.setVisibility(View.VISIBLE);
                            }


                            // freshGoodsStatus 1 shows the marker and any other value hides it.
                            img_xp.setVisibility(goods.freshGoodsStatus == 1 ? View.VISIBLE : View.GONE);//是否易腐坏商品
                            ArrayList<GoodImage> goodsImages = goods.goodsImgList;

                            // The indicator is sized to the image count and checked at 0 before
                            // the adapter is set, so three images give three positions with the
                            // first checked. With no images no adapter is created and
                            // myBannerAdapter stays null, which onStop checks for.
                            if (goodsImages != null && !goodsImages.isEmpty()) {
                                ArrayList<String> itemUrl = new ArrayList<String>();
                                for (GoodImage image : goodsImages) {
                                    itemUrl.add(image.imgUrl);
                                }
                                common_banner_indicator_detail.init(itemUrl.size());
                                common_banner_indicator_detail.setChecked(0);
                                myBannerAdapter = new MyBannerAdapter(PureGoodsDetailActivity.this, common_banner_viewflow_detail, itemUrl);
                                common_banner_viewflow_detail.setAdapter(myBannerAdapter);
                            }
                            // Supplier info is requested only after the detail succeeds, and only
                            // for a non-zero supplierId. Until it returns, the shop entry has no
                            // click listener.
                            if (goods.supplierId != 0) {
                                fillSupplierInfo(goods.supplierId);
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult responseResult) {
                        progress.setVisibility(View.GONE);
                        super.onError(responseResult);
                    }

                    @Override
                    public void onCancel(int requestType) {
                        progress.setVisibility(View.GONE);
                        super.onCancel(requestType);
                    }
                });
    }

    /**
     * Fills the shop name, main products, order threshold with delivery time, and head image from
     * the supplier response, then wires the shop entry. Errors and cancels go to the base listener
     * with no screen change here.
     */
    private void fillSupplierInfo(long sid) {
        CityDistributionApi.getSupplierInfo(getTaskManager(), (ZxrApp) getApplication(), sid + "", new IApiListener.WapperApiListener(this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult responseResult) {
                final SupplierShop supplierShop = (SupplierShop) responseResult.data;
                txt_dpmc.setText(supplierShop.supplierUser.name);
                txt_zy.setText("主营: " + supplierShop.mainProducts);
                // Formats lowestAmount with the same cent2unitTwo helper as the prices and joins
                // it, after a comma, to the delivery-time name.
                txt_pstj.setText("￥" + StringPatternUtil.cent2unitTwo(supplierShop.lowestAmount) + "起订" + " , " + supplierShop.deliveryTime.name);
                SwitchImageLoader.getInstance().displayImage(supplierShop.headPic, img_shop, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));

                // supplierShop is final so this listener can capture it. The id passed to
                // ShopActivity is its userId, not the supplierId used for the request.
                rela_jdgg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isJdFinish) {
                            finish();
                        } else {
                            Intent intent = new Intent(PureGoodsDetailActivity.this, ShopActivity.class);
                            intent.putExtra("id", supplierShop.userId);
                            startActivity(intent);
                        }
                    }
                });
                return true;
            }

            @Override
            public void onError(ResponseResult responseResult) {
                super.onError(responseResult);
            }

            @Override
            public void onCancel(int requestType) {
                super.onCancel(requestType);
            }
        });
    }

    @Override
    protected void initEvent() {
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rela_ckjhd: {//查看进货单
                    // An unauthenticated user gets a toast and nothing else.
                    if (auth != 1) {
                        showToast("用户未认证不能使用该功能");
                        return;
                    }
                    Intent intent = new Intent(PureGoodsDetailActivity.this, HomeActivity.class);
                    intent.putExtra("stepTo", 2);
                    // NEW_TASK with CLEAR_TASK clears the current task before HomeActivity starts,
                    // so this screen and the ones beneath it are removed. stepTo 2 is passed for
                    // HomeActivity to read.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;
                }
                case R.id.rela_minus://-
                    if (goods == null) {
                        return;
                    }
                    // goods is already non-null past the first check. A stock of 0 or less blocks
                    // quantity changes with a restocking toast.
                    if (goods != null && goods.goodsStock <= 0) {
                        showToast("该商品补货中");
                        return;
                    }
                    if (goods != null) {
                        // The floor is one batch: with sellNumber 6, amount 18 drops to 12, while
                        // amount 6 only shows the minimum-order toast. The decrease and the
                        // counter update happen at once, before any server call.
                        if (amount <= goods.sellNumber) {
                            showToast("最少要订" + goods.sellNumber + goods.goodsUnit + "哦!");
                        } else {
                            amount -= goods.sellNumber;
                            txt_number.setText(amount + unit);
                            final long realNowAmount = amount;
                            final long sellNumber = goods.sellNumber;
                            // With a daily limit, the reduced amount is also sent to judgeLimit.
                            // Its success handler changes nothing further, and a cancel closes the
                            // progress dialog.
                            if (goods.limitBuy != 0) {
                                CityDistributionApi.judgeLimit(getTaskManager(), (ZxrApp) getApplication(),
                                        goods.id + "", amount + "", new IApiListener.WapperApiListener(PureGoodsDetailActivity.this) {
                                            @Override
                                            protected boolean onHandleSuccess(ResponseResult responseResult) {
                                                return true;
                                            }

                                            @Override
                                            public void onError(ResponseResult responseResult) {
                                                super.onError(responseResult);
                                            }

                                            @Override
                                            public void onCancel(int requestType) {
                                                super.onCancel(requestType);
                                                closeProgressDialog();
                                            }
                                        });
                            }
                        }
                    }
                    break;
                case R.id.txt_number://数量
                {
                    // Opens an input dialog that carries the current unit. select checks the
                    // entered text before amount changes.
                    final EditDialog editDialog = new EditDialog(PureGoodsDetailActivity.this, "请输入整数", new CommonDialog.ExecuteListener() {

                        @Override
                        public void select(String amountStr) {
                            if (goods == null) {
                                return;
                            }
                            if (goods != null && goods.goodsStock <= 0) {
                                showToast("该商品补货中");
                                return;
                            }
                            // An exact "0" is rejected before the empty check. Empty text skips
                            // the rest without a message.
                            if (amountStr.equals("0")) {
                                showToast("商品数量不能为0");
                                return;
                            }
                            if (!TextUtils.isEmpty(amountStr)) {
                                long baseNumber = 0;
                                String goodUnit = "";
                                // The minimum batch and unit come from goods only when an id came
                                // with the intent; otherwise baseNumber stays 0 and goodUnit stays
                                // empty.
                                if (objectId != 0 && goods != null) {
                                    baseNumber = goods.sellNumber;
                                    goodUnit = goods.goodsUnit;
                                }
                                // The length check runs before the minimum check, so at most seven
                                // digits reach the later steps, which caps a typed amount at
                                // 9,999,999.
                                if (amountStr.length() > 7) {
                                    showToast("商品数量不合法");
                                    return;
                                }

                                // For example, with sellNumber 6, typing 4 gives the minimum-order
                                // toast.
                                if (Long.parseLong(amountStr) < baseNumber) {
                                    showToast("最少要订" + baseNumber + goodUnit + "哦!");
                                    return;
                                }

                                // The amount must be a whole number of batches: with sellNumber 6,
                                // 15 is rejected because 15 % 6 = 3, and 18 passes.
                                if (Long.parseLong(amountStr) % baseNumber != 0) {
                                    showToast("商品数量应为起批量的倍数");
                                    return;
                                }
                                final long nowAmount = Long.parseLong(amountStr);
                                // Stock is checked here before any request: with goodsStock 20 and
                                // sellNumber 6, typing 24 is refused and 18 continues.
                                if (nowAmount > goods.goodsStock) {
                                    showToast("最多只能订" + goods.goodsStock + goods.goodsUnit + "哦!");
                                } else {
                                    // With a daily limit, amount and the counter change only when
                                    // judgeLimit succeeds, and the progress dialog is closed on
                                    // success, error and cancel. Without a limit the value is
                                    // applied directly.
                                    if (goods.limitBuy != 0) {
                                        showProgressDialog("", true);

                                        CityDistributionApi.judgeLimit(getTaskManager(), (ZxrApp) getApplication(),
                                                goods.id + "", nowAmount + "", new IApiListener.WapperApiListener(PureGoodsDetailActivity.this) {
                                                    @Override
                                                    protected boolean onHandleSuccess(ResponseResult responseResult) {
                                                        closeProgressDialog();
                                                        amount = nowAmount;
                                                        txt_number.setText(amount + unit);
                                                        return true;
                                                    }


                                                    @Override
                                                    public void onError(ResponseResult responseResult) {
                                                        super.onError(responseResult);
                                                        closeProgressDialog();
                                                    }


                                                    @Override
                                                    public void onCancel(int requestType) {
                                                        super.onCancel(requestType);
                                                        closeProgressDialog();
                                                    }
                                                });
                                    } else {
                                        amount = nowAmount;
                                        txt_number.setText(amount + unit);
                                    }
                                }
                            }
                        }

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void selectItem(ProCityArea proCityArea) {

                        }
                    }, unit);
                    editDialog.setTitle("输入商品数量");
                    if (!editDialog.isShowing()) {
                        editDialog.show();
                    }
                    break;
                }
                case R.id.rela_plus: {//+
                    if (goods == null) {
                        return;
                    }
                    if (goods != null && goods.goodsStock <= 0) {
                        showToast("该商品补货中");
                        return;
                    }
                    // The step is added only when an id came with the intent; otherwise nowAmount
                    // stays 0. For example, amount 12 with sellNumber 6 gives 18.
                    long nowAmount = 0;
                    if (objectId != 0 && goods != null) {
                        nowAmount = amount + goods.sellNumber;
                    }
                    // With a daily limit the server check decides, and the stock comparison below
                    // is not made. amount and the counter change only on success.
                    if (goods.limitBuy != 0) {
                        showProgressDialog("", true);
                        final long realNowAmount = nowAmount;
                        CityDistributionApi.judgeLimit(getTaskManager(), (ZxrApp) getApplication(),
                                goods.id + "", nowAmount + "", new IApiListener.WapperApiListener(PureGoodsDetailActivity.this) {
                                    @Override
                                    protected boolean onHandleSuccess(ResponseResult responseResult) {
                                        closeProgressDialog();
                                        txt_number.setText(realNowAmount + unit);
                                        amount = realNowAmount;
                                        return true;
                                    }

                                    @Override
                                    public void onError(ResponseResult responseResult) {
                                        super.onError(responseResult);
                                        closeProgressDialog();
                                    }

                                    @Override
                                    public void onCancel(int requestType) {
                                        super.onCancel(requestType);
                                        closeProgressDialog();
                                    }
                                });
                    } else {
                        // Without a limit, going over stock shows a tips dialog and keeps the old
                        // amount: stock 20, amount 18 and step 6 give 24, which is refused.
                        if (nowAmount > goods.goodsStock) {
                            showTipsDialog("最多只能订" + goods.goodsStock + goods.goodsUnit + "哦!");
                        } else {
                            amount = nowAmount;
                            txt_number.setText(amount + unit);
                        }
                    }
                    break;
                }
                case R.id.txt_jrjhd: {//加入进货单
                    if (auth != 1) {
                        showToast("用户未认证不能使用该功能");
                        return;
                    }
                    if (mainGoodDetail == null || mainGoodDetail.goods == null) {
                        return;
                    }
                    // This local goods shadows the field but is the same object, because initData
                    // set the field from mainGoodDetail.goods. It is final so the callback can
                    // update its cartCount.
                    final Goods goods = mainGoodDetail.goods;
                    // This is the same unavailable test as in initData. The button then opens
                    // FastSearchActivity with this goods id as similarGoodsId and isFromMain set.
                    if (goods.goodsStock <= 0 || goods.status != 1) {
                        long goodId = goods.id;
                        UmengStatisticsUtil.onEventGoods(PureGoodsDetailActivity.this, "售罄商品找相似_" + goods.goodsName, goods.id);
                        Intent intent = new Intent(PureGoodsDetailActivity.this, FastSearchActivity.class);
                        intent.putExtra("similarGoodsId", goodId);
                        intent.putExtra("isFromMain", true);
                        startActivity(intent);
                    } else {
                        UmengStatisticsUtil.onEventGoods(PureGoodsDetailActivity.this, "商品加入进货单", goods.id);
                        showProgressDialog("正在加入进货单", true);
                        long goodId = 0;
                        if (goods != null) {
                            goodId = goods.id;
                        }
                        // Sends the current amount as a string. The progress dialog is closed on
                        // success, error and cancel.
                        CityDistributionApi.addCartNumber(getTaskManager(), (ZxrApp) getApplication(), goodId, amount + "", new IApiListener.WapperApiListener(PureGoodsDetailActivity.this) {
                            @Override
                            protected boolean onHandleSuccess(ResponseResult responseResult) {
                                closeProgressDialog();
                                // The new badge total is the stored count plus amount, computed
                                // here rather than read from the server. For example, stored 990
                                // plus 18 gives 1008, which shows as an ellipsis and is saved.
                                int cartCount = (int) (SharePreferenceUtil.getIntValue("cartNumber", PureGoodsDetailActivity.this) + amount);
                                if (cartCount != 0) {
                                    PureGoodsDetailActivity.this.btn_number_car.setText((cartCount < 1000) ? cartCount + "" : "...");
                                    PureGoodsDetailActivity.this.btn_number_car.setVisibility(View.VISIBLE);
                                } else {
                                    PureGoodsDetailActivity.this.btn_number_car.setVisibility(View.GONE);
                                }
                                SharePreferenceUtil.saveInt("cartNumber", cartCount, PureGoodsDetailActivity.this);
                                // Leaves shouldRefreshCart set to 1 in shared preferences for any
                                // screen that reads it.
                                SharePreferenceUtil.saveInt("shouldRefreshCart", 1, PureGoodsDetailActivity.this);
                                showToast("加入进货单成功");
                                // Adds amount to the loaded goods' cartCount and posts the total
                                // with the goods id, the event that refreshWithEvent reacts to.
                                // For example, 12 already added plus 6 posts 18.
                                goods.cartCount += amount;
                                EventBus.getDefault().post(new BusEvent(goods.id, goods.cartCount));
                                return true;
                            }

                            @Override
                            public void onError(ResponseResult responseResult) {
                                closeProgressDialog();
                                super.onError(responseResult);
                            }

                            @Override
                            public void onCancel(int requestType) {
                                closeProgressDialog();
                                super.onCancel(requestType);
                            }
                        });
                    }
                    break;
                }
                // Returns when no id came with the intent. Otherwise it switches to the collected
                // button before the request and sends objectId; success sets collectChange to 1 in
                // shared preferences.
                case R.id.txt_sc: {//收藏
                    if (objectId == 0) {
                        return;
                    }
                    txt_ysc.setVisibility(View.VISIBLE);
                    txt_sc.setVisibility(View.GONE);

                    long goodId = 0;
                    if (objectId != 0) {
                        goodId = objectId;
                    }
                    if (goods != null) {
                        UmengStatisticsUtil.onEventGoods(PureGoodsDetailActivity.this, "商品收藏_" + goods.goodsName, goods.id);
                    }
                    CityDistributionApi.collectGood(getTaskManager(), (ZxrApp) getApplication(), "" + goodId,
                            new IApiListener.WapperApiListener(PureGoodsDetailActivity.this) {
                                @Override
                                protected boolean onHandleSuccess(ResponseResult responseResult) {
                                    showToast("收藏成功");
                                    SharePreferenceUtil.saveInt("collectChange", 1, PureGoodsDetailActivity.this);
                                    return true;
                                }

                                @Override
                                public void onError(ResponseResult responseResult) {
                                    super.onError(responseResult);

                                    // onError restores the uncollect button; success and cancel
                                    // leave the switched buttons as they are.
                                    txt_ysc.setVisibility(View.GONE);
                                    txt_sc.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onCancel(int requestType) {
                                    super.onCancel(requestType);
                                }

                            });
                    break;
                }
                // Mirrors collect: the buttons flip before the request and onError flips them
                // back. Success sets both cancelCollect and collectChange to 1.
                case R.id.txt_ysc://已收藏
                {
                    if (objectId == 0) {
                        return;
                    }
                    txt_ysc.setVisibility(View.GONE);
                    txt_sc.setVisibility(View.VISIBLE);
                    long goodId = 0;
                    if (objectId != 0) {
                        goodId = objectId;
                    }
                    CityDistributionApi.discollectGood(getTaskManager(), (ZxrApp) getApplication(), "" + goodId,
                            new IApiListener.WapperApiListener(PureGoodsDetailActivity.this) {
                                @Override
                                protected boolean onHandleSuccess(ResponseResult responseResult) {
                                    showToast("取消收藏成功");
                                    SharePreferenceUtil.saveInt("cancelCollect", 1, PureGoodsDetailActivity.this);
                                    SharePreferenceUtil.saveInt("collectChange", 1, PureGoodsDetailActivity.this);
                                    return true;
                                }

                                @Override
                                public void onError(ResponseResult responseResult) {
                                    super.onError(responseResult);
                                    txt_ysc.setVisibility(View.VISIBLE);
                                    txt_sc.setVisibility(View.GONE);
                                }

                                @Override
                                public void onCancel(int requestType) {
                                    super.onCancel(requestType);
                                }
                            });
                    break;
                }
            }
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeProgressDialog();
        }
    };

}
