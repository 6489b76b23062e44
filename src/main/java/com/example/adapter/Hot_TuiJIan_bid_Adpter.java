/*
 * Binds the bid list inside a Shangji_Bid object to rows of a ListView. Each row shows title,
 * trade, area and creation time, then the like, comment and view counts, plus a coloured strip
 * picked from the bid's cate value. Views are recycled through a ViewHolder kept in the row's tag.
 * Refish swaps in a new Shangji_Bid and calls notifyDataSetChanged, so the list asks getCount and
 * getView again.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrora.entity.Shangji_Bid;
import com.example.yunjiebid.R;

/**
 * 热点推荐 listview 的适配器
 * 
 *
 */

public class Hot_TuiJIan_bid_Adpter extends BaseAdapter {
	/**
	 * Kept so that getView can fetch the strip drawables from resources.
	 */
	private Context context;
	LayoutInflater inflater = null;
	/**
	 * The whole response is held and getData() is read on every call, so Refish only has to
	 * replace this reference.
	 */
	private Shangji_Bid list;
	


	public Hot_TuiJIan_bid_Adpter(Shangji_Bid list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}



	@Override
	public int getCount() {
		// A null or empty data list gives 0 rows, so getItem and getView are then never asked for
		// a position.
		return list.getData() != null && list.getData().size() > 0 ? list.getData().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The position must lie in 0..getCount()-1, or get throws.
		return list.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final  int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Read before the inflate/reuse branch so that fresh and recycled rows bind the same item.
		final Shangji_Bid.Bid data = list.getData().get(position);
		if (convertView == null) {

			// Only a newly inflated row runs findViewById; the holder caches the views so recycled
			// rows skip these lookups.
			convertView = inflater.inflate(R.layout.toubiaolistview_item_xiugai, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.txtToubiaoTitle);
	
			holder.hangye = (TextView) convertView.findViewById(R.id.txthangye);
			holder.diqu = (TextView) convertView.findViewById(R.id.txtdiqu);
			holder.fabutime = (TextView) convertView.findViewById(R.id.txtfabytime);// 发布时间
		
			// 文字，点赞，评论
		
			holder.zana = (ImageView) convertView.findViewById(R.id.btnZan);
			holder.pinglunshu = (TextView) convertView.findViewById(R.id.txt_Bidpinglun_cout);
			holder.dianzanshu = (TextView) convertView.findViewById(R.id.txt_DianZan_count);
			holder.LiuLancount = (TextView) convertView.findViewById(R.id.txt_LiuLan_count);

		
			holder.lyt_zan = (LinearLayout) convertView.findViewById(R.id.laytZan);
			holder.lyt_gengduo = (LinearLayout) convertView.findViewById(R.id.lyt_more);
			holder.view_color_title = (View) convertView.findViewById(R.id.view_color_title);
			// The recycle path at the else branch reads this tag back, so every convertView made
			// here carries a ViewHolder.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		holder.title.setText(data.getTitle());
		holder.hangye.setText(data.getTrades());
		holder.diqu.setText(data.getArea());
		holder.fabutime.setText(data.getCreated_at());
	
		holder.dianzanshu.setText(data.getZans());
		holder.pinglunshu.setText(data.getComments());
		holder.LiuLancount.setText(data.getViews());
		String cate= data.getCate();
		// cate "1" to "4" each pick bid_color1 to bid_color4 (for example "3" gives bid_color3).
		// Any other value leaves null, and setBackground(null) then clears any colour left by a
		// recycled row. cate must be non-null because equals is called on it.
		Drawable bg_drawable = null;
		if(cate.equals("1")){
			bg_drawable = context.getResources().getDrawable(R.drawable.bid_color1);
		}else if(cate.equals("2")){
			bg_drawable = context.getResources().getDrawable(R.drawable.bid_color2);
		}else if(cate.equals("3")){
			bg_drawable = context.getResources().getDrawable(R.drawable.bid_color3);
		}else if(cate.equals("4")){
			bg_drawable = context.getResources().getDrawable(R.drawable.bid_color4);
		}
		// View.setBackground exists from API 16, which is why getView carries
		// @SuppressLint("NewApi").
		holder.view_color_title.setBackground(bg_drawable);
		return convertView;
	}
	/**
	 * 列表刷新
	 * @param list
	 */
	public void Refish(Shangji_Bid list) {
		// The adapter does not copy the data, so the caller's object becomes the live data source.
		this.list = list;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView title, hangye, diqu, fabutime, dianzanshu, pinglunshu, LiuLancount;
		ImageView  zana;
		LinearLayout lyt_zan, lyt_gengduo;
		View view_color_title;
		
	}
	
	

}
