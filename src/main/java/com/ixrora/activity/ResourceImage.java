/*
 * Shows one user's resource map: up to six circles, each with a resource name and an agreement
 * count, loaded from the server for the "userid" passed in the intent. The owner of the map can
 * add a resource through a name dialog or delete one, which explodes its circle and sends a delete
 * request. Other users can agree or disagree with a resource instead. The toolbar button switches
 * whether the map appears on the business card; its state is fetched by SelectMingPian into
 * mingPianXiuGaiZY. The circle, name and count lists are index-aligned with each other and with
 * the entries of the last loaded ziYuanTuPu, which isOr relies on to turn a clicked view into a
 * resource id.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.MingPianXiuGai;
import com.ixrora.entity.ZiYuanTuPu;
import com.ixrora.explosion.ExplosionField;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.example.view.WaveDrawable;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceImage extends Activity implements View.OnClickListener {

	// 六个圆
	private RelativeLayout flimageView1, flimageView2, flimageView3,
			flimageView4, flimageView5, flimageView6;

	// 文字
	private TextView text_zantong1, text_zantong2, text_zantong3,
			text_zantong4, text_zantong5, text_zantong6;
	private TextView text1, text2, text3, text4, text5, text6;

	// 声明详细信息名字的控件
	private TextView ziyuantupuinfoName;
	/**
	 * Receives the head picture from the loaded user info.
	 */
	private ImageView imageView1;
	/**
	 * Despite its name, this view is filled with the user's job, not a time.
	 */
	private TextView infoTime;
	private RequestQueue mQueue;

	/**
	 * Replaced in onCreate by the "userid" intent extra. It is compared with MyApplication.userid
	 * to decide whether clicking a circle offers deletion (own map) or agree/disagree (someone
	 * else's).
	 */
	private String userId = "";

	// Gson解析用的
	private Gson gson = new Gson();

	// 将六个圆放入到一个集合当中
	private List<RelativeLayout> list = new ArrayList<RelativeLayout>();

	// 资源名称文字的集合
	private List<TextView> textViews = new ArrayList<TextView>();

	// 声明插入名片的控件
	private ImageView insertImage;

	// 返回的包
	private ZiYuanTuPu ziYuanTuPu = new ZiYuanTuPu();

	// 名片是否已经添加的类
	private MingPianXiuGai mingPianXiuGaiZY;

	// 认同度文字的集合
	private List<TextView> ZanTongText = new ArrayList<TextView>();

	// 插入按钮的水波动画
	private WaveDrawable waveDrawable;

	// 修改名片是否显示的控件
	private ImageView bianji;

	private RelativeLayout include_back;

	/**
	 * Attached to the whole window, so any view on the screen can be exploded by Dialog3.
	 */
	private ExplosionField mExplosionField;

	private RelativeLayout addViewImage;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_ziyuantupu);
		userId = getIntent().getStringExtra("userid");
		//可以对某个控件抖动或者使用ExplosionField附着到Activity上对整个界面抖动
		mExplosionField = ExplosionField.attach2Window(this);
		initView();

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
		// mQueue is created in initView, which onCreate always calls, so it is set by the time the
		// activity is destroyed. Stopping it halts its dispatchers so no further responses reach
		// this finished activity.
		mQueue.stop();
	}

	public void initView() {

		// Must run before SelectMingPian and httpMeaage2 below, because both add their requests to
		// this queue.
		mQueue = Volley.newRequestQueue(this);

		// 获取名片状态
		SelectMingPian();

		bianji = (ImageView) findViewById(R.id.bianji);
		bianji.setOnClickListener(this);

		insertImage = (ImageView) findViewById(R.id.insertImage);

		waveDrawable = new WaveDrawable(Color.parseColor("#8e44ad"), 120);
		// The drawable is set as the background before its animation starts, so the wave runs
		// behind the insert button.
		insertImage.setBackgroundDrawable(waveDrawable);

		Interpolator interpolator = new LinearInterpolator();
		waveDrawable.setWaveInterpolator(interpolator);
		waveDrawable.startAnimation();

		ziyuantupuinfoName = (TextView) findViewById(R.id.ZiyuantupuinfoName);

		imageView1 = (ImageView) findViewById(R.id.imageView1);

		infoTime = (TextView) findViewById(R.id.infoTime);

		// 返回箭头
		include_back = (RelativeLayout) findViewById(R.id.include_back);
		include_back.setOnClickListener(this);

		// 第一个圆
		flimageView1 = (RelativeLayout) findViewById(R.id.ziyuantubiao1s);
		// 第二个圆
		flimageView2 = (RelativeLayout) findViewById(R.id.ziyuantubiao2s);
		// 第三个圆
		flimageView3 = (RelativeLayout) findViewById(R.id.ziyuantubiao3s);
		// 第四个圆
		flimageView4 = (RelativeLayout) findViewById(R.id.ziyuantubiao4);
		// 第五个圆
		flimageView5 = (RelativeLayout) findViewById(R.id.ziyuantubiao5);
		// 第六个圆
		flimageView6 = (RelativeLayout) findViewById(R.id.ziyuantubiao6);

		// The order here fixes the index mapping: circle i shows data entry i, together with
		// textViews.get(i) and ZanTongText.get(i). Reordering these adds would attach names and
		// ids to the wrong circles.
		list.add(flimageView1);
		list.add(flimageView2);
		list.add(flimageView3);
		list.add(flimageView4);
		list.add(flimageView5);
		list.add(flimageView6);

		// 注册每个控件的点击事件
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setOnClickListener(this);
		}

		// 点赞的量
		text_zantong1 = (TextView) findViewById(R.id.text_zantong1);
		text_zantong2 = (TextView) findViewById(R.id.text_zantong2);
		text_zantong3 = (TextView) findViewById(R.id.text_zantong3);
		text_zantong4 = (TextView) findViewById(R.id.text_zantong4);
		text_zantong5 = (TextView) findViewById(R.id.text_zantong5);
		text_zantong6 = (TextView) findViewById(R.id.text_zantong6);

		ZanTongText.add(text_zantong1);
		ZanTongText.add(text_zantong2);
		ZanTongText.add(text_zantong3);
		ZanTongText.add(text_zantong4);
		ZanTongText.add(text_zantong5);
		ZanTongText.add(text_zantong6);

		// 文字说明
		text1 = (TextView) findViewById(R.id.text_ziyuantubiaos1);
		text2 = (TextView) findViewById(R.id.text_ziyuantubiaos2);
		text3 = (TextView) findViewById(R.id.text_ziyuantubiaos3);
		text4 = (TextView) findViewById(R.id.text_ziyuantubiaos4);
		text5 = (TextView) findViewById(R.id.text_ziyuantubiaos5);
		text6 = (TextView) findViewById(R.id.text_ziyuantubiaos6);

		// 添加文字
		textViews.add(text1);
		textViews.add(text2);
		textViews.add(text3);
		textViews.add(text4);
		textViews.add(text5);
		textViews.add(text6);

		addViewImage = (RelativeLayout) findViewById(R.id.addViewImage);

		insertImage.setOnClickListener(this);

		// Loads the map for the user given in the intent. It needs every view list above to be
		// filled first.
		httpMeaage2(userId);
	}

	/**
	 * Asks for a new resource name and posts it to the add endpoint. The add goes through
	 * httpMeaage with action 0, so the map is reloaded only when the server answers with code 0.
	 */
	public void Dialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入内容");
		// 添加文本框
		final EditText editText = new EditText(this);
		// Names are capped at four characters while typing.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		editText.setBackgroundResource(R.color.white);

		builder.setView(editText);

		// 确定
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The session token is appended directly to the endpoint URL; the same
						// pattern is used for every request in this class.
						String url = httpUrl.ResourceImage + MyApplication.token;

						// 把请求参数放到Map里
						Map<String, String> params = new HashMap<String, String>();
						params.put("name", editText.getText().toString());

						// 请求参数包装到 JSONObject里
						JSONObject param = new JSONObject(params);
						httpMeaage(param, url, 0);
					}
				});

		// 取消
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Posts param to url and handles the reply according to action. Action 0 (add) reloads the map
	 * only when code is 0. Action 1 (delete) reloads it only when the server returns a non-zero
	 * code or the request fails. That reload resets every circle, so a circle exploded by a failed
	 * delete comes back. Any non-zero code also shows the server's "err" text.
	 */
	public void httpMeaage(JSONObject param, String url, final int action) {
		// 将包装好的数据转换成json格式
		JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:" + obj);
						try {
							// getInt throws JSONException when "code" is missing; the catch below
							// only prints it, so no toast is shown.
							if (obj.getInt("code") == 0) {
								if (action == 0) {
									// 请求完成以后显示所有数据
									try {
										httpMeaage2(userId);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								// 显示错误信息
								if (action == 1) {
									httpMeaage2(userId);
								}
								Toast.makeText(ResourceImage.this,
										obj.getString("err").toString(),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();
						Toast.makeText(ResourceImage.this, "网络有点问题~",
								Toast.LENGTH_SHORT).show();
						if (action == 1) {
							httpMeaage2(userId);
						}
					}
				});
		// The timeout is 20000 ms with one retry and a backoff multiplier of 10. Volley grows the
		// timeout by timeout × multiplier, so the retry waits 20000 + 200000 = 220000 ms. The same
		// policy is used for every request in this class.
		objRequest
				.setRetryPolicy(new DefaultRetryPolicy(20000,
				1, (float) 10));

		mQueue.add(objRequest);
	}

	public void httpMeaage2(String uid) {

		// The set shares its interpolator (true), and the single instance is started on every
		// visible circle, so they all fade in together.
		final AnimationSet animationSet = new AnimationSet(true);

		// 查询个人资源图数据
		String url = httpUrl.SelectResourceImage + MyApplication.token;

		Map<String, String> params = new HashMap<String, String>();
		// 将用户的id传进去
		params.put("uid", uid);

		JSONObject param = new JSONObject(params);

		// 将包装好的数据转换成json格式
		JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {

						System.out.println(obj.toString());

						// The response is parsed as a whole into ZiYuanTuPu. Any non-zero code
						// leaves the screen and the previous ziYuanTuPu unchanged.
						Type type = new TypeToken<ZiYuanTuPu>() {}.getType();
						try {
							if (obj.getInt("code") == 0) {
								// 解析数据
								ziYuanTuPu = gson.fromJson(obj.toString()
										.trim(), type);
								// 显示个人详细信息
								ziyuantupuinfoName.setText(ziYuanTuPu.getData()
										.getUinfo().getRealname());
								infoTime.setText(ziYuanTuPu.getData().getUinfo()
										.getJob());
								// The head picture is loaded asynchronously with the shared
								// display options from ImageLoad.
								ImageLoader.getInstance().displayImage(ziYuanTuPu.getData().getUinfo().getHeadpic(), imageView1, ImageLoad.options());
								
								// 动画
								AlphaAnimation alphaAnimation = new AlphaAnimation(
										0.1f, 1f);
								// The fade runs from 0.1 to full opacity over 1500 ms.
								alphaAnimation.setDuration(1500);

								animationSet.addAnimation(alphaAnimation);

								// every circle starts hidden and whole again: one past the list, or
								// exploded by a delete, would otherwise stay as it was
								for (RelativeLayout c : list) {
									c.animate().cancel();
									c.setScaleX(1f);
									c.setScaleY(1f);
									c.setAlpha(1f);
									c.setVisibility(View.INVISIBLE);
								}

								// 显示每个资源
								for (int i = 0; i < ziYuanTuPu.getData()
										.getList().size(); i++) {

									// 赋值显示控件
									list.get(i).setVisibility(View.VISIBLE);

									list.get(i).startAnimation(animationSet);

									// 显示文字信息
									textViews.get(i).setText(
											ziYuanTuPu.getData().getList()
													.get(i).getName());
									// For example, an entry with agrees 3 shows "认同度3".
									ZanTongText.get(i).setText(
											"认同度"
													+ ziYuanTuPu.getData()
															.getList().get(i)
															.getAgrees());
								}
							}
						} catch (Exception e) {
							// Catches JSON errors as well as null data or user-info fields and
							// index overflow, so a malformed reply only leaves the views partly
							// updated.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();
					}
				});
		objRequest
				.setRetryPolicy(new DefaultRetryPolicy(20000,
				1, (float) 10));
		mQueue.add(objRequest);
	}

	// 同意或者不同意
	public void httpYesOrNo(String id, String agree) {
		// agree is "1" for agree and "0" for disagree, as sent by Dialog2. The reply is only
		// printed, so the count on screen changes only on the next load.
		String url = httpUrl.Agreeordisagree + MyApplication.token;

		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("agree", agree);

		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:" + obj);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();
					}
				});
		objRequest
				.setRetryPolicy(new DefaultRetryPolicy(20000,
				1, (float) 10));
		mQueue.add(objRequest);

	}

	// 添加插入到名片
	public void UpdataResource(final String show_ziyuantupu) {
		// show_ziyuantupu is "1" to show the map on the card and "0" to hide it. The response
		// handler first re-queries the card state so the next toolbar click offers the opposite
		// action.
		String url = httpUrl.RESOURCEIMAGEUPDATA + MyApplication.token;

		// 把请求参数放到Map里
		Map<String, String> params = new HashMap<String, String>();
		params.put("show_ziyuantupu", show_ziyuantupu);

		// 请求参数包装到 JSONObject里
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:" + obj);
						SelectMingPian();
						try {
							if (show_ziyuantupu.equals("1")) {
								// getString turns a numeric code into text, so a code of 0
								// compares equal to "0".
								if (obj.getString("code").equals("0")) {
									Toast.makeText(ResourceImage.this, "已成功添加入名片",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(ResourceImage.this, "添加失败",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								// For removal this toast appears whatever code the server returns.
								Toast.makeText(ResourceImage.this, "取消添加入名片",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();
					}
				});
		objRequest
				.setRetryPolicy(new DefaultRetryPolicy(20000,
				1, (float) 10));
		mQueue.add(objRequest);
	}

	// 查询名片状态
	public void SelectMingPian() {
		// Sends a POST with no body and parses the whole response into MingPianXiuGai. Until the
		// reply arrives, mingPianXiuGaiZY stays null, and onClick handles that case by asking the
		// user to retry.
		String url = httpUrl.SelectMingPian + MyApplication.token;

		JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:" + obj);
						Gson g = new Gson();
						mingPianXiuGaiZY = g.fromJson(
								obj.toString(),
								MingPianXiuGai.class);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();
					}
				});
		objRequest
				.setRetryPolicy(new DefaultRetryPolicy(20000,
				1, (float) 10));
		mQueue.add(objRequest);
	}

	// 弹出对话框
	public void Show(final String uid) {

		String title;
		// "1" asks about adding the map to the card; any other value asks about removing it.
		if (uid.equals("1")) {
			title = "添加到名片";
		} else {
			title = "从名片中删除";
		}

		// 初始化弹出框
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// 设置标题
		dialog.setTitle(title);
		// 设置确定按钮
		dialog.setButton(-1, "是", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				if (uid.equals("1")) {
					UpdataResource("1");
				} else {
					UpdataResource("0");
				}
				dialog.dismiss();

			}
		});
		// 设置取消按钮
		dialog.setButton(-2, "取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				dialog.dismiss();
			}
		});
		// 显示对话框
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_back:
			finish();
			break;
		case R.id.bianji://修改名片
			if (mingPianXiuGaiZY == null) {
				Toast.makeText(ResourceImage.this, "请稍后再试",
						Toast.LENGTH_SHORT).show();
				SelectMingPian();
				break;
			}
			// A null or "0" flag means the map is not on the card, so adding is offered; any other
			// value offers removal.
			if (mingPianXiuGaiZY.getData().getShow_ziyuantupu() == null) {
				// 显示弹出框，询问是否添加到名片
				Show("1");
			} else {
				if (mingPianXiuGaiZY.getData().getShow_ziyuantupu()
						.equals("0")) {
					// 显示弹出框，询问是否添加到名片
					Show("1");
				} else {
					Show("0");
				}
			}
			break;
		case R.id.insertImage://添加资源图谱的
			Dialog();
			break;
		// All six circle cases behave the same way. The owner of the map gets the delete dialog,
		// and anyone else gets the agree dialog. In both cases the resource id comes from isOr.
		case R.id.ziyuantubiao4:
			if (userId.equals(MyApplication.userid)) {
				Dialog3(v,isOr(v.getId()));
			} else {
				Dialog2(isOr(v.getId()));
			}
			break;
		case R.id.ziyuantubiao6:
			if (userId.equals(MyApplication.userid)) {
				Dialog3(v,isOr(v.getId()));
			} else {
				Dialog2(isOr(v.getId()));
			}
			break;
		case R.id.ziyuantubiao2s:
			if (userId.equals(MyApplication.userid)) {
				Dialog3(v,isOr(v.getId()));
			} else {
				Dialog2(isOr(v.getId()));
			}
			break;
		case R.id.ziyuantubiao5:
			if (userId.equals(MyApplication.userid)) {
				Dialog3(v,isOr(v.getId()));
			} else {
				Dialog2(isOr(v.getId()));
			}
			break;
		case R.id.ziyuantubiao3s:
			if (userId.equals(MyApplication.userid)) {
				Dialog3(v,isOr(v.getId()));
			} else {
				Dialog2(isOr(v.getId()));
			}
			break;
		case R.id.ziyuantubiao1s:
			if (userId.equals(MyApplication.userid)) {
				Dialog3(v,isOr(v.getId()));
			} else {
				Dialog2(isOr(v.getId()));
			}
			break;
		}
	}

	//返回每个id
	public String isOr(int id){
		// Walks the loaded entries and returns the id of the entry at the clicked circle's index.
		// Example: clicking the third circle with four loaded entries returns entry 2's id. It
		// returns null when the circle's index lies beyond the loaded list, for example when no
		// data has arrived yet.
		String id1 = null;
		// Reads ziYuanTuPu.getData() even before the first successful load, when the field still
		// holds the empty object created at construction.
		for (int i = 0; i < ziYuanTuPu.getData().getList().size(); i++) {
			if (id == list.get(i).getId()) {
				id1 = ziYuanTuPu.getData().getList().get(i).getId();
			break;
			}
		}
		return id1;
	}

	// 是否认同
	public void Dialog2(final String id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否认同");
		// Agree sends "1", disagree sends "0" for the resource id from isOr. Cancelling the dialog
		// sends nothing.
		builder.setPositiveButton("认同", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				httpYesOrNo(id, "1");
			}
		});
		builder.setNegativeButton("不认同", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {// 是否认同
				httpYesOrNo(id, "0");
			}
		});
		builder.show();
	}

	// 确定删除设置
	public void Dialog3(final View v, final String id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否删除");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 点击爆到依附的activty
				mExplosionField.explode(v);
				String url = httpUrl.DelectResourceImage + MyApplication.token;

				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id);

				JSONObject param = new JSONObject(params);
				// Action 1 selects the delete handling in httpMeaage.
				httpMeaage(param,url,1);
			}

		});
		// 设置负面按钮
		builder.setNegativeButton("放弃~", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

}
