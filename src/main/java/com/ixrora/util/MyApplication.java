package com.ixrora.util;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.easemob.chat.EMChat;
import com.ixrora.entity.Dictionary;
import com.ixrora.entity.MessagehaoyousousuoEntity;
import com.ixrora.user.ALL_ShengShi_DIQU_List;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;

/**
 * The application: holds the login state and the dictionaries the screens share, and starts the
 * image loader, the chat SDK and the location client.
 */
public class MyApplication extends Application {
	public static String token;
	public static String userid;
	/** 环信用户名 */
	public static String userName;
	/** 行业字典 (gen/dict?name=ptrade), also kept as JSON in HangYeData */
	public static Dictionary dictionary;
	public static JSONObject HangYeData;
	/** 筛选用的全部字典 (cate,trade,area,type,amount) */
	public static JSONObject AllZiDianData;
	/** 省市地区 (gen/dict?name=province2) */
	public static ALL_ShengShi_DIQU_List Diqu_data;
	/** 黑名单 */
	public static MessagehaoyousousuoEntity messageBlack;
	public static BDLocation bdLocation;
	public static String locationName = "";
	/** 聊天中复制的文字 */
	public static String copy;
	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		EMChat.getInstance().init(this);
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				bdLocation = location;
				locationName = location.getLocationDescribe();
			}
		});
	}

	/**
	 * Loads the dictionaries and the blacklist with the current token. Called once a token exists:
	 * after registration (the industry choice reads dictionary) and when the main screen opens.
	 */
	public static void loadZiDian(RequestQueue mQueue) {
		final Gson gson = new Gson();
		mQueue.add(new JsonObjectRequest(httpUrl.Dictionary + token, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				HangYeData = response;
				dictionary = gson.fromJson(response.toString(), Dictionary.class);
			}
		}, null));
		mQueue.add(new JsonObjectRequest(httpUrl.IP + httpUrl.SelectOllShengshiDiqu + token, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Diqu_data = gson.fromJson(response.toString(), ALL_ShengShi_DIQU_List.class);
			}
		}, null));
		mQueue.add(new JsonObjectRequest(httpUrl.IP + httpUrl.get_Dictionary + "cate,trade,area,type,amount&access-token=" + token, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				AllZiDianData = response;
			}
		}, null));
		mQueue.add(new JsonObjectRequest(Request.Method.POST, httpUrl.BLACKLISTLITEBIAO + token, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				messageBlack = gson.fromJson(response.toString(), MessagehaoyousousuoEntity.class);
			}
		}, null));
	}
}
