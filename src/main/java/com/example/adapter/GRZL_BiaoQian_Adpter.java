/*
 * Fills a grid with the tag strings from a UserZiLiaoListentiy's data. When MYSELF is 1, one extra
 * cell is added after the last tag and drawn as an "添加" cell with its own background. Every cell
 * is inflated fresh. getCount and getView must agree on where that extra slot sits.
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

public class GRZL_BiaoQian_Adpter extends BaseAdapter {

	private UserZiLiaoListentiy list;
	private Context context;
	LayoutInflater inflater = null;
	private int MYSELF;

	// 构造函数 描述：获取上下文和List数据集
	public GRZL_BiaoQian_Adpter(UserZiLiaoListentiy list, Context context,
			int MYSELF) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.MYSELF=MYSELF;
	}

	@Override
	public int getCount() {

		// With MYSELF 1 and 3 tags the count is 4: positions 0 to 2 are tags and position 3 is the
		// add cell. With null tags and MYSELF 1 the only cell is the add cell; otherwise null tags
		// give 0.
		int i;
		if (list.getData().getTags() != null) {
			if (MYSELF == 1) {
				i = list.getData().getTags().size() + 1;
			} else {
				i = list.getData().getTags().size();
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
		return list.getData().getTags().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "NewApi", "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored and a new view is inflated on each call, so the add background
		// set below never carries over onto a cell that shows a tag.
		View view = inflater.inflate(R.layout.grzl_userbiaoqian_gv_item,
				null);
		TextView txtname = (TextView) view.findViewById(R.id.txt_biaoqian_name);
		if (MYSELF == 1) {
			// The add cell is the position right after the last tag, or position 0 when there are
			// no tags at all.
			if (list.getData().getTags() == null
					|| position == list.getData().getTags().size()) {
				@SuppressWarnings("deprecation")
				Drawable btnBackgroundd = (Drawable) context.getResources()
						.getDrawable(R.drawable.gerenziliao_aihaobg);
				txtname.setBackground(btnBackgroundd);
				txtname.setText("添加");
			} else {
				txtname.setText(list.getData().getTags().get(position));
			}
		} else {
			txtname.setText(list.getData().getTags().get(position));
		}

		return view;
	}

}
