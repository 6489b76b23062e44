/*
 * Builds the home screen: three auto-scrolling carousels (header ads, hot bids, recommended bids)
 * filled from static lists in Shangji_VIewpager_data, two horizontal people lists loaded over
 * Volley, and a daily check-in button. The people requests run in a chain: the hot-people response
 * posts a Handler message, and only then is the young-people request sent. Check-in state is kept
 * in SharedPreferences under keys suffixed with the user ID, as a flag plus a yyyyMMdd date, and
 * is read both when the view is built and on each tap. One click handler routes taps by view ID,
 * and popups share a single window field and a background-dimming helper.
 */
package com.ixrora.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.activity.ShangJi_GuangGao_TiaoZhuan_activity;
import com.ixrora.activity.ShangJi_Hot_TuiJian_Bid_Activity;
import com.ixrora.activity.ShangJi_Hot_young_people_Activity;
import com.ixrora.activity.TouBiaoMainActivity;
import com.ixrora.activity.ToubiaoxinxixiangyeActivity;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.ShangJi_Personer;
import com.ixrora.entity.Shangji_Bid;
import com.ixrora.entity.Shangji_VIewpager_data;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.util.HListview;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.httpUrl;
import com.example.adapter.HLV_Youngpeople_Adpter;
import com.example.adapter.HLV_hotpeople_adpter;
import com.example.view.MyImgScroll;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taps on the main layout and on popup OK buttons all go to the single onClick below, which tells
 * them apart by view ID.
 */
public class ShangJiFragment extends Fragment implements OnClickListener{
	
	/**
	 * Root of the inflated layout. initview looks views up in it, and popups use it as their
	 * anchor.
	 */
	private View view;
	private HListview HLV_hotpeople,HLV_youngpeople;
	private ImageView img_toubiao,img_quanzi;
	/**
	 * Replaced by a new window each time a popup is shown, so the txt_ok case in onClick dismisses
	 * only the most recent one.
	 */
	private PopupWindow popupWindow;
	private TextView txtQianDao;
	/**
	 * Content view of the most recent popup; its OK button is looked up in it.
	 */
	private View constview ;
	/** volley网络请求队列*/
	private RequestQueue mQueue ;
	/**
	 * Kept from onCreateView because the carousel item builders and the popups inflate layouts
	 * later, outside that call.
	 */
	private LayoutInflater inflater ;
	/**
	 * Container for the header carousel's indicator dots; the bid carousels get null instead.
	 */
	private LinearLayout ovalLayout;
	private RelativeLayout rly_hottoubiao,rly_tuijiantoubiao,
				rly_hot_people,rly_young_people;
	
	private EditText edt_seach;
	
	
	/**
	 * The three carousels. Each is stopped and restarted with a freshly built list of page views.
	 */
	public MyImgScroll toubu_viewpage,tuijian_bid_viewPager,hot_bid_viewPager;
	private HLV_hotpeople_adpter HLV_hotpeople_adpter;
	private HLV_Youngpeople_Adpter HLV_youngpeopleadpter;
	private List<View> list_GaungGao_Views = new ArrayList<View>();
	private List<View> list_hotbid_Views = new ArrayList<View>();
	private List<View> list_tuijianbid_Views = new ArrayList<View>();
	/**
	 * Starts as an empty object so the adapter in initview has data to hold. A successful response
	 * replaces it, and item clicks index into whatever object it holds at click time.
	 */
	private ShangJi_Personer list_hotpeople = new ShangJi_Personer();
	/**
	 * Same role for the young-people list; it is filled only after the hot-people response
	 * arrives.
	 */
	private ShangJi_Personer list_youngpeople = new ShangJi_Personer();
	/**签到*/
	private static final String SHAREDPREFERENCES_NAME = "userInfo";
	/**
	 * Preferences holding each user's check-in flag and check-in date.
	 */
	private SharedPreferences QD;
	/**
	 * True means not yet checked in; this is also the default when no value is stored. It is set
	 * false once the server has answered a check-in.
	 */
	Boolean isQianDao = false ;
	/**
	 * Compared as a string with today's yyyyMMdd date. The stored default is an empty string,
	 * which never matches a date.
	 */
	String QDtime = "00000000";//签到时间（格式：yyyyMMdd）
	
