/*
 * Shows the account-security screen for the signed-in user and sends row taps to the binding,
 * change or password screens. onCreate shows a loading dialog, wires the rows and asks the server
 * whether a password is set, storing the answer in SZ_PWD. onResume fetches the username, phone
 * and email with the DengLuUserXinXi token, fills the text views and sets loaded. The click
 * handler reads loaded and those text views, so the username, phone and email rows do nothing
 * until a profile reply has succeeded. Both requests share one Volley queue, which onDestroy
 * stops.
 */
package com.ixrora.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhangHuAnQuan_Activity extends Activity implements View.OnClickListener{
	private RequestQueue mQueue;
	private LinearLayout  ly_shoujihao,ly_eamil,back, ly_xiugaimima,ly_zhanghu;
	private TextView txtzhanghao,txtshoujihao,txteamil;
	private ProgressDialog bar;
	/**
	 * Passed to the username-binding screen. It stays "NO" unless the password-check reply has
	 * code "0" and data "1".
	 */
	private String SZ_PWD="NO";
	/**
	 * Set only by a successful profile reply and never cleared. It gates the username, phone and
	 * email rows.
	 */
	private boolean loaded=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanghuanquan);
		mQueue=Volley.newRequestQueue(this);
		// The dialog is shown before any request is queued. The profile reply closes it.
		ShowProgressDialog();
		initview();	
		PanDuanSHiFOuSheZhiMiMa();
	}
	@Override
	public void onResume(){
		super.onResume();
		// loaded on each return, so a name bound on the screen above shows
		initvalue();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		mQueue.stop();
	}
	// 查询用户是否已设置密码
	private void PanDuanSHiFOuSheZhiMiMa() {
		String url=httpUrl.PanDuan_SheZhiMiMaFou+DengLuUserXinXi.gettoken();
		// A null body makes this constructor issue a GET. A failed request, a parse error or any
		// other reply leaves SZ_PWD as "NO" and shows the user nothing.
		JsonObjectRequest panduan_mimashezhi=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getString("code").equals("0")&&response.getString("data").equals("1")){
						SZ_PWD="YES";
					}
				} catch (Exception e) {
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
		mQueue.add(panduan_mimashezhi);
	}

	
	private void ShowProgressDialog() {
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
		
		
	}

	private void initvalue() {
		String url=httpUrl.ChaXunGeRenXinXi+DengLuUserXinXi.gettoken();
		JsonObjectRequest getxinxi=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// A JSON error leaves the loading dialog showing.
					if(response.getString("code").equals("0")){
						// The three keys read here must all be present in data. The text set from
						// them is what onClick later tests for empty.
						JSONObject data=response.getJSONObject("data");
						String s1=data.getString("username");
						String s2=data.getString("mobile");
						String s3=data.getString("email");
						if(s1!=null){
							txtzhanghao.setText(s1);
						}else{
							txtzhanghao.setText(data.getString(""));
						}
						if(s2!=null){
							txtshoujihao.setText(s2);
						}else{
							txtshoujihao.setText("");
						}
						if(s3!=null){
							txteamil.setText(s3);
						}else{
							txteamil.setText("");
						}
						loaded=true;
						bar.dismiss();
					}else{
						// A non-zero code closes the dialog but leaves loaded unchanged, so after
						// a failed first load the gated rows stay inactive.
						bar.dismiss();
						Toast.makeText(ZhangHuAnQuan_Activity.this, "访问出错", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or server failure is handled like a non-zero code: the dialog closes,
				// a toast shows and loaded is untouched.
				bar.dismiss();
				Toast.makeText(ZhangHuAnQuan_Activity.this, "访问出错", Toast.LENGTH_SHORT).show();
			}
		});
		mQueue.add(getxinxi);
		
		
	}

	private void initview() {
		ly_shoujihao=(LinearLayout) findViewById(R.id.ly_shoujihao);
		ly_eamil=(LinearLayout) findViewById(R.id.ly_eamil);
		ly_xiugaimima=(LinearLayout) findViewById(R.id.ly_xiugaimima);
		ly_zhanghu=(LinearLayout) findViewById(R.id.ly_zhanghu);
		back=(LinearLayout) findViewById(R.id.gerenshezhi_back);
		back.setOnClickListener(this);
		ly_shoujihao.setOnClickListener(this);
		ly_eamil.setOnClickListener(this);
		ly_xiugaimima.setOnClickListener(this);
		ly_zhanghu.setOnClickListener(this);
		txtzhanghao=(TextView) findViewById(R.id.txt_zhanghao);
		txtshoujihao=(TextView) findViewById(R.id.txt_shoujihao);
		txteamil=(TextView) findViewById(R.id.txt_eamil);
	
	}

	@Override
	public void onClick(View v) {
		// The phone and email rows choose by whether the loaded text is empty. Empty opens a
		// binding screen; otherwise the change screen opens with the current value taken from
		// DengLuUserXinXi rather than from the text view.
		switch (v.getId()) {
		case R.id.gerenshezhi_back:
			finish();
			break;
		case R.id.ly_zhanghu:
			// This row only acts once the profile has loaded and no username is shown. A tap with a
			// username present does nothing.
			if(loaded&&txtzhanghao.getText().toString().equals("")){
				Intent intent=new Intent();
				// The password check runs asynchronously, so SZ_PWD can still be "NO" here if its
				// reply hasn't arrived yet.
				intent.putExtra("SZ_PWD", SZ_PWD);
				intent.setClass(this,BangDingZhangHao_activity.class);
				startActivity(intent);
			}		
			break;
		case R.id.ly_shoujihao:
			if(!loaded){
				break;
			}
			if(txtshoujihao.getText().toString().equals("")){
				Intent intent=new Intent();
				// Every path out of the phone and email rows sets "Come" to "Z" and finishes this
				// screen after starting the next one.
				intent.putExtra("Come", "Z");
				intent.setClass(this, BangDingShouJiHao.class);
				startActivity(intent);
				finish();
			 }else{
				 Intent intent=new Intent();
				 intent.setClass(this, BangdingShouJiHao_HavePhone.class);
				 Bundle bundle=new Bundle();
		            // Type "P" marks a phone. The email row sends type "E" to the same class under
		            // the same "Phone" key.
		            bundle.putString("Phone",  DengLuUserXinXi.getMobile().toString());
		            bundle.putString("type", "P");
		            bundle.putString("Come", "Z");
		            intent.putExtras(bundle);
		            startActivity(intent);
		            finish();
			 }
			
			break;
		case R.id.ly_eamil:
			if(!loaded){
				break;
			}
			if(txteamil.getText().toString().equals("")){
				Intent intent=new Intent();
				   intent.putExtra("Come", "Z");
				   intent.setClass(this, BangDingEamil.class);
				   startActivity(intent);
				   finish();
			 } else{
				 Intent intent=new Intent();
				 intent.setClass(this, BangdingShouJiHao_HavePhone.class);
				 Bundle bundle=new Bundle();
		            bundle.putString("Phone", DengLuUserXinXi.getEmail().toString());
		            bundle.putString("type", "E");
		            bundle.putString("Come", "Z");
		            intent.putExtras(bundle);
		            startActivity(intent);
		            finish();
			 }
			 
			
			break;
		case R.id.ly_xiugaimima:
			// This row needs no loaded profile and keeps this screen open underneath.
			Intent edtpwd=new Intent();
			edtpwd.setClass(this, XiuGaiMiMa_Activity.class);
			startActivity(edtpwd);
			
			break;

		default:
			break;
		}
	}

}
