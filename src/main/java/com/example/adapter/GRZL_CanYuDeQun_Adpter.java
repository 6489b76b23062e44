/*
 * Shows up to six avatar cells for the groups in a UserZiLiaoListentiy's data. Each group's head
 * picture is loaded into a circular image view through the shared image loader.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixrora.user.UserZiLiaoListentiy;
import com.ixrora.util.CircleImageView;
import com.ixrora.util.ImageLoad;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GRZL_CanYuDeQun_Adpter extends BaseAdapter {

	private UserZiLiaoListentiy list;
	private Context context;
	LayoutInflater inflater = null;

	// 构造函数 描述：获取上下文和List数据集
	public GRZL_CanYuDeQun_Adpter(UserZiLiaoListentiy list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		// A null data object or a null group list gives 0 cells; otherwise the count is capped at
		// six, so 9 groups give 6 cells and 4 groups give 4.
		int i;
		//得到GridView item的个数
		if (list.getData()!=null) {
			if (list.getData().getGroups()!=null) {
				if (list.getData().getGroups().size()<=6) {
					i=list.getData().getGroups().size();
				}else {
					i=6;
				}
			}else {
				i=0;
			}
		}else {
			i=0;
		}
		
		return i;

	}

	@Override
	public Object getItem(int position) {
		return list.getData().getGroups().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored and each cell is inflated anew; only positions below the capped
		// count are requested, so at most the first six groups are read.
		View view = inflater.inflate(R.layout.gv_qunchengyuan_item,
				null);
		CircleImageView img = (CircleImageView) view
				.findViewById(R.id.img_CY_touxiang);
		String uri =list.getData().getGroups().get(position).getHeadpic();
		ImageLoader.getInstance().displayImage(uri, img, ImageLoad.options());
		
		return view;
	}

}
