/*
 * Binds TouBiaoXinXi_LIST entries to recycled lsttoubiaoxinxilst rows, showing the summary, title,
 * like text, ID, industry, region, time and counts. Like-area and share-icon clicks store the
 * clicked entry's ID in TouBiaoID and then go to a HandleClickzan callback. The two private
 * request methods read that same TouBiaoID field, so the id they send is whatever a click last
 * stored. Each one checks for a login token from DengLuUserXinXi, sends a GET to zan/zan or
 * zan/cancel through webservice_httpclient, and reports the JSON reply in a toast. Resch swaps the
 * backing list and asks the view to rebind.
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
import android.widget.Toast;

import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.util.webservice_httpclient;
import com.example.yunjiebid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  列表项的adapter
 */
public class TouBiaoXinXiAdapter extends BaseAdapter {

	/**
	 * Share URL of the last entry whose share icon was clicked.
	 */
	private String ShareUrl;
	// 初始化一个数据源，扩展性，将所有需要绑定到控件的数据都封装到这里
	private List<TouBiaoXinXi_LIST> list = new ArrayList<TouBiaoXinXi_LIST>();
	/**
	 * ID of the last clicked entry; quxiaodianzan and btnClick use it as the request id, so it
	 * stays null until a row is clicked.
	 */
	private String TouBiaoID = null;
	private Context context;
	LayoutInflater inflater = null;
	private HandleClickzan handleClick;

	/**
	 * handleClick receives like-area clicks; handleClick_more receives share-icon clicks along
	 * with the clicked view, the faved value and the share URL.
	 */
	public interface HandleClickzan {
		public void handleClick(String id, int position);

		public void handleClick_more(String id, int position, View view,
				String Faved, String ShareUrl);

	}

