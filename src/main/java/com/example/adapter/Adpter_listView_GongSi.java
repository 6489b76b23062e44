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
 * Company names, one per row. The caller's list is kept by reference.
 * The other lists of plain words (hot searches, trades, group tags) use it with their own layout.
 */
public class Adpter_listView_GongSi extends BaseAdapter {
	private Context context;
	protected List<String> list;
	LayoutInflater inflater = null;
	private int layout, txtId;

	public Adpter_listView_GongSi(List<String> list, Context context) {
		this(list, context, R.layout.list_gongsi_item, R.id.txt_gongsi_name);
	}

	/** Rows of the given layout, the word in its TextView txtId. */
	protected Adpter_listView_GongSi(List<String> list, Context context, int layout, int txtId) {
		this.list = list;
		this.context = context;
		this.layout = layout;
		this.txtId = txtId;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(layout, null);
			holder.txt_gongsi = (TextView) convertView.findViewById(txtId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_gongsi.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView txt_gongsi;
	}
}
