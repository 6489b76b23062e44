/*
 * View-based wheel data source: item views built with convertView recycling, a view from
 * getEmptyItem, the item count, and registration and removal of DataSetObserver instances for data
 * changes.
 */
package com.ixrora.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	public View getItem(int index, View convertView, ViewGroup parent);

	public int getItemsCount();

	public View getEmptyItem(View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);

}
