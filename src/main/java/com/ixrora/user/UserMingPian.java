/*
 * Edits the signed-in user's business card. The card arrives as a serialized entity under
 * "List_MP" and fills the text fields and two checkboxes. The user id is drawn as a QR bitmap,
 * which is passed to ImageLoad.sendPhoto, and the returned string is kept for saving. Saving runs
 * in this order: a confirm dialog, then a JSON POST, then a result code to the handler, then a
 * fresh fetch of the card, then the display page. The response callbacks share the bar dialog and
 * the err text with the handler.
 */
package com.ixrora.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMingPian extends Activity {

	// 标题
	private TextView txt_JSTX, txt_QT;
	/**
	 * Collapsible sections that title_click shows and hides.
	 */
	private LinearLayout lyt_jishitongxun, lyt_qita;
	private ImageView img_JSTX, img_QT;
	/**
	 * When true, the next click on the matching title or arrow shows the section; when false, it
	 * hides it.
	 */
	private Boolean lyt_closs_JSTX = true;
	private Boolean lyt_closs_QT = true;

	// 输入框和多选框
	private EditText edt_name, edt_gongsi, edt_zhiwei, edt_phone, edt_eamil,
			edt_QQ, edt_weixin, edt_weburl, edt_youbian, edt_dizhi;
	private Button  btn_save,btn_callback;
	private CheckBox chk_ziyuantupu, chk_renmaihuaxiang;
	/**
	 * Set by createQRImage and sent as "qrcode" by SendDataToServer; it stays null if the user id
	 * is empty or encoding fails.
	 */
	private String String_erweima;

	// 返回值
	private MingPianXinXi_entity ListMingPian;

	// Volley
	private RequestQueue mQueue;
	/**
	 * Overwritten by every ShowProgressDialog call, so each later dismiss reaches only the newest
	 * dialog.
	 */
	private ProgressDialog bar;

	// 二维码
	private int QR_WIDTH = 400;
	/**
	 * A 400 by 400 code needs a pixel array of 160,000 ints.
	 */
	private int QR_HEIGHT = 400;
	/**
	 * Written by the response callbacks just before they send message 1401; the handler reads it
	 * for the toast.
	 */
	private String err;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_ming_pian);
		// Created here and stopped in onDestroy.
		mQueue = Volley.newRequestQueue(this);
		// Shown before the fields are filled; SetMingPianXinXi dismisses it at its end.
		ShowProgressDialog();
		// 控件赋值
		setview();
		// 用户名片信息
		Intent intents = getIntent();
		// The launching intent must carry the card under "List_MP", because createQRImage below
		// reads its data without a null check.
		ListMingPian = (MingPianXinXi_entity) intents.getExtras()
				.getSerializable("List_MP");

		txt_JSTX.setOnClickListener(title_click);
		txt_QT.setOnClickListener(title_click);
		img_JSTX.setOnClickListener(title_click);
		img_QT.setOnClickListener(title_click);
		
		// Reopens the display page with the card as it was received, so unsaved edits are dropped.
		btn_callback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
	 	    	Bundle bundle=new Bundle();
	 	    	bundle.putSerializable("List_MP", ListMingPian);
	 	    	intent.putExtras(bundle);
	        	intent.setClass(UserMingPian.this, User_MIngPianXianShi.class);
	        	startActivity(intent);
	        	finish();
			}
		});
		// Must run before any save, since SendDataToServer reads the string this produces.
		createQRImage(ListMingPian.getData().getUser_id());
		// 设置名片信息
		SetMingPianXinXi();
		// The save button shares title_click, whose switch routes its id to SaveMingPian.
		btn_save.setOnClickListener(title_click);
	}

	@Override
	public void onResume() {
		super.onResume();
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
		super.onDestroy();
		// Stops the queue created in onCreate.
		mQueue.stop();
	}

	// 进度条
	private void ShowProgressDialog() {
		// Each call creates and shows a new dialog instead of reusing the old one.
		bar = new ProgressDialog(UserMingPian.this);
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}

	// 保存名片
	private void SaveMingPian() {
		// In the positive button, the request is queued before the progress dialog is shown.
		// Volley delivers responses on the main thread, so no callback can dismiss bar before it
		// is reassigned.
		AlertDialog.Builder builder = new AlertDialog.Builder(UserMingPian.this);
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("保存名片");
		alertDialog.setMessage("确定保存该名片？");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SendDataToServer();// 保存名片
						dialog.dismiss();
						ShowProgressDialog();
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		/* 显示AlertDialog */
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}

	}

	// 生成二维码
	public void createQRImage(String url) {
		try {
			// An empty or null id leaves no bitmap and leaves String_erweima unchanged.
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			// The UTF-8 hint lets non-ASCII content be encoded.
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
			// The pixels are stored row by row at index y * QR_WIDTH + x; for example, x = 5 and y
			// = 2 gives 805. Set modules become opaque black and all others opaque white.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					}

					else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}

				}
			}

			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);

			// The stride equals QR_WIDTH, which matches the row-major layout above.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			String_erweima = ImageLoad.sendPhoto(bitmap);

		} catch (WriterException e) {

			// An encoding failure is only logged, so the save then sends whatever String_erweima
			// already held.
			e.printStackTrace();

		}
	}

	// 保存名片信息到服务器
	private void SendDataToServer() {
		// The login token is appended directly to the save address.
		String URL = httpUrl.IP + httpUrl.Save_mingpian
				+ DengLuUserXinXi.gettoken();
		// Each checkbox is sent as "1" when checked and "0" otherwise.
		String ziyuantupu = "0";
		String renmaihuaxiang = "0";
		if (chk_renmaihuaxiang.isChecked()) {
			renmaihuaxiang = "1";
		}
		if (chk_ziyuantupu.isChecked()) {
			ziyuantupu = "1";
		}
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("realname", edt_name.getText().toString());
		maps.put("company", edt_gongsi.getText().toString());
		maps.put("job", edt_zhiwei.getText().toString());
		maps.put("mobile", edt_phone.getText().toString());
		maps.put("email", edt_eamil.getText().toString());
		maps.put("qq", edt_QQ.getText().toString());
		maps.put("weixin", edt_weixin.getText().toString());
		maps.put("weburl", edt_weburl.getText().toString());
		maps.put("postcode", edt_youbian.getText().toString());
		maps.put("address", edt_dizhi.getText().toString());
		maps.put("show_ziyuantupu", ziyuantupu);
		maps.put("show_renmaihx", renmaihuaxiang);
		maps.put("qrcode", String_erweima);
		// 构建json请求参数
		JSONObject params = new JSONObject(maps);
		JsonObjectRequest saveMP = new JsonObjectRequest(Request.Method.POST,
				URL, params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String code;
						String data;
						try {
							// code "0" with data "true" means the save succeeded (1005), and bar
							// stays up for the follow-up fetch. code "0" with other data means
							// failure (1006). Any other code puts the server's err text in err
							// (1401). A missing key or wrong type gives 1002.
							code = response.getString("code");

							if (code.equals("0")) {
								data = response.getString("data");
								if (data.equals("true")) {
									handler.sendEmptyMessage(1005);
								} else {
									bar.dismiss();
									handler.sendEmptyMessage(1006);
								}
							} else {
								bar.dismiss();
								err = response.getString("err");
								handler.sendEmptyMessage(1401);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							bar.dismiss();
							handler.sendEmptyMessage(1002);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						bar.dismiss();
						handler.sendEmptyMessage(2404);
					}
				});
		mQueue.add(saveMP);
	}

	/**
	 * 设置名片信息
	 */
	private void SetMingPianXinXi() {
		// 用户名片信息
		if (ListMingPian != null) {
			// Whichever branch runs, the final dismiss closes the loading dialog, even when the
			// entity or its data is null.
			if (ListMingPian.getData() != null) {
				// 用户名、公司、职位、电话、邮件、QQ、微信、个人主页、邮编、地址

				edt_name.setText(ListMingPian.getData().getRealname());
				edt_gongsi.setText(ListMingPian.getData().getCompany());
				edt_zhiwei.setText(ListMingPian.getData().getJob());
				edt_phone.setText(ListMingPian.getData().getMobile());
				edt_eamil.setText(ListMingPian.getData().getEmail());
				edt_QQ.setText(ListMingPian.getData().getQq());
				edt_weixin.setText(ListMingPian.getData().getWeixin());
				edt_weburl.setText(ListMingPian.getData().getWeburl());
				edt_youbian.setText(ListMingPian.getData().getPostcode());
				edt_dizhi.setText(ListMingPian.getData().getAddress());
				// 人脉画像和资源图谱
				if(ListMingPian.getData().getShow_renmaihx() != null){
					if (ListMingPian.getData().getShow_renmaihx().equals("1")) {
						chk_renmaihuaxiang.setChecked(true);
					}
				}
				if(ListMingPian.getData().getShow_ziyuantupu() != null){
					if (ListMingPian.getData().getShow_ziyuantupu().equals("1")) {
						chk_ziyuantupu.setChecked(true);
					}
				}
				
				bar.dismiss();
			}
			bar.dismiss();
		}
		bar.dismiss();

	}

	// 重新获取名片信息并跳转到名片展示页
	private void GetData_To_MingPianYe() {
		// Builds the query from the token followed by "&uid=" and the user id, so the card's data
		// must be non-null.
		String url = httpUrl.IP + httpUrl.Select_mingpian
				+ DengLuUserXinXi.gettoken() + "&uid="
				+ ListMingPian.getData().getUser_id();
		StringRequest getMingPianXinXi = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String Flag = "";
						// 1将数据解析为对象及数组
						try {
							// The body is parsed twice: once as a plain JSONObject to read code,
							// and once by Gson into the full entity.
							JSONObject data = new JSONObject(response);
							Flag = data.getString("code");
							// 解析名片数据
							if (Flag.equals("0")) {
								Gson gson = new Gson();
								Type type = new TypeToken<MingPianXinXi_entity>() {
								}.getType();
								// Replaces the held card with the server's copy, so the display
								// page shows the saved values.
								ListMingPian = gson.fromJson(response.toString()
										.trim(), type);
								finish();
								Intent intent=new Intent();
					 	    	Bundle bundle=new Bundle();
					 	    	bundle.putSerializable("List_MP", ListMingPian);
					 	    	intent.putExtras(bundle);
					        	intent.setClass(UserMingPian.this, User_MIngPianXianShi.class);
					        	startActivity(intent);
								bar.dismiss();
							} else {
								bar.dismiss();
								// A non-zero code shows the server's err text; a parse failure
								// only closes the dialog and shows nothing.
								err = new JSONObject(response).getString("err");
								handler.sendEmptyMessage(1401);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							bar.dismiss();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Same network-failure path as the save request.
						bar.dismiss();
						handler.sendEmptyMessage(2404);
					}
				});
		mQueue.add(getMingPianXinXi);
	}

	/**
	 * 设置控件
	 */
	private void setview() {
		lyt_jishitongxun = (LinearLayout) this
				.findViewById(R.id.lyt_mp_jishitongxun);
		lyt_qita = (LinearLayout) this.findViewById(R.id.lyt_mp_qita);
		// 绑定ID
		edt_name = (EditText) this.findViewById(R.id.edt_mingpian_name);
		edt_gongsi = (EditText) this.findViewById(R.id.edt_mingpian_gongsi);
		edt_zhiwei = (EditText) this.findViewById(R.id.edt_mingpian_zhiwei);
		edt_phone = (EditText) this.findViewById(R.id.edt_mingpian_phone);
		edt_eamil = (EditText) this.findViewById(R.id.edt_mingpian_eamil);
		edt_QQ = (EditText) this.findViewById(R.id.edt_mingpian_QQ);
		edt_weixin = (EditText) this.findViewById(R.id.edt_mingpian_weixin);
		edt_weburl = (EditText) this.findViewById(R.id.edt_mingpian_weburl);
		edt_youbian = (EditText) this.findViewById(R.id.edt_mingpian_youbian);
		edt_dizhi = (EditText) this.findViewById(R.id.edt_mingpian_adress);

		btn_save = (Button) this.findViewById(R.id.btn_mingpian_save);
		btn_callback = (Button) this.findViewById(R.id.lBTNuserMP_fanhui);

		// 标题TXT
		txt_JSTX = (TextView) this.findViewById(R.id.txt_JSTX);
		txt_QT = (TextView) this.findViewById(R.id.txt_QT);
		// 多选框
		chk_ziyuantupu = (CheckBox) this.findViewById(R.id.cbox_ziyuantupu);
		chk_renmaihuaxiang = (CheckBox) this
				.findViewById(R.id.cbox_renmaihuaxiang);
		// 箭头
		img_JSTX = (ImageView) this
				.findViewById(R.id.img_mingpian_jishitongxun);
		img_QT = (ImageView) this.findViewById(R.id.img_mingpian_qita);
	}

	/**
	 * Serves both title texts, both arrows and the save button. Each title and its arrow flip the
	 * same section, and the arrow image shows which way it will toggle next.
	 */
	public View.OnClickListener title_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_JSTX:
			case R.id.img_mingpian_jishitongxun:
				if (lyt_closs_JSTX) {
					lyt_jishitongxun.setVisibility(LinearLayout.VISIBLE);
					img_JSTX.setBackgroundResource(R.drawable.mingpian_jiantou_icon_up);
					lyt_closs_JSTX = false;
				} else {
					lyt_jishitongxun.setVisibility(LinearLayout.GONE);
					img_JSTX.setBackgroundResource(R.drawable.mingpian_jiantou_icon_down);
					lyt_closs_JSTX = true;
				}
				break;
			case R.id.txt_QT:
			case R.id.img_mingpian_qita:
				if (lyt_closs_QT) {
					lyt_qita.setVisibility(LinearLayout.VISIBLE);
					img_QT.setBackgroundResource(R.drawable.mingpian_jiantou_icon_up);
					lyt_closs_QT = false;
				} else {
					lyt_qita.setVisibility(LinearLayout.GONE);
					img_QT.setBackgroundResource(R.drawable.mingpian_jiantou_icon_down);
					lyt_closs_QT = true;
				}
				break;
			case R.id.btn_mingpian_save:
				SaveMingPian();
				break;
			}
		}
	};

	/**
	 * Created during activity construction on the main thread, so it runs toasts and the follow-up
	 * fetch there. It maps 1401 to the server text, 2404 to access failure, 1002 to JSON failure,
	 * and 1005 and 1006 to save success and save failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1401) {
				// 友情提示
				Toast.makeText(UserMingPian.this, "code=1   " + err,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2404) {
				// 访问出错
				Toast.makeText(UserMingPian.this, "访问出错", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 1002) {
				// json解析出错
				Toast.makeText(UserMingPian.this, "JSON解析出错",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1005) {
				Toast.makeText(UserMingPian.this, "保存名片成功",
						Toast.LENGTH_SHORT).show();
				// On success, the card is fetched again before navigating; that request's
				// callbacks close the progress dialog still open from the save.
				GetData_To_MingPianYe();
			} else if (msg.what == 1006) {
				Toast.makeText(UserMingPian.this, "保存名片失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 物理返回按键的事件监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果是返回键,返回到名片展示页
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The back key behaves like the back button: it reopens the display page with the held
			// card and finishes. It returns false without calling super for this key.
			Intent intent=new Intent();
 	    	Bundle bundle=new Bundle();
 	    	bundle.putSerializable("List_MP", ListMingPian);
 	    	intent.putExtras(bundle);
        	intent.setClass(UserMingPian.this, User_MIngPianXianShi.class);
        	startActivity(intent);
        	finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
