package com.branedor.lib.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.branedor.app.ZxrApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买方式选择对话框
 */
public class PopupViewBuyMethonSelect extends PopupWindow {
	private static final String TAG = PopupViewBuyMethonSelect.class.getSimpleName();
	
	public interface PopupViewBuyMethonSelectListener {
		/** 选中 */
		public void onSelect(BuyMethon data);
	}
	
	public enum BuyMethonEnum {
		/** 支付宝 */
		pay, 
		/** 银联 */
		cup, 
		/** 微信 */
		weixin, 
		/** 现金 */
		cash;
	}
	
	
	public static class BuyMethon {
		private Long id;
		/** 图标 */
		private Drawable ivIcon;
		/** 购买方式名称 */
		private String name;
		/** 购买方式枚举 */
		private BuyMethonEnum methon;
		
		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public BuyMethonEnum getMethon() {
			return methon;
		}

		public void setMethon(BuyMethonEnum methon) {
			this.methon = methon;
		}

		public Drawable getIvIcon() {
			return ivIcon;
		}
		
		public void setIvIcon(Drawable ivIcon) {
			this.ivIcon = ivIcon;
		}
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}

		public BuyMethon() {
			super();
		}

		public BuyMethon(Drawable ivIcon, String name, BuyMethonEnum type) {
			super();
			this.ivIcon = ivIcon;
			this.name = name;
			this.methon = type;
		}
	}
	
	
	/**
	 * Shared by every instance and replaced by each initMethon call. It holds only the pay and cup
	 * entries; weixin and cash have no entry here.
	 */
	private static List<BuyMethon> datas;
	/**
	 * Builds a new list each time, loading icons through the application's resources so no
	 * Activity is needed.
	 */
	private static void initMethon() {
		datas = new ArrayList<BuyMethon>();
		datas.add(new BuyMethon(ZxrApp.getInstance().getResources().getDrawable(R.drawable.alipay_icon), "支付宝", BuyMethonEnum.pay));
		datas.add(new BuyMethon(ZxrApp.getInstance().getResources().getDrawable(R.drawable.unionpay_icon), "银联", BuyMethonEnum.cup));
	}
	
	/** 获取默认购买方式（列表中的第一项） */
	public static BuyMethon getDefaultBuyMethon() {
		// Rebuilds the list first, so this works before any popup exists. Index 0 is always the
		// pay entry.
		initMethon();
		int id = 0;
		return datas.get(id);
	}
	
	private PopupViewBuyMethonSelectListener listener = null;
	private Activity context;
	private View mMenuView;
	private GridView listView;
	private DataAdapter adapter;
	private TextView tvTitle;
	private String title;
	/**
	 * listener may be null; picking an item then only closes the popup.
	 */
	public PopupViewBuyMethonSelect(Activity context, String title, PopupViewBuyMethonSelectListener listener) {
		super(context);
		this.listener = listener;
		this.title = title;
		// Must run before initPopupView, which hands the current static list to the adapter. The
		// adapter keeps that list object even after a later call replaces the static field.
		initMethon();
		initPopupView(context);
	}
	
	private void initPopupView(Activity context) {
		this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_view_buy_methon_select, null);
        //设置SelectPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置SelectPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置SelectPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch above the top edge of pop_layout counts as outside the panel.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                // Only the position where the finger lifts decides whether to dismiss.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }                 
                // Consumes every touch on the root view, including those inside the panel area.
                return true;
            }
        });
        
        tvTitle = (TextView)this.mMenuView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        
        listView =(GridView)this.mMenuView.findViewById(R.id.gvList);
        adapter = new DataAdapter(datas);
		listView.setAdapter(adapter);		
	}
	
	private class DataAdapter extends BaseAdapter {
		private List<BuyMethon> datas = null;
		
		public DataAdapter(List<BuyMethon> datas) {
			super();
			this.datas = datas;
		}

		@Override
		public int getCount() {
			if (datas != null)
				return datas.size();
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (datas != null)
				return datas.get(position);
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id; the BuyMethon id field is not used.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;  
	          if (convertView == null)  
	          {  
	              holder = new ViewHolder();  
	              convertView = context.getLayoutInflater().inflate(R.layout.pomenu_item_2, parent, false);  
	              holder.tvMethon = (TextView)convertView.findViewById(R.id.tvName);  
	              holder.ivIcon = (ImageView)convertView.findViewById(R.id.ivIcon);
	              convertView.setTag(holder);  
	          } else {
	              holder = (ViewHolder)convertView.getTag();  
	          }
	          holder.tvMethon.setText(datas.get(position).getName());
	          holder.ivIcon.setImageDrawable(datas.get(position).getIvIcon());
	          // Only the icon reacts to clicks, not the name. The listener is set again on each
	          // bind, so a recycled view reports its current position.
	          holder.ivIcon.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Dismiss happens before onSelect, so the listener sees the popup already
					// closed.
					dismiss();
					if(listener != null) {
						listener.onSelect(datas.get(position));
					}
				}});
	          return convertView;  
		}

		private final class ViewHolder  
        {  
            public TextView tvMethon;
            public ImageView ivIcon;
        }  
	}
}
