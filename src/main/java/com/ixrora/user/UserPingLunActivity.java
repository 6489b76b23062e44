/*
 * Lists the signed-in user's comments, ten per page, with pull-to-refresh and load-more.
 * getPinglundata builds a URL from the token and page, then flattens each entry of data.comments
 * into a UserPingLunAdapterList. It looks up the author in data.users by user_id and adds the item
 * to mlist_UserPingLun, the list shared with the adapter. The adapter calls back into this
 * activity through HandleClick_pinglun to open a bid detail page or a user's profile. Refresh
 * clears the list and reloads page 1, while load-more appends the next page.
 */
package com.ixrora.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.activity.ToubiaoxinxixiangyeActivity;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.UserPingLunAdapterList;
import com.ixrora.util.JudgMentTime;
import com.ixrora.util.httpUrl;
import com.example.adapter.UserPingLunAdapter;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserPingLunActivity extends Activity implements XListView.IXListViewListener,UserPingLunAdapter.HandleClick_pinglun
{
	private Button Btn_fanhui;
	private XListView lstUserPingLun;//评论lstview
	private UserPingLunAdapter userPinglunadapter;//适配器
	private RequestQueue mQueue;
	/**
	 * Owned by this activity and handed to the adapter in SetView. Items are appended in place and
	 * the adapter is notified, so the list object is never replaced.
	 */
	private ArrayList<UserPingLunAdapterList>
	               mlist_UserPingLun=new ArrayList<UserPingLunAdapterList>();//评论数据
	/**
	 * Page requested by getPinglundata. Reset to 1 on refresh and incremented on load-more.
	 */
	private int page=1;//默认页码
	private ProgressDialog bar;
	private Handler mHandler;
	/**
	 * 1004 means no comments were found. 1500 covers request failure, a non-zero code and parse
	 * failure.
	 */
	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what==1004)
			{
				Toast.makeText(UserPingLunActivity.this, "没有查询到评论信息", Toast.LENGTH_SHORT).show();
			}
			if(msg.what==1500)
			{
				Toast.makeText(UserPingLunActivity.this, "访问出错", Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The dialog must be shown before getPinglundata runs, because every response path calls
		// bar.dismiss().
		setContentView(R.layout.activity_user_ping_lun);
		ShowProgressDialog();//显示进度条
		SetView();//初始化控件
		SetData();//设置属性
		lstUserPingLun.setPullLoadEnable(true);
		lstUserPingLun.setXListViewListener(this);
		getPinglundata();//请求数据
	    // Assigned after the first request is queued. It is only used by onRefresh and onLoadMore,
	    // which need the listener set above.
	    mHandler=new Handler();
	    }
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mQueue.stop();
	}
	@Override
