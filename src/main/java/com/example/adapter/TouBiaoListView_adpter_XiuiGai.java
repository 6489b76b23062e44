/*
 * Binds each TouBiaoXinXi_LIST entry to a recycled toubiaolistview_item_xiugai row. Each row shows
 * the title, industry, region, time and counts, a colored title strip chosen from the entry's
 * cate, and a like icon chosen from its zaned flag. Clicks on the like area and the more area are
 * not handled here: they store the entry's ID in TouBiaoID and pass it, with the position, to the
 * HandleClickzan given through setHnadleClick. That callback must be set before the first click.
 * The constructor keeps the list it is given, and the list is read by position both at bind time
 * and at click time.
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

import com.example.yunjiebid.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  列表项的adapter
 */
public class TouBiaoListView_adpter_XiuiGai extends BaseAdapter{


	// 定义解析为view的数据体
	private List<TouBiaoXinXi_LIST> list = new ArrayList<TouBiaoXinXi_LIST>();
	/**
	 * Holds the ID of the most recently clicked entry; both click listeners overwrite it just
	 * before calling the callback.
	 */
	private String TouBiaoID = null;
	/**
	 * Share URL of the entry whose more area was clicked last, overwritten on each such click.
	 */
	private String ShareUrl;
	private Context context;
	LayoutInflater inflater = null;
	private HandleClickzan handleClick;

	/**
	 * Row-click callback: handleClick receives like-area clicks, and handleClick_more receives
	 * more-area clicks together with the clicked view, the entry's faved value and its share URL.
	 */
	public interface HandleClickzan {
		public void handleClick(String id, int position);
		public void handleClick_more(String id, int position, View view,
									 String Faved, String ShareUrl);
		
	}

	public TouBiaoListView_adpter_XiuiGai(List<TouBiaoXinXi_LIST> list,
                                          Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 对外提供设置接口
	 */
	public void setHnadleClick(HandleClickzan hc) {
		this.handleClick = hc;
	}

	@Override
	public int getCount() {
		// Both branches yield list.size(), so the result is simply the list size; the list must
		// not be null.
		return (list.size() > 0)
				? list.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Kept final so the like listener below reads the entry bound in this exact call.
		final TouBiaoXinXi_LIST data = list.get(position);

		// 显式声明一个视图
		final ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the ViewHolder stored as its
		// tag spares the findViewById lookups when the row is reused.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.toubiaolistview_item_xiugai, null);
			
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.txtToubiaoTitle);
			holder.hangye = (TextView) convertView.findViewById(R.id.txthangye);
			holder.diqu = (TextView) convertView.findViewById(R.id.txtdiqu);
			holder.fabutime = (TextView) convertView.findViewById(R.id.txtfabytime);
			holder.zana = (ImageView) convertView.findViewById(R.id.btnZan);
			holder.pinglunshu = (TextView) convertView
					.findViewById(R.id.txt_Bidpinglun_cout);
			holder.dianzanshu = (TextView) convertView
					.findViewById(R.id.txt_DianZan_count);
			holder.LiuLancount = (TextView) convertView
					.findViewById(R.id.txt_LiuLan_count);
			holder.lyt_zan = (LinearLayout) convertView.findViewById(R.id.laytZan);
			holder.lyt_gengduo = (LinearLayout) convertView.findViewById(R.id.lyt_more);
			holder.view_color_title = convertView.findViewById(R.id.view_color_title);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(data.getTitle());
		holder.hangye.setText(data.getHangye());
		holder.diqu.setText(data.getDiqu());
		holder.fabutime.setText(data.getFabutime());
		holder.dianzanshu.setText(data.getDianZan_Count());
		holder.pinglunshu.setText(data.getPingLunCount());
		holder.LiuLancount.setText(data.getLiuLan_Count());

		// Maps cate "1" to "4" onto bid_color1 to bid_color4, so cate "3" gives bid_color3. Any
		// other value leaves bg_drawable null, and setBackground then clears the strip rather than
		// keeping the previous entry's color. cate must not be null, because equals is called on
		// it.
		Drawable bg_drawable = null;
		String cate = data.getCate();
		if(cate.equals("1")){
			bg_drawable = context.getResources().getDrawable(R.drawable.bid_color1);
		}else if(cate.equals("2")){
			bg_drawable = context.getResources().getDrawable(R.drawable.bid_color2);
		}else if(cate.equals("3")){
			bg_drawable = context.getResources().getDrawable(R.drawable.bid_color3);
		}else if(cate.equals("4")){
			bg_drawable = context.getResources().getDrawable(R.drawable.bid_color4);
		}

		holder.view_color_title.setBackground(bg_drawable);

        /*判断是否赞过*/
		if (data.getZaned().equals("1")) {
			// A zaned value of "1" shows the blue liked icon; any other value, such as "0", shows
			// the plain icon. getZaned must not be null.
			holder.zana.setImageResource(R.drawable.xiaoxi_zanblue);
		} else {
			holder.zana.setImageResource(R.drawable.faxian_xiangxi_dianzan);
		}

		/*点击赞*/
		holder.lyt_zan
				.setOnClickListener(new android.view.View.OnClickListener() {
					// A new listener is set on every bind, so a recycled row reports the position
					// and entry it currently shows.
					@Override
					public void onClick(View view) {
						// 由view来获取一个ImageView对象
						ImageView zan = (ImageView) view
								.findViewById(R.id.btnZan);

					/*点击了赞，改变状态，点击赞的状态先改变，以便显示结果*/
						if (data.getZaned().equals("1")) {
							// btnZan is looked up under the clicked view, so it must sit inside
							// laytZan. The icon flips at once against the entry's zaned value, but
							// zaned itself is not changed here, so the next bind shows whatever
							// getZaned then returns.
							zan.setImageResource(R.drawable.faxian_xiangxi_dianzan);
						} else {
							zan.setImageResource(R.drawable.xiaoxi_zanblue);
						}

					/*更新投标信息的ID*/
						TouBiaoID = list.get(position).getID();
						handleClick.handleClick(TouBiaoID, position);
					}

				});
	

	/*分享*/
		holder.lyt_gengduo.setOnClickListener(new View.OnClickListener() {

			// Share URL, faved and ID are read from the list by position when the click happens,
			// not at bind time.
			@Override
			public void onClick(View v) {
				/*分享的url*/
				ShareUrl = list.get(position).getShareUrl();
				String Faved = list.get(position).getFaved();
				TouBiaoID = list.get(position).getID();
				handleClick.handleClick_more(TouBiaoID, position, v,
						Faved, ShareUrl);

			}
		});
		
		
		return convertView;
	}

	
	/**
	 * Caches one row's child views; one instance lives in the tag of each inflated row.
	 */
	class ViewHolder {

		View view_color_title;

		// 投标标题
		TextView title;

		// 行业
		TextView hangye;

		// 地区

		TextView diqu;

		TextView fabutime;

		// 赞
		ImageView zana;

		// dian zan 数
		TextView dianzanshu;

		// 评论数
		TextView pinglunshu;

		// LiuLan 数
		TextView LiuLancount;

		// 点赞的小布局
		LinearLayout lyt_zan;

		// 更多（分享）
		LinearLayout lyt_gengduo;
	}

}
