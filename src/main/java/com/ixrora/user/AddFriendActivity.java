/*
 * Sends a friend request with a short message to the user whose id arrives in the launching
 * intent, then reports the outcome. onCreate reads the extras, binds the views, wires the buttons
 * and prepares a popup. The send button opens a progress dialog and calls Send_tianjiahaoyou,
 * which posts JSON through Volley. The callbacks post a code to the handler, which closes the
 * dialog and shows either the popup (success or server error) or a toast (network failure). While
 * the popup shows, the window is dimmed until it is dismissed; OK closes the activity, cancel
 * closes only the popup.
 */
package com.ixrora.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class AddFriendActivity extends Activity implements View.OnClickListener
{
	private EditText edt_message;
	private Button btn_sendaddFriend, btnback;
	private String fangke_id, fangke_name;

	private View view, constview;

	private PopupWindow popupWindow;
	// 读取中对话框
	private ProgressDialog bar;
	private RequestQueue mQueue;
	private String err;

	/**
	 * Result codes from the request callbacks: 1000 success, 1001 server error with text in err,
	 * 1500 network failure. Each branch dismisses bar, which ShowProgressDialog must have created
	 * before the send.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 1000)
			{
				bar.dismiss();
				tishidialog("验证消息发送成功！");
			}
			if (msg.what == 1001)
			{
				bar.dismiss();
				tishidialog(err);
			}
			if (msg.what == 1500)
			{
				bar.dismiss();
				Toast.makeText(AddFriendActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		};
	};

	private void ShowProgressDialog()
	{
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据······");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);

		bar.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend);
		// A second inflation of the same layout, kept only as the anchor passed to showAtLocation.
		view = getLayoutInflater().inflate(R.layout.activity_addfriend, null);
		Intent intent = getIntent();
		// The launching intent must carry extras; FK_ID becomes the uid sent to the server.
		Bundle bundle = intent.getExtras();
		fangke_id = bundle.getString("FK_ID");
		fangke_name = bundle.getString("FK_Name");

		mQueue = Volley.newRequestQueue(this);

		setview();
		Setdata();

		initPopWindow();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the queue's dispatchers so pending requests are not run after the activity is
		// gone.
		mQueue.stop();
	}

	private void initPopWindow()
	{
		constview = getLayoutInflater().inflate(R.layout.popupwindow_addhaoyou, null);

		popupWindow = new PopupWindow(constview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.AnimationLeftFade);
	}

	private void Setdata()
	{
		// The hint doubles as the default message, built from the logged-in user's real name.
		edt_message.setHint("我是" + DengLuUserXinXi.getRealname() + ",请求添加你为好友！");
		btnback.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		btn_sendaddFriend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ShowProgressDialog();
				String message = edt_message.getText().toString();
				// An empty field falls back to the hint text, so the request always carries a
				// message.
				if (message.equals(""))
				{
					message = edt_message.getHint().toString();
				}
				Send_tianjiahaoyou(message);
			}
		});
	}

	/**
	 * Sizes are fixed at 500 by 300 pixels. The text is set only when the popup is not already
	 * showing, so a second call while it is open keeps the first message. The cancel and OK
	 * listeners are reattached on every call and route to this activity's onClick.
	 */
	public void tishidialog(String title)
	{
		// 设置宽度
		popupWindow.setWidth(500);
		// 设置高度
		popupWindow.setHeight(300);

		// 设置外部可触摸
		popupWindow.setOutsideTouchable(true);
		// 获得焦点
		popupWindow.setFocusable(true);

		// 判断popupwindow是否显示
		if (!popupWindow.isShowing())
		{
			// 设置背景
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindow_addhaoyou_bg));
			// 设置背景透明度
			backgroundAlpha(0.5f);
			// 关闭事件
			popupWindow.setOnDismissListener(new poponDismissListener());
			TextView txt_msg = (TextView) constview.findViewById(R.id.txt_msg);
			txt_msg.setText(title);

			// 显示popupWindow
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		}

		TextView cancel = (TextView) constview.findViewById(R.id.txt_cacel);
		TextView OK = (TextView) constview.findViewById(R.id.txt_ok);
		cancel.setOnClickListener(this);
		OK.setOnClickListener(this);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener
	{
		@Override
		public void onDismiss()
		{
			// 关闭事件 在这里使背景透明度恢复
			backgroundAlpha(1f);
		}
	}

	/**
	 * Changes the whole window's alpha: 0.5 dims it while the popup shows, and the dismiss
	 * listener restores 1.
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();// 更改透明度
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	public void Send_tianjiahaoyou(String message)
	{
		// The token is appended to the URL; the body is a JSON object holding uid and msg.
		String url = httpUrl.ApplicationAddFriend + DengLuUserXinXi.gettoken();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", fangke_id);
		param.put("msg", message);
		JSONObject params = new JSONObject(param);

		JsonObjectRequest addfriends = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>()
		{

			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					// The server reports success as code "0"; any other code carries its message
					// in "err".
					if (response.getString("code").equals("0"))
					{
						handler.sendEmptyMessage(1000);
					}
					else
					{
						err = response.getString("err");
						handler.sendEmptyMessage(1001);
					}
				}
				catch (Exception e)
				{
					// A malformed response only closes the dialog, so the user gets no popup or
					// toast.
					bar.dismiss();
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				handler.sendEmptyMessage(1500);
			}
		});
		mQueue.add(addfriends);
	}

	private void setview()
	{
		edt_message = (EditText) findViewById(R.id.edt_sendAddFriend);
		btn_sendaddFriend = (Button) findViewById(R.id.btn_fasong_addfriend);
		btnback = (Button) findViewById(R.id.lBTNADDFRIEND_fanhui);
	}

	/**
	 * Handles the popup's two text buttons: OK also finishes the activity, cancel leaves the user
	 * on this screen.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.txt_ok:
			popupWindow.dismiss();
			finish();
			break;
		case R.id.txt_cacel:
			popupWindow.dismiss();
			break;
		}
	}
}
