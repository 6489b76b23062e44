/*
 * Shows the phone number or email already bound to the user and offers to change or unbind it.
 * onCreate reads the intent extras "Phone" (the value shown), "type" and "Come". The on-screen
 * back button and the hardware back key route the same way using "Come": "Z" opens
 * ZhangHuAnQuan_Activity, and any other value opens UserZiLiaoActivity with the current user id.
 * The change and unbind buttons close this screen and pass the value, a "P" or "E" key, and "Come"
 * on to the next screen.
 */
package com.ixrora.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrora.entity.DengLuUserXinXi;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

public class BangdingShouJiHao_HavePhone extends Activity {
	private Button btn_fanhui, btn_change_phone, btn_JieChu_phone;
	private TextView txt_phoneTextView, txt_titlte, txt_tishiphoneandeamil;
	private String typeString, Come;
	private ImageView img_icon_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangdingshoujihao_havephone);
		SetView();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// All three extras must be present. getExtras() may be null, and typeString and Come are
		// later used with equals.
		txt_phoneTextView.setText(bundle.getString("Phone"));
		typeString = bundle.getString("type");
		Come = bundle.getString("Come");
		// Only "E" switches the labels to email wording. Any other value keeps the layout's phone
		// text and sets the phone icon.
		if (typeString.equals("E")) {
			txt_tishiphoneandeamil.setText("您当前的邮箱：");// 页面控件与手机绑定邮箱
			txt_titlte.setText("绑定邮箱");
			btn_change_phone.setText("更换邮箱");
		} else {
			img_icon_top.setImageResource(R.drawable.bangding_shouji);
		}
		btn_fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new screen is started rather than just finishing, so the user lands on a fresh
				// copy of the origin page.
				if (Come.equals("Z")) {
					Intent intent = new Intent();
					intent.setClass(BangdingShouJiHao_HavePhone.this, ZhangHuAnQuan_Activity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("uid", DengLuUserXinXi.getUserID());
					intent.setClass(BangdingShouJiHao_HavePhone.this, UserZiLiaoActivity.class);
					startActivity(intent);
					finish();

				}

			}
		});
		btn_change_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This tests for "P", while the label setup tests for "E". So any type other than
				// "P" opens the email change screen. The extra is still named "Phone" for an email
				// value.
				if (typeString.equals("P")) {
					finish();
					Intent intent = new Intent();
					intent.putExtra("Phone", txt_phoneTextView.getText().toString());
					intent.putExtra("key", "P");
					intent.putExtra("Come", Come);
					intent.setClass(BangdingShouJiHao_HavePhone.this, Change_BangDingShouJiHao.class);
					startActivity(intent);
				} else {// 跳转到更换邮箱界面
					finish();
					Intent intent = new Intent();
					intent.putExtra("Phone", txt_phoneTextView.getText().toString());
					intent.putExtra("key", "E");
					intent.putExtra("Come", Come);
					intent.setClass(BangdingShouJiHao_HavePhone.this, Change_BangDIngEamil.class);
					startActivity(intent);
				}
			}
		});
		btn_JieChu_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches open JieChuBangDing and differ only in the "key" extra ("P" or
				// "E"). Here the values go in a Bundle instead of direct putExtra calls.
				if (typeString.equals("P")) {
					finish();
					Intent intent = new Intent();
					intent.setClass(BangdingShouJiHao_HavePhone.this, JieChuBangDing.class);
					Bundle bundle = new Bundle();
					bundle.putString("Phone", txt_phoneTextView.getText().toString());
					bundle.putString("key", "P");
					bundle.putString("Come", Come);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// 解除邮箱绑定
					finish();
					Intent intent = new Intent();
					intent.setClass(BangdingShouJiHao_HavePhone.this, JieChuBangDing.class);
					Bundle bundle = new Bundle();
					bundle.putString("Phone", txt_phoneTextView.getText().toString());
					bundle.putString("key", "E");
					bundle.putString("Come", Come);
					intent.putExtras(bundle);
					startActivity(intent);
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

	private void SetView() {
		txt_phoneTextView = (TextView) findViewById(R.id.txt_bangdingtishi_phone);
		txt_titlte = (TextView) findViewById(R.id.title_bangdingphone_text);
		txt_tishiphoneandeamil = (TextView) findViewById(R.id.txt_bangdingtishi_phoneandeamil);
		btn_fanhui = (Button) findViewById(R.id.lBTn_BangDIngPhone_havephone_fanhui);
		btn_change_phone = (Button) findViewById(R.id.btn_Change_phone);
		btn_JieChu_phone = (Button) findViewById(R.id.btn_BangDing_JieChuBangDing);
		img_icon_top = (ImageView) findViewById(R.id.img_icon_top);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This repeats the back button's routing. Returning false without calling super skips the
		// default back handling, so the screen closes only through finish here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Come.equals("Z")) {
				Intent intent = new Intent();
				intent.setClass(BangdingShouJiHao_HavePhone.this, ZhangHuAnQuan_Activity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.putExtra("uid", DengLuUserXinXi.getUserID());
				intent.setClass(BangdingShouJiHao_HavePhone.this, UserZiLiaoActivity.class);
				startActivity(intent);
				finish();
			}
			return false;
		}
		// All other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

}
