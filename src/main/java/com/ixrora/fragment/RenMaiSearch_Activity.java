/*
 * Searches people and groups by keyword and lists the results. Tapping the search text shows a
 * progress dialog, hides the keyboard and clears the current results. It then posts the keyword
 * with Volley and turns the response's data array into RenMaiSouSuo_Data rows. An empty array
 * shows a dimmed "no data" popup, and request or parse failures post message 1500 to a handler
 * that shows a toast. Tapping a row opens a user profile or group page depending on the row's
 * type.
 */
package com.ixrora.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.activity.ChaKanQunXinXi;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.util.httpUrl;
import com.example.adapter.RenMaiSouSuo_Adpter;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenMaiSearch_Activity extends Activity implements View.OnClickListener{

	// 返回按钮
    private Button btnfanhui;
	// 搜索按钮
    private TextView txtSousuo;
    //搜索内容
    private EditText edt_contenet;
    /**
     * Keyword read from the edit box on the latest search tap.
     */
    private String str_content;
    //listView展示内容
    private ListView xlv_RenMaiSeach;
	/**
	 * Created in onCreate and stopped in onDestroy, so GetData must not run before onCreate.
	 */
	private RequestQueue mQueue;
	/**
	 * Replaced on every search; the response and error callbacks dismiss it.
	 */
	private ProgressDialog bar;
	 private View constview;
	  private PopupWindow popupWindow;
    private RenMaiSouSuo_Adpter adpter;
    /**
     * Backs both the adapter and the item click listener, so a row position indexes straight into
     * this list.
     */
    private List<RenMaiSouSuo_Data> list=new ArrayList<RenMaiSouSuo_Data>();
	//页面统计
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面，以类名作为页面名称
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renmaidingbuseacrh);
		  mQueue = Volley.newRequestQueue(RenMaiSearch_Activity.this);
		initview();
        xlv_RenMaiSeach.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			// arg2 is the tapped row's position, valid because the adapter was built from this
			// same list.
			String type=list.get(arg2).getType();
			String id=list.get(arg2).getId();
			Intent intetn=new Intent();
			// Only type "user" opens the profile with extra "uid"; any other type is treated as a
			// group and passed as "QunId".
			if (type.equals("user")) {
				intetn.putExtra("uid", id);
				intetn.setClass(RenMaiSearch_Activity.this, UserZiLiaoActivity.class);
				startActivity(intetn);
			}else {
				intetn.putExtra("QunId", id);
				intetn.setClass(RenMaiSearch_Activity.this, ChaKanQunXinXi.class);
				startActivity(intetn);
			}
			}

		});
        xlv_RenMaiSeach.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CloseJianPan();
				// Returning false leaves the touch unconsumed, so the list still scrolls and fires
				// item clicks after the keyboard is hidden.
				return false;
			}
		});
	}
	private void ShowProgressDialog() {
		// Dismisses a dialog left by an earlier search before replacing the reference, so the old
		// one is not left on screen.
		if (bar != null && bar.isShowing()) {
			bar.dismiss();
		}
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	
	}
	/**
	 * Builds a new popup on each call and centers it over the given view to report an empty
	 * result.
	 */
	private void initpopwindow(View view) {
		/* 弹出窗口设置 */
		constview=getLayoutInflater().inflate(R.layout.popupwindow_shangji_wenxintishi, null);
		 //创建并显示popWindow
		popupWindow = new PopupWindow(constview ,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
		// The popup was just created, so this check always passes; the background drops to 50% and
		// the dismiss listener restores it.
		if (!popupWindow.isShowing()) {
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindow_addhaoyou_bg));
			backgroundAlpha(0.5f);// 背景变暗50%
			popupWindow.setOnDismissListener(new poponDismissListener());
			popupWindow.showAtLocation(view, Gravity.CENTER,
					 0, 0);
		}
		TextView txttitle=(TextView) constview.findViewById(R.id.txt_title2);
		txttitle.setText("没有查找到任何数据");
		TextView OK=(TextView) constview.findViewById(R.id.txt_ok);
		OK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popupWindow.dismiss();				
			}
		});
	}
	
	/**
	 * Runs however the popup closes, whether by the OK text or an outside touch, so the window
	 * never stays dimmed.
	 */
	class poponDismissListener implements  PopupWindow.OnDismissListener {

		// 在dismiss中恢复透明度
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	 public void CloseJianPan(){
    	 // Returns null if the window's decor view does not exist yet, in which case there is no
    	 // keyboard to hide.
    	 View view = getWindow().peekDecorView();
	        if (view != null) {
	        	InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
	        }
    }
	private void initview() {
		btnfanhui=(Button) findViewById(R.id.lbutton_fanhui);
		btnfanhui.setOnClickListener(this);
		
		txtSousuo=(TextView) findViewById(R.id.txtsousuo);
		txtSousuo.setOnClickListener(this);
		
		edt_contenet=(EditText) findViewById(R.id.txt_shangjisearch);
		
		xlv_RenMaiSeach=(ListView) findViewById(R.id.xlv_RenMaiSeach);
	}
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.lbutton_fanhui:
			finish();
			break;
		case R.id.txtsousuo:
			// Clearing the list and detaching the adapter before the request keeps the previous
			// results from showing while the new ones load.
			ShowProgressDialog();
			CloseJianPan();
			str_content=edt_contenet.getText().toString();
			list.clear();
			xlv_RenMaiSeach.setAdapter(null);
			GetData(str_content);
			break;
		default:
			break;
		}
	}
	private void GetData(String str_content2) {
	// The login token is concatenated directly onto the search endpoint.
	String url=httpUrl.WD_RenMai_SouSUo+DengLuUserXinXi.gettoken();
	HashMap<String, String> param=new HashMap<String, String>();
	param.put("wd", str_content2);
			// A keyword of "abc" gives the body {"wd":"abc"}.
			JSONObject params=new JSONObject(param);
			JsonObjectRequest getdata=new JsonObjectRequest(Request.Method.POST, url, params, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONArray data=response.getJSONArray("data");
							int lenth=data.length();
							// With an empty array, the popup is shown and the loop is skipped, so
							// an empty adapter is still set and the dialog is dismissed a second
							// time.
							if (lenth==0) {
								bar.dismiss();
								initpopwindow(xlv_RenMaiSeach);
							}
							for (int i = 0; i < lenth; i++) {
								JSONObject datas=data.getJSONObject(i);
								String type=datas.getString("type");
								String id="";
								String name="";
								String headpic="";
								String job="";
								String company="";
								String easemo_id="";
								// User rows read realname, job and company, while other rows read
								// name and easemob_id and leave job and company empty. A missing
								// key throws JSONException and ends parsing.
								if (type.equals("user")) {
									id=datas.getString("user_id");
									name=datas.getString("realname");
									headpic=datas.getString("headpic");
									job=datas.getString("job");
									company=datas.getString("company");
								}else {
									id=datas.getString("id");
									name=datas.getString("name");
									headpic=datas.getString("headpic");
									easemo_id=datas.getString("easemob_id");
								}
								RenMaiSouSuo_Data datat=new RenMaiSouSuo_Data(type, id, name, headpic, job, company, easemo_id);
								list.add(datat);
							}
							adpter=new RenMaiSouSuo_Adpter(list, RenMaiSearch_Activity.this);
							xlv_RenMaiSeach.setAdapter(adpter);
							bar.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							bar.dismiss();
							handler.sendEmptyMessage(1500);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						bar.dismiss();
						handler.sendEmptyMessage(1500);
					}
				});
	getdata.setTag(this);
	// Cancelling everything tagged with this activity before adding the request drops an earlier
	// search still in flight, so only the latest response fills the list.
	mQueue.cancelAll(this);
	mQueue.add(getdata);
	}
  // 1500: 请求或解析失败时提示
  private Handler handler=new Handler(){
	  @Override
	  public void handleMessage(Message msg) {
		  switch (msg.what) {
		// 1500 means the request or the parsing failed; any other code is ignored.
		case 1500:
			  Toast.makeText(RenMaiSearch_Activity.this, "访问异常", Toast.LENGTH_LONG).show();	
			break;

		default:
			break;
		}
		  
	  }
  };
}
