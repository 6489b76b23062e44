/*
 * Binds PingLunHuiFu_entiy reply records to rows of R.layout.pinglunhuifu_item, reusing child
 * views through a ViewHolder kept as the row's tag. Each bind shows the replier's name and head
 * picture from getUinfo, the replied-to name, the content, and the creation time as reformatted by
 * JudgMentTime.timeLogic. Tapping a row's reply button sends that record's id to the
 * HandleClick_HuiFu callback set through setHnadleClick.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrora.user.PingLunHuiFu_entiy;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.JudgMentTime;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的评论回复适配器
 *
 */
public class UserPingLun_Huifu_adpter extends BaseAdapter {
 LayoutInflater inflater = null;
 private List<PingLunHuiFu_entiy> list;
 private Context context;
 /**
  * Must be set through setHnadleClick before a reply button is tapped, because the row listener
  * calls it directly.
  */
 private HandleClick_HuiFu handleClick;
 
 public interface HandleClick_HuiFu{
	 public void handleClick_huifu(String getid);
 }
 
 public UserPingLun_Huifu_adpter(List<PingLunHuiFu_entiy> list, Context context) {
  this.list = list;
  this.context = context;
  inflater = LayoutInflater.from(context);
 }
 public void setHnadleClick(HandleClick_HuiFu hc){
		handleClick=hc;
	}
 @Override
 public int getCount() {
  // Equals list.size() for any non-null list, so an empty list gives 0 rows.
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
	 // A new holder is created on every call, but on reuse it is replaced by the holder stored in
	 // the row's tag.
	 ViewHolder holder = new ViewHolder();
	 if(convertView == null){
		 convertView = inflater.inflate(R.layout.pinglunhuifu_item, null);
		 holder.img_touxiang = (ImageView) convertView.findViewById(R.id.pinglunhuifu_touxiang);
		 holder.txt_user_id = (TextView) convertView.findViewById(R.id.txt_user_id);
		 holder.txt_huifu_id = (TextView) convertView.findViewById(R.id.txt_huifu_id);
		 holder.txt_user_name = (TextView) convertView.findViewById(R.id.txt_pinglunhuifu_name);
		 holder.txtbtn_huifu = (TextView) convertView.findViewById(R.id.txtbtn_pinglunhuifu_huifu);
		 holder.txt_huifu_time = (TextView) convertView.findViewById(R.id.txt_pinglunhuifu_time);
		 holder.txt_huifu_content = (TextView) convertView.findViewById(R.id.txt_pinglunhuifu_content);
		 holder.txt_huifu_reaplename = (TextView) convertView.findViewById(R.id.txt_pinglunhui_reaple_name);
		 
		 convertView.setTag(holder);
	 }else{
		 holder=(ViewHolder) convertView.getTag();
	 }
	 
	 
	 holder.txt_user_id.setText(list.get(position).getUser_id());
	 holder.txt_huifu_id.setText(list.get(position).getId());
	 // The raw created_at value goes through JudgMentTime.timeLogic before display instead of
	 // being shown as it is.
	 String time = JudgMentTime.timeLogic(list.get(position).getCreated_at());
	 holder.txt_huifu_time.setText(time);
	 holder.txt_huifu_content.setText(list.get(position).getContent());
	 // getUinfo must be non-null for every record, since both the name here and the head picture
	 // URL below are read from it.
	 holder.txt_user_name.setText(list.get(position).getUinfo().getRealname());
	 holder.txt_huifu_reaplename.setText(list.get(position).getReply_uname());
	 String touxiangurl = list.get(position).getUinfo().getHeadpic();
	 ImageLoader.getInstance().displayImage(touxiangurl, holder.img_touxiang, ImageLoad.options());
	 //回复评论
	 holder.txtbtn_huifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is captured at bind time, but the list is read at tap time. The id
				// sent is therefore whatever record the list holds at that index when the button
				// is pressed.
				handleClick.handleClick_huifu(list.get(position).getId());
			}
		});
	  
	 return convertView;
 }
 class ViewHolder{
	 ImageView img_touxiang;
	 TextView txt_user_id;
	 TextView txt_huifu_id;
	 TextView txt_user_name;
	 TextView txtbtn_huifu;
	 TextView txt_huifu_time;
	 TextView txt_huifu_content;
	 TextView txt_huifu_reaplename;
 }
}
