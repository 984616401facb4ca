/*
 * ListView adapter that shows cash coupons and lets the user select some of them, up to a cap.
 * Each selection is stored in the isChoice flag of the coupon objects in the list given to
 * setDatas. Each accepted toggle redraws the list and posts the toggled coupon on the default
 * EventBus. The disabled flag, fixed at construction, switches rows to grey backgrounds and hides
 * the checkbox, so no selection is possible. Call setMaxCashMoney before the user interacts;
 * otherwise the cap stays 0 and selecting any coupon with a positive amount is refused.
 */
package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.branedor.lib.network.model.Coupons;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CashAdapter extends android.widget.BaseAdapter {

	private Context mContext;
	private List<Coupons.Coupon> couponList;
	/**
	 * Limit on the sum of selected coupon amounts, in the same unit as Coupon.amount; it is
	 * compared before formatting.
	 */
	private long maxCashMoney;
	private boolean disabled;

	public CashAdapter(Context context) {
		this(context, false);
	}

	public CashAdapter(Context context, boolean disable) {
		this.mContext = context;
		this.disabled = disable;
	}

	@Override
	public int getCount() {
		return null == couponList ? 0 : couponList.size();
	}

	@Override
	public Coupons.Coupon getItem(int position) {
		return null == couponList ? null : couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Coupons.Coupon coupon = getItem(position);
		// Inflates a new row on every call and ignores convertView, so the view lookups never see
		// state from another row.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.cash_item, null);
		final TextView txtAmount = (TextView) ViewHolder.get(convertView, R.id.txt_je);
		final TextView txtInfo = (TextView) ViewHolder.get(convertView, R.id.txt_sm);
		final TextView txtCents = (TextView) ViewHolder.get(convertView, R.id.tv_end);
		final TextView tvCoupon = (TextView) ViewHolder.get(convertView, R.id.tv_coupon);
		final TextView tv_describe = (TextView) ViewHolder.get(convertView, R.id.txt_describe);
		final ImageView imgChoice = (ImageView) ViewHolder.get(convertView, R.id.img_choice);
		TextView txtPeriod = (TextView) ViewHolder.get(convertView, R.id.txt_period);
		LinearLayout ll_cash = (LinearLayout) ViewHolder.get(convertView, R.id.ll_cash);

		if (disabled) {
			ll_cash.setBackgroundResource(R.drawable.icon_disable_cash);
			tvCoupon.setBackgroundResource(R.drawable.rectangle_gray);
			imgChoice.setVisibility(View.INVISIBLE);
		} else {
			ll_cash.setBackgroundResource(R.drawable.icon_cash);
			tvCoupon.setBackgroundResource(R.drawable.rectangle_blue);
			imgChoice.setVisibility(View.VISIBLE);
		}

		if (null != coupon) {
			txtCents.setVisibility(View.GONE);
			// Splits the formatted amount into the whole part and the dot part. For example,
			// "12.50" shows "12" in the large field and ".50" in txtCents, while "12.00" shows
			// only "12" because txtCents stays hidden.
			String price = StringPatternUtil.cent2unitTwo(coupon.amount);
			String[] parts = price.split("\\.");
			int dotIndex = price.indexOf(".");
			if (parts.length == 2) {
				String dot = price.substring(dotIndex);
				price = price.substring(0, dotIndex);
				if (!parts[1].equals("00")) {
					txtCents.setVisibility(View.VISIBLE);
					txtCents.setText(dot);
				}
			}
			txtAmount.setText(price);
			txtInfo.setText(coupon.info);
			txtPeriod.setText(mContext.getString(R.string.cash_valid_date, StringPatternUtil.removeSpace(coupon.effectStartTime), StringPatternUtil.removeSpace(coupon.effectEndTime)));

			// The badge width is known only after layout, so the description is styled in a
			// pre-draw pass. The first line is indented by the badge width plus 10 px, keeping the
			// name clear of the badge. The listener removes itself so it runs once, and it returns
			// false to skip that frame so the next draw shows the indented text.
			tvCoupon.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					int width = tvCoupon.getWidth();
					SpannableString spanString = new SpannableString(coupon.name);
					spanString.setSpan(new LeadingMarginSpan.Standard(width + 10, 0), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					tv_describe.setText(spanString);
					tvCoupon.getViewTreeObserver().removeOnPreDrawListener(this);
					return false;
				}
			});
			imgChoice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting marks the coupon first and then sums every chosen coupon including
					// this one. For example, with a cap of 5000, a coupon of 3000 already chosen
					// and a new one of 3000, the sum is 6000, so the choice is reverted, a toast
					// shows the cap and no event is posted. Deselecting is always accepted.
					long totalPrice = 0;
					if (!coupon.isChoice) {
						coupon.isChoice = true;
						for (Coupons.Coupon cash : couponList) {
							if (cash.isChoice) {
								totalPrice += cash.amount;
							}
						}
						if (totalPrice > maxCashMoney) {
							coupon.isChoice = false;
							SupermarketApplication.showToast("当前订单最多可使用" + StringPatternUtil.cent2unitTwo(maxCashMoney) + "元现金券，请重新选择");
							return;
						}
					} else {
						coupon.isChoice = false;
					}
					// Redrawing updates the checkbox icons; the event carries the coupon with its
					// new isChoice value.
					notifyDataSetChanged();
					EventBus.getDefault().post(coupon);
				}
			});
			imgChoice.setImageResource(coupon.isChoice ? R.drawable.icon_select : R.drawable.icon_unselect);
		}
		return convertView;
	}

	public void setDatas(List<Coupons.Coupon> couponList) {
		this.couponList = couponList;
		notifyDataSetChanged();
	}

	public void removeData(int position) {
		// Requires setDatas to have been called; the removal works on the caller's list.
		couponList.remove(position);
		notifyDataSetChanged();
	}

	public void setMaxCashMoney(long amount) {
		maxCashMoney = amount;
	}

}