	/**
	 * The given list reference is stored as is; a new list must be supplied through Resch.
	 */
	public TouBiaoXinXiAdapter(List<TouBiaoXinXi_LIST> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 对外提供设置接口
	 */
	public void setHnadleClick(HandleClickzan hc) {
		// Must be called before any row is clicked, since both listeners call handleClick
		// directly.
		this.handleClick = hc;
	}

	@Override
	public int getCount() {
		// Both branches yield list.size(); the list must not be null.
		return (list.size() > 0) ? list.size() : 0;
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

		// 显式声明一个视图
		ViewHolder holder;

		// 检查参数
		if (convertView == null) {

			// 实现数据向视图的绑定

			convertView = inflater.inflate(R.layout.lsttoubiaoxinxilst, null);
			// 初始化参数
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.txtToubiaoTitle);
			holder.id = (TextView) convertView.findViewById(R.id.txtToubiaoID);
			holder.zan = (TextView) convertView.findViewById(R.id.txtzan);
			holder.hangye = (TextView) convertView.findViewById(R.id.txthangye);
			holder.diqu = (TextView) convertView.findViewById(R.id.txtdiqu);
			holder.fabutime = (TextView) convertView
					.findViewById(R.id.txtfabytime);
			holder.zana = (ImageView) convertView.findViewById(R.id.btnZan);
			holder.fenxiang = (ImageView) convertView
					.findViewById(R.id.imgBtn_fenxiang);
			holder.pinglunshu = (TextView) convertView
					.findViewById(R.id.txt_Bidpinglun_cout);
			holder.dianzanshu = (TextView) convertView
					.findViewById(R.id.txt_DianZan_count);
			holder.LiuLancount = (TextView) convertView
					.findViewById(R.id.txt_LiuLan_count);
			holder.txt_summary = (TextView) convertView
					.findViewById(R.id.txt_summary);

			holder.lyt_zan = (LinearLayout) convertView
					.findViewById(R.id.laytZan);

			// The holder is stored as the tag so a recycled row skips these lookups.
			convertView.setTag(holder);

		} else {

			// 重新获取数据
			holder = (ViewHolder) convertView.getTag();
		}

		// getSummery must not be null; trim removes leading and trailing whitespace from the
		// summary before it is shown.
		holder.txt_summary.setText(list.get(position).getSummery().toString()
				.trim());
		holder.title.setText(list.get(position).getTitle());
		holder.zan.setText(list.get(position).getzan());
		holder.id.setText(list.get(position).getID());
		holder.hangye.setText(list.get(position).getHangye());
		holder.diqu.setText(list.get(position).getDiqu());
		holder.fabutime.setText(list.get(position).getFabutime());
		holder.dianzanshu.setText(list.get(position).getDianZan_Count());
		holder.pinglunshu.setText(list.get(position).getPingLunCount());
		holder.LiuLancount.setText(list.get(position).getLiuLan_Count());

		// Listeners are replaced on each bind so a recycled row reports the position it currently
		// shows.
		holder.lyt_zan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TouBiaoID = list.get(position).getID();
				handleClick.handleClick(TouBiaoID, position);

			}
		});

		/*邀请分享*/
		holder.fenxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/*分享的url*/
				ShareUrl = list.get(position).getShareUrl();
				// Faved and the share URL are read at click time from the entry at this position
				// and passed on together with the clicked view.
				String Faved = list.get(position).getFaved();
				TouBiaoID = list.get(position).getID();
				{
					handleClick.handleClick_more(TouBiaoID, position, v,
							Faved, ShareUrl);
				}

			}
		});
		// 返回视图对象
		return convertView;
	}



	// 点击事件，取消赞
	@SuppressWarnings("static-access")
	private void quxiaodianzan() {
		// Sends a GET to zan/cancel with the entry id, the type "article" and the access token.
		// The map is built before the checks, but the request goes out only when a non-empty token
		// exists and TouBiaoID has been set.
		String GetOrPost = "Get";
		String methmode = "zan/cancel";

		// properties:方法参数 id，access_token
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("id", TouBiaoID);
		properties.put("type", "article");
		properties.put("access-token", DengLuUserXinXi.gettoken());

		// 判断是否登录，没登陆不能点赞
		if (DengLuUserXinXi.gettoken() == null
				|| DengLuUserXinXi.gettoken().equals("")) {
			// A missing or empty token is treated as not logged in: a toast is shown and nothing
			// is sent.
			Toast.makeText(context, "您还未登录，不能进行此操作！", Toast.LENGTH_SHORT)
					.show();
		} else if(TouBiaoID == null){
			// TouBiaoID is still null when no row has been clicked yet.
			Toast.makeText(context, "访问出错", Toast.LENGTH_SHORT).show();
		}else {
			// 访问HTTP服务器
			webservice_httpclient.callWebService(
					webservice_httpclient.WEB_SERVER_URL, GetOrPost, methmode,
					properties, new webservice_httpclient.WebServiceCallBack() {

						@Override
						public void callBack(JSONObject result) {
							// A null result shows nothing. Code "0" with data "true" counts as
							// cancelled, code "0" with any other data shows the failure toast, and
							// any other code shows the err text.
							if (result != null) {
								try {
									if (result.getString("code").equals("0")) {

										String s = result.getString("data");
										if (s.equals("true")) {
											Toast.makeText(context, "取消点赞！",
													Toast.LENGTH_SHORT).show();

										} else {
											Toast.makeText(context, "取消点赞失败！",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										String msg = result.getString("err");
										Toast.makeText(context,
												"code=" + "1" + msg,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									// A missing code, data or err key raises JSONException, which
									// is reported as a parse-error toast.
									e.printStackTrace();
									Toast.makeText(context,
											"JSON" + "解析出错",
											Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
					});
		}
	}

	// 点击事件，点赞
	@SuppressWarnings("static-access")
	private void btnClick() {
		// Same flow as quxiaodianzan, but it calls zan/zan and shows toasts for liking.
		String GetOrPost = "Get";
		String methmode = "zan/zan";

		// properties:方法参数 id，access_token
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("id", TouBiaoID);
		properties.put("type", "article");
		properties.put("access-token", DengLuUserXinXi.gettoken());

		// 判断是否登录，没登陆不能点赞
		if (DengLuUserXinXi.gettoken() == null
				|| DengLuUserXinXi.gettoken().equals("")) {
			Toast.makeText(context, "您还未登录，不能进行此操作！", Toast.LENGTH_SHORT)
					.show();
		} else if (TouBiaoID == null) {
			Toast.makeText(context, "访问出错", Toast.LENGTH_SHORT).show();
		} else {
			// 访问HTTP服务器
			webservice_httpclient.callWebService(
					webservice_httpclient.WEB_SERVER_URL, GetOrPost, methmode,
					properties, new webservice_httpclient.WebServiceCallBack() {

						@Override
						public void callBack(JSONObject result) {
							if (result != null) {
								try {
									// Example: a reply with code "0" and data "true" shows the
									// success toast; code "0" with data "false" shows the failure
									// toast.
									if (result.getString("code").equals("0")) {

										String s = result.getString("data");
										if (s.equals("true")) {
											Toast.makeText(context, "点赞成功！",
													Toast.LENGTH_SHORT).show();

										} else {
											Toast.makeText(context, "点赞失败！",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										String msg = result.getString("err");
										Toast.makeText(context,
												"code=" + "1" + msg,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(context,
											"JSON" + "解析出错",
											Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
					});
		}
	}

	// 数据刷新
	public void Resch(List<TouBiaoXinXi_LIST> list) {
		// Replaces the list reference rather than merging; notifyDataSetChanged then makes the
		// list view call getCount and getView again on the new data.
		this.list = list;
		// 告诉 适配器 数据变化 ，更新 UI
		TouBiaoXinXiAdapter.this.notifyDataSetChanged();

	}




	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	class ViewHolder {
		// 投标标题
		TextView title;
		// 浏览标题
		TextView content;
		// 投标赞
		TextView zan;

		/* 邀请分享，右侧分享图标 */
		ImageView fenxiang;

		// 行业
		TextView hangye;
		// 地区
		TextView diqu;
		// 简介
		TextView txt_summary;

		TextView fabutime;
		// 点赞的小布局
		LinearLayout lyt_zan;
		// 点赞
		ImageView zana;
		// dian zan 数
		TextView dianzanshu;
		// 评论数
		TextView pinglunshu;
		// LiuLan 数
		TextView LiuLancount;
		TextView id;

	}

}
