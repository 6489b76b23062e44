/*
 * Shows a contact portrait for the user id passed in the "uid" intent extra. One GET returns trade
 * entries, drawn as coloured labelled views scattered over the hangye layout, and region entries,
 * listed with percentage bars. Each trade view's position, stored as screen fractions, and its
 * colour are posted back through SavePostion so a later visit can reuse them. The genggai button,
 * shown only for the signed-in user's own uid, clears the layout and redraws every trade at new
 * positions. The tinajia button reads the card data loaded by SelectMingPian and, after a confirm
 * dialog, toggles whether the portrait appears on the card, then reloads the card.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.Alist;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.MingPianXiuGai;
import com.ixrora.entity.RenMaiHuaXiang;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.example.view.StatscsView;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatscsActivity extends Activity implements View.OnClickListener
{
	private RelativeLayout hangye;
	private RenMaiHuaXiang huaXiang = new RenMaiHuaXiang();
	private RequestQueue mQueue;
	private ListView listView;
	private RelativeLayout include_backs;
	private List<Alist> Alists = new ArrayList<Alist>();
	private MyAdpter adpter;
	private ImageView t1_next;
	/**
	 * x and y hold the position of the view being placed, in pixels from the layout's top left,
	 * and are reused across addview calls.
	 */
	private int x;
	private int y;
	private ImageView tinajia;
	/**
	 * Step index for generated x positions. 1 places the view at the left edge, and genggai resets
	 * it to 1.
	 */
	private int count = 1;
	/**
	 * 0 during the first load, where saved positions are used; genggai sets 1 so every entry gets
	 * a new position.
	 */
	private int ifOr = 0;
	private view v;
	private int width;
	private ImageView upData;
	/**
	 * map0 collects each trade id's xy and colour across calls, and map01 wraps it under "data"
	 * for the save request.
	 */
	private Map<String, Map<String, Map<String, Object>>> map01 = new HashMap<String, Map<String, Map<String, Object>>>();
	Map<String, Map<String, Object>> map0 = new HashMap<String, Map<String, Object>>();
	private MingPianXiuGai mingPianXiuGai;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renmaihuaxiang);
		uid = getIntent().getStringExtra("uid");
		System.out.println("用户ID" + uid);
		mQueue = Volley.newRequestQueue(this);
		// mingPianXiuGai stays null until this response arrives. Until then the tinajia click
		// shows a notice and requests the card again.
		SelectMingPian();
		initView();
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
		mQueue.stop();
		super.onDestroy();
	}

	public void initView()
	{
		t1_next = (ImageView) findViewById(R.id.t1_next);
		t1_next.setVisibility(View.GONE);
		tinajia = (ImageView) findViewById(R.id.tinajia);
		tinajia.setOnClickListener(this);
		upData = (ImageView) findViewById(R.id.genggai);
		upData.setOnClickListener(this);
		if (!uid.equals(DengLuUserXinXi.getUserID()))
		{
			upData.setVisibility(View.GONE);
		}
		include_backs = (RelativeLayout) findViewById(R.id.include_backs);
		include_backs.setOnClickListener(this);
		hangye = (RelativeLayout) findViewById(R.id.hangye);
		listView = (ListView) findViewById(R.id.renmaihuaxianglistViews);
		adpter = new MyAdpter();
		GetRenMaiHuaXiang(MyApplication.token, uid);
	}

	public void addview(int i)
	{
		try
		{
			// 设置背景颜色
			String ranMC = Randomcolor();
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			v = new view(this);
			// 百分比例
			int w = (metric.widthPixels / 9);
			// The factor is built as text: num 5 gives "1.5", so setViewX gets 120 × 1.5 = 180,
			// while num 12 gives 1.12 and 134.
			float nums = Float.parseFloat("1." + huaXiang.getData().getTlist().get(i).getNum());
			v.setViewX((int) (w * nums));
			v.setText(huaXiang.getData().getTlist().get(i).getName() + huaXiang.getData().getTlist().get(i).getNum() + "个资源");
			// The view is added before setLayout runs, so it already has layout params for
			// setLayout to copy.
			hangye.addView(v);
			width = metric.widthPixels;
			// y is drawn from the top quarter of the screen: a 1920 px tall screen gives hight =
			// 480.
			int hight = (metric.heightPixels / 4);
			// 一开始的判断
			// An entry with no saved view gets a new position, as after an update.
			if (ifOr == 0 && huaXiang.getData().getTlist().get(i).getView() != null)
			{
				// 判断是否含有数据
				if (huaXiang.getData().getTlist().get(i).getView() != null)
				{
					// 是使用以前保存的位置还是直接生成新的位置
					if (huaXiang.getData().getTlist().get(i).getView().getXy() != null)
					{
						v.setColors(huaXiang.getData().getTlist().get(i).getView().getColor());
						// Saved xy holds fractions, so x = xy[0] × width and y = xy[1] × hight;
						// for example 0.25 × 1080 = 270.
						y = (int) (Float.parseFloat(huaXiang.getData().getTlist().get(i).getView().getXy().get(1)) * (hight));
						x = (int) (Float.parseFloat(huaXiang.getData().getTlist().get(i).getView().getXy().get(0)) * (width));
					}
					else
					// 新生成的位置
					{
						// 设置颜色
						v.setIfOr(1);
						v.setColorOr(ranMC);
						y = (int) (Math.random() * hight);
						// A generated x steps 1.5 w per entry and wraps at the screen width. With
						// w 120 and width 1080, count 2 gives 360, count 4 gives 720 and count 6
						// gives 0.
						if (count == 1)
							x = 0;
						else
							x = (int) (w * count * 1.5) % width;
					}
				}
			}
			else
			{
				// 是点击更新按钮后的数据更改----
				v.setColorOr(ranMC);
				v.setIfOr(1);
				y = (int) (Math.random() * hight);
				if (count == 1)
					x = 0;
				else
					x = (int) (w * count * 1.5) % width;
			}
			// 设置位置
			setLayout(v, x, y);
			// The position is stored as fractions so it scales to other screens: x 360 on width
			// 1080 saves 0.333.
			float numX = (float) x / (float) width;
			System.out.println("x/with" + x + "--" + width);
			float numY = (float) y / (float) (hight);
			// The colour sent with this array is ranMC in every branch, including the branch that
			// applied the saved colour.
			float[] anArray2 = { numX, numY };
			// count advances only when an entry gets this far; an exception earlier in the entry
			// leaves count unchanged.
			count++;
			AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
			aa.setDuration(1000);
			v.setAnimation(aa);
			// 保存数据
			SavePostion(huaXiang.getData().getTlist().get(i).getTrade_id(), anArray2, ranMC, i);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Places view at left x, top y inside the RelativeLayout by copying its current params into
	 * margin params, so the view must already have params.
	 */
	public void setLayout(View view, int x, int y)
	{
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
		margin.setMargins(x, y, 0, 0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
		view.setLayoutParams(layoutParams);
	}

	public String Randomcolor()
	{
		String[] cor = { "#d2691e", "#cd853f", "#c0c0c0", "#ffc0cb", "#ffdab9", "#63B8FF", "#008b8b", "#2f4f4f", "#6495ed", "#800080" };
		// Math.random() is below 1, so c always falls from 0 to 9 for the ten colours.
		int c = (int) (Math.random() * cor.length);
		return cor[c];
	}

	/**
	 * 设置背景 动画 资源等
	 */
	public void setView()
	{
		// Nothing is drawn without data. Each tlist index goes to addview in order, which also
		// drives count.
		if (huaXiang.getData() != null)
		{
			for (int i = 0; i < huaXiang.getData().getTlist().size(); i++)
			{
				addview(i);
			}
		}
	}

	/**
	 * 获取人脉画像数据
	 * 
	 * @param token
	 */
	public void GetRenMaiHuaXiang(String token, String uid)
	{
		// The uid follows the portrait endpoint, and the access token follows as a query
		// parameter.
		String url = httpUrl.PortraitContacts + uid + "&access-token=" + MyApplication.token;
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				System.out.println("请求结果:" + response);
				JSONObject dataJsonObject;
				try
				{
					dataJsonObject = response.getJSONObject("data");
					Gson g = new Gson();
					Type type = new TypeToken<RenMaiHuaXiang>()
					{
					}.getType();
					String s = response.toString();
					// The full response is mapped onto RenMaiHuaXiang and drawn before alist is
					// read, so the trade views appear even if alist parsing then fails.
					huaXiang = g.fromJson(s, type);
					setView();
					JSONObject alist = dataJsonObject.getJSONObject("alist");
					// alist is an object keyed by region. Each value's four string fields become
					// one Alist, appended in key order.
					Iterator<?> alistkeys = alist.keys();
					while (alistkeys.hasNext())
					{
						Alist aLists = new Alist();
						JSONObject J = alist.getJSONObject(alistkeys.next().toString());
						String area_id = J.getString("area_id");
						String name = J.getString("name");
						String num = J.getString("num");
						String percent = J.getString("percent");
						aLists.setArea_id(area_id);
						aLists.setName(name);
						aLists.setPercent(percent);
						aLists.setNum(num);
						Alists.add(aLists);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// This also runs after a JSONException, so the list is always attached and an
				// empty result shows the notice.
				if (Alists.size() <= 0)
					Toast.makeText(StatscsActivity.this, "亲，没有添加人脉画像哦~", Toast.LENGTH_SHORT).show();
				listView.setAdapter(adpter);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Toast.makeText(StatscsActivity.this, "亲网络不流畅哦~", Toast.LENGTH_SHORT).show();
			}
		});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));
		mQueue.add(objRequest);
	}

	public void SavePostion(String id, float[] xy, String color, int or)
	{
		Map<String, Object> params1 = new HashMap<String, Object>();
		params1.put("xy", xy);
		params1.put("color", color);
		// A repeated trade id overwrites its entry. Every call posts the whole collected map, so
		// drawing three trades sends three requests holding one, two and three entries.
		map0.put(id, params1);
		System.out.println("id" + id + "xy" + xy + "color" + color);
		String url = httpUrl.SAVEPortraitContacts + MyApplication.token;
		map01.put("data", map0);
		JSONObject param = new JSONObject(map01);
		System.out.println(param.toString() + "数据");
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url, param, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject obj)
			{
				System.out.println("----------:" + obj);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				error.getMessage();
			}
		});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));
		mQueue.add(objRequest);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.include_backs:
			finish();
			break;
		case R.id.tinajia:
			try
			{
				// A missing flag or "0" means the portrait is not on the card, so the dialog
				// offers adding ("1"). Any other value offers removal ("0").
				if (mingPianXiuGai.getData().getShow_renmaihx() == null)
				{
					Show("1");
				}
				else
				{
					if (mingPianXiuGai.getData().getShow_renmaihx().equals("0"))
						Show("1");
					else
						Show("0");
				}
			}
			catch (Exception e)
			{
				SelectMingPian();
				Toast.makeText(StatscsActivity.this, "亲网络不流畅哦~", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.genggai:// 更新按钮
			// Clearing the views and resetting count and ifOr makes setView place every trade
			// afresh, and each new position is saved again.
			hangye.removeAllViews();
			count = 1;
			ifOr = 1;
			setView();
			break;
		default:
			break;
		}
	}

	class MyAdpter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return Alists.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			// Each row is inflated anew rather than reusing the view passed in.
			View view = getLayoutInflater().inflate(R.layout.activiy_renmaihuaxiangadpter, null);
			TextView name = (TextView) view.findViewById(R.id.diqu);
			TextView baifenbi = (TextView) view.findViewById(R.id.baifenbi);
			// percent must be an integer string. It is scaled by 10 to pixels, so "35" gives 350
			// for both the bar width and setSpX.
			int a = Integer.parseInt(Alists.get(position).getPercent()) * 10;
			StatscsView staView = (StatscsView) view.findViewById(R.id.statscsView1);
			// 设置布局长度
			ViewGroup.LayoutParams lp = staView.getLayoutParams();
			lp.width = Integer.parseInt(Alists.get(position).getPercent()) * 10;
			staView.setLayoutParams(lp);
			staView.setSpX(a);
			name.setText(Alists.get(position).getName());
			baifenbi.setText(Alists.get(position).getPercent() + "%");
			return view;
		}

	}

	/**
	 * Posts the show_renmaihx flag, then reloads the card so the next tinajia click sees the new
	 * flag.
	 */
	public void UpdataResource(final String show_ziyuantupu)
	{
		String url = httpUrl.RESOURCEIMAGEUPDATA + MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("show_renmaihx", show_ziyuantupu);
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url, param, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject obj)
			{
				System.out.println("----------:" + obj);
				SelectMingPian();
				try
				{
					if (show_ziyuantupu.equals("1"))
					{
						// Success is checked only when adding: code "0" counts as added. A removal
						// response shows the removal notice whatever its code.
						if (obj.getString("code").equals("0"))
							Toast.makeText(StatscsActivity.this, "已成功添加入名片", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(StatscsActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(StatscsActivity.this, "取消添加入名片", Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Toast.makeText(StatscsActivity.this, "亲网络不流畅哦~", Toast.LENGTH_SHORT).show();
			}
		});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));
		mQueue.add(objRequest);
	}

	public void SelectMingPian()
	{
		String url = httpUrl.SelectMingPian + MyApplication.token;
		// POST with no body. The parsed result replaces mingPianXiuGai, which the tinajia click
		// reads.
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject obj)
			{
				System.out.println("----------:" + obj);
				Gson g = new Gson();
				mingPianXiuGai = g.fromJson(obj.toString(), MingPianXiuGai.class);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				error.getMessage();
			}
		});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));
		mQueue.add(objRequest);
	}

	/**
	 * The argument is the flag "1" (add) or "0" (remove), not a user id. It picks the title and is
	 * sent unchanged when the positive button is pressed.
	 */
	public void Show(final String uid)
	{
		String title;
		if (uid.equals("1"))
		{
			title = "添加到名片";
		}
		else
		{
			title = "从名片中删除";
		}
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(title);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "是", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (uid.equals("1"))
					UpdataResource("1");
				else
					UpdataResource("0");
				// 关闭窗体
				dialog.dismiss();
			}
		});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}

		});
		if (!dialog.isShowing())
		{
			dialog.show();
		}

	}

}
