/*
 * Shows the signed-in user's activity feed in an XListView, under a header with the user's avatar
 * and name and that avatar as background. setdata asks the profile/action service for ten items of
 * the current page. It turns each JSON item into a UserDongTaiAdapterList and appends it to the
 * list UserDongTaiAdapter draws. Pull-to-refresh and load-more each wait two seconds on mHandler,
 * then reset or advance page and call setdata again. The progress dialog shown in onCreate is
 * dismissed in the callback whenever a result arrives. An empty first page swaps the list for a
 * placeholder image.
 */
package com.ixrora.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.UserDongTaiAdapterList;
import com.ixrora.util.CircleImageView;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.JudgMentTime;
import com.ixrora.util.webservice_httpclient;
import com.example.adapter.UserDongTaiAdapter;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.com.cctest.view.XListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDongTaiActivity extends Activity implements XListView.IXListViewListener{
	private XListView lstUserDongtai;
	private ImageView img_zanwudongtai;
	private Button Btn_fanhui;
	//集合类继承的adapter
	private ArrayList<UserDongTaiAdapterList> mlist_UserDongTai=new ArrayList<UserDongTaiAdapterList>();
	private UserDongTaiAdapter userdongtaiadapter;
	//显示进度条
		private ProgressDialog bar;
		//请求第多少页的数据
		private int page=1;
		//显示头部视图
		private View view;
		//刷新加载数据用到的 消息处理器
		private Handler mHandler;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_user_dong_tai);
			//显示进度条
			ShowProgressDialog();
			// setview must run before setdata, whose callback notifies the adapter it creates, and
			// before initHeadvalue, which adds the header to the list it finds.
			setview();
			setdata();
			BTnfanhuilisten();
			//刷新加载数据
			lstUserDongtai.setPullLoadEnable(true);
			lstUserDongtai.setXListViewListener(this);
			
			mHandler=new Handler();
			
			//添加头部视图
			initHeadvalue();
		}
	       @Override
	        public void onResume() {
	             super.onResume();
	             MobclickAgent.onResume(this);
	             MobclickAgent.onPageStart(this.getClass().getSimpleName()); 
	        }
	        public void onPause() {
	             super.onPause();
	             MobclickAgent.onPause(this);
	             MobclickAgent.onPageEnd(this.getClass().getSimpleName());   	
	        }
		/**
		 * NewApi is suppressed for View.setBackground, which needs API 16.
		 */
		@SuppressLint("NewApi")
		private void initHeadvalue() {
			view=getLayoutInflater().inflate(R.layout.listview_userdongtai_head,null);
			CircleImageView touxiang=(CircleImageView)view.findViewById(R.id.IMG_HEADIMG);
			TextView name=(TextView)view.findViewById(R.id.txt_name);
			final LinearLayout lv_dongtai_head=(LinearLayout)view.findViewById(R.id.lv_dongtai_head);
			
			ImageLoader.getInstance().displayImage(DengLuUserXinXi.getHeapic_url(), touxiang, ImageLoad.optionsTow());
			// The avatar is loaded a second time as a bitmap so it can become the header's
			// background. This listener fires only on a successful load, so a failed load leaves
			// the default background.
			ImageLoader.getInstance().loadImage(DengLuUserXinXi.getHeapic_url(), ImageLoad.optionsTow(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
					Drawable drawable=new BitmapDrawable(bitmap);
					//设置外面背景
					lv_dongtai_head.setBackground(drawable);
				}
			});
			name.setText(DengLuUserXinXi.getRealname());
			lstUserDongtai.addHeaderView(view);
		}
		//当前页面按下返回按钮的监听事件
		private void BTnfanhuilisten() {
			Btn_fanhui.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				finish();	
				}
			});
		}
		//根据网络访问，展示SlistView动态 数据
		private void setdata() {
			// psize 10 asks for one page of ten items per call; page is read at call time, so
			// callers set it before calling.
			String GetOrPost="Get";
			String TOKEN=DengLuUserXinXi.gettoken();
			String methmode="profile/action";
			HashMap<String, String> properties=new HashMap<String, String>();
			properties.put("access-token", TOKEN);
			properties.put("page", String.valueOf(page));
			properties.put("psize", "10");
		webservice_httpclient.callWebService(webservice_httpclient.WEB_SERVER_URL,GetOrPost,methmode,properties,
				new webservice_httpclient.WebServiceCallBack() {
					//其中result:就是返回的JSONObject类型的json的数据
					public void callBack(JSONObject result)  {
						if (result!=null) {
							//解析出来data里面的数据
							try {
								//code为0表示请求成功
								if(result.getString("code").equals("0")){
									// An empty-string data field skips parsing. Any other
									// non-array value makes getJSONArray throw and lands in the
									// catch, which still dismisses the dialog.
									if (!result.getString("data").equals("")) {	//显示到listview里面
											JSONArray jsonArray=result.getJSONArray("data");
											JSONObject jsonObject2;
											for (int i = 0; i < jsonArray.length(); i++) {
												jsonObject2=(JSONObject) jsonArray.opt(i);
												String tubiao=jsonObject2.getString("icon");
												// Each item needs icon, title, time, cont and a
												// uinfo object with name. A missing key throws and
												// abandons the remaining items, though those already
												// added stay in the list.
												String username=jsonObject2.getJSONObject("uinfo").getString("name");
												String dongtaitype=jsonObject2.getString("title");
												String maketime=JudgMentTime.timeLogic(jsonObject2.getString("time"));
												String dontaicontent=jsonObject2.getString("cont");
												UserDongTaiAdapterList userDongTaiAdapterList=new UserDongTaiAdapterList(
														tubiao, username, dongtaitype, maketime, dontaicontent);
												mlist_UserDongTai.add(userDongTaiAdapterList);
											}
											//通知listview刷新数据
											userdongtaiadapter.notifyDataSetChanged();
											bar.dismiss();
											//当第一页请求得数据为0条的时候，让图片显示“暂无 数据”。
											if (jsonArray.length()==0&&page==1) {
													img_zanwudongtai.setVisibility(View.VISIBLE);
													lstUserDongtai.setVisibility(View.GONE);	
											}
									} else {
										bar.dismiss();
									}
								}else {
									bar.dismiss();
								}
							} catch (JSONException e) 
							{
								e.printStackTrace();
								bar.dismiss();
							}
					} else if (page > 1) {
						// A null result on a later page rolls back the increment from onLoadMore,
						// so the next load asks for the same page.
						page--;
					}
					}
			});
		}

		private void ShowProgressDialog() {
			bar=new ProgressDialog(this);

			bar.setMessage("正在加载数据····");
			bar.setIndeterminate(false);
			bar.setCanceledOnTouchOutside(false);
			bar.setProgressDrawable(this.getResources().getDrawable(R.drawable.popwindow_addhaoyou_bg));
			bar.show();
		}

		private void setview() {
			img_zanwudongtai=(ImageView) this.findViewById(R.id.img_zanwudongtai);
	        lstUserDongtai=(XListView) this.findViewById(R.id.lst_UserDongTai);
	        Btn_fanhui=(Button) this.findViewById(R.id.lBTNuserdt_fanhui);
	        userdongtaiadapter=new UserDongTaiAdapter(mlist_UserDongTai, this);
	        lstUserDongtai.setAdapter(userdongtaiadapter);
	        
		}


		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.user_dong_tai, menu);
			return true;
		}
		/**
		 * 
		* 初始化数据，代表停止加载更多，设置刷新时间为现在
		 */
		private void onLoad() {
			// onLoad is not triggered by the callback; both refresh paths call it right after
			// setdata returns.
			lstUserDongtai.stopRefresh();
			lstUserDongtai.stopLoadMore();
			//设置刷新时间为现在的时间已经刷新完了
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);
			
			lstUserDongtai.setRefreshTime(str);// 刷新的时间
		}
		//刷新实现的方法  
		@Override
		public void onRefresh() {
			// The delayed work runs on the main-thread handler. The list is cleared and the
			// adapter notified before setdata, so page 1 is not appended after the old rows.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					//刷新的时候刷新请求第一页的十条数据
					page=1;
					mlist_UserDongTai.clear();
					userdongtaiadapter.notifyDataSetChanged();
					setdata();
					onLoad();		
				}
			}, 2000);
		}
		//加载更多
		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					//加载更多时候添加分页数据
					page++;
					setdata();
					onLoad();
				}
			}, 2000);
		}
}
