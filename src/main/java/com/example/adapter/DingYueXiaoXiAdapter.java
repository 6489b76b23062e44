/*
 * Binds a list of DingYueXIaoXi_List.Data items to list rows. Each row is inflated once from the
 * item layout, and its child views are cached in a ViewHolder stored as the row's tag. On every
 * bind the area, trade and id texts are refreshed and the picture URL is handed to the shared
 * image loader. The adapter keeps the list reference it was given, so counts and rows follow
 * whatever that list holds when the view asks for them.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrora.user.DingYueXIaoXi_List;
import com.ixrora.util.ImageLoad;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DingYueXiaoXiAdapter extends BaseAdapter {

	private List<DingYueXIaoXi_List.Data> list;
	private Context context;
	LayoutInflater inflater = null;

	// 构造函数 描述：获取上下文和List数据集
	public DingYueXiaoXiAdapter(List<DingYueXIaoXi_List.Data> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Both branches give the list size, because size() is never negative, so an empty list
		// yields zero rows.
		return list.size() > 0 ? list.size() : 0;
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
			// Inflation only happens for a new row; recycled rows arrive as convertView and reuse
			// the holder cached in their tag.
			convertView = inflater.inflate(R.layout.dingyuexiaoxi_item, null);
			holder.img_DingYueXiaoXi_touxiang = (ImageView) convertView
					.findViewById(R.id.img_dingyuexiaoxi_touxiang);
			holder.txt_DingYueXiaoXi_area = (TextView) convertView
					.findViewById(R.id.txt_dingyuexiaoxi_area);
			holder.txt_DingYueXiaoXi_id = (TextView) convertView
					.findViewById(R.id.txt_dingyuexiaoxi_ID);
			holder.txt_DingYueXiaoXi_type = (TextView) convertView
					.findViewById(R.id.txt_dingyuexiaoxi_type);
			holder.textview_01 = (TextView) convertView
					.findViewById(R.id.txt_dingyuexiaoxi_txt1);
			// Storing the holder as the tag lets later binds of this recycled row skip every
			// findViewById lookup.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt_DingYueXiaoXi_area
				.setText(list.get(position).getArea().toString());
		holder.txt_DingYueXiaoXi_type.setText(list.get(position).getTrade()
				.toString());
		holder.txt_DingYueXiaoXi_id.setText(list.get(position).getId()
				.toString());
		String image_url = list.get(position).getPic().toString();
		// The image loader fetches the picture asynchronously and sets it on the image view when
		// ready, using the display options from ImageLoad.options().
		ImageLoader.getInstance().displayImage(image_url,
				holder.img_DingYueXiaoXi_touxiang, ImageLoad.options());

		return convertView;
	}

	class ViewHolder {
		TextView txt_DingYueXiaoXi_area, txt_DingYueXiaoXi_type,
				txt_DingYueXiaoXi_id, textview_01;
		ImageView img_DingYueXiaoXi_touxiang;
	}

}
