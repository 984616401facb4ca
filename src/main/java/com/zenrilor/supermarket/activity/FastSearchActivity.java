/*
 * Shows a paged list of goods loaded by one of several query modes chosen from the launch extras:
 * category ids, a bar code, a similar-goods id, a search word, or the new-goods and promotion
 * lists. A second tab searches supplier shops instead. initView reads the extras and binds views,
 * initEvent wires clicks, pull-to-refresh and load-more, and initData sends the first request.
 * Goods responses go through GoodsWithFirstListener, PureGoodsListener or the bar-code callback,
 * which fill the shared goods list, set the paging state in currentPage/totalPage and make the
 * filter spinners clickable again. Cart-count events delivered to refreshWithEvent update the
 * matching item already in the list.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.GoodsAdapter;
import com.zenrilor.supermarket.base.BusBaseActivity;
import com.zenrilor.supermarket.model.BusEvent;
import com.zenrilor.supermarket.model.SpinnerModel;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.utils.SdxStatisticsUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.utils.UiUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.EmployeeSpinner;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.zenrilor.supermarket.widget.MyGridView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.network.model.Good;
import com.branedor.lib.network.model.Item;
import com.branedor.lib.network.model.MainGoodInfo;
import com.branedor.lib.network.model.ShareBase;
import com.branedor.lib.network.model.SupplierShop;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Most fields and hooks are protected (createHeaderView, fillTheShareInfo, the statistics methods,
 * the request methods), so subclasses can change the header, the share handling and the reporting
 * while reusing the loading and paging flow.
 */
public class FastSearchActivity extends BusBaseActivity {
    /**
     * Accumulates items across pages and is cleared only by a response whose listener was built
     * with needClearFirst true. GoodsAdapter is given this same list instance, and later setDatas
     * calls hand it the same list again.
     */
    private ArrayList<BaseGood> goods = new ArrayList<>();
    /**
     * One-based page number sent with each paged request. whenLoadMoreDo raises it before the
     * request goes out, and refresh, a tab switch or a new search set it back to 1.
     */
    protected int currentPage = 1;
    /**
     * Set from the server's pageCount on each non-empty goods response, and load-more stays
     * enabled only while currentPage < totalPage. For example, with pageCount 3 load-more stays on
     * after pages 1 and 2 and is turned off after page 3.
     */
    protected int totalPage = 1;
    /**
     * Sent as the page-size string with every paged goods request.
     */
    protected final int PAGESIZE = 20;
    /**
     * Selected tab. loadForFilterAndSwitch compares it with the literals 0 and 1, which match
     * SWITCHGOOD and SWITCHSHOP below.
     */
    private int switch_index = 0;
    private final int SWITCHGOOD = 0, SWITCHSHOP = 1;
    protected EmployeeSpinner spCategory, spBrand, spSort;
    protected RelativeLayout rela_title;
    protected LinearLayout linear_old_title, linearSwitch, rela_search;
    private RelativeLayout rela_delete, rela_delete_lucky, rela_switch_sp, rela_switch_gys, rela_clear_search;
    private RelativeLayout rela_zh, rela_xl, rela_jg, rela_sx;
    private TextView txt_switch_sp, txt_jg, txt_zh_up, txt_empty;
    private TextView txt_switch_gys, txt_zh, txt_xl, txt_sx;
    protected TextView txt_search;
    private ImageView img_delete;
    private LinearLayout linear_sx;
    private View view_switch_gys, view_switch_sp;
    private ListView list_pop;
    /**
     * Created the first time rela_zh is clicked and then reused. Later clicks toggle it between
     * shown and dismissed.
     */
    private PopupWindow mSelectWindow;
    private View targetConvertView;
    private int targetPosition = -1;
    /**
     * Category ids from the launch intent. 0 means absent because getLongExtra defaults to 0. When
     * the search box is empty the loaders check secondId first, then thirdId, then firstId.
     */
    protected long secondId, firstId, thirdId;
    private GoodsAdapter adapter;
    private ShopAdapter shopAdapter;
    private ThirdAdapter thirdAdapter;
    protected MongoPullToRefreshOrLoadMoreListView listView;
    protected ProgressBar progress;
    private SwipeRefreshLayout swipe_container;
    /**
     * Launch-mode flags from the intent. isMainNew and isActivity choose the share-info paths, and
     * isMainNew also makes a new search word go to searchNews.
     */
    private boolean isFromMain = false;
    private boolean isMainNew = false, isActivity = false;
    /**
     * When a model is null the request uses 0 for that filter. sortModel's value is mapped to a
     * sortType and sortValue pair in whenRefreshDo and whenLoadMoreDo.
     */
    protected ArrayList<SpinnerModel> cateSpinnerModels, brandSpinnerModels, sortSpinnerModels;
    protected SpinnerModel leftModel, rightModel, singleModel, sortModel;
    /**
     * Last goods response stored by GoodsWithFirstListener or built by PureGoodsListener, and
     * passed to onGoodsChangeListener.
     */
    protected MainGoodInfo mainGoodInfo;
    /**
     * Filled by a successful getShareInfo call. It is available to fillTheShareInfo overrides,
     * which run after a non-empty list arrives.
     */
    protected ShareBase shareBase;
    /**
     * Stays null unless createHeaderView inflates it, and the response callbacks add or remove it
     * by the response's aly flag.
     */
    protected View headerView;
    private String barCode;
    protected String searchWord;
    Handler handler = new Handler();


    private boolean zxs = false;


    /**
     * Read once in createView. The txt_jrjhd click checks this cached value, while the adapter
     * click handlers read the preference again on every click.
     */
    private int auth;

    /**
     * Passed as the fresh argument of getGoodsWithFirst wherever the firstId branch is taken.
     */
    private int isFresh = 0;

