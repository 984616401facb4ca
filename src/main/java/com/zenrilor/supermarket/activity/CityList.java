/*
 * Second step of a province-then-city picker. It reads the province id and name from the Intent,
 * loads that province's cities from MyDatabase into citys, and lists their names. Picking a row,
 * or finding no cities at all, sends a name back under "cityname" with RESULT_OK and finishes.
 * initView fills citys and cityCount, and getData, asList and the click handler read them.
 */
package com.zenrilor.supermarket.activity;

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

public class CityList extends BaseActivity {
    /**
     * Row i holds cursor column 0 in [i][0] and column 1, the displayed name, in [i][1]; it stays
     * null when the province has no cities.
     */
    String[][] citys;

    ListView lv;

    /**
     * Number of cursor rows; 0 means citys was never allocated, so getData returns an empty list
     * instead of reading it.
     */
    int cityCount = 0;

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
        setContentView(R.layout.activity_citylist);
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("选择城市");

        Intent it = getIntent();
        String prvcId = it.getStringExtra("provinceid");// 得到主Activity中传入的“provinceid”信息，即省份ID

        lv = (ListView) findViewById(R.id.listview_city);

        MyDatabase db;
        db = new MyDatabase(this);

        Cursor cursor = db.getCities(prvcId);
        cityCount = cursor.getCount();
        // With no cities, the province name itself becomes the result. finish() only requests
        // closing, so the method still goes on to close the cursor and set an empty adapter.
        if (cityCount == 0)// 没有下级城市时直接返回省份名称
        {
            String strDate = it.getStringExtra("provincename");

            returnResult(strDate);

        } else {
            citys = new String[cityCount][2];// 建立数组二维数组大小即为城市个数

            for (int i = 0; i < cityCount; i++)// 从Cursor中取出城市的ID与名称，并将其依次放入二维数组中
            {
                citys[i][0] = cursor.getString(0);
                citys[i][1] = cursor.getString(1);
                cursor.moveToNext();
            }
        }

        // Closed on both paths after the rows are copied out, since the adapter keeps only
        // strings.
        cursor.close();

        BankAdapter adapter = new BankAdapter(getData());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                returnResult(citys[position][1]);

            }

        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    /**
     * Shared by the click handler and the no-cities path; the caller receives the name under
     * "cityname".
     */
    void returnResult(String cname) {
        Intent intent = new Intent();

        intent.putExtra("cityname", cname);// 把值放入意图中
        setResult(RESULT_OK,intent);
        finish();
    }

    public List<String> getData() {// 返回二维数组中城市名称数组的集合
        List<String> result = new ArrayList<String>();

        if (cityCount == 0)
            return result;

        return asList(citys);
    }

    /**
     * Walks only the first cityCount rows and drops null names, so the names A, null, C give [A,
     * C].
     */
    public List<String> asList(String[][] array) {

        List<String> result = new ArrayList<String>();
        for (int i = 0; i < cityCount; i++)
            if (array[i][1] != null)
                result.add(array[i][1]);

        return result;
    }

    /**
     * Shows the name list given at construction; getView inflates layout_city_item once per
     * recycled view and caches its TextView in the tag.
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
                view = View.inflate(CityList.this, R.layout.layout_city_item,
                        null);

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
