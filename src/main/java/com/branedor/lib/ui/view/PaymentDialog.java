/*
 * Shows payment methods in a ListView inside a dialog. Tapping a row reports that row's BuyMethon
 * to OnItemSelectLister and then dismisses the dialog. DataAdapter reads the list field directly,
 * so the rows are exactly the BuyMethonSelect entries in that list. Each entry's isSelect flag
 * picks the checked or unchecked icon.
 */
package com.branedor.lib.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrilor.supermarket.R;

import java.util.ArrayList;
import java.util.List;

public class PaymentDialog extends Dialog {

    private static final String TAG = PaymentDialog.class.getSimpleName();

    private ListView payListView;
    private ProgressBar progressBar;

    private PopupViewBuyMethonSelect.BuyMethon buyMethon;

    private DataAdapter dataAdapter;
    private List<BuyMethonSelect> list = new ArrayList<BuyMethonSelect>();

    private OnItemSelectLister onItemSelectLister;

    public static final long BUY_TYPE_ALIPAY = 1L;
    public static final long BUY_TYPE_UNION = 2L;
    public static final long BUY_TYPE_WEIXIN = 3L;
    public static final long BUY_TYPE_CASH = 22L;

    public PaymentDialog(Context context, PopupViewBuyMethonSelect.BuyMethon buyMethon) {
        super(context, R.style.MyDialogStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.payment_dialog_layout, null);

        setContentView(view);

        this.buyMethon = buyMethon;

        payListView = (ListView) view.findViewById(R.id.payListView);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_download_progress);

        dataAdapter = new DataAdapter(context);
        payListView.setAdapter(dataAdapter);

        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (PaymentDialog.this.onItemSelectLister != null) {
                    // Reads list.get(i) directly rather than through getItem, since adapter
                    // positions are list indexes. The dialog is dismissed whether or not a
                    // listener is set.
                    PaymentDialog.this.onItemSelectLister.onSelect(list.get(i).buyMethon);
                }
                dismiss();
            }
        });

        loadData();

    }

    public void setOnItemSelectLister(OnItemSelectLister onItemSelectLister) {
        this.onItemSelectLister = onItemSelectLister;
    }

    private void loadData() {
    }

    public interface OnItemSelectLister {
        public void onSelect(PopupViewBuyMethonSelect.BuyMethon selectBuyMethon);
    }


    /**
     * Pairs a payment method with the flag that chooses its row's check icon.
     */
    class BuyMethonSelect {
        PopupViewBuyMethonSelect.BuyMethon buyMethon;
        boolean isSelect;
    }


    private class DataAdapter extends BaseAdapter {

        private Context context;

        class ViewHolder {
            ImageView imageView;
            TextView textView;
            ImageView radioButton;
        }

        public DataAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();

                // getLayoutInflater is the enclosing Dialog's method, reached because DataAdapter
                // is an inner class. Passing the parent with false gives the row ListView layout
                // params without attaching it.
                view = getLayoutInflater().inflate(R.layout.payment_dialog_item, viewGroup, false);

                holder.imageView = (ImageView) view.findViewById(R.id.ivPayIcon);
                holder.textView = (TextView) view.findViewById(R.id.tvPayMethon);
                holder.radioButton = (ImageView) view.findViewById(R.id.rbSelect);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Every field is rewritten on each call, because a recycled row still shows the
            // previous entry's icon, name and check state.
            BuyMethonSelect buyMethonSelect = list.get(position);

            holder.imageView.setImageDrawable(buyMethonSelect.buyMethon.getIvIcon());
            holder.textView.setText(buyMethonSelect.buyMethon.getName());
            if (buyMethonSelect.isSelect)
                holder.radioButton.setImageResource(R.drawable.check_1);
            else
                holder.radioButton.setImageResource(R.drawable.check_0);

            return view;
        }
    }
}
