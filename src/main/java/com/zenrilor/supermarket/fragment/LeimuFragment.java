/*
 * Shows a category browser: an expandable list of first-level categories with second-level
 * children beside a paged product list that can be filtered by third-level tag and by brand.
 * getFirstCategory2 loads the category tree, builds the expandable adapter and opens one group,
 * either the group matching level1Id or group 0. Opening a group loads the products of its first
 * child through getThirdType, which fills the shared goods list and the filter tags of both tag
 * views. The fields secondId, thirdId, brandId and currentPage are shared by the group and child
 * clicks, tag choices, pull-to-refresh and load-more, so each request repeats the current filters.
 * The host HomeActivity can hand over a level1Id, which onResume and onHiddenChanged read once and
 * then reset to 0.
 */
package com.zenrilor.supermarket.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.activity.SplashActivity;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.model.BusEvent;
import com.zenrilor.supermarket.model.Product;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.utils.SdxStatisticsUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.MainTopLayout2;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.zenrilor.supermarket.widget.TagView;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.network.model.Goods;
import com.branedor.lib.network.model.MainCateOpenApi;
import com.branedor.lib.network.model.MainCateOpenApiArray;
import com.branedor.lib.network.model.SecondThridType;
import com.branedor.lib.util.AbAppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The constructor takes the category id as an argument, and this annotation keeps lint from
 * flagging a fragment that has no no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class LeimuFragment extends BaseFragment {
    /**
     * Created on the first product response and wrapping the goods list; stays null until then.
     */
    private LeimuAdapter adapter;
    /**
     * Replaced on every successful category load; the group and child listeners read this field
     * rather than a captured adapter.
     */
    private MyExpandableListViewAdapter myExpandableListViewAdapter;
    protected SwipeRefreshLayout swipe_container;
    protected MongoPullToRefreshOrLoadMoreListView listView;
    /**
     * One-based page number: set to 1 by refresh, filter changes and category clicks, and raised
     * by one on each load-more.
     */
    protected int currentPage = 1;
    private ExpandableListView expandable_list_view;
    private LinearLayout lin_arrow_bottom;
    /**
     * Both tag views receive the same tag data from every product response; tag_view2 lives inside
     * the list header.
     */
    private TagView tag_view, tag_view2;
    private RelativeLayout real_top;
    private TextView txt_fl, txt_pp, txt_empty, txt_title;
    private ProgressBar progressDetail;
    private ObjectAnimator animtor;
    /**
     * Shared product list: cleared when a request asks for a clean list and appended to on
     * load-more, and handed to the product adapter.
     */
    private ArrayList<BaseGood> goods = new ArrayList<>(); //  首页商品List
    private MainTopLayout2 mainTopLayout; //  父布局
    private View hView;  //头部view
    private boolean mIsTitleHide = false;
    /**
     * Window Y of the header view, recomputed on every scroll to drive the fade of real_top.
     */
    private int height = 0; // 头部view的位置
    private int headViewHeight = 0;// 头部view的高度
    /**
     * Group last opened or clicked; a click on this group is consumed so it does not collapse.
     */
    private int presPosition = 0; // 上一次点击的分组
    private ScrollView scrollView; // 标签外部滚动布局
    /**
     * Filter values sent as-is with each product request; an empty string stands for no filter.
     */
    private String brandId, thirdId, secondId; // 筛选参数
    /**
     * Category to open after loading; 0 means no target, so group 0 is opened.
     */
    private long level1Id = 0; // 一级分类id
    private ArrayList<MainCateOpenApi> goodsTypeList; // 分类数据列表集合
    private float firstY = 0.0F;


    /**
     * The id is stored here and used by the first category load to choose which group to open.
     */
    public LeimuFragment(long level1Id) {
        this.level1Id = level1Id;
    }

    private float scaledTouchSlop;
    /**
     * Set true when a fling starts and false when a finger drag starts; the idle state leaves it
     * unchanged.
     */
    private boolean isFlingScroll; // 当前是否惯性滚动

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_category, null);
        return view;
    }

    /**
     * 更新购物车
     */
    public void refreshWithEvent(BusEvent event) {
        // Only the first product whose id matches gets the new cart count; ids of 0 or less and an
        // empty list change nothing, and any exception is printed and swallowed.
        try {
            long goodId = event.goodId;
            if (goodId > 0 && null != goods && !goods.isEmpty()) {
                Iterator<BaseGood> it = goods.iterator();
                while (it.hasNext()) {
                    BaseGood next = it.next();
                    if (next.id == goodId) {
                        next.cartCount = event.cartCount;
                        break;
                    }
                }
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    protected void initView() {
        progressDetail = (ProgressBar) findViewById(R.id.progressDetail);
        txt_title = (TextView) findViewById(R.id.txt_title);
        mainTopLayout = (MainTopLayout2) findViewById(R.id.main_top);
        txt_empty = (TextView) findViewById(R.id.txt_empty);
        txt_fl = (TextView) findViewById(R.id.txt_fl);
        txt_pp = (TextView) findViewById(R.id.txt_pp);
        expandable_list_view = (ExpandableListView) findViewById(R.id.expandable_list_view);
        lin_arrow_bottom = (LinearLayout) findViewById(R.id.lin_arrow_bottom);
        tag_view = (TagView) findViewById(R.id.tag_view);
        real_top = (RelativeLayout) findViewById(R.id.real_top);
        // Single choice lets only one tag be chosen at a time, which the choice listener below
        // relies on.
        tag_view.setChoiceMode(TagView.ChoiceMode.SINGLE);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        listView = (MongoPullToRefreshOrLoadMoreListView) findViewById(R.id.listView);
        txt_title.setText("类目");
        // The tag scroll area sits inside tag_view, so it is found through that view rather than
        // the fragment root.
        scrollView = (ScrollView) tag_view.findViewById(R.id.scroll_tag);
        // Must run after listView is found, since it adds the header; the product adapter is set
        // later, in getThirdType.
        addHeadView();
        listView.setFastScrollEnabled(false);
        // Paging starts enabled; every getThirdType call turns it on again and its response
        // decides whether it stays on.
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);
        // Removing the default indicator leaves the group views to draw their own selection marks.
        expandable_list_view.setGroupIndicator(null);
        // Pull-to-refresh reloads page 1 with the current category and filters.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                whenRefreshDo();
            }
        });
        // On API 19 and up the spacer is resized to the status bar height in a posted runnable, so
        // the activity and status bar height are read after the view is attached.
        final View viewFit = findViewById(R.id.view_fit);
        if (viewFit != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                viewFit.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = AbAppUtil.getStatusBarHeight(getActivity());
                        viewFit.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                        viewFit.setBackgroundColor(Color.parseColor("#666666"));
                    }
                });
            }
        }
        listView.setOnLoadListener(new MongoPullToRefreshOrLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                whenLoadMoreDo();
            }
        });
        // A stored value of 1 turns the message indicator on; any other value turns it off.
        boolean haveMessage = SharePreferenceUtil.getIntValue("haveMessage", getActivity()) == 1;
        haveMessage(haveMessage);
    }

    /**
     * 加入空白头试图
     */
    private void addHeadView() {
        // Inflated with no parent and added as the list's first row; its position on screen is
        // what the scroll listener uses to move tag_view and fade real_top.
        hView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_head_view, null);
        tag_view2 = (TagView) hView.findViewById(R.id.h_tag_view);
        scrollView = (ScrollView) tag_view.findViewById(R.id.scroll_tag);
        listView.addHeaderView(hView);
    }

    protected void whenRefreshDo() {
        // Rows of 20 match the page-size check in getThirdType, where a page with fewer than 20
        // items ends paging.
        currentPage = 1;
        getThirdType(secondId, thirdId, brandId, currentPage, 20, true);
    }

    protected void whenLoadMoreDo() {
        // The page is raised before the request and needClean is false, so the new page is
        // appended to goods.
        currentPage++;
        getThirdType(secondId, thirdId, brandId, currentPage, 20, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The home screen's level1Id is read once: it is copied here, a reload happens only when
        // the fragment becomes visible and isCateClick is set, and the value is then reset to 0.
        // For example, a level1Id of 5 with isCateClick set reloads the tree and opens the group
        // whose typeId is 5.
        super.onHiddenChanged(hidden);
        // 首页点击分类静态导流
        if (getActivity() instanceof HomeActivity) {
            if (((HomeActivity) getActivity()).level1Id != 0) {
                level1Id = ((HomeActivity) getActivity()).level1Id;
                if (!hidden) {
                    if (((HomeActivity) getActivity()).isCateClick) {
                        getFirstCategory2();
                    }
                }
                ((HomeActivity) getActivity()).level1Id = 0;
            }
        }
    }

    /**
     * 标签栏位移动画
     *
     * @param state 0 or 1
     */
    public void toobarAnim(int state) {
        // A running animation is cancelled so the new one starts from the current translation
        // rather than jumping.
        if (animtor != null && animtor.isRunning()) {
            animtor.cancel();
        }
        float translationY = tag_view.getTranslationY();
        // State 0 slides the tag bar back to its resting place; state 1 moves it up by its full
        // height. Only these two values build a new animator.
        if (state == 0) {
            animtor = ObjectAnimator.ofFloat(tag_view, "translationY", translationY, 0);
        } else if (state == 1) {
            animtor = ObjectAnimator.ofFloat(tag_view, "translationY", translationY, -tag_view.getHeight());
        }
        animtor.start();
    }


    // 自定义点图点击事件
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The empty text retries the category load; the arrow and the top bar both jump the
            // product list to its first row and scroll the tags to the top, and the top bar also
            // records a statistics event.
            switch (v.getId()) {
                case R.id.txt_empty:
                    getFirstCategory2();
                    break;
                case R.id.lin_arrow_bottom:
                    if (listView != null) {
                        listView.setSelection(0);
                    }
                    if (scrollView != null) {
                        scrollView.scrollTo(0, 0);
                    }
                    break;
                case R.id.real_top:
                    UmengStatisticsUtil.onEvent(getActivity(), "SDX_CategoryProduct_ExpandCategoryBrand", "分类商品页面_点击展开3级分类品牌", false);
                    SdxStatisticsUtil.onEventGoodName(getActivity(), "SDX_CategoryProduct_ExpandCategoryBrand", "分类商品页面_点击展开3级分类品牌", "");
                    if (listView != null) {
                        listView.setSelection(0);
                    }
                    if (scrollView != null) {
                        scrollView.scrollTo(0, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initEvent() {
        txt_empty.setOnClickListener(mClickListener);
        real_top.setOnClickListener(mClickListener);
        lin_arrow_bottom.setOnClickListener(mClickListener);
        tag_view.setChoiceListener(new TagView.OnTagViewChoiceListener() {
            @Override
            public void onChoice(boolean isCheck, TagView.TagType type) {
                // Both summary labels are refreshed from the tag view before the filter fields
                // change.
                txt_fl.setText(tag_view.getProStr());
                txt_pp.setText(tag_view.getBrandStr());
                // Picking a third-level tag sets thirdId, with id 0 meaning all and sent as an
                // empty string, and resets the brand filter, its label and its selection to all
                // brands.
                if (type.getType() == TagView.type_pro) {
                    UmengStatisticsUtil.onEvent(getActivity(), "SDX_CategoryProduct_CategoryLevel3","分类商品页面_点击三级分类", false);
                    SdxStatisticsUtil.onEventGoodName(getActivity(), "SDX_CategoryProduct_CategoryLevel3","分类商品页面_点击三级分类", type.tag);
                    if (type.getId() == 0) {
                        thirdId = "";
                    } else {
                        thirdId = String.valueOf(type.getId());
                    }
                    brandId = "";
                    // 恢复品牌文字初始状态
                    tag_view.setBrandStr("全部品牌");
                    txt_pp.setText("全部品牌");
                    // 重置品牌选择状态
                    tag_view.setProId(type.getId());
                    tag_view.setBrandId(0);
                } else {
                    UmengStatisticsUtil.onEvent(getActivity(), "SDX_CategoryProduct_Brand","分类商品页面_点击品牌", false);
                    SdxStatisticsUtil.onEventGoodName(getActivity(), "SDX_CategoryProduct_Brand","分类商品页面_点击品牌", type.tag);
                    // Picking a brand keeps the current third-level filter only when the tag
                    // reports getSelectBrand() equal to 1; otherwise thirdId is cleared.
                    if (type.getSelectBrand() != 1) {
                        thirdId = "";
                    }
                    if (type.getId() == 0) {
                        brandId = "";
                    } else {
                        brandId = String.valueOf(type.getId());
                    }
                    // 重置品牌选择状态
                    tag_view.setBrandId(type.getId());
                }
                // Any tag choice restarts paging at page 1 and replaces the product list.
                currentPage = 1;
                getThirdType(secondId, thirdId, brandId, 1, 20, true);
            }
        });
        // Touching the tag scroll area turns pull-to-refresh off so vertical drags scroll the
        // tags; returning false lets the scroll view still handle the event. The list's touch and
        // scroll listeners turn it back on.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                swipe_container.setEnabled(false);
                return false;
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            private float currentY;
            private int direction = -1;
            private boolean mShow = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This is the list view's own getScrollY from View, not the fragment method of the
                // same name, so refresh is enabled only when the list itself has no scroll offset.
                swipe_container.setEnabled(listView.getScrollY() == 0);
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The scroll state is forwarded to the custom list view before the fling flag is
                // updated.
                listView.setScrollChange(scrollState);
                if (scrollState == SCROLL_STATE_FLING) {//当前惯性滚动
                    isFlingScroll = true;
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL){//手指控制滚动
                    isFlingScroll = false;
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is allowed only when row 0 is visible and its top is not above the list
                // padding, so a pull gesture starts only at the very top.
                if (listView != null && listView.getChildAt(0) != null) {
                    if (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop()) {
                        swipe_container.setEnabled(true);
                    } else {
                        swipe_container.setEnabled(false);
                    }
                }
                // Pinning tag_view to the header's Y makes the tag bar move with the header as the
                // list scrolls.
                tag_view.setY(hView.getY());
                int[] ints = new int[2];
                hView.getLocationInWindow(ints);
                height = ints[1];
                headViewHeight = hView.getHeight();
                // The fade runs over the header's first 60 pixels of window position: at Y 0
                // percent is 1, at 30 it is 0.5, at 60 it is 0, and above 60 it turns negative, so
                // the top bar is hidden and the value clamped to 0.
                float percent = (float) 1 - height * 1.0f / 60;
                if (percent < 0) {
                    real_top.setVisibility(View.GONE);
                    percent = 0;
                } else real_top.setVisibility(View.VISIBLE);
                real_top.setAlpha(percent);

            }
        });
    }

    /**
     * ListView 滑动距离逻辑处理
     */
    public int getScrollY() {
        // Estimates the scroll distance as the rows above the first visible one times the first
        // child's height, minus that child's top, so it assumes rows of equal height. For example,
        // first visible position 3, height 100 and top -40 give 340. With no children it returns
        // 0.
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();

    }


    public void haveMessage(boolean show) {
        // Skipped when the top layout is missing or the fragment is detached.
        if (mainTopLayout != null && !isDetached()) { mainTopLayout.setMessageState(show); }
    }


    @Override
    protected void initData() {
        getFirstCategory2();
    }

    /**
     * 新的第一栏上方父菜单数据
     * for 新分类
     */
    private void getFirstCategory2() {
        // Without an attached activity the splash screen is started with a cleared task and
        // nothing is loaded.
        if(getActivity() == null){
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }
        // The empty text doubles as the retry button, so it is hidden while a load is in progress.
        txt_empty.setVisibility(View.GONE);
        progressDetail.setVisibility(View.VISIBLE);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", SupermarketApplication.getInstance().getUserId_2());
        RequestManage.getInstance().executeItemRequest(this, "/frontgoods/queryFrontGoodsTypeAllFirstAndSecond.do",
                paramMap, new BaseCallBack<ResponseResult<MainCateOpenApiArray>>() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onSuccess(ResponseResult<MainCateOpenApiArray> result, Call call, Response response) {
                        MainCateOpenApiArray data = result.data;
                        // A missing or empty category list shows the empty text, which retries on
                        // click.
                        if (data != null && data.goodsTypeList!=null && !data.goodsTypeList.isEmpty()) {
                            goodsTypeList = data.goodsTypeList;
                            myExpandableListViewAdapter = new MyExpandableListViewAdapter(goodsTypeList);
                            expandable_list_view.setAdapter(myExpandableListViewAdapter);
                            expandable_list_view.setDividerHeight(0);
                            // 重置筛选参数
                            brandId = "";
                            thirdId = "";
                            tag_view.setProId(0);
                            tag_view.setBrandId(0);

                            // 首页点击跳转选中对应分类
                            if (level1Id != 0) {
                                refreshLeftContainer(goodsTypeList);
                            } else {
                                // Default view with no jump target: the first group.
                                openGroup(0);
                            }

                            // Returning false lets the list expand or collapse the group as usual.
                            expandable_list_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                    // Returning true consumes a click on the group that was last
                                    // clicked, so it is not collapsed. presPosition is set to the
                                    // group expanded on load.
                                    if (presPosition == groupPosition) {
                                        return true;
                                    } else {
                                        presPosition = groupPosition;
                                    }
                                    return false;
                                }
                            });
                            expandable_list_view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                @Override
                                public void onGroupExpand(int groupPosition) {
                                    // Expanding a group resets both labels, scrolls to that group,
                                    // selects its first child and loads that child's products with
                                    // no filters.
                                    txt_fl.setText("全部分类");
                                    txt_pp.setText("全部品牌");
                                    expandable_list_view.smoothScrollToPosition(groupPosition);
                                    scrollToTop();
                                    currentPage = 1;
                                    myExpandableListViewAdapter.setSelected(groupPosition, 0);
                                    // A group with no children moves the selection but loads
                                    // nothing and leaves the other groups open.
                                    if (myExpandableListViewAdapter.getChild(groupPosition, 0) == null) {
                                        return;
                                    }

                                    UmengStatisticsUtil.onEvent(getActivity(), "SDX_CategoryProduct_CategoryLevel1","分类商品页面_点击一级分类", false);
                                    SdxStatisticsUtil.onEventGoodName(getActivity(), "SDX_CategoryProduct_CategoryLevel1", "分类商品页面_点击一级分类", myExpandableListViewAdapter.getGroup(groupPosition).typeName);

                                    secondId = String.valueOf(myExpandableListViewAdapter.getChild(groupPosition, 0).typeId);
                                    brandId = ""; thirdId = "";
                                    // 重置品牌和三级分类的状态
                                    tag_view.setProId(0); tag_view.setBrandId(0);
                                    // Uses the same first-child typeId just stored in secondId, so
                                    // later refresh and load-more query this category.
                                    getThirdType(String.valueOf(myExpandableListViewAdapter.getChild(groupPosition, 0).typeId),
                                            "", "",1, 20, true);
                                    // Every other group is collapsed, so at most one group stays
                                    // open after an expand that loads products.
                                    for (int i = 0; i < myExpandableListViewAdapter.getGroupCount(); i++) {
                                        if (groupPosition != i) {
                                            expandable_list_view.collapseGroup(i);
                                        }
                                    }
                                }
                            });

                            // Returning false leaves the default child-click handling in place.
                            expandable_list_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                @Override
                                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                    // The product list is scrolled to the top before the null
                                    // check, so even a click on a missing child resets the scroll.
                                    scrollToTop();
                                    currentPage = 1;
                                    if (myExpandableListViewAdapter.getChild(groupPosition, childPosition) == null) {
                                        return false;
                                    }
                                    myExpandableListViewAdapter.setSelected(groupPosition, childPosition);
                                    // The clicked child becomes the second-level category for
                                    // refresh, load-more and tag filters, and the third-level and
                                    // brand filters are cleared.
                                    secondId = String.valueOf(myExpandableListViewAdapter.getChild(groupPosition, childPosition).typeId);
                                    brandId = ""; thirdId = ""; txt_fl.setText("全部分类"); txt_pp.setText("全部品牌");
                                    // 重置品牌和三级分类的状态
                                    tag_view.setProId(0);tag_view.setBrandId(0);
                                    getThirdType(String.valueOf(myExpandableListViewAdapter.getChild(groupPosition, childPosition).typeId),"","",1,20,true);
                                    UmengStatisticsUtil.onEvent(getActivity(), "SDX_CategoryProduct_CategoryLevel2","分类商品页面_点击二级分类", false);
                                    SdxStatisticsUtil.onEventGoodName(getActivity(), "SDX_CategoryProduct_CategoryLevel2","分类商品页面_点击二级分类", myExpandableListViewAdapter.getChild(groupPosition, childPosition).typeName);
                                    return false;
                                }
                            });
                        } else {
                            progressDetail.setVisibility(View.GONE);
                            txt_empty.setVisibility(View.VISIBLE);
                        }
                    }

                    // A failed load shows the empty text so the user can retry.
                    @Override
                    public void onError(Call call, Response response, Exception error) {
                        super.onError(call, response, error);
                        progressDetail.setVisibility(View.GONE);
                        txt_empty.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 刷新跳转分类跳转选中对应分类
     *
     * @param goodsTypeList
     */
    private void refreshLeftContainer(ArrayList<MainCateOpenApi> goodsTypeList) {
        // Scans the groups in order and opens the first whose typeId equals level1Id. For example,
        // level1Id 7 with group typeIds 3, 7 and 9 opens group 1.
        for (int i = 0; i < goodsTypeList.size(); i++) {
            // Only the first group whose typeId matches level1Id is opened, as the default path
            // opens group 0, and both level statistics events are recorded.
            if (goodsTypeList.get(i).typeId == level1Id) {
                // When the matching group has no children nothing is loaded and there is no
                // fall-back to group 0.
                if (!openGroup(i)) {
                    return;
                }

                UmengStatisticsUtil.onEvent(getActivity(), "SDX_CategoryProduct_CategoryLevel1","分类商品页面_点击一级分类", false);
                SdxStatisticsUtil.onEventGoodName(getActivity(), "SDX_CategoryProduct_CategoryLevel1", "分类商品页面_点击一级分类", myExpandableListViewAdapter.getGroup(i).typeName);

                UmengStatisticsUtil.onEvent(getActivity(), "SDX_CategoryProduct_CategoryLevel2","分类商品页面_点击二级分类", false);
                SdxStatisticsUtil.onEventGoodName(getActivity(), "SDX_CategoryProduct_CategoryLevel2","分类商品页面_点击二级分类", myExpandableListViewAdapter.getChild(i, 0).typeName);
                return;
            }
        }
        // With no matching group, group 0 is opened.
        openGroup(0);
    }

    /**
     * Expands group i, selects its first child and loads that child's products. secondId is kept
     * so that refresh, load-more and tag filters query the same second-level category. Returns
     * false, loading nothing, when the group has no child.
     */
    private boolean openGroup(int i) {
        expandable_list_view.expandGroup(i);
        expandable_list_view.setSelectedChild(i, 0, true);
        myExpandableListViewAdapter.setSelected(i, 0);
        // Recording the group here makes a later click on it be consumed instead of collapsing it.
        presPosition = i;
        // getChild returns null when the group has no children, which stops the load.
        if (myExpandableListViewAdapter.getChild(i, 0) == null) {
            return false;
        }
        secondId = String.valueOf(myExpandableListViewAdapter.getChild(i, 0).typeId);
        getThirdType(secondId, "", "", 1, 20, true);
        return true;
    }


    /**
     * ListView 滑动到顶部
     */
    private void scrollToTop() {
        // Setting the adapter again puts the list back at its first row; the top bar's alpha is
        // set to 0, and the tag area scrolls smoothly to the top.
        if (listView != null && adapter != null) {
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            listView.setSelection(0);
        }
        if (real_top != null) real_top.setAlpha(0);
        if (scrollView != null) scrollView.smoothScrollTo(0, 0);
    }


    /**
     * 获取第三级数据
     *
     * @param secondTypeId 二级分类标签 ID
     * @param thirdTypeId 三级分类标签 ID
     * @param brand 品牌 ID
     * @param page 分页数据码
     * @param rows 每页行数
     * @param needClean 是否先清空商品列表
     */
    private void getThirdType(String secondTypeId, String thirdTypeId, String brand, int page, int rows, final boolean needClean) {
        // Paging is turned back on before every request, which undoes the switch-off left by an
        // error or a short last page.
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", SupermarketApplication.getInstance().getUserId_2());
        // Unset filters are sent as empty strings.
        paramMap.put("thirdId", thirdTypeId);
        paramMap.put("secondId", secondTypeId);
        paramMap.put("rows", String.valueOf(rows));
        paramMap.put("page", String.valueOf(page));
        paramMap.put("brandId", brand);

        RequestManage.getInstance().executeItemRequest(this, "/frontgoods/queryFrontGoodsByTypeSecondAndBrand.do",
                paramMap, new BaseCallBack<ResponseResult<Product.DataBean>>() {

                    @Override
                    public void onSuccess(ResponseResult<Product.DataBean> result, Call call, Response response) {
                        if (progressDetail != null) progressDetail.setVisibility(View.GONE);

                        if (txt_empty != null) txt_empty.setVisibility(View.GONE);

                        if (swipe_container != null) swipe_container.setRefreshing(false);

                        Product.DataBean data = result.data;
                        // Both tag views show the tags returned with the products.
                        if (tag_view != null)
                            tag_view.setTags(data);

                        if (tag_view2 != null)
                            tag_view2.setTags(data);

                        if (listView != null) listView.onLoadMoreComplete();

                        // A clean request drops the old products before appending. For example, a
                        // page-1 refresh returns 20 items; a load-more of page 2 then returns 7,
                        // so goods holds 27 and paging stops because 7 is below 20.
                        if (needClean) {
                            goods.clear();
                        }

                        if (data.getGoodsList() != null && !data.getGoodsList().isEmpty()) {
                            // A page with fewer than 20 items is treated as the last page.
                            if (data.getGoodsList().size() < 20) {
                                listView.setCanLoadMore(false);
                            }
                            goods.addAll(data.getGoodsList());
                            // The adapter is created on the first response that has products;
                            // later responses hand it the same goods list.
                            if (adapter == null) {
                                adapter = new LeimuAdapter(getActivity(), goods);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.setDatas(goods);
                            }
                        } else {
                            listView.setCanLoadMore(false);
                        }

                        listView.onLoadMoreComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception error) {
                        super.onError(call, response, error);
                        if (progressDetail != null) progressDetail.setVisibility(View.GONE);

                        if (swipe_container != null) swipe_container.setRefreshing(false);

                        // After an error both paging switches stay off until the next getThirdType
                        // call turns them on again.
                        if (listView != null) {
                            listView.setCanLoadMore(false);
                            listView.setAutoLoadMore(false);
                            listView.onLoadMoreComplete();
                        }

                        // A failed clean request still empties the list, so an error after a
                        // category change does not leave the previous category's products showing.
                        if (needClean) {
                            goods.clear();
                        }
                        if (adapter == null) {
                            adapter = new LeimuAdapter(getActivity(), goods);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setDatas(goods);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The entry event is recorded on every resume. A pending level1Id from the home screen is
        // read and reset as in onHiddenChanged, but here it always triggers a reload, with no
        // isCateClick check.
        UmengStatisticsUtil.onEventCategory(getActivity(), "SDX_Category_Entry");
        // 首页点击分类静态导流
        if (getActivity() instanceof HomeActivity) {
            if (((HomeActivity) getActivity()).level1Id != 0) {
                level1Id = ((HomeActivity) getActivity()).level1Id;
                getFirstCategory2();
                ((HomeActivity) getActivity()).level1Id = 0;
            }
        }
    }

    /**
     * 更新购物车
     */
    public void refreshWithEvent(Goods gds) {
        // Same update as the BusEvent overload, reading the id and cart count from a Goods: the
        // first matching product gets the new count and the product list is redrawn.
        try {
            long goodId = gds.id;
            if (goodId > 0 && null != goods && !goods.isEmpty()) {
                Iterator<BaseGood> it = goods.iterator();
                while (it.hasNext()) {
                    BaseGood next = it.next();
                    if (next.id == goodId) {
                        next.cartCount = gds.cartCount;
                        break;
                    }
                }
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 相似看了又看数据埋点
     *
     * @param goodsInfo
     */
    protected void statisticsGoodsSimilar(BaseGood goodsInfo) {
        // Records the find-similar event with the product's name for both statistics utilities.
        UmengStatisticsUtil.onEvent(getActivity(), "SDX_CategoryProduct_List_FindSimilar","分类商品页面_点击相似推荐", false);
        SdxStatisticsUtil.onEventGoodName(getActivity(), "SDX_CategoryProduct_List_FindSimilar","分类商品页面_点击相似推荐", goodsInfo.goodsName);
    }

    private void showSearchBarShow() {}


    /**
     * 商品信息
     */
    class ViewHolder {
        public RelativeLayout rela_img, rela_detail, rela_car;
        public ImageView img_child, img_cx, img_xp, img_ms, img_yzz, img_car;
        public TextView txt_describe, txt_gg, txt_limit, txt_mj, txt_zxs,
                txt_mz, txt_zxl, txt_lq, txt_price, txt_price_now,
                txt_state_err, txt_cart_count;
    }

    /**
     * 二级分类显示列表适配器
     */
    private class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        /**
         * Group list of first-level categories; each group's typeList holds its second-level
         * children.
         */
        List<MainCateOpenApi> first = new ArrayList();
        /**
         * Group and child shown as selected in the views.
         */
        int selectedGroup = 0;
        int selectedChild = 0;

        public MyExpandableListViewAdapter(List<MainCateOpenApi> list) {
            first = list;
        }

        /**
         * Redraws through the fragment's adapter field, which holds this adapter once it has been
         * set.
         */
        public void setSelected(int selectedGroup, int selectedChild) {
            this.selectedGroup = selectedGroup;
            this.selectedChild = selectedChild;
            myExpandableListViewAdapter.notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return first.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count is the size of the group's typeList.
            return first.get(groupPosition).typeList.size();
        }

        @Override
        public MainCateOpenApi getGroup(int groupPosition) {
            return first.get(groupPosition);
        }

        @Override
        public SecondThridType getChild(int groupPosition, int childPosition) {
            // Returns null when there are no groups or the group has no children; the child index
            // is not otherwise checked.
            if (!first.isEmpty()) {
                if (!first.get(groupPosition).typeList.isEmpty()) {
                    return first.get(groupPosition).typeList.get(childPosition);
                }
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, and hasStableIds reports false to match.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_parent, null);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            TextView txt_parent_type_name = (TextView) convertView.findViewById(R.id.txt_parent_type_name);
            View view_line = convertView.findViewById(R.id.view_line);
            // The selected group gets black text, a vertical line on the left, a rectangle below
            // and no divider; the other groups get plain title-colour text and show the divider.
            if (selectedGroup == groupPosition) {
                view_line.setVisibility(View.GONE);
                txt_parent_type_name.setTextColor(getResources().getColor(R.color.black));
                Drawable rectangle = getResources().getDrawable(R.drawable.rectangle);
                Drawable line = getResources().getDrawable(R.drawable.line_vertical);
                // setCompoundDrawables draws each drawable at its own bounds, so bounds are set
                // from dimension resources first.
                rectangle.setBounds(0, 0, (int) getResources().getDimension(R.dimen.rectangle_rotate), (int) getResources().getDimension(R.dimen.rectangle_rotate));
                line.setBounds(0, 0, (int) getResources().getDimension(R.dimen.expandable_line_vertical_width), (int) getResources().getDimension(R.dimen.expandable_line_vertical_height));
                txt_parent_type_name.setCompoundDrawables(line, null, null, rectangle);
            } else {
                view_line.setVisibility(View.VISIBLE);
                txt_parent_type_name.setTextColor(getResources().getColor(R.color.text_title));
                txt_parent_type_name.setCompoundDrawables(null, null, null, null);
            }
            txt_parent_type_name.setText(getGroup(groupPosition).typeName);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_child, null);
            }
            TextView txt_child_type_name = (TextView) convertView.findViewById(R.id.txt_child_type_name);
            // The list only asks for children below getChildrenCount, so getChild is not null
            // here.
            txt_child_type_name.setText(getChild(groupPosition, childPosition).typeName);
            // The colour state list switches colour through the text view's selected state set
            // just below.
            txt_child_type_name.setTextColor(getResources().getColorStateList(R.color.selector_child));
            // Only the child matching both the selected group and the selected child is drawn as
            // selected.
            if (selectedGroup == groupPosition && selectedChild == childPosition) {
                txt_child_type_name.setSelected(true);
            } else {
                txt_child_type_name.setSelected(false);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for child clicks to reach the OnChildClickListener.
            return true;
        }
    }

}
