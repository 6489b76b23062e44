package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrora.entity.ShangJi_Personer;
import com.ixrora.util.ImageLoad;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 热门人物: avatar and name per cell of the horizontal list. Positions index getData().
 * The other lists of people (年轻人, the whole lists) use it with their own layout and ids.
 */
public class HLV_hotpeople_adpter extends BaseAdapter {
	private Context context;
	private ShangJi_Personer list;
	LayoutInflater inflater = null;
	private int layout, imgId, txtId;

	public HLV_hotpeople_adpter(ShangJi_Personer list, Context context) {
		this(list, context, R.layout.hotpeople_gv_item, R.id.img_hotpeople_gv_item, R.id.txt_hotpeople_gv_item);
	}

	/** Rows of the given layout: the avatar in the ImageView imgId, the name in the TextView txtId. */
	public HLV_hotpeople_adpter(ShangJi_Personer list, Context context, int layout, int imgId, int txtId) {
		this.list = list;
		this.context = context;
		this.layout = layout;
		this.imgId = imgId;
		this.txtId = txtId;
		inflater = LayoutInflater.from(context);
	}

	/** Replaces the data with a new response and redraws. */
	public void Resch(ShangJi_Personer list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.getData() != null ? list.getData().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShangJi_Personer.Personer data = list.getData().get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(layout, null);
			holder.img_touxiang = (ImageView) convertView.findViewById(imgId);
			holder.txt_name = (TextView) convertView.findViewById(txtId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(data.getHeadpic(), holder.img_touxiang, ImageLoad.optionsTow());
		holder.txt_name.setText(data.getRealname());
		return convertView;
	}

	class ViewHolder {
		ImageView img_touxiang;
		TextView txt_name;
	}
}
