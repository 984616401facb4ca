package com.branedor.lib.ui.popup;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are a layout holding one TextView, filled from getItemText.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private LayoutInflater inflater;

	private int itemResourceId;

	/** Id of the TextView inside the item layout; 0 when the layout root is the TextView. */
	private int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		View text = itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId);
		if (text instanceof TextView) {
			CharSequence value = getItemText(index);
			((TextView) text).setText(value == null ? "" : value);
		}
		return convertView;
	}

	/** Places before the first and after the last item stay blank. */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return convertView;
	}

	/** The items are fixed once the adapter is made, so there is no change to report. */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
