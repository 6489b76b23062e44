/*
 * Shows subscription or push-setting items as grid cells, each holding one item's title. The list
 * is held by reference, cells are inflated once and reused through a ViewHolder tag, and each bind
 * sets the title of the item at that position.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrora.user.DingYueXiangMu_sheZhi_list;
import com.example.yunjiebid.R;

import java.util.List;

/**
 * 订阅/推送设置的格子, 每格显示一项的名字. 列表按引用保存, 调用方改动后 notifyDataSetChanged
 */
public class userdingyue_gridview_adapter extends BaseAdapter {

	/**
	 * Shared with the caller. getCount and getView read it live, so edits appear only after
	 * notifyDataSetChanged.
	 */
	private List<DingYueXiangMu_sheZhi_list> list;
	private Context context;
	LayoutInflater inflater = null;

	public userdingyue_gridview_adapter(List<DingYueXiangMu_sheZhi_list> list,
			Context context) {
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
			// Inflated with a null parent, so the cell root's layout params are not applied by the
			// inflater.
			convertView = inflater.inflate(R.layout.userdingyue_gv_item, null);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_dingyue_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the title is shown; nothing else from the item is read here.
		holder.txt_name.setText(list.get(position).getTitle());
		return convertView;
	}

	class ViewHolder {
		TextView txt_name;
	}

}
