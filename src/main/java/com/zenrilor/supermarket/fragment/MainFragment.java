/*
 * Builds the home screen as one vertical RecyclerView fed by a multi-type adapter, filled by a
 * chain of network requests. The advertisement banner comes first; its answer starts the category
 * request and the shop request side by side. Categories lead to the home page modules, and those
 * lead to the dynamic floors, each step appending rows in arrival order. Shops must follow the
 * floors, so whichever of the two answers arrives second appends them, coordinated through
 * mSupplierShop and mFloorLoaded. Scrolling fades in the status-bar strip and the top bar from the
 * summed scroll offset. Pull-to-refresh clears the adapter and restarts the chain.
 */
package com.zenrilor.supermarket.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.IHomeListener;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.model.Banner;
import com.zenrilor.supermarket.model.BannerPicInfo;
import com.zenrilor.supermarket.model.ColumnsFun;
import com.zenrilor.supermarket.model.ExtenalBanner;
import com.zenrilor.supermarket.model.Floor;
import com.zenrilor.supermarket.multitype.adapter.MultiRecyclerAdapter;
import com.zenrilor.supermarket.multitype.decorate.Visitable;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.widget.MainTopLayout;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.MainCateOpenApi;
import com.branedor.lib.network.model.MainCateOpenApiArray;
import com.branedor.lib.network.model.SupplierShop;
import com.branedor.lib.util.AbAppUtil;
import com.branedor.lib.util.AbViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MainFragment extends BaseFragment {
    private MainTopLayout main_top;
    private View viewFit;
    /**
     * Vertical scroll offset summed from onScrolled deltas; reset to 0 by initData.
     */
    private int mDy = 0;
    /**
     * Measured in the posted runnable only on KitKat and later, so it stays 0 on older versions;
     * used as the fade distance for viewFit.
     */
    private int statusBarHeight;
    /**
     * Height of main_top read after layout; used as the fade distance for the top bar and as the
     * threshold for setIsOver.
     */
    private int topHeight;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MultiRecyclerAdapter multiRecyclerAdapter;
    /**
     * Shop list from getAllShopItems, null until that answer arrives and after each initData.
     */
    private ArrayList<SupplierShop> mSupplierShop;
    /**
     * True once the floors have been added. It decides whether the shop answer appends the shops
     * itself or leaves them for getDynamicItem.
     */
    private boolean mFloorLoaded;
    private static final String TAG = "MainFragment";

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.main_layout, null);
    }

    @Override
    protected void initView() {
        Context context = getContext();
        viewFit = findViewById(R.id.view_fit);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The adapter is emptied before initData so the restarted chain rebuilds the list from
        // nothing instead of appending a second copy of every row.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                multiRecyclerAdapter.cleanItem();
                initData();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        multiRecyclerAdapter = new MultiRecyclerAdapter(context);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager
                .VERTICAL, false);
        recyclerView.setAdapter(multiRecyclerAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        main_top = (MainTopLayout) findViewById(R.id.main_top);

        // The work is posted so it runs after the first layout pass, when main_top has a real
        // height. It pushes the top bar below the status bar and sizes viewFit to cover the status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            main_top.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable can run after the activity has gone away, so it does nothing
                    // then.
                    if (null == getActivity() || getActivity().isFinishing()) {
                        return;
                    }
                    statusBarHeight = AbAppUtil.getStatusBarHeight(getActivity());
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) main_top
                            .getLayoutParams();
                    layoutParams.topMargin = statusBarHeight;
                    main_top.setLayoutParams(layoutParams);
                    if (viewFit != null) {
                        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) viewFit
                                .getLayoutParams();
                        layoutParams1.height = statusBarHeight;
                        viewFit.setLayoutParams(layoutParams1);
                    }
                    if (main_top != null)
                        topHeight = main_top.getHeight();
                }
            });
        }
    }

    @Override
    protected void initEvent() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is only the change since the last callback, so the offset has to be summed to
                // know how far the list has moved.
                mDy += dy;
                // Example: with statusBarHeight 60 and mDy 30, alpha is 0.5 and viewFit gets gray
                // with alpha 127; values above 1 are clamped when the color is built.
                float alpha = (float) mDy / (float) statusBarHeight;
                // Example: with topHeight 120 and mDy 30, alpha2 is 0.25, which gives a white top
                // bar with alpha 63; it is clamped to 1 on the next line.
                float alpha2 = (float) mDy / (float) topHeight;
                if (viewFit != null) {
                    viewFit.setBackgroundColor(Color.argb(((int) (255 * (alpha > 1 ? 1 : alpha))), 102, 102, 102));
                }
                if (alpha2 > 1) alpha2 = 1;
                if (main_top != null) {
                    main_top.setBackgroundColor(Color.argb(((int) (255 * alpha2)), 255, 255, 255));
                    // The top bar switches state once the list has scrolled further than its own
                    // height.
                    if (mDy > topHeight) {
                        main_top.setIsOver(true);
                    } else {
                        main_top.setIsOver(false);
                    }
                }
            }
        });

        // Banner rows turn pages only while attached, so a banner scrolled out of view stops
        // turning and resumes when it comes back.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                ConvenientBanner convenientBanner = (ConvenientBanner) view.findViewById(R.id
                        .convenientBanner);
                if (null != convenientBanner) {
                    // Pages change every 3000 ms.
                    convenientBanner.startTurning(3000);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                ConvenientBanner convenientBanner = (ConvenientBanner) view.findViewById(R.id
                        .convenientBanner);
                if (null != convenientBanner) {
                    convenientBanner.stopTurning();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // All chain state is reset so a refresh cannot reuse the shops or floor flag from the
        // previous load.
        mDy = 0;
        mSupplierShop = null;
        mFloorLoaded = false;
        getAllAdvertise();
    }

    /**
     * 获取广告图片
     */

    private void getAllAdvertise() {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }

        // The dialog is closed by stopRefresh when the floor request finishes or the banner answer
        // ends the chain.
        showProgressDialog("正在加载", true);
        ZxrApp zxrApp = (ZxrApp) getActivity().getApplication();
        CityDistributionApi.obtainNewAdvertise(getTaskManager(), zxrApp, new IApiListener
                .WapperApiListener(this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                // If the activity is gone, the chain stops here and no later requests are made.
                if (null == getActivity() || getActivity().isFinishing()) {
                    stopRefresh();
                    return true;
                }
                SupermarketApplication.getInstance().homeRefreshNumAdd();//这是刷新主页的次数
                ExtenalBanner extenalBanner = (ExtenalBanner) result.data;
                // A null banner body also ends the chain: no categories, shops or floors are
                // requested.
                if (null == extenalBanner) {
                    stopRefresh();
                    return true;
                }
                final Banner app = extenalBanner.app;
                // The app banner becomes the first row only when it has at least one image.
                if (app != null && app.images != null && !app.images.isEmpty()) {
                    ArrayList<BannerPicInfo> images = app.images;
                    if (null == images && images.isEmpty()) {
                        return true;
                    }
                    multiRecyclerAdapter.addItem(app);
                }
                //显示优惠信息
                Activity activity = getActivity();
                // The host activity, when it implements IHomeListener, gets the whole banner
                // answer to show its hint dialog.
                if (null != activity && !activity.isFinishing() && activity instanceof IHomeListener) {
                    IHomeListener iHomeListener = (IHomeListener) activity;
                    iHomeListener.orderShowHintDialog(extenalBanner);
                }

                //获取分类模块
                getColumns();
                //获取所有店铺
                getAllShopItems();
                return true;
            }

            @Override
            public void onError(ResponseResult result) {
                super.onError(result);
                getColumns();
            }
        });
    }


    /**
     * Stores the shop list. getDynamicItem appends it after the floors, or this answer appends it
     * if the floors are already shown.
     */
    private void getAllShopItems() {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        CityDistributionApi.obtainAllShop(getTaskManager(), (ZxrApp) getActivity().getApplication(), new IApiListener
                .WapperApiListener((BaseActivity) getActivity()) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                // The list is stored even when floors are not shown yet, so getDynamicItem can
                // append it later.
                mSupplierShop = (ArrayList<SupplierShop>) result.data;
                // Floors are already shown, so this answer appends each shop behind them now and
                // refreshes the adapter once for the whole batch.
                if (mFloorLoaded && null != mSupplierShop && !mSupplierShop.isEmpty()) {
                    for (int i = 0; i < mSupplierShop.size(); i++) {
                        multiRecyclerAdapter.onlyAddItem(mSupplierShop.get(i));
                    }
                    multiRecyclerAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });
    }

    /**
     * 获取分类
     */
    private void getColumns() {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        CityDistributionApi.mainCategoryOpenapi(getTaskManager(), (ZxrApp) getActivity().getApplication(), new
                IApiListener.WapperApiListener(this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult result) {
                        // The cast gives null when data is null; a null array is passed on
                        // unchanged.
                        Object data = result.data;
                        MainCateOpenApiArray mainCateOpenApiArray = (MainCateOpenApiArray) data;
                        if (null != mainCateOpenApiArray && null != mainCateOpenApiArray.goodsTypeList) {
                            ArrayList<MainCateOpenApi> goodsTypeList = new ArrayList<>();
                            ArrayList<MainCateOpenApi> mainCateOpenApis = mainCateOpenApiArray.goodsTypeList;
                            // Keeps at most the first five categories; for example, 8 become 5 and
                            // 3 stay 3.
                            for (int i = 0; i < 5; i++) {
                                if (i < mainCateOpenApis.size()) {
                                    goodsTypeList.add(mainCateOpenApis.get(i));
                                }
                            }
                            mainCateOpenApiArray.goodsTypeList = goodsTypeList;
                        }
                        getHomePageModule(mainCateOpenApiArray);
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult result) {
                        super.onError(result);
                        // Passing null lets the module request still run without categories.
                        getHomePageModule(null);
                    }
                });
    }

    /**
     * Merges server modules into the category row, adds that row, then adds an advert banner row.
     * Whatever the outcome, onAfter moves on to the floors.
     */
    private void getHomePageModule(final MainCateOpenApiArray mainCateOpenApiArray) {
        HashMap<String, String> params = new HashMap<>();
        RequestManage.getInstance().executeUnifyAPI(this, params, "home_page_module", new
                BaseCallBack<ResponseResult<String>>() {
                    @Override
                    public void onSuccess(ResponseResult<String> response, Call call, Response response2) {
                        // The "module" entries become extra category entries, each marked show =
                        // 1.
                        List<ColumnsFun> modules = SdxUtil.parseDataToList("module", response.data, ColumnsFun.class);
                        MainCateOpenApiArray apiArray = mainCateOpenApiArray;
                        if (modules != null) {
                            ArrayList<MainCateOpenApi> mainCateOpenApis = new ArrayList<>();
                            for (int i = 0; i < modules.size(); i++) {
                                ColumnsFun columnsFun = modules.get(i);
                                MainCateOpenApi mainCateOpenApi = new MainCateOpenApi();
                                mainCateOpenApi.image = columnsFun.getImgUrl();
                                mainCateOpenApi.typeName = columnsFun.getName();
                                mainCateOpenApi.urlMod = columnsFun.getUrlMod();
                                mainCateOpenApi.urlParam = columnsFun.getUrlParam();
                                mainCateOpenApi.show = 1;
                                mainCateOpenApis.add(mainCateOpenApi);
                            }
                            // When categories are missing, a new array is made so modules alone
                            // still fill the row; for example, 5 categories and 3 modules give a
                            // row of 8 entries.
                            if (apiArray == null) {
                                apiArray = new MainCateOpenApiArray();
                                apiArray.goodsTypeList = new ArrayList<>();
                            }

                            if (apiArray.goodsTypeList == null) {
                                apiArray.goodsTypeList = new ArrayList<>();
                            }

                            apiArray.goodsTypeList.addAll(mainCateOpenApis);
                        }

                        // The category row is added only when it has at least one entry.
                        if (null != apiArray && apiArray.goodsTypeList != null && (!apiArray.goodsTypeList.isEmpty())) {
                            multiRecyclerAdapter.addItem(apiArray);
                        }
                        List<ColumnsFun> columnsFunList = SdxUtil.parseDataToList("advert", response.data, ColumnsFun.class);
                        if (columnsFunList != null && !columnsFunList.isEmpty()) {
                            Banner banner = new Banner();
                            ArrayList<BannerPicInfo> images = new ArrayList<>();
                            for (int i = 0; i < columnsFunList.size(); i++) {
                                ColumnsFun columnsFun = columnsFunList.get(i);
                                // Entries that cannot be turned into a banner picture come back
                                // null and are skipped; the image address comes from the entry
                                // itself.
                                BannerPicInfo bannerNewPicInfoCondition = SdxUtil.dynamicConvertBannerPicInfo(columnsFun.getUrlMod(), columnsFun.getUrlParam());
                                if (bannerNewPicInfoCondition != null) {
                                    bannerNewPicInfoCondition.url = columnsFunList.get(i).getImgUrl();
                                    images.add(bannerNewPicInfoCondition);
                                }
                            }
                            // Banner height is 200 scaled for the device.
                            banner.bannerHeight = AbViewUtil.scale(getContext(), 200);
                            banner.images = images;
                            // A banner with no usable pictures is not added.
                            if (!images.isEmpty()) {
                                multiRecyclerAdapter.addItem(banner);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure only the trimmed categories are shown, if there are any.
                        if (mainCateOpenApiArray != null && mainCateOpenApiArray.goodsTypeList != null
                                && !mainCateOpenApiArray.goodsTypeList.isEmpty()) {
                            multiRecyclerAdapter.addItem(mainCateOpenApiArray);
                        }
                    }

                    @Override
                    public void onAfter(ResponseResult<String> cityDisResult, Exception e) {
                        super.onAfter(cityDisResult, e);
                        // Runs after the request finishes and starts the floor request, the last
                        // step of the chain.
                        getDynamicItem();
                    }
                });
    }

    /**
     * 获取动态楼层
     */
    private void getDynamicItem() {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        CityDistributionApi.getFloor(getTaskManager(), 0, true, (ZxrApp) getActivity().getApplication(), new
                IApiListener.WapperApiListener(this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult result) {
                        String floor = (String) result.data;
                        // The floor data arrives as a string and is parsed into a list of Floor;
                        // each floor becomes one row.
                        List<Floor> floors = SdxUtil.parseDataToList(floor, Floor.class);
                        for (int i = 0; i < floors.size(); i++) {
                            multiRecyclerAdapter.addItem(floors.get(i));
                        }

                        // The flag is set before the shop check, so a shop answer that arrives
                        // later appends itself.
                        mFloorLoaded = true;
                        ArrayList<SupplierShop> supplierShopList = mSupplierShop;
                        if (null != supplierShopList && !supplierShopList.isEmpty()) {
                            for (int i = 0; i < supplierShopList.size(); i++) {
                                multiRecyclerAdapter.onlyAddItem(supplierShopList.get(i));
                            }
                            multiRecyclerAdapter.notifyDataSetChanged();

                        }
                        // Closes the spinner and the progress dialog opened in getAllAdvertise.
                        stopRefresh();
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult result) {
                        super.onError(result);
                        // A floor failure also ends the refresh and the dialog.
                        stopRefresh();
                    }
                });
    }


    /**
     * Shows or clears the message mark on the top bar; ignored before initView sets main_top or
     * when the fragment is detached.
     */
    public void haveMessage(boolean haveMessage) {
        if (main_top != null && !isDetached()) {
            main_top.setMessageState(haveMessage);
        }
    }

    /**
     * Ends the pull-to-refresh spinner, if the view exists, and closes the progress dialog.
     */
    private void stopRefresh() {
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setRefreshing(false);
        }
        closeProgressDialog();
    }

}
