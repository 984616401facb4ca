/*
 * Drives the search entry screen. As the user types, it asks the server for keyword suggestions
 * and lists them. Submitting a word, tapping a suggestion or choosing a hot tag stores the word in
 * a local per-user history table and opens SwitchSearchActivity. Two tabs, parts "sp" and "gys",
 * switch the history tags shown, with an indicator image sliding between them. currIndex is shared
 * state: it picks the part a new history row is filed under and the tab that the clear action
 * redisplays. Hot tags come from a CityDistributionApi call in initData, and noHotTags then
 * decides whether the hot section reappears whenever suggestions are hidden.
 */
package com.zenrilor.supermarket.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.db.DatabaseHelper;
import com.zenrilor.supermarket.model.SearchGood;
import com.zenrilor.supermarket.model.SearchHistory;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.TagComponent;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SearchHistoryActivity extends BaseActivity {
    private ImageView img_scroll_hori;
    /**
     * Left margin of the indicator inside one half of the screen; set by initLine.
     */
    private int offset = 0;
    /**
     * Distance in pixels the indicator travels between tab 0 and tab 1; set by initLine.
     */
    private int scroll_how;
    /**
     * Selected tab: 0 for "sp" and 1 for "gys". It also chooses the part new searches are saved
     * under.
     */
    private int currIndex = 0;
    private TextView txt_switch_sp;
    private TextView txt_switch_gys;
    private TagComponent hotTags, historyTags;
    private LinearLayout ll_hot_tag, ll_history_tag;
    private TextView txt_empty;
    private TextView txt_clear_history;
    private ListView list_view_search;
    private LinearLayout lin_search;
    private TextView txt_search;
    private EditText edit_search;
    private RelativeLayout rela_delete;
    /**
     * Cache of the last history query result, overwritten by every getHistorys call.
     */
    private List<SearchHistory> histories;
    private int scroll_line_width;
    /**
     * Backing list for MyAdapter. setData replaces the reference with the server's suggestion
     * list, so its element type is SearchGood.
     */
    private List mList;
    private MyAdapter adapter;
    private ImageView img_close;
    private RelativeLayout real_close;
    private  String userId;

    private DatabaseHelper databaseHelper;
    /**
     * True once the hot-tag request has returned no tags. Until that reply arrives it stays false,
     * so the hot section is treated as present.
     */
    private boolean noHotTags;

    @Override
    protected void createView() {
        setContentView(R.layout.activity_search_history);
        // userId scopes every history query, insert and delete in this screen.
        userId = SharePreferenceUtil.getStringValue("userId", this);
        try {
            UmengStatisticsUtil.onEvent(this,"SDX_SearchGoods_List");
            // If this step throws, the exception is only printed and databaseHelper stays null, so
            // the later DAO calls fail inside their own catch blocks.
            databaseHelper = DatabaseHelper.getHelper(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initView() {

        txt_switch_sp = (TextView) findViewById(R.id.txt_switch_sp);
        txt_switch_gys = (TextView) findViewById(R.id.txt_switch_gys);
        txt_empty = (TextView) findViewById(R.id.txt_empty);
        txt_clear_history = (TextView) findViewById(R.id.txt_clear_history);
        img_scroll_hori = (ImageView) findViewById(R.id.img_scroll_hori);
        txt_search = (TextView) findViewById(R.id.txt_search);
        edit_search = (EditText) findViewById(R.id.edit_search);
        rela_delete = (RelativeLayout) findViewById(R.id.rela_delete);

        hotTags = (TagComponent) findViewById(R.id.tags);
        ll_hot_tag = (LinearLayout) findViewById(R.id.ll_hot_tag);

        historyTags = (TagComponent) findViewById(R.id.history_tags);
        ll_history_tag = (LinearLayout) findViewById(R.id.ll_history_tag);

        lin_search = (LinearLayout) findViewById(R.id.lin_search);
        list_view_search = (ListView) findViewById(R.id.list_view_search);
        
        img_close = (ImageView) findViewById(R.id.img_close);
        real_close = (RelativeLayout) findViewById(R.id.real_close);
        mList = new ArrayList();
        adapter = new MyAdapter();
        list_view_search.setAdapter(adapter);

        // A tapped suggestion goes through the same path as a typed search, so its goods name is
        // saved to history before navigating.
        list_view_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchGood good = adapter.getItem(position);
                toSearchResultPage(good.getGoodsName());
            }
        });


        // Must run after img_scroll_hori is bound, because it sets that view's matrix.
        initLine();

    }

    private void initLine() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgline);
        scroll_line_width = bitmap.getWidth();
        // Centers the indicator in the left half of the screen. For example, with a 1080 px screen
        // and a 100 px line image, offset = (540 - 100) / 2 = 220 and scroll_how = 2*220 + 100 =
        // 540, which is exactly half the screen.
        offset = (Constants.screenWidth / 2 - scroll_line_width) / 2;
        scroll_how = offset * 2 + scroll_line_width;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        img_scroll_hori.setImageMatrix(matrix);
    }

    public void switchUi(int index) {
        // Only indexes 0 and 1 create an animation.
        Animation animation = null;
        if (index == 0) {
            txt_switch_sp.setTextColor(getIntColor(R.color.main_blue));
            txt_switch_gys.setTextColor(getIntColor(R.color.light_gray));
            // The animation starts from where the previous tab left the indicator (currIndex *
            // scroll_how) and returns it to 0.
            animation = new TranslateAnimation(currIndex * scroll_how, 0, 0, 0);
        } else if (index == 1) {
            txt_switch_gys.setTextColor(getIntColor(R.color.main_blue));
            txt_switch_sp.setTextColor(getIntColor(R.color.light_gray));
            animation = new TranslateAnimation(currIndex * scroll_how, scroll_how, 0, 0);
        }

        // currIndex is updated only after both animations are built, because their start positions
        // read the old value.
        currIndex = index;
        animation.setFillAfter(true); // True:图片停在动画结束位置
        animation.setDuration(200);
        img_scroll_hori.startAnimation(animation);

    }

    @Override
    protected void initEvent() {

        // 取消搜索文本框
        real_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher's empty branch, which restores the hot tags
                // and the "sp" history before the suggestion list is hidden.
                edit_search.setText("");
                lin_search.setVisibility(View.GONE);
            }
        });

        // 删除
        rela_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the label, this only closes the screen and applies the zoom transition;
                // overridePendingTransition is called right after finish so the system uses it for
                // this exit.
                finish();
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        });

        txt_switch_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchUi(0);
                // Switches the indicator and shows the latest ten "sp" history words.
                displayHistories(getHistorys(0));
            }
        });

        txt_switch_gys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchUi(1);
                displayHistories(getHistorys(1));
            }
        });

        list_view_search.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any change of scroll state, including the start of a drag, hides the soft
                // keyboard if the input method is active.
                InputMethodManager inputMethodManager = (InputMethodManager) absListView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(absListView.getApplicationWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                final String kw = edit_search.getText().toString();
                if (!TextUtils.isEmpty(kw)) {
                    Map<String, String> paramsmap = new HashMap<>();
                    // The suggestion request is sent on every non-empty change. A reply for a word no
                    // longer in the box is ignored; otherwise both outcomes and a failure redisplay
                    // the "sp" history, whatever tab is selected.
                    paramsmap.put("searchKey", charSequence.toString());
                    RequestManage.getInstance().executeSmRequest(SearchHistoryActivity.this, "/searchkey/getSearchKey", paramsmap,
                            new BaseCallBack<ResponseResult<List<SearchGood>>>() {

                                @Override
                                public void onSuccess(ResponseResult<List<SearchGood>> listResponseResult, Call call, Response response) {
                                    if (!kw.equals(edit_search.getText().toString())) {
                                        return;
                                    }
                                    if (listResponseResult.data != null && !listResponseResult.data.isEmpty()) {
                                        lin_search.setVisibility(View.VISIBLE);
                                        ll_hot_tag.setVisibility(View.GONE);
                                        // Suggestions are shown and the hot section is hidden. The
                                        // history tags are refreshed to "sp" under the suggestion
                                        // list.
                                        displayHistories(getHistorys(0));
                                        adapter.setData(listResponseResult.data);
                                    } else {
                                        lin_search.setVisibility(View.GONE);
                                        // No suggestions: the list is hidden and the hot section
                                        // returns unless the tag request reported none.
                                        ll_hot_tag.setVisibility(noHotTags ? View.GONE : View.VISIBLE);
                                        displayHistories(getHistorys(0));
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    lin_search.setVisibility(View.GONE);
                                    ll_hot_tag.setVisibility(noHotTags ? View.GONE : View.VISIBLE);
                                    displayHistories(getHistorys(0));

                                }
                            });
                } else {
                    // For an empty box, the list is cleared locally instead of sending a request,
                    // and the hot tags and "sp" history are restored.
                    mList.clear();
                    lin_search.setVisibility(View.GONE);
                    ll_hot_tag.setVisibility(noHotTags ? View.GONE : View.VISIBLE);
                    displayHistories(getHistorys(0));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false lets other
                // actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    toSearchResultPage(edit_search.getText().toString());
                    return true;

                }
                return false;
            }
        });

        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSearchResultPage(edit_search.getText().toString());
            }
        });

        txt_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Part -1 selects every row of this user in both parts, so one tap clears the
                    // whole history, not only the visible tab.
                    databaseHelper.getSearchHisDao().delete(getHistorys(-1));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Redisplays the selected tab, which is now empty unless the delete failed.
                displayHistories(getHistorys(currIndex));

            }
        });


        hotTags.setChoiceListener(new TagComponent.OnTagComponentChoiceListener() {
            @Override
            public void onChoice(boolean isChecked, String item) {
                // Only a check, not an uncheck, starts a search. Hot tags are saved to history
                // through toSearchResultPage.
                if (isChecked) {
                    UmengStatisticsUtil.onEvent(SearchHistoryActivity.this,"SDX_Search_HotSearch",item);
                    toSearchResultPage(item);
                }
            }
        });

        historyTags.setChoiceListener(new TagComponent.OnTagComponentChoiceListener() {
            @Override
            public void onChoice(boolean isChecked, String item) {
                // Unlike hot tags, a history tag opens the result screen directly: it ignores
                // isChecked, writes no history row and leaves this screen open.
                SwitchSearchActivity.intentThis(SearchHistoryActivity.this, item);
            }
        });
    }

    /**
     * 进入搜索结果页
     */
    private void toSearchResultPage(String key)  {
        // Empty input is ignored, so nothing is saved and the screen stays open.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            // The word is filed under the selected tab's part, so the same word can appear once in
            // "sp" and once in "gys".
            SearchHistory history = new SearchHistory(userId, currIndex == 0 ? "sp" : "gys", key);
            if (!isExist(history)) {
                // Duplicates are skipped, so re-searching an existing word does not move it to the
                // top of the id-descending list.
                databaseHelper.getSearchHisDao().create(history);
            }
            SwitchSearchActivity.intentThis(this, key);
            finish();
        } catch (Exception e) {
            // Any exception, including a DAO failure, is printed before navigation, so the screen
            // stays open without opening the result page.
            e.printStackTrace();
        }
    }

    /**
     * Returns all of this user's rows for part -1; part 0 gives "sp" and any other value gives
     * "gys", both limited to the ten highest ids (newest first). Returns null if the query fails.
     */
    private List<SearchHistory> getHistorys(int part) {
        try {
            if (part == -1) {
                histories = databaseHelper.getSearchHisDao().queryBuilder().where().eq("userId", userId).query();
            } else {
                histories = databaseHelper.getSearchHisDao().queryBuilder()
                        .limit(10L)
                        .orderBy("id", false)
                        .where().eq("userId", userId).and().eq("part", part == 0 ? "sp" : "gys").query();
            }
            return histories;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean isExist(SearchHistory searchHistory) {
        try {
            List<SearchHistory> list = databaseHelper.getSearchHisDao().queryBuilder().where()
                    .eq("userId", userId)
                    .and()
                    .eq("part", searchHistory.getPart())
                    .and()
                    .eq("searchWord", searchHistory.getSearchWord()).query();
            if (list != null && !list.isEmpty()) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed lookup reports the word as existing, so toSearchResultPage skips the insert
            // and still navigates.
            return true;
        }
        return false;
    }

    @Override
    protected void initData() {
        CityDistributionApi.goodsTags(getTaskManager(), (ZxrApp) getApplication(), new IApiListener.WapperApiListener() {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                ArrayList<String> tags = (ArrayList<String>) result.data;
                // Records the outcome for the text watcher, which uses it to decide whether the
                // hot section may be shown again.
                noHotTags = tags == null || tags.isEmpty();
                if (noHotTags) {
                    ll_hot_tag.setVisibility(View.GONE);
                } else {
                    ll_hot_tag.setVisibility(View.VISIBLE);
                    hotTags.setTags(tags);
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the box on every resume also fires the watcher's empty branch, resetting the
        // suggestions and the hot section.
        edit_search.setText("");
        // Always shows the "sp" history here, whatever currIndex holds.
        displayHistories(getHistorys(0));
    }

    private void displayHistories(List<SearchHistory> histories) {
        // Treats a null result, which comes from a failed query, the same as no history: the empty
        // text is shown and the tag area hidden.
        if (histories == null || histories.isEmpty()) {
            txt_empty.setVisibility(View.VISIBLE);
            ll_history_tag.setVisibility(View.GONE);
        } else {
            txt_empty.setVisibility(View.GONE);
            ll_history_tag.setVisibility(View.VISIBLE);
            // Tags keep the query order, so the newest words come first.
            ArrayList<String> tags = new ArrayList<>();
            for (int i = 0; i < histories.size(); i++) {
                SearchHistory history = histories.get(i);
                tags.add(history.getSearchWord());
            }
            historyTags.setTags(tags);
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

    /**
     * Reads and replaces the activity's mList rather than keeping its own list, so clearing mList
     * also empties this adapter.
     */
    class MyAdapter extends BaseAdapter {

        public void setData(List<SearchGood> mList) {
            SearchHistoryActivity.this.mList = mList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public SearchGood getItem(int i) {
            return (SearchGood) mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0. Click handling uses the position instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when no old view is passed in, and its
            // TextView is cached in the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.search_item, null);
                holder.txt_item_search = (TextView) view.findViewById(R.id.txt_item_search);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            SearchGood item = getItem(i);
            holder.txt_item_search.setText(item.getGoodsName());
            return view;
        }
    }

    class ViewHolder {
        public TextView txt_item_search;
    }

}