public void onResume() {
	super.onResume();
	MobclickAgent.onResume(this);
	MobclickAgent.onPageStart(this.getClass().getSimpleName());
}
@Override
public void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
	MobclickAgent.onPageEnd(this.getClass().getSimpleName());
}
	/*
	 * 获取评论数据
	 */
	private void getPinglundata()
	{
		String TOKEN=DengLuUserXinXi.gettoken();
		// Page size is fixed at 10. For example, page 3 asks for comments 21 to 30 in the server's
		// ordering.
		String url=httpUrl.IP+httpUrl.SelectUserPingLunByID+TOKEN+"&"+"page="+page+"&"+"psize="+"10";
		StringRequest resetpwd=new StringRequest(url, new Response.Listener<String>() 
		{
			@Override
			public void onResponse(String arg0)
			{
				try
				{
					JSONObject jsonobject=new JSONObject(arg0);
					String code=jsonobject.getString("code");
					if(code.equals("0"))
					{
						JSONObject data=jsonobject.getJSONObject("data");
						// An empty comments array posts 1004 on any page, including a load-more
						// past the last page.
						if(data.getJSONArray("comments").length()!=0)
						{
							
							JSONArray comments=data.getJSONArray("comments");
							int commentsLength=comments.length();
							for(int i=0;i<commentsLength;i++)
							{
								JSONObject jsonObject2=comments.getJSONObject(i);
								String user_id=jsonObject2.getString("user_id");
								// Author details come from the users map keyed by the comment's
								// user_id. A missing key throws, which ends in the catch block
								// with 1500.
								String realname=data.getJSONObject("users").getJSONObject(user_id).getString("realname");
								String headpic=data.getJSONObject("users").getJSONObject(user_id).getString("headpic");
								String complany=data.getJSONObject("users").getJSONObject(user_id).getString("company");
								String job=data.getJSONObject("users").getJSONObject(user_id).getString("job");
								String pinglunID=jsonObject2.getString("id");
								String article_id=jsonObject2.getString("article_id");
								// The raw created_at string is converted by JudgMentTime.timeLogic
								// before it is stored.
								final String created_at=JudgMentTime.timeLogic(jsonObject2.getString("created_at"));//处理评论时间
								String content=jsonObject2.getString("content");
								String count=jsonObject2.getString("count");
								String about=jsonObject2.getString("about");
								
						// Always holds exactly one entry. For "post" comments it carries the
						// post's text, pictures and media fields. For any other type it carries
						// only the article title, with the remaining fields null.
						ArrayList<UserPingLunAdapterList.about_info> pinglunleixing_list=new ArrayList<UserPingLunAdapterList.about_info>();
								if(about.equals("post"))
								{//对帖子评论的处理
									JSONObject about_infos=jsonObject2.getJSONObject("about_info");
									String text=about_infos.getString("text");
									List<UserPingLunAdapterList.about_info.Pics> piscs=new ArrayList<UserPingLunAdapterList.about_info.Pics>();
									JSONArray pic_arr=about_infos.getJSONArray("pics");
									for(int k=0;k<pic_arr.length();k++)
									{
										// opt returns the raw array element and toString turns it
										// into the image URL string.
										String img_url=pic_arr.opt(k).toString();
										UserPingLunAdapterList.about_info.Pics picssss=new UserPingLunAdapterList.about_info.Pics(img_url);
										piscs.add(picssss);
									}
									String sound=about_infos.getString("sound");
									String video=about_infos.getString("video");
									String files=about_infos.getString("files");
									UserPingLunAdapterList.about_info about_info=new UserPingLunAdapterList.about_info(text, piscs, sound, video, files);
									pinglunleixing_list.add(about_info);
									
								}
								else
								{//直接解析相关文章
									JSONObject about_infos=jsonObject2.getJSONObject("about_info");
									String title=about_infos.getString("title");
									UserPingLunAdapterList.about_info about_info=new UserPingLunAdapterList.about_info(title,
											null, null, null, null);
									pinglunleixing_list.add(about_info);
								}
								final	UserPingLunAdapterList userPingLunAdapterList=new UserPingLunAdapterList(
										realname, headpic,
										pinglunID,article_id,about,created_at,
										count,user_id,content,pinglunleixing_list,complany,job);
							// Items are added one at a time. If a later comment fails to parse,
							// earlier ones from this page stay in the list.
							mlist_UserPingLun.add(userPingLunAdapterList);
							}
							bar.dismiss();
							userPinglunadapter.notifyDataSetChanged();
						}
						else
						{
							handler.sendEmptyMessage(1004);
							bar.dismiss();
						}
					}
					else
					{
						bar.dismiss();
						handler.sendEmptyMessage(1500);
					}
				}
				catch (Exception e) 
				{
					bar.dismiss();
					e.printStackTrace();
					handler.sendEmptyMessage(1500);
				}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError arg0) 
			{
				// String.valueOf keeps the log call from receiving null when the error has no
				// message.
				Log.i("com.example.yunjiebid", String.valueOf(arg0.getMessage()));
				bar.dismiss();
				handler.sendEmptyMessage(1500);
			}
		});
		mQueue.add(resetpwd);
	}
	private void SetData()
	{
		Btn_fanhui.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		});		
	}
	//初始化布局
	private void SetView()
	{
		// The queue is created here, so SetView must run before getPinglundata in onCreate.
		mQueue=Volley.newRequestQueue(this);
		Btn_fanhui=(Button) findViewById(R.id.lBTNuserPL_fanhui);
		lstUserPingLun=(XListView) findViewById(R.id.lst_userPingLun);
		userPinglunadapter=new UserPingLunAdapter(mlist_UserPingLun, UserPingLunActivity.this);
		// Registers this activity as the receiver of the adapter's click callbacks, declared
		// through HandleClick_pinglun.
		userPinglunadapter.setHnadleClick(this);
		lstUserPingLun.setAdapter(userPinglunadapter);
	}
	/**
	 * 进度条
	 */
	private void ShowProgressDialog()
	{
	bar=new ProgressDialog(UserPingLunActivity.this);
	bar.setMessage("正在加载数据····");
	bar.setIndeterminate(false);//不明确
	bar.setCanceledOnTouchOutside(false);//触碰外部不允许消失
	bar.show();
	}
		@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_ping_lun, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
		@Override
		public void onRefresh() {
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() 
				{
					page=1;
					// The list is cleared before the refetch, because getPinglundata only appends.
					// Without this, page 1 would be duplicated.
					mlist_UserPingLun.clear();
					getPinglundata();
					onLoad();
				}
			}, 2000);
			
		}
		@Override
		public void onLoadMore() 
		{
		   mHandler.postDelayed(new Runnable()
		   {
			
			@Override
			public void run() 
			{
				page++;
				getPinglundata();
				// onLoad stops the indicators right after queuing the request, not when the data
				// arrives.
				onLoad();
			}
		},2000);
			
		}
		private void onLoad() 
		{
			lstUserPingLun.stopRefresh();
			lstUserPingLun.stopLoadMore();
			lstUserPingLun.setRefreshTime("刚刚");
		}
		@Override
		public void hangleClick_toubiaoclick(String TouBiaoID) 
		{
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			// The bid id goes into a Bundle under "TouBiaoID" for the detail activity to read.
			bundle.putString("TouBiaoID",TouBiaoID);
			intent.putExtras(bundle);
			intent.setClass(UserPingLunActivity.this, ToubiaoxinxixiangyeActivity.class);
			startActivity(intent);
		}
		@Override
		public void hangleClick_TouXiang(String uid) 
		{
			Intent intent=new Intent();
			// The tapped author's id is passed as the "uid" extra to the profile screen.
			intent.putExtra("uid", uid);
			intent.setClass(UserPingLunActivity.this, UserZiLiaoActivity.class);
			startActivity(intent);
		}
}
