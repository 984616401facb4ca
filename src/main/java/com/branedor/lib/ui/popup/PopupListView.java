/*
 * Shows a ListView in a full-width, content-height, focusable popup. Tapping a row closes the
 * popup and then passes the click to the listener set through setOnItemClickListener, if one is
 * set. Both setters return the popup, so calls can be chained before showing it.
 */
package com.branedor.lib.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenrilor.supermarket.R;

public class PopupListView extends PopupWindow{
	private final ListView listView;
	private AdapterView.OnItemClickListener onItemClickListener;
	public PopupListView(Context context) {
		super(context);
		listView = (ListView) LayoutInflater.from(context).inflate(R.layout.popup_listview, null);
		listView.setFocusableInTouchMode(false);
		listView.setFocusable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Dismissal comes before the callback, so the popup closes on any row tap even
				// when no listener is set.
				dismiss();
				if(onItemClickListener!=null){
					onItemClickListener.onItemClick(parent, view, position, id);
				}
			}
		});
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimTop);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public PopupListView setAdapter(BaseAdapter adapter){
		listView.setAdapter(adapter);
		return this;
	}
	
	public PopupListView setOnItemClickListener(AdapterView.OnItemClickListener listener){
		this.onItemClickListener = listener;
		return this;
	}
}
