/*
 * Binds TouBiaoXinXi_LIST records to rows of R.layout.listusershoucang_item through a ViewHolder
 * kept as the row's tag. Each row shows the title, trimmed summary, industry, region, publish
 * time, and like, comment and view counts. The like icon is chosen from getZaned, and a tap on the
 * like area hands the record's ID and position to the HandleClickzan callback set through
 * setHnadleClick. A tap on the share icon opens a OnekeyShare panel for that record's share URL
 * through fengxiang, and Resch swaps in a new data list and redraws.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.yunjiebid.R;

import java.util.ArrayList;
import java.util.List;

public class UserShouCangList_Adpter extends BaseAdapter {
	LayoutInflater inflater = null;

	//数据源
	private List<TouBiaoXinXi_LIST> list = new ArrayList<TouBiaoXinXi_LIST>();
	/**
	 * Overwritten on each like tap with the tapped record's ID just before the callback runs, so
	 * between taps it holds the last tapped ID.
	 */
	private String TouBiaoID = null; //记住当前项目ID 为了点赞用
	private HandleClickzan handleClick;
	private Context context;
	/**
	 * Overwritten on each share tap with that record's share URL, then passed straight to
	 * fengxiang.
	 */
	private String ShareUrl;

	//侦听
	public interface HandleClickzan {
		/**
		 * Receives the tapped record's ID together with its row position.
		 */
		public void handleClick_dianzan(String touBiaoId, int position);

	}

	public UserShouCangList_Adpter(List<TouBiaoXinXi_LIST> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	public void setHnadleClick(HandleClickzan hc) {
		this.handleClick = hc;
	}

	@Override
	public int getCount() {
		// Equals list.size() for any non-null list, for example 0 when there are no records.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listusershoucang_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.txtToubiaoTitle);
			holder.id = (TextView) convertView.findViewById(R.id.txtToubiaoID);
			holder.zan = (TextView) convertView.findViewById(R.id.txtzan);
			holder.hangye = (TextView) convertView.findViewById(R.id.txthangye);
			holder.diqu = (TextView) convertView.findViewById(R.id.txtdiqu);
			holder.fabutime = (TextView) convertView.findViewById(R.id.txtfabytime);
			holder.zana = (ImageView) convertView.findViewById(R.id.btnZan);
			holder.fenxiang = (ImageView) convertView.findViewById(R.id.imgBtn_fenxiang);
			holder.pinglunshu = (TextView) convertView.findViewById(R.id.txt_Bidpinglun_cout);
			holder.dianzanshu = (TextView) convertView.findViewById(R.id.txt_DianZan_count);
			holder.LiuLancount = (TextView) convertView.findViewById(R.id.txt_LiuLan_count);
			holder.txt_summary = (TextView) convertView.findViewById(R.id.txt_summary);
			holder.lyt_zan = (LinearLayout) convertView.findViewById(R.id.laytZan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getSummery must be non-null, since it is converted and trimmed before display.
		holder.txt_summary.setText(list.get(position).getSummery().toString().trim());
		holder.title.setText(list.get(position).getTitle());
		holder.zan.setText(list.get(position).getzan());
		holder.id.setText(list.get(position).getID());
		holder.hangye.setText(list.get(position).getHangye());
		holder.diqu.setText(list.get(position).getDiqu());
		holder.fabutime.setText(list.get(position).getFabutime());
		holder.dianzanshu.setText(list.get(position).getDianZan_Count());
		holder.pinglunshu.setText(list.get(position).getPingLunCount());
		holder.LiuLancount.setText(list.get(position).getLiuLan_Count());
		
		// Only the exact value "1" selects the blue icon, and any other value such as "0" gets the
		// default one. Both branches set an image, so a recycled row never keeps the previous
		// record's icon. getZaned must be non-null.
		if(list.get(position).getZaned().equals("1")){
			holder.zana.setImageResource(R.drawable.xiaoxi_zanblue);
		}else{
			holder.zana.setImageResource(R.drawable.faxian_xiangxi_dianzan);
		}
	

		// Listeners are reattached on every bind, so each captures this bind's position.
		// handleClick must be set before the like area is tapped.
		holder.lyt_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TouBiaoID = list.get(position).getID();
				handleClick.handleClick_dianzan(TouBiaoID, position);

			}
		});
		holder.fenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUrl = list.get(position).getShareUrl();
				fengxiang(ShareUrl);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView title; //标题
		ImageView zana;
		TextView id; //ID
		TextView zan; //赞
		TextView hangye; //招标方行业
		TextView diqu; //地区
		TextView fabutime; //发布时间
		TextView pinglunshu; //评论数
		TextView dianzanshu; //点赞数
		TextView LiuLancount; // 浏览次数
		TextView txt_summary; // 描述信息
		TextView content;
		ImageView fenxiang;
		LinearLayout lyt_zan; //点赞布局
	}

	/**
	 * Builds a OnekeyShare request with a fixed title and text, and uses the given URL as both the
	 * title link and the share link. It then shows the share panel on the adapter's context.
	 */
	public void fengxiang(String share_url) {
		OnekeyShare oks = new OnekeyShare();
		// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、
		// 易信（包括好友、朋友圈）、人人网和QQ空间使用，否则可以不提供
		oks.setTitle("维度投标");
		// 标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
		oks.setTitleUrl(share_url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText("维度，提高你的维度");
		oks.setImagePath("");
		// url仅在微信（包括好友、朋友圈和收藏）和易信（包括好友和朋友圈）中使用，否则可以不提供
		oks.setUrl(share_url);
		// latitude是纬度信息，仅在新浪微博、腾讯微博和Foursquare分享时使用，否则可以不提供
		oks.setLatitude(23.122620f);
		// longitude是经度信息，仅在新浪微博、腾讯微博和Foursquare分享时使用，否则可以不提供
		oks.setLongitude(113.372340f);
		// 是否直接分享
		oks.setSilent(false);
		// 启动分享
		oks.show(context);
	}
	/**
	 * Keeps the new list reference without copying it. notifyDataSetChanged then makes the list
	 * view call getCount and getView again against it.
	 */
	public void Resch(List<TouBiaoXinXi_LIST> newList) { // 刷新列表 数据源
		list = newList;
		notifyDataSetChanged();
	}
}
