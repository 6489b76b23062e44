/*
 * Shows the child trades of one parent trade as clickable name labels and highlights those whose
 * id is in the trades_id list passed in. A tap sends the child's id, name and label view to the
 * HandleClick set through setHnadleClick, so a handler must be set before the user can tap. The
 * adapter only ever assigns trades_id in the constructor. A new highlight therefore appears only
 * after the caller changes that same list and refreshes.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrora.entity.Dictionary;
import com.example.yunjiebid.R;

import java.util.ArrayList;
import java.util.List;

public class MGV_HangYe_Adpter extends BaseAdapter {
	private Context context;
	LayoutInflater inflater = null;

	List<String> list_selected = new ArrayList<>();
	/**
	 * 用来接受listviw的数据
	 */
	private Dictionary.data.ptrade list;


	
	//用来接收改变前行业的id 
	private ArrayList<String>trades_id = new ArrayList<>();
	

	
	/**
	 * tradeid is stored as given; if it is null, getView skips all selected or unselected styling.
	 */
	public MGV_HangYe_Adpter(Dictionary.data.ptrade list, Context context,ArrayList<String>tradeid) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.trades_id = tradeid;
	}
	
	
	private HandleClick handleClick;



	public void setHnadleClick(HandleClick hc) {
		this.handleClick = hc;
	}

	public interface HandleClick {// 接口
		void handleClick(String Str_id,String Str_name,View V);
	}

	

	
	
	@Override
	public int getCount() {
		// getChilds() must be non-null; an empty list gives 0 cells.
		return list.getChilds().size() > 0 ? list.getChilds().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.getChilds().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Dictionary.data.ptrade.childs data = list.getChilds().get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mgv_hangye_item, null);
			holder.txtname = (TextView) convertView.findViewById(R.id.txthangyename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txtname.setText(data.getName().toString());
		// A new listener is set on every bind, replacing the one on a recycled view, so a tap
		// always reports this row's position.
		holder.txtname.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				// The id and name are read from the list at tap time, not at bind time.
				String Str_id = list.getChilds().get(position).getId().toString();
				String Str = list.getChilds().get(position).getName().toString();

				handleClick.handleClick(Str_id, Str,v);
			}
		});
		
		
		
		
		// Styling example: with trades_id ["3","7"], child id "7" gets white text on
		// xuanzhehangye2, and child "5" gets grey text on xuanzhehangye1. Both branches set colour
		// and background, so a recycled cell never keeps its old look.
		if (trades_id != null) {
			// 对行业的id进行筛选 ,为个人信息的行业设背景，颜色。
			Boolean b = false;
			// Linear scan: b becomes true on any matching id and never goes back to false, so
			// duplicate ids in trades_id do no harm.
			for(int i =0 ;i<trades_id.size();i++){
				String strid =list.getChilds().get(position).getId().toString();
				String user_strid =trades_id.get(i);
				
				if(strid.equals(user_strid)){
					b = true;
				}
			}
			if (b) {// 如果ID与用户最初的相同的话，设置初始背景
				holder.txtname.setTextColor(context.getResources().getColor(R.color.white));
				holder.txtname.setBackground(context.getResources().getDrawable(R.drawable.xuanzhehangye2));
			}else{
				holder.txtname.setTextColor(context.getResources().getColor(R.color.hangyexuanze_hui));
				holder.txtname.setBackground(context.getResources().getDrawable(R.drawable.xuanzhehangye1));
			}
			

		}
	
		return convertView;
	}

	
	
	class ViewHolder {
		TextView txtname;

	}

}
