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
 * 群标签格子, 每格一个标签
 */
public class QunBiaoQianAdpter extends BaseAdapter {

	private List<String> list;
	private Context context;
	LayoutInflater inflater = null;

	public QunBiaoQianAdpter(List<String> list, Context context) {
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
			convertView = inflater.inflate(R.layout.grzl_userbiaoqian_gv_item, null);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_biaoqian_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_name.setText(list.get(position));
		return convertView;
	}

	/**
	 * 换成新的标签列表并刷新
	 */
	public void Shuaxin(List<String> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView txt_name;
	}

}