    @Override
    protected void createView() {
        // The findViewById calls in initView look up views in this layout.
        setContentView(R.layout.activity_search);

        // Authentication level cached from shared preferences. Only 1 unlocks the gated actions.
        auth = SharePreferenceUtil.getIntValue("auth", FastSearchActivity.this);
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    @Override
    protected int getLoadAction() {
        return 0;
    }

    /**
     * Launch extra used only to pick which statistics event names are reported.
     */
    protected String cateName;


    /**
     * When non-zero and the search box is empty, goods are loaded through getSimilarGoods.
     */
    protected long similarGoodsId;


    /**
     * Only a bar-code launch gets the no-result header. Other launches leave headerView null, so
     * initEvent adds no header.
     */
    protected void createHeaderView(){
        if (!TextUtils.isEmpty(barCode))
            headerView = View.inflate(this, R.layout.header_no_result, null);
    }

    @Override
    protected void initView() {
        // Each extra has a default, so a missing extra turns its mode off: false, 0 or null.
        isFromMain = getIntent().getBooleanExtra("isFromMain", false);
        isMainNew = getIntent().getBooleanExtra("isMainNew", false);
        isActivity = getIntent().getBooleanExtra("isActivity", false);
        cateName = getIntent().getStringExtra("cateName");

        zxs = getIntent().getBooleanExtra("zxs", false);

        secondId = getIntent().getLongExtra("secondId", 0);
        thirdId = getIntent().getLongExtra("thirdId", 0);
        firstId = getIntent().getLongExtra("firstId", 0);

        isFresh = getIntent().getIntExtra("isFresh", 0);

        similarGoodsId = getIntent().getLongExtra("similarGoodsId", 0);

        barCode = getIntent().getStringExtra("barCode");

        // A non-empty search word makes initData run a text search and shows the clear button.
        searchWord = getIntent().getStringExtra("searchWord");

        img_delete = (ImageView) findViewById(R.id.img_delete);

        rela_title = (RelativeLayout) findViewById(R.id.rela_title);
        linear_old_title = (LinearLayout) findViewById(R.id.linear_old_title);

        rela_delete = (RelativeLayout) findViewById(R.id.rela_delete);
        rela_delete_lucky = (RelativeLayout) findViewById(R.id.rela_delete_lucky);

        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        progress = (ProgressBar) findViewById(R.id.progress);

        txt_empty = (TextView) findViewById(R.id.txt_empty);

        rela_switch_sp = (RelativeLayout) findViewById(R.id.rela_switch_sp);
        rela_switch_gys = (RelativeLayout) findViewById(R.id.rela_switch_gys);
        txt_switch_gys = (TextView) findViewById(R.id.txt_switch_gys);
        txt_switch_sp = (TextView) findViewById(R.id.txt_switch_sp);
        linear_sx = (LinearLayout) findViewById(R.id.linear_sx);
        view_switch_gys = findViewById(R.id.view_switch_gys);
        view_switch_sp = findViewById(R.id.view_switch_sp);

        rela_clear_search = (RelativeLayout) findViewById(R.id.rela_clear_search);

        listView = (MongoPullToRefreshOrLoadMoreListView) findViewById(R.id.listView);

        rela_search = (LinearLayout) findViewById(R.id.rela_search);
        txt_search = (TextView) findViewById(R.id.txt_search);

        // Shows the clear button only when there is text to clear.
        if(!TextUtils.isEmpty(searchWord)){
            txt_search.setText(searchWord);
            rela_clear_search.setVisibility(View.VISIBLE);
        }else{
            rela_clear_search.setVisibility(View.GONE);
        }

        txt_zh = (TextView) findViewById(R.id.txt_zh);
        txt_zh_up = (TextView) findViewById(R.id.txt_zh_up);
        txt_xl = (TextView) findViewById(R.id.txt_xl);
        txt_jg = (TextView) findViewById(R.id.txt_jg);
        txt_sx = (TextView) findViewById(R.id.txt_sx);

        rela_zh = (RelativeLayout) findViewById(R.id.rela_zh);
        rela_xl = (RelativeLayout) findViewById(R.id.rela_xl);
        rela_jg = (RelativeLayout) findViewById(R.id.rela_jg);
        rela_sx = (RelativeLayout) findViewById(R.id.rela_sx);
    }

    /**
     * Copies the event's cart count onto the first goods item whose id equals event.goodId, then
     * redraws the list. A goodId of 0 or less, or an empty list, changes nothing. For example, an
     * event for id 42 with cartCount 5 sets that item's cartCount to 5.
     */
    @Override
    public void refreshWithEvent(BusEvent event) {

        // Any exception thrown while updating is printed and dropped, so a bad event does not
        // crash the screen.
        try {
            long goodsId = event.goodId;
            if (goodsId>0 && goods != null && !goods.isEmpty()) {
                for (BaseGood good : goods) {
                    if (good.id==goodsId) {
                        good.cartCount = event.cartCount;
                        // Ids are treated as unique, so the search stops at the first match.
                        break;
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvent() {
        //添加头部
        createHeaderView();
        // The header is added here, before any response callback calls setAdapter. Older ListView
        // versions accept addHeaderView only before an adapter is set.
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }

        // rela_zh opens the filter popup. The other views registered here use the same shared
        // listener, which dispatches on view id.
        rela_delete.setOnClickListener(mClickListener);
        rela_delete_lucky.setOnClickListener(mClickListener);
        rela_switch_sp.setOnClickListener(mClickListener);
        rela_switch_gys.setOnClickListener(mClickListener);
        rela_zh.setOnClickListener(mClickListener);
        txt_search.setOnClickListener(mClickListener);
        rela_clear_search.setOnClickListener(mClickListener);
        swipe_container.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh is recorded as REFRESHNORMAL, so loadForFilter does not treat
                // it as a category change.
                whenRefreshDo(REFRESHNORMAL);
            }
        });
        // Called when the list reaches its end while load-more is enabled. The response listeners
        // turn load-more on or off.
        listView.setOnLoadListener(new MongoPullToRefreshOrLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                whenLoadMoreDo();
            }
        });
    }

    /**
     * Starts a reload from page 1 with the current filters. The spinners become unclickable so a
     * filter cannot change mid-request, and every response callback makes them clickable again on
     * success, error or cancel. The index is saved in refreshIndex, where loadForFilter uses it to
     * decide whether a second-level category filter was cleared on purpose.
     */
    protected void whenRefreshDo(int index){
        currentPage = 1;
        totalPage = 1;
        if (spCategory != null) {
            spCategory.setClickable(false);
        }
        if (spBrand != null) {
            spBrand.setClickable(false);
        }
        if (spSort != null) {
            spSort.setClickable(false);
        }

        refreshIndex = index;

        // A null model means that filter is not applied, so 0 is sent.
        long cateId = leftModel != null ? (long) leftModel.value : 0;
        long brandId = rightModel != null ? (long) rightModel.value : 0;
        long sortId = singleModel != null ? (long) singleModel.value : 0;
        long sortType = 0, sortValue = 0;
        // Maps the sort choice to the server pair: 1 gives (1,0), 2 gives (2,0), 3 gives (3,0) and
        // 4 gives (3,1). Any other value, or no sortModel, sends (0,0). For example, choice 4 uses
        // sort type 3 with sort value 1.
        if(sortModel != null){
            if((long)sortModel.value == 1){
                sortType = 1;
                sortValue = 0;
            }else if((long)sortModel.value == 2){
                sortType = 2;
                sortValue = 0;
            }else if((long)sortModel.value == 3){
                sortType = 3;
                sortValue = 0;
            }else if((long)sortModel.value == 4){
                sortType = 3;
                sortValue = 1;
            }
        }

        // Goes through loadForFilterAndSwitch, whose branches clear the list before adding the new
        // page, so refreshed results replace the old ones.
        loadForFilterAndSwitch(cateId, brandId, sortId, sortType, sortValue);
    }

    /**
     * Requests the next page by raising currentPage first. loadForFilter's branches pass
     * needClearFirst false, so the new items are appended. The spinners stay clickable here,
     * unlike on refresh.
     */
    protected void whenLoadMoreDo(){
        currentPage++;
        long cateId = leftModel != null ? (long) leftModel.value : 0;
        long brandId = rightModel != null ? (long) rightModel.value : 0;
        long sortId = singleModel != null ? (long) singleModel.value : 0;
        long sortType = 0, sortValue = 0;
        // Uses the same sort mapping as whenRefreshDo, so the next page matches the order of the
        // pages already loaded.
        if(sortModel != null){
            if((long)sortModel.value == 1){
                sortType = 1;
                sortValue = 0;
            }else if((long)sortModel.value == 2){
                sortType = 2;
                sortValue = 0;
            }else if((long)sortModel.value == 3){
                sortType = 3;
                sortValue = 0;
            }else if((long)sortModel.value == 4){
                sortType = 3;
                sortValue = 1;
            }
        }

        loadForFilter(cateId, brandId, sortId, sortType, sortValue);
    }

    /**
     * Chooses the paged request for load-more. With an empty search box the order is secondId,
     * thirdId, firstId, bar code and then similar-goods id. Otherwise the typed text is searched.
     * In the isMainNew and isActivity modes no branch here applies, so an empty search box ends in
     * searchGoods, which only stops the refresh spinner.
     */
    protected void loadForFilter(long leftId, long rightId, long singleId, long sortType, long sortValue) {

        if ((secondId != 0) && TextUtils.isEmpty(txt_search.getText().toString().trim())) {
            // Second-level branch. The chosen left filter wins. With none, secondId is sent,
            // unless this refresh came from a category change, in which case 0 is sent. For
            // example, with secondId 7 and leftId 0: a normal refresh sends 7, REFRESHCATEGORY
            // sends 0, and leftId 12 sends 12.
            getGoodsWithFirst(firstId, leftId != 0 ? leftId : (refreshIndex == REFRESHCATEGORY ? 0 : secondId), rightId, singleId, isFresh, sortType, sortValue, false, false);
        } else if ((thirdId != 0) && TextUtils.isEmpty(txt_search.getText().toString().trim())) {
            // Third-level branch. A chosen left filter sends 0 as the third id. Otherwise rightId
            // is sent if set, else thirdId. For example, with thirdId 30: leftId 0 and rightId 0
            // send 30, rightId 31 sends 31, and leftId 5 sends 0.
            getGoodsWithFirst(firstId, leftId, leftId==0 ? ((rightId==0) ? thirdId : rightId) : 0, singleId, isFresh, sortType, sortValue, false, false);
        } else if (((firstId != 0)) && TextUtils.isEmpty(txt_search.getText().toString().trim())) {
            getGoodsWithFirst(firstId, leftId, rightId, singleId, isFresh, sortType, sortValue, false, false);
        } else if(!TextUtils.isEmpty(barCode) && (TextUtils.isEmpty(txt_search.getText().toString().trim()))){
            // qrCodeGoods sends only the bar code and no page number.
            qrCodeGoods(false, false);
        } else if(similarGoodsId != 0 && TextUtils.isEmpty(txt_search.getText().toString().trim())){
            getSimilarGoods(similarGoodsId, false, false);
        } else {
            // The text is trimmed here, and searchGoods sends nothing when the trimmed text is
            // empty.
            searchGoods(txt_search.getText().toString().trim(), leftId, rightId, singleId, sortType, sortValue, false, false);

        }
    }

