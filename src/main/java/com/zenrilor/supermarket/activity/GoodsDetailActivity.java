/*
 * Shows one product's detail page and lets the user buy, favourite, share or report its price. The
 * id read in createView drives the goodDetail request in initData, and its success handler fills
 * the labels, stock state, combo block, promotion and detail rows, favourite toggle and image
 * banner, then chains fillSupplierInfo for the shop header. The loaded Goods is kept in the goods
 * field and shared by the click handlers; cart changes pass through judgeLimit when the good has a
 * daily limit and end in updateNumber, which redraws the selected-count label. The cart-total
 * button is filled by refreshCarLabel, called once at load and again on every CarChangeEvent.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.ComboAdapter;
import com.zenrilor.supermarket.adapter.MyBannerAdapter;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.base.BusBaseActivity;
import com.zenrilor.supermarket.interfaze.OnGoodsNumChange;
import com.zenrilor.supermarket.model.BusEvent;
import com.zenrilor.supermarket.model.ComboGoods;
import com.zenrilor.supermarket.model.busEvent.CarChangeEvent;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.utils.ProductUtil;
import com.zenrilor.supermarket.utils.ShareUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.utils.UiUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.BannerView;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.zenrilor.supermarket.widget.EditDialog;
import com.zenrilor.supermarket.widget.IndicatorView;
import com.zenrilor.supermarket.widget.MinusPlusLayout;
import com.zenrilor.supermarket.widget.MyListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.network.model.ExistReturnCashCoupon;
import com.branedor.lib.network.model.GoodImage;
import com.branedor.lib.network.model.Goods;
import com.branedor.lib.network.model.MainGoodDetail;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.network.model.Promotion;
import com.branedor.lib.network.model.ShareInfo;
import com.branedor.lib.network.model.SupplierShop;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BusBaseActivity {

    private ProgressBar progress;
    private BannerView common_banner_viewflow_detail;
    private IndicatorView common_banner_indicator_detail;
    private RelativeLayout rela_ckjhd;
    private TextView txt_jrjhd;
    private TextView txt_price;
    private TextView txt_price_now;
    private TextView txt_limit;
    private TextView txt_describe;
    private TextView txt_qpl;
    private TextView txt_gg;
    private TextView txt_sc;
    private TextView txt_ysc;

    private LinearLayout linear_spxq;
    private LinearLayout linear_hdxq;
    /**
     * Id from the "goodsId" extra, 0 when absent; at 0 the favourite buttons do nothing and
     * initData skips the whole price and name block.
     */
    private long objectId;
    private ImageView img_shop;
    private TextView txt_zy;
    private TextView txt_pstj;
    private RelativeLayout rela_jdgg;
    private ImageView img_yzz;
    private TextView txt_dpmc;
    private ImageView img_xp;
    private ImageView img_cx;
    private ImageView img_ms;
    private MyBannerAdapter myBannerAdapter;
    private TextView txt_goods_subtitle;
    private TextView txt_cart_count;
    private RelativeLayout rela_banner;
    private MinusPlusLayout minus_plus_layout;

    /**
     * Null until the detail request succeeds, so every handler that reads it (share, complaint,
     * plus, minus, number dialog) returns early while it is null.
     */
    private Goods goods;
    /**
     * Whole detail response; the add button re-reads goods from it, and favouriting reads it only
     * for analytics.
     */
    private MainGoodDetail mainGoodDetail;
    /**
     * Starts at 1 and is reset to sellNumber once the detail loads; goodsMinus steps it down by
     * sellNumber and the number dialog replaces it outright.
     */
    private long amount = 1;
    /**
     * Read once from preferences in createView; only the value 1 unlocks the cart-page and add
     * actions, and a later change is not seen until the activity is created again.
     */
    private int auth;
    /**
     * Unit text copied from the loaded good and passed to the quantity dialog; null before the
     * detail loads.
     */
    private String unit;

    private LinearLayout llCombo;
    private ComboAdapter comboAdapter;
    private TextView tvCombo;
    private TextView tvComboTotal;
    private TextView txtOther;
    /**
     * Button whose text is the cart total formatted by cent2unitTwo, written only by
     * refreshCarLabel.
     */
    private TextView btn_number_car; // 购物车button/里面显示总价

    /**
     * When true, tapping the shop header finishes this screen instead of opening ShopActivity.
     */
    private boolean isJdFinish = false;

    @Override
    protected void createView() {
        // The layout is set before the extras are read so initView can bind views against it.
        setContentView(R.layout.activity_goods_detail);
        isJdFinish = getIntent().getBooleanExtra("isJdFinish", false);
        // A missing extra gives 0, the same value initData then sends as the id.
        objectId = getIntent().getLongExtra("goodsId", 0);
        auth = SharePreferenceUtil.getIntValue("auth", this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds every view and wires the listeners; initData's success handler writes to these fields,
     * so they must be bound before any detail response arrives.
     */
    @Override
    protected void initView() {
        setTitleOnToolBar("商品详情");
        progress = (ProgressBar) findViewById(R.id.progress);
        img_xp = (ImageView) findViewById(R.id.img_xp);
        img_cx = (ImageView) findViewById(R.id.img_cx);
        img_ms = (ImageView) findViewById(R.id.img_ms);
        rela_ckjhd = (RelativeLayout) findViewById(R.id.rela_ckjhd);
        txt_jrjhd = (TextView) findViewById(R.id.txt_jrjhd);
        txt_price = (TextView) findViewById(R.id.txt_price);
        txt_price_now = (TextView) findViewById(R.id.txt_price_now);
        txt_limit = (TextView) findViewById(R.id.txt_limit);
        txt_describe = (TextView) findViewById(R.id.txt_describe);
        txt_qpl = (TextView) findViewById(R.id.txt_qpl);
        txt_gg = (TextView) findViewById(R.id.txt_gg);
        txt_sc = (TextView) findViewById(R.id.txt_sc);
        txt_ysc = (TextView) findViewById(R.id.txt_ysc);
        btn_number_car = (TextView) findViewById(R.id.btn_number_car);
        rela_ckjhd = (RelativeLayout) findViewById(R.id.rela_ckjhd);
        linear_spxq = (LinearLayout) findViewById(R.id.linear_spxq);
        linear_hdxq = (LinearLayout) findViewById(R.id.linear_hdxq);
        img_shop = (ImageView) findViewById(R.id.img_shop);
        img_yzz = (ImageView) findViewById(R.id.img_yzz);
        txt_dpmc = (TextView) findViewById(R.id.txt_dpmc);
        txt_zy = (TextView) findViewById(R.id.txt_zy);
        txt_pstj = (TextView) findViewById(R.id.txt_pstj);
        txt_cart_count = (TextView) findViewById(R.id.txt_cart_count);
        rela_jdgg = (RelativeLayout) findViewById(R.id.rela_jdgg);
        txt_goods_subtitle = (TextView) findViewById(R.id.txt_goods_subtitle);
        rela_banner = (RelativeLayout) findViewById(R.id.rela_banner);
        minus_plus_layout = (MinusPlusLayout) findViewById(R.id.minus_plus_layout);
        // The banner container is made a square as wide as Constants.screenWidth: with a width of
        // 1080 it becomes 1080 by 1080.
        int w = Constants.screenWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
        rela_banner.setLayoutParams(params);
        common_banner_viewflow_detail = (BannerView) findViewById(R.id.common_banner_viewflow_detail);

        common_banner_indicator_detail = (IndicatorView) findViewById(R.id.common_banner_indicator_detail);
        // Keeps the dot indicator in step with the banner; only onPageSelected does work, checking
        // the dot at the new page index.
        common_banner_viewflow_detail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 注册一个监听器，当前显示的View改变时该监听器就会被回调，在这里将位置指示器做相应改变
                common_banner_indicator_detail.setChecked(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) { // ViewPager的滑动状态发生改变时调用
            }
        });
        // These four views share mClickListener, which dispatches on the view id; clicks on the
        // ckjhd row and add button are gated on auth, the favourite pair on objectId.
        rela_ckjhd.setOnClickListener(mClickListener);
        txt_jrjhd.setOnClickListener(mClickListener);
        txt_sc.setOnClickListener(mClickListener);
        txt_ysc.setOnClickListener(mClickListener);
        // Must run here because initData's success handler writes to tvComboTotal, llCombo and
        // comboAdapter.
        initCombo();
        //分享
        ImageView img_right_click = (ImageView) findViewById(R.id.img_right_click);
        img_right_click.setVisibility(View.VISIBLE);
        // Sharing waits for the detail load; the link carries goods.id as its urlParam, and the
        // first gallery image is the preview, or an empty string when the good has no images.
        img_right_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goods == null) {
                    return;
                }
                String shareurl = "https://pubapi.shop.example/h5/sdx/share/index?urlMod=APP_GOODS_DETAIL&urlParam=" + String.valueOf(goods.id);
                ArrayList<GoodImage> res = goods.goodsImgList;
                String previewImg = "";
                if (res != null && !res.isEmpty()) {
                    previewImg = res.get(0).imgUrl;
                }
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.shareTitle = goods.goodsName;
                shareInfo.sharePreviewImg = previewImg;
                shareInfo.shareContent = "   ";
                shareInfo.shareUrl = shareurl;
                ShareUtil shareUtil = new ShareUtil(GoodsDetailActivity.this, shareInfo);
                // Only a failed share gets feedback, a toast asking the user to check the app is
                // installed and the network is up; cancel and success stay silent.
                shareUtil.setShareResultListener(new ShareUtil.ShareResultListener() {
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        showToast("请先确保已安装微信且网络畅通");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onSuccess(SHARE_MEDIA share_media) {
                    }
                }).share();
            }
        });

        txtOther = (TextView) findViewById(R.id.txt_other_price);
        // The strike-through bit is OR-ed into the existing paint flags so the other flags are
        // kept; the text itself is set later from competingGoodsPrice.
        txtOther.getPaint().setFlags(txtOther.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        TextView img_tousu = (TextView) findViewById(R.id.txt_tousu);
        // Active only after the detail loads: logs an analytics event tagged with the goods name
        // and user id, then opens SenderActivity on the price-complaint page for this goods id.
        img_tousu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goods != null) {
                    UmengStatisticsUtil.onEvent(GoodsDetailActivity.this, "SDX_Goods_PriceComplaint_Click", goods.goodsName + "_" + SupermarketApplication.getInstance().getUserId_2());
                    SenderActivity.show(GoodsDetailActivity.this, "", "/sdx/html?path=complain/price&goodsId=" + goods.id);
                }
            }
        });
    }

    /**
     * Binds the combo views and attaches one ComboAdapter to the list; rows arrive later through
     * setDatas when the loaded good has sub goods.
     */
    private void initCombo() {
        tvComboTotal = (TextView) findViewById(R.id.tv_total);
        llCombo = (LinearLayout) findViewById(R.id.ll_combo);
        MyListView list_combo = (MyListView) findViewById(R.id.list_combo);
        tvCombo = (TextView) findViewById(R.id.tv_combo);
        comboAdapter = new ComboAdapter(this);
        list_combo.setAdapter(comboAdapter);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void refreshWithEvent(BusEvent event) {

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
     * Lowers the planned amount by one batch, after returning on no goods and toasting on no
     * stock. With sellNumber 6, an amount of 12 becomes 6, while an amount of 6 is refused with
     * the minimum-order toast. When limitBuy is non-zero the new amount is checked by judgeLimit,
     * and reduceCart runs only on a successful check.
     */
    private void goodsMinus() {
        if (goods == null) {
            return;
        }
        if (goods != null && goods.goodsStock <= 0) {
            showToast("该商品补货中");
            return;
        }
        if (amount <= goods.sellNumber) {
            showToast("最少要订" + goods.sellNumber + goods.goodsUnit + "哦!");
        } else {
            amount -= goods.sellNumber;
            if (goods.limitBuy != 0) {
                // The amount sent is the already lowered value, so with amount 12 and sellNumber 6
                // the check asks about 6.
                CityDistributionApi.judgeLimit(getTaskManager(), (ZxrApp) getApplication(), goods.id + "", amount + "", new IApiListener.WapperApiListener(GoodsDetailActivity.this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult data) {
                        ProductUtil.reduceCart(GoodsDetailActivity.this, goods, new OnGoodsNumChange() {
                            @Override
                            public void onGoodsNumChange(int goodsNum) {
                                // reduceCart reports through this callback; updateNumber redraws
                                // from goods.cartCount and ignores the count passed in.
                                updateNumber(goods);
                            }
                        });
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult data) {
                        super.onError(data);
                    }

                    @Override
                    public void onCancel(int id) {
                        super.onCancel(id);
                        // Cancelling hides the page progress bar rather than a dialog, as this
                        // path never opens one.
                        progress.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Adds one step to the cart once goods is loaded and in stock. A limited good (limitBuy
     * non-zero) is first checked with judgeLimit behind a cancelable progress dialog, and addCart
     * runs only on success; an unlimited good goes straight to addCart.
     */
    private void goodsPlus() {
        if (goods == null) {
            return;
        }
        if (goods != null && goods.goodsStock <= 0) {
            showToast("该商品补货中");
            return;
        }
        // The quantity checked is one batch, sellNumber, whenever an id came in the intent; with
        // sellNumber 6 the server is asked about 6, and with objectId 0 it is asked about 0.
        long buyNumber = 0;
        if (objectId != 0 && goods != null) {
            buyNumber = goods.sellNumber;
        }
        if (goods.limitBuy != 0) {
            showProgressDialog("", true);
            CityDistributionApi.judgeLimit(getTaskManager(), (ZxrApp) getApplication(), goods.id + "", buyNumber + "", new IApiListener.WapperApiListener(GoodsDetailActivity.this) {
                @Override
                protected boolean onHandleSuccess(ResponseResult data) {
                    closeProgressDialog();
                    ProductUtil.addCart(GoodsDetailActivity.this, goods, "goodsDetail", new OnGoodsNumChange() {
                        @Override
                        public void onGoodsNumChange(int goodsNum) {
                            updateNumber(goods);
                        }
                    });
                    return true;
                }

                @Override
                public void onError(ResponseResult data) {
                    super.onError(data);
                    closeProgressDialog();
                    // Error and cancel still call updateNumber so the label and add button reflect
                    // the unchanged goods.cartCount.
                    updateNumber(goods);
                }

                @Override
                public void onCancel(int id) {
                    super.onCancel(id);
                    closeProgressDialog();
                    updateNumber(goods);
                }
            });
        } else {
            ProductUtil.addCart(GoodsDetailActivity.this, goods, "goodsDetail", new OnGoodsNumChange() {
                @Override
                public void onGoodsNumChange(int goodsNum) {
                    updateNumber(goods);
                }
            });
        }


    }

    /**
     * Shows the selected count when cartCount is above 0, with the unit taken from the goods
     * field, so that field must already be loaded. With cartCount 12 and unit "箱" the label reads
     * "已选12箱", the stepper is refreshed with false and the add button hidden. At 0 the label is
     * hidden and the add button shown again.
     */
    private void updateNumber(BaseGood goods) {
        if (goods.cartCount > 0) {
            txt_cart_count.setText("已选" + goods.cartCount + this.goods.goodsUnit);
            txt_cart_count.setVisibility(View.VISIBLE);
            minus_plus_layout.setBaseGood(goods, false);
            txt_jrjhd.setVisibility(View.GONE);
        } else {
            txt_cart_count.setVisibility(View.GONE);
            txt_jrjhd.setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_minus:
                    goodsMinus();
                    break;
                case R.id.img_plus:
                    goodsPlus();
                    break;
                // Needs auth 1; opens HomeActivity with stepTo 2, and the NEW_TASK plus CLEAR_TASK
                // flags drop the current task, this screen included.
                case R.id.rela_ckjhd:
                    if (auth != 1) {
                        showToast("用户未认证不能使用该功能");
                        return;
                    }
                    Intent intent = new Intent(GoodsDetailActivity.this, HomeActivity.class);
                    intent.putExtra("stepTo", 2);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;
                case R.id.txt_jrjhd:
                    if (auth != 1) {
                        showToast("用户未认证不能使用该功能");
                        return;
                    }
                    // goods is re-read from mainGoodDetail, so a click before the detail loads
                    // does nothing.
                    if (mainGoodDetail != null && mainGoodDetail.goods != null) {
                        goods = mainGoodDetail.goods;
                        // Out of stock or status other than 1 turns the button into find-similar:
                        // initData already set its text to recommend_product, and the tap opens
                        // SwitchSearchActivity with this good as similarGoodsId.
                        if (goods.goodsStock <= 0 || goods.status != 1) {
                            long id = goods.id;
                            UmengStatisticsUtil.onEventGoods(GoodsDetailActivity.this, "售罄商品找相似" + "_" + goods.goodsName, id);
                            Intent intent2 = new Intent(GoodsDetailActivity.this, SwitchSearchActivity.class);
                            intent2.putExtra("similarGoodsId", id);
                            intent2.putExtra("isFromMain", true);
                            startActivity(intent2);
                            UmengStatisticsUtil.onEvent(GoodsDetailActivity.this, "SDX_Goods_FindSimilar", goods.goodsName);
                        } else {
                            // Otherwise the add button hides itself at once and goodsPlus decides
                            // whether the add goes through.
                            txt_jrjhd.setVisibility(View.GONE);
                            goodsPlus();
                        }
                    }

                    break;
                // Lets the user type a quantity; the value is checked against stock, zero, length,
                // the sellNumber minimum and batch multiples before it replaces amount.
                case R.id.txt_number:
                    EditDialog dialog = new EditDialog(GoodsDetailActivity.this, "请输入整数",
                            new CommonDialog.ExecuteListener() {
                                @Override
                                public void cancel() {
                                }

                                @Override
                                public void select(final String number) {
                                    if (goods == null) {
                                        return;
                                    }
                                    if (goods != null && goods.goodsStock <= 0) {
                                        showToast("该商品补货中");
                                        return;
                                    }
                                    // "0" is caught before the emptiness test, so it gets its own
                                    // toast; an empty entry passes both tests and nothing happens.
                                    if (number.equals("0")) {
                                        showToast("商品数量不能为0");
                                    } else if (!TextUtils.isEmpty(number)) {
                                        // More than seven digits is refused first. Then the amount
                                        // must be at least one batch: with sellNumber 6, "3" is
                                        // refused, while "12" goes on to the multiple check.
                                        if (number.length() > 7) {
                                            showToast("商品数量不合法");
                                        } else if (Long.parseLong(number) < goods.sellNumber) {
                                            showToast("最少要订" + goods.sellNumber + goods.goodsUnit + "哦!");
                                        } else if (Long.parseLong(number) % goods.sellNumber == 0) {
                                            final long nowAmount = Long.parseLong(number);
                                            // For a limited good amount changes only after
                                            // judgeLimit succeeds; on error or cancel the old
                                            // amount is kept and only the dialog closes.
                                            if (goods.limitBuy != 0) {
                                                showProgressDialog("", true);
                                                CityDistributionApi.judgeLimit(getTaskManager(), (ZxrApp) getApplication(), goods.id + "", nowAmount + "", new IApiListener.WapperApiListener(GoodsDetailActivity.this) {
                                                    @Override
                                                    protected boolean onHandleSuccess(ResponseResult data) {
                                                        closeProgressDialog();
                                                        amount = nowAmount;
                                                        return true;
                                                    }

                                                    @Override
                                                    public void onError(ResponseResult data) {
                                                        super.onError(data);
                                                        closeProgressDialog();
                                                    }

                                                    @Override
                                                    public void onCancel(int id) {
                                                        super.onCancel(id);
                                                        closeProgressDialog();
                                                    }
                                                });
                                            } else {
                                                amount = nowAmount;
                                            }
                                        } else {
                                            showToast("商品数量应为起批量的倍数");
                                        }
                                    }
                                }

                                @Override
                                public void selectItem(ProCityArea res) {

                                }
                            }, unit);
                    dialog.setTitle("输入商品数量");
                    // Guards against calling show on a dialog that is already visible.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    break;
                // Favouriting flips the two buttons at once, before the request, and flips them
                // back in onError; cancel leaves the flipped state.
                case R.id.txt_sc:
                    if (objectId == 0) {
                        return;
                    }
                    txt_ysc.setVisibility(View.VISIBLE);
                    txt_sc.setVisibility(View.GONE);
                    // id always ends up equal to objectId here, since the guard above returns when
                    // it is 0.
                    long id = 0;
                    if (objectId != 0) {
                        id = objectId;
                    }
                    // Analytics events are logged only when the detail has loaded; the request
                    // itself is sent either way.
                    if (mainGoodDetail != null) {
                        if (mainGoodDetail.goods != null) {
                            Goods goods = mainGoodDetail.goods;
                            UmengStatisticsUtil.onEvent(GoodsDetailActivity.this, "SDX_Goods_Favorite", goods.goodsName);
                            UmengStatisticsUtil.onEventGoods(GoodsDetailActivity.this, "商品收藏" + "_" + goods.goodsName, goods.id);
                        }
                    }
                    CityDistributionApi.collectGood(getTaskManager(), (ZxrApp) getApplication(), id + "",
                            new IApiListener.WapperApiListener(GoodsDetailActivity.this) {

                                @Override
                                protected boolean onHandleSuccess(ResponseResult data) {
                                    showToast("收藏成功");
                                    // Stores collectChange as 1 in preferences for other screens
                                    // to read; nothing in this screen reads it back.
                                    SharePreferenceUtil.saveInt("collectChange", 1, GoodsDetailActivity.this);
                                    return true;
                                }

                                @Override
                                public void onError(ResponseResult data) {
                                    super.onError(data);
                                    txt_ysc.setVisibility(View.GONE);
                                    txt_sc.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onCancel(int id) {
                                    super.onCancel(id);
                                }

                            });
                    break;
                // Mirror of the favourite case: buttons flip first, the remove request runs, and
                // onError restores the favourited state.
                case R.id.txt_ysc:
                    if (objectId == 0) {
                        return;
                    }
                    txt_ysc.setVisibility(View.GONE);
                    txt_sc.setVisibility(View.VISIBLE);
                    long id1 = 0;
                    if (objectId != 0) {
                        id1 = objectId;
                    }
                    CityDistributionApi.discollectGood(getTaskManager(), (ZxrApp) getApplication(), id1 + "",
                            new IApiListener.WapperApiListener(GoodsDetailActivity.this) {

                                @Override
                                protected boolean onHandleSuccess(ResponseResult data) {
                                    showToast("取消收藏成功");
                                    // A successful removal records both cancelCollect and
                                    // collectChange as 1.
                                    SharePreferenceUtil.saveInt("cancelCollect", 1, GoodsDetailActivity.this);
                                    SharePreferenceUtil.saveInt("collectChange", 1, GoodsDetailActivity.this);
                                    return true;
                                }

                                @Override
                                public void onError(ResponseResult data) {
                                    super.onError(data);
                                    txt_ysc.setVisibility(View.VISIBLE);
                                    txt_sc.setVisibility(View.GONE);
                                }

                                @Override
                                public void onCancel(int id) {
                                    super.onCancel(id);
                                }

                            });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each CarChangeEvent delivered to this method re-fetches the cart total.
     */
    public void onEventMainThread(CarChangeEvent event) {
        refreshCarLabel();
    }

    /**
     * Fetches the cart total and writes it to btn_number_car through cent2unitTwo; a null data
     * field is shown as 0. Only success is handled, so on failure the button keeps its old text.
     */
    public void refreshCarLabel() {
        RequestManage.getInstance().refreshCarLabel(this, new BaseCallBack<ResponseResult<Long>>() {
            @Override
            public void onSuccess(ResponseResult<Long> response, Call call, Response response2) {
                Long totalPrice = 0l;
                totalPrice = response.data == null ? totalPrice : response.data;
                btn_number_car.setText("¥" + StringPatternUtil.cent2unitTwo(totalPrice));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Stops the banner's timer while the screen is hidden; the adapter is null until a good with
     * images has loaded, hence the check.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (myBannerAdapter != null) {
            myBannerAdapter.timeStop();
        }
    }

    /**
     * Appends one gray text row with a 12dp bottom margin to linear_spxq; rows are only ever
     * added, never cleared.
     */
    private void addDetailItem(String text) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = UiUtil.dip2px(this, 12);
        TextView txt = new TextView(this);
        txt.setText(text);
        txt.setTextColor(getIntColor(R.color.new_gray));
        txt.setLayoutParams(params);
        linear_spxq.addView(txt);
    }

    /**
     * Inflates one promotion row into linear_hdxq; types 1, 2 and 8 get their own labels and any
     * other type the generic "活动" label, so type 8 shows "满减".
     */
    private void addPromotionItem(Promotion promotion) {
        View view = View.inflate(this, R.layout.layout_promotion_item, null);
        TextView txt_promotion_type = (TextView) view.findViewById(R.id.txt_promotion_type);
        TextView txt_ad = (TextView) view.findViewById(R.id.txt_ad);
        txt_promotion_type.setText(promotion.type == 1 ? "满赠" : promotion.type == 2 ? "限时促销"
                : promotion.type == 8 ? "满减" : "活动");
        txt_ad.setText(promotion.ad);
        linear_hdxq.addView(view);
    }

    /**
     * Adds a return-coupon row only when the good carries a coupon with a non-empty slogan; it
     * reads the goods field, so it must run after goods is set.
     */
    private void addCashCouponItem() {
        ExistReturnCashCoupon coupon = goods.existReturnCashCoupon;
        if (coupon == null || TextUtils.isEmpty(coupon.adSlogan)) {
            return;
        }
        // The activity section is shown here too, because the coupon may be its only row when the
        // good has no promotions.
        linear_hdxq.setVisibility(View.VISIBLE);
        View view = View.inflate(this, R.layout.layout_promotion_item, null);
        TextView txt_promotion_type = (TextView) view.findViewById(R.id.txt_promotion_type);
        TextView txt_ad = (TextView) view.findViewById(R.id.txt_ad);
        txt_promotion_type.setText("返券");
        txt_ad.setText(coupon.adSlogan);
        linear_hdxq.addView(view);
    }


    /**
     * Requests the detail for objectId, 0 when the intent had none, and builds the page in the
     * success handler; refreshCarLabel is started right after, without waiting for the detail.
     */
    @Override
    protected void initData() {
        long temp = 0;
        if (objectId != 0) {
            temp = objectId;
        }
        CityDistributionApi.goodDetail(getTaskManager(), (ZxrApp) getApplication(), temp + "",
                new IApiListener.WapperApiListener(this) {

                    @Override
                    protected boolean onHandleSuccess(ResponseResult data) {

                        // The page progress bar is hidden in all three outcomes, success, error
                        // and cancel.
                        progress.setVisibility(View.GONE);
                        mainGoodDetail = (MainGoodDetail) data.data;
                        if (mainGoodDetail != null) {
                            if (mainGoodDetail.goods != null) {
                                goods = mainGoodDetail.goods;
                                // Zero or negative stock wins over status: a good with stock 0 and
                                // status 1 gets the yzz image, and only an in-stock good with
                                // status other than 1 gets icon_yxj; both turn the add button into
                                // recommend_product.
                                if (goods.goodsStock <= 0) {
                                    img_yzz.setImageResource(R.drawable.yzz);
                                    img_yzz.setVisibility(View.VISIBLE);
                                    txt_jrjhd.setText(R.string.recommend_product);
                                    txt_cart_count.setVisibility(View.GONE);
                                } else if (goods.status != 1) {
                                    img_yzz.setImageResource(R.drawable.icon_yxj);
                                    img_yzz.setVisibility(View.VISIBLE);

                                    txt_jrjhd.setText(R.string.recommend_product);
                                    txt_cart_count.setVisibility(View.GONE);
                                } else {
                                    img_yzz.setVisibility(View.GONE);
                                    // Only an in-stock, status-1 good with items already in the
                                    // cart shows the stepper and the "已选" label instead of the add
                                    // button.
                                    if (goods.cartCount > 0) {
                                        txt_jrjhd.setVisibility(View.GONE);
                                        minus_plus_layout.setVisibility(View.VISIBLE);
                                        txt_cart_count.setText("已选" + goods.cartCount + goods.goodsUnit);
                                        txt_cart_count.setVisibility(View.VISIBLE);
                                    } else {
                                        txt_jrjhd.setText("加入进货单");
                                        txt_cart_count.setVisibility(View.GONE);
                                    }
                                }
                                img_ms.setVisibility(View.GONE);
                                img_cx.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(goods.goodsSubtitle)) {
                                    txt_goods_subtitle.setText(goods.goodsSubtitle);
                                } else {
                                    txt_goods_subtitle.setVisibility(View.GONE);
                                }
                                // The stepper is bound to the good whatever its state, and its
                                // changes run updateNumber like the plus and minus paths.
                                minus_plus_layout.setBaseGood(goods);
                                minus_plus_layout.setOnGoodsNumChange(new OnGoodsNumChange() {
                                    @Override
                                    public void onGoodsNumChange(int goodsNum) {
                                        updateNumber(goods);
                                    }
                                });
                                // Both prices stay 0 when objectId is 0, and the combo text below
                                // reads them anyway.
                                long nowPrice = 0;
                                long oldPrice = 0;
                                if (objectId != 0) {
                                    UmengStatisticsUtil.onEventGoods(GoodsDetailActivity.this, "进入商品详情" + "_" + goods.goodsName, goods.id);
                                    // A non-zero promotionPrice becomes the current price and
                                    // showPrice the struck-through old one; with promotionPrice
                                    // 800 and showPrice 1000 the old price is shown struck through
                                    // and the combo saving is 200. Without a promotion oldPrice
                                    // stays 0 and txt_price is hidden.
                                    if (goods.promotionPrice != 0) {
                                        nowPrice = goods.promotionPrice;
                                        oldPrice = goods.showPrice;
                                        txt_price.setVisibility(View.VISIBLE);
                                        txt_price.getPaint().setFlags(txt_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    } else {
                                        nowPrice = goods.showPrice;
                                        txt_price.setVisibility(View.GONE);
                                    }
                                    txt_price_now.setText("¥" + StringPatternUtil.cent2unitTwo(nowPrice));
                                    txt_price.setText("¥" + StringPatternUtil.cent2unitTwo(oldPrice));
                                    // The daily-limit label is shown only for a non-zero limitBuy,
                                    // for example "每日限购5箱" for limit 5 and unit "箱".
                                    txt_limit.setVisibility(goods.limitBuy != 0 ? View.VISIBLE : View.GONE);
                                    txt_limit.setText(goods.limitBuy != 0 ? "每日限购" + goods.limitBuy + goods.goodsUnit : "");

                                    // A missing brand becomes an empty string, so the description
                                    // then starts with a space.
                                    String brandName = TextUtils.isEmpty(goods.brandName) ? "" : goods.brandName;
                                    txt_describe.setText(brandName + " " + goods.goodsName + " " + goods.goodsVarieties);
                                }
                                // The combo total adds up each sub good's totalAmount: parts of
                                // 300 and 500 give a total of 800, formatted by cent2unitTwo.
                                ArrayList<ComboGoods> combos = goods.subGoodsList;
                                if (combos != null && !combos.isEmpty()) {
                                    long totalPrice = 0;
                                    for (ComboGoods comboGoods : combos) {
                                        totalPrice += comboGoods.totalAmount;
                                    }
                                    tvComboTotal.setText("合计¥" + StringPatternUtil.cent2unitTwo(totalPrice) + "元");
                                    llCombo.setVisibility(View.VISIBLE);
                                    comboAdapter.setDatas(combos);
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("<font color='#1A1A1A'>套餐价只要</font><font color='#fa3c0c'>¥" + StringPatternUtil.cent2unitTwo
                                            (nowPrice) + "</font>");
                                    // The saving part is appended only when positive; with no
                                    // promotion oldPrice is 0, so reduce is negative and only the
                                    // combo price is shown.
                                    long reduce = oldPrice - nowPrice;
                                    if (reduce > 0) {
                                        sb.append("<font color='#1A1A1A'>，立省</font><font color='#fa3c0c'>¥" + StringPatternUtil.cent2unitTwo(reduce)
                                                + "</font>");
                                    }
                                    tvCombo.setText(Html.fromHtml(sb.toString()));
                                } else {
                                    llCombo.setVisibility(View.GONE);
                                }
                                // Loading resets amount to one batch, so the quantity actions
                                // start from sellNumber.
                                unit = goods.goodsUnit;
                                amount = goods.sellNumber;
                                // The minimum-order and spec labels are filled only when both unit
                                // and net are present; otherwise they keep their layout text.
                                if (goods.goodsUnit != null && goods.goodsNet != null) {
                                    txt_qpl.setText(goods.sellNumber + goods.goodsUnit + "起批");
                                    txt_gg.setText(goods.goodsNet + "x" + goods.specNumber);
                                }
                                // Promotion rows come first and the coupon row after them, so the
                                // coupon always sits last in the activity section.
                                ArrayList<Promotion> promotions = goods.promotionList;
                                if (promotions != null && !promotions.isEmpty()) {
                                    linear_hdxq.setVisibility(View.VISIBLE);
                                    for (Promotion promotion : promotions) {
                                        addPromotionItem(promotion);
                                    }
                                }
                                addCashCouponItem();
                                // Each detail row appears only when its field is non-empty, or for
                                // the suggested price non-zero, in this fixed order.
                                if (!TextUtils.isEmpty(goods.productDateText)) {
                                    addDetailItem("生产日期:" + goods.productDateText);
                                }
                                if (!TextUtils.isEmpty(goods.packingSpecification)) {
                                    addDetailItem("装箱规格:" + goods.packingSpecification);
                                }
                                if (goods.suggestedPrice != 0) {
                                    addDetailItem("建议零售价: ¥" + StringPatternUtil.cent2unitTwo(goods.suggestedPrice));
                                }
                                if (!TextUtils.isEmpty(goods.goodsShelfText)) {
                                    addDetailItem("保质期: " + goods.goodsShelfText);
                                }
                                if (!TextUtils.isEmpty(goods.goodsManufactor)) {
                                    addDetailItem("商品厂家: " + goods.goodsManufactor);
                                }
                                if (!TextUtils.isEmpty(goods.goodsPlace)) {
                                    addDetailItem("生产地: " + goods.goodsPlace);
                                }
                                if (!TextUtils.isEmpty(goods.goodsCode)) {
                                    addDetailItem("售卖包装条码: " + goods.goodsCode);
                                }
                                if (!TextUtils.isEmpty(goods.goodsOutCode)) {
                                    addDetailItem("外箱包装条码: " + goods.goodsOutCode);
                                }
                                if (!TextUtils.isEmpty(goods.goodsMinCode)) {
                                    addDetailItem("最小包装条码: " + goods.goodsMinCode);
                                }

                                // collectionStatus 0 means not favourited; any other value shows
                                // the favourited button.
                                if (goods.collectionStatus == 0) {
                                    // 未收藏
                                    txt_sc.setVisibility(View.VISIBLE);
                                    txt_ysc.setVisibility(View.GONE);
                                } else {
                                    // 收藏
                                    txt_sc.setVisibility(View.GONE);
                                    txt_ysc.setVisibility(View.VISIBLE);
                                }

                                // img_xp shows only for freshGoodsStatus 1.
                                img_xp.setVisibility(goods.freshGoodsStatus == 1 ? View.VISIBLE : View.GONE);

                                // The indicator is sized to the image count and starts on the
                                // first dot before the adapter is set; a good with no images gets
                                // no banner and no adapter.
                                ArrayList<GoodImage> res = goods.goodsImgList;
                                if (res != null && !res.isEmpty()) {
                                    ArrayList<String> list = new ArrayList<>();
                                    for (GoodImage image : res) {
                                        list.add(image.imgUrl);
                                    }
                                    common_banner_indicator_detail.init(list.size());
                                    common_banner_indicator_detail.setChecked(0);
                                    myBannerAdapter = new MyBannerAdapter(GoodsDetailActivity.this, common_banner_viewflow_detail, list);
                                    common_banner_viewflow_detail.setAdapter(myBannerAdapter);
                                    // The supplier request is made from inside the image branch,
                                    // so it runs only when the image list is non-empty and
                                    // supplierId is non-zero.
                                    if (goods.supplierId != 0) {
                                        fillSupplierInfo(goods.supplierId);
                                    }
                                }
                                // The competing price label shows only for values above 0; its
                                // strike-through was set up in initView.
                                if (goods.competingGoodsPrice > 0) {
                                    txtOther.setText("其他平台:¥" + StringPatternUtil.cent2unitTwo(goods.competingGoodsPrice));
                                    txtOther.setVisibility(View.VISIBLE);
                                } else {
                                    txtOther.setVisibility(View.GONE);
                                }
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult data) {
                        progress.setVisibility(View.GONE);
                        super.onError(data);
                    }

                    @Override
                    public void onCancel(int id) {
                        progress.setVisibility(View.GONE);
                        super.onCancel(id);
                    }

                });
        refreshCarLabel();
    }

    /**
     * Fills the shop header from the supplier response: name, main products, lowest order amount
     * with delivery time, and head picture with logo_single as fallback. The header click is
     * attached only after this success, so it does nothing before the response.
     */
    private void fillSupplierInfo(long supplierId) {
        CityDistributionApi.getSupplierInfo(getTaskManager(), (ZxrApp) getApplication(), supplierId + "", new IApiListener.WapperApiListener(GoodsDetailActivity.this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult data) {
                final SupplierShop shop = (SupplierShop) data.data;
                txt_dpmc.setText(shop.supplierUser.name);
                txt_zy.setText("主营: " + shop.mainProducts);
                txt_pstj.setText("¥" + StringPatternUtil.cent2unitTwo(shop.lowestAmount) + "起订 , " + shop.deliveryTime.name);
                SwitchImageLoader.getInstance().displayImage(shop.headPic, img_shop, SwitchImageLoader.getDisplayOptions(R.drawable.logo_single));
                rela_jdgg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With isJdFinish set, the header closes this screen instead of opening a
                        // new shop page; otherwise ShopActivity opens with the shop's userId as
                        // "id".
                        if (isJdFinish) {
                            finish();
                        } else {
                            Intent intent = new Intent(GoodsDetailActivity.this, ShopActivity.class);
                            intent.putExtra("id", shop.userId);
                            startActivity(intent);
                        }
                    }
                });
                return true;
            }

            @Override
            public void onError(ResponseResult data) {
                super.onError(data);
            }

            @Override
            public void onCancel(int id) {
                super.onCancel(id);
            }
        });
    }

}
