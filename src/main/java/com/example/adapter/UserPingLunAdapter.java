/*
 * Binds a list of UserPingLunAdapterList comment records to rows of R.layout.userpinglun_listitem,
 * reusing each row's child views through a ViewHolder kept as the row's tag. Each bind fills the
 * author, company, job, time, content, ids and count texts, and loads the head picture through the
 * shared ImageLoader. It shows the linked-item strip unless the record's about value is "post".
 * Taps on the strip and on the head picture go to the HandleClick_pinglun callback set through
 * setHnadleClick, while a tap on the count icon starts UserPingLun_HuiFuActivity directly with the
 * comment id.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrora.entity.UserPingLunAdapterList;
import com.ixrora.user.UserPingLun_HuiFuActivity;
import com.ixrora.util.ImageLoad;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserPingLunAdapter extends BaseAdapter {

	/**
	 * Created once from the constructor's context and reused for every row inflation.
	 */
	LayoutInflater inflater = null;
	/**
	 * The constructor keeps the caller's list reference, so changes the caller makes to that list
	 * show up the next time rows are bound.
	 */
	private List<UserPingLunAdapterList> list;
	private Context context;
	private UserPingLun_Gridview_adpter pinglun_yupian_dapter;
	/**
	 * Must be set through setHnadleClick before any strip or head picture is tapped, since both
	 * row listeners call it directly.
	 */
	private HandleClick_pinglun handleClick;

	/**
	 * Receives row taps: hangleClick_toubiaoclick gets the record's article id from the strip, and
	 * hangleClick_TouXiang gets the record's user id from the head picture.
	 */
	public interface HandleClick_pinglun {
		public void hangleClick_toubiaoclick(String getArticle_id);

		public void hangleClick_TouXiang(String UserId);
	}

	public UserPingLunAdapter(List<UserPingLunAdapterList> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setHnadleClick(HandleClick_pinglun hc) {
		this.handleClick = hc;
	}

	@Override
	public int getCount() {
		// Equals list.size() for any non-null list, for example 0 for an empty list or 5 for five
		// records.
		return list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so a record's id shifts when items are inserted or removed
		// before it.
		return position;
	}

	/**
	 * Rows are recycled. Only the view lookups run at inflation; everything after the if/else runs
	 * on every bind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The record is fetched before the recycle check so every click listener below can capture
		// it as a final local.
		final UserPingLunAdapterList userPingLun = list.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.userpinglun_listitem, null);

			holder.img_userPinglun_touxiang = (ImageView) convertView
					.findViewById(R.id.img_userPinglun_touxiang);
			holder.txt_userpinglu_content = (TextView) convertView
					.findViewById(R.id.txt_userpinglu_content);
			holder.txt_userpinglu_id = (TextView) convertView
					.findViewById(R.id.txt_userpinglu_id);
			holder.txt_userpinglu_name = (TextView) convertView
					.findViewById(R.id.txt_userpinglu_name);
			holder.txt_userpinglu_time = (TextView) convertView
					.findViewById(R.id.txt_userpinglu_time);
			holder.txtcomplany = (TextView) convertView
					.findViewById(R.id.txt_complany);
			holder.txtjob = (TextView) convertView.findViewById(R.id.txt_job);
			holder.txt_userpinglu_TouBiaotitle = (TextView) convertView
					.findViewById(R.id.txt_userpinglu_toubiao_txt);
			holder.txt_userpingluduixiang_ID = (TextView) convertView
					.findViewById(R.id.txt_userpingluduixiang_ID);
			holder.txt_userpinglun_userid = (TextView) convertView
					.findViewById(R.id.txt_userpinglu_Userid);
			holder.lyt_pingpun_toubiao = (LinearLayout) convertView
					.findViewById(R.id.lyt_userPinglun_toubiao);
			holder.txt_userpinglun_count = (TextView) convertView
					.findViewById(R.id.txt_pingLun_count);
			holder.img_puluncount = (ImageView) convertView
					.findViewById(R.id.userpinglun_COUNT_IMAGE);

			// The holder travels with the row view, so a recycled row in the else branch gets its
			// lookups back through getTag without repeated findViewById calls.
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		//如果是对项目评论就隐藏掉头标题栏目
		holder.lyt_pingpun_toubiao.setVisibility(userPingLun.getAbout().equals("post") ? View.GONE : View.VISIBLE);

		holder.txtcomplany.setText(userPingLun.getComplany());
		holder.txtjob.setText(userPingLun.getJob());
		holder.txt_userpinglu_name.setText(userPingLun.getRealname());
		holder.txt_userpinglu_time.setText(userPingLun.getCreated_at());
		holder.txt_userpinglu_content.setText(userPingLun.getContent());
		holder.txt_userpinglu_id.setText(userPingLun.getId());
		holder.txt_userpinglun_userid.setText(userPingLun.getUser_id());
		holder.txt_userpinglun_count.setText(userPingLun.getCount());
		// The head picture URL is handed to the ImageLoader singleton with ImageLoad.options().
		// The bitmap may arrive after getView returns.
		ImageLoader.getInstance().displayImage(userPingLun.getHeadpic(),
				holder.img_userPinglun_touxiang, ImageLoad.options());

		// The strip is hidden only for "post". Only "article" records fill the id and title, and
		// getAbout_info must then hold at least one entry because index 0 is read. Any other value
		// blanks both fields so a recycled row does not keep the previous record's text. getAbout
		// must be non-null for every record, since equals is called on it.
		if (userPingLun.getAbout().equals("article")) {
			holder.txt_userpingluduixiang_ID
					.setText(userPingLun.getArticle_id());
			holder.txt_userpinglu_TouBiaotitle.setText(userPingLun
					.getAbout_info().get(0).getText().toString().trim());
		} else {
			holder.txt_userpingluduixiang_ID.setText("");
			holder.txt_userpinglu_TouBiaotitle.setText("");
		}
		// Listeners are set on every bind, replacing those from the row's previous record, so each
		// tap reports the record currently shown in that row.
		holder.lyt_pingpun_toubiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For records whose about value is neither "post" nor "article", the strip stays
				// visible and tappable and passes whatever getArticle_id returns.
				handleClick.hangleClick_toubiaoclick(userPingLun.getArticle_id());
			}
		});
		holder.img_userPinglun_touxiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uid=userPingLun.getUser_id();
				handleClick.hangleClick_TouXiang(uid);
			}
		});
		// the comment-count icon opens the replies to this comment
		holder.img_puluncount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reply screen is started from the adapter's own context with the comment id
				// under the extra key "PL_ID", without going through handleClick.
				context.startActivity(new Intent(context, UserPingLun_HuiFuActivity.class).putExtra("PL_ID", userPingLun.getId()));
			}
		});

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row and is stored as that row's tag.
	 */
	class ViewHolder {

		ImageView img_userPinglun_touxiang; // 头像
		TextView txt_userpinglu_name; // 用户名字
		TextView txt_userpinglu_time; // 评论时间
		TextView txtcomplany;
		TextView txtjob;
		TextView txt_userpinglu_content; // 评论内容
		TextView txt_userpinglu_id;
		TextView txt_userpingluduixiang_ID; // 评论对象文章的ID
		TextView txt_userpinglun_userid;
		TextView txt_userpinglu_phototitle;
		TextView txt_userpinglu_TouBiaotitle;
		LinearLayout lyt_pingpun_toubiao;
		LinearLayout lyt_pinglun_tupian;
		TextView txt_userpinglun_count;
		ImageView img_puluncount;
	}
	
	

}
