/*
 * Builds the personal-center screen: it inflates the layout, wires each entry row to this
 * fragment's onClick, and sends Volley requests that fill in the points count and, when a login
 * token exists, the profile header. The token is read once in onCreateView and sets login_fou.
 * onClick checks login_fou before opening each user page; without a login it posts a not-logged-in
 * toast through handler. The request queue is created for each view in onCreateView and stopped in
 * onDestroyView.
 */
package com.ixrora.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.user.DingYueXinXi;
import com.ixrora.user.UserDongTaiActivity;
import com.ixrora.user.UserFangKeActivity;
import com.ixrora.user.UserMingPianJia;
import com.ixrora.user.UserPingLunActivity;
import com.ixrora.user.UserShouCangActivity;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.user.User_SheZhi_Activity;
import com.ixrora.util.CircleImageView;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心界面
 */
public class MyGad extends Fragment implements View.OnClickListener {
	private LinearLayout ly_dingyue, ly_dongtai, ly_fangke, ly_faxian,
			ly_shezhi;
	private LinearLayout ly_shoucang, ly_shangji;
	private RelativeLayout mygad_toubu;
	private RequestQueue mQueue;
	private View view;
	private TextView txt_gongsi, txt_job, txt_name;
	private TextView txtjifen;
	private CircleImageView cmg_head;
	/**
	 * Login token captured when the view is created; null means the user is not logged in.
	 */
	private String token = null;
	/**
	 * Set only in onCreateView, so a later login is not seen until the view is rebuilt.
	 */
	private Boolean login_fou = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fresh queue for each view, paired with the stop in onDestroyView.
		mQueue = Volley.newRequestQueue(getActivity());
		view = inflater.inflate(R.layout.user_content, null);
		token = DengLuUserXinXi.gettoken();
		// Views have to be bound before the requests below, because their callbacks write into
		// them.
		initview();
		// 如果登陆则显示用户信息
		if (token != null) {
			login_fou = true;
			SetuserZiliao();
		}
		// Runs whether or not the user is logged in.
		getJiFen();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mQueue.stop();
	}

	/* 查询积分 */
	private void getJiFen() {
		// The token goes in the query string together with get=integral.
		String url = httpUrl.getJiFen + token + "&get=integral";

		JsonObjectRequest getjifen = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject arg0) {
						String code;
						try {
							code = arg0.getString("code");
							// Only a code of "0" updates the points text; any other code leaves it
							// as it is.
							if (code.equals("0")) {
								JSONObject Data = arg0.getJSONObject("data");
								String Jifen = Data.getString("integral");
								txtjifen.setText(Jifen);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					// Failures are ignored, so the points view keeps its layout value.
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		mQueue.add(getjifen);

	}

	private void initview() {
		// 头像及用户信息
		cmg_head = (CircleImageView) view.findViewById(R.id.cmg_touxiang);
		txtjifen = (TextView) view.findViewById(R.id.txtjifen);
		txt_gongsi = (TextView) view.findViewById(R.id.txt_grzx_complane);
		txt_job = (TextView) view.findViewById(R.id.txt_grzx_job);
		txt_name = (TextView) view.findViewById(R.id.txt_grzx_name);
		// 用户列表信息
		ly_dingyue = (LinearLayout) view.findViewById(R.id.ly_grzx_dingyue);
		ly_dongtai = (LinearLayout) view.findViewById(R.id.ly_grzx_dongtai);
		ly_fangke = (LinearLayout) view.findViewById(R.id.ly_grzx_fangke);
		ly_faxian = (LinearLayout) view.findViewById(R.id.ly_grzx_faxian);
		ly_shezhi = (LinearLayout) view.findViewById(R.id.ly_grzx_shezhi);
		ly_shoucang = (LinearLayout) view.findViewById(R.id.ly_grzx_shoucang);
		ly_shangji = (LinearLayout) view.findViewById(R.id.ly_grzx_shangji);
		// 头部用户信息界面
		mygad_toubu = (RelativeLayout) view.findViewById(R.id.mygad_toubu);
		mygad_toubu.setOnClickListener(this);
		ly_dingyue.setOnClickListener(this);
		ly_dongtai.setOnClickListener(this);
		ly_fangke.setOnClickListener(this);
		ly_faxian.setOnClickListener(this);
		ly_shezhi.setOnClickListener(this);
		ly_shoucang.setOnClickListener(this);
		ly_shangji.setOnClickListener(this);
		// The card-holder row is not kept in a field, so it is wired directly.
		view.findViewById(R.id.ly_grzx_mingpianjia).setOnClickListener(this);
	}

	/**
	 * 查询个人信息
	 */
	public void SetuserZiliao() {
		// Appends the token to the profile endpoint; this is called only when token is non-null.
		String userxinxi = httpUrl.ChaXunGeRenXinXi + token;
		JsonObjectRequest userdata = new JsonObjectRequest(userxinxi, null,
				new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject arg0) {
						try {
							JSONObject userxinxi = arg0.getJSONObject("data");
							// Fields are set in order, so a missing key throws and leaves the
							// later views, including the avatar, unfilled; e.g. without "job" only
							// the company is shown.
							txt_gongsi.setText(userxinxi.getString("company"));
							txt_job.setText(userxinxi.getString("job"));
							txt_name.setText(userxinxi.getString("realname"));
							// The headpic value is loaded as an image URL into the round avatar
							// view, using the options from ImageLoad.
							ImageLoader.getInstance().displayImage(
									userxinxi.getString("headpic"), cmg_head,
									ImageLoad.optionsTow());

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					// Errors are ignored and the header keeps its defaults.
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		mQueue.add(userdata);
	}

	// 侦听页面信息
	public void onClick(View v) {
		// Every row except the discovery one needs login_fou; without it, message 1010 shows the
		// not-logged-in toast.
		switch (v.getId()) {
		// 修改用户界面、显示信息
		case R.id.mygad_toubu:
			if (login_fou) {
				Intent intent5 = new Intent();
				Bundle bundle = new Bundle();
				// Passes the logged-in user's id so the profile screen opens for this user.
				bundle.putString("uid", DengLuUserXinXi.getUserID());
				intent5.putExtras(bundle);
				intent5.setClass(getActivity(), UserZiLiaoActivity.class);
				startActivity(intent5);
			} else {
				handler.sendEmptyMessage(1010);
			}
			break;
		case R.id.ly_grzx_dingyue: // 订阅信息
			if (login_fou) {
				Intent intent2 = new Intent();
				intent2.setClass(getActivity(), DingYueXinXi.class);
				startActivity(intent2);
			} else {
				handler.sendEmptyMessage(1010);
			}
			break;
		case R.id.ly_grzx_shoucang:// 收藏信息
			if (login_fou) {
				Intent intent6 = new Intent();
				Bundle bundle1 = new Bundle();
				// The favourites screen is started with DY_Fou set to "0".
				bundle1.putString("DY_Fou", "0");
				intent6.putExtras(bundle1);
				intent6.setClass(getActivity(), UserShouCangActivity.class);
				startActivity(intent6);
			} else {
				handler.sendEmptyMessage(1010);
			}
			break;
		case R.id.ly_grzx_shangji: // 商机评论
			if (login_fou) {
				Intent intent4 = new Intent();
				intent4.setClass(getActivity(), UserPingLunActivity.class);
				startActivity(intent4);
			} else {
				handler.sendEmptyMessage(1010);
			}
			break;
		case R.id.ly_grzx_faxian: // 查看跳转找圈子
			// Opens the discovery host activity, which is the only entry reachable without a
			// login.
			Intent i = new Intent(getActivity(), MyMainFindFragment.class);
			startActivity(i);
			break;
		case R.id.ly_grzx_dongtai: // 商机动态
			if (login_fou) {
				Intent intent1 = new Intent();
				intent1.setClass(getActivity(), UserDongTaiActivity.class);
				startActivity(intent1);
			} else {
				handler.sendEmptyMessage(1010);
			}
			break;
		case R.id.ly_grzx_mingpianjia: // 名片夹
			if (login_fou) {
				startActivity(new Intent(getActivity(), UserMingPianJia.class));
			} else {
				handler.sendEmptyMessage(1010);
			}
			break;
		case R.id.ly_grzx_fangke: // 查看谁看过我
			if (login_fou) {
				Intent intent3 = new Intent();
				intent3.setClass(getActivity(), UserFangKeActivity.class);
				startActivity(intent3);
			} else {
				handler.sendEmptyMessage(1010);
			}
			break;
		case R.id.ly_grzx_shezhi: // 设置
			if (login_fou) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), User_SheZhi_Activity.class);
				startActivity(intent);
			} else {
				handler.sendEmptyMessage(1010);
			}
			break;
		}

	}

	/**
	 * Runs on the main thread: 1010 shows the not-logged-in toast and 2500 shows an access-error
	 * toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1010) {
				Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 2500) {
				Toast.makeText(getActivity(), "访问出错", Toast.LENGTH_SHORT).show();
			}

		}
	};

}
