/*
 * Shows group member avatars in a grid capped at twelve cells. When qunzu is 1, the cell at
 * position list.size() is an add slot. A tap reports either the member's user id or the string
 * "ADD" for the add slot. The report goes to the HandleClick_QCY set through setHnadleClick, which
 * must be set before any tap.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixrora.entity.QunXinXiEntity;
import com.ixrora.util.CircleImageView;
import com.ixrora.util.ImageLoad;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GV_QunChengYuan_Adpter extends BaseAdapter {

	private List<QunXinXiEntity.Data.Mems> list;
	private Context context;
	LayoutInflater inflater = null;
	private int qunzu;

	private HandleClick_QCY handleClick;

	public interface HandleClick_QCY {
		public void handleClick_gvClick(String id);
	}

	public void setHnadleClick(HandleClick_QCY hc) {
		this.handleClick = hc;
	}

	// 构造函数 描述：获取上下文和List数据集
	public GV_QunChengYuan_Adpter(List<QunXinXiEntity.Data.Mems> list,
			Context context, int qunzhu) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.qunzu = qunzhu;
	}

	@Override
	public int getCount() {
		// With qunzu 1 and 5 members there are 6 cells and the add slot is position 5. With 11
		// members there are 12 cells and the add slot is position 11. With 12 members the count is
		// 13, capped to 12, so the add slot at position 12 is not shown.
		int i;
		if (qunzu == 1) {
			i = list.size() + 1;
		} else {
			i = list.size();
		}
		if (i > 12) {
			i = 12;
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each cell is inflated anew and convertView is ignored, so a listener or image from
		// another position never remains on the cell.
		View view = inflater
				.inflate(R.layout.gv_qunchengyuan_item, null);
		CircleImageView img = (CircleImageView) view
				.findViewById(R.id.img_CY_touxiang);

		if (qunzu == 1) {

			// The position equal to the member count is the add slot; no picture is loaded into it
			// here, and a tap reports "ADD".
			if (position == list.size()) {
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						handleClick.handleClick_gvClick("ADD");
					}
				});

			} else {
				String uri = list.get(position).getHeadpic();
				ImageLoader.getInstance()
						.displayImage(uri, img, ImageLoad.options());
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The member is looked up when the tap happens, so it reads the list as it
						// stands at that moment.
						handleClick.handleClick_gvClick(list.get(position).getUser_id());
					}
				});

			}

		} else {
			String uri = list.get(position).getHeadpic();
			ImageLoader.getInstance().displayImage(uri, img,
					ImageLoad.options());
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleClick.handleClick_gvClick(list.get(position).getUser_id());
				}
			});
		}

		return view;
	}

}
