/*
 * Fills a grid with the hobby strings from a UserZiLiaoListentiy's data. When MYSELF is 1, one
 * extra "添加" cell is appended after the last hobby and given its own background. getCount and
 * getView share that extra-slot rule, and every cell is inflated fresh.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrora.user.UserZiLiaoListentiy;
import com.example.yunjiebid.R;

public class GRZL_Like_adpter extends BaseAdapter {

	private UserZiLiaoListentiy list;
	private Context context;
	LayoutInflater inflater = null;
	private int MYSELF;

	// 构造函数 描述：获取上下文和List数据集
	public GRZL_Like_adpter(UserZiLiaoListentiy list, Context context,
			int MYSELF) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.MYSELF = MYSELF;
	}

	@Override
	public int getCount() {

		// With MYSELF 1 and 2 hobbies the count is 3, and position 2 is the add cell. With null
		// hobbies the count is 1 when MYSELF is 1, and 0 otherwise.
		int i;
		if (list.getData().getHobbies() != null) {
			if (MYSELF == 1) {
				i = list.getData().getHobbies().size() + 1;
			} else {
				i = list.getData().getHobbies().size();
			}
		} else if (MYSELF == 1) {
			i = 1;
		} else {
			i = 0;
		}
		return i;

	}

	@Override
	public Object getItem(int position) {
		return list.getData().getHobbies().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "NewApi", "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new view is inflated on every call and convertView is never reused, so the add-cell
		// background cannot appear on a hobby cell.
		View view = inflater.inflate(R.layout.grzl_userbiaoqian_gv_item,
				null);
		TextView txtname = (TextView) view.findViewById(R.id.txt_biaoqian_name);
		if (MYSELF == 1) {
			// The add cell is the position equal to the hobby count, or the single cell when the
			// hobby list is null.
			if (list.getData().getHobbies() == null
					|| position == list.getData().getHobbies().size()) {
				@SuppressWarnings("deprecation")
				Drawable btnBackgroundd = (Drawable) context.getResources()
						.getDrawable(R.drawable.gerenziliao_aihaobg);
				txtname.setBackground(btnBackgroundd);
				txtname.setText("添加");
			} else {
				txtname.setText(list.getData().getHobbies().get(position));
			}
		} else {
			txtname.setText(list.getData().getHobbies().get(position));
		}

		return view;
	}

}
