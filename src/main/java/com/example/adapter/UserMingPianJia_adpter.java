/*
 * Shows the business cards in a UserMingPianJIa_List as rows with company, job, real name and a
 * head picture loaded through the universal image loader. getCount reads the wrapper's data list.
 * ShuaXin swaps in a new wrapper and triggers a rebind.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrora.user.UserMingPianJIa_List;
import com.ixrora.util.ImageLoad;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 名片夹列表项的adapter
 */
public class UserMingPianJia_adpter extends BaseAdapter {
	// 名片夹数据
	private UserMingPianJIa_List list;
	private Context context;

	LayoutInflater inflater = null;

	public UserMingPianJia_adpter(UserMingPianJIa_List list, Context context) {
		// 初始化数据
		this.list = list;
		// 接收上下文
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}



	@Override
	public int getCount() {
		// A null wrapper or a null data list gives zero rows, so getItem and getView are not
		// called for it.
		return (list != null && list.getData() != null)
				? list.getData().size()
				: 0;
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
		// Each row's entry is read from the wrapper's data list at the same index that getCount
		// counted.
		UserMingPianJIa_List.Data data = (UserMingPianJIa_List.Data) list.getData().get(position);
		// 显式声明一个视图
		ViewHolder holder;

		// Views are inflated and looked up once per new row; recycled rows reuse the holder stored
		// in their tag.
		if (convertView == null) {
			{
				holder = new ViewHolder();
				// 实现数据向视图的绑定
				convertView = inflater.inflate(R.layout.usermingpianjia_lv_item, null);

				// 初始化参数
				holder.txt_complane = (TextView) convertView
						.findViewById(R.id.txt_MPJ_complane);
				holder.txt_name = (TextView) convertView
						.findViewById(R.id.txt_MPJ_name);
				holder.txt_job = (TextView) convertView
						.findViewById(R.id.txt_MPJ_Job);
				holder.img_touxiang = (ImageView) convertView
						.findViewById(R.id.img_user_pic);

				convertView.setTag(holder);
			}

		} else {// 重新获取数据
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt_complane.setText(data.getCompany());
		holder.txt_job.setText(data.getJob());
		holder.txt_name.setText(data.getRealname());

		// The picture is requested again on every bind with the options from ImageLoad, so a
		// recycled ImageView is pointed at the current entry's head picture.
		ImageLoader.getInstance().displayImage(data.getHeadpic(), holder.img_touxiang,ImageLoad.options());
		
		// 返回视图对象
		return convertView;
	}

	// 数据刷新
	public void ShuaXin(UserMingPianJIa_List list) {
		// Replaces the wrapper itself; notifyDataSetChanged then makes the list re-read getCount
		// and rebind its rows from the new data.
		this.list = list;
		notifyDataSetChanged();

	}

	class ViewHolder {
		// 名片夹，全名 职位 公司名 头像
		TextView txt_name;
		TextView txt_job;
		TextView txt_complane;
		ImageView img_touxiang;
	}


}
