/*
 * Full-screen payment confirmation popup. The setters fill in its title, amount, balance and
 * confirm-button text, and every tap goes through onClick to the PopupPayOnClickListener given at
 * construction. Tapping outside the panel or on cancel notifies the listener and closes the
 * window. Confirming only notifies the listener and passes it the window, so the listener decides
 * when to close it.
 */
package com.branedor.lib.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrilor.supermarket.R;

public class PopupPayWindow extends PopupWindow implements View.OnClickListener {

	public interface PopupPayOnClickListener {

		public void onOkClick(PopupPayWindow window, View view);

		public void onDismiss();

		public void onCancel();

	}

	/**
	 * May be null: each callback in onClick is guarded, and the dismiss paths still close the
	 * window without a listener.
	 */
	PopupPayOnClickListener popupPayOnClickListener;
	TextView tv_title, tv_money, tv_my_money;
	Button bt_ok, bt_cancel;
	View rl_my_money, view_d;

	public PopupPayWindow(Context context, PopupPayOnClickListener onClickListener) {
		super(context);
		this.popupPayOnClickListener = onClickListener;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_pay, null);
		setContentView(view);
		setWidth(-1);
		setHeight(-1);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xa0000000);
		setBackgroundDrawable(dw);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		tv_my_money = (TextView) view.findViewById(R.id.tv_my_money);
		rl_my_money = view.findViewById(R.id.rl_my_money);
		view.findViewById(R.id.root).setOnClickListener(this);
		view_d = view.findViewById(R.id.view_d);
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);
		// The panel gets this listener so taps inside it are consumed there and do not reach root,
		// which would dismiss. onClick has no branch for the panel's id, so such taps do nothing.
		view.findViewById(R.id.content).setOnClickListener(this);
		bt_ok = (Button) view.findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(this);
	}

	public void setTv_title(String title) {
		this.tv_title.setText(title);
	}

	public void setBt_ok(String title) {
		this.bt_ok.setText(title);
	}

	public void setTv_money(String value) {
		this.tv_money.setText(value);
	}

	public void setTv_my_money(String value) {
		this.tv_my_money.setText(value);
	}

	/**
	 * Hiding the balance row also hides view_d. Showing the row leaves view_d as it is.
	 */
	public void setRl_my_moneyShow(boolean show) {
		rl_my_money.setVisibility(show ? View.VISIBLE : View.GONE);
		if (!show) {
			view_d.setVisibility(View.GONE);
		}
	}

	private class MyAdapter extends AbstractWheelTextAdapter {

		String[] strs;

		protected MyAdapter(Context context, String[] strs) {
			super(context, R.layout.pop_time_item, 0);
			this.strs = strs;
			setItemTextResource(R.id.tv);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return strs.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return strs[index];
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.root) {
			if (popupPayOnClickListener != null) {
				popupPayOnClickListener.onDismiss();
			}
			dismiss();
		} else if (id == R.id.bt_cancel) {
			if (popupPayOnClickListener != null) {
				popupPayOnClickListener.onCancel();
			}
			this.dismiss();
		} else if (id == R.id.bt_ok) {
			if (popupPayOnClickListener != null) {
				popupPayOnClickListener.onOkClick(PopupPayWindow.this, v);
			}
		}

	}
}
