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
 * Hot search words, one per grid cell.
 */
public class GV_remensousuo_adpter extends BaseAdapter {
	private Context context;
	private List<String> list;
	LayoutInflater inflater = null;

	public GV_remensousuo_adpter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = inflater.inflate(R.layout.gv_remensousuo_item, null);
			holder.txt_reci = (TextView) convertView.findViewById(R.id.txt_remensousuo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_reci.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView txt_reci;
	}
}
