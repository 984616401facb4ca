/*
 * Centered dialog that runs in one of two modes, chosen by the constructor: a message with cancel
 * and confirm buttons, or a tappable list of ProCityArea entries with the message and buttons
 * hidden. Both constructors call initViews, which sets the layout, sizes the window from
 * Constants.screenWidth and binds the shared views; the list constructor then switches visibility
 * and installs ItemAdapter. Choices go to ExecuteListener: confirm sends result, a list row sets
 * result to the row's name and sends it along with the item, and cancel calls cancel. Each of
 * these paths also dismisses the dialog, but only when a listener is present. DismissListener
 * hears dismissals only after setDismissListener has registered this dialog as its own
 * OnDismissListener.
 */
package com.zenrilor.supermarket.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.utils.Constants;
import com.branedor.lib.network.model.ProCityArea;

import java.util.ArrayList;

public class CommonDialog extends Dialog implements DialogInterface.OnDismissListener
{
    /**
     * Created only by the list constructor, so it stays null in message mode.
     */
    protected ItemAdapter adapter;
    protected DismissListener dismissListener;

    protected TextView mTxtTitle;

    protected TextView mTxtMessage;

    protected TextView mTxtCancel;

    protected TextView mTxtSure;

    protected LinearLayout mLinearContainer;

    protected ListView list_items;

    protected LinearLayout linear_bottom;

    protected ExecuteListener executeListener;

    /**
     * Must be non-null in list mode, because ItemAdapter reads its size and entries.
     */
    protected ArrayList<ProCityArea> items;

    protected Context context;

    /**
     * This is the value handed to select. It is set only when a list row is tapped, so confirm in
     * message mode sends the initial value.
     */
    protected String result = "";

    public CommonDialog(Context context, ExecuteListener listener)
    {
        super(context, R.style.MyDialog);
        this.context = context;
        this.executeListener = listener;
        initViews();
    }

    /**
     * List mode hides the message, both buttons and the bottom bar after initViews has bound them,
     * so a row tap is the only way to choose.
     */
    public CommonDialog(Context context, ArrayList<ProCityArea> items, ExecuteListener listener)
    {
        super(context, R.style.MyDialog);
        this.context = context;
        this.executeListener = listener;
        this.items = items;

        initViews();

        mTxtMessage.setVisibility(View.GONE);
        list_items.setVisibility(View.VISIBLE);
        mTxtSure.setVisibility(View.GONE);
        mTxtCancel.setVisibility(View.GONE);
        linear_bottom.setVisibility(View.GONE);

        adapter = new ItemAdapter(items);
        list_items.setAdapter(adapter);
    }

    /**
     * Registers the dialog itself as the Dialog's OnDismissListener; without this call, onDismiss
     * is never attached and dismissListener is never invoked.
     */
    public void setDismissListener(DismissListener dismissListener)
    {
        this.dismissListener = dismissListener;
        setOnDismissListener(this);
    }

    public TextView getTitleView()
    {
        return mTxtTitle;
    }

    public TextView getCancelView()
    {
        return mTxtCancel;
    }

    public TextView getSureView()
    {
        return mTxtSure;
    }

    public TextView getMessageView()
    {
        return mTxtMessage;
    }

    public void initViews()
    {
        setContentView(R.layout.layout_common_dialog);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Integer math multiplies first: a 1080-pixel screen gives 1080 * 3 / 4 = 810, and 1081
        // gives 3243 / 4 = 810 after truncation. A screenWidth of 0 gives a zero-width window.
        lp.width = Constants.screenWidth * 3 / 4;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mTxtCancel = (TextView) findViewById(R.id.txt_cancel);
        mTxtSure = (TextView) findViewById(R.id.txt_sure);
        mTxtMessage = (TextView) findViewById(R.id.txt_message);
        list_items = (ListView) findViewById(R.id.list_items);
        linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);

        mLinearContainer = (LinearLayout) findViewById(R.id.linear_container);

        // Only the two buttons share mClickListener; list rows get their own listener in
        // ItemAdapter.
        mTxtCancel.setOnClickListener(mClickListener);
        mTxtSure.setOnClickListener(mClickListener);
    }

    public void setTitle(String title)
    {
        if (mTxtTitle != null)
        {
            mTxtTitle.setText(title);
            // Setting a title also forces it visible, whatever visibility the layout gave it;
            // setMessage does the same for the message.
            mTxtTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setRightBtnText(String title)
    {
        if (mTxtSure != null)
        {
            mTxtSure.setText(title);
        }
    }

    public void setMessage(String msg)
    {
        if (mTxtMessage != null)
        {
            mTxtMessage.setText(msg);
            mTxtMessage.setVisibility(View.VISIBLE);
        }
    }

    public void setCancelVisible(boolean vis)
    {
        if (mTxtCancel != null)
        {
            mTxtCancel.setVisibility(vis ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Buttons are told apart by view id. With no ExecuteListener, a click on either button does
     * nothing, not even dismiss.
     */
    View.OnClickListener mClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.txt_cancel:
                    if (executeListener != null)
                    {
                        executeListener.cancel();
                        cancelTriggle();
                    }
                    break;
                case R.id.txt_sure:
                    if (executeListener != null)
                    {
                        // Dismisses first, then passes result to select.
                        normaFinish();
                        executeListener.select(result);
                    }
                    break;
            }
        }
    };


    /**
     * cancelTriggle and normaFinish both just dismiss; a subclass can override either to act
     * differently on cancel or on confirm.
     */
    public void cancelTriggle()
    {
        dismiss();
    }

    public void normaFinish()
    {
        dismiss();
    }

    /**
     * Runs for any dismissal, whether from a button, a row tap or otherwise, but only once
     * setDismissListener has been called.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (dismissListener != null)
        {
            dismissListener.dismiss();
        }
    }

    /**
     * Holds the three row views in the row's tag so a recycled row skips findViewById.
     */
    class ViewHolder
    {
        public TextView txt_item;
        public ImageView img_select;
        public RelativeLayout rela_item;
    }

    class ItemAdapter extends BaseAdapter
    {


        private ArrayList<ProCityArea> items;

        public ItemAdapter(ArrayList<ProCityArea> items)
        {
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int i)
        {
            return items.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            // The position serves as the id; rows have no stable ids.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup)
        {
            final ViewHolder holder;
            if (view == null)
            {
                view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_item, null);
                holder = new ViewHolder();
                holder.txt_item = (TextView) view.findViewById(R.id.txt_item);
                holder.img_select = (ImageView) view.findViewById(R.id.img_select);
                holder.rela_item = (RelativeLayout) view.findViewById(R.id.rela_item);
                view.setTag(holder);
            } else
            {
                holder = (ViewHolder) view.getTag();
            }

            ProCityArea item = items.get(position);
            holder.txt_item.setText(item.name);
            // The click listener is reattached on every bind so a recycled row reports its current
            // position, not the one it was first inflated for.
            holder.rela_item.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Reads items again at click time. This gives the same entry as the bound item
                    // unless the list changes between bind and click.
                    result = items.get(position).name;
                    if (executeListener != null)
                    {
                        normaFinish();
                        executeListener.select(result);
                        executeListener.selectItem(items.get(position));
                    }
                }
            });
            return view;
        }
    }

    public interface DismissListener
    {
        public void dismiss();
    }

    /**
     * select gets a text value and selectItem gets the full list entry. Only list-row taps call
     * selectItem; confirm calls select alone.
     */
    public interface ExecuteListener
    {
        public void select(String value);

        public void cancel();

        public void selectItem(ProCityArea item);
    }
}
