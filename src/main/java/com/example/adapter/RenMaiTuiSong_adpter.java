/*
 * Lists recommended contacts from a RenMaiTuiSong_Entiy: avatar, company, trade, user id, name,
 * job and an add button. Missing company or job shows "暂无", and the trade name is wrapped in 【】.
 * The add button sends the row's user id and real name to the HandleClick_EDRM set through
 * setHnadleClick. Refish replaces the data and refreshes the list.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrora.entity.RenMaiTuiSong_Entiy;
import com.ixrora.util.ImageLoad;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 人脈推送
 *
 */
public class RenMaiTuiSong_adpter extends BaseAdapter {
	private Context context;
	LayoutInflater inflater = null;
	/**
	 * 用来接受listviw的数据
	 */
	private RenMaiTuiSong_Entiy list;

	public RenMaiTuiSong_adpter(RenMaiTuiSong_Entiy list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Must be set before any add button is tapped, because onClick calls it directly.
	 */
	private HandleClick_EDRM handleClick;

	public void setHnadleClick(HandleClick_EDRM hc) {
		this.handleClick = hc;
	}

	public interface HandleClick_EDRM {// 接口
		void handleClick_huifu(String userid,String username);// 按钮点击事件
	}
 




	@Override
	public int getCount() {
		// A null or empty data list gives 0 rows.
		return list.getData() != null && list.getData().size() > 0 ? list.getData().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	
	//position	:索引
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declared final so the add button's listener captures this row's entry.
		final RenMaiTuiSong_Entiy.Data data = list.getData().get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_renmaituisong_item, null);
			holder.img_touxiang= (ImageView)convertView.findViewById(R.id.Img_RMTS_touxiang);//头像
			holder.txt_gongsi=(TextView)convertView.findViewById(R.id.txt_RMTS_gongsi);//公司
			// The trade id and user id are written into their own TextViews together with the
			// visible fields.
			holder.txt_trade_id=(TextView)convertView.findViewById(R.id.txt_RMTS_tradeid);//推送用
			holder.txt_trade_name=(TextView)convertView.findViewById(R.id.txt_RMTS_tuisongleixing);//推送行业
		
			holder.txt_user_id=(TextView)convertView.findViewById(R.id.txt_RMTS_userid);
					
			holder.txt_user_name=(TextView)convertView.findViewById(R.id.txt_RMTS_name);//名字
			
			holder.txt_zhiwei=(TextView)convertView.findViewById(R.id.txt_RMTS_zhiwei);//职位
			
			
			holder.txt_add=(TextView)convertView.findViewById(R.id.txt_RMTS_btnadd);//添加按钮
	 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Universal Image Loader loads the headpic URL into the avatar view asynchronously, using
		// the options from ImageLoad.optionsTow().
		ImageLoader.getInstance().displayImage(data.getHeadpic(), holder.img_touxiang,
				ImageLoad.optionsTow());
		System.out.print("asdasd+" +data.getCompany_name());
		// The null test runs first, so equals is never called on null; null and "" both show "暂无".
		if (data.getCompany_name()==null||data.getCompany_name().equals("")) {
			
			holder.txt_gongsi.setText("暂无");
		} else {
			holder.txt_gongsi.setText(data.getCompany_name());
		}
		holder.txt_trade_id.setText(data.getTrade_id());
		
		// Example: trade name "建筑" shows as "【建筑】"; a null or empty name shows the empty brackets
		// "【】".
		if (data.getTrade_name()==null||data.getTrade_name().equals("")) {
			
			holder.txt_trade_name.setText("【】");
		} else {
			holder.txt_trade_name.setText("【"+data.getTrade_name()+"】");
		}
		holder.txt_user_id.setText(data.getUser_id());
		holder.txt_user_name.setText(data.getRealname());
		
		if (data.getJob()==null||data.getJob().equals("")) {
			
			holder.txt_zhiwei.setText("暂无");
		} else {
			holder.txt_zhiwei.setText(data.getJob());
		}
		
		// Re-set on every bind, so a recycled row's button reports the current data's user id and
		// real name.
		holder.txt_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleClick.handleClick_huifu(data.getUser_id(),data.getRealname());				
			}
		});
		
		
		return convertView;
	}

	/**
	 * 视图刷新
	 * 
	 * @param list
	 */
	public void Refish(RenMaiTuiSong_Entiy list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView img_touxiang;
		TextView txt_gongsi,txt_trade_name,txt_trade_id,txt_user_name,txt_user_id,txt_zhiwei,txt_add;
		
	}

	
	
	

}
