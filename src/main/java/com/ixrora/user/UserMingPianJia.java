/*
 * Shows the signed-in user's saved business cards as a paged, pull-to-refresh list and fetches a
 * chosen card's details from the server. onCreate builds the views and the request queue, then
 * GetAllMingPian loads page 1. Its response handler replaces or extends List, decides whether to
 * insert the header view v, and pushes the data into the adapter. Item clicks either open a card
 * page through GetData_To_MingPianYe or, when the activity was started with type "mingpian",
 * return the chosen card's fields to the caller. Errors are posted to handler, which shows a
 * toast.
 */
package com.ixrora.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.util.httpUrl;
import com.example.adapter.UserMingPianJia_adpter;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.com.cctest.view.XListView;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMingPianJia extends Activity  implements XListView.IXListViewListener
{
private Button btn_fanhui;
private XListView xlv_userMPJ;
private ProgressDialog bar;
private RequestQueue mQueue;
private UserMingPianJia_adpter adpter;
/**
 * Page requested by GetAllMingPian. onRefresh resets it to 1 and onLoadMore increments it before
 * each fetch.
 */
private int page=1;
private UserMingPianJIa_List List=new UserMingPianJIa_List();
/**
 * True until header view v has been inserted. Once false, every list position is shifted by one
 * more row, so the click handler subtracts 2 instead of 1.
 */
private Boolean add_fou=true;//是否添加头部
/**
 * Taken from the launching Intent. It is null when the extra is absent, which means tapping a card
 * opens its page instead of returning it.
 */
private String type="";//加入类型
private View v;
/*提示*/
private String err;
private Handler mHandler;
/**
 * Maps message codes to toasts: 2500 for a failed request, 2402 for a response that could not be
 * parsed, and 2401 for a server error. For 2401 the text is read from err, so err must be assigned
 * before the message is sent.
 */
private Handler handler=new Handler()
{
	public void handleMessage(Message msg)
	{
      if(msg.what==2500)
      {
    	  Toast.makeText(UserMingPianJia.this, "访问出错", Toast.LENGTH_SHORT).show();
      }
      else if(msg.what==2401)
      {
    	  Toast.makeText(UserMingPianJia.this, err, Toast.LENGTH_SHORT).show();
      }
      else if(msg.what==2402)
      {
    	  Toast.makeText(UserMingPianJia.this, "解析出错", Toast.LENGTH_SHORT).show();
      }
      else if(msg.what==1000)
      {
    	  Toast.makeText(UserMingPianJia.this, "没有更多了", Toast.LENGTH_SHORT).show();
      }
	}
};
/*进度条*/
private void ShowProgressDialog()
{
bar=new ProgressDialog(this);
bar.setMessage("正在加载数据····");
bar.setIndeterminate(false);
bar.setCanceledOnTouchOutside(false);
bar.show();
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
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the queue created in onCreate, so its dispatchers do not keep running after the
		// activity is gone.
		mQueue.stop();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usermingpianjia);
		// The queue must exist before GetAllMingPian runs a few lines below, because that method
		// adds its request to it.
		mQueue = Volley.newRequestQueue(this);
		ShowProgressDialog();
		SetView();
		 // Inflated before the first request is sent, because the response handler may insert it
		 // as a list header.
		 v=getLayoutInflater().inflate(R.layout.item_dianjiqianwang_shengchengmingpian, null);
		type=getIntent().getStringExtra("type");
		 xlv_userMPJ.setPullLoadEnable(true);
		 xlv_userMPJ.setXListViewListener(this);
		 // Posts the delayed refresh and load-more runnables. It is created before any pull
		 // gesture can call onRefresh or onLoadMore.
		 mHandler = new Handler();
		GetAllMingPian();
		xlv_userMPJ.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{//点击条目
			

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Without the extra header, position 1 is the first card and maps to index 0. Any
				// type other than null or "mingpian" ignores the tap.
				if(add_fou)
				{
				if(type==null)
				{//点击条目
					GetData_To_MingPianYe(position-1);
				}
				else
				{
					if(type.equals("mingpian"))
					{//选择名片准备返回
						Intent i=new Intent();
						i.putExtra("touxiang", List.getData().get(position-1).getHeadpic());
						i.putExtra("name", List.getData().get(position-1).getRealname());
						i.putExtra("id", List.getData().get(position-1).getUser_id());
						i.putExtra("job", List.getData().get(position-1).getJob());
						i.putExtra("company", List.getData().get(position-1).getCompany());
						setResult(RESULT_OK, i);
						finish();
					}
				}	
				}
				else
				{
					// With the header present, position 1 gives -1, meaning the user's own card.
					// Position 2 maps to index 0. A header tap opens the own card even when type
					// is "mingpian".
					if(type==null||position-2==-1)
					{//点击条目
						GetData_To_MingPianYe(position-2);
					}
					else
					{
						if(type.equals("mingpian"))
						{//选择名片准备返回
							Intent i=new Intent();
							i.putExtra("touxiang", List.getData().get(position-2).getHeadpic());
							i.putExtra("name", List.getData().get(position-2).getRealname());
							i.putExtra("id", List.getData().get(position-2).getUser_id());
							i.putExtra("job", List.getData().get(position-2).getJob());
							i.putExtra("company", List.getData().get(position-2).getCompany());
							setResult(RESULT_OK, i);
							finish();
						}
					}
				}
			}
			
		});
		btn_fanhui.setOnClickListener(new View.OnClickListener()
		{//点击返回

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
			
		});
	}
	/*查询所有名片夹*/
	private void GetAllMingPian()
	{//获取所有名片夹
		String TOKEN=DengLuUserXinXi.gettoken();
		// The page number is appended after the token. Each call fetches exactly the page held in
		// the field at that moment.
		String url=httpUrl.GetMingPianJia+TOKEN+"&page="+page;
		StringRequest str_mingpianjia=new StringRequest(url, new Response.Listener<String>()
		{

			@Override
			public void onResponse(String arg0)
			{
				try
				{
					bar.dismiss();
					JSONObject obj=new JSONObject(arg0);
					// Only code "0" is treated as success. Any other code stores the server's
					// "err" text and posts 2401.
					if(obj.getString("code").equals("0"))
					{
						Gson gson=new Gson();
						Type type=new TypeToken<UserMingPianJIa_List>(){}.getType();
						// Page 1 replaces List; later pages are appended to it.
						UserMingPianJIa_List got=gson.fromJson(arg0, type);
						int size=got.getData().size();
						if(page==1) List=got; else List.getData().addAll(got.getData());
						// An empty page 1 disables load-more and always adds the header, so the
						// user can create their own card. An empty later page leaves the list and
						// the adapter untouched.
						if(size<=0)
						{//没有更多内容了
							if(page==1)
							{
								 xlv_userMPJ.setPullLoadEnable(false);
								 adpter.ShuaXin(List);
								 if(add_fou)
								 {
								 xlv_userMPJ.addHeaderView(v);
								 add_fou=false;}
							}
						}/*不为空进行判断*/
						else
						{
							if(page==1)
							{//如果是第一页判断名片夹是否为空
							  String firsth_id=List.getData().get(0).getUser_id();//得到第一个ID
							   String userid=DengLuUserXinXi.getUserID();//得到我的ID
							   // The user's own card is expected to come first. If the first card
							   // belongs to someone else, the header is added. add_fou keeps a
							   // refresh from adding the header a second time.
							   if(!firsth_id.equals(userid)&&add_fou)
							   {//如果不相等表示没有创建名片夹
								   xlv_userMPJ.addHeaderView(v);
								   add_fou=false;
							   }
							}
						  adpter.ShuaXin(List);
						}
					}
					else
					{
						err=obj.getString("err");
						handler.sendEmptyMessage(2401);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					bar.dismiss();
					handler.sendEmptyMessage(2402);
				}
			}
			
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError arg0)
			{
				bar.dismiss();
				handler.sendEmptyMessage(2500);
			}
		});
		mQueue.add(str_mingpianjia);
	}
	/*进行跳转*/
	private void GetData_To_MingPianYe(final int position)
	{
		String uid;
	  // -1 is the sentinel produced by a header tap. It resolves to the signed-in user's id
	  // instead of indexing List.
	  if(position==-1)//表示自己的名片
	  {//表示跳转的是自己的名片夹
		  uid=DengLuUserXinXi.getUserID();
	  }
	  else
	  {
		  uid=List.getData().get(position).getUser_id();
	  }
		String token=DengLuUserXinXi.gettoken();
		String url=httpUrl.IP+httpUrl.Select_mingpian+token+"&uid="+uid;
		StringRequest getMingPianXinXi=new StringRequest(url,
				new Response.Listener<String>()
		{

			@Override
			public void onResponse(String arg0)
			{
				try
				{
					JSONObject obj=new JSONObject(arg0);
					String code=obj.getString("code");
					if(code.equals("0"))
					{//如果成功执行程序
						Gson gson=new Gson();
						Type type=new TypeToken<MingPianXinXi_entity>(){}.getType();
						MingPianXinXi_entity ListMingPian=gson.fromJson(arg0.toString().trim(), type);
						Intent intent=new Intent();
						Bundle bundlase=new Bundle();
						bundlase.putSerializable("List_MP", ListMingPian);
						// The same parsed entity is passed under "List_MP" either way. Only the
						// target screen differs: the user's own card page or another user's card
						// page.
						if(position==-1)
						{
						intent.setClass(UserMingPianJia.this, UserMingPian.class);
						}
						else
						{
							intent.setClass(UserMingPianJia.this, User_MIngPianXianShi.class);	
						}
						intent.putExtras(bundlase);
						startActivity(intent);//启动意图
					}
					else
					{
						// A JSONException from this block is only printed, so the user sees no
						// toast.
						JSONObject JSO_error=new JSONObject(arg0);
						 err=JSO_error.getString("err");
						 handler.sendEmptyMessage(2401);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
		}, new Response.ErrorListener()
		{
			

			@Override
			public void onErrorResponse(VolleyError arg0)
			{
				handler.sendEmptyMessage(2500);
			}
		});
		mQueue.add(getMingPianXinXi);
	}
	//初始化
	private void SetView()
	{
		btn_fanhui=(Button) findViewById(R.id.lBTNuserMPJ_fanhui);
		xlv_userMPJ=(XListView) findViewById(R.id.Xlv_usermingpianjia);
		adpter=new UserMingPianJia_adpter(List, UserMingPianJia.this);
		xlv_userMPJ.setAdapter(adpter);
	}
	@Override
	public void onRefresh() {
		// After a 2-second delay, refetches page 1. onLoad runs straight after sending the
		// request, so the spinners stop before the response arrives.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() 
			{
				page=1;
				GetAllMingPian();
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
			GetAllMingPian();
			onLoad();
		}
	},2000);
		
	}
	/**
	 * Stops both the refresh and the load-more indicators and sets the refresh time label,
	 * whichever gesture triggered the load.
	 */
	private void onLoad() 
	{
		xlv_userMPJ.stopRefresh();
		xlv_userMPJ.stopLoadMore();
		xlv_userMPJ.setRefreshTime("刚刚");
	}
}
