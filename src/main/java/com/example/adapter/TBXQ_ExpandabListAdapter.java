/*
 * Feeds an ExpandableListView of comments. Each group is a top-level comment from _listDataHeader,
 * and its children are the replies stored in _listDataChild under that group's id. A group row
 * shows avatar, name, content, formatted time, like count and a like icon chosen by zaned. A tap
 * on the like area or the avatar goes to HandleClick. A child row shows one reply as coloured HTML
 * text. Every group id must be a key in the map, because getChild and getChildrenCount use the
 * lookup result directly.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrora.entity.TBXQ_pinglun_list;
import com.ixrora.util.CircleImageView;
import com.ixrora.util.DateUtils;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.JudgMentTime;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 投标详情中的可扩展的listview 的适配器
 * 
 *
 */
public class TBXQ_ExpandabListAdapter extends BaseExpandableListAdapter {

	/**
	 * Must be set before rows can be tapped; both listeners call it without a check.
	 */
	private HandleClick handleClick;

	public void setHnadleClick(HandleClick hc) {
		this.handleClick = hc;
	}

	public interface HandleClick {// 接口
		/**
		 * Gets the comment id, its zaned flag as content, the group position and the like icon
		 * view, so the caller can change the icon in place.
		 */
		void handleClick(String id, String content, int position, ImageView im_zan);// 带角标的点击事件
		void img_click(String uid);
	}
	
	

	private Context _context;
	private List<TBXQ_pinglun_list> _listDataHeader; // 组标题
	// 孩子数据，按组id存放
	private HashMap<String, List<TBXQ_pinglun_list>> _listDataChild;

	
	/**
	 * The keys of listDataSon are the group comments' getId() values.
	 */
	public TBXQ_ExpandabListAdapter(Context context, List<TBXQ_pinglun_list> listDataHeader,
			HashMap<String, List<TBXQ_pinglun_list>> listDataSon) {
		this._context = context;
		for (int i = listDataHeader.size(); i > -1; i--) {

		}

		
		this._listDataHeader = listDataHeader;
		this._listDataChild = listDataSon;
	}
@Override
public Object getChild(int groupPosition, int childPosititon) {
		// Two-step lookup: with group 0 having id "12", this returns
		// _listDataChild.get("12").get(childPosititon).
		return this._listDataChild.get(this._listDataHeader.get(groupPosition).getId())
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// No ViewHolder is used; the child views are found again on every bind.
		final TBXQ_pinglun_list list_son= (TBXQ_pinglun_list) getChild(groupPosition, childPosition);
		
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.toubiaoxiangye_pinglun_zi_item, null);
		}
		TextView txt_id = (TextView) convertView.findViewById(R.id.txt_TBXQ_PinglunID);// 评论id
	
		TextView txt_ceshi=(TextView)convertView.findViewById(R.id.txt_html_huifu);
		
		
		// Builds "name 回复 replyname : content": both names are light blue (#87ceeb), the
		// connecting text and content are #222222, and the colon is black. For user "A", reply
		// user "B" and content "ok", the text reads "A 回复 B : ok".
		String str =  "<font color=\"#87ceeb\">"+list_son.getUser_name()+"</font>"+"<font color=\"#222222\"> 回复 </font>"+
		"<font color=\"#87ceeb\">"+list_son.getReply_uname()+"</font>"+"<font color=\"black\"> :</font>"+"<font color=\"#222222\">"+list_son.getCont()+"</font>";
		txt_ceshi.setText(Html.fromHtml(str));
		
		txt_id.setText(list_son.getId());
		return convertView;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the reply list stored under the group's id; an empty list
		// gives a group that expands to nothing.
		int number = this._listDataChild.get(this._listDataHeader.get(groupPosition).getId()).size();
		if (number<0) {
			number =0;
		}
		number =this._listDataChild.get(this._listDataHeader.get(groupPosition).getId()).size();
		return number;
		
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return _listDataHeader.size() > 0 ? _listDataHeader.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	@SuppressLint("NewApi")
	public View getGroupView(final int groupPosition,  boolean isExpanded, View convertView,
			ViewGroup parent) {

		final TBXQ_pinglun_list list_far = (TBXQ_pinglun_list) getGroup(groupPosition);
		
		
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.toubiaoxiangqing_pinglu_fu_item, null);
		}
		LinearLayout dianzan = (LinearLayout) convertView.findViewById(R.id.layout_TBXQ_zan);
		final CircleImageView img_tx= (CircleImageView)convertView.findViewById(R.id.img_pinglunren_touxiang);
		TextView txt_id = (TextView) convertView.findViewById(R.id.txt_TBXQ_Zhu_PinglunID);// 评论id
		TextView txt_pingrenname = (TextView) convertView.findViewById(R.id.txt_TBXQ_Zhu_Pinglunren);
		TextView txt_pinglunneirong= (TextView) convertView.findViewById(R.id.txt_TBXQ_Zhu_PinglunrenNeiRong);
		TextView txt_pinglunshijian= (TextView) convertView.findViewById(R.id.txt_TBXQ_Zhu_PinglunTime);
	TextView txt_zan_count= (TextView) convertView.findViewById(R.id.txt_TBXQ_Zhu_Pinglun_zancount);
		final ImageView zan = (ImageView)convertView.findViewById(R.id.imageView_zan);
		
		String url = list_far.getUser_headpic();
		ImageLoader.getInstance().displayImage(url, img_tx,ImageLoad.options());
		
		
		txt_id.setText(list_far.getId());
		txt_pingrenname.setText(list_far.getUser_name());
		
		txt_pinglunneirong.setText(list_far.getCont());
		// ptime is first turned into a time string by DateUtils.getTime_2, then into the shown
		// text by JudgMentTime.XiaoXiTime.
		String time = DateUtils.getTime_2(list_far.getPtime());
		String Geshi_time =JudgMentTime.XiaoXiTime(time);
		txt_pinglunshijian.setText(Geshi_time);
		txt_zan_count.setText(list_far.getZans());
		// zaned "1" shows the blue liked icon; any other value shows the default one. Both
		// branches set the icon, so a recycled row cannot keep the wrong state. zaned must be
		// non-null.
		if (list_far.getZaned().equals("1")) {
			zan.setBackground(this._context.getResources().getDrawable(R.drawable.xiaoxi_zanblue));
		}else{
			
			
			zan.setBackground(this._context.getResources().getDrawable(R.drawable.faxian_xiangxi_dianzan));
		}
		
		
		dianzan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Looks up the icon inside the clicked layout, so imageView_zan must lie within
				// layout_TBXQ_zan to be found.
				ImageView v_zan=(ImageView)v.findViewById(R.id.imageView_zan);
				handleClick.handleClick(list_far.getId(),list_far.getZaned(), groupPosition, v_zan);
			}
		});
		// Rows whose user name is "匿名" get no avatar listener, and lose the one a reused row had.
		// getUser_name() must be non-null.
		if (list_far.getUser_name().equals("匿名")) {
			img_tx.setOnClickListener(null);
		}else{
			img_tx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The uid is read at tap time from the comment this row was bound to.
					String uid = list_far.getUid();
					
					handleClick.img_click(uid);
				}
			});
		}
		
		 
		
		
		

		return convertView;
	}
	

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Reply rows can be selected, so the list can deliver child clicks.
		return true;
	}

}
