/*
 * Shows a centered dialog with one of two layouts: a message with cancel and confirm buttons, or a
 * list of ProCityArea entries in which the buttons and bottom bar are hidden. Both layouts report
 * through ExecuteListener. The confirm button passes the current result string to select. A list
 * tap stores the entry's name in result, dismisses the dialog, then calls select and selectItem.
 * initViews must run before any setter or getter because it is where every view field is looked
 * up. setDismissListener must be called before DismissListener hears about any close.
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

public class AutherDialog extends Dialog implements DialogInterface.OnDismissListener{
	
	public interface ExecuteListener {
		public void select(String item);
		public void cancel();
		public void selectItem(ProCityArea area);
	}
	
	public interface DismissListener {
		public void dismiss();
	}
	
	protected Context context;
	/**
	 * Only a list tap changes this, so in message mode the confirm button sends select this
	 * initial value.
	 */
	protected String result = "";
	protected ItemAdapter adapter;
	protected ExecuteListener executeListener; //执行事件的回调接口
	protected DismissListener dismissListener;//对话框关闭的回调接口
	protected TextView mTxtTitle;// 标题
	protected TextView mTxtCancel;// 取消
	protected TextView mTxtSure;// 确定
	protected TextView mTxtMessage;// 消息内容
	protected TextView mTxtTips;
	
	protected ListView list_items;
	protected LinearLayout linear_bottom;
	protected LinearLayout mLinearContainer;// 容器
	protected ArrayList<ProCityArea> items;
	
	
	public AutherDialog(Context context, ExecuteListener listener) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.executeListener = listener;
		initViews();
	}
	
	/**
	 * List mode: hides the message, both buttons and the bottom bar, then binds the list.
	 * initViews must come first because the visibility calls use the views it finds.
	 */
	public AutherDialog(Context context, ArrayList<ProCityArea> items, ExecuteListener listener) {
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
	 * Also registers this dialog as its own OnDismissListener, so onDismiss forwards closes from
	 * the buttons, a list tap or a back press to the given listener.
	 */
	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
		setOnDismissListener(this);
	}
	
	public TextView getTitleView() {
		return mTxtTitle;
	}

	public TextView getCancelView() {
		return mTxtCancel;
	}

	public TextView getSureView() {
		return mTxtSure;
	}

	public TextView getMessageView() {
		return mTxtMessage;
	}

	/**
	 * Sizes the window to three quarters of Constants.screenWidth using integer division, e.g.
	 * 1080 * 3 / 4 = 810 px, with the height following the content. setContentView must come
	 * before the find calls because findViewById searches the content view. Calling this again
	 * replaces the content view, undoing the list constructor's visibility changes.
	 */
	public void initViews() {
		setContentView(R.layout.layout_auther_dialog);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		lp.width = Constants.screenWidth * 3 / 4; // 设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mTxtCancel = (TextView) findViewById(R.id.txt_cancel);
		mTxtSure = (TextView) findViewById(R.id.txt_sure);
		mTxtMessage = (TextView) findViewById(R.id.txt_message);
		mTxtTips = (TextView) findViewById(R.id.txt_tips);
		list_items = (ListView) findViewById(R.id.list_items);
		linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
		mLinearContainer = (LinearLayout) findViewById(R.id.linear_container);
		mTxtCancel.setOnClickListener(mClickListener);
		mTxtSure.setOnClickListener(mClickListener);
	}
	
	/**
	 * Each setter does nothing if its view was not found, and otherwise also forces the view
	 * visible in the same call.
	 */
	public void setTitle(String value) {
		if (mTxtTitle != null) {
			mTxtTitle.setText(value);
			mTxtTitle.setVisibility(View.VISIBLE);
		}		
	}
	
	public void setMessage(String value) {
		if (mTxtMessage != null) {
			mTxtMessage.setText(value);
			mTxtMessage.setVisibility(View.VISIBLE);
		}		
	}
	
	public void setTips(String value) {
		if (mTxtTips != null) {
			mTxtTips.setText(value);
			mTxtTips.setVisibility(View.VISIBLE);
		}		
	}
	
	/**
	 * Changes only the color; unlike setTips, it leaves visibility alone.
	 */
	public void setTipColor(int color) {
		if (mTxtTips != null) {
			mTxtTips.setTextColor(color);
		}		
	}
	
	public void setCancelVisible(boolean visible) {
		if (mTxtCancel != null) {
			mTxtCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
		}		
	}
	
	/**
	 * Adapter over the same list the dialog holds; each row shows an entry's name.
	 */
	class ItemAdapter extends BaseAdapter {
		
		private ArrayList<ProCityArea> items ;
		
		public ItemAdapter(ArrayList<ProCityArea> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {
			return items.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: a new row is inflated and its views are cached in a ViewHolder tag,
		 * while a reused row reads the holder back. The click listener is replaced on every bind
		 * because a recycled row may now stand for a different position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_item, null);
				viewHolder = new ViewHolder();
				viewHolder.txt_item = (TextView) convertView.findViewById(R.id.txt_item);
				viewHolder.img_select = (ImageView) convertView.findViewById(R.id.img_select);
				viewHolder.rela_item = (RelativeLayout) convertView.findViewById(R.id.rela_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			ProCityArea item = items.get(position);
			viewHolder.txt_item.setText(item.name);
			viewHolder.rela_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					result = items.get(position).name;
					// Without a listener, a tap only updates result and the dialog stays open.
					if (executeListener != null) {
						normaFinish();
						executeListener.select(result);
						executeListener.selectItem(items.get(position));
					}
				}
			});
			
			return convertView;
		}
		
	}
	
	class ViewHolder {
		public TextView txt_item;
		public ImageView img_select;
		public RelativeLayout rela_item;
	}
	

	/**
	 * Shared by both buttons and told apart by view id; other ids are ignored.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_cancel:
				if (executeListener != null) {
					// cancel is reported before cancelTriggle dismisses; with no ExecuteListener,
					// neither button closes the dialog.
					executeListener.cancel();
					cancelTriggle();
				}
				break;
			case R.id.txt_sure:
				if (executeListener != null) {
					// Confirm dismisses first, then hands select the current result.
					normaFinish();
					executeListener.select(result);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * cancelTriggle and normaFinish both just dismiss, so either path ends in onDismiss.
	 */
	public void cancelTriggle() {
		dismiss();
	}

	public void normaFinish() {
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dismissListener != null) {
			dismissListener.dismiss();
		}
	}
}