	/**
	 * The order matters: the queue and the inflated view must exist before initview, and initview
	 * must run before the check-in label is touched and before the carousels and lists are filled,
	 * because those fields are assigned there.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		/**初始化Volley队列*/
		mQueue = Volley.newRequestQueue(getActivity());
		
		view = inflater.inflate(R.layout.shangji_framen, null);
		this.inflater = inflater ;
		
		// Today's date as eight digits (year, month, day), in the same format the check-in
		// response stores.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间      
        String str_now = formatter.format(curDate);    
        /**签到服务器存储本地*/
        QD = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME,
				getActivity().MODE_PRIVATE);
        // Keys end with the current user ID, so each account on the device keeps its own check-in
        // state.
        isQianDao = QD.getBoolean("isFirstQD"+DengLuUserXinXi.getUserID(), true);
        QDtime = QD.getString("isFirstQDtime"+DengLuUserXinXi.getUserID(), "");
		
		
		initview();
		// The label is disabled only when the stored date is today and the flag is false. A false
		// flag left over from an earlier day leaves it clickable.
		if(QDtime.equals(str_now)){
			if(!isQianDao){
			txtQianDao.setClickable(false);
			txtQianDao.setText("已签到");
			}
		}
		
		initHeadGuangGaoValue();
		initHotBidValue();
		initTuiJianBidValue();
		getHotPeople();
		
		DingBuSeach();
		
		// The position from the click is used as an index into the list held by the current data
		// object.
		HLV_hotpeople.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String hot_userid = list_hotpeople.getData().get(arg2).getUser_id();
				GoToUserZilaio(hot_userid);		
			}
		});
		HLV_youngpeople.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String young_userid = list_youngpeople.getData().get(arg2).getUser_id();
				GoToUserZilaio(young_userid);
			}
		});
		
		initPopWindow();
		
		return view;
	}

	/**
	 * The resume/pause pair reports page start and end to the analytics library under this class's
	 * simple name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 友盟统计页面api
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName()); // 友盟统计页面api 
	}

	/**
	 * The queue is stopped with the view. onCreateView creates a new one, so a rebuilt view gets a
	 * working queue again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mQueue.stop();
	}
	/**
	 * The search field works as a button: tapping it opens the search activity.
	 */
	private void DingBuSeach() {
		edt_seach.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShangjiSeach_Activity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Opens a user's profile, passing the ID under the key "uid".
	 */
	public void GoToUserZilaio(String id){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("uid", id);
		intent.putExtras(bundle);
		intent.setClass(getActivity(), UserZiLiaoActivity.class);
		startActivity(intent);
	}
	/**获得年轻人接口*/
	public void getYoungPeople(){
		String url = httpUrl.get_Youngpeople+DengLuUserXinXi.gettoken();
		StringRequest getYoungPeople = new StringRequest(url,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				Type type = new TypeToken<ShangJi_Personer>(){}.getType();
				list_youngpeople = gson.fromJson(response, type);
				HLV_youngpeopleadpter.Resch(list_youngpeople);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
		mQueue.add(getYoungPeople);
	}

	/**获得热门人物接口*/
	public void getHotPeople(){
		String url = httpUrl.get_hotpeople+DengLuUserXinXi.gettoken();
		StringRequest gethotpeople = new StringRequest(url,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
					Gson gson = new Gson();
					Type type = new TypeToken<ShangJi_Personer>(){}.getType();
					list_hotpeople = gson.fromJson(response, type);
					HLV_hotpeople_adpter.Resch(list_hotpeople);
					handler.sendEmptyMessage(1000);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
		mQueue.add(gethotpeople);
	}
	/**热门人物加载完成后再加载年轻人*/
	 private Handler handler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			 if(msg.what == 1000){
				getYoungPeople();
			 }
		 }
	 };
	 /**
	  * Rebuilds one page view per entry in the static recommended-bid list, stops the carousel's
	  * timer, then restarts it with the new pages.
	  */
	 public void initTuiJianBidValue() {
			
			list_tuijianbid_Views = new ArrayList<View>();
			int tuijian_size = Shangji_VIewpager_data.getTuiJian_Bid().size();

			for (int i = 0; i < tuijian_size; i++) {

				View view = inittuijianbid_value(i);
				list_tuijianbid_Views.add(view);
			}
			tuijian_bid_viewPager.stopTimer();
			// The indicator arguments that the header carousel fills with its dot container and
			// dot layouts are null and zeros here.
			tuijian_bid_viewPager.start(getActivity(), list_tuijianbid_Views, 5000,
					null, 0,0,0,0);
		}
	 @SuppressLint("NewApi")
		public View inittuijianbid_value(final int i) {
			Shangji_Bid.Bid Bid_data = Shangji_VIewpager_data.getTuiJian_Bid().get(i);
			View convertView = inflater.inflate(
					R.layout.shangji_tuijianbid_viewpager_item, null);
			TextView title = (TextView) convertView
					.findViewById(R.id.txtToubiaoTitle);// 标题
			TextView hangye = (TextView) convertView.findViewById(R.id.txthangye);// 行业
			TextView diqu = (TextView) convertView.findViewById(R.id.txtdiqu);// 地区
			TextView fabutime = (TextView) convertView
					.findViewById(R.id.txtfabytime);// 发布时间
			TextView pinglunshu = (TextView) convertView
					.findViewById(R.id.txt_Bidpinglun_cout);// 评论数
			TextView dianzanshu = (TextView) convertView
					.findViewById(R.id.txt_DianZan_count);// 点赞数
			TextView LiuLancount = (TextView) convertView
					.findViewById(R.id.txt_LiuLan_count);// 浏览数
			View view_color_title = (View) convertView
					.findViewById(R.id.view_color_title);// 标题背景颜色
			title.setText(Bid_data.getTitle());
			hangye.setText(Bid_data.getTrades());
			diqu.setText(Bid_data.getArea());
			fabutime.setText(Bid_data.getCreated_at());
			dianzanshu.setText(Bid_data.getZans());
			pinglunshu.setText(Bid_data.getComments());
			LiuLancount.setText(Bid_data.getViews());
			String cate = Bid_data.getCate();
			Drawable bg_drawable = null ;
			// The category string picks a drawable, for example "3" gives bid_color3. Any value
			// other than "1" to "4" leaves bg_drawable null, so the title bar gets no background.
			if (cate.equals("1")) {
			
				bg_drawable =getActivity().getResources().getDrawable(
						R.drawable.bid_color1);
	
			} else if (cate.equals("2")) {
				
				bg_drawable =getActivity().getResources().getDrawable(
						R.drawable.bid_color2);
			} else if (cate.equals("3")) {
				
				bg_drawable =getActivity().getResources().getDrawable(
						R.drawable.bid_color3);
			} else if (cate.equals("4")) {
			
				bg_drawable =getActivity().getResources().getDrawable(
						R.drawable.bid_color4);
			} 
			view_color_title.setBackground(bg_drawable);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { 
					// The ID is read again from the static list at click time, by index i, rather
					// than taken from Bid_data.
					String txtid = Shangji_VIewpager_data.getTuiJian_Bid().get(i).getId();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("TouBiaoID", txtid);
					intent.putExtras(bundle);
					intent.setClass(getActivity(), ToubiaoxinxixiangyeActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
	/**
	 * Same build-and-restart pattern as initTuiJianBidValue, but it reads the hot-bid list. It
	 * reuses the recommended-bid item layout.
	 */
	private void initHotBidValue() {
		
		list_hotbid_Views = new ArrayList<View>();
		int hot_size = Shangji_VIewpager_data.getHot_Bid().size();

		for (int i = 0; i < hot_size; i++) {

			View view = inithotbid_value(i);
			
			list_hotbid_Views.add(view);
		}
		hot_bid_viewPager.stopTimer();
		hot_bid_viewPager.start(getActivity(), list_hotbid_Views, 5000,
				null, 0,0,0,0);
	}
	
	@SuppressLint("NewApi")
	public View inithotbid_value(final int i) {
		Shangji_Bid.Bid Bid_data = Shangji_VIewpager_data.getHot_Bid().get(i);
		View convertView = inflater.inflate(
				R.layout.shangji_tuijianbid_viewpager_item, null);
		TextView title = (TextView) convertView
				.findViewById(R.id.txtToubiaoTitle);// 标题
		TextView hangye = (TextView) convertView.findViewById(R.id.txthangye);// 行业
		TextView diqu = (TextView) convertView.findViewById(R.id.txtdiqu);// 地区
		TextView fabutime = (TextView) convertView
				.findViewById(R.id.txtfabytime);// 发布时间
		TextView pinglunshu = (TextView) convertView
				.findViewById(R.id.txt_Bidpinglun_cout);// 评论数
		TextView dianzanshu = (TextView) convertView
				.findViewById(R.id.txt_DianZan_count);// 点赞数
		TextView LiuLancount = (TextView) convertView
				.findViewById(R.id.txt_LiuLan_count);// 浏览数
		View view_color_title = (View) convertView
				.findViewById(R.id.view_color_title);// 标题背景颜色
		title.setText(Bid_data.getTitle());
		hangye.setText(Bid_data.getTrades());
		diqu.setText(Bid_data.getArea());
		fabutime.setText(Bid_data.getCreated_at());
		dianzanshu.setText(Bid_data.getZans());
		pinglunshu.setText(Bid_data.getComments());
		LiuLancount.setText(Bid_data.getViews());
		String cate = Bid_data.getCate();
		Drawable bg_drawable = null;
		if (cate.equals("1")) {

			bg_drawable = getActivity().getResources().getDrawable(
					R.drawable.bid_color1);

		} else if (cate.equals("2")) {

			bg_drawable = getActivity().getResources().getDrawable(
					R.drawable.bid_color2);
		} else if (cate.equals("3")) {

			bg_drawable = getActivity().getResources().getDrawable(
					R.drawable.bid_color3);
		} else if (cate.equals("4")) {

			bg_drawable = getActivity().getResources().getDrawable(
					R.drawable.bid_color4);
		}
		view_color_title.setBackground(bg_drawable);
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				String txtid = Shangji_VIewpager_data.getHot_Bid().get(i).getId();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("TouBiaoID", txtid);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), ToubiaoxinxixiangyeActivity.class);
				startActivity(intent);
			}
		});
		return convertView;
	}
	/**初始化头部广告栏*/
	private void initHeadGuangGaoValue() {
		list_GaungGao_Views = new ArrayList<View>();
		String images[] = Shangji_VIewpager_data.getImg();
		final String urls[] =Shangji_VIewpager_data.getUrl();
		int size = images.length;
		
		DisplayMetrics dm =new DisplayMetrics();
		(getActivity()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		for(int i = 0;i<size;i++){
			final String url = images[i];
			final String web_url = urls[i];
			ImageView imageView = new ImageView(getActivity());
			ImageLoader.getInstance().displayImage(url, imageView,ImageLoad.options());
			imageView.setScaleType(ScaleType.FIT_XY);
			// An empty link gives the image no click handler, so that banner cannot be tapped.
			if (!web_url.equals("")) {
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						guanggao_click(web_url);
					}
				});
			}
			list_GaungGao_Views.add(imageView);//添加到views集合
		}
		
		toubu_viewpage.stopTimer();
	
		RelativeLayout.LayoutParams sp_params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The carousel is sized to half the screen width; for example, a 1080-pixel-wide screen
		// gives a height of 540 pixels.
		sp_params.height = (int) (dm.widthPixels * 0.5);
		toubu_viewpage.setLayoutParams(sp_params);
		
		// Unlike the bid carousels, this one gets the dot container, the dot item layout and its
		// view ID, and two tab drawables.
		toubu_viewpage.start(getActivity(), list_GaungGao_Views, 5000, ovalLayout, 
				R.layout.viewpage_zhishiqi_yuandian, R.id.ad_item_v, R.drawable.tab_2, R.drawable.tab_1);
	}
	/**广告点击事件处理*/
	public void guanggao_click(String web_url) {
		
		Intent intent = new Intent();
		intent.setClass(getActivity(), ShangJi_GuangGao_TiaoZhuan_activity.class);
		intent.putExtra("web_url", web_url);
		startActivity(intent);
	}

	/**
	 * Must run after view is inflated. Besides looking up views and registering this fragment as
	 * the click listener, it builds both people adapters around the initially empty data objects.
	 */
	private void initview() {
		
		edt_seach = (EditText) view.findViewById(R.id.txt_shangjisearch);
		txtQianDao = (TextView) view.findViewById(R.id.txtQianDao);
		txtQianDao.setOnClickListener(this);
		rly_hottoubiao = (RelativeLayout) view.findViewById(R.id.rly_hottoubiao);
		rly_tuijiantoubiao = (RelativeLayout) view.findViewById(R.id.rly_tuijiantoubiao);
		rly_hot_people = (RelativeLayout) view.findViewById(R.id.rly_hot_people);//热门人物
		rly_young_people = (RelativeLayout) view.findViewById(R.id.rly_young_people);//年轻人
		
		rly_hottoubiao.setOnClickListener(this);
		rly_tuijiantoubiao.setOnClickListener(this);
		rly_hot_people.setOnClickListener(this);
		rly_young_people.setOnClickListener(this);
		
		img_toubiao = (ImageView) view.findViewById(R.id.img_shangji_toubiao);
		img_toubiao.setOnClickListener(this);
		img_quanzi = (ImageView) view.findViewById(R.id.img_shangji_quanzi);
		img_quanzi.setOnClickListener(this);
		
		hot_bid_viewPager = (MyImgScroll) view
				.findViewById(R.id.hot_bid_viewPager);
		tuijian_bid_viewPager = (MyImgScroll) view
				.findViewById(R.id.tuijian_bid_viewPager);
		
		toubu_viewpage = (MyImgScroll) view.findViewById(R.id.toubu_viewpage);
	
		ovalLayout = (LinearLayout) view.findViewById(R.id.toubu_zhishiqi);
		HLV_hotpeople = (HListview) view.findViewById(R.id.HLV_hotpeople);//热门人物
		HLV_hotpeople_adpter = new HLV_hotpeople_adpter(list_hotpeople, getActivity());
		HLV_hotpeople.setAdapter(HLV_hotpeople_adpter);//热门人物listview 
		
		HLV_youngpeople = (HListview) view.findViewById(R.id.HLV_youngpeople);//年轻人
		HLV_youngpeopleadpter = new HLV_Youngpeople_Adpter(list_youngpeople, getActivity());
		HLV_youngpeople.setAdapter(HLV_youngpeopleadpter);//年轻人listview

	}

	/**
	 * txt_ok is not in the main layout; it lives in the popups, whose OK buttons are wired to this
	 * method after each popup is shown.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_ok:
			popupWindow.dismiss();
		break;
		case R.id.txtQianDao:
			UserQIanDao();
			break;
	  case R.id.img_shangji_toubiao://投标
		  Intent inten = new Intent();
		  inten.setClass(getActivity(), TouBiaoMainActivity.class);
		  startActivity(inten);
	   break;
		case R.id.img_shangji_quanzi://圈子
			// The circle icon shows a notice popup instead of opening an activity. It dims the
			// window to half opacity, and the dismiss listener brings it back to full.
			constview =  inflater.inflate(R.layout.popupwindow_shangji_wenxintishi,
					null);
			popupWindow = new PopupWindow(constview,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// 窗口未显示时才显示
			if (!popupWindow.isShowing()) {
				popupWindow.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.popwindow_addhaoyou_bg));
				backgroundAlpha(0.5f);// 设置屏幕透明度
				// 监听弹窗关闭事件,主要是实现关闭时改变背景的透明度
				popupWindow.setOnDismissListener(new poponDismissListener());
				// 设置窗口显示位置
				popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
			TextView OK = (TextView) constview.findViewById(R.id.txt_ok);
			OK.setOnClickListener(this);
			break;
		// The hot and recommended bid rows open the same activity, told apart by the "Bid" extra,
		// "H" or "T".
		case R.id.rly_hottoubiao:
			Intent hot_bid = new Intent();
			hot_bid.putExtra("Bid", "H");
			hot_bid.setClass(getActivity(), ShangJi_Hot_TuiJian_Bid_Activity.class);
			startActivity(hot_bid);
			break;
		case R.id.rly_tuijiantoubiao:
			Intent TJ_bid = new Intent();
			TJ_bid.putExtra("Bid", "T");
			TJ_bid.setClass(getActivity(), ShangJi_Hot_TuiJian_Bid_Activity.class);
			startActivity(TJ_bid);
			break;
		// The two people rows likewise share one activity, told apart by the "PeoPle" extra, "H"
		// or "Y".
		case R.id.rly_hot_people:
			Intent hot_people = new Intent();
			hot_people.putExtra("PeoPle", "H");
			hot_people.setClass(getActivity(), ShangJi_Hot_young_people_Activity.class);
			startActivity(hot_people);
			break;
		case R.id.rly_young_people:
			Intent Young_people = new Intent();
			Young_people.putExtra("PeoPle", "Y");
			Young_people.setClass(getActivity(), ShangJi_Hot_young_people_Activity.class);
			startActivity(Young_people);
			break;
		}
	}
	
	
	@SuppressLint("SimpleDateFormat")
	private void UserQIanDao() {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间      
        // Captured at tap time, so the stored check-in date is the day of the tap, not the day the
        // response arrives.
        final String str = formatter.format(curDate);    
        QDtime = QD.getString("isFirstQDtime"+DengLuUserXinXi.getUserID(), "");
        isQianDao = QD.getBoolean("isFirstQD"+DengLuUserXinXi.getUserID(), true);
        if (QDtime.equals(str)) {
	        if(!isQianDao){
	        	
	        	txtQianDao.setClickable(false);
	        	txtQianDao.setText("已签到");
	        
	        }else{
		
				String Urls = httpUrl.UserQianDao + DengLuUserXinXi.gettoken();
				JsonObjectRequest qiandao = new JsonObjectRequest(
						Request.Method.POST, Urls, null,
						new Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									// Code "0" means a new check-in. Any other code is also
									// recorded as checked in for today, with a different popup. A
									// missing "code" throws JSONException, which is only printed,
									// so nothing is stored.
									if (response.getString("code").equals("0")) {
										QianDaoPop("签到成功");
										txtQianDao.setText("已签到");
										// The flag and date are written in two separate
										// synchronous commits.
										QD.edit()
												.putBoolean(
														"isFirstQD"+DengLuUserXinXi.getUserID(),
														false).commit();
										QD.edit()
												.putString(
														"isFirstQDtime"+DengLuUserXinXi.getUserID(),
														str).commit();
									}else{
										txtQianDao.setText("已签到");
										QD.edit()
												.putBoolean(
														"isFirstQD"+DengLuUserXinXi.getUserID(),
														false).commit();
										QD.edit()
												.putString(
														"isFirstQDtime"+DengLuUserXinXi.getUserID(),
														str).commit();
										QianDaoPop("今日已签到");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
				mQueue.add(qiandao);
	        }
        }
	        else {
	        	String Urls = httpUrl.UserQianDao + DengLuUserXinXi.gettoken();
				JsonObjectRequest qiandao = new JsonObjectRequest(
						Request.Method.POST, Urls, null,
						new Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									if (response.getString("code").equals("0")) {
										QianDaoPop("签到成功");
										// This path changes the label text but leaves it
										// clickable. The next tap finds today's date and a false
										// flag, and takes the branch that disables the label
										// without a request.
										txtQianDao.setText("已签到");
										QD.edit()
												.putBoolean(
														"isFirstQD"+DengLuUserXinXi.getUserID(),
														false).commit();
										QD.edit()
												.putString(
														"isFirstQDtime"+DengLuUserXinXi.getUserID(),
														str).commit();
									}else{
										txtQianDao.setText("已签到");
										QD.edit()
												.putBoolean(
														"isFirstQD"+DengLuUserXinXi.getUserID(),
														false).commit();
										QD.edit()
												.putString(
														"isFirstQDtime"+DengLuUserXinXi.getUserID(),
														str).commit();
										QianDaoPop("今日已签到");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
				mQueue.add(qiandao);
			}
	}
	/**
	 * Shows the check-in result in a new popup that reuses the shared popup fields. Its OK button
	 * is routed to onClick's txt_ok case.
	 */
	public void QianDaoPop(String str){
		// The answer may come after the user has left the screen.
		if (!isAdded()) {
			return;
		}
		constview =  inflater.inflate(R.layout.popqiandao,null);
		popupWindow = new PopupWindow(constview,
		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// 窗口未显示时才显示
		if (!popupWindow.isShowing()) {
			popupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popwindow_addhaoyou_bg));
			backgroundAlpha(0.5f);// 设置屏幕透明度
			// 监听弹窗关闭事件,主要是实现关闭时改变背景的透明度
			popupWindow.setOnDismissListener(new poponDismissListener());
			// 设置窗口显示位置
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
		TextView title = (TextView) constview.findViewById(R.id.txt_title1);
		title.setText(str);
		TextView OK = (TextView) constview.findViewById(R.id.txt_ok);
		OK.setText("确定");
		OK.setOnClickListener(this);
	}
	private void initPopWindow() {
	
	}

	
	/**
	 * 设置弹窗时屏幕背景的透明度
	 */

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Runs on every way a popup closes, whether an outside touch, the OK button or back, so the
	 * window never stays dimmed.
	 */
	class poponDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);// 关闭后屏幕的透明度
		}
	}
	
}
