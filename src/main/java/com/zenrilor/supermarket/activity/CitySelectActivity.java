/*
 * First step of the province-then-city picker. It loads all provinces from MyDatabase into
 * provinces, lists their names, and opens CityList for the tapped one, passing its id and name.
 * Whatever CityList sends back under "cityname" is passed straight on to this screen's caller with
 * RESULT_OK. The caller therefore gets either a city name or, for a province without cities, the
 * province name.
 */
package com.zenrilor.supermarket.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.MyDatabase;
import com.zenrilor.supermarket.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends BaseActivity {

    /**
     * Row i holds column 0 as the id sent to CityList and column 1 as the displayed name; it is
     * sized by the cursor count, so zero provinces give an empty array.
     */
    String[][] provinces;

    ListView lv;

    /**
     * Used inside the click listener, where 'this' is the listener, because the Intent needs the
     * activity as its context.
     */
    Context mcontext;

    int provinceCount = 0;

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
        setContentView(R.layout.activity_provincelist);
    }

    @Override
    protected void initView() {

        mcontext = this;

        lv = (ListView) findViewById(R.id.listview_province);
        setTitleOnToolBar("选择省份");
        MyDatabase db;
        db = new MyDatabase(this);

        Cursor cursor = db.getProvinces();

        provinceCount = cursor.getCount();

        provinces = new String[provinceCount][2];
        for (int i = 0; i < provinceCount; i++) {
            provinces[i][0] = cursor.getString(0);
            provinces[i][1] = cursor.getString(1);
            cursor.moveToNext();
        }
        cursor.close();

        BankAdapter adapter = new BankAdapter(getData());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(mcontext, CityList.class);
                intent.putExtra("provinceid", provinces[position][0]);
                intent.putExtra("provincename", provinces[position][1]);
                // onActivityResult reads neither this request code nor the result code, only the
                // returned Intent.
                startActivityForResult(intent, 1);

            }

        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Leaving CityList with Back sets no result, so no Intent comes back and this screen stays
        // open for another choice.
        if (data == null) {
            return;
        }

        String cityname = data.getStringExtra("cityname");// 得到CityList 回传数据
        returnResult(cityname);
    }

    /**
     * Finishes this screen as well, so the caller receives the city name directly.
     */
    void returnResult(String cityname) {
        Intent intent = new Intent();

        intent.putExtra("cityname", cityname);// 把值放入意图中
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The empty list created first is replaced by the result of asList.
     */
    public List<String> getData() {// 返回二维数组中省份名称数组的集合
        List<String> result = new ArrayList<String>();
        result = asList(provinces);
        return result;
    }

    /**
     * Keeps row order but skips null names, so [X, null, Z] gives [X, Z].
     */
    public List<String> asList(String[][] array) {

        List<String> result = new ArrayList<String>();
        for (int i = 0; i < provinceCount; i++) {
            if (array[i][1] != null) {
                result.add(array[i][1]);
            }
        }
        return result;
    }

    /**
     * Same list adapter as in CityList: one cached TextView per recycled row, showing the name at
     * that position.
     */
    class BankAdapter extends BaseAdapter {
        public BankAdapter(List<String> bankName) {
            items = bankName;

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            View view = null;
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(CitySelectActivity.this,
                        R.layout.layout_city_item, null);

                holder.txt_bank_info = (TextView) view
                        .findViewById(R.id.txt_bank_info);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.txt_bank_info.setText(items.get(postion));
            return view;
        }

        private List<String> items;
    }

    class ViewHolder {
        TextView txt_bank_info;
    }

}
