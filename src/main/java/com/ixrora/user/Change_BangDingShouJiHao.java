package com.ixrora.user;

import android.content.Intent;
import android.os.Bundle;

/**
 * Changes the bound phone: the same steps as BangDingShouJiHao with the new number. Back returns
 * to BangdingShouJiHao_HavePhone with the old number.
 */
public class Change_BangDingShouJiHao extends BangDingShouJiHao {
	private String phone, key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phone = getIntent().getExtras().getString("Phone");
		key = getIntent().getExtras().getString("key");
		title.setText("更换手机号");
	}

	@Override
	protected void fanhui() {
		Intent intent = new Intent();
		intent.putExtra("Phone", phone);
		// This page's key is passed back under the name "type".
		intent.putExtra("type", key);
		intent.putExtra("Come", Come);
		intent.setClass(this, BangdingShouJiHao_HavePhone.class);
		startActivity(intent);
		finish();
	}
}
