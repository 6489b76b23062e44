/*
 * Binds ZiYuanSouSuo_entiy.Data search results to rows of R.layout.list_ziyuansearch_item through
 * a ViewHolder kept as the row's tag. Each row shows a round head picture, the real name and the
 * getZiyuans text. The add button's background reflects getIs_friend, and a tap on it passes the
 * user id and real name to the HandleClick callback set through setHnadleClick. Resch swaps in a
 * new result list and redraws the rows.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrora.entity.ZiYuanSouSuo_entiy;
import com.ixrora.util.CircleImageView;
import com.ixrora.util.ImageLoad;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class list_ziyuansousuo_adpter extends BaseAdapter {
 LayoutInflater inflater = null;
 /**
  * This initial empty list is always replaced, first by the constructor and later by Resch.
  */
 private List<ZiYuanSouSuo_entiy.Data> list = new ArrayList<ZiYuanSouSuo_entiy.Data>();
 private Context context;
 private HandleClick handleClick;
 
 public interface HandleClick{
	 public void handleClick_ADD(String getuser_id,String getRealName);
 }
 public list_ziyuansousuo_adpter(List<ZiYuanSouSuo_entiy.Data> list, Context context) {
  this.list = list;
  this.context = context;
  inflater = LayoutInflater.from(context);
 }
 public void setHnadleClick(HandleClick hc){
		handleClick=hc;
	}
 @Override
 public int getCount() {
  // Equals list.size() for any non-null list, so an empty result gives 0 rows.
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

 /**
  * View.setBackground, used below, was added in API level 16, and this annotation turns off lint's
  * newer-API check for the method.
  */
 @SuppressLint("NewApi")
@Override
 public View getView(int position, View convertView, ViewGroup parent) {
  ViewHolder holder = null;
  // The record is taken as a final local so the click listener below can read it when tapped.
  final ZiYuanSouSuo_entiy.Data data = list.get(position);
  if (convertView == null) {
   holder=new ViewHolder();
   convertView = inflater.inflate(R.layout.list_ziyuansearch_item, null);
   holder.img_touxiang = (CircleImageView) convertView.findViewById(R.id.image_ziyuanSearch_touxiang);
   holder.txt_name = (TextView) convertView.findViewById(R.id.txt_real_name);
   holder.txt_ziyuans = (TextView) convertView.findViewById(R.id.txt_ziyuans);
   holder.txt_haoyoufou = (TextView) convertView.findViewById(R.id.txt_haoyoufou);
   convertView.setTag(holder);
  }else{
	  holder=(ViewHolder) convertView.getTag();
  }
  String headurl = data.getHeadpic();
  ImageLoader.getInstance().displayImage(headurl, holder.img_touxiang, ImageLoad.optionsTow());
  
  holder.txt_name.setText(data.getRealname());
  holder.txt_ziyuans.setText(data.getZiyuans());
  // Only "0" shows the add drawable, and any other value such as "1" shows the already-added one.
  // getIs_friend must be non-null. The button stays tappable in both states.
  if (data.getIs_friend().equals("0")) {
	holder.txt_haoyoufou.setBackground(context.getResources().getDrawable(R.drawable.tianjia_xxhdpi));
  }else{
	holder.txt_haoyoufou.setBackground(context.getResources().getDrawable(R.drawable.yitianjia)); 
  }
  // The listener is replaced on every bind, so it reports the record now in this row. handleClick
  // must already be set when the button is tapped.
  holder.txt_haoyoufou.setOnClickListener(new View.OnClickListener() {
	  
	 @Override
	 public void onClick(View v) {
		//点击添加好友
		handleClick.handleClick_ADD(data.getUser_id(),data.getRealname());
	 }
  });
  return convertView;
 }
 class ViewHolder{
	 CircleImageView img_touxiang;
	 TextView txt_name;
	 TextView txt_ziyuans;
	 TextView txt_haoyoufou;
 }
 
 /**
  * Keeps the new list reference without copying it, then notifyDataSetChanged rebinds the visible
  * rows against it.
  */
 public void Resch(List<ZiYuanSouSuo_entiy.Data> newList) { // 刷新列表 数据源
	 list = newList;
	 notifyDataSetChanged();
 }
}