    /**
     * Same routing as loadForFilter, but the result replaces the list, and each goods branch
     * requires the goods tab (switch_index 0). It adds the share-info branches for isMainNew and
     * isActivity. The second- and third-level branches send fresh 0, while the firstId branch
     * sends isFresh.
     */
    protected void loadForFilterAndSwitch(long leftId, long rightId, long singleId, long sortType, long sortValue) {

        if ((secondId != 0) && TextUtils.isEmpty(txt_search.getText().toString().trim()) && switch_index == 0) {
            getGoodsWithFirst(firstId, leftId != 0 ? leftId : (refreshIndex == REFRESHCATEGORY ? 0 : secondId), rightId, singleId, 0, sortType, sortValue, true, false);
        } else if ((thirdId != 0) && TextUtils.isEmpty(txt_search.getText().toString().trim()) && switch_index == 0) {
            getGoodsWithFirst(firstId, leftId, (leftId==0 ? ((rightId==0) ? thirdId : rightId) : 0), singleId, 0, sortType, sortValue, true, false);
        } else if (((firstId != 0)) && TextUtils.isEmpty(txt_search.getText().toString().trim()) && switch_index == 0) {
            getGoodsWithFirst(firstId, leftId, rightId, singleId, isFresh, sortType, sortValue, true, false);
        } else if (isMainNew && TextUtils.isEmpty(txt_search.getText().toString().trim()) && switch_index == 0) {
            // The share info is fetched first. Its callback then loads the new-goods list, whether
            // the share request succeeds or fails.
            getShareInfo("fresh_list", false);
        } else if (isActivity && TextUtils.isEmpty(txt_search.getText().toString().trim()) && switch_index == 0) {
            getShareInfo("hot_list", false);
        } else if(!TextUtils.isEmpty(barCode) && (TextUtils.isEmpty(txt_search.getText().toString().trim())) && switch_index == 0){
            qrCodeGoods(true, false);
        } else if(similarGoodsId != 0 && (TextUtils.isEmpty(txt_search.getText().toString().trim())) && switch_index == 0){
            getSimilarGoods(similarGoodsId, true, false);
        } else if (((firstId == 0) && (secondId == 0) && (thirdId == 0) && !isMainNew && !isActivity && TextUtils.isEmpty(barCode) && similarGoodsId==0) || (switch_index == 1)) {
            if (switch_index == 0) {
                searchGoods(txt_search.getText().toString().trim(), leftId, rightId, singleId, sortType, sortValue, true, false);
            } else if (switch_index == 1) {
                searchShop(txt_search.getText().toString().trim(), true, false);
            }
        } else {
            // Reached when a launch mode is set but the search box has text on the goods tab, such
            // as secondId 7 plus typed text. No request is made, so only the refresh spinner has
            // to stop.
            try {
                swipe_container.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a paged text search. Ids and sort values go as decimal strings, and the response is
     * handled by GoodsWithFirstListener. An empty name sends nothing and only stops the refresh
     * spinner.
     */
    private void searchGoods(String name, long cateId, long brandId, long sortId, long sortType, long sortValue, boolean needClearFirst, boolean needProgress) {
        if (!TextUtils.isEmpty(name)) {
            if (needProgress)
                progress.setVisibility(View.VISIBLE);
            txt_empty.setVisibility(View.GONE);
            CityDistributionApi.searchGoods(getTaskManager(), (ZxrApp) getApplication(), name,
                    "" + cateId, "" + brandId, "" + sortId, ""+sortType, ""+sortValue,
                    "" + currentPage, String.valueOf(PAGESIZE), new GoodsWithFirstListener(needClearFirst, FastSearchActivity.this));
        } else {
            try {
                swipe_container.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Clearing the search leaves this screen for the search-history screen instead of
                // reloading here.
                case R.id.rela_clear_search:
                    txt_search.setText("");
                    rela_clear_search.setVisibility(View.GONE);
                    Intent intent = new Intent(FastSearchActivity.this, SearchHistoryActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.rela_delete:
                case R.id.rela_delete_lucky:

                    // With the zxs flag, HomeActivity starts in a new, cleared task instead of
                    // this screen just finishing. onBackPressed and onKeyDown do the same.
                    if (zxs) {
                        Intent intent_zxs = new Intent(FastSearchActivity.this, HomeActivity.class);
                        intent_zxs.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent_zxs);
                    } else {
                        finish();
                    }
                    break;
                // Switching to goods drops the adapter so the next successful response builds a
                // new GoodsAdapter. Load-more stays off until that response decides. With an empty
                // search box the launch mode reloads; otherwise the raw text is searched from page
                // 1.
                case R.id.rela_switch_sp:
                    switchUI(SWITCHGOOD);
                    switch_index = SWITCHGOOD;

                    currentPage = 1;
                    totalPage = 1;
                    adapter = null;
                    listView.setAdapter(null);
                    listView.setCanLoadMore(false);
                    String name = txt_search.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        loadForFilterAndSwitch(0, 0, 0, 0, 0);
                    } else {
                        searchGoods(name, 0, 0, 0, 0, 0, true, true);
                    }
                    break;
                // Switching to shops drops the shop adapter so the next result builds a new one.
                // Unlike searchGoods, searchShop sends the request even when the name is empty.
                case R.id.rela_switch_gys:
                    switchUI(SWITCHSHOP);
                    switch_index = SWITCHSHOP;

                    currentPage = 1;
                    totalPage = 1;
                    shopAdapter = null;
                    listView.setAdapter(null);
                    listView.setCanLoadMore(false);
                    name = txt_search.getText().toString();
                    searchShop(name, true, true);
                    break;
                // The popup is as wide as the screen and half the screen tall. Each click toggles
                // it and swaps txt_zh with txt_zh_up, so exactly one of the two labels is visible.
                case R.id.rela_zh:
                    if (mSelectWindow == null) {
                        View view = View.inflate(FastSearchActivity.this, R.layout.layout_sx, null);
                        mSelectWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, Constants.screenHeight / 2);
                    }
                    if ((mSelectWindow != null) && !mSelectWindow.isShowing()) {
                        mSelectWindow.showAsDropDown(linear_sx);
                        txt_zh_up.setVisibility(View.VISIBLE);
                        txt_zh.setVisibility(View.GONE);
                    } else if ((mSelectWindow != null) && mSelectWindow.isShowing()) {
                        mSelectWindow.dismiss();
                        txt_zh_up.setVisibility(View.GONE);
                        txt_zh.setVisibility(View.VISIBLE);
                    }
                    break;
                // Uses the auth value cached in createView. Only 1 opens HomeActivity in a cleared
                // task with stepTo 2; any other value shows a toast.
                case R.id.txt_jrjhd:
                    if (auth != 1) {
                        showToast("用户未认证不能使用该功能");
                    } else {

                        Intent intent_to_car = new Intent(FastSearchActivity.this, HomeActivity.class);
                        intent_to_car.putExtra("stepTo", 2);
                        intent_to_car.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent_to_car);
                    }
                    break;
                // The statistics call runs before leaving because it reads the searchWord and
                // cateName this screen was opened with. The search-history screen replaces this
                // one, using the zoom animations.
                case R.id.txt_search:
                    statisticsGoodsSearch();
                    Intent intent_search = new Intent(FastSearchActivity.this, SearchHistoryActivity.class);
                    startActivity(intent_search);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    finish();
                    break;
            }
        }
    };

