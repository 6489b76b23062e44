/*
 * Renders a string list as single-TextView rows, with one selected position marked by a different
 * background drawable. Tapping a row stores its position through setSelectedPosition, which
 * redraws every row so the previously marked one returns to the normal drawable. The tap is then
 * forwarded with its view and position to the listener, if one is set.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yunjiebid.R;

import java.util.List;

/**
 * Text list of a filter panel. The caller's list is kept by reference. Each row takes its own
 * clicks: a click selects the row (selected drawable, the others the normal one) and calls back.
 */
public class SelectTouBiaoXinTextAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private int selectedDrawable;
	private int normalDrawable;
	private float textSize;
	/**
	 * -1 matches no row, so every row starts with the normal drawable.
	 */
	private int selectedPos = -1;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public SelectTouBiaoXinTextAdapter(Context context, List<String> list, int selectedDrawable, int normalDrawable) {
		this.context = context;
		this.list = list;
		this.selectedDrawable = selectedDrawable;
		this.normalDrawable = normalDrawable;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		this.onItemClickListener = l;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		notifyDataSetChanged();
	}

	/**
	 * Sets the mark without a redraw; the mark shows at the next getView, for example when the
	 * list is next laid out or notified.
	 */
	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			// The row layout's root must itself be a TextView, because the inflated view is cast
			// straight to one.
			tv = (TextView) LayoutInflater.from(context).inflate(R.layout.choose_item, parent, false);
		} else {
			tv = (TextView) convertView;
		}
		tv.setText(list.get(position));
		tv.setTextSize(textSize);
		tv.setBackgroundResource(position == selectedPos ? selectedDrawable : normalDrawable);
		// A new listener is set on every bind, so the captured position matches the row currently
		// shown even when the view is recycled.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedPosition(position);
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, position);
				}
			}
		});
		return tv;
	}
}
