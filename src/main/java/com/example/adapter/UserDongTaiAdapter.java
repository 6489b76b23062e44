/*
 * Fills the rows of the user's activity feed with an icon, a user name, a type, a time and
 * content. Each row is inflated once, and its five views are cached in a ViewHolder kept as the
 * view's tag. Every bind writes all five fields from the item at that position, so nothing from a
 * recycled row's earlier item stays visible.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrora.entity.UserDongTaiAdapterList;
import com.ixrora.util.ImageLoad;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 我的动态列表. 列表按引用保存, 调用方追加后 notifyDataSetChanged
 */
public class UserDongTaiAdapter extends BaseAdapter {

	/**
	 * The same list the caller holds. New items appear by appending to it and notifying, and
	 * getCount reads its size each time.
	 */
	private ArrayList<UserDongTaiAdapterList> list;
	private Context context;
	LayoutInflater inflater = null;

	public UserDongTaiAdapter(ArrayList<UserDongTaiAdapterList> list,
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
		// Fetched before the holder branch, so a single item supplies all five fields.
		UserDongTaiAdapterList data = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply layout params from the
			// row's root.
			convertView = inflater.inflate(R.layout.userdongtai_item, null);
			holder.img_tubiao = (ImageView) convertView
					.findViewById(R.id.img_userdt_tubiao);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_userdt_name);
			holder.txt_type = (TextView) convertView
					.findViewById(R.id.txt_userdt_type);
			holder.txt_time = (TextView) convertView
					.findViewById(R.id.txt_userdt_time);
			holder.txt_content = (TextView) convertView
					.findViewById(R.id.txt_userdt_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon URL is loaded asynchronously by the shared image loader with the common
		// ImageLoad options.
		ImageLoader.getInstance().displayImage(data.getTubiao(),
				holder.img_tubiao, ImageLoad.options());
		// Each getter's text is set as it is; a null value leaves the TextView empty.
		holder.txt_name.setText(data.getUsername());
		holder.txt_type.setText(data.getDongtaitype());
		holder.txt_time.setText(data.getDontaitime());
		holder.txt_content.setText(data.getDontaicontent());
		return convertView;
	}

	class ViewHolder {
		ImageView img_tubiao;
		TextView txt_name, txt_type, txt_time, txt_content;
	}

}