    /**
     * Handles only RESULT_OK with request code 8. The returned word replaces the current search,
     * the list restarts at page 1, and the old title bar is shown in place of rela_title.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 8:
                        String searchWord = data.getStringExtra("searchWord");

                        // The field is updated as well as the text view, so the statistics methods
                        // report this screen as a search from now on.
                        this.searchWord = searchWord;
                        txt_search.setText(searchWord);

                        rela_clear_search.setVisibility(View.VISIBLE);

                        currentPage = 1;
                        totalPage = 1;
                        rela_title.setVisibility(View.GONE);
                        linear_old_title.setVisibility(View.VISIBLE);

                        // The goods tab searches goods, or new goods when isMainNew is set. The
                        // shop tab searches shops. Each search clears the old results.
                        if ((switch_index == SWITCHGOOD) && !isMainNew)
                            searchGoods(searchWord, 0, 0, 0, 0, 0, true, true);
                        else if ((switch_index == SWITCHGOOD) && isMainNew)
                            searchNews(searchWord, true, true);
                        else if (switch_index == SWITCHSHOP)
                            searchShop(searchWord, true, true);

                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Paged search within the new-goods list, using the obtainMainNews overload that takes a name.
     * It is handled by GoodsWithFirstListener and, like searchGoods, skips the request for an
     * empty name.
     */
    private void searchNews(String name, boolean needClearFirst, boolean needProgress) {
        if (!TextUtils.isEmpty(name)) {
            if (needProgress)
                progress.setVisibility(View.VISIBLE);
            txt_empty.setVisibility(View.GONE);
            CityDistributionApi.obtainMainNews(getTaskManager(), (ZxrApp) getApplication(),
                    "" + currentPage, String.valueOf(PAGESIZE), name, new GoodsWithFirstListener(needClearFirst, FastSearchActivity.this));
        } else {
            try {
                swipe_container.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shop search sends no page number. Each result replaces the shop list as a whole: the adapter
     * is created on the first result and given new data after that.
     */
    private void searchShop(String name, boolean needClearFirst, boolean needProgress) {
        if (needProgress)
            progress.setVisibility(View.VISIBLE);
        txt_empty.setVisibility(View.GONE);
        CityDistributionApi.searchShop(getTaskManager(), (ZxrApp) getApplication(), name, new IApiListener.WapperApiListener(FastSearchActivity.this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                if (needProgress)
                    progress.setVisibility(View.GONE);
                // The response data is cast to a list of shops. A null or empty list shows the
                // no-supplier message and hides both the list and the refresh container.
                ArrayList<SupplierShop> shops = (ArrayList<SupplierShop>) result.data;
                if ((shops != null) && !shops.isEmpty()) {
                    if (shopAdapter == null) {
                        shopAdapter = new ShopAdapter(shops);
                        listView.setAdapter(shopAdapter);
                    } else {
                        shopAdapter.setData(shops);
                    }

                    listView.setVisibility(View.VISIBLE);
                    swipe_container.setVisibility(View.VISIBLE);
                    txt_empty.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    txt_empty.setVisibility(View.VISIBLE);
                    txt_empty.setText("搜索不到相应供应商");
                    swipe_container.setVisibility(View.GONE);
                }

                try {
                    swipe_container.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onError(ResponseResult result) {
                progress.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                swipe_container.setVisibility(View.GONE);
                txt_empty.setVisibility(View.VISIBLE);
                txt_empty.setText(!TextUtils.isEmpty(result.message) ? result.message : "获取数据失败");
                try {
                    swipe_container.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(int reason) {
                // super is called first, so the base listener handles the cancel before the
                // progress bar and the spinner are cleared.
                super.onCancel(reason);
                progress.setVisibility(View.GONE);
                try {
                    swipe_container.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps a reference to the shop list it is given, so setData replaces that reference and
     * redraws. Item ids are row positions.
     */
    class ShopAdapter extends BaseAdapter {
        private ArrayList<SupplierShop> supplierShops;

        public ShopAdapter(ArrayList<SupplierShop> supplierShops) {
            this.supplierShops = supplierShops;
        }

        public void setData(ArrayList<SupplierShop> supplierShops) {
            this.supplierShops = supplierShops;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return supplierShops.size();
        }

        @Override
        public Object getItem(int position) {
            return supplierShops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row is inflated once and its child views are cached in a ShopViewHolder tag, so
         * recycled rows skip the lookups. img_jpgys gets LinearLayout params, which assumes its
         * parent in the row layout is a LinearLayout.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ShopViewHolder holder = null;
            if (convertView == null) {
                holder = new ShopViewHolder();
                convertView = View.inflate(FastSearchActivity.this, R.layout.layout_search_shop, null);
                holder.img_shop = (ImageView) convertView.findViewById(R.id.img_shop);
                holder.img_jpgys = (ImageView) convertView.findViewById(R.id.img_jpgys);
                holder.txt_dpmc = (TextView) convertView.findViewById(R.id.txt_dpmc);
                holder.txt_zy = (TextView) convertView.findViewById(R.id.txt_zy);
                holder.txt_dzhpc = (TextView) convertView.findViewById(R.id.txt_dzhpc);
                holder.rela_jdgg = (RelativeLayout) convertView.findViewById(R.id.rela_jdgg);
                holder.gridView = (MyGridView) convertView.findViewById(R.id.gridView);
                holder.rela_top = (RelativeLayout) convertView.findViewById(R.id.rela_top);
                holder.linear_bottom = (LinearLayout) convertView.findViewById(R.id.linear_bottom);
                holder.txt_empty = (TextView) convertView.findViewById(R.id.txt_empty);
                convertView.setTag(holder);
            } else {
                holder = (ShopViewHolder) convertView.getTag();
            }
            int width = Constants.screenWidth;
            // The banner is full screen width and one eighth as tall. For example, a screen 1080
            // px wide gives 1080 by 135.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width / 8);
            holder.img_jpgys.setLayoutParams(params);
            holder.img_jpgys.setScaleType(ImageView.ScaleType.FIT_XY);
            final SupplierShop supplierShop = supplierShops.get(position);
            // Entries marked dataEmpty show only the row's empty text. Other entries show the shop
            // header, products and links.
            if ((supplierShop != null) && !supplierShop.dataEmpty) {
                holder.txt_empty.setVisibility(View.GONE);
                holder.linear_bottom.setVisibility(View.VISIBLE);
                holder.rela_top.setVisibility(View.VISIBLE);
                holder.txt_dpmc.setText(supplierShop.supplierUser.name);
                holder.txt_zy.setText(supplierShop.mainProducts);
                // The minimum order amount is formatted by StringPatternUtil.cent2unitTwo,
                // prefixed with the yuan sign and followed by the delivery-time name.
                holder.txt_dzhpc.setText("¥" + StringPatternUtil.cent2unitTwo(supplierShop.lowestAmount) + "起订 , " + supplierShop.deliveryTime.name);
                SwitchImageLoader.getInstance().displayImage(supplierShop.headPic, holder.img_shop, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));

                if ((supplierShop.displayProducts != null) && !supplierShop.displayProducts.isEmpty()) {
                    // A recycled row keeps its grid adapter and only swaps its data. The
                    // thirdAdapter field is overwritten on each bind, so it points to the grid
                    // adapter of the row bound most recently.
                    thirdAdapter = (ThirdAdapter) holder.gridView.getAdapter();
                    if (thirdAdapter == null) {
                        thirdAdapter = new ThirdAdapter(supplierShop.displayProducts);
                        holder.gridView.setAdapter(thirdAdapter);
                    } else {
                        thirdAdapter.setData(supplierShop.displayProducts);
                    }
                    // The listener is set again on every bind so it uses this row's supplierShop.
                    // Its position parameter is the grid cell and hides the row position.
                    holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The auth preference is read again on each click, so an
                            // authentication change during the session applies at once.
                            if (SharePreferenceUtil.getIntValue("auth", FastSearchActivity.this) != 1) {
                                showToast("用户未认证不能使用该功能");
                            } else {
                                Item product = supplierShop.displayProducts.get(position).item;
                                UmengStatisticsUtil.onEvent(FastSearchActivity.this, "fastsearch_click", "点击进入商品详情_" + product.goodsName, false);
                                SdxStatisticsUtil.onEventGoods(FastSearchActivity.this, "fastsearch_click", "点击进入商品详情_" + product.goodsName, product.id);
                                Intent intent = new Intent(FastSearchActivity.this, GoodsDetailActivity.class);
                                intent.putExtra("goodsId", product.id);
                                startActivity(intent);
                            }
                        }
                    });
                    holder.gridView.setVisibility(View.VISIBLE);
                } else {
                    holder.gridView.setVisibility(View.GONE);
                }

                // The shop link opens ShopActivity with the shop's userId, behind the same auth
                // check as the product cells.
                holder.rela_jdgg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SharePreferenceUtil.getIntValue("auth", FastSearchActivity.this) != 1) {
                            showToast("用户未认证不能使用该功能");
                        } else {
                            Intent intent = new Intent(FastSearchActivity.this, ShopActivity.class);
                            intent.putExtra("id", supplierShop.userId);
                            startActivity(intent);
                        }
                    }
                });
            } else if ((supplierShop != null) && supplierShop.dataEmpty) {
                holder.txt_empty.setVisibility(View.VISIBLE);
                holder.linear_bottom.setVisibility(View.GONE);
                holder.rela_top.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Caches a shop row's child views so a recycled row is bound without findViewById calls.
     */
    class ShopViewHolder {
        public ImageView img_shop;
        public ImageView img_jpgys;
        public TextView txt_dpmc;
        public TextView txt_zy;
        public TextView txt_dzhpc;
        public RelativeLayout rela_jdgg;
        public View line_one;
        public View line_three;
        public View line_grid;
        public MyGridView gridView;
        public RelativeLayout rela_top;
        public LinearLayout linear_bottom;
        public TextView txt_empty;
    }

    class ViewHolder {
        public ImageView img_car;
        public ImageView img_child;
        public ImageView img_cx;
        public ImageView img_ms;
        public ImageView img_xp;
        public ImageView img_yzz;
        public RelativeLayout rela_car;
        public RelativeLayout rela_detail;
        public RelativeLayout rela_img;
        public TextView txt_cart_count;
        public TextView txt_describe;
        public TextView txt_gg;
        public TextView txt_limit;
        public TextView txt_lq;
        public TextView txt_mj;
        public TextView txt_mz;
        public TextView txt_price;
        public TextView txt_price_now;
        public TextView txt_state_err;
        public TextView txt_zxl;
        public TextView txt_zxs;
    }

    public interface OnCartNumberChangeListener {
        void cartNumberChange(int count);
    }

    /**
     * Resets both tab labels, then highlights one. Any value other than SWITCHGOOD highlights the
     * shop tab.
     */
    private void switchUI(int which) {
        initSwitch();
        if (which == SWITCHGOOD) {
            txt_switch_sp.setTextColor(getResources().getColor(R.color.main_blue));
            view_switch_sp.setVisibility(View.VISIBLE);
        } else {
            txt_switch_gys.setTextColor(getResources().getColor(R.color.main_blue));
            view_switch_gys.setVisibility(View.VISIBLE);
        }
    }

    private void initSwitch() {
        txt_switch_sp.setTextColor(getResources().getColor(R.color.light_gray));
        txt_switch_gys.setTextColor(getResources().getColor(R.color.light_gray));
        view_switch_sp.setVisibility(View.GONE);
        view_switch_gys.setVisibility(View.GONE);
    }

    /**
     * Paged request keyed by a second-level id. The literal 0 goes in the slot after the sort
     * value, and the response is handled by GoodsWithFirstListener.
     */
    private void getGoodsWithSecond(long secondId, long cateSortId, long brandId, long cateSType, long cateSValue, boolean needClearFirst, boolean needProgress) {
        if (needProgress)
            progress.setVisibility(View.VISIBLE);
        CityDistributionApi.getGoodsWithSecondIdNew(getTaskManager(), (ZxrApp) getApplication(), "" + secondId,
                "" + cateSortId, "" + brandId, "" + cateSType, "" + cateSValue, 0,
                "" + currentPage, String.valueOf(PAGESIZE), new GoodsWithFirstListener(needClearFirst, FastSearchActivity.this));
    }

    /**
     * The id passed here is the similar-goods id. The request is paged and shares
     * GoodsWithFirstListener, so clearing and append work as for other goods lists.
     */
    private void getSimilarGoods(long secondId, boolean needClearFirst, boolean needProgress) {
        if (needProgress)
            progress.setVisibility(View.VISIBLE);
        CityDistributionApi.getSimilarGoods(getTaskManager(), (ZxrApp) getApplication(), "" + secondId,
                "" + currentPage, String.valueOf(PAGESIZE), new GoodsWithFirstListener(needClearFirst, FastSearchActivity.this));
    }

    /**
     * Paged request keyed by a third-level id, with the literal 0 placed after cateSortId. It
     * shares GoodsWithFirstListener.
     */
    protected void getGoodsWithThird(long thirdId, long secondId, long cateSortId, long cateSType, long cateSValue, boolean needClearFirst, boolean needProgress) {
        if (needProgress)
            progress.setVisibility(View.VISIBLE);
        CityDistributionApi.getGoodsWithThirdIdNew(getTaskManager(), (ZxrApp) getApplication(), "" + thirdId,
                "" + secondId, "" + cateSortId, 0, "" + cateSType, "" + cateSValue, "" + currentPage, String.valueOf(PAGESIZE), new GoodsWithFirstListener(needClearFirst, FastSearchActivity.this));
    }

    /**
     * Main category request. All three level ids are sent as strings, with 0 for an unused level.
     * fresh is passed as an int, not a string. The response goes to GoodsWithFirstListener with
     * the given clear flag.
     */
    protected void getGoodsWithFirst(long firstId, long secondId, long thirdId, long sortId, int fresh, long cateSType, long cateSValue,
                                     boolean needClearFirst, boolean needProgress) {
        if (needProgress)
            progress.setVisibility(View.VISIBLE);
        CityDistributionApi.getGoodsWithFirstIdNew(getTaskManager(), (ZxrApp) getApplication(), "" + firstId,
                "" + secondId, "" + thirdId, "" + sortId, ""+cateSType, ""+cateSValue, fresh, "" + currentPage, String.valueOf(PAGESIZE), new GoodsWithFirstListener(needClearFirst, FastSearchActivity.this));
    }

    /**
     * Backs the product grid inside each shop row. Like ShopAdapter, it keeps a reference to its
     * list and uses positions as item ids.
     */
    class ThirdAdapter extends BaseAdapter {
        private ArrayList<Good> products;

        public ThirdAdapter(ArrayList<Good> products) {
            this.products = products;
        }

        public void setData(ArrayList<Good> products) {
            this.products = products;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ThirdViewHolder holder = null;
            if (convertView == null) {
                holder = new ThirdViewHolder();
                convertView = View.inflate(FastSearchActivity.this, R.layout.layout_shop_item_grid, null);
                holder.img_product = (ImageView) convertView.findViewById(R.id.img_product);
                holder.img_yzz = (ImageView) convertView.findViewById(R.id.img_yzz);
                holder.img_xp = (ImageView) convertView.findViewById(R.id.img_xp);//新品标志
                holder.rela_grid_pic = (RelativeLayout) convertView.findViewById(R.id.rela_grid_pic);
                holder.rela_car = (RelativeLayout) convertView.findViewById(R.id.rela_car);
                holder.txt_sc = (TextView) convertView.findViewById(R.id.txt_sc);
                holder.txt_ysc = (TextView) convertView.findViewById(R.id.txt_ysc);
                holder.txt_spm = (TextView) convertView.findViewById(R.id.txt_spm);
                convertView.setTag(holder);
            } else {
                holder = (ThirdViewHolder) convertView.getTag();
            }
            setData(holder, position, convertView);
            return convertView;
        }

        /**
         * Rebinds one cell in place after a collect or uncollect response, without redrawing the
         * whole grid. It looks up the child views again into the cell's existing holder, then
         * reuses setData. A null view is ignored.
         */
        public void updateView(View convertView, int position) {
            if (convertView == null) {
                return;
            }
            ThirdViewHolder holder = (ThirdViewHolder) convertView.getTag();
            holder.img_product = (ImageView) convertView.findViewById(R.id.img_product);
            holder.img_yzz = (ImageView) convertView.findViewById(R.id.img_yzz);
            holder.img_xp = (ImageView) convertView.findViewById(R.id.img_xp);
            holder.rela_grid_pic = (RelativeLayout) convertView.findViewById(R.id.rela_grid_pic);
            holder.rela_car = (RelativeLayout) convertView.findViewById(R.id.rela_car);
            holder.txt_sc = (TextView) convertView.findViewById(R.id.txt_sc);
            holder.txt_ysc = (TextView) convertView.findViewById(R.id.txt_ysc);
            holder.txt_spm = (TextView) convertView.findViewById(R.id.txt_spm);
            setData(holder, position, convertView);
        }

        /**
         * Binds a product cell. The image is a square half the screen wide minus 24 dp, centered,
         * with a 6 dp top margin. For example, a 1080 px screen at density 3 gives 540 - 72 = 468
         * px per side.
         */
        private void setData(ThirdViewHolder holder, final int position, final View convertView) {
            final Good product = products.get(position);
            int margin24 = UiUtil.dip2px(FastSearchActivity.this, 24);
            int margin6 = UiUtil.dip2px(FastSearchActivity.this, 6);

            // RelativeLayout params with CENTER_HORIZONTAL assume both images sit in a
            // RelativeLayout. The same params object is shared by the two images, so they line up.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Constants.screenWidth / 2 - margin24, Constants.screenWidth / 2 - margin24);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = margin6;
            holder.img_product.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.img_yzz.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.img_product.setLayoutParams(params);
            holder.img_yzz.setLayoutParams(params);

            // The badge appears only when freshGoodsStatus is 1.
            holder.img_xp.setVisibility((product.item.freshGoodsStatus == 1) ? View.VISIBLE : View.GONE);
            if (product != null) {
                holder.txt_spm.setText(product.item.brandName + product.item.goodsName + product.item.goodsVarieties);
                SwitchImageLoader.getInstance().displayImage(product.item.imgUrl, holder.img_product, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
                // collectionStatus 1 shows the collected label and hides the collect label. Any
                // other value does the reverse, so exactly one of them can be tapped.
                if (product.item.collectionStatus == 1) {
                    holder.txt_ysc.setVisibility(View.VISIBLE);
                    holder.txt_sc.setVisibility(View.GONE);
                } else {
                    holder.txt_ysc.setVisibility(View.GONE);
                    holder.txt_sc.setVisibility(View.VISIBLE);
                }

                // Collect request with a modal progress dialog. On success the first product in
                // the list with the same item id is marked collected, then the cell is rebound so
                // the label swaps.
                holder.txt_sc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog("", true);
                        CityDistributionApi.collectGood(getTaskManager(), (ZxrApp) getApplication(), "" + product.item.id, new IApiListener.WapperApiListener(FastSearchActivity.this) {
                            @Override
                            protected boolean onHandleSuccess(ResponseResult result) {
                                closeProgressDialog();
                                showToast("收藏成功");
                                for (Good good : products) {
                                    if (good.item.id == product.item.id) {
                                        good.item.collectionStatus = 1;
                                        break;
                                    }
                                }
                                updateView(convertView, position);
                                return true;
                            }

                            @Override
                            public void onError(ResponseResult result) {
                                super.onError(result);
                                closeProgressDialog();
                                showToast("抱歉，收藏失败");
                            }

                            @Override
                            public void onCancel(int reason) {
                                super.onCancel(reason);
                                closeProgressDialog();
                            }
                        });
                    }
                });

                // Uncollect request. It mirrors the collect flow and sets collectionStatus back to
                // 0.
                holder.txt_ysc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog("", true);
                        CityDistributionApi.discollectGood(getTaskManager(), (ZxrApp) getApplication(), "" + product.item.id, new IApiListener.WapperApiListener(FastSearchActivity.this) {
                            @Override
                            protected boolean onHandleSuccess(ResponseResult result) {
                                closeProgressDialog();
                                showToast("取消收藏成功");
                                for (Good good : products) {
                                    if (good.item.id == product.item.id) {
                                        good.item.collectionStatus = 0;
                                        break;
                                    }
                                }
                                updateView(convertView, position);
                                return true;
                            }

                            @Override
                            public void onError(ResponseResult result) {
                                super.onError(result);
                                closeProgressDialog();
                                showToast("抱歉，取消收藏失败");
                            }

                            @Override
                            public void onCancel(int reason) {
                                super.onCancel(reason);
                                closeProgressDialog();
                            }
                        });
                    }
                });

                // Adds sellNumber units of the product to the cart. Only users with auth 1 pass;
                // others get a toast and no request is sent.
                holder.rela_car.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SharePreferenceUtil.getIntValue("auth", FastSearchActivity.this) != 1) {
                            showToast("用户未认证不能使用该功能");
                        } else {
                            showProgressDialog("正在加入购物车", true);
                            UmengStatisticsUtil.onEvent(FastSearchActivity.this, "fastsearch_click", "加入购物车", false);
                            SdxStatisticsUtil.onEventGoods(FastSearchActivity.this, "fastsearch_click", "加入购物车", product.item.id);
                            CityDistributionApi.addCartNumber(getTaskManager(), (ZxrApp) getApplication(), product.item.id, ""+product.item.sellNumber, new IApiListener.WapperApiListener(FastSearchActivity.this) {
                                @Override
                                protected boolean onHandleSuccess(ResponseResult result) {
                                    closeProgressDialog();
                                    showToast("加入进货单成功");
                                    // The cart total in shared preferences grows by the same
                                    // sellNumber, for example 10 + 6 = 16. shouldRefreshCart is
                                    // set to 1 so another screen knows to reload the cart.
                                    int count = SharePreferenceUtil.getIntValue("cartNumber", FastSearchActivity.this);
                                    count += product.item.sellNumber;
                                    SharePreferenceUtil.saveInt("cartNumber", count, FastSearchActivity.this);
                                    SharePreferenceUtil.saveInt("shouldRefreshCart", 1, FastSearchActivity.this);
                                    product.cartCount += product.item.sellNumber;

                                    // Posting on the default EventBus lets subscribers, this
                                    // activity's refreshWithEvent included, update the cart count
                                    // shown for this item.
                                    EventBus.getDefault().post(new BusEvent(product.itemId, product.cartCount));

                                    return true;
                                }

                                @Override
                                public void onError(ResponseResult result) {
                                    closeProgressDialog();
                                    super.onError(result);
                                }

                                @Override
                                public void onCancel(int reason) {
                                    closeProgressDialog();
                                    super.onCancel(reason);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Caches a grid cell's child views. updateView refills it before rebinding.
     */
    class ThirdViewHolder {
        public ImageView img_product;
        public ImageView img_yzz;
        public ImageView img_xp;
        public RelativeLayout rela_grid_pic;
        public TextView txt_spm;
        public RelativeLayout rela_car;
        public TextView txt_sc;
        public TextView txt_ysc;
    }

    /**
     * The listener is called after every GoodsWithFirstListener success, empty results included,
     * with the response and the refresh cause. The bar-code and promotion paths do not call it.
     */
    public void setOnGoodsChangeListener(OnGoodsChangeListener onGoodsChangeListener) {
        this.onGoodsChangeListener = onGoodsChangeListener;
    }

    protected OnGoodsChangeListener onGoodsChangeListener;
    /**
     * Set by whenRefreshDo to one of the REFRESH values below. Its initial value 0 matches none of
     * them.
     */
    protected int refreshIndex = 0;
    /**
     * Refresh causes compared by value. Only REFRESHCATEGORY changes the request, in the
     * second-level branch of both loaders.
     */
    public static int REFRESHNORMAL = 10, REFRESHCATEGORY = 11, REFRESHBRAND = 12, REFRESHSORT = 13;

    interface OnGoodsChangeListener {
        public void onGoodsChange(MainGoodInfo goodInfo, int refreshIndex);
    }

    /**
     * Hook called after a non-empty list is shown by GoodsWithFirstListener or PureGoodsListener.
     * It does nothing here; subclasses can use shareBase in it.
     */
    protected void fillTheShareInfo() {

    }

    /**
     * Bar-code lookup. Its success and error handling repeat GoodsWithFirstListener, but it does
     * not call fillTheShareInfo or onGoodsChangeListener, and its error text starts with the bar
     * code.
     */
    private void qrCodeGoods(boolean needClearFirst, boolean needProgress) {
        if (needProgress)
            progress.setVisibility(View.VISIBLE);
        CityDistributionApi.qrCodeGoods(getTaskManager(), (ZxrApp) getApplication(), barCode,
                new IApiListener.WapperApiListener(FastSearchActivity.this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult result) {

                        progress.setVisibility(View.GONE);
                        if (spCategory != null) {
                            spCategory.setClickable(true);
                        }
                        if (spBrand != null) {
                            spBrand.setClickable(true);
                        }
                        if (spSort != null) {
                            spSort.setClickable(true);
                        }

                        MainGoodInfo goodInfo = (MainGoodInfo) result.data;

                        if ((goodInfo != null) && (goodInfo.goodsList != null) && !goodInfo.goodsList.isEmpty()) {

                            // totalPage comes from the response even though the request sends no
                            // page number.
                            totalPage = goodInfo.pageCount;
                            if (needClearFirst)
                                goods.clear();

                            for (BaseGood good : goodInfo.goodsList) {
                                // Each item's amount starts equal to its sellNumber before it is
                                // added to the list.
                                good.amount = good.sellNumber;
                            }

                            goods.addAll(goodInfo.goodsList);

                            if (adapter == null) {
                                adapter = new GoodsAdapter(FastSearchActivity.this, goods);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.setDatas(goods);
                            }

                            // The list's loading state is closed before the load-more flags are
                            // set for the new totalPage.
                            listView.onLoadMoreComplete();

                            if (currentPage < totalPage) {
                                listView.setCanLoadMore(true);
                                listView.setAutoLoadMore(true);
                            } else {
                                listView.setCanLoadMore(false);
                            }

                            listView.setVisibility(View.VISIBLE);
                            swipe_container.setVisibility(View.VISIBLE);
                            txt_empty.setVisibility(View.GONE);

                            // The header is removed when aly is empty or anything other than "1",
                            // if a header is attached and isMainNew is false. With aly "1", no
                            // header attached and a bar code present, it is added back.
                            if(TextUtils.isEmpty(goodInfo.aly) || (!TextUtils.isEmpty(goodInfo.aly) && !goodInfo.aly.equals("1"))){

                                if(listView.getHeaderViewsCount() > 0 && !isMainNew){
                                    listView.removeHeaderView(headerView);
                                }
                            }else if(!TextUtils.isEmpty(goodInfo.aly) && goodInfo.aly.equals("1") && (listView.getHeaderViewsCount() == 0) && !TextUtils.isEmpty(barCode)){
                                listView.addHeaderView(headerView);
                            }

                        } else {
                            // An empty result shows the no-goods text but leaves the list's
                            // visibility and contents unchanged.
                            txt_empty.setVisibility(View.VISIBLE);
                            txt_empty.setText("暂无相应商品");
                        }

                        try {
                            swipe_container.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult result) {
                        progress.setVisibility(View.GONE);
                        if (spCategory != null) {
                            spCategory.setClickable(true);
                        }
                        if (spBrand != null) {
                            spBrand.setClickable(true);
                        }
                        if (spSort != null) {
                            spSort.setClickable(true);
                        }
                        // Only a first-page failure replaces the list with the error text. A
                        // failed later page keeps the items already loaded.
                        if (currentPage == 1) {
                            progress.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            swipe_container.setVisibility(View.GONE);
                            txt_empty.setVisibility(View.VISIBLE);
                            txt_empty.setText(!TextUtils.isEmpty(result.message) ? ("条码: " + barCode + "\n" + result.message) : "获取数据失败");
                        }
                        try {
                            swipe_container.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel(int reason) {
                        super.onCancel(reason);
                        progress.setVisibility(View.GONE);
                        if (spCategory != null) {
                            spCategory.setClickable(true);
                        }
                        if (spBrand != null) {
                            spBrand.setClickable(true);
                        }
                        if (spSort != null) {
                            spSort.setClickable(true);
                        }
                        try {
                            swipe_container.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shared success and error handling for every paged goods request. needClearFirst chooses
     * between replacing and appending. For example, a refresh (true) that returns 20 items leaves
     * 20 in the list, and the following load-more (false) returning 20 more leaves 40.
     */
    public class GoodsWithFirstListener extends IApiListener.WapperApiListener {
        private boolean needClearFirst;

        public GoodsWithFirstListener(boolean needClearFirst, IApiListener.IHandleTask task) {
            super(task);
            this.needClearFirst = needClearFirst;
        }

        @Override
        protected boolean onHandleSuccess(ResponseResult result) {
            progress.setVisibility(View.GONE);
            if (spCategory != null) {
                spCategory.setClickable(true);
            }
            if (spBrand != null) {
                spBrand.setClickable(true);
            }
            if (spSort != null) {
                spSort.setClickable(true);
            }
            // Stored on the activity before the empty check, so onGoodsChangeListener gets the
            // response even when it has no goods.
            FastSearchActivity.this.mainGoodInfo = (MainGoodInfo) result.data;
            if ((mainGoodInfo != null) && (mainGoodInfo.goodsList != null) && !mainGoodInfo.goodsList.isEmpty()) {
                totalPage = mainGoodInfo.pageCount;
                if (needClearFirst)
                    goods.clear();

                for (BaseGood good : mainGoodInfo.goodsList) {
                    good.amount = good.sellNumber;
                }

                goods.addAll(mainGoodInfo.goodsList);

                if (adapter == null) {
                    adapter = new GoodsAdapter(FastSearchActivity.this, goods);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setDatas(goods);
                }

                // Same header rule as the bar-code path, except that in isActivity mode the header
                // is kept while the search box is empty.
                if(TextUtils.isEmpty(mainGoodInfo.aly) || (!TextUtils.isEmpty(mainGoodInfo.aly) && !mainGoodInfo.aly.equals("1"))){

                    if(listView.getHeaderViewsCount() > 0 && !isMainNew){
                        if(!isActivity || !TextUtils.isEmpty(txt_search.getText().toString()))
                            listView.removeHeaderView(headerView);
                    }
                }else if(!TextUtils.isEmpty(mainGoodInfo.aly) && mainGoodInfo.aly.equals("1") && (listView.getHeaderViewsCount() == 0) && !TextUtils.isEmpty(barCode)){
                    listView.addHeaderView(headerView);
                }

                listView.onLoadMoreComplete();

                if (currentPage < totalPage) {
                    listView.setCanLoadMore(true);
                    listView.setAutoLoadMore(true);
                } else {
                    listView.setCanLoadMore(false);
                }

                listView.setVisibility(View.VISIBLE);
                swipe_container.setVisibility(View.VISIBLE);
                txt_empty.setVisibility(View.GONE);
                fillTheShareInfo();
            } else {
                txt_empty.setVisibility(View.VISIBLE);
                txt_empty.setText("暂无相关商品");
            }
            try {
                swipe_container.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called after the UI update and refresh-spinner reset, whether or not goods arrived.
            if (onGoodsChangeListener != null) {
                onGoodsChangeListener.onGoodsChange(mainGoodInfo, refreshIndex);
            }
            return true;
        }

        @Override
        public void onError(ResponseResult result) {
            progress.setVisibility(View.GONE);
            if (spCategory != null) {
                spCategory.setClickable(true);
            }
            if (spBrand != null) {
                spBrand.setClickable(true);
            }
            if (spSort != null) {
                spSort.setClickable(true);
            }
            if (currentPage == 1) {
                progress.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                swipe_container.setVisibility(View.GONE);
                txt_empty.setVisibility(View.VISIBLE);
                txt_empty.setText(!TextUtils.isEmpty(result.message) ? result.message : "获取数据失败");
            }
            try {
                swipe_container.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel(int reason) {
            super.onCancel(reason);
            progress.setVisibility(View.GONE);
            if (spCategory != null) {
                spCategory.setClickable(true);
            }
            if (spBrand != null) {
                spBrand.setClickable(true);
            }
            if (spSort != null) {
                spSort.setClickable(true);
            }
            try {
                swipe_container.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two-step load: the share info first, then the list named by type, fresh_list for new goods
     * or hot_list for promotions. Both success and error go on to the list, so a failed share
     * request still loads goods; only a cancel stops the chain. Any other type loads nothing after
     * the share request.
     */
    private void getShareInfo(final String type, boolean needProgress) {
        if (needProgress)
            progress.setVisibility(View.VISIBLE);
        CityDistributionApi.getShareInfo(getTaskManager(), (ZxrApp) getApplication(), type, new IApiListener.WapperApiListener(FastSearchActivity.this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                FastSearchActivity.this.shareBase = (ShareBase) result.data;
                if (type.equals("fresh_list")) {
                    // The follow-up request clears the list and hides the progress bar through its
                    // own listener.
                    getMainNews(0, 0, 0, true, false);
                } else if (type.equals("hot_list")) {
                    getPromotions(true, false);
                }
                return true;
            }

            @Override
            public void onError(ResponseResult result) {
                if (type.equals("fresh_list")) {
                    getMainNews(0, 0, 0, true, false);
                } else if (type.equals("hot_list")) {
                    getPromotions(true, false);
                }
            }

            @Override
            public void onCancel(int reason) {
                super.onCancel(reason);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Paged new-goods list filtered by three level ids, where 0 means no filter. The response goes
     * to GoodsWithFirstListener.
     */
    protected void getMainNews(long firstId, long secondId, long thirdId, boolean needClearFirst, boolean needProgress) {
        if (needProgress) {
            progress.setVisibility(View.VISIBLE);
        }
        CityDistributionApi.obtainMainNews(getTaskManager(), (ZxrApp) getApplication(),
                "" + currentPage, String.valueOf(PAGESIZE), firstId, secondId, thirdId, new GoodsWithFirstListener(needClearFirst, FastSearchActivity.this));
    }

    /**
     * The promotion list sends no page number and is handled by PureGoodsListener.
     */
    protected void getPromotions(boolean needClearFirst, boolean needProgress) {
        if (needProgress)
            progress.setVisibility(View.VISIBLE);
        CityDistributionApi.getPromotionGoodsNew(getTaskManager(), (ZxrApp) getApplication(), new PureGoodsListener(needClearFirst, FastSearchActivity.this));
    }

    /**
     * For responses whose data is a bare goods list. It wraps the list in a MainGoodInfo with
     * pageCount 1, so totalPage becomes 1 and, with currentPage 1, load-more is switched off.
     */
    class PureGoodsListener extends IApiListener.WapperApiListener {
        private boolean needClearFirst;

        public PureGoodsListener(boolean needClearFirst, IApiListener.IHandleTask task) {
            super(task);
            this.needClearFirst = needClearFirst;
        }

        @Override
        protected boolean onHandleSuccess(ResponseResult result) {
            progress.setVisibility(View.GONE);
            if (spCategory != null) {
                spCategory.setClickable(true);
            }
            if (spBrand != null) {
                spBrand.setClickable(true);
            }
            if (spSort != null) {
                spSort.setClickable(true);
            }

            // The response data is used as a raw list of goods items.
            ArrayList allGoods = (ArrayList) result.data;
            mainGoodInfo = new MainGoodInfo();
            mainGoodInfo.pageCount = 1;
            mainGoodInfo.goodsList = allGoods;
            if ((mainGoodInfo != null) && (mainGoodInfo.goodsList != null) && !mainGoodInfo.goodsList.isEmpty()) {
                totalPage = mainGoodInfo.pageCount;
                if (needClearFirst)
                    goods.clear();
                for (BaseGood good : mainGoodInfo.goodsList) {
                    good.amount = good.sellNumber;
                }
                goods.addAll(mainGoodInfo.goodsList);

                if (adapter == null) {
                    adapter = new GoodsAdapter(FastSearchActivity.this, goods);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setDatas(goods);
                }

                if(TextUtils.isEmpty(mainGoodInfo.aly) || (!TextUtils.isEmpty(mainGoodInfo.aly) && !mainGoodInfo.aly.equals("1"))){

                    if(listView.getHeaderViewsCount() > 0 && !isMainNew){
                        if(!isActivity || !TextUtils.isEmpty(txt_search.getText().toString()))
                            listView.removeHeaderView(headerView);
                    }
                }else if(!TextUtils.isEmpty(mainGoodInfo.aly) && mainGoodInfo.aly.equals("1") && (listView.getHeaderViewsCount() == 0) && !TextUtils.isEmpty(barCode)){
                    listView.addHeaderView(headerView);
                }

                listView.onLoadMoreComplete();

                if (currentPage < totalPage) {
                    listView.setCanLoadMore(true);
                    listView.setAutoLoadMore(true);
                } else {
                    listView.setCanLoadMore(false);
                }

                listView.setVisibility(View.VISIBLE);
                swipe_container.setVisibility(View.VISIBLE);
                txt_empty.setVisibility(View.GONE);
                fillTheShareInfo();
            } else {
                txt_empty.setVisibility(View.VISIBLE);
                txt_empty.setText("暂无相关商品");
            }
            try {
                swipe_container.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onError(ResponseResult result) {
            progress.setVisibility(View.GONE);
            if (spCategory != null) {
                spCategory.setClickable(true);
            }
            if (spBrand != null) {
                spBrand.setClickable(true);
            }
            if (spSort != null) {
                spSort.setClickable(true);
            }
            if (currentPage == 1) {
                progress.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                swipe_container.setVisibility(View.GONE);
                txt_empty.setVisibility(View.VISIBLE);
                txt_empty.setText(!TextUtils.isEmpty(result.message) ? result.message : "获取数据失败");
            }
            try {
                swipe_container.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel(int reason) {
            super.onCancel(reason);
            progress.setVisibility(View.GONE);
            if (spCategory != null) {
                spCategory.setClickable(true);
            }
            if (spBrand != null) {
                spBrand.setClickable(true);
            }
            if (spSort != null) {
                spSort.setClickable(true);
            }
            try {
                swipe_container.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the first request for each launch mode. The checks are separate ifs, not else-ifs, so
     * two modes set together send two requests, each starting at page 1 and clearing the list.
     */
    @Override
    protected void initData() {
        if (secondId != 0) {
            currentPage = 1;
            totalPage = 1;
            // The first second-level request sends 0 as firstId, while loadForFilter's
            // second-level branch sends firstId.
            getGoodsWithFirst(0, secondId, 0, 0, 0, 0, 0, true, true);
        }
        if (thirdId != 0) {
            currentPage = 1;
            totalPage = 1;
            getGoodsWithFirst(0, 0, thirdId, 0, 0, 0, 0, true, true);
        }
        if (firstId != 0) {
            currentPage = 1;
            totalPage = 1;
            // isFresh is sent only on the first-level path here.
            getGoodsWithFirst(firstId, 0, 0, 0, isFresh, 0, 0, true, true);
        }
        if(similarGoodsId != 0){
            currentPage = 1;
            totalPage = 1;
            getSimilarGoods(similarGoodsId, true, true);
        }
        if (isMainNew) {
            currentPage = 1;
            totalPage = 1;
            getShareInfo("fresh_list", true);
        }
        if (isActivity) {
            currentPage = 1;
            totalPage = 1;
            getShareInfo("hot_list", true);
        }
        if(!TextUtils.isEmpty(barCode)){
            currentPage = 1;
            totalPage = 1;
            qrCodeGoods(true, true);
        }
        // switch_index is still SWITCHGOOD at this point unless it was changed earlier, so a
        // launch search word runs a goods search, or a new-goods search when isMainNew is set.
        if(!TextUtils.isEmpty(searchWord)){
            currentPage = 1;
            totalPage = 1;
            if ((switch_index == SWITCHGOOD) && !isMainNew)
                searchGoods(searchWord, 0, 0, 0, 0, 0, true, true);
            else if ((switch_index == SWITCHGOOD) && isMainNew)
                searchNews(searchWord, true, true);
            else if (switch_index == SWITCHSHOP)
                searchShop(searchWord, true, true);
        }

        // Hides any open soft keyboard so the list is visible when the screen opens.
        InputMethodManager imm = (InputMethodManager) txt_search.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(txt_search.getApplicationWindowToken(), 0);
        }
    }

    /**
     * The event name depends on how the screen was opened: a search word first, then a category
     * name, then the generic click event with the goods name.
     */
    protected void statisticsGoodsDetail(BaseGood good){
        if(!TextUtils.isEmpty(searchWord)){
            UmengStatisticsUtil.onEvent(this, "SDX_SearchGoods_List_ToDetail", good.goodsName);
        }else if(!TextUtils.isEmpty(cateName)){
            UmengStatisticsUtil.onEvent(this, "SDX_CategoryGoods_List_ToDetail", good.goodsName);
        }else{
            UmengStatisticsUtil.onEvent(FastSearchActivity.this, "fastsearch_click", "点击进入商品详情_" + good.goodsName, false);
        }
    }

    /**
     * Reported only when the screen is a search result.
     */
    protected void statisticsGoodsAddCar(BaseGood good){
        if(!TextUtils.isEmpty(searchWord)){
            UmengStatisticsUtil.onEvent(this, "SDX_SearchGoods_List_AddToCart", good.goodsName);
        }
    }

    /**
     * Outside a search, the event is tagged with similarGoodsId.
     */
    protected void statisticsGoodsSimilar(BaseGood good){
        if(!TextUtils.isEmpty(searchWord)){
            UmengStatisticsUtil.onEvent(this, "SDX_SearchGoods_List_FindSimilar", good.goodsName);
        }else{
            UmengStatisticsUtil.onEvent(this, "SDX_Goods_Good_Findsimilargoods", "找相似 id = " + similarGoodsId);
        }
    }

    /**
     * Reports nothing when the screen has neither a search word nor a category name.
     */
    protected void statisticsGoodsSearch(){
        if(!TextUtils.isEmpty(searchWord)){
            UmengStatisticsUtil.onEvent(this, "SDX_SearchGoods_List_Search");
        }else if(!TextUtils.isEmpty(cateName)){
            UmengStatisticsUtil.onEvent(this, "SDX_CategoryGoods_List_Search");
        }
    }

    /**
     * With the zxs flag, Back opens HomeActivity in a new cleared task instead of the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        if (zxs) {
            Intent intent_zxs = new Intent(FastSearchActivity.this, HomeActivity.class);
            intent_zxs.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent_zxs);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Back is also handled at key-down. With zxs the key is consumed by returning true after
     * HomeActivity starts; otherwise it falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (zxs) {
                Intent intent_zxs = new Intent(FastSearchActivity.this, HomeActivity.class);
                intent_zxs.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent_zxs);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
