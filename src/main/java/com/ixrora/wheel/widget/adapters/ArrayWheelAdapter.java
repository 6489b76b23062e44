/*
 * Shows each array element as a centred TextView. It reuses or creates a styled empty item, then
 * sets the element's toString text on it. The item count is the array length, and the array is
 * held as given.
 */
package com.ixrora.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items from an array: one centred line of text per element.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = (TextView) getEmptyItem(convertView, parent);
		// index must be between 0 and length-1, and a null element makes toString throw.
		view.setText(items[index].toString());
		return view;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// A passed convertView is cast to TextView, so it must come from this adapter. Its text is
		// cleared before reuse.
		TextView view = convertView != null ? (TextView) convertView : new TextView(context);
		view.setText("");
		view.setGravity(Gravity.CENTER);
		// TextView.setTextSize(float) takes scaled pixels, so this is 18 sp.
		view.setTextSize(18);
		view.setTextColor(0xFF333333);
		return view;
	}

	// The array never changes, so there is nothing to observe.
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
