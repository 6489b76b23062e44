/*
 * Shows a paged list of articles loaded from the web service: the user's favourites (fav=1), or,
 * when the launching intent's "DY_Fou" extra is "1", articles filtered by the "sbtID" extra.
 * onCreate builds the views and the adapter, then GetShouCangxinxi parses each response page and
 * appends it to list_shoucang_toubiaoxinxi, which the adapter displays. Pull-to-refresh resets the
 * page and clears the list; load-more asks for the next page. The adapter calls back into
 * handleClick to like or unlike a row, and into handleClick_more to open a popup for sharing or
 * favouriting. Those calls edit the shared list item in place and then notify the adapter.
 */
package com.ixrora.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.activity.ToubiaoxinxixiangyeActivity;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.util.DateUtils;
import com.ixrora.util.JudgMentTime;
import com.ixrora.util.httpUrl;
import com.ixrora.util.webservice_httpclient;
import com.example.adapter.TouBiaoListView_adpter_XiuiGai;
import com.example.adapter.TouBiaoXinXi_LIST;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.com.cctest.view.XListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The XListView listener supplies onRefresh and onLoadMore, and the adapter's HandleClickzan
 * interface supplies handleClick and handleClick_more.
 */
public class UserShouCangActivity extends Activity implements XListView.IXListViewListener, TouBiaoListView_adpter_XiuiGai.HandleClickzan{
    private RequestQueue mQueue;
	private Button lBTNuserSC_fanhui;
	private XListView lstshoucangxinxi;
	private	TouBiaoListView_adpter_XiuiGai shoucangxinxidaapter;
	private ProgressDialog bar;
	/**
	 * The adapter is built over this same list instance in SetView, so every change made here and
	 * followed by notifyDataSetChanged shows up on screen; reassigning the field would detach it
	 * from the adapter.
	 */
	private List<TouBiaoXinXi_LIST> list_shoucang_toubiaoxinxi=new ArrayList<TouBiaoXinXi_LIST>();
	/**
	 * Sent as the "page" parameter; onRefresh sets it back to 1 and onLoadMore adds 1 before each
	 * request.
	 */
	private int page=1;
	private TextView txt_title;
	private Handler mHandler;
	/**
	 * DY_fou comes from the intent's "DY_Fou" extra and selects the request mode; sbtyID is only
	 * set when DY_fou is "1".
	 */
	private String DY_fou,sbtyID;
	private View constview;
	private PopupWindow popupWindow;
	/**
	 * Written by the favourite request's response listener just before message 1001 is sent, and
	 * read by the handler to fill the toast.
	 */
	private String err;
	
