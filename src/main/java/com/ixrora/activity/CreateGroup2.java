/*
 * Second step of creating a group: the id extra read in onCreate is held until the name is
 * accepted, then both are forwarded to CreateGroup3. The fields are set in onCreate, so the click
 * handling depends on that setup having run first.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Second step of group creation: take the trade id from CreateGroup, collect the group name and
 * pass both on to CreateGroup3.
 */
public class CreateGroup2 extends Activity implements OnClickListener {
	private RelativeLayout back, next;
	private EditText edt_name;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creategroup2);
		// If the launching intent has no "id" extra, this is null, and that null is forwarded
		// unchanged.
		id = getIntent().getStringExtra("id");
		back = (RelativeLayout) findViewById(R.id.back);
		next = (RelativeLayout) findViewById(R.id.next);
		edt_name = (EditText) findViewById(R.id.edt_CreateGroup_name);
		back.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			// Because of trim, a name made only of spaces counts as empty and brings up the
			// prompt. The trimmed text is what gets forwarded.
			String name = edt_name.getText().toString().trim();
			if (name.equals("")) {
				Toast.makeText(CreateGroup2.this, "请输入群名称", Toast.LENGTH_SHORT).show();
			} else {
				// CreateGroup3 sends id as "tid" and name as the group name.
				Intent i = new Intent(CreateGroup2.this, CreateGroup3.class);
				i.putExtra("id", id);
				i.putExtra("name", name);
				startActivity(i);
				// Finishing after the start takes this step off the back stack, so backing out of
				// CreateGroup3 skips past it.
				finish();
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
