/*
 * Loads one group's details for the id passed in the launching Intent, shows them, and lets the
 * signed-in user edit the group when their id equals the group's owner id. onCreate shows a
 * progress dialog, then setView binds the views and creates the Volley queue and the Handler, then
 * the wheel popup is prepared, and last getQunXinXi sends the request. Only the success path of
 * that request stores QUnXinXI and calls XiuGaiQunXinXi, so every row listener is attached after
 * the data has arrived. Later calls post JSON to httpUrl endpoints with the token appended and
 * report outcomes by sending a what-code to handler, which turns codes into toasts and reads the
 * shared err field for server messages. JoinFou and QunZHuFou are set from the loaded data and
 * decide whether the more menu offers disband, leave or join.
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.QunXinXiEntity;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.user.User_erweima;
import com.ixrora.util.CircleImageView;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.ixrora.wheel.widget.WheelView;
import com.ixrora.wheel.widget.adapters.ArrayWheelAdapter;
import com.example.adapter.GV_QunChengYuan_Adpter;
import com.example.adapter.QunBiaoQianAdpter;
import com.example.view.MyGridView;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看群信息
 * 
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class ChaKanQunXinXi extends Activity implements GV_QunChengYuan_Adpter.HandleClick_QCY,
		View.OnClickListener {

	// Its listener is attached in onCreate and only finishes the activity.
	private Button Btn_fanhui;
	/*** 群头像 */
	private CircleImageView quntouxiang;
	/**群标题name */
	private TextView txt_title_name;
	/**群TName */
	private TextView txt_T_name;
	/**群 成员人数 */
	private TextView txt_QunChengYuanCount;
	/** 群名字 */
	private TextView txt_QunName;
	/** 群成员 */
	private MyGridView GV_QunChengYuan;
	/**群简介 */
	private TextView txt_QunJieShao;
	/**群标签 用来显示*/
	private TextView txt_qunBiaoQian;
	
	// Read from the "QunId" extra in onCreate and sent as "id" or "gid" in each request. It is
	// also handed to the QR screen under "UserId", the report screen under "uid" and the member
	// picker under "qunId".
	private String QunId;
	// Created in setView on the main thread. Volley callbacks send what-codes here and never raise
	// toasts themselves, except the disband success path.
	private Handler handler;
	// Holds the last server "err" text. Callers write it just before sending 2401 or 2409, and
	// both of those codes toast it.
	private String err;
	// Replaced by the Gson-parsed response in getQunXinXi. The member-row listener serializes the
	// whole object into the next screen's Intent.
	private QunXinXiEntity QUnXinXI = new QunXinXiEntity();
	private GV_QunChengYuan_Adpter adpter;
	// Replaced by the loaded member list and handed to the member grid adapter.
	private List<QunXinXiEntity.Data.Mems> list_qunchengyuan = new ArrayList<QunXinXiEntity.Data.Mems>();
	private RequestQueue mQueue;
	// Raw tag array from the server. It is copied element by element into list_qunBiaoQian, the
	// list the tag grid uses.
	private String[] QUnBiaoQIan;
	// Filled in GetHangYeBiaoQian. onClick reads this list and list_BQName at the same wheel
	// index, so the name shown and the id sent come from one entry.
	private List<String> list_BQId = new ArrayList<String>();
	private String[] list_BQName;
	// Shown in onCreate. Each exit path of getQunXinXi dismisses it, whether success, server
	// error, exception or network error.
	private ProgressDialog bar;
	// Built once in initpopupwindow and reused each time the trade picker opens. constview is the
	// inflated layout that holds its wheels and buttons.
	private PopupWindow popupWindow;
	private View constview;
	private WheelView mViewCity;
	private WheelView mView_hangye;
	private RelativeLayout Rlyt_QunName;
	private RelativeLayout Rlyt_QunChengYuan;
	private RelativeLayout Rlyt_QunBiaoQian;
	private RelativeLayout Rlyt_QunJieShao;
	private RelativeLayout Rlyt_QunErWeiMa;
	private TextView txt_gengduo;
	private TextView txtjubao; 
	private TextView txttuiqun;
    private TextView txtquxiao;
    // Backs the tag grid adapter. Addtags appends and DeleteTags removes only after the server
    // answers code "0", and each then calls Shuaxin so the grid redraws.
    private List<String> list_qunBiaoQian = new ArrayList<String>();
    private MyGridView gv_QunBiaoqIan;
	private QunBiaoQianAdpter QunBQ_adpter;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	// Becomes true when the user's id appears among the loaded members. Both this flag and
	// QunZHuFou start false, so before data arrives the more menu would offer to join.
	private Boolean JoinFou = false;
	private TextView txt_addBQ;
	private Boolean QunZHuFou = false;

	// Recreated on every tap of the more text. The listeners set in txtclick dismiss whichever
	// instance is current.
	AlertDialog genduo_dialog;
	// Analytics session and page tracking, paired with the calls in onPause. Both ends use the
	// simple class name, so the page start and end match.
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 友盟页面统计
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// 友盟页面统计
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in setView, so its dispatchers take no more queued requests once
		// the activity is gone.
		mQueue.stop();
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cha_kan_qun_xin_xi);
		// The launching Intent must carry extras holding a "QunId" string. getExtras() returns
		// null when there are none, and this line would then throw.
		QunId=getIntent().getExtras().getString("QunId");
		
		// The order matters: setView creates mQueue and handler, and getQunXinXi and its callbacks
		// need both. The dialog goes up first so it covers the whole wait.
		ShowProgressDialog();
		setView();
		initpopupwindow();
		getQunXinXi();
		
		Btn_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChaKanQunXinXi.this.finish();
			}
		});
	}
	
	private void ShowProgressDialog() {
		bar = new ProgressDialog(ChaKanQunXinXi.this);
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}
	
	private void initpopupwindow() {
		// The layout is inflated once here. XiuGaiQunBianQian later looks its wheels and buttons
		// up inside constview.
		constview = getLayoutInflater().inflate(R.layout.popwindowwheelview,
				null);
		popupWindow = new PopupWindow(constview, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 修改群信息
	 */
	private void XiuGaiQunXinXi() {
		// Compares the loaded owner id with the signed-in user id. When they differ, img1, img2
		// and img4 are hidden and none of the edit listeners are attached. Otherwise the head
		// picture, trade row, intro row, name row, add-tag text and tag long-press are all wired.
		// The member row, QR row and more text below are wired in both cases.
		String QunZhuId = QUnXinXI.getData().getInfo().getOwner().toString();
		String UserID = DengLuUserXinXi.getUserID().toString();
		if (!UserID.equals(QunZhuId) && !QunZhuId.equals(UserID)) {
			img1.setVisibility(View.INVISIBLE);
			img2.setVisibility(View.INVISIBLE);
			img4.setVisibility(View.INVISIBLE);
		} else {
			// 只有群主可以修改群信息
			quntouxiang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A dialog with a single positive button. Choosing it opens the image picker,
					// and the result returns through onActivityResult.
					AlertDialog tishi_HuanTouXiasng = new AlertDialog.Builder(
							ChaKanQunXinXi.this).create();
					tishi_HuanTouXiasng.setButton(DialogInterface.BUTTON_POSITIVE,
							"更换群头像", new DialogInterface.OnClickListener() {
								

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									getImageFromAlbum();
									dialog.dismiss();
								}
							});
					if (!tishi_HuanTouXiasng.isShowing()) {
						tishi_HuanTouXiasng.show();
					}
					// The size is applied after show(), fixing the dialog at 450 by 100 pixels
					// with a y offset of -150.
					WindowManager.LayoutParams p = tishi_HuanTouXiasng
							.getWindow().getAttributes();
					p.width = 450;
					p.height = 100;
					p.y = -150;
					tishi_HuanTouXiasng.getWindow().setAttributes(p);
				}
			});

			Rlyt_QunBiaoQian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped view is passed on as the anchor that the popup is shown against.
					GetHangYeBiaoQian(v);
				}
			});

			Rlyt_QunJieShao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(
							ChaKanQunXinXi.this).create();
					
					// The box starts empty rather than holding the current intro. The trimmed text
					// is sent under key "intro" even when empty, and on success SendXiuGaiXinXi
					// updates the intro view.
					final EditText editText = new EditText(ChaKanQunXinXi.this);
					editText.setBackgroundResource(R.color.white);
					dialog.setView(editText);

					dialog.setTitle("群介绍");
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "保存",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String edt = editText.getText().toString()
											.trim();
									SendXiuGaiXinXi(edt, "intro");
									dialog.dismiss();
								}
							});
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
					// Focus is requested after show() so the field exists in a live window.
					// onFocusChange then opens the soft keyboard 100 ms later.
					if (!dialog.isShowing()) {
						dialog.show();
						editText.setFocusable(true);
						editText.requestFocus();
						onFocusChange(true, editText);
					}

				}
			});
			Rlyt_QunName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					AlertDialog dialog = new AlertDialog.Builder(
							ChaKanQunXinXi.this).create();
					// The trimmed entry is sent under key "name". On success the title, name row
					// and header name views all show it.
					final EditText editText = new EditText(ChaKanQunXinXi.this);
					editText.setBackgroundResource(R.color.white);
					editText.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
					dialog.setView(editText);

					dialog.setTitle("群名称");
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "保存",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String edt = editText.getText().toString()
											.trim();
									SendXiuGaiXinXi(edt, "name");
									dialog.dismiss();
								}
							});
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
					if (!dialog.isShowing()) {
						dialog.show();
						editText.setFocusable(true);
						editText.requestFocus();
						onFocusChange(true, editText);
					}

				}
			});
			
			// The add-tag text is made visible only on this owner path.
			txt_addBQ.setVisibility(View.VISIBLE);
			txt_addBQ.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(
							ChaKanQunXinXi.this).create();
					dialog.setTitle("添加群标签");
					final EditText ed_content = new EditText(ChaKanQunXinXi.this);
					ed_content.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					ed_content.setHint("请填写标签名称");
					ed_content.setBackgroundResource(R.color.white);
					ed_content.setHintTextColor(Color.LTGRAY);
					ed_content.setFocusable(true);
					LinearLayout llContent = new LinearLayout(ChaKanQunXinXi.this);
					llContent.setOrientation(LinearLayout.HORIZONTAL);
					// Width fills the row, height is 200 pixels and weight is 4.
					LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 200, 4.0f);
					paramsLeft.gravity = Gravity.CENTER;
					llContent.addView(ed_content, paramsLeft);
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "添加",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// This text is not trimmed, unlike the name and intro dialogs,
									// and it is sent as typed even if empty.
									String Edit_contente = ed_content.getText()
											.toString();
									Addtags(Edit_contente);
									dialog.dismiss();
								}
							});
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							});
					dialog.setView(llContent);
					if (!dialog.isShowing()) {
						dialog.show();
						ed_content.setFocusable(true);
						ed_content.requestFocus();
						onFocusChange(true, ed_content);
					}
				}
			});
			
			
			// The long-press position is captured final so the confirm button can look up the tag
			// when pressed. Returning false reports the long press as not consumed.
			gv_QunBiaoqIan.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			 @Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {

					AlertDialog dialog = new AlertDialog.Builder(
							ChaKanQunXinXi.this).create();
					dialog.setTitle("删除群标签");
					dialog.setMessage("您是否删除该群标签");
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "删除",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The tag is read from list_qunBiaoQian at confirm time, at
									// the position pressed.
									String tags = list_qunBiaoQian.get(position);
									DeleteTags(tags);
									dialog.dismiss();
								}
							});
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							});
					if (!dialog.isShowing()) {
						dialog.show();
					}
					return false;
				}
			});
		}
		
		// Open to every viewer, not only the owner. The whole loaded entity travels under
		// "QUNXINXI".
		Rlyt_QunChengYuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("QUNXINXI", QUnXinXI);
				intent.setClass(ChaKanQunXinXi.this, QunChengYuan_Activity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		Rlyt_QunErWeiMa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The QR screen receives the group's name, head picture URL and the group id,
				// which goes under the "UserId" key.
				Intent intetn = new Intent();
				intetn.putExtra("Name", QUnXinXI.getData().getInfo().getName());
				intetn.putExtra("headpic", QUnXinXI.getData().getInfo()
						.getHeadpic());
				intetn.putExtra("UserId", QunId);
				intetn.setClass(ChaKanQunXinXi.this, User_erweima.class);
				startActivity(intetn);
			}
		});
		txt_gengduo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is built fresh on each tap so its labels reflect the current QunZHuFou
				// and JoinFou.
				txt_gengduo_click();
			}

		});
	}

	private void Addtags(final String edit_contente) {
		// Posts the group id and tag text. On code "0" it sends 2408 (a toast saying the tag was
		// added), appends the tag locally and refreshes the grid. Other codes toast the server err
		// through 2409. Any exception, such as a missing "code" key, sends 2500, the same toast a
		// network failure gives.
		String url = httpUrl.ADDGroupTag + DengLuUserXinXi.gettoken();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", QunId);
		param.put("tag", edit_contente);
		JSONObject params = new JSONObject(param);
		JsonObjectRequest addtag = new JsonObjectRequest(Method.POST, url,
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("code").equals("0")) {
								handler.sendEmptyMessage(2408);
								list_qunBiaoQian.add(edit_contente);
								QunBQ_adpter.Shuaxin(list_qunBiaoQian);
							} else {
								err = response.getString("err");
								handler.sendEmptyMessage(2409);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2500);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(2500);
					}
				});
		mQueue.add(addtag);
	}
	private void DeleteTags(final String tags) {
		// Posts the group id and tag name. A non-zero code toasts the server err through 2409, an
		// unreadable response sends 2402 and a network failure sends 2500.
		String url = httpUrl.DeleteGroupTag + DengLuUserXinXi.gettoken();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", QunId);
		param.put("tag", tags);
		JSONObject params = new JSONObject(param);
		JsonObjectRequest deletetag = new JsonObjectRequest(Method.POST, url,
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The tag is removed locally only when the server answers with code "0".
						// remove(Object) drops only the first equal entry, so with duplicate tag
						// names the first one goes.
						try {
							if (response.getString("code").equals("0")) {
								list_qunBiaoQian.remove(tags);
								QunBQ_adpter.Shuaxin(list_qunBiaoQian);
							} else {
								err = response.getString("err");
								handler.sendEmptyMessage(2409);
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
		mQueue.add(deletetag);
	}

	// 弹出输入法
	private void onFocusChange(boolean hasFocus, final EditText edt) {
		// The 100 ms delay lets the just-shown dialog take window focus before the keyboard is
		// toggled. Every caller here passes true, so only the toggle branch runs.
		final boolean isFocus = hasFocus;
		(new Handler()).postDelayed(new Runnable() {
		    public void run() {
		        InputMethodManager imm = (InputMethodManager) edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        if(isFocus) {
		            //弹出键盘  
		            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		        } else {
		            //隐藏键盘
		            imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
		        }
		    }
		}, 100);
	}

	protected void txtclick() {
		// Must run after txt_gengduo_click has created the three TextViews, because the listeners
		// go onto those new instances. Each action ends by dismissing genduo_dialog.
		txtquxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				genduo_dialog.dismiss();
			}
		});
		txtjubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("uid", QunId);
				intent.setClass(ChaKanQunXinXi.this, JuBao.class);
				startActivity(intent);
				genduo_dialog.dismiss();
			}
		});
		txttuiqun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in the same order as the label choice in txt_gengduo_click: owner
				// first, then member, then everyone else. The label shown therefore matches the
				// action taken.
				if (QunZHuFou) {
					JieSanQUn();
				}else if(JoinFou){
					TuiQun();
				} else {
					JIaRuGaiQun();
				}
				genduo_dialog.dismiss();
			}
			
		});
	}
	
	protected void JieSanQUn() {
		
		// Posts only the group id. On code "0" it toasts and finishes this screen; other codes
		// toast err through 2401, and parse errors send 2402.
		String url = httpUrl.JieShanQun+ DengLuUserXinXi.gettoken();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", QunId);
		JSONObject params=new JSONObject(param);
		// Only a response with code "0" counts as disbanded. A network error shows nothing.
		JsonObjectRequest  jiesanqun=new JsonObjectRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getString("code").equals("0")) {
						Toast.makeText(ChaKanQunXinXi.this, "已解散该群", Toast.LENGTH_SHORT).show();
						ChaKanQunXinXi.this.finish();
					} else {
						err = response.getString("err");
						handler.sendEmptyMessage(2401);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2402);
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
		mQueue.add(jiesanqun);
	}

	public void JIaRuGaiQun() {
		// Collects a message to go with the join request. The trimmed text is sent even when
		// empty.
		AlertDialog dialog = new AlertDialog.Builder(ChaKanQunXinXi.this)
				.create();
		final EditText editText = new EditText(ChaKanQunXinXi.this);
		editText.setBackgroundResource(R.color.white);
		dialog.setView(editText);
		dialog.setTitle("填写验证信息");
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String edt = editText.getText().toString().trim();
						JoinGroup(QunId, edt);
						dialog.dismiss();
					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	 public void JoinGroup(String Qid,String content){
		 
		 // Posts the group id as "gid" and the message as "msg". Any parsed response sends 7001, a
		 // toast that the request was sent, without reading the response's "code".
		 String url = httpUrl.RequestToJoin+DengLuUserXinXi.gettoken();
		 HashMap<String, String> param = new HashMap<String, String>();
		 param.put("gid", Qid);
		 param.put("msg", content);
		 JSONObject params = new JSONObject(param);
		 
		 JsonObjectRequest shengqingjiaqun =new JsonObjectRequest(Method.POST, url,params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				handler.sendEmptyMessage(7001);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
		 mQueue.add(shengqingjiaqun);
		 
	 }
	
	private void TuiQun() {
		// Posts the group id as "gid". Code "0" with data "true" sends 2407, a toast that the user
		// has left; code "0" with any other data sends 2406. JoinFou is not changed here and the
		// screen stays open.
		String url = httpUrl.TuiChuQun+ DengLuUserXinXi.gettoken();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("gid", QunId);
		JSONObject params = new JSONObject(param);
		JsonObjectRequest send_edt = new JsonObjectRequest(Method.POST, url,
				params, new Response.Listener<JSONObject>() {
					@SuppressWarnings("static-access")
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("code").equals("0")) {
								if (response.getString("data").equals("true")) {
									handler.sendEmptyMessage(2407);
								} else {
									handler.sendEmptyMessage(2406);
								}
							} else {
								err = response.getString("err");
								handler.sendEmptyMessage(2401);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2402);
						}

					}
				}, new Response.ErrorListener() {
					@SuppressWarnings("static-access")
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						handler.sendEmptyMessage(2500);
					}
				});
		mQueue.add(send_edt);
	}
	
	private void txt_gengduo_click() {
		// Builds the menu dialog in code: report, then join, leave or disband, then a separator,
		// then cancel, docked at the bottom of the window.
		genduo_dialog = new AlertDialog.Builder(ChaKanQunXinXi.this).create();
		LinearLayout llContent = new LinearLayout(ChaKanQunXinXi.this);
		llContent.setOrientation(LinearLayout.VERTICAL);
		
		txtjubao = new TextView(this);
		txttuiqun = new TextView(this);
		txtquxiao= new TextView(this);
		// A 1-pixel black line separates the action rows from cancel.
		TextView txtjiangexian = new TextView(this);
		txtjiangexian.setHeight(1);
		txtjiangexian.setBackgroundColor(Color.BLACK);
		genduo_dialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = genduo_dialog.getWindow().getAttributes();
		
		txtquxiao.setText("取消");
		txtquxiao.setTextSize(20);
		txtquxiao.setWidth(params.width);
		txtquxiao.setHeight(100);
		// 17 is Gravity.CENTER, the vertical and horizontal centre flags combined.
		txtquxiao.setGravity(17);
		
		// The owner sees disband even though the owner is also a member, because QunZHuFou is
		// checked before JoinFou.
		if(QunZHuFou){
			txttuiqun.setText("解散该群");
		} else if (JoinFou) {
			txttuiqun.setText("退出该群");
		} else {
			txttuiqun.setText("加入该群");
		}
		txttuiqun.setTextColor(Color.RED);
		txttuiqun.setTextSize(20);
		txttuiqun.setWidth(params.width);
		txttuiqun.setHeight(100);
		txttuiqun.setGravity(17);
		
		txtjubao.setText("举报"); 
		txtjubao.setTextColor(Color.BLUE);
		txtjubao.setTextSize(20);
		txtjubao.setWidth(params.width);
		txtjubao.setHeight(100);
		txtjubao.setGravity(17);
		
		// All four children share this one params object, each with weight 1.
		LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
			paramsLeft.gravity = Gravity.CENTER;
		llContent.addView(txtjubao, paramsLeft);
		llContent.addView(txttuiqun, paramsLeft);
		llContent.addView(txtjiangexian, paramsLeft);
		llContent.addView(txtquxiao, paramsLeft);
		
		genduo_dialog.setView(llContent);
		genduo_dialog.show();
		txtclick();
	}

	/**
	 * 从相册选取图片
	 * */

	@SuppressLint("NewApi")
	protected void getImageFromAlbum() {
		// Request code 1. onActivityResult checks only the result code, not this value.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 1);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a picture is chosen, the bitmap is shown in the avatar right away, before the
		// server answers. It is encoded through ImageLoad.sendPhoto and sent under key "headpic".
		// A cancelled pick returns a code other than RESULT_OK and does nothing.
		if (resultCode == RESULT_OK) {
			try {
				Uri selectImage = data.getData();
				Log.e("uri", selectImage.toString());
				ContentResolver cr = this.getContentResolver();
				Bitmap bitmap = ImageLoad.decodeUri(cr, selectImage);
				quntouxiang.setImageBitmap(bitmap);
			    String Photo_Data_liu = ImageLoad.sendPhoto(bitmap);
				SendXiuGaiXinXi(Photo_Data_liu, "headpic");
			} catch (IOException e) {
				Log.e("Exception", e.getMessage(), e);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/*
	 * 获取行业标签
	 */
	private void GetHangYeBiaoQian(View v) {
		try {
			// Reads the trade list cached in MyApplication.HangYeData, with no network call. Each
			// "ptrade" entry contributes one name and one id; for example, 3 entries give a
			// 3-element name array and 3 more ids.
			JSONObject response=MyApplication.HangYeData;
			String code = response.getString("code");
			if (code.equals("0") || "0".equals(code)) {
				JSONArray ptrade = response.getJSONObject("data").getJSONArray(
						"ptrade");
				int lenth = ptrade.length();
				list_BQName = new String[lenth];
				for (int i = 0; i < lenth; i++) {
					JSONObject ptrades = ptrade.getJSONObject(i);
					String id = ptrades.getString("id");
					String name = ptrades.getString("name");
					list_BQId.add(id);
					list_BQName[i] = name;
				}
				XiuGaiQunBianQian(v);
			} else {
				// A non-zero code in the cached data toasts its err through 2401. A missing key
				// sends 2402 instead.
				err = response.getString("err");
				handler.sendEmptyMessage(2401);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2402);
		}
	}
	private void XiuGaiQunBianQian(View v) {
		// The second wheel is hidden, so only the trade wheel is shown. It displays 7 rows and
		// starts at item 0 whatever the current trade is. Both buttons route to this activity's
		// onClick.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// 打开弹窗
		mView_hangye = (WheelView) constview.findViewById(R.id.id_province);
		mViewCity = (WheelView) constview.findViewById(R.id.id_city);
		mViewCity.setVisibility(View.GONE);
		mView_hangye.setViewAdapter(new ArrayWheelAdapter<String>(
				ChaKanQunXinXi.this, list_BQName));
		mView_hangye.setVisibleItems(7);
		mView_hangye.setCurrentItem(0);
		TextView txtcancel, txtQue;
		txtcancel = (TextView) constview
				.findViewById(R.id.pop_wheelview_txt_quxiao);
		txtQue = (TextView) constview
				.findViewById(R.id.pop_wheelview_txt_Queding);
		txtcancel.setOnClickListener(this);
		txtQue.setOnClickListener(this);
		// The window is dimmed to alpha 0.5 only when the popup actually opens.
		// poponDismissListener restores full opacity when it closes.
		if (!popupWindow.isShowing()) {
			popupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popwindow_addhaoyou_bg)); // 此为设置窗口的背景
			backgroundAlpha(0.5f);// 此方法用来设置背景的灰色程度
			popupWindow.setOnDismissListener(new poponDismissListener());
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);// 从底部弹出
		}
	}
	/**
	 * 设置背景透明程度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Sets the whole activity window's alpha, from 0 (transparent) to 1 (opaque).
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 发送修改后的信息
	 */
	private void SendXiuGaiXinXi(final String edt, final String Name) {
		// One endpoint serves every field edit. The body has the group id, the field key in "k"
		// and the new value in "v". The keys used are "name", "intro", "headpic" and "trade_id".
		// Only name and intro update views on success; the avatar and trade label are set by their
		// callers before sending. Code "0" with data other than "true" sends 2405 (edit failed),
		// another code sends 2401 with err, a parse error sends 2402 and a network failure sends
		// 2500.
		String url = httpUrl.Send_XiuGaiXinXi + DengLuUserXinXi.gettoken();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("gid", QunId);
		param.put("k", Name);
		param.put("v", edt);
		JSONObject params = new JSONObject(param);
		JsonObjectRequest send_edt = new JsonObjectRequest(Method.POST, url,
				params, new Response.Listener<JSONObject>() {
					@SuppressWarnings("static-access")
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("code").equals("0")) {
								if (response.getString("data").equals("true")) {
									if (Name.equals("name")) {
										txt_QunName.setText(edt);
										txt_title_name.setText(edt);
										txt_T_name.setText(edt);
									} else if (Name.equals("intro")) {
										txt_QunJieShao.setText(edt);
									}
								} else {
									handler.sendEmptyMessage(2405);
								}
							} else {
								err = response.getString("err");
								handler.sendEmptyMessage(2401);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2402);
						}

					}
				}, new Response.ErrorListener() {
					@SuppressWarnings("static-access")
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						handler.sendEmptyMessage(2500);
					}
				});
		mQueue.add(send_edt);

	}

	@SuppressLint("ResourceAsColor")
	private void getQunXinXi() {
		// The group id and token travel in the query string. A null body makes this constructor
		// issue a GET.
		String url = httpUrl.Get_QunXinXi + QunId + "&access-token="
				+ DengLuUserXinXi.gettoken();
		JsonObjectRequest getqunxinxi = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("code").equals("0")) {
								// The full response is parsed into QunXinXiEntity. Any exception
								// thrown while reading it, including from a missing nested field,
								// lands in the catch below as 2402.
								Gson gson = new Gson();
								Type type = new TypeToken<QunXinXiEntity>() {
								}.getType();
								QUnXinXI = gson.fromJson(response.toString()
										.trim(), type);
								list_qunchengyuan = QUnXinXI.getData()
										.getMems();
								// The member count is the size of the loaded list and the maximum
								// is the server's string. For example, 12 members with num_max
								// "50" shows "12/50".
								int chengyuancount = QUnXinXI.getData()
										.getMems().size();
								String max_people = QUnXinXI.getData()
										.getInfo().getNum_max();
								txt_QunChengYuanCount.setText(chengyuancount
										+ "/" + max_people);
								txt_qunBiaoQian.setText(QUnXinXI.getData()
										.getInfo().getTrade_name());
								txt_QunJieShao.setText(QUnXinXI.getData()
										.getInfo().getIntro());
								txt_title_name.setText(QUnXinXI.getData()
										.getInfo().getName());
								txt_QunName.setText(QUnXinXI.getData()
										.getInfo().getName());
								txt_T_name.setText(QUnXinXI.getData()
										.getInfo().getName());
								
								String headpic_url = QUnXinXI.getData()
										.getInfo().getHeadpic();
								ImageLoader.getInstance().displayImage(
										headpic_url, quntouxiang,
										ImageLoad.optionsTow());
								
								String QunZhuId = QUnXinXI.getData().getInfo().getOwner().toString();
								String UserID = DengLuUserXinXi.getUserID().toString();
								
								
								// Tags are appended to list_qunBiaoQian, which starts empty
								// because this runs once per onCreate. A new tag adapter is then
								// built over that list.
								QUnBiaoQIan = QUnXinXI.getData().getInfo().getTags();
								for (int i = 0; i < QUnBiaoQIan.length; i++) {
									list_qunBiaoQian.add(QUnBiaoQIan[i]);
								}
								QunBQ_adpter = new QunBiaoQianAdpter(list_qunBiaoQian, ChaKanQunXinXi.this);
								gv_QunBiaoqIan.setAdapter(QunBQ_adpter);
								
								// Loops over the members; JoinFou becomes true if any member's
								// user_id equals the signed-in user id.
								int size = QUnXinXI.getData().getMems().size();
								for (int i = 0; i < size; i++) {
									String id = QUnXinXI.getData().getMems().get(i).getUser_id();
									if (UserID.equals(id)) {
										JoinFou = true ;
									}
								}
								if (UserID.equals(QunZhuId)) {
									QunZHuFou = true;
								}
								// The member grid adapter gets mode 1 for the owner and 2 for
								// everyone else. In both cases its item clicks come back to
								// handleClick_gvClick.
								if(UserID.equals(QunZhuId)||QunZhuId.equals(UserID)){
									adpter = new GV_QunChengYuan_Adpter(list_qunchengyuan,
													ChaKanQunXinXi.this, 1);
									adpter.setHnadleClick(ChaKanQunXinXi.this);
									GV_QunChengYuan.setAdapter(adpter);
								}else{
									adpter = new GV_QunChengYuan_Adpter(list_qunchengyuan,
											ChaKanQunXinXi.this, 2);
									adpter.setHnadleClick(ChaKanQunXinXi.this);
									GV_QunChengYuan.setAdapter(adpter);
								}
								
								// The dialog is dismissed before XiuGaiQunXinXi, so the owner's
								// edit listeners appear only after the data is loaded.
								bar.dismiss();
								XiuGaiQunXinXi();
							} else {
								bar.dismiss();
								err = response.getString("err");
								handler.sendEmptyMessage(2401);
							}
						} catch (Exception e) {
							bar.dismiss();
							e.printStackTrace();
							handler.sendEmptyMessage(2402);
						}

					}
				}, new Response.ErrorListener() {
					@SuppressWarnings("static-access")
					@Override
					public void onErrorResponse(VolleyError error) {
						bar.dismiss();
						handler.sendEmptyMessage(2500);
					}
				});
		mQueue.add(getqunxinxi);
	}

	private void setView() {
		// The queue is created here, and onDestroy stops this same queue.
		mQueue = Volley.newRequestQueue(ChaKanQunXinXi.this);
		quntouxiang = (CircleImageView) findViewById(R.id.Cimg_qunTouXiang);
		txt_title_name = (TextView) findViewById(R.id.txt_tilte_qunName);
		txt_T_name=(TextView) findViewById(R.id.txt_T_Name);
		txt_QunName = (TextView) findViewById(R.id.txt_QunName);
		txt_QunChengYuanCount = (TextView) findViewById(R.id.txt_QunChenYuanCount);
		txt_QunJieShao = (TextView) findViewById(R.id.txt_QunJieShao);
		txt_qunBiaoQian = (TextView) findViewById(R.id.txt_QunBiaoQian);
		
		txt_gengduo= (TextView) findViewById(R.id.txt_qun_gengduo);
		
		txt_addBQ=(TextView) findViewById(R.id.txt_Add_qunbiaoqian);
		GV_QunChengYuan = (MyGridView) findViewById(R.id.GV_QunChengyuan);

		Btn_fanhui = (Button) findViewById(R.id.lBTNuserQCY_fanhui);
		Rlyt_QunName = (RelativeLayout) findViewById(R.id.Rlyt_QunName);
		Rlyt_QunChengYuan = (RelativeLayout) findViewById(R.id.Rlyt_QunChengYuan);
		Rlyt_QunBiaoQian = (RelativeLayout) findViewById(R.id.Rlyt_QunHangye);
		Rlyt_QunJieShao = (RelativeLayout) findViewById(R.id.Rlyt_QunJieShao);
		Rlyt_QunErWeiMa= (RelativeLayout) findViewById(R.id.Rlyt_QunErWeiMa);
		
		gv_QunBiaoqIan = (MyGridView) findViewById(R.id.GV_QunBiaoQIan);
		
		img1=(ImageView) findViewById(R.id.img1);
		img2=(ImageView) findViewById(R.id.img2);
		img3=(ImageView) findViewById(R.id.img3);
		img4=(ImageView) findViewById(R.id.img4);
		// Maps what-codes to toasts. 2401 and 2409 show the err field, the rest show fixed text,
		// and unlisted codes are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2500) {
					Toast.makeText(ChaKanQunXinXi.this, "访问出错", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 2401) {
					Toast.makeText(ChaKanQunXinXi.this, err, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 2402) {
					Toast.makeText(ChaKanQunXinXi.this, "JSON解析出错", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 2403) {
					Toast.makeText(ChaKanQunXinXi.this, "data=[]", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 2405) {
					Toast.makeText(ChaKanQunXinXi.this, "修改失败", Toast.LENGTH_SHORT).show();
				} else if(msg.what == 2406) {
					Toast.makeText(ChaKanQunXinXi.this, "操作失败", Toast.LENGTH_SHORT).show();
				} else if(msg.what == 2407) {
					Toast.makeText(ChaKanQunXinXi.this, "已退出该群", Toast.LENGTH_SHORT).show();
				}else if(msg.what ==2408) {
					Toast.makeText(ChaKanQunXinXi.this, "添加成功", Toast.LENGTH_SHORT).show();
				} else if(msg.what==7001){
					Toast.makeText(ChaKanQunXinXi.this, "申请已发送 ", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 2409) {
					Toast.makeText(ChaKanQunXinXi.this, err, Toast.LENGTH_SHORT).show();
				}
			}

		};
	}

	@Override
	public void handleClick_gvClick(String userid) {
		Intent s = new Intent();
		
		// The string "ADD" opens SelectFrind with the group id under "qunId". Any other value is
		// taken as a user id and opens UserZiLiaoActivity under "uid".
		if (userid.equals("ADD")) {
			s.setClass(ChaKanQunXinXi.this,SelectFrind.class);
			Bundle bulde=new Bundle();
			bulde.putString("qunId", QunId);
			s.putExtras(bulde);
			startActivity(s);
		} else {
			Bundle bulde=new Bundle();
			bulde.putString("uid", userid);
			s.putExtras(bulde);
			s.setClass(ChaKanQunXinXi.this, UserZiLiaoActivity.class);
			startActivity(s);
		}
	}
	
	@SuppressLint("NewApi")@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons dismiss the popup, which fires poponDismissListener and restores the window
		// alpha.
		case R.id.pop_wheelview_txt_quxiao:
			popupWindow.dismiss();
			break;
		case R.id.pop_wheelview_txt_Queding:
			popupWindow.dismiss();
			// The picked trade name is shown at once, and its id is sent under key "trade_id"
			// through SendXiuGaiXinXi.
			int index = mView_hangye.getCurrentItem();
			final String hangye_ID = list_BQId.get(index);
			txt_qunBiaoQian.setText(list_BQName[index]);
			SendXiuGaiXinXi(hangye_ID,"trade_id");
			break;
		}
	}
	// 弹窗关闭时恢复背景透明度
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Undoes the 0.5 dimming from XiuGaiQunBianQian. It runs whether the popup closes by
			// cancel, confirm or a touch outside it.
			backgroundAlpha(1f);
		}
	}
}
