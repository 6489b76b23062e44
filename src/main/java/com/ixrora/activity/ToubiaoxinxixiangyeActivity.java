/*
 * Shows one tender article, chosen by the id in the launching intent, after gating access on login
 * type and the user's points. It loads the article's HTML body into a WebView and its comment tree
 * into an expandable list. Startup runs onCreate, then getJiFen, then handler message 8181, then
 * DiErBuPanDuan, then initData and setData, which starts the content and comment requests.
 * Comments, replies, reports, favourites and likes all go through one Volley queue, and their
 * results come back to the shared Handler as numbered messages that become toasts. The comment
 * lists are shared with the adapter and refreshed in place, and the single bar field holds
 * whichever progress dialog is current.
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.FontSize_Dialog;
import com.ixrora.entity.TBXQ_pinglun_list;
import com.ixrora.entity.TouBiaoXiangQing_List;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.user.User_SheZhi_BangZhu_Activity;
import com.ixrora.util.DateUtils;
import com.ixrora.util.JieJueExpandableListView_XianShiBQuan;
import com.ixrora.util.httpUrl;
import com.ixrora.util.webservice_httpclient;
import com.example.adapter.TBXQ_ExpandabListAdapter;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.com.cctest.view.TBXQ_pinglunListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the adapter's click callback: handleClick toggles a like on a top-level comment
 * and img_click opens a user's profile.
 */
public class ToubiaoxinxixiangyeActivity extends Activity implements TBXQ_ExpandabListAdapter.HandleClick{
	private static final String SHAREDPREFERENCES_NAME = "userInfo";
	private ImageView imgBtn_PingLun_ShouCang ;
	private CheckBox chk_Niming;
	private RelativeLayout Rlyt_dibu;
	private List<TouBiaoXiangQing_List> TBXQ_List;
	private TextView imgbtn_SetFontSize;
	/**
	 * True once a size has been chosen in the currently open font dialog; the dialog's cancel
	 * button reads it to decide whether to reset the sizes.
	 */
	private Boolean folg = false;
	private WebView webview;
	/**
	 * Share_url and faved are filled from the article response, and faved is "1" when the article
	 * is in the user's favourites; until that response arrives Share_url is null.
	 */
	private String FaBuTime,Share_url,faved;
	private ImageView imgBtn_PingLun_Count ,imgBtn_PingLun_JuBao,imgBtn_PingLun_FenXiang;
	private Button btnfanhui,btn_fasong;
	private ScrollView TBXQ_SCview;
	private EditText  edt_pinglun_content;
	private LinearLayout lyt_Pinglun_gone;
	private TextView txtwenzibafushijian,txttitle,TBXQ_txtTime,txt_write_pinglun,txt_loadmore;
	TBXQ_ExpandabListAdapter listAdapter;
	/**
	 * Holds the server's error text, assigned just before message 2403 is sent so the handler can
	 * show it in a toast.
	 */
	private String err;
	/**
	 * Article id read from the intent extra "TouBiaoID" in initData; every request below sends it.
	 */
	private String TouBiaoID ;
	List<String> listKeyString = new ArrayList<String>();
	/**
	 * Top-level comments in display order; the adapter gets this same list, and the positions in
	 * group clicks and in handleClick index into it.
	 */
	List<TBXQ_pinglun_list> listDatafar = new ArrayList<TBXQ_pinglun_list>();
	/**
	 * Replies keyed by the id of their top-level comment, so the child list for group g is
	 * listDataSon.get(listDatafar.get(g).getId()).
	 */
	HashMap<String, List<TBXQ_pinglun_list>> listDataSon = new HashMap<String, List<TBXQ_pinglun_list>>();
	private RequestQueue mQueue ;
	private TBXQ_pinglunListView lstUserPingLun ;
	/**
	 * Anonymity flag sent to the server, "1" for anonymous and "0" otherwise; it is set from the
	 * checkbox on send and put back to "0" afterwards.
	 */
	private String nm = "0";
	private int  PL_count = 0;//总评论数
	private SharedPreferences pf;
	/**
	 * Current font choice, "s", "m" or "l", used to mark the matching option when the font dialog
	 * opens.
	 */
	private String font_size = "m";
	/**
	 * Loaded from the preference "isFirstTS"; it stays true unless the user has chosen not to be
	 * warned about the point cost again.
	 */
	Boolean isFirst = false;
	/**
	 * One progress dialog reference, reused for page loading and for each submission; callbacks
	 * dismiss whatever dialog it points to at the time they run.
	 */
	private ProgressDialog bar ;
	private String Huifu_content;
	/**
	 * Hint text for the compose box, set by whichever click opened it.
	 */
	private String HuiFu_NAme="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toubiaoxinxixiangye);
		// The same preference file holds the point-cost warning flag read on the next line.
		pf = this.getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		isFirst = pf.getBoolean("isFirstTS", true);
		setView();

