/*
 * Shows one promotional column as a grid of goods. A first request returns the column's banner
 * images and floors, and a second request fetches the goods of the first floor only. loadData
 * picks the column count from that floor's layout, installs the grid, and adds the banner as item
 * 0 when it has images; loadColumnsList then appends each goods item tagged with statistics event
 * names. The isAddBanner flag set in loadData is read on every layout pass by the span lookup and
 * by DividerDecoration. Cart-count bus events update the matching goods in floors and redraw the
 * list, and a toolbar button shares a link built from the column id and name.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BusBaseActivity;
import com.zenrilor.supermarket.model.Banner;
import com.zenrilor.supermarket.model.BannerPicInfo;
import com.zenrilor.supermarket.model.BusEvent;
import com.zenrilor.supermarket.model.ColumnsBanner;
import com.zenrilor.supermarket.model.Floor;
import com.zenrilor.supermarket.multitype.adapter.MultiRecyclerAdapter;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.utils.ShareUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.network.model.ShareInfo;
import com.branedor.lib.util.AbViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ColumnsListActivity extends BusBaseActivity {

    /**
     * Is -1 when the intent carries no COLUMN_ID; feeds the floor request, the event prefix and
     * the share link.
     */
    private long columnId;
    private String mColumnName;
    private List<Floor.ContentBean> floors;
    private MultiRecyclerAdapter multiRecyclerAdapter;
    private RecyclerView recycleView;
    /**
     * Becomes true only once loadData finds at least one banner image, and then adapter position 0
     * is a full-width banner row rather than goods.
     */
    private boolean isAddBanner = false;
    /**
     * Base spacing in pixels, scaled from 10 in createView; outer edges and row tops use twice
     * this value.
     */
    private int gap = 0;
    /**
     * Holds "<columnId>_<name>", e.g. id 42 and name Fresh give 42_Fresh, and is prepended to
     * every goods statistics parameter.
     */
    private String event_prefix = "";

    @Override
    protected void initEvent() {

    }

    @Override
    protected void createView() {
        setContentView(R.layout.activity_columns_list);
        gap = AbViewUtil.scale(ColumnsListActivity.this, 10);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        columnId = intent.getLongExtra("COLUMN_ID", -1);
        String columnName = intent.getStringExtra("COLUMN_NAME");
        setTitleOnToolBar(columnName);
        // A missing name becomes an empty string, so the prefix and the share link never contain
        // the text null.
        mColumnName = TextUtils.isEmpty(columnName) ? "" : columnName;
        event_prefix = columnId + "_" + mColumnName;
        UmengStatisticsUtil.onEvent(this, "SDX_Subject", event_prefix);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        recycleView.addItemDecoration(new DividerDecoration());
        // Ties banner auto-scrolling to visibility: a row that holds a convenientBanner starts
        // turning every 3000 ms when attached and stops when detached, while goods rows are
        // ignored.
        recycleView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                ConvenientBanner convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
                if (convenientBanner != null)
                    convenientBanner.startTurning(3000);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                ConvenientBanner convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
                if (convenientBanner != null)
                    convenientBanner.stopTurning();

            }
        });
        multiRecyclerAdapter = new MultiRecyclerAdapter(this);
        ImageView imageView = (ImageView) findViewById(R.id.img_right_click);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Id and name are comma-joined in urlParam, and the name is URI-encoded because it
                // may hold non-ASCII text or separators.
                String shareurl = "https://pubapi.shop.example/h5/sdx/share/index?urlMod=APP_TOPIC&urlParam=" + columnId + "," + Uri.encode(mColumnName);
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.shareTitle = mColumnName;
                shareInfo.sharePreviewImgId = R.drawable.share_special;
                shareInfo.shareContent = "   ";
                shareInfo.shareUrl = shareurl;
                new ShareUtil(ColumnsListActivity.this, shareInfo)
                        .setShareResultListener(new ShareUtil.ShareResultListener() {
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
    }

    @Override
    protected void initData() {
        loadData();
    }

    private void loadData() {
        CityDistributionApi.getFloor(getTaskManager(), columnId, false, (ZxrApp) getApplication(),
                new IApiListener.WapperApiListener(ColumnsListActivity.this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult response) {
                        String result = (String) response.data;
                        // Both lists come from the same response string: banners from its "banner"
                        // key, floors from the whole payload.
                        List<ColumnsBanner> bannerResult = SdxUtil.parseDataToList("banner", result, ColumnsBanner.class);
                        List<Floor> floorResult = SdxUtil.parseDataToList(result, Floor.class);
                        Banner banner = convertBanner(bannerResult);
                        // A null banner, or one with no images, leaves isAddBanner false, so no
                        // banner row is added and goods start at position 0.
                        if (banner != null) {
                            if (banner.images != null && !banner.images.isEmpty()) {
                                isAddBanner = true;
                            }
                        }

                        if (floorResult != null) {
                            if (!floorResult.isEmpty()) {
                                final int spanCount;
                                Floor floor = floorResult.get(0);
                                // Layout 1 gives a one-column list; any other value gives two
                                // columns.
                                if (floor.getLayout() == 1) {
                                    spanCount = 1;
                                } else {
                                    spanCount = 2;
                                }
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(ColumnsListActivity.this, spanCount);
                                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        // The banner at position 0 spans the full row; every goods
                                        // item takes one span.
                                        if (position == 0 && isAddBanner) {
                                            return spanCount;
                                        }
                                        return 1;
                                    }
                                });
                                recycleView.setAdapter(multiRecyclerAdapter);
                                recycleView.setLayoutManager(gridLayoutManager);
                                if (isAddBanner) {
                                    // Added before loadColumnsList runs, so the banner stays at
                                    // position 0 ahead of the goods appended later.
                                    multiRecyclerAdapter.onlyAddItem(banner);
                                }
                                // Only the first floor's content is requested; any further floors
                                // in the response are not shown.
                                loadColumnsList(floor.getId());
                            }
                        }
                        return false;
                    }
                });
    }

    private void loadColumnsList(long floorId) {
        // Page 1 with an Integer.MAX_VALUE page size asks for the whole floor in a single page.
        CityDistributionApi.getFloorContent(getTaskManager(), floorId, 1, Integer.MAX_VALUE, (ZxrApp) getApplication(),
                new IApiListener.WapperApiListener(ColumnsListActivity.this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult response) {
                        String result = (String) response.data;
                        floors = SdxUtil.parseDataToList(result, Floor.ContentBean.class);
                        if (floors != null) {
                            for (int i = 0; i < floors.size(); i++) {
                                BaseGood goods = floors.get(i).getGoods();
                                // Entries without goods are skipped, so adapter positions need not
                                // match indexes in floors.
                                if (goods != null) {
                                    goods.itemClickParams = event_prefix + "_" + goods.goodsName;
                                    goods.addCarParams = event_prefix + "_" + goods.goodsName;
                                    goods.itemClickEvent = "SDX_Subject_Item";
                                    goods.addCarEvent = "SDX_Subject_Item_AddToCart";
                                    multiRecyclerAdapter.onlyAddItem(floors.get(i).getGoods());
                                }
                            }
                        }
                        // One refresh after the whole batch; it also runs when parsing yields
                        // null, leaving only the banner if one was added.
                        multiRecyclerAdapter.notifyDataSetChanged();
                        return false;
                    }
                });
    }

    /**
     * Keeps only entries with a non-empty image URL and returns null for null or empty input; if
     * every URL is empty the banner has an empty image list, which loadData treats as no banner.
     */
    private Banner convertBanner(List<ColumnsBanner> columnsBannerList) {
        if (columnsBannerList == null || columnsBannerList.isEmpty()) {
            return null;
        }
        Banner banner = new Banner();
        ArrayList<BannerPicInfo> bannerPicInfoList = new ArrayList<>();
        for (int i = 0; i < columnsBannerList.size(); i++) {
            BannerPicInfo bannerPicInfo = new BannerPicInfo();
            if (!TextUtils.isEmpty(columnsBannerList.get(i).getImgUrl())) {
                bannerPicInfo.url = columnsBannerList.get(i).getImgUrl();
                bannerPicInfoList.add(bannerPicInfo);
            }

        }
        // Banner height is 200 scaled to the screen.
        banner.bannerHeight = AbViewUtil.scale(ColumnsListActivity.this, 200);
        banner.images = bannerPicInfoList;
        return banner;
    }

    @Override
    protected int getLoadAction() {
        return 227;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    @Override
    public void refreshWithEvent(BusEvent busEvent) {
        try {
            long good_id = busEvent.goodId;
            if (good_id > 0 && floors != null && !floors.isEmpty()) {
                for (int i = 0; i < floors.size(); i++) {
                    BaseGood baseGood = floors.get(i).getGoods();
                    if (baseGood != null && good_id == baseGood.id) {
                        baseGood.cartCount = busEvent.cartCount;
                        break;
                    }
                }
                if (multiRecyclerAdapter != null)
                    multiRecyclerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spaces the grid so that outer edges get 2×gap and the two inner edges get gap each. With gap
     * 10 that gives 20 at each screen edge and 10+10 = 20 between columns, plus 20 above every
     * goods row.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildLayoutPosition(view);
            if (isAddBanner) {
                // The banner row is drawn edge to edge with no offsets.
                if (position == 0) {
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.left = 0;

                } else {
                    // The banner occupies position 0, so goods start at 1: odd positions sit in
                    // the left column (left 2×gap), even positions in the right column (right
                    // 2×gap).
                    if (position % 2 == 0) {
                        outRect.right = gap * 2;
                        outRect.left = gap;
                        outRect.top = gap * 2;
                    } else {
                        outRect.right = gap;
                        outRect.left = gap * 2;
                        outRect.top = gap * 2;
                    }
                }
            } else {
                // Without a banner, goods start at 0, so even positions are the left column and
                // the parity flips.
                if (position % 2 == 0) {
                    outRect.right = gap;
                    outRect.left = gap * 2;
                    outRect.top = gap * 2;
                } else {
                    outRect.right = gap * 2;
                    outRect.left = gap;
                    outRect.top = gap * 2;
                }
            }
            // A single-column grid gets the outer spacing on both sides of every goods row.
            if (parent.getLayoutManager() instanceof GridLayoutManager
                    && ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() == 1
                    && !(isAddBanner && position == 0)) {
                outRect.left = gap * 2;
                outRect.right = gap * 2;
            }
        }
    }
}
