/*
 * Binds Er_Du_Ren_Mai_entiy.Data items to list rows with a cached ViewHolder. Each row shows the
 * avatar and the company, trade, user, job and count texts, with fallbacks for empty strings. Taps
 * on the add view go to the HandleClick_EDRM callback with that row's user id and real name. The
 * callback must be set through setHnadleClick before any tap, because the click handler calls it
 * directly. Refish swaps in a new list and tells the view to re-read counts and rows.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrora.entity.Er_Du_Ren_Mai_entiy;
import com.ixrora.util.ImageLoad;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Er_Du_Ren_Mai_adpter extends BaseAdapter {

	private List<Er_Du_Ren_Mai_entiy.Data> list;
	private Context context;
	LayoutInflater inflater = null;
	private HandleClick_EDRM handleClick;

	/**
	 * Implemented by the host to act on an add tap; it receives the tapped row's user id and real
	 * name.
	 */
	public interface HandleClick_EDRM {
		public void handleClick_ADD(String id,String name);
	}

	public void setHnadleClick(HandleClick_EDRM hc) {
		this.handleClick = hc;
	}

	// 构造函数 描述：获取上下文和List数据集
	public Er_Du_Ren_Mai_adpter(List<Er_Du_Ren_Mai_entiy.Data> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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

		// The item is final so that the click listener created below captures the item bound at
		// this position rather than whatever the row shows later.
		final Er_Du_Ren_Mai_entiy.Data data = list.get(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_edrm_item, null);
			holder.img_touxiang = (ImageView) convertView
					.findViewById(R.id.Img_EDRM_touxiang);
			holder.txt_gongsi = (TextView) convertView
					.findViewById(R.id.txt_EDRM_gongsi);
			holder.txt_trade_id = (TextView) convertView
					.findViewById(R.id.txt_EDRM_tradeid);
			holder.txt_trade_name = (TextView) convertView
					.findViewById(R.id.txt_EDRM_tuisongleixing);
			holder.txt_user_id = (TextView) convertView
					.findViewById(R.id.txt_EDRM_userid);
			holder.txt_user_name = (TextView) convertView
					.findViewById(R.id.txt_EDRM_name);
			holder.txt_zhiwei = (TextView) convertView
					.findViewById(R.id.txt_EDRM_zhiwei);
			holder.txt_add = (TextView) convertView
					.findViewById(R.id.txt_EDRM_btnadd);
			holder.txt_haoyoushu = (TextView) convertView
					.findViewById(R.id.txt_gongtonghaoyou);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader
				.getInstance()
				.displayImage(data.getHeadpic(), holder.img_touxiang,
						ImageLoad.optionsTow());
		// A null or empty company name shows "暂无"; otherwise the trimmed name is shown, so "  abc
		// " becomes "abc".
		if (data.getCompany_name() != null
				&& !data.getCompany_name().equals("")) {
			holder.txt_gongsi.setText(data.getCompany_name().toString().trim());
		} else {
			holder.txt_gongsi.setText("暂无");
		}
		holder.txt_trade_id.setText(data.getTrade_id());
		// The trade name is wrapped in 【】 brackets, and an empty or null name still shows the bare
		// "【】".
		if (data.getTrade_name() != null && !data.getTrade_name().equals("")) {
			holder.txt_trade_name.setText("【" + data.getTrade_name().toString().trim()
					+ "】");
		} else {
			holder.txt_trade_name.setText("【】");
		}

		holder.txt_user_id.setText(data.getUser_id());
		holder.txt_user_name.setText(data.getRealname());
		// Job follows the same rule as company: a null or empty value becomes "暂无", otherwise the
		// value is trimmed.
		if (data.getJob() != null && !data.getJob().equals("")) {
			holder.txt_zhiwei.setText(data.getJob().toString().trim());
		} else {
			holder.txt_zhiwei.setText("暂无");
		}
		holder.txt_haoyoushu.setText(data.getSame_count());

		// A fresh listener is attached on every bind and replaces the one left from the row's
		// previous item, so a recycled row always reports its current item.
		holder.txt_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				handleClick.handleClick_ADD(data.getUser_id(), data.getRealname());
				
				
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView txt_gongsi, txt_trade_id, txt_trade_name, txt_user_id,
				txt_user_name, txt_zhiwei, txt_add,txt_haoyoushu;
		ImageView img_touxiang;
	}

	/**
	 * Replaces the held list and calls notifyDataSetChanged so the list view re-queries getCount
	 * and getView against the new data.
	 */
	public void Refish(List<Er_Du_Ren_Mai_entiy.Data> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
