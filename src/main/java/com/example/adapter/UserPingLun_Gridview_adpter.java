/*
 * Shows a grid of images, one URL per cell. Cells are inflated once and then reused, and each bind
 * looks up the cell's ImageView and hands the URL at that position to the shared image loader.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixrora.util.ImageLoad;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 被评论帖子的图片格子
 */
public class UserPingLun_Gridview_adpter extends BaseAdapter {

	private List<String> list;
	LayoutInflater inflater = null;

	public UserPingLun_Gridview_adpter(List<String> list, Context context) {
		this.list = list;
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
		if (convertView == null) {
			// Inflated against the grid without attaching to it, so the cell root's layout params
			// are resolved for the grid.
			convertView = inflater.inflate(R.layout.fragment_adpter_poto_image,
					parent, false);
		}
		// Looked up on every bind because no holder is cached; the search is over one small cell.
		ImageView img = (ImageView) convertView.findViewById(R.id.iamge);
		ImageLoader.getInstance().displayImage(list.get(position), img,
				ImageLoad.options());
		return convertView;
	}

}