		// Users signed in through a third-party account are sent to complete their profile instead
		// of viewing; everyone else goes through the points check, which leads on to loading the
		// content.
		if(DengLuUserXinXi.getDiSanFang_Login()){
			initDialog();
		}else{
			getJiFen();
		}
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // Starts the analytics session and page timing; onPause ends both under the same class
	    // name.
	    MobclickAgent.onResume(this);
	    MobclickAgent.onPageStart(getClass().getSimpleName());
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	    MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	@Override
	protected void onDestroy() {
		// Stops the queue created in setView, so requests still queued are not dispatched after
		// this.
		mQueue.stop();
		super.onDestroy();
	}


	/**
	 * Reached only from DiErBuPanDuan after the points check has passed. It needs the "TouBiaoID"
	 * extra, because getExtras() returns null when the intent carries no extras and the getString
	 * call would then throw.
	 */
	private void initData() {
		//取出投标信息ID
		ShowProgressDialog();
		Intent intent =getIntent();
		TouBiaoID = intent.getExtras().getString("TouBiaoID");
		// Removes the default expand arrow from comment groups.
		lstUserPingLun.setGroupIndicator(null);
		TBXQ_SCview.smoothScrollTo(0, 0);
		ListviewFuitemClick();
		ListviewZiitemClick();
		// The click listeners are attached before setData starts the network requests.
		setData();

	}


