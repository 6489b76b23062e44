/*
 * Binds search results to rows showing an avatar, a name, a company and a job. getView inflates a
 * row only when no recycled view is given, caches its four child views in a ViewHolder stored as
 * the view's tag, and then fills them from the item at that position. The avatar is loaded
 * asynchronously through the shared image loader, while the three texts are set directly.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrora.fragment.RenMaiSouSuo_Data;
import com.ixrora.util.ImageLoad;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 人脉搜索结果: 头像和名字, 用户另显示公司和职位
 */
public class RenMaiSouSuo_Adpter extends BaseAdapter {

	/**
	 * Held by reference: changes made by the caller show only after notifyDataSetChanged, and
	 * getCount reads its size on every call, so it must not be null.
	 */
	private List<RenMaiSouSuo_Data> list;
	private Context context;
	LayoutInflater inflater = null;

	public RenMaiSouSuo_Adpter(List<RenMaiSouSuo_Data> list, Context context) {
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
		RenMaiSouSuo_Data data = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply layout params from the
			// row's root element.
			convertView = inflater.inflate(R.layout.renmaisousuo_item, null);
			holder.img_touxiang = (ImageView) convertView
					.findViewById(R.id.img_rmss_touxiang);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_rmss_name);
			holder.txt_gongsi = (TextView) convertView
					.findViewById(R.id.txt_rmss_gongsi);
			holder.txt_zhiwei = (TextView) convertView
					.findViewById(R.id.txt_rmss_zhiwei);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar URL is handed to the shared image loader with the common ImageLoad options,
		// so the image appears after the row is returned.
		ImageLoader.getInstance().displayImage(data.getHeadpic(),
				holder.img_touxiang, ImageLoad.options());
		holder.txt_name.setText(data.getName());
		// 群没有公司和职位, 这两行留空
		holder.txt_gongsi.setText(data.getCompany());
		holder.txt_zhiwei.setText(data.getJob());
		return convertView;
	}

	class ViewHolder {
		ImageView img_touxiang;
		TextView txt_name, txt_gongsi, txt_zhiwei;
	}

}