	public AdapterView.OnItemClickListener lsttoubiaoclick=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 opens nothing, and the other positions are shifted down by one to
				// index the list; for example, position 3 opens the item at index 2.
				if(position==0){
				}else{
				String txtid=list_shoucang_toubiaoxinxi.get(position-1).getID();
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("TouBiaoID", txtid);
				intent.putExtras(bundle);
				intent.setClass(UserShouCangActivity.this, ToubiaoxinxixiangyeActivity.class);
				startActivity(intent);
				}
			
		}
	};
	
	
    /**
     * All three message codes show the current err text; only 1001 is sent in this class.
     */
    private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1001){
				Toast.makeText(UserShouCangActivity.this, err, Toast.LENGTH_SHORT).show();
			}
			if(msg.what==1002){
				Toast.makeText(UserShouCangActivity.this, err, Toast.LENGTH_SHORT).show();
			}
			if(msg.what==1003){
				Toast.makeText(UserShouCangActivity.this, err, Toast.LENGTH_SHORT).show();
			}
		}
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_shou_cang);
		// The dialog is shown before any request and is dismissed on every path of the
		// GetShouCangxinxi callback.
		ShowProgressDialog();
		// SetView must run before SetData, because SetData attaches a listener to the button that
		// SetView looks up.
		SetView();
		// The queue is created here, so it exists before any favourite request in ImgBtn_ShouCang
		// can use it.
		mQueue=Volley.newRequestQueue(this);
		SetData();
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The launching intent must carry a "DY_Fou" string extra, and DY_fou must be set before
		// GetShouCangxinxi, which branches on it.
		DY_fou=bundle.getString("DY_Fou");
		if(DY_fou.equals("1")){
			txt_title.setText("投标列表");
			sbtyID=bundle.getString("sbtID");
		}
		// Used only to delay the refresh and load-more work by 2000 ms.
		mHandler = new Handler();
		lstshoucangxinxi.setPullLoadEnable(true);
		lstshoucangxinxi.setXListViewListener(this);
		GetShouCangxinxi();
		lstshoucangxinxi.setOnItemClickListener(lsttoubiaoclick);
		initPopWindow();
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue keeps pending favourite requests from being dispatched after the
		// activity is gone.
		mQueue.stop();
	}
	private void initPopWindow() {
		// The popup is inflated once and reused for every row; handleClick_more resizes it and
		// rebinds its click listeners on each call.
		constview = getLayoutInflater().inflate(R.layout.popupwindow_toubiao_gengduo, null);
		popupWindow = new PopupWindow(constview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@SuppressLint("SimpleDateFormat")
	private void GetShouCangxinxi() {
		String GetOrPost="Get";
		String TOKEN=DengLuUserXinXi.gettoken();
		String methmode="article/list";
		HashMap<String, String> properties = new HashMap<String,String>();
		// Both modes send the token and the page; the first adds the sbt filter, the second asks
		// for favourites with fav=1.
		if(DY_fou.equals("1")){
			properties.put("access-token",TOKEN);
			properties.put("sbt", sbtyID);
			properties.put("page", String.valueOf(page));
		}else{
			properties.put("access-token",TOKEN);
			properties.put("fav","1");
			properties.put("page", String.valueOf(page));
		}
		// Parsed items are appended, not swapped in, so pages accumulate; only onRefresh clears
		// the list.
		webservice_httpclient.callWebService(webservice_httpclient.WEB_SERVER_URL, GetOrPost,methmode, properties, new webservice_httpclient.WebServiceCallBack() {
			public void callBack(JSONObject result) {
					if(result!=null){
						JSONObject jsonObject2;
						try {
							JSONArray jsonArray = result.getJSONArray("data");
							for(int i=0;i<jsonArray.length();i++){
								jsonObject2 = (JSONObject) jsonArray.opt(i);
								String title=jsonObject2.getString("title");//标题
								String id=jsonObject2.getString("id");//id
								String zan=jsonObject2.getString("zans");//点赞符
								String hangye=jsonObject2.getString("trades");//行业
								String diqu=jsonObject2.getString("area");//地区
								String created_at=jsonObject2.getString("created_at");//发布时间
								// created_at is parsed and re-formatted with the same pattern. The
								// result then passes through DateUtils.getTime_2 and
								// JudgMentTime.XiaoXiTime to give the text stored as the publish
								// time. A parse failure lands in the generic Exception catch
								// below.
								SimpleDateFormat timeforment = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d = timeforment.parse(created_at);
								String Str_time=timeforment.format(d);
								String Linux_time=DateUtils.getTime_2(Str_time);
								String fabushijian=JudgMentTime.XiaoXiTime(Linux_time);
								String shareurl=jsonObject2.getString("share_url");//分享文章地址
								// The comment count is not read from the response and is always
								// "0".
								String PingLun_Count="0";//评论人数
								// "zans" is read twice; only this DianZan_Count copy is changed
								// later by the like and unlike callbacks.
								String DianZan_Count=jsonObject2.getString("zans");//点赞人数
								String LiuLan_Count=jsonObject2.getString("views");//浏览量
								String zaned=jsonObject2.getString("zaned");
								String summery=jsonObject2.getString("summary");
								String faved=jsonObject2.getString("faved");
								String cate=jsonObject2.getString("cate");
								TouBiaoXinXi_LIST toubiaoxinxi_list=new TouBiaoXinXi_LIST(title,id,zan,hangye,diqu,fabushijian,shareurl,PingLun_Count,DianZan_Count,LiuLan_Count,zaned,summery,faved,cate);
								list_shoucang_toubiaoxinxi.add(toubiaoxinxi_list);
							}
							// The message appears only when the whole list is empty, so an empty
							// later page after earlier items shows nothing.
							if(list_shoucang_toubiaoxinxi.size()==0){
								bar.dismiss();
								Toast.makeText(UserShouCangActivity.this, "没有查询到任何信息", Toast.LENGTH_LONG).show();
							}
							shoucangxinxidaapter.notifyDataSetChanged();
							bar.dismiss();
						} catch (JSONException e) {
							Toast.makeText(UserShouCangActivity.this, "JSON_ERR", Toast.LENGTH_LONG).show();
							bar.dismiss();
							e.printStackTrace();
						} catch (Exception e) {
							Toast.makeText(UserShouCangActivity.this, "ParseException_ERR", Toast.LENGTH_LONG).show();
							e.printStackTrace();
							bar.dismiss();
						}
					}else{
						Toast.makeText(UserShouCangActivity.this, "未查询到投标信息", Toast.LENGTH_LONG).show();;
						bar.dismiss();
					}
			}
		});
	}

	private void ShowProgressDialog() {
		bar = new ProgressDialog(UserShouCangActivity.this);
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}

	private void SetData() {
		lBTNuserSC_fanhui.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			}
		});
	}


	private void SetView() {
		lBTNuserSC_fanhui=(Button)findViewById(R.id.lBTNuserSC_fanhui);
		lstshoucangxinxi=(XListView)findViewById(R.id.lst_userShoucang);
		txt_title=(TextView)findViewById(R.id.title_SC_text);
		shoucangxinxidaapter=new TouBiaoListView_adpter_XiuiGai(list_shoucang_toubiaoxinxi, this);
		shoucangxinxidaapter.setHnadleClick(this);
		lstshoucangxinxi.setAdapter(shoucangxinxidaapter);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_shou_cang, menu);
		return true;
	}
	@Override
	public void onRefresh() {
		// After 2000 ms the list is cleared and page 1 is requested. onLoad runs right after the
		// request is issued, not when its callback arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page=1;
				list_shoucang_toubiaoxinxi.clear();
				GetShouCangxinxi();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Items from the next page are appended after the current ones by the callback.
				page=page+1;
				GetShouCangxinxi();
				onLoad();
			}
		}, 2000);
	}
	/**
	 * Stops both the refresh and the load-more indicators, whichever one is active, and stamps the
	 * header with the current time in yyyy-MM-dd HH:mm form.
	 */
	private void onLoad() {
		lstshoucangxinxi.stopRefresh();
		lstshoucangxinxi.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		lstshoucangxinxi.setRefreshTime(str);
	}
	@Override
	public void handleClick(String ToubiaoID, int postion) {
		// postion is used directly as a list index. A zaned value of "0" means not yet liked and
		// sends a like; any other value sends a cancel.
		if(list_shoucang_toubiaoxinxi.get(postion).getZaned().equals("0")){
			btnClick(ToubiaoID, postion);
		}else{
			quxiaodianzan(ToubiaoID, postion);
		}
	}

	private void quxiaodianzan(String toubiaoID, int postion) {
		String GetOrPost="Get";
		String methmode="zan/cancel";
		HashMap<String, String> properties = new HashMap<String,String>();
		properties.put("id", toubiaoID);
		properties.put("type", "article");
		properties.put("access-token", DengLuUserXinXi.gettoken());
		// The token is checked after it has already been put in the map; a null or empty token
		// only shows a toast, and no request is sent.
		if(DengLuUserXinXi.gettoken()==null||DengLuUserXinXi.gettoken().equals("")){
			Toast.makeText(UserShouCangActivity.this, "您还未登录，不能进行此操作！", Toast.LENGTH_SHORT).show();
		}else{
			if(toubiaoID!=null){
				webservice_httpclient.callWebService(webservice_httpclient.WEB_SERVER_URL, GetOrPost,methmode, properties, new webservice_httpclient.WebServiceCallBack() {
					@Override
					public void callBack(JSONObject result) {
						if(result!=null){	
							try {
								// The count and the flag change only when code is "0" and data is
								// "true"; for example, a count of "5" becomes "4" and zaned
								// becomes "0".
								if(result.getString("code").equals("0")){
									if(result.getString("data").equals("true")){
										int zan_s=Integer.parseInt(list_shoucang_toubiaoxinxi.get(postion).getDianZan_Count());
										int zans_d=zan_s-1;
										list_shoucang_toubiaoxinxi.get(postion).setDianZan_Count(String.valueOf(zans_d));
										list_shoucang_toubiaoxinxi.get(postion).setZaned("0");
										shoucangxinxidaapter.notifyDataSetChanged();
										Toast.makeText(UserShouCangActivity.this, "取消点赞！", Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(UserShouCangActivity.this, "取消点赞失败！", Toast.LENGTH_SHORT).show();
									}
								}else{
									// Any non-zero code shows the server's err text after the
									// literal prefix "code=1".
									Toast.makeText(UserShouCangActivity.this, "code=1"+result.getString("err"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(UserShouCangActivity.this, "JSON解析出错", Toast.LENGTH_SHORT).show();
							}
						}
					}	
				});
			}else{
				Toast.makeText(UserShouCangActivity.this, "访问出错", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Works the same way as quxiaodianzan but calls zan/zan; on success a count of "5" becomes "6"
	 * and zaned becomes "1".
	 */
	private void btnClick(String toubiaoID, int postion) {
		    String GetOrPost="Get";
			String methmode="zan/zan";
			HashMap<String, String> properties = new HashMap<String,String>();
			properties.put("id", toubiaoID);
			properties.put("type", "article");
			properties.put("access-token", DengLuUserXinXi.gettoken());
			if(DengLuUserXinXi.gettoken()==null||DengLuUserXinXi.gettoken().equals("")){
				Toast.makeText(UserShouCangActivity.this, "您还未登录，不能进行此操作！", Toast.LENGTH_SHORT).show();
			}else{
				if(toubiaoID!=null){
					webservice_httpclient.callWebService(webservice_httpclient.WEB_SERVER_URL, GetOrPost,methmode, properties, new webservice_httpclient.WebServiceCallBack() {
						@Override
						public void callBack(JSONObject result) {
							if(result!=null){	
								try {
									if(result.getString("code").equals("0")){
										if(result.getString("data").equals("true")){
											int zans=Integer.parseInt(list_shoucang_toubiaoxinxi.get(postion).getDianZan_Count());
											int zansd=zans+1;
											list_shoucang_toubiaoxinxi.get(postion).setDianZan_Count(String.valueOf(zansd));
											list_shoucang_toubiaoxinxi.get(postion).setZaned("1");
											shoucangxinxidaapter.notifyDataSetChanged();
											Toast.makeText(UserShouCangActivity.this, "点赞成功！", Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(UserShouCangActivity.this, "点赞失败！", Toast.LENGTH_SHORT).show();
										}
									}else{
										Toast.makeText(UserShouCangActivity.this, "code=1"+result.getString("err"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(UserShouCangActivity.this, "JSON解析出错", Toast.LENGTH_SHORT).show();
								}
							}
						}	
					});
				}else{
					Toast.makeText(UserShouCangActivity.this, "访问出错", Toast.LENGTH_SHORT).show();
				}
			}
	}
	  
	@Override
	public void handleClick_more(final String ToubiaoID,final int postion, View v, final String faved, final String share_url) {
		// The size is fixed at 300 by 60 pixels on each call; with outside touch, focus and a
		// background drawable set, a tap outside dismisses the popup.
		popupWindow.setWidth(300);
		popupWindow.setHeight(60);
		final ImageView img_sc=(ImageView)constview.findViewById(R.id.TB_img_sc);
		popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
		// The icon and the anchor are set only when the popup is not already showing; the icon
		// shows the row's current faved state.
		if (!popupWindow.isShowing()) {
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupwindow_toubiao_yuanjiao));
			if(faved.equals("0")){
				img_sc.setImageResource(R.drawable.toubiao_shoucang);
			}else{
				img_sc.setImageResource(R.drawable.faved_img_toubiao);
			}
			popupWindow.showAsDropDown(v);
		}
		// The listeners are rebound on every call because the popup view is shared, so they must
		// carry the current row's id, position and share_url.
		LinearLayout lyt_share=(LinearLayout)constview.findViewById(R.id.lyt_fengxiang);
		LinearLayout lyt_sc=(LinearLayout)constview.findViewById(R.id.lyt_shouchang);
		lyt_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				OnekeyShare oks = new OnekeyShare();
				oks.disableSSOWhenAuthorize();
				oks.setTitle("示例投标");
				oks.setTitleUrl(share_url);
				oks.setText("示例，提高你的视野"+share_url);
				oks.setDialogMode();
				oks.setUrl(share_url);
				oks.setImageUrl("http://fs.example/user-head/share-logo.jpg");
				oks.setSite(getString(com.example.library.R.string.app_name));
				oks.show(UserShouCangActivity.this);
			}
		});
		// Only a row that is not yet favourited gets a favourite action; for a favourited row the
		// listener is cleared and a tap does nothing.
		if(faved.equals("0")){
			lyt_sc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImgBtn_ShouCang(ToubiaoID, img_sc, postion);	
				}
			});
		}else{
			lyt_sc.setOnClickListener(null);
		}
	}

	private void ImgBtn_ShouCang(final String toubiaoID,final ImageView img_sc,final int position) {
		final String Accse_Token=DengLuUserXinXi.gettoken();
		// The URL is built by plain concatenation of httpUrl.IP, httpUrl.CollectBidInformation,
		// the token, "&aid=" and the article id, with no encoding.
		String url=httpUrl.IP+httpUrl.CollectBidInformation+Accse_Token+"&aid="+toubiaoID;
		  StringRequest CollectBid=new StringRequest(Request.Method.GET, url,
				  new Response.Listener<String>() {
			    @Override
			    public void onResponse(String response) { 
			     Log.i("投标祥页----收藏投标请求成功", response);
			     try {
					JSONObject JSO_response=new JSONObject(response);
						// When code is "0" and data is "true", the icon is switched and the row is
						// marked as favourited. A code of "0" with any other data changes nothing.
						// Any other code routes the server's err text through the handler as
						// message 1001.
						if(JSO_response.getString("code").equals("0")){
							if(JSO_response.getString("data").equals("true")){
								img_sc.setImageResource(R.drawable.faved_img_toubiao);
								list_shoucang_toubiaoxinxi.get(position).setFaved("1");
								shoucangxinxidaapter.notifyDataSetChanged();
							}
						}else{
							 err=JSO_response.getString("err");
							 handler.sendEmptyMessage(1001);
						}
			    } catch (JSONException e) {
			    	Log.i("投标祥页----转换JSONObject数据失败", e.toString());
			    	e.printStackTrace();
			    }
			    }
			   },
			   new Response.ErrorListener() {
			    @Override
			    public void onErrorResponse(VolleyError error) {
			     Log.i("投标祥页----收藏投标请求失败", error.toString());
			    }
			   });
			   mQueue.add(CollectBid);		
	}


}