	/*
	 * 第三方登录处理
	 */
	private void initDialog() {
		// The dialog cannot be cancelled, so the user must choose; either button finishes this
		// screen, and the positive one first opens registration to complete the profile.
		AlertDialog dialog;
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.setTitle("温馨提示");
		dialog.setMessage("您还未完善资料，马上去完善资料？");

		dialog.setButton(DialogInterface.BUTTON_POSITIVE,"去完善",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(ToubiaoxinxixiangyeActivity.this, WeiDu_ZhuCeActivity.class);
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,"不去",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				dialog.dismiss();
			}
		});
		if(!dialog.isShowing()){
			dialog.show();
		}
	}

	//子评论
	private void ListviewZiitemClick() {
		//子评论 详情
		lstUserPingLun.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Reads the reply's id from a hidden TextView in the tapped row, so the row layout
				// must keep txt_TBXQ_PinglunID filled.
				TextView TXT_id = (TextView) v.findViewById(R.id.txt_TBXQ_PinglunID);
				String PingLun_id = TXT_id.getText().toString();
				//取出子评论的名称
				HuiFu_NAme =	"回复"+listDataSon.get(listDatafar.get(groupPosition).getId()).get(childPosition).getUser_name() +"...";
				HuiFuPingLun("回复", "完成",PingLun_id);
				// Returning false leaves the click unconsumed, so the list still applies its
				// default handling.
				return false;
			}
		});
	}
	//父评论
	private void ListviewFuitemClick() {
		//父评论 详情
		lstUserPingLun.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				TextView TXT_id = (TextView) v.findViewById(R.id.txt_TBXQ_Zhu_PinglunID);
				String PingLun_id = TXT_id.getText().toString();
				HuiFu_NAme =	  "回复"+listDatafar.get(groupPosition).getUser_name()+"...";
				HuiFuPingLun("回复", "完成",PingLun_id);
				// Returning true consumes the group click, so tapping a top-level comment opens
				// the reply box instead of collapsing or expanding its replies.
				return true;
			}
		});
	}

	/**
	 * Opens the compose panel in place of the bottom bar and rebinds the send button. The title
	 * "JuBao" turns the send into a report and any other title into a comment; PingLun_ID is the
	 * comment being replied to, or null for a new top-level comment. Each call replaces the
	 * previous send listener, so the most recently opened target is the one used.
	 */
	private void HuiFuPingLun(String title,String btntext,String PingLun_ID) {
		Rlyt_dibu.setVisibility(View.GONE);
		lyt_Pinglun_gone.setVisibility(View.VISIBLE);
		edt_pinglun_content.setHint(HuiFu_NAme);
		edt_pinglun_content.setHintTextColor(getResources().getColor(R.color.lightgray));
		edt_pinglun_content.setFocusable(true);
		edt_pinglun_content.requestFocus();
		// Opens the soft keyboard after a short delay; see onFocusChange.
		onFocusChange(true,edt_pinglun_content);
		btn_fasong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 if(chk_Niming.isChecked()){
					 nm = "1";
				 }
				Huifu_content = edt_pinglun_content.getText().toString();
				// Empty input keeps the panel open and only shows a toast.
				if(!Huifu_content.equals("")){
					 if(title.equals("JuBao")){//举报id为0;
						 SendJuBao(Huifu_content,TouBiaoID,"0",nm);
					 }else{//about为文章的
						 FaBiaoPingLun(Huifu_content,"article",TouBiaoID,PingLun_ID,nm);
					 }
					// The panel is closed and the input and anonymity flag are reset right after
					// the request is queued, without waiting for the result.
					Rlyt_dibu.setVisibility(View.VISIBLE);
					lyt_Pinglun_gone.setVisibility(View.GONE);
					edt_pinglun_content.setText("");
					onFocusChange(false,edt_pinglun_content);
					chk_Niming.setChecked(false);
					nm = "0";
					// This dialog is created after the request is queued, but Volley delivers
					// responses later on the main thread, so by the time a callback runs, bar
					// refers to this dialog.
					bar = new ProgressDialog(ToubiaoxinxixiangyeActivity.this);
					bar.setMessage("正在提交回复····");
					bar.setIndeterminate(true);
					bar.setCanceledOnTouchOutside(false);
					bar.show();
				}else{
					Toast.makeText(ToubiaoxinxixiangyeActivity.this, "您还没有填写任何信息！", Toast.LENGTH_LONG).show();}
			}
		});
	}

	/*
	 * 提交举报
	 */
	public void SendJuBao(String JuBaoContent, String ID,String Type_id,String Nm) {
		// Posts a report as a JSON body with the article id, the content type and the anonymity
		// flag. Code "0" gives message 7000, any other code or a parse error gives 7001, and a
		// failed request gives 1500. Every path dismisses bar, so the caller must have created
		// that dialog.
		String Url ;
	    Url = httpUrl.JuBao_Bid+DengLuUserXinXi.gettoken();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("subject_uid", ID);//项目id
		param.put("cont_type", Type_id);
		param.put("content",JuBaoContent);//内容
		param.put("nm", Nm);//匿名
		JSONObject params = new JSONObject(param);
		JsonObjectRequest sendJubao = new JsonObjectRequest(Request.Method.POST, Url,
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("code").equals("0")) {
								bar.dismiss();
								handler.sendEmptyMessage(7000);
							} else {
								bar.dismiss();
								handler.sendEmptyMessage(7001);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							bar.dismiss();
							handler.sendEmptyMessage(7001);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						bar.dismiss();
						handler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(sendJubao);

	}
	private void ShowProgressDialog() {
		 // Replaces bar with a new loading dialog that cannot be closed by touching outside it;
		 // the article content callback dismisses it.
		 bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}


	/**
	 * Binds the toolbar buttons and starts both article requests. The two requests run
	 * independently, and only the content request closes the loading dialog.
	 */
	private void setData() {
		// 字体大小设置功能
		imgbtn_SetFontSize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the flag so that cancel only restores the sizes when a size is picked
				// during this opening of the dialog.
				folg = false;
				SetFontSize();
			}
		});
		//我要举报
		imgBtn_PingLun_JuBao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Report mode passes a null comment id; SendJuBao sends the article id with
				// content type "0".
				HuiFuPingLun("JuBao","完成",null);
			}
		});
		//滑动到评论
		imgBtn_PingLun_Count.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HuaDongDaoPingLun();
			}
		});
		txt_write_pinglun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new top-level comment; the null id marks it as not being a reply.
				HuiFu_NAme = "写点什么...";
				HuiFuPingLun("评论","完成",null);
			}
		});
		//查询投标内容信息
		SelectTouBiaoContent(TouBiaoID);

		//查询评论信息
		SelectPingLunXinxi(TouBiaoID);

		//收藏投标信息
		imgBtn_PingLun_ShouCang.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The favourite icon changes on tap, before the server answers.
				imgBtn_PingLun_ShouCang.setImageResource(R.drawable.faved_img_toubiao);
				ImgBtn_ShouCang();
			}
		});
		//分享
		imgBtn_PingLun_FenXiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Share_url comes from the content response, so sharing before that response
				// arrives passes a null link.
				OnekeyShare oks = new OnekeyShare();
				oks.disableSSOWhenAuthorize();
				oks.setTitle("维度投标");
				oks.setTitleUrl(Share_url);
				oks.setText("维度，提高你的维度"+Share_url);
				oks.setDialogMode();
				oks.setUrl(Share_url);
				oks.setImageUrl("http://images.example/share-logo.jpg");
				oks.setSite(getString(com.example.library.R.string.app_name));

				// 启动分享GUI
				oks.show(ToubiaoxinxixiangyeActivity.this);
			}
		});

		btnfanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 收藏投标信息
	 */
	private void ImgBtn_ShouCang() {

		// GET request with the token and article id in the query. Code "0" with data "true"
		// confirms the favourite and sets faved to "1"; data other than "true" gives 2402; another
		// code shows the server's err text through 2403; a failed request gives 1500.
		String Accse_Token =  DengLuUserXinXi.gettoken();
		String url = httpUrl.IP
				+ httpUrl.CollectBidInformation
				+ Accse_Token + "&aid=" + TouBiaoID;

		StringRequest CollectBid = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("投标祥页----收藏投标请求成功", response);
						try {
							JSONObject JSO_response = new JSONObject(response);
							if (JSO_response.getString("code").equals("0")) {
								String issuc = JSO_response.getString("data");
								if (issuc.equals("true")) {
									handler.sendEmptyMessage(2200);
									imgBtn_PingLun_ShouCang.setImageResource(R.drawable.faved_img_toubiao);
									faved = "1";
								} else {
									handler.sendEmptyMessage(2402);
								}

							} else {
								// err must be assigned before the message is sent, because the
								// handler reads the field when it shows the toast.
								err = JSO_response.getString("err");
								handler.sendEmptyMessage(2403);
							}
						} catch (JSONException e) {
							Log.i("投标祥页----转换JSONObject数据失败", e.toString());
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("投标祥页----收藏投标请求失败", error.toString());
						handler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(CollectBid);

	}

	//滑动到评论
	private void HuaDongDaoPingLun() {
		// Posting to the ScrollView defers the measurement until after pending layout, so the
		// title has its final position.
		final TextView  txt_pingluntitle = (TextView) findViewById(R.id.txt_pinglun_titlt);
		TBXQ_SCview.post(new Runnable() {
			@Override
			public void run() {
				int[] location = new int[2] ;
				txt_pingluntitle.getLocationOnScreen(location);
				// Scrolls so the comment title sits about 300 px below the top: for a title at
				// screen y 1500, the scroll target is 1200.
				TBXQ_SCview.smoothScrollTo(0, location[1]-300);
			}
		});

	}
/*
 * 提交回复接口
 * about：默认为article
 * nm：1为匿名，0不匿名
 */
	private void FaBiaoPingLun(String PingLun_content, String about,
			String aid, String rid,String nm) {
		// Posts a comment or reply, where rid is the id of the comment replied to. On success both
		// comment collections are cleared before the refetch, because SelectPingLunXinxi appends
		// rather than replaces.
		String Token = DengLuUserXinXi.gettoken();
		String  url = httpUrl.IP
				+ httpUrl.CommitPinglun
				+ Token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("about", about);
		params.put("aid", aid);
		params.put("rid", rid);
		params.put("cont", PingLun_content);
		params.put("nm", nm);//匿名1，不是0；
		JSONObject jso_params = new JSONObject(params);
		JsonObjectRequest objRequest1 = new JsonObjectRequest(Request.Method.POST, url,
				jso_params,
				new Response.Listener<JSONObject>() {
			        @Override
					public void onResponse(JSONObject obj) {
			        	System.out.println("提交成功----------:"+obj);
			           try {
			        	   if(obj.getString("code").equals("0")){
				        		 if(obj.getString("data").equals("true")){
				        			 listDatafar.clear();
				    				  listDataSon.clear();
				    				  SelectPingLunXinxi(TouBiaoID);
				    					 bar.dismiss();
				    				     handler.sendEmptyMessage(1200);
				        		 }else{//data:=false
				        	   		bar.dismiss();
			    					handler.sendEmptyMessage(2401);
				        		 }
			        	   }else{
			        		   bar.dismiss();
			        		    // A non-zero code is reported with the network error message 1500.
			        		    handler.sendEmptyMessage(1500);
			        	   }
				  } catch (JSONException e) {
				           e.printStackTrace();
				           bar.dismiss();
				           handler.sendEmptyMessage(2401);
				  }
				}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				System.out.println("提交评论错误------"+error.getMessage());
				bar.dismiss();
			  	handler.sendEmptyMessage(1500);
			}
		});
		// Allows 50000 ms per attempt, with Volley's default retry count and backoff.
		objRequest1.setRetryPolicy(new DefaultRetryPolicy(50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
		        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(objRequest1);
	}
	/*
	 * 查询评论列表
	 */
	private void SelectPingLunXinxi(String touBiaoID2) {
			// Fetches the whole comment tree for the article. The response's data holds a list of
			// top-level comments, each with a childs array, plus a user object keyed by uid with
			// realname and headpic. Results are appended to listDatafar and written into
			// listDataSon, so callers that reload must clear both first.
			String TOKEN = DengLuUserXinXi.gettoken();
            String url = httpUrl.IP+httpUrl.SelectPinglunList
            		+ TOKEN+
        	        "&aid="+touBiaoID2+
        	        "&about=article";
    	StringRequest resetpwd = new StringRequest(Request.Method.GET, url,
    			new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonobject = new JSONObject(response);
							String code = jsonobject.getString("code");
							if (code.equals("0")) {
								// optJSONObject gives null when data is missing or is not an
								// object, and that case is reported as no data (1401).
								JSONObject data = jsonobject.optJSONObject("data");
								if (data != null) {
									JSONArray list = data.getJSONArray("list");
				    				JSONObject user = data.getJSONObject("user");
				    				List<TBXQ_pinglun_list> listDatafars = new ArrayList<TBXQ_pinglun_list>();
				    				int pinlunshu_son = 0;
									for (int i = 0; i < list.length(); i++) {
										JSONObject list_son = (JSONObject) list.opt(i);
										String id = list_son.getString("id");
										String uid = list_son.getString("uid");
										String about = list_son.getString("about");
										String cont = list_son.getString("cont");
										String ptime = list_son.getString("ptime");
										String zans = list_son.getString("zans");
										String zaned = list_son.getString("zaned");
										String reply_uid = list_son.getString("reply_uid");
										String nm = list_son.getString("nm");
										String user_name;
										String user_headpic;
										// An anonymous comment, or one whose uid is missing from
										// the user map, shows the placeholder name and avatar.
										if(nm.equals("1")){
											 user_name = "匿名";
											 user_headpic ="默认头像";
										}else{
										try {
											user_name = user.getJSONObject(uid).getString("realname");
											 user_headpic = user.getJSONObject(uid).getString("headpic");
										} catch (JSONException e) {
											user_name = "匿名";
											 user_headpic ="默认头像";
										}}
										// Top-level entries have no reply target, so the reply
										// name and reply avatar are passed as null.
										TBXQ_pinglun_list tbxq_pinglun_head = new TBXQ_pinglun_list(id, uid, about, TouBiaoID,
												cont, ptime, zans, zaned, reply_uid, null,nm,null,user_name,user_headpic);
										listDatafars.add(tbxq_pinglun_head);
										JSONArray childs = list_son.getJSONArray("childs");
										List<TBXQ_pinglun_list> listdatachilds = new ArrayList<TBXQ_pinglun_list>();
										for (int j = 0; j < childs.length(); j++) {
											JSONObject childs_son = (JSONObject) childs.opt(j);
											String c_id = childs_son.getString("id");
											String c_uid = childs_son.getString("uid");
											String c_about = childs_son.getString("about");
											String c_cont = childs_son.getString("cont");
											String c_ptime = childs_son.getString("ptime");
											String c_zans = childs_son.getString("zans");
											String c_zaned = childs_son.getString("zaned");
											String c_reply_uid = childs_son.getString("reply_uid");
											String c_reply_name,c_reply_headpic,c_nm;
											// The reply target's name is hidden according to the
											// top-level comment's nm; otherwise it is resolved
											// through reply_uid in the user map.
											if(nm.equals("1")){
												c_reply_name = "匿名";
												c_reply_headpic = "默认头像";
											}else{
											try{
												c_reply_name =	user.getJSONObject(c_reply_uid).getString("realname");//回复人名称
												c_reply_headpic = user.getJSONObject(c_reply_uid).getString("headpic");//回复者头像
											} catch (JSONException e) {
												c_reply_name = "匿名";
												c_reply_headpic = "默认头像";
											}}
											// The reply's own author is shown according to the
											// reply's own nm flag.
											c_nm = childs_son.getString("nm");
											String c_user_name,c_user_headpic;
											if(c_nm.equals("1")){
												c_user_name = "匿名";
												c_user_headpic = "默认头像";
											}else{
										     try {
												c_user_name = user.getJSONObject(c_uid).getString("realname");
												c_user_headpic = user.getJSONObject(c_uid).getString("headpic");
											} catch (JSONException e) {
												c_user_name = "匿名";
												c_user_headpic = "默认头像";
											}}
											TBXQ_pinglun_list tbxq_pinglun_childs = new TBXQ_pinglun_list(c_id, c_uid, c_about, TouBiaoID,
													c_cont, c_ptime, c_zans, c_zaned,
													c_reply_uid,c_reply_name,c_nm,c_reply_headpic,c_user_name,c_user_headpic);
											listdatachilds.add(tbxq_pinglun_childs);
										}
											// Keeps a running total of replies for PL_count.
											pinlunshu_son = pinlunshu_son+listdatachilds.size();
					    				// Replies are stored under the parent id even when the
					    				// list is empty, so the adapter finds a list for every
					    				// group.
					    				listDataSon.put(id,listdatachilds);
									}
									// Appends the parsed comments in reverse order: for parsed
									// items 0, 1 and 2, this loop adds 2 then 1, and the next
									// block adds 0 last.
									for (int i = listDatafars.size()-1; i > 0; i--) {
										listDatafar.add(listDatafars.get(i));
									}
									if(listDatafars.size()>0){
										listDatafar.add(listDatafars.get(0));
									}
									//更新数据适配器
									listAdapter.notifyDataSetChanged();
									//默认展开子评论
									for (int j = 0; j < listAdapter.getGroupCount(); j++) {
										lstUserPingLun.expandGroup(j);
									 }
										// Top-level count plus replies: two comments with three
										// replies and one reply give 2 + 4 = 6.
										PL_count = listDatafar.size()+pinlunshu_son;
										listAdapter.notifyDataSetChanged();
									}else{
									handler.sendEmptyMessage(1401);//没有数据
								}
							} else {
								handler.sendEmptyMessage(1500);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(resetpwd);
	}

	/**
	 * Created on the main thread, so every message here runs on the UI thread. Each what code maps
	 * to one toast, except 2600 and 2603, which show nothing, and 8181, which continues startup.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1401){
				Toast.makeText(ToubiaoxinxixiangyeActivity.this, "无数据", Toast.LENGTH_LONG).show();
			}else if( msg.what==1500){
				Toast.makeText(ToubiaoxinxixiangyeActivity.this, "网络出错", Toast.LENGTH_LONG).show();
			}else if(msg.what==2401){
				 Toast.makeText(ToubiaoxinxixiangyeActivity.this, "提交评论失败", Toast.LENGTH_SHORT).show();
			}else if(msg.what==1200){
				 Toast.makeText(ToubiaoxinxixiangyeActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
			}else if(msg.what==2200){
				Toast.makeText(ToubiaoxinxixiangyeActivity.this, "收藏成功",	Toast.LENGTH_SHORT).show();
			}else if(msg.what==2402){
				 Toast.makeText(ToubiaoxinxixiangyeActivity.this, "收藏失败",Toast.LENGTH_SHORT).show();
			}else if(msg.what==2403){
				 Toast.makeText(ToubiaoxinxixiangyeActivity.this, err,Toast.LENGTH_SHORT).show();
			}else if(msg.what==2405){
				 Toast.makeText(ToubiaoxinxixiangyeActivity.this, "解析出错",Toast.LENGTH_SHORT).show();
			}else if(msg.what==2600){
			}else if(msg.what==2601){
				 Toast.makeText(ToubiaoxinxixiangyeActivity.this, "操作失败",Toast.LENGTH_SHORT).show();
			}else if(msg.what==2603){
			}else if(msg.what==7000){
				Toast.makeText(ToubiaoxinxixiangyeActivity.this, "提交举报成功", Toast.LENGTH_SHORT).show();
			}else if(msg.what==7001){
				Toast.makeText(ToubiaoxinxixiangyeActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 8181){//第二次判断
				DiErBuPanDuan();
			}
		}
	};
/*
 * 第二次判断
 */
	private void DiErBuPanDuan() {
		// Warns that viewing costs one point unless the user has turned the warning off. Confirm
		// and the neutral button both continue to initData, the neutral one also storing false
		// under "isFirstTS"; cancel closes the screen.
		if(isFirst){
			AlertDialog dialog;
			dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("温馨提示");
			dialog.setMessage("您查看一次项目详情将会消耗一个积分！");

			dialog.setButton(DialogInterface.BUTTON_POSITIVE,"确定",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					initData();
				}
			});
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL,"不再提示",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					pf.edit().putBoolean("isFirstTS", false).commit();
					dialog.dismiss();
					initData();
				}
			});
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE,"取消",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					dialog.dismiss();
				}
			});
			if(!dialog.isShowing()){
				dialog.show();
			}

		}else{
			initData();}
	}

	/**
	 * 显示投标内容
	 */
	private void SelectTouBiaoContent(String toubiaoid) {
		// Fetches the article through webservice_httpclient as a GET of article/show with the id
		// and token. A null result counts as a network failure, and every path dismisses the
		// loading dialog opened in initData.
		String GetOrPost = "Get";
		String meodth = "article/show";
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("id", toubiaoid);
		properties.put("access-token", DengLuUserXinXi.gettoken());

		webservice_httpclient.callWebService(webservice_httpclient.WEB_SERVER_URL, GetOrPost, meodth, properties,
				new webservice_httpclient.WebServiceCallBack() {
			@Override
			public void callBack(JSONObject result) {
				if (result != null) {
					try {
						if (result.getString("code").equals("0")) {
							JSONObject jsonObject = result.getJSONObject("data");
							String Title = jsonObject.getString("title");
							String content = jsonObject.getString("content");
							txttitle.setText(Title);// title显示
							String creat_time = jsonObject.getString("created_at");
							String Share_urls = jsonObject.getString("share_url");

							String timeforment = "yyyy-MM-dd";
							// Formats the creation time through DateUtils with the pattern
							// yyyy-MM-dd.
							String fabushijian = DateUtils.getStrTime(creat_time, timeforment);
							Share_url = Share_urls;
							FaBuTime = fabushijian;

							TBXQ_txtTime.setText(FaBuTime);
							// Loads the article HTML into the WebView as UTF-8 text.
							webview.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);// Html文本
							txtwenzibafushijian.setVisibility(View.VISIBLE);

							// Only "1" changes the icon; any other value leaves the default one.
							faved = jsonObject.getString("faved");
							if(faved.equals("1")){
								imgBtn_PingLun_ShouCang.setImageResource(R.drawable.faved_img_toubiao);
							}
							bar.dismiss();
						} else {
							String err = result.getString("err");
							Toast.makeText(ToubiaoxinxixiangyeActivity.this, err,Toast.LENGTH_SHORT).show();
							bar.dismiss();
						}
					} catch (JSONException e) {
						bar.dismiss();
						handler.sendEmptyMessage(2405);
						e.printStackTrace();
					}
				} else {
					bar.dismiss();
					handler.sendEmptyMessage(1500);
				}
			}
		});
	}

	/**
	 * Opens the font dialog with the current size marked. Each size button sets the WebView text
	 * size and the title, time and caption sizes, then records the choice in font_size and sets
	 * folg. The captured setting object belongs to this activity's WebView, so the listeners
	 * change that view.
	 */
	private void SetFontSize() {
		WebSettings setting = webview.getSettings();
		final int tab_host_tabcolor = getResources().getColor(R.color.tab_host_tabcolor);
		final int White_color = getResources().getColor(R.color.white);
		final int black_color = getResources().getColor(R.color.black);

		final FontSize_Dialog fontdialog = new FontSize_Dialog(this);
		// The tab colour is passed in a different slot for each size, which marks the current
		// option.
		if (font_size.equals("s")) {
			fontdialog.set_font_c_bg_c(tab_host_tabcolor, White_color,
					White_color, black_color, White_color, black_color);
		} else if (font_size.equals("m")) {
			fontdialog.set_font_c_bg_c(White_color, black_color,
					tab_host_tabcolor, White_color, White_color, black_color);
		} else if (font_size.equals("l")) {
			fontdialog.set_font_c_bg_c(White_color, black_color, White_color,
					black_color, tab_host_tabcolor, White_color);
		}
		fontdialog.setFont_s_imgButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fontdialog.set_font_c_bg_c(tab_host_tabcolor, White_color,
						White_color, black_color, White_color, black_color);
				setting.setTextSize(WebSettings.TextSize.SMALLER);
				txttitle.setTextSize(18);
				TBXQ_txtTime.setTextSize(13);
				txtwenzibafushijian.setTextSize(13);

				folg = true;
				font_size = "s";
			}
		});
		fontdialog.setFont_m_imgButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fontdialog.set_font_c_bg_c(White_color, black_color,
						tab_host_tabcolor, White_color, White_color,
						black_color);
				setting.setTextSize(WebSettings.TextSize.NORMAL);
				txttitle.setTextSize(20);
				TBXQ_txtTime.setTextSize(15);
				txtwenzibafushijian.setTextSize(15);

				folg = true;
				font_size = "m";
			}
		});
		fontdialog.setFont_l_imgButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fontdialog.set_font_c_bg_c(White_color, black_color, White_color,
						black_color, tab_host_tabcolor, White_color);
				setting.setTextSize(WebSettings.TextSize.LARGER);
				txttitle.setTextSize(25);
				TBXQ_txtTime.setTextSize(18);
				txtwenzibafushijian.setTextSize(18);

				folg = true;
				font_size = "l";
			}
		});
		fontdialog.setFont_QuXiao_Button(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// After any pick during this opening, cancel switches to NORMAL with sizes 22, 19
				// and 19, unlike the 20, 15 and 15 used by the "m" button, and records "m".
				if (folg) {
					setting.setTextSize(WebSettings.TextSize.NORMAL);
					txttitle.setTextSize(22);
					TBXQ_txtTime.setTextSize(19);
					txtwenzibafushijian.setTextSize(19);

					font_size = "m";
				}
				fontdialog.dismiss();
			}
		});
	}

	private void setView() {
		// The queue is created first because every request in this class is added to it.
		mQueue = Volley.newRequestQueue(ToubiaoxinxixiangyeActivity.this);
		webview = (WebView) findViewById(R.id.TBXQwebv_content);
		// 字体大小
		imgbtn_SetFontSize = (TextView) findViewById(R.id.imgbtn_Setsize);
		// 收藏分享
		imgBtn_PingLun_Count = (ImageView) findViewById(R.id.IMG_Pinglun_count);//评论数
		imgBtn_PingLun_ShouCang = (ImageView) findViewById(R.id.IMG_Pinglun_ShouCang);
		imgBtn_PingLun_JuBao = (ImageView) findViewById(R.id.IMG_Pinglun_JuBao);
		imgBtn_PingLun_FenXiang = (ImageView) findViewById(R.id.IMG_Pinglun_FenXiang);

		txtwenzibafushijian = (TextView) findViewById(R.id.txtfbtime_wenzixianshi);

		TBXQ_txtTime = (TextView) findViewById(R.id.TBXQ_txtTime);
		// 写点什么
		txt_write_pinglun = (TextView) findViewById(R.id.txt_writePinglun);
		// 文本信息上面的一些
		txttitle = (TextView) findViewById(R.id.TBXQ_txtTitle);
		// 返回键
		btnfanhui = (Button) findViewById(R.id.TBXQ_btnfanhui);
		// 滚动视图。
		TBXQ_SCview = (ScrollView) findViewById(R.id.TBXQ_SCview);
		//用户评论列表
		lstUserPingLun = (TBXQ_pinglunListView) findViewById(R.id.TBXQ_pinglunLST);
		Rlyt_dibu = (RelativeLayout) findViewById(R.id.TBXQl_DIBu_layout);
		// 评论布局
		lyt_Pinglun_gone = (LinearLayout) findViewById(R.id.lyt_xiepinglun_gone);
		//评论内容
		edt_pinglun_content = (EditText) findViewById(R.id.edt_tianxie_content);//内容
		//匿名
		chk_Niming = (CheckBox) findViewById(R.id.chk_niming);
		//发送
		btn_fasong = (Button) findViewById(R.id.Btn_fasong);


		// 评论Adapter
		 //解决ExpandableListView在scrollview中只显示一行解决办法
		listAdapter = new TBXQ_ExpandabListAdapter(ToubiaoxinxixiangyeActivity.this, listDatafar, listDataSon);
		JieJueExpandableListView_XianShiBQuan.setListViewHeightBasedOnChildren(lstUserPingLun);
		// Registers this activity as the adapter's callback for like and avatar taps.
		listAdapter.setHnadleClick(this);
		lstUserPingLun.setAdapter(listAdapter);
		txt_loadmore = (TextView) findViewById(R.id.txt_click_loadmore);
		txt_loadmore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});


	}

	/**
	 * 获取用户积分
	 */
	private void getJiFen() {
		// Asks for the user's points. More than zero continues through message 8181 to the cost
		// warning; zero or less shows the no-points dialog; a JSON error or a failed request shows
		// the network toast; a non-zero code sends nothing.
		String url = httpUrl.getJiFen + DengLuUserXinXi.gettoken() + "&get=integral";

		JsonObjectRequest getjifen= new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("code").equals("0")) {
								JSONObject data = response.getJSONObject("data");
								String Jifen = data.getString("integral");//积分
								if (Jifen != null) {
									// Converts the integral string, so "3" gives 3 and startup
									// proceeds.
									int jifen_int = Integer.parseInt(Jifen);
									if (jifen_int > 0) {
										handler.sendEmptyMessage(8181);
									} else {
										TiShiJIFenDialog();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1500);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(1500);
					}
				});

		mQueue.add(getjifen);
}

	/**
	 * The dialog cannot be cancelled; both buttons finish this screen, and the positive one first
	 * opens the help screen.
	 */
	public void TiShiJIFenDialog() {
		AlertDialog dialog;
		dialog = new AlertDialog.Builder(ToubiaoxinxixiangyeActivity.this).create();
		dialog.setCancelable(false);
		dialog.setTitle("温馨提示");
		dialog.setMessage("您的积分已耗尽，无法查看项目信息！");
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "帮助", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(ToubiaoxinxixiangyeActivity.this, User_SheZhi_BangZhu_Activity.class);
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Toggles a like on the top-level comment at position. The icon flips at once, while the
	 * stored zaned flag and zans count change only after the server returns data "true": for zans
	 * "5", unliking gives "4" and liking gives "6". A zaned value other than "0" or "1" does
	 * nothing.
	 */
	@SuppressLint("NewApi")
	@Override
	public void handleClick(String PinglunID, String zaned, final int position,ImageView imgpinglun_like) {
		if(zaned.equals("1")){//取消点赞
			imgpinglun_like.setBackground(getResources().getDrawable(R.drawable.faxian_xiangxi_dianzan));
			 String url = httpUrl.Dislike+ PinglunID+"&type=comment" + "&access-token=" +DengLuUserXinXi.gettoken();
				JsonObjectRequest pinlun_dianzan_cancel = new JsonObjectRequest(url, null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									if (response.getString("code").equals("0")) {
										String data = response.getString("data");
										if (data.equals("true")) {
											// position indexes listDatafar, so it must be a
											// top-level comment position.
											listDatafar.get(position).setZaned("0");
											int zancoount = Integer.valueOf(listDatafar.get(position).getZans())-1;
											listDatafar.get(position).setZans(String.valueOf(zancoount));
											listAdapter.notifyDataSetChanged();
										}
									}else{
										err = response.getString("err");
										handler.sendEmptyMessage(2403);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(2405);
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.toString();
						handler.sendEmptyMessage(1500);
					}
				});
				mQueue.add(pinlun_dianzan_cancel);
		}else if(zaned.equals("0")) {//点赞
			imgpinglun_like.setBackground(getResources().getDrawable(R.drawable.xiaoxi_zanblue));
			String url = httpUrl.Like_Post + PinglunID + "&type=comment" + "&access-token=" + DengLuUserXinXi.gettoken();
			JsonObjectRequest pinlun_dianzan = new JsonObjectRequest(url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								if (response.getString("code").equals("0")) {
									String data = response.getString("data");
									if (data.equals("true")) {
										handler.sendEmptyMessage(2600);
										listDatafar.get(position).setZaned("1");
										int zancoount = Integer.valueOf(listDatafar.get(position).getZans())+1;
										listDatafar.get(position).setZans(String.valueOf(zancoount));
										listAdapter.notifyDataSetChanged();
									} else {
										handler.sendEmptyMessage(2601);
									}
								} else {
									err = response.getString("err");
									handler.sendEmptyMessage(2403);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2405);
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.toString();
					handler.sendEmptyMessage(1500);
				}
			});
			mQueue.add(pinlun_dianzan);
		}
	}
	/**
	 * Waits 100 ms so the EditText can take focus first. True toggles the soft keyboard, which
	 * flips its current state rather than forcing it open; false hides it for this field's window.
	 */
	private void onFocusChange(final boolean hasFocus, final EditText edt) {
		final boolean isFocus = hasFocus;
		(new Handler()).postDelayed(new Runnable() {
		public void run() {
		InputMethodManager imm = (InputMethodManager) edt.getContext()
		.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isFocus) {
		imm.toggleSoftInput(0,
		InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
		imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
		}
		}
		}, 100);
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This handles only the back key; other keys get the default handling. With the compose
		// panel closed it finishes the activity. With it open it closes the panel and clears the
		// input and anonymous flag.
		if(keyCode != KeyEvent.KEYCODE_BACK){
			return super.onKeyDown(keyCode, event);
		}
		if(lyt_Pinglun_gone.getVisibility() == View.GONE){
			this.finish();
		}else{
			edt_pinglun_content.setText("");//评论内容
			chk_Niming.setChecked(false);
			lyt_Pinglun_gone.setVisibility(View.GONE);
			Rlyt_dibu.setVisibility(View.VISIBLE);
		}
		return false;
	}


	/**
	 * Opens the profile screen for the tapped user, passing uid as the "uid" extra.
	 */
	@Override
	public void img_click(String uid) {
		Intent intent = new Intent();
		intent.putExtra("uid", uid);
		intent.setClass(this,UserZiLiaoActivity.class);
		startActivity(intent);
	}
}
