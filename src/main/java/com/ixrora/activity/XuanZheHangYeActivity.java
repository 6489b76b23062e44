/*
 * Shows every industry grouped under its parent trade and lets the user select at most 4, then
 * saves them to the user's profile. onCreate reads the "ID" extra, where "0" means not logged in.
 * When logged in, it copies the current id and name lists from a TabHost_BeiJinZiLiao_Activity
 * instance; otherwise both lists start empty. initvalue builds one grid per parent trade, each
 * sharing trades_id with its adapter. The adapter calls handleClick, which keeps the parallel id
 * and text lists in step. save joins the ids and posts them, and the reply reaches the UI as
 * Handler message codes: a logged-in user's lists are written back before the activity closes, and
 * a new user gets a popup that leads to login.
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.Dictionary;
import com.ixrora.user.TabHost_BeiJinZiLiao_Activity;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.example.adapter.MGV_HangYe_Adpter;
import com.example.view.MyGridView;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class XuanZheHangYeActivity extends Activity implements MGV_HangYe_Adpter.HandleClick {

	private LinearLayout ly_hangye;
	private TextView txtsave;
	private Button btnfanhui;
	/**
	 * The selected industry ids. It is shared with every MGV_HangYe_Adpter and kept in the same
	 * add and remove steps as Selectte_hangye.
	 */
	private ArrayList<String> trades_id;
	private ArrayList<String> Selectte_hangye;
	private String str_hangye = "";
	private RequestQueue mQueue;
	/**
	 * Set to the save button's view in save, and later used as the anchor for the success popup.
	 */
	private View view;
	/**
	 * Written from the error reply just before message 1401 is sent; the Handler shows it as a
	 * toast.
	 */
	private String err;
	private String ID;
	private ProgressDialog bar; // 加载动画对话框
	private PopupWindow popupWindow;
	private View constview;
	/**
	 * A separate instance created with this activity; its lists are read in onCreate and written
	 * back after a successful save.
	 */
	private TabHost_BeiJinZiLiao_Activity beiJinZiLiao = new TabHost_BeiJinZiLiao_Activity();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuanzhehangye);
		// Shown before the industries are built; dismissed at the end of initvalue and on every
		// outcome of save's request.
		ShowProgressDialog();
		mQueue = Volley.newRequestQueue(this);
		// The launching Intent must carry extras with a string "ID"; the code dereferences both
		// without checks.
		ID = getIntent().getExtras().getString("ID");
		if (!ID.equals("0")) {	//不为0时，已登录
			trades_id = new ArrayList<String>();	//存储选中行业的ID
			Selectte_hangye = new ArrayList<String>();	//存储选中行业的文字
 			// The elements are copied one by one, so selecting or deselecting here does not touch
 			// the source lists until a save succeeds.
 			int size = beiJinZiLiao.getUser_trades_id().size();	//行业数组大小
			for (int i = 0; i < size; i++) {
				trades_id.add((String) beiJinZiLiao.getUser_trades_id().get(i));
			}
			int size_value = beiJinZiLiao.getHangye().size();
			for (int j = 0; j < size_value; j++) {
				Selectte_hangye.add((String) beiJinZiLiao.getHangye().get(j));
			}
		} else {	//等于0，未登录
			trades_id = new ArrayList<String>();	//选中行业的ID数组
			Selectte_hangye = new ArrayList<String>();	//选中行业文字数组
		}
		// initview must run first, because initvalue adds its sections to ly_hangye; the popup is
		// only needed after a save.
		initview();	//加载控件，设置监听
		initvalue();	//加载行业
		initPopWindow();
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
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}
	
	/**
	 * 这是初始化PopWindow部分
	 */
	private void initPopWindow(){
		constview = getLayoutInflater().inflate(R.layout.popwindiw_regin_success, null);//加载popwindow
		popupWindow = new PopupWindow(constview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.AnimationLeftFade);//设置弹出动画
		
	}
	
	/**
	 * 这是显示进度对话框方法
	 */
	private void ShowProgressDialog(){
		bar = new ProgressDialog(this); // 动画弹出框
		bar.setMessage("正在加载数据······");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		if (!bar.isShowing()) {
			bar.show();
		}
	}
	
	/**
	 * 这是注册成功的方法
	 */
	private void ZhuCeSuccessDialog(){
		// Focusable so the popup takes input while it is shown; outside touches do not close it.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true); 
		if (!popupWindow.isShowing()) {
			popupWindow.setBackgroundDrawable(null);
			// Dims the window to 0.5 while the popup is open; poponDismissListener restores it to
			// 1.
			backgroundAlpha(0.5f);
			popupWindow.setOnDismissListener(new poponDismissListener());
			popupWindow.showAtLocation(view, Gravity.CENTER, 0 , 0);
		}
		// The click listener is set again on each call. The button closes the popup, opens the
		// login screen and finishes this activity.
		Button btn_go_Login = (Button) constview.findViewById(R.id.btn_Go_Login);
		btn_go_Login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intet = new Intent();
				intet.setClass(XuanZheHangYeActivity.this, WeiDu_LoginActivity.class);
				startActivity(intet);
				finish();
			}
		});
	}
	
	  /**
	     * 设置手机屏幕透明度0.0-1.0 1为完全不透明
	     */
	    public void backgroundAlpha(float bgAlpha)
	    {
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	        lp.alpha = bgAlpha; //0.0-1.0
	        getWindow().setAttributes(lp);
	    }
	    
	/**
	 * 这是加载行业方法
	 */
	public void initvalue() {
		// One section per parent trade in MyApplication.dictionary, which must already be loaded
		// when this runs.
		int size = MyApplication.dictionary.getData().getPtrade().size();	
		for (int i = 0; i < size; i++) {
			Dictionary.data.ptrade ptrades = (Dictionary.data.ptrade) MyApplication.dictionary.getData().getPtrade().get(i);	//全部行业对象
			View view = LayoutInflater.from(this).inflate(
					R.layout.xuanzhehangye_item, null);	//加载行业布局
			TextView name = (TextView) view.findViewById(R.id.txt_title);	//获取父科目名
			name.setText(ptrades.getName());
			MyGridView gv_hangye = (MyGridView) view.findViewById(R.id.MGV_hangye);
			// Receives the same trades_id list, so each grid can read the current selection,
			// including ids restored in onCreate.
			MGV_HangYe_Adpter adpter = new MGV_HangYe_Adpter(ptrades, this,
					trades_id);	//将科目名和行业适配
			adpter.setHnadleClick(this);
			gv_hangye.setAdapter(adpter);
			ly_hangye.addView(view);
		}
		// All sections are built synchronously on this thread, so the dialog can close as soon as
		// the loop ends.
		bar.dismiss();
	}

	private void initview() {
		ly_hangye = (LinearLayout) findViewById(R.id.ly_hangye);
		txtsave = (TextView) findViewById(R.id.txt_save);
		btnfanhui = (Button) findViewById(R.id.lbutton_fanhui);
		txtsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save(v);
			}
		});
		btnfanhui.setOnClickListener(new View.OnClickListener() {	//返回按钮
			
			@Override
			public void onClick(View v) {
				// Same rule as the back key: a user who is not logged in goes to the login screen
				// instead of simply closing.
				if (ID.equals("0")) {
					Intent intent = new Intent();
					intent.setClass(XuanZheHangYeActivity.this, WeiDu_LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					finish();
				}
			}
		});
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;
		// The back key is handled here and returns false without calling super; every other key
		// gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ID.equals("0")) {
				Intent intent = new Intent();
				intent.setClass(this, WeiDu_LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}
		return isDown;
	}

	/**
	 * 点击保存按钮
	 * 
	 * @param v
	 */
	
	public void save(View v) {
		view = v;
		str_hangye = "";
		// Joins the ids with commas. For example, ["3","7","12"] becomes "3,7,12".
		for (int i = 0; i < trades_id.size(); i++) {
			if (str_hangye.equals("")) {
				str_hangye = trades_id.get(i);
			} else {
				str_hangye = str_hangye + "," + trades_id.get(i);
			}

		}
		// With nothing selected, only a toast is shown and no request is sent.
		if (trades_id.size() == 0) {
			Toast.makeText(this, "请至少选择一个行业", Toast.LENGTH_SHORT).show();
		} else {
			bar.show();
			String Token = DengLuUserXinXi.gettoken();
			String Url = httpUrl.IP + httpUrl.EditUserZiLiao + Token;
			HashMap<String, String> param = new HashMap<String, String>();
			// The body has the form {"k":"trade_ids","v":"3,7,12"}, naming the profile field and
			// its new value.
			param.put("k", "trade_ids");
			param.put("v", str_hangye);
			JSONObject params = new JSONObject(param);
			JsonObjectRequest editUSerZilaio = new JsonObjectRequest(
					Request.Method.POST, Url, params,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								// Code "0" means success. Any other code shows the server's "err"
								// text through message 1401. A missing key throws JSONException,
								// which is printed and reported through message 1500.
								if (response.getString("code").equals("0")) {
									// A logged-in user's lists are written back and the activity
									// closes; otherwise message 1456 opens the popup that leads to
									// login.
									if (!ID.equals("0")) {
										beiJinZiLiao.setUser_trades_id(trades_id);
										beiJinZiLiao.setHangye(Selectte_hangye);//保存选中的行业
										bar.dismiss();
										finish();
									} else {
										bar.dismiss();
										handler.sendEmptyMessage(1456);
									}
								} else {
									err = response.getString("err");
									bar.dismiss();
									handler.sendEmptyMessage(1401);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								bar.dismiss();
								handler.sendEmptyMessage(1500);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Any network or server failure is reported as the same generic
							// message 1500.
							error.printStackTrace();
							bar.dismiss();
							handler.sendEmptyMessage(1500);
							System.out.print(error.toString());
						}
					});
			mQueue.add(editUSerZilaio);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1401) {	//错误信息
				Toast.makeText(XuanZheHangYeActivity.this, err, Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 1000) {	//最多4个行业
				AlertDialog dialog =  new AlertDialog.Builder(XuanZheHangYeActivity.this).create();
				dialog.setTitle("提示");
				dialog.setMessage("最多只能选择4个行业");
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); 
					}
				});
				if (!dialog.isShowing()) {
					dialog.show();
				}
			
			}
			if (msg.what == 1500) {	//访问出错
				Toast.makeText(XuanZheHangYeActivity.this, "访问出错", Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 1456) {
				ZhuCeSuccessDialog();
			}
		}
	};
	
	@Override
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	public void handleClick(String Str_id, String Str, View v) {
		// If the id is already selected, it is removed; otherwise it is added while fewer than 4
		// are selected. For example, with 4 selected, tapping a new one shows the limit dialog,
		// and tapping a selected one removes it, leaving 3.
		if (trades_id.size() > 0) {
			int size = trades_id.size();
			Boolean isok = true;
			for (int i = 0; i < size; i++) {
				String str_id = trades_id.get(i);
				if (str_id.equals(Str_id)) {
					isok = false;
				}
			}
			if (isok) {
				if (trades_id.size() < 4) {
					trades_id.add(Str_id);
					Selectte_hangye.add(Str);
					((TextView) v).setTextColor(getResources().getColor(
							R.color.white));
					((TextView) v).setBackground(getResources().getDrawable(
							R.drawable.xuanzhehangye2));
				} else {
					handler.sendEmptyMessage(1000);
				}
			} else {
				// remove(Object) drops the first equal string from each list, the id from one and
				// the text from the other.
				trades_id.remove(Str_id);
				Selectte_hangye.remove(Str);
				((TextView) v).setTextColor(getResources().getColor(
						R.color.hangyexuanze_hui));
				((TextView) v).setBackground(getResources().getDrawable(
						R.drawable.xuanzhehangye1));
			}
		} else {
			// With nothing selected yet, the id is added without checking the limit or duplicates.
			trades_id.add(Str_id);
			Selectte_hangye.add(Str);
			((TextView) v).setTextColor(getResources().getColor(R.color.white));
			((TextView) v).setBackground(getResources().getDrawable(
					R.drawable.xuanzhehangye2));
		}
}
	  
	    /**
	     * 在poponwindow消失后改变亮度恢复
	     */
	    class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
			public void onDismiss() {
				// Returns the window to full opacity after the popup closes.
				backgroundAlpha(1f);
			}
		}
}
