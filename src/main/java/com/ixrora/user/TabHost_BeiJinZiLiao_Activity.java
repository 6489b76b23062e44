/*
 * Shows one user's background profile (school, company, job and a grid of trades) and, when it is
 * the logged-in user's own profile, lets them edit each field and choose which fields are hidden.
 * onCreateView reads the profile object handed in through setListUserZiLiaos, copies its trades
 * into the static hangye and user_trades_id lists, binds the views, fills them and then either
 * wires edit listeners or collapses the rows the profile marks hidden. Each edit goes out as a
 * JSON POST on the fragment's Volley queue. Server results come back as Handler message codes that
 * show toasts, and company and job edits are also passed to the XiuGaiZiLiao callback. The two
 * static lists are read back in onActivityResult after the trade chooser returns, and they must
 * stay index-aligned because a deletion picks both by the same grid position.
 */
package com.ixrora.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.activity.ResourceImage;
import com.ixrora.activity.StatscsActivity;
import com.ixrora.activity.XuanZheHangYeActivity;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.util.httpUrl;
import com.example.adapter.Mgv_User_HangYe_Adapter;
import com.example.view.MyGridView;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TabHost_BeiJinZiLiao_Activity extends Fragment implements android.view.View.OnClickListener{
	
	private RelativeLayout rlyt_school;
	private RelativeLayout rlyt_gongsi;
	private RelativeLayout rlyt_zhiwei;
	private RelativeLayout rlyt_hangye;
	private RelativeLayout rlyt_mingpian;
	private RelativeLayout rlyt_ziyuantupu;
	private RelativeLayout rlyt_remaihuaxiang;

	private TextView txtschool;
	private TextView txtgongsi;
	private TextView txtahngye;
	private TextView txtjob;	
	
	private CheckBox chkschool;
	private CheckBox chkgongsi;
	private CheckBox chkhangye;
	private CheckBox chkjob;
	private CheckBox chkziyuantupu;
	private CheckBox chkremaihuaxiang;

	private RequestQueue mQueue;
	
	private Mgv_User_HangYe_Adapter adpter;
	/**
	 * Profile being shown. It must be set before onCreateView, which calls getData() on it right
	 * away; the edit responses also write accepted values back into it.
	 */
	private UserZiLiaoListentiy ListUserZiLiaos;
	private MingPianXinXi_entity ListMingPian;
	
	 /**
	  * Trade names, replaced in GetTradesId by the filtered list that the grid adapter also holds,
	  * so removals here change what the grid shows once it is refreshed. Position i matches
	  * position i of user_trades_id.
	  */
	 public static ArrayList<String> hangye = new ArrayList<String>();

	 
	 public static ArrayList<String> user_trades_id=new ArrayList<String>();
	 private Boolean far=true;
	private MyGridView mgv_hangye;
	/**
	 * ls and lt hold the filtered trade ids and names built in GetTradesId; lt is the list the
	 * adapter is created with.
	 */
	private ArrayList<String> ls;
	private ArrayList<String> lt;
	
	
	public ArrayList<String> getHangye() {
		return hangye;
	}

	public void setHangye(ArrayList<String> hangye) {
		// Assigning through this still writes the static field, so the change is seen by every
		// instance.
		this.hangye = hangye;
	}
	
	
	public UserZiLiaoListentiy getListUserZiLiaos() {
		return ListUserZiLiaos;
	}

	public void setListUserZiLiaos(UserZiLiaoListentiy listUserZiLiaos) {
	  ListUserZiLiaos = listUserZiLiaos;
	}

	private ProgressDialog bar;


	private XiuGaiZiLiao xiugaiziliao;
	
	/**
	 * Receives a new value and its profile key ("company_name" or "job"). It must be set before
	 * company or job is edited, because the save and error paths call it directly.
	 */
	public interface XiuGaiZiLiao{
		 void  XiuGaiZiLiaos(String xiugaiziliao,String weizhi);
	}
	public void setXiugaiziliao(XiuGaiZiLiao xiugaiziliao) {
		this.xiugaiziliao = xiugaiziliao;
	}

	
	 public ArrayList<String> getUser_trades_id() {
		return user_trades_id;
	}

	public void setUser_trades_id(ArrayList<String> user_trades_id) {
		this.user_trades_id = user_trades_id;
	}

	/**
	 * 1 when the shown profile belongs to the logged-in user and edits are allowed; 0 gives a
	 * read-only view.
	 */
	private int edt_fou = 0;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		 view = inflater.inflate(R.layout.tab_userziliao_beijinziliao,
				null);
		 if (ListUserZiLiaos.getData().getUser_id().equals(DengLuUserXinXi.getUserID())) {
			 edt_fou = 1;
		 }
		 // The order matters: GetTradesId builds lt before initview hands it to the adapter, and
		 // initview finds the views that initvalue and OnClickEditZiLiao then use.
		 GetTradesId();
		 initview();
		 initvalue();
		 OnClickEditZiLiao();
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
	}


	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onDestroyView() {
		// Stops the queue's dispatchers so that requests still queued are not processed after the
		// view is gone.
		mQueue.stop();
		super.onDestroyView();
	}

	
	
	//加载进度条显示
	
	
	private void ShowProgressDialog() {
		// A new dialog is made on each call and bar keeps only the latest, which the deletion
		// response dismisses.
		bar = new ProgressDialog(getActivity());
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		if (!bar.isShowing()) {
			bar.show();
		}
		
	}
	//获取行业id
	private void GetTradesId() {
		 // Ids and names are read as separate arrays and filtered separately. Entries whose
		 // trimmed text is the word "null" are dropped, so ids ["3","null","7"] become ["3","7"],
		 // and a null array gives an empty list.
		 String[] id=ListUserZiLiaos.getData().getTrade_ids();
		 String[] str = ListUserZiLiaos.getData().getTrades();
		 ls = new ArrayList<String>();
		 int i;
		 if (id!=null) {
			for (i = 0; i < id.length; i++) {
				String d = id[i];
				if (!d.toString().trim().equals("null")) {// 把为空的id过滤掉
					ls.add(id[i]); //把id 给ls 集合
				}
			}
		}
		
		 lt = new ArrayList<String>();
		 if (str!=null) {
			 for (i = 0; i < str.length; i++) {
				 if (!str[i].toString().trim().equals("null")) {//把为空的行业过滤掉
					 lt.add(str[i]);
				 }
			 }
		 }
		 
		 // The static fields now point at these new lists, so later edits through hangye also
		 // reach the adapter, which holds lt.
		 hangye = lt; //把行业赋给全局变量
		 user_trades_id =ls ; //把id赋给全局变量
	}
	private void initvalue() {
		txtschool.setText(ListUserZiLiaos.getData().getSchool());
		txtgongsi.setText(ListUserZiLiaos.getData().getCompany_name());
		txtjob.setText(ListUserZiLiaos.getData().getJob());
		
		// Each known hide key checks its box and unknown keys are ignored. The list must be
		// non-null, since its size is read directly.
		List<String> lst_yincang = ListUserZiLiaos.getData().get_hides();
		for (int i = 0; i < lst_yincang.size(); i++) {
			if (lst_yincang.get(i).equals("school")) {
				chkschool.setChecked(true);
			}else if (lst_yincang.get(i).equals("company_name")) {
				chkgongsi.setChecked(true);
			}else if (lst_yincang.get(i).equals("trade_id")) {
				chkhangye.setChecked(true);
			}else if (lst_yincang.get(i).equals("job")) {
				chkjob.setChecked(true);
			}else if (lst_yincang.get(i).equals("renmaihx")) {
				chkremaihuaxiang.setChecked(true);
			}else if (lst_yincang.get(i).equals("ziyuantupu")) {
				chkziyuantupu.setChecked(true);
			}
		}
	}
	
	
	
	/**
	 * 添加  删除  用户  的 行业的服务器请求
	 * @param str
	 */
	private void Add_Or_Delete_HangYe(final String str,final String Id) {
		
		// Removes by value, not position, and only the first match. Both lists change locally
		// only after the server accepts the request.
		ArrayList<String> ids = new ArrayList<String>(user_trades_id);
		ids.remove(Id);
		
		int size = ids.size();
		String id="";
		// Remaining ids are joined with commas, so ["3","7"] gives "3,7". When nothing remains,
		// "" is sent, which clears the trades.
		if (size > 0) {
			
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				id = ids.get(i);
			}else {
			id = id+","+ids.get(i);
			}
		}
		}
		
		String Token = DengLuUserXinXi.gettoken();
		// The session token is appended to the end of the edit endpoint.
		String Url=httpUrl.IP+httpUrl.EditUserZiLiao+Token;
		
		HashMap<String, String> param = new HashMap<String, String>();
		// The body is a key/value pair, for example {"k":"trade_ids","v":"3,7"}.
		param.put("k", "trade_ids");
		param.put("v",id);
		JSONObject params = new JSONObject(param);
		JsonObjectRequest editUSerZilaio=new JsonObjectRequest(Method.POST, Url, params, 
			new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				try {
					if (arg0.getString("code").equals("0")) {//说明设置成功
						// Both removals go by value and drop the first equal entry. bar is
						// dismissed here, and it exists because the dialog's click handler calls
						// ShowProgressDialog right after queuing this request.
						hangye.remove(str);
						user_trades_id.remove(Id);
						adpter.shuaxin(hangye); //刷新页面
						// Writes the trimmed lists back into the profile model so that it matches
						// the grid.
						ListUserZiLiaos.getData().setTrades(hangye.toArray(new String[0]));
						ListUserZiLiaos.getData().setTrade_ids(user_trades_id.toArray(new String[0]));
						bar.dismiss();
					}else {
						bar.dismiss();
						// 1700 is the code that handler turns into the deletion-failure toast.
						handler.sendEmptyMessage(1700);
					}
							
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				arg0.printStackTrace();
				if (bar != null) {
					bar.dismiss();
				}
				handler.sendEmptyMessage(1500);
				System.out.print(arg0.toString());
			}
		});
		mQueue.add(editUSerZilaio);
	}
	
	private void OnClickEditZiLiao(){
		// Owner mode makes the three text rows and the trade link clickable, and shows the six
		// hide checkboxes with this fragment as their listener.
		if (edt_fou == 1) {
			rlyt_school.setOnClickListener(this);
			rlyt_gongsi.setOnClickListener(this);
			rlyt_zhiwei.setOnClickListener(this);
			txtahngye.setOnClickListener(this);
			
			chkschool.setVisibility(View.VISIBLE);
			chkgongsi.setVisibility(View.VISIBLE);
			chkhangye.setVisibility(View.VISIBLE);
			chkjob.setVisibility(View.VISIBLE);
		    chkziyuantupu.setVisibility(View.VISIBLE);
			chkremaihuaxiang.setVisibility(View.VISIBLE);
			chkschool.setOnClickListener(this);
			chkgongsi.setOnClickListener(this);
			chkhangye.setOnClickListener(this);
			chkjob.setOnClickListener(this);
			chkziyuantupu.setOnClickListener(this);;
			chkremaihuaxiang.setOnClickListener(this);;
			
			// A long press asks for confirmation before removing a trade, and the item position
			// indexes both static lists.
			mgv_hangye.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						final int arg2, long arg3) {
					AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
					dialog.setTitle("是否删除该行业？");
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//清掉当前选中行业
							String str = hangye.get(arg2);
							String id=user_trades_id.get(arg2);
							// The request is queued before ShowProgressDialog creates bar. Volley
							// delivers responses on the main thread after this handler returns, so
							// bar is already set when the response arrives.
							Add_Or_Delete_HangYe(str,id);
							
								dialog.dismiss();
							ShowProgressDialog();//加载显示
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
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}else {
			// Visitor mode hides the trade-chooser link and collapses every row whose key is in
			// the hide list. "trade_id" also collapses the grid's container.
			txtahngye.setVisibility(View.GONE);
			List<String> hides = ListUserZiLiaos.getData().get_hides();
			int size = hides.size();
			for (int k = 0; k < size; k++) {
				  String hides_str = hides .get(k);
					if (hides_str.equals("school")) {
						rlyt_school.setVisibility(View.GONE);
					}
					if (hides_str.equals("company_name")) {
						rlyt_gongsi.setVisibility(View.GONE);
					}
					if (hides_str.equals("job")) {
						rlyt_zhiwei.setVisibility(View.GONE);
					}
					if (hides_str.equals("trade_id")) {
						rlyt_hangye.setVisibility(View.GONE);
						LinearLayout VISIBL  = (LinearLayout) view.findViewById(R.id.ly_hangyegv);
						VISIBL.setVisibility(View.GONE);
					}
					if (hides_str.equals("ziyuantupu")) {
						rlyt_ziyuantupu.setVisibility(View.GONE);
					}
					if (hides_str.equals("renmaihx")) {
						rlyt_remaihuaxiang.setVisibility(View.GONE);
					}
					
			}
		}
		
	}
	
	
	
	private void GetData_To_MingPianYe() {
		// The card data is requested for the viewed profile's user id, not the logged-in user's.
		String url = httpUrl.IP + httpUrl.Select_mingpian + DengLuUserXinXi.gettoken()+"&uid="+ListUserZiLiaos.getData().getUser_id();
		StringRequest getMingPianXinXi = new StringRequest(url, new Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				String seted = null;
				try {
					JSONObject object = new JSONObject(response);
					String code = object.getString("code");
					if (code.equals("0")) {
					 // Gson parses the whole response into MingPianXinXi_entity, which is passed
					 // on as the Serializable extra "List_MP".
					 String Str_json = response.toString();
					 Gson gson = new Gson();
					 Type type=new TypeToken<MingPianXinXi_entity>(){}.getType();	//实例化类型
					 ListMingPian = gson.fromJson(Str_json.trim(), type);
					 Log.i("名片信息；；；；", ListMingPian.toString());
					 seted = ListMingPian.getData().getSeted();
				Intent intent =new Intent();
				Bundle bundlase=new Bundle();
				bundlase.putSerializable("List_MP", ListMingPian);
				// Visitors always get User_MIngPianXianShi. For the owner, seted "0" opens
				// UserMingPian and any other value opens User_MIngPianXianShi.
				if (edt_fou == 0) {
					intent.setClass(getActivity(), User_MIngPianXianShi.class);
					intent.putExtras(bundlase);
				}else {
					if (seted.equals("0")||"0".equals(seted)) {
						intent.setClass(getActivity(), UserMingPian.class);
						intent.putExtras(bundlase);
					}else {
						intent.setClass(getActivity(), User_MIngPianXianShi.class);
						intent.putExtras(bundlase);
					}
				}
				
				startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, new ErrorListener() {
			
			// A failed card request shows nothing and starts no screen.
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
				
			}
		});
		mQueue.add(getMingPianXinXi);
	}
	
	
	
	
	/**
	 * AlertDialog 
	 * @param content  :设置的内容
	 * @param key  ：提交key
	 */
	private void ShowEditDialog(String content,final String key,String strName) {
		
		// Builds an edit dialog whose text box starts with the field's current text. key is the
		// field key sent to the server: "school", "company" or "job".
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setTitle(strName);
		 final EditText ed_content = new EditText(getActivity());
	        ed_content.setTextSize(16);
	        ed_content.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)); //设置输入框的大小
	        ed_content.setText(content);
	        ed_content.setBackgroundResource(R.color.white);
	        
	   

	        LinearLayout llContent=new LinearLayout(getActivity());
	        
	        llContent.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 200, 4);
			paramsLeft.gravity = Gravity.CENTER;

			llContent.addView(ed_content, paramsLeft);
			
	        
	        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "保存", new DialogInterface.OnClickListener() {
				
				@SuppressLint("ShowToast") 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String Edit_contente = ed_content.getText().toString();
					//提交网络   edit_contente ,key
				if (key.equals("school")) {
					txtschool.setText(Edit_contente);
				}else if(key.equals("company")) {
					txtgongsi.setText(Edit_contente);
					xiugaiziliao.XiuGaiZiLiaos(Edit_contente,"company_name");
				}else if (key.equals("job")) {
					txtjob.setText(Edit_contente);
					xiugaiziliao.XiuGaiZiLiaos(Edit_contente,"job");
				}	
				EditZiLiaoToServer(Edit_contente,key);//修改信息
				dialog.dismiss();
				}
			});
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.setView(llContent);
			if (!dialog.isShowing()) {
				dialog.show();
				ed_content.setFocusable(true);
		        ed_content.requestFocus();
		        // The keyboard is requested only after the dialog is shown.
		        onFocusChange(true, ed_content);		
			}
	}
	private void onFocusChange(final boolean isFocus,final EditText edt) {
	      // After 100 ms, toggleSoftInput flips the keyboard's current state rather than forcing
	      // it open; the false branch hides it for edt's window.
	      new Handler().postDelayed(new Runnable(){
	         public void run() {
	          InputMethodManager imm = (InputMethodManager) edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	            if (isFocus){
	                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
	            } else {
	                imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);  
	            }    
	         }
	        }, 100);   //这里设置100ms的延时

	   }
	
	
	@SuppressLint("ShowToast") 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 99 matches the startActivityForResult call for the trade row. resultCode is ignored, and
		// the grid and the model are refreshed from the static lists.
		if (requestCode == 99) {
			adpter.shuaxin(hangye);
			ListUserZiLiaos.getData().setTrades(hangye.toArray(new String[0]));
			ListUserZiLiaos.getData().setTrade_ids(user_trades_id.toArray(new String[0]));
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Posts {"k":key,"v":str} to the same edit endpoint that trade deletion uses.
	 */
	private void EditZiLiaoToServer(final String str,final String key) {
		String Token = DengLuUserXinXi.gettoken();
		String Url=httpUrl.IP+httpUrl.EditUserZiLiao+Token;
		
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("k", key);
		param.put("v",str);
		JSONObject params = new JSONObject(param);
		JsonObjectRequest editUSerZilaio=new JsonObjectRequest(Method.POST, Url, params, 
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							// The cached profile is updated only when code is "0" and data is
							// "true". Any other code shows nothing, and a network error restores
							// the shown text from the cached profile.
							if (arg0.getString("code").equals("0") ) {
								if (arg0.getString("data").equals("true")) {
									// 1300 shows the success toast, and the accepted value is then
									// stored in the cached profile.
									handler.sendEmptyMessage(1300);
									if (key.equals("school")) {
										ListUserZiLiaos.getData().setSchool(str);
									}
									if (key.equals("company")) {
										ListUserZiLiaos.getData().setCompany_name(str);
									}
									if (key.equals("job")) {
										ListUserZiLiaos.getData().setJob(str);
									}
								}else {
									handler.sendEmptyMessage(1301);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The cached profile still holds the value from before the edit, because
						// it changes only on success, so the view and the callback are reset to
						// that value.
						if (key.equals("school")) {
							txtschool.setText(ListUserZiLiaos.getData().getSchool());
						} else if (key.equals("company")) {
							txtgongsi.setText(ListUserZiLiaos.getData().getCompany_name());
							xiugaiziliao.XiuGaiZiLiaos(ListUserZiLiaos.getData().getCompany_name(),"company_name");
						} else if (key.equals("job")) {
							txtjob.setText(ListUserZiLiaos.getData().getJob());
							xiugaiziliao.XiuGaiZiLiaos(ListUserZiLiaos.getData().getJob(),"job");
						}
						handler.sendEmptyMessage(1301);
					}
				});
		mQueue.add(editUSerZilaio);
	}
	
	
	@SuppressLint("HandlerLeak") 
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			try {
				 if (msg.what==1300) {
					Toast.makeText(getActivity(), "修改资料成功", Toast.LENGTH_SHORT).show();
				}
				if (msg.what==1301) {
					Toast.makeText(getActivity(), "修改资料失败", Toast.LENGTH_SHORT).show();
				}
				if (msg.what==1200) {
					Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
				}
				if (msg.what==1201) {
					Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT).show();
				}
				if (msg.what==1500) {
					Toast.makeText(getActivity(), "访问出错", Toast.LENGTH_SHORT).show();
				}
				if (msg.what==1700) {
					Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
				}
				
			} catch (Exception e) {
				Log.i("Toast_错误", e.toString());
			}
			
		};
	};
	private void initview() {
		// The queue is created here and stopped in onDestroyView.
		mQueue = Volley.newRequestQueue(getActivity());
		
		mgv_hangye = (MyGridView) view.findViewById(R.id.mgv_userhangye);
		
		adpter = new Mgv_User_HangYe_Adapter(lt,getActivity());
		mgv_hangye.setAdapter(adpter);
		rlyt_school = (RelativeLayout) view.findViewById(R.id.relativeLayout_school);
		rlyt_gongsi = (RelativeLayout) view.findViewById(R.id.relativeLayout_gongsi);
		rlyt_zhiwei = (RelativeLayout) view.findViewById(R.id.relativeLayout_zhiwei);
		rlyt_hangye = (RelativeLayout) view.findViewById(R.id.relativeLayout_hangye);
		rlyt_mingpian = (RelativeLayout) view.findViewById(R.id.relativeLayout_mingpian);
		rlyt_ziyuantupu = (RelativeLayout) view.findViewById(R.id.relativeLayout_ziyuantupu);
		rlyt_remaihuaxiang  = (RelativeLayout) view.findViewById(R.id.relativeLayout_renmaihuaxiang);
		
		// The card, resource and profile-portrait rows respond in both owner and visitor mode.
		rlyt_mingpian.setOnClickListener(this);
		rlyt_ziyuantupu.setOnClickListener(this);
		rlyt_remaihuaxiang.setOnClickListener(this);
		
		txtschool = (TextView) view.findViewById(R.id.txt_GerenZiliao_school);
		txtgongsi = (TextView) view.findViewById(R.id.txt_GerenZiliao_gongsi);
		txtahngye = (TextView) view.findViewById(R.id.txt_GerenZiliao_hangye);
		txtjob = (TextView) view.findViewById(R.id.txt_GerenZiliao_zhiwei);

		chkschool = (CheckBox) view.findViewById(R.id.GerenZiliao_chk_school);
		chkgongsi = (CheckBox) view.findViewById(R.id.GerenZiliao_chk_gongsi);
		chkhangye = (CheckBox) view.findViewById(R.id.GerenZiliao_chk_hangye);
		chkjob = (CheckBox) view.findViewById(R.id.GerenZiliao_chk_zhiwei);
		chkziyuantupu = (CheckBox) view.findViewById(R.id.GerenZiliao_chk_ziyuantupu);
		chkremaihuaxiang = (CheckBox) view.findViewById(R.id.GerenZiliao_chk_renmaihuaxiang);
		
	}
	
	
	private void OnClickxianshixuanze() {
		// Builds the full set of hidden keys each time, with a leading comma. For example, company
		// and job checked gives ",company_name,job", and none checked gives "".
		String Str_yincang="";
		if (chkgongsi.isChecked()) {
			Str_yincang = Str_yincang+","+"company_name";
		}
		if (chkhangye.isChecked()) {
			Str_yincang = Str_yincang+","+"trade_id";
		}
		if (chkjob.isChecked()) {
			Str_yincang = Str_yincang+","+"job";
		}
		if (chkremaihuaxiang.isChecked()) {
			Str_yincang = Str_yincang+","+"renmaihx";
		}
		if (chkschool.isChecked()) {
			Str_yincang = Str_yincang+","+"school";
		}
		if (chkziyuantupu.isChecked()) {
			Str_yincang = Str_yincang+","+"ziyuantupu";
		}
		
		EditYinCang(Str_yincang);
	}
	
	
	
	/**
	 * 修改隐藏设置
	 */
	private void EditYinCang(String str_yincang) {
		String Token = DengLuUserXinXi.gettoken();
		String url=httpUrl.IP+httpUrl.EditYinCanSheZhi+Token;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("items",str_yincang);
		JSONObject jso_params=new JSONObject(params);
		// POST请求
		JsonObjectRequest objRequest1 = new JsonObjectRequest(Method.POST, url, jso_params,
				new Listener<JSONObject>() {
					public void onResponse(JSONObject obj) {
						try {
							// Code "0" shows nothing; only failures are reported.
							if (obj.getString("code").equals("0")) {
								
							}else {
								handler.sendEmptyMessage(1201);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {
						handler.sendEmptyMessage(1500);
					}
				});
		// Sets a 50000 ms timeout, one retry and a backoff multiplier of 1.0.
		objRequest1.setRetryPolicy(new DefaultRetryPolicy(50000,
				1, 1.0f));
		mQueue.add(objRequest1);	
	}
	
	
	@Override
	public void onClick(View v) {
		// Dispatches on view id. All six checkboxes send the whole current hide set, not only the
		// box that changed.
		switch (v.getId()) {
		case R.id.relativeLayout_school:
			String schoolname = txtschool.getText().toString();
			ShowEditDialog(schoolname,"school","学校");
			break;
		case R.id.relativeLayout_gongsi:
			String complanename = txtgongsi.getText().toString();
			ShowEditDialog(complanename,"company","公司");
			break;
		case R.id.relativeLayout_zhiwei:
			String jobname = txtjob.getText().toString();
			ShowEditDialog(jobname,"job","职位");
			break;
		case R.id.GerenZiliao_chk_school:
			OnClickxianshixuanze();
			break;
		case R.id.GerenZiliao_chk_gongsi:
			OnClickxianshixuanze();
			break;
		case R.id.GerenZiliao_chk_zhiwei:
			OnClickxianshixuanze();
			break;	
		case R.id.GerenZiliao_chk_hangye:
			OnClickxianshixuanze();
			break;	
		case R.id.GerenZiliao_chk_renmaihuaxiang:
			OnClickxianshixuanze();
			break;
		case R.id.GerenZiliao_chk_ziyuantupu:
			OnClickxianshixuanze();
			break;
		case R.id.txt_GerenZiliao_hangye:
			Intent intent = new Intent();
			intent.putExtra("ID", ListUserZiLiaos.getData().getUser_id());
			intent.setClass(getActivity(), XuanZheHangYeActivity.class);
			startActivityForResult(intent, 99);//99 为行业修改完跳回 改变选中行业
			
			break;
		case R.id.relativeLayout_mingpian:
			GetData_To_MingPianYe();
			break;
		case R.id.relativeLayout_renmaihuaxiang:
			// The portrait screen takes the user id under "uid", and the resource screen below
			// takes it under "userid".
			Intent d = new Intent(getActivity(),StatscsActivity.class);
			d.putExtra("uid", ListUserZiLiaos.getData().getUser_id());
			startActivity(d);
			break;
		case R.id.relativeLayout_ziyuantupu:
			Intent i = new Intent(getActivity(),ResourceImage.class);
			i.putExtra("userid", ListUserZiLiaos.getData().getUser_id());
			startActivity(i);
			break;
		default:
			break;
		}
		
	}
}
