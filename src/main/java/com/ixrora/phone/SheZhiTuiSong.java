/*
 * Lets the signed-in user pick push subscription items by moving entries between two grid views,
 * then posts the chosen ids to the server. onCreate shows a progress dialog and calls
 * getuserxuanze, which fills list_user with the user's current picks. Only when that succeeds does
 * it call getAlltuisongleixing, which fills list_all with every available item except ids already
 * in list_user. Tapping an item in the all-items grid moves it to list_user at once, while tapping
 * one in the user grid asks for confirmation before moving it back. Request results reach the UI
 * as Handler message codes, each of which picks a toast.
 */
package com.ixrora.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.user.DingYueXiangMu_sheZhi_list;
import com.ixrora.util.httpUrl;
import com.example.adapter.userdingyue_gridview_adapter;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SheZhiTuiSong extends Activity {
	private Button btn_fanhui;
	private ProgressDialog bar;
	private GridView user_GRDV,All_GRDV;
	private RequestQueue mQueue;
	private TextView txt_save_tuisong;
	/**
	 * Holds the server's "err" text from the last failed response. The handler reads it for code
	 * 2401, so it must be set before that message is sent.
	 */
	private String err;
	private userdingyue_gridview_adapter user_xuanze_adpter,All_tuisong_Adpter;
	/**
	 * Items are moved between these two lists, not copied, so each entry sits in only one of them.
	 * Both adapters are built over these same list objects, so changes must be made in place and
	 * followed by notifyDataSetChanged.
	 */
	private List<DingYueXiangMu_sheZhi_list>list_user=new ArrayList<DingYueXiangMu_sheZhi_list>();
	private List<DingYueXiangMu_sheZhi_list>list_all=new ArrayList<DingYueXiangMu_sheZhi_list>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.she_zhi_ren_mai_tui_song);
		mQueue = Volley.newRequestQueue(SheZhiTuiSong.this);
		// The dialog stays up across both loading requests and is dismissed by either request's
		// failure path or by the all-items request's success path.
		ShowProgressDialog();
		setview();
		btn_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TuiChuTiShi();
			}
		});
	    // Starts the loading chain. The all-items request is queued only from this request's
	    // success branch, so the filter it applies already sees the user's picks.
	    getuserxuanze();
	    user_GRDV.setOnItemClickListener(user_grdv_item_click);
	    All_GRDV.setOnItemClickListener(All_grdv_item_click);
	    txt_save_tuisong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog dialog = new AlertDialog.Builder(SheZhiTuiSong.this).create();
				dialog.setTitle("保存设置");
				dialog.setMessage("您确定要保存该设置吗？");
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "保存",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SaveSheZhi();
						dialog.dismiss();
					}
				});
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		});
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
	 * Removing from the user grid needs confirmation. position is final because the dialog
	 * callback reads it later, when the button is pressed.
	 */
	public AdapterView.OnItemClickListener user_grdv_item_click=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
			String name=list_user.get(position).getTitle();
			final AlertDialog dialog = new AlertDialog.Builder(SheZhiTuiSong.this).create();
			dialog.setTitle("删除设置");
			dialog.setMessage("您确定删除    “"+name+"”  这条推送设置吗？");
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "删除",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The item is read with get(position) before remove(position), because
					// removing first would shift the next item into that index. The all-items
					// adapter stays null if the all-items load failed, hence the check below.
					list_all.add(list_user.get(position));
					list_user.remove(position);
					user_xuanze_adpter.notifyDataSetChanged();
					if (All_tuisong_Adpter != null) {
						All_tuisong_Adpter.notifyDataSetChanged();
					}
					dialog.dismiss();
				}
			});
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			if (!dialog.isShowing()) {
				dialog.show();
			}
			
		}
	};
	/**
	 * Moves happen without confirmation. No null checks are made: items here exist only after
	 * All_GRDV got its adapter, which happens after user_xuanze_adpter was created.
	 */
	public AdapterView.OnItemClickListener All_grdv_item_click=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			list_user.add(list_all.get(position));
			list_all.remove(position);
			user_xuanze_adpter.notifyDataSetChanged();
			All_tuisong_Adpter.notifyDataSetChanged();
		}
	};
	/**
	 * The back key does not close the screen directly. It returns false after opening the exit
	 * prompt, and only that prompt's negative button calls finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		 TuiChuTiShi();
		return false;
	}
	/**
	 * The prompt is shown whether or not anything changed. The positive button only dismisses it,
	 * so the user stays to save, and the negative button leaves without saving.
	 */
	private void TuiChuTiShi() {
		final AlertDialog dialogs = new AlertDialog.Builder(SheZhiTuiSong.this).create();
		dialogs.setTitle("提示");
		dialogs.setMessage("您还未保存该设置，返回保存？");
		dialogs.setButton(AlertDialog.BUTTON_POSITIVE, "确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogs.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				dialog.dismiss();
			}
		});
		if (!dialogs.isShowing()) {
			dialogs.show();
		}
	
	}
	/**
	 * Each id is prefixed with a comma, so picks with ids "3" and "7" give ",3,7" and an empty
	 * list sends "". The login token is appended to the endpoint URL.
	 */
	private void SaveSheZhi() {
		String str_TSSZ="";
		int length=list_user.size();
		for(int i=0;i<length;i++)
		{
			str_TSSZ=str_TSSZ+","+list_user.get(i).getId();
		}
		String url=httpUrl.Save_tuiSongShiZhi+DengLuUserXinXi.gettoken();
		HashMap<String, String>param=new HashMap<String, String>();
		param.put("trades", str_TSSZ);
		JSONObject params=new JSONObject(param);
		// Only code "0" with data equal to the string "true" counts as saved: it shows toast 3100
		// and closes the screen. Other data gives 3101, another code shows err via 2401, a missing
		// key gives 2402 and a network failure gives 2500.
		JsonObjectRequest save_ts=new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) 
			{
				try {
					if(response.getString("code").equals("0"))
					{
						if(response.getString("data").equals("true"))
						{
							handler.sendEmptyMessage(3100);
							SheZhiTuiSong.this.finish();
						}
						else
						{
							handler.sendEmptyMessage(3101);
						}
					}
					else
					{
						err=response.getString("err");
						handler.sendEmptyMessage(2401);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2402);
				}
			}
		}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					handler.sendEmptyMessage(2500);
				}
			});
		mQueue.add(save_ts);
	}
	private void getAlltuisongleixing(){
		String url=httpUrl.Select_Alltuisong_List;
		// Reads data.ptrade, an array of {id, name}. Each id is compared against every entry of
		// list_user, so 20 items and 5 picks take 100 comparisons. The all-items adapter is first
		// created here, after list_all is filled.
		JsonObjectRequest getAlltuisong=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String code=response.getString("code");
					if(code.equals("0")||"0".equals(code))
					{
						JSONObject data1=response.getJSONObject("data");
						JSONArray ptrade=data1.getJSONArray("ptrade");
						int lenth=ptrade.length();
						for(int i=0;i<lenth;i++)
						{
							JSONObject ptrades=ptrade.getJSONObject(i);
							String id=ptrades.getString("id");
							String name=ptrades.getString("name");
							Boolean fls=true;
							for(int j=0;j<list_user.size();j++)
							{
								if(id.equals(list_user.get(j).getId()))
								   fls=false;
							}
							if(fls)
							{
								DingYueXiangMu_sheZhi_list data2=new DingYueXiangMu_sheZhi_list(id, name);
								list_all.add(data2);
							}
						}
						All_tuisong_Adpter=new userdingyue_gridview_adapter(list_all, SheZhiTuiSong.this);
						All_GRDV.setAdapter(All_tuisong_Adpter);
						bar.dismiss();
					}else {
						err=response.getString("err");
						handler.sendEmptyMessage(2401);
						bar.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2402);
					bar.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(2500);
				bar.dismiss();
			}
		});
		mQueue.add(getAlltuisong);
	}
	/**
	 * Reads the user's picks from the top-level data array. On success the progress dialog is left
	 * open, because the chained all-items request dismisses it.
	 */
	private void getuserxuanze(){
		String url=httpUrl.Select_usertuisong_List+DengLuUserXinXi.gettoken();
		JsonObjectRequest getUserXuanze=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String code=response.getString("code");
					if(code.equals("0")||"0".equals(code))
					{
						JSONArray data=response.getJSONArray("data");
						int length=data.length();
						for(int i=0;i<length;i++)
						{
							JSONObject datas=data.getJSONObject(i);
							String id=datas.getString("id");
							String Name=datas.getString("name");
							DingYueXiangMu_sheZhi_list data1=new DingYueXiangMu_sheZhi_list(id, Name);
							list_user.add(data1);
						}
						user_xuanze_adpter=new userdingyue_gridview_adapter(list_user, SheZhiTuiSong.this);
						user_GRDV.setAdapter(user_xuanze_adpter);
						getAlltuisongleixing();
					}else {
						err=response.getString("err");
						handler.sendEmptyMessage(2401);
						bar.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2402);
					bar.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(2500);
				bar.dismiss();
			}
		});
		mQueue.add(getUserXuanze);
	}
	private void ShowProgressDialog() {
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据·····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}
	private void setview() {
		btn_fanhui=(Button) findViewById(R.id.lBTNuserTSLX_fanhui);
		user_GRDV=(GridView) findViewById(R.id.SZTS_user_grdv);
		All_GRDV=(GridView) findViewById(R.id.SZTS_All_grdv);
		txt_save_tuisong=(TextView) findViewById(R.id.txt_save_tuisong);
	}
	/**
	 * Maps message codes to toasts: 2500 for network failure, 2401 for a non-zero code with err,
	 * 2402 for a JSON parse failure, and 3100/3101 for save success or failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2500) {
				Toast.makeText(SheZhiTuiSong.this, "访问出错", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2401) {
				Toast.makeText(SheZhiTuiSong.this, "code=1" + err, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2402) {
				Toast.makeText(SheZhiTuiSong.this, "JSON解析出错", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2403) {
				Toast.makeText(SheZhiTuiSong.this, "data=[]", Toast.LENGTH_SHORT).show();
			} else if(msg.what == 3100){
				Toast.makeText(SheZhiTuiSong.this, "设置成功", Toast.LENGTH_SHORT).show();
			} else if(msg.what == 3101){
				Toast.makeText(SheZhiTuiSong.this, "设置失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
