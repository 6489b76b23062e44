/*
 * Lets the user of the token from DengLuUserXinXi view, add and delete subscriptions by trade, for
 * a trade chosen from a grid. onCreate fetches the user's subscriptions first, and only that
 * response starts the request for all trades, so the lower grid can leave out trades already in
 * the upper one. The category, region/sub-area and type lists are parsed synchronously from
 * MyApplication.AllZiDianData. Tapping an unsubscribed trade opens a bottom panel of three
 * cascading ListViews. Checked rows are kept in position-keyed maps and turned into ID strings on
 * OK. Save, delete, cancel and back-from-panel all call refresh(), which restarts the activity so
 * every list and map is rebuilt from scratch.
 */
package com.ixrora.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.example.adapter.SelectTouBiaoXinTextAdapter;
import com.example.adapter.USER_SHEZHIDINGYUE_ADAPTER;
import com.example.adapter.userdingyue_gridview_adapter;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户设置订阅的项目类型activity
 */
public class UserDingYue extends Activity {

	/**
	 * Looked up in init, not setView, so these stay null until a trade is first tapped.
	 * regionListView is the first level (the three groups), plateListView the second, testview the
	 * third.
	 */
	private ListView plateListView, regionListView, testview;// 地区和分类的listview，括号内省份的ListView
	/**
	 * Both adapters wrap lists that this class mutates in place (childrenItem, testchildrenItem),
	 * followed by notifyDataSetChanged.
	 */
	private USER_SHEZHIDINGYUE_ADAPTER plateListViewAdapter, testListViewAdapter;
	private SelectTouBiaoXinTextAdapter earaListViewAdapter;

	private GridView user_GRDV, All_GRDV;// 用来显示用户订阅的类型和所有类型的GridView
	private Button btn_fanhui, Btn_Ok, Btn_quxiao;
	private TextView txt_title;// 标题
	/**
	 * Last "err" text from a failed response; the 2401 toast appends whatever value was written
	 * most recently.
	 */
	private String err;

	private userdingyue_gridview_adapter user_dingyuexiangmu_adpter,
			All_dingyuexiangmu_Adpter;// 用户已经订阅的Adapter和所有订阅的Adapter

	/**
	 * list_user and list_all back the two grids through adapters built in setView, so they are
	 * only ever added to, never reassigned.
	 */
	private List<DingYueXiangMu_sheZhi_list> list_user = new ArrayList<DingYueXiangMu_sheZhi_list>();
	private List<DingYueXiangMu_sheZhi_list> list_all = new ArrayList<DingYueXiangMu_sheZhi_list>();
	/**
	 * list_type and list_cate start with a "全部" entry whose ID is empty, so choosing it leaves
	 * leibie_ID/fenlei_ID empty and the parameter is left out of the POST.
	 */
	private List<DingYueXiangMu_sheZhi_list> list_type = new ArrayList<DingYueXiangMu_sheZhi_list>();// 存储类别的list
	private List<DingYueXiangMu_sheZhi_list> list_cate = new ArrayList<DingYueXiangMu_sheZhi_list>();// 存储分类的list
	/**
	 * Each list stored in hash_area_map has its "全部地区" entry at index 0, carrying the region's own
	 * ID; real sub-areas start at index 1.
	 */
	private List<DingYueXiangMu_sheZhi_list> list_area_region = new ArrayList<DingYueXiangMu_sheZhi_list>();// 存储地区和省份的list
	private HashMap<String, List<DingYueXiangMu_sheZhi_list>> hash_area_map = new HashMap<String, List<DingYueXiangMu_sheZhi_list>>();// 用来存储所有省份的hashmap

	private ArrayList<String> groups = new ArrayList<String>();// 存储全部订阅分类的数组
	private LinkedList<String> childrenItem = new LinkedList<String>();// 分类下面子类的item
	private LinkedList<String> testchildrenItem = new LinkedList<String>();
	/**
	 * erji_children is keyed 0 = cate, 1 = regions, 2 = type, matching the row order of groups.
	 * sanji_children is keyed by a region's row index in the second list.
	 */
	private SparseArray<LinkedList<String>> erji_children = new SparseArray<LinkedList<String>>();// 第二个ListView的数据（分类、地区、类别）
	private SparseArray<LinkedList<String>> sanji_children = new SparseArray<LinkedList<String>>();// 省下的地级市和县级市的数据
	
	/**
	 * Key is a region's row index in the second list, as a string; value is the checked row
	 * indices in the third list, also strings. "0" means the whole region. Read by the OK button.
	 */
	private HashMap<String, List<String>> hash_jilu = new HashMap<String, List<String>>();// 用来存储切换选择过的省份
	/**
	 * Key is a first-level group index; value is the second-list rows that were checked while that
	 * group was shown. These are restored when switching back to the group.
	 */
	private HashMap<String, List<String>> hash_erji_jilu = new HashMap<String, List<String>>();// 用来存储切换选择过的地区

	/**
	 * Neither value is reassigned in this class, so the panel always opens on group 0 with the
	 * list scrolled to the top.
	 */
	private int tEaraPosition = 0;// 设置当在选择用户第一次选中地区的时候下面的listview里的省也是被选中的状态
	private int tBlockPosition = 0;// 设置当在选择用户第一次选中分类的时候下面的listview里的分类信息也是被选中的状态
	private int testPosition = 0;
	/**
	 * select_fir is the group whose rows fill the second list. select_sec is the region row whose
	 * sub-areas fill the third list; it is -1 until a region is clicked.
	 */
	private int select_fir = 0, select_sec = -1;// 用来记录当前选择的第一个ListView,第二个ListView
	/**
	 * fenlei_ID and leibie_ID hold one ID each, set by a second-list click. diqu_ID is rebuilt on
	 * OK as comma-prefixed sub-area IDs, for example ",101,205".
	 */
	private String Dingyue_ID, fenlei_ID = "", diqu_ID = "", leibie_ID = "",
			dinyue_name;// 分别用来存储所选中的订阅的ID，分类ID，地区ID，类别ID
	/**
	 * Filled on OK with ",<regionId>" for each region whose "全部地区" row is checked.
	 */
	private String regionID="";
	private ProgressDialog bar;
	/**
	 * The configuration panel. Its visibility decides what back does, and while it is visible both
	 * grids have their click listeners removed.
	 */
	private LinearLayout dibulayout;

	// 请求队列
	private RequestQueue mQueue;

	/**
	 * Opens the panel for the tapped trade. Both grid listeners are cleared so a second trade
	 * cannot be picked until cancel, a valid OK or back restores them.
	 */
	public AdapterView.OnItemClickListener all_grdv_item_click = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Dingyue_ID = list_all.get(position).getId();// 传值过来订阅的ID
			dinyue_name = list_all.get(position).getTitle();// 传值订阅的名字
			dibulayout.setVisibility(View.VISIBLE);
			init(Dingyue_ID, dinyue_name, list_area_region, list_cate,
					list_type, hash_area_map);
			user_GRDV.setOnItemClickListener(null);
			All_GRDV.setOnItemClickListener(null);
		}
	};
	/**
	 * Dingyue_ID here is the id parsed in getuserdingyue, and it is what DeleteDinYue sends. The
	 * field is read again when the positive button is pressed.
	 */
	public AdapterView.OnItemClickListener user_grdv_item_click = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				Dingyue_ID = list_user.get(position).getId();// 传值过来订阅的ID
				dinyue_name = list_user.get(position).getTitle();// 传值订阅的名字
				AlertDialog dialog=new AlertDialog.Builder(UserDingYue.this).create();
				dialog.setTitle("删除订阅");
				dialog.setMessage("您确定取消    “"+dinyue_name+"”  这条订阅消息吗？");
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DeleteDinYue(Dingyue_ID);
						dialog.dismiss();
					}
				});
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				if(!dialog.isShowing()){
					dialog.show();
				}
		}
	};

	/**
	 * setView must run before getuserdingyue, because the response notifies adapters created
	 * there. The progress dialog is shown before the requests start because their callbacks
	 * dismiss bar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_she_zhi_ding_yue);
		mQueue = Volley.newRequestQueue(this);
		
		setView();
		ShowProgressDialog();
		getuserdingyue();
		user_GRDV.setOnItemClickListener(user_grdv_item_click);// 订阅的项目
		All_GRDV.setOnItemClickListener(all_grdv_item_click);// 所有的项目
		// Leaves this screen and opens DingYueXinXi.
		btn_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent=new Intent(UserDingYue.this,DingYueXinXi.class);
				startActivity(intent);
			}
		});// 返回按钮

		// These three parsers only append to their lists. Calling them again in the same instance
		// would duplicate rows, which is why changes restart the activity instead.
		getAlltoubiaofenlei();
		getAlldiqu_shenshi();
		getAllTouBiaoType();
	}
	/**
	 * Analytics session and page tracking are paired here and in onPause.
	 */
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

	/**
	 * Stops the queue that this activity's requests were added to.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}
	/**
	 * Builds a new dialog on every call and overwrites bar. A later dismiss only reaches the most
	 * recently shown dialog.
	 */
	private void ShowProgressDialog() {
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}

	/**
	 * Reads data.type and turns each key/value pair into an (ID, title) entry after the "全部"
	 * entry. Non-"0" code posts 2401 with err, an empty data string posts 2403, and a JSON error
	 * posts 2500. The three parsers check the same code, so a bad code gives three toasts.
	 */
	private void getAllTouBiaoType() {
		try {

			JSONObject joData = MyApplication.AllZiDianData;
			
			String code = joData.getString("code");
			if (code.equals("0")) {
				String data1 = joData.getString("data");
				if (!data1.equals("")) {

					JSONObject diqu = joData.getJSONObject("data")
							.getJSONObject("type");
					Iterator it_all_ditu = diqu.keys();
					DingYueXiangMu_sheZhi_list data2 = new DingYueXiangMu_sheZhi_list(
							"", "全部");
					list_type.add(data2);
					while (it_all_ditu.hasNext()) {
						String ID = it_all_ditu.next().toString();
						String name = diqu.getString(ID).toString().trim();
						DingYueXiangMu_sheZhi_list data = new DingYueXiangMu_sheZhi_list(
								ID, name);
						list_type.add(data);
					}
				} else {
					handler.sendEmptyMessage(2403);
				}
			} else {
				err = joData.getString("err");
				handler.sendEmptyMessage(2401);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2500);
		}
	}

	/**
	 * Makes two passes. The first collects the regions from data.area.region. The second reads
	 * data.area[regionId] for each region. Example: region "5" reads data.area["5"], and
	 * hash_area_map gets "5" mapped to [("5","全部地区"), then the children of "5"]. A region ID with
	 * no object under area throws, which stops the loop, leaves the map partly filled and posts
	 * 2500.
	 */
	private void getAlldiqu_shenshi() {
		try {

			JSONObject joData = MyApplication.AllZiDianData;
			String code = joData.getString("code");
			if (code.equals("0")) {
				String data1 = joData.getString("data");
				if (!data1.equals("")) {

					/*------------ 省市数据处理 ------------*/

					JSONObject diqu = joData.getJSONObject("data")
							.getJSONObject("area").getJSONObject("region");
					Iterator it_all_ditu = diqu.keys();
					while (it_all_ditu.hasNext()) {
						String ID = it_all_ditu.next().toString();
						String name = diqu.getString(ID).toString().trim();
						DingYueXiangMu_sheZhi_list data2 = new DingYueXiangMu_sheZhi_list(
								ID, name);
						list_area_region.add(data2);
					}
					for (int i = 0; i < list_area_region.size(); i++) {
						String area_id = list_area_region.get(i).getId();
						JSONObject diqu_sheng = joData.getJSONObject("data")
								.getJSONObject("area").getJSONObject(area_id);// 取到了对应的省

						Iterator item_sheng_all = diqu_sheng.keys();// 取到所有市级
						List<DingYueXiangMu_sheZhi_list> list_area = new ArrayList<DingYueXiangMu_sheZhi_list>();
						String area_ID_ALL = area_id;
						String area_name_ALL = "全部地区";
						DingYueXiangMu_sheZhi_list data_all = new DingYueXiangMu_sheZhi_list(
								area_ID_ALL, area_name_ALL);
						list_area.add(data_all);
						while (item_sheng_all.hasNext()) {
							String area_ID = item_sheng_all.next().toString();
							String area_name = diqu_sheng.getString(area_ID)
									.toString().trim();
							DingYueXiangMu_sheZhi_list data2 = new DingYueXiangMu_sheZhi_list(
									area_ID, area_name);
							list_area.add(data2);
						}
						hash_area_map.put(area_id, list_area);
					}
				} else {
					handler.sendEmptyMessage(2403);
				}
			} else {
				err = joData.getString("err");
				handler.sendEmptyMessage(2401);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2500);
		}
	}

	/**
	 * Same shape as getAllTouBiaoType, reading data.cate into list_cate after its "全部" entry.
	 */
	private void getAlltoubiaofenlei() {
		try {

			JSONObject joData = MyApplication.AllZiDianData;

			String code = joData.getString("code");
			if (code.equals("0")) {
				String data1 = joData.getString("data");
				if (!data1.equals("")) {
					JSONObject fenlei = joData.getJSONObject("data")
							.getJSONObject("cate");
					Iterator it_fenlei = fenlei.keys();
					DingYueXiangMu_sheZhi_list data2 = new DingYueXiangMu_sheZhi_list(
							"", "全部");
					list_cate.add(data2);
					while (it_fenlei.hasNext()) {
						String ID = it_fenlei.next().toString();
						String name = fenlei.getString(ID).toString().trim();
						DingYueXiangMu_sheZhi_list data = new DingYueXiangMu_sheZhi_list(
								ID, name);
						list_cate.add(data);
					}
				} else {
					handler.sendEmptyMessage(2403);
				}
			} else {
				err = joData.getString("err");
				handler.sendEmptyMessage(2401);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2500);
		}
	}

	/**
	 * 初始化
	 * 
	 * @param tradeID
	 *            项目ID
	 */
	private void init(String tradeID, String tradename,
			final List<DingYueXiangMu_sheZhi_list> list_area_region,
			final List<DingYueXiangMu_sheZhi_list> list_cate,
			final List<DingYueXiangMu_sheZhi_list> list_type,
			final HashMap<String, List<DingYueXiangMu_sheZhi_list>> hash_area_map) {
		// Runs on every trade tap and rebuilds the whole panel: button listeners, the group list,
		// the second-level lists and the three adapters. The parameters are the same field lists
		// passed in again.
		txt_title.setText(tradename);
		Btn_Ok = (Button) findViewById(R.id.lBTN_SZDY_OK);
		Btn_quxiao = (Button) findViewById(R.id.lBTN_SZDY_fanhui);
		Btn_quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dibulayout.setVisibility(View.GONE);
				user_GRDV.setOnItemClickListener(user_grdv_item_click);// 订阅的项目
				All_GRDV.setOnItemClickListener(all_grdv_item_click);// 所有的项目
				refresh();
			}
		});
		Btn_Ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 在点击确定的时候将记录下来的ID取出来
				regionID = "";
				diqu_ID = "";
				for(int i=0;i<list_area_region.size();i++){
					try{
					List<String> lst=hash_jilu.get(String.valueOf(i));
					for(int j=0;j<lst.size();j++){
						if(lst.get(j).equals("0")){
							regionID=regionID+","+list_area_region.get(i).getId();
						}
				    	else{
							diqu_ID=diqu_ID+","+hash_area_map.get(list_area_region.get(i).getId()).get(Integer.valueOf(lst.get(j))).getId();
						}
					  }
				   }catch(Exception e){

				   }
				}
				// At least one area or region is required; category and type may stay empty.
				if(diqu_ID.equals("")&&regionID.equals("")){
					Toast.makeText(UserDingYue.this, "请选择地区", Toast.LENGTH_SHORT).show();
				}
				else{
					// The panel closes and the grid listeners return right away, without waiting
					// for the response. Success then triggers refresh().
					ShowProgressDialog();
					UserSheDingDingYue(Dingyue_ID, diqu_ID, fenlei_ID, leibie_ID,regionID);
					dibulayout.setVisibility(View.GONE);
					user_GRDV.setOnItemClickListener(user_grdv_item_click);// 订阅的项目
					All_GRDV.setOnItemClickListener(all_grdv_item_click);// 所有的项目
				}
			}
		});

		regionListView = (ListView) findViewById(R.id.test1);// 第一个listView,分类和地区
		plateListView = (ListView) findViewById(R.id.test11);// 第二个listView,所在板块,,省份
		testview = (ListView) findViewById(R.id.test111);// 第三个listview,地级市和县级市

		String[] str = { "分类", "地区", "类别" };// 定义地区的一级栏数据
		String[] ss = { "cate", "area", "type" };
		// groups is emptied and refilled on every init; cancel and back reset the rest by
		// restarting the activity through refresh().
		groups.clear();
		for (int i = 0; i < str.length; i++) {
			groups.add(str[i]);// 定义地区的第一个ListView的数据
		}
		// Builds the second-level title lists from the parsed entries. sanji_children uses the
		// same index j as a region's row, so the second-list position maps straight to its
		// sub-area list.
		LinkedList<String> tItem_cate = new LinkedList<String>();
		for (int j = 0; j < list_cate.size(); j++) {
			tItem_cate.add(list_cate.get(j).getTitle());// 装载第二个ListView的数据
		}
		erji_children.put(0, tItem_cate);
		LinkedList<String> tItem_region = new LinkedList<String>();
		for (int j = 0; j < list_area_region.size(); j++) {
			tItem_region.add(list_area_region.get(j).getTitle());
			List<DingYueXiangMu_sheZhi_list> list_area = hash_area_map
					.get(list_area_region.get(j).getId());
			LinkedList<String> Item_area = new LinkedList<String>();
			for (int k = 0; k < list_area.size(); k++) {
				Item_area.add(list_area.get(k).getTitle());
			}
			sanji_children.put(j, Item_area);
		}
		erji_children.put(1, tItem_region);
		LinkedList<String> tItem_type = new LinkedList<String>();
		for (int j = 0; j < list_type.size(); j++) {
			tItem_type.add(list_type.get(j).getTitle());
		}
		erji_children.put(2, tItem_type);
		earaListViewAdapter = new SelectTouBiaoXinTextAdapter(UserDingYue.this,
				groups, R.drawable.choose_item_selected,
				R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(14);
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);
		// First saves the second list's checks under the old select_fir, then clears them and
		// restores any checks saved for the new group. A group with no saved entry returns null,
		// and the catch prints the exception. Choice mode 2 is CHOICE_MODE_MULTIPLE and 1 is
		// CHOICE_MODE_SINGLE. Multiple mode is set before restoring for the area group so several
		// saved region checks can coexist.
		earaListViewAdapter
				.setOnItemClickListener(new SelectTouBiaoXinTextAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// 在切换之前先记录下之前选择的那个地区,存入hashmap
						if (position == 1) {
							plateListView.setChoiceMode(2);
						}
						List<String> list_select_region = new ArrayList<String>();
						for (int j = 0; j < plateListViewAdapter.getCount(); j++) {// j为选中的行数
							if(plateListView.isItemChecked(j)){
								list_select_region.add(String.valueOf(j));
							}
						}
						hash_erji_jilu.put(String.valueOf(select_fir),list_select_region);
						plateListView.clearChoices();// 先将listivew的全部取消掉，再解析上一次存储的hashmap
						try{
							List<String> list_jilu=hash_erji_jilu.get(String.valueOf(position));
							for(int i=0;i<list_jilu.size();i++){
								plateListView.setItemChecked(Integer.valueOf(list_jilu.get(i)), true);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						// Always true for the three groups. When the group is not area, the third
						// list is emptied because only regions have a third level.
						if (position < erji_children.size()) {
							select_fir = position;
							if(position!=1){
								testchildrenItem.clear();
								testListViewAdapter.notifyDataSetChanged();
							    plateListView.setChoiceMode(1);
							}else{
								plateListView.setChoiceMode(2);
							}
							childrenItem.clear();
							childrenItem.addAll(erji_children.get(position));
							plateListViewAdapter.notifyDataSetChanged();
						}
					}
				});

		// Fills the second list for the starting group before the adapter is created.
		childrenItem.clear();
		select_fir = tEaraPosition;
		if (tEaraPosition < erji_children.size()) {
			childrenItem.addAll(erji_children.get(tEaraPosition));
		}
		plateListViewAdapter = new USER_SHEZHIDINGYUE_ADAPTER(
				UserDingYue.this, childrenItem, plateListView);
		plateListView.setAdapter(plateListViewAdapter);
		// In the area group, the clicked region's check reflects only whether hash_jilu holds
		// sub-area checks for it. An unvisited region throws inside the try and is unchecked. Its
		// third list is refilled with its saved checks restored. In the other groups the clicked
		// row's ID is stored directly, so row 0 ("全部") stores an empty ID.
		plateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				plateListViewAdapter.setSelectedPosition(position);
				if (select_fir == 1) {
					testview.clearChoices();// 先将listivew的全部取消掉，再解析上一次存储的hashmap
					try{
						List<String> list_jilu=hash_jilu.get(String.valueOf(position));
						if(list_jilu.size()>0){
							plateListView.setItemChecked(position,true);
						}
						else{
							plateListView.setItemChecked(position,false);
						}
						for(int i=0;i<list_jilu.size();i++){
							testview.setItemChecked(Integer.valueOf(list_jilu.get(i)), true);
						}
					}catch(Exception e){
						e.printStackTrace();
						plateListView.setItemChecked(position,false);
					}
					select_sec=position;
					if (position < sanji_children.size()) {
						testchildrenItem.clear();
						testchildrenItem.addAll(sanji_children.get(position));
						testListViewAdapter.notifyDataSetChanged();
					}
				} else{
					if(select_fir==0){
						fenlei_ID=list_cate.get(position).getId();						
					}
					else if(select_fir==2){
						leibie_ID=list_type.get(position).getId();
					}
					testchildrenItem.clear();
					testListViewAdapter.notifyDataSetChanged();
				}
				plateListViewAdapter.notifyDataSetChanged();
			}
		});

		// select_fir equals tEaraPosition here, so this runs only if the panel opens on the area
		// group.
		if (select_fir == 1) {
			testchildrenItem.addAll(sanji_children.get(tBlockPosition));
		}
		testListViewAdapter = new USER_SHEZHIDINGYUE_ADAPTER(
				UserDingYue.this, testchildrenItem, testview);
		testview.setAdapter(testListViewAdapter);
		testview.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		// Row 0 ("全部地区") excludes the others. Checking row 0 unchecks the rest, and checking any
		// other row unchecks row 0. The checked rows are then stored under select_sec, and the
		// region row is checked only if that list is non-empty. Example: checking 1 and 3 stores
		// ["1","3"]; then clicking 0 stores ["0"].
		testview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					for (int j = 1; j < testListViewAdapter.getCount(); j++) {
						testview.setItemChecked(j, false);
					}
				} else {
					testview.setItemChecked(0, false);
				}
				List<String> list_select_country = new ArrayList<String>();
				for (int j = 0; j < testListViewAdapter.getCount(); j++) {// j为选中的行数
					if(testview.isItemChecked(j)){
						list_select_country.add(String.valueOf(j));
					}
				}
				hash_jilu.put(String.valueOf(select_sec),list_select_country);
				try{
					if(list_select_country.size()>0){
						plateListView.setItemChecked(select_sec, true);
					}
					else{
						plateListView.setItemChecked(select_sec, false);
					}
				}catch(Exception e){
					plateListView.setItemChecked(select_sec, false);
				}
					testListViewAdapter.notifyDataSetChanged();
				}
		});
		setDefaultSelect();
	}

	// 设置默认选中的位置
	public void setDefaultSelect() {
		regionListView.setSelection(tEaraPosition);
		plateListView.setSelection(tBlockPosition);
	}

	/**
	 * 联网设置用户订阅分类请求
	 */
	private void UserSheDingDingYue(String tradeID, String areaID,
			String cateID, String type,String region) {
		// POSTs a JSON body to IP + SendUserDingYue + token. trade and area are always sent (area
		// may be ""), while cate, type and region are sent only when non-empty. Example: category
		// "" and region ",7" send trade, area and region ",7". A data value of "true" posts 3100
		// and refreshes; any other value posts 3101.
		String urlPath = new StringBuilder().append(httpUrl.IP)
				.append(httpUrl.SendUserDingYue)
				.append(DengLuUserXinXi.gettoken()).toString();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("trade", tradeID);
		if(!cateID.equals("")){
			params.put("cate", cateID);
		}
		if(!type.equals("")){
			params.put("type", type);
		}
		if(!region.equals("")){
			params.put("region", region);
		}
		params.put("area", areaID);
		JSONObject joparams = new JSONObject(params);
		JsonObjectRequest send_userdingyue = new JsonObjectRequest(
				JsonObjectRequest.Method.POST, urlPath, joparams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Dismissed first so the dialog closes on every response path.
						bar.dismiss();
						try {
							String code = response.getString("code");
							if (code.equals("0")) {
								String data1 = response.getString("data");
								if (data1.equals("true")) {
									handler.sendEmptyMessage(3100);
									refresh();
								} else {
									handler.sendEmptyMessage(3101);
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
					@Override
					public void onErrorResponse(VolleyError error) {
						bar.dismiss();
						handler.sendEmptyMessage(2500);
					}
				});
		// 加入请求队列
		mQueue.add(send_userdingyue);
	}

	/**
	 * 联网删除用户订阅分类请求
	 */
	private void DeleteDinYue(String dingyue_ID) {
		// Issues a GET (null body) to DeleteUserDingYue followed by the ID and the token query
		// parameter. No progress dialog is shown. A "true" data value posts 2405 and refreshes the
		// screen.
		String delete_dingyue = new StringBuilder().append(
				httpUrl.DeleteUserDingYue).append(dingyue_ID).append(
				"&access-token=").append(DengLuUserXinXi.gettoken()).toString();
		JsonObjectRequest DeleteDingYue = new JsonObjectRequest(delete_dingyue,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String code = response.getString("code");
							if (code.equals("0")) {
								String data1 = response.getString("data");
								if (data1.equals("true")) {
									handler.sendEmptyMessage(2405);
									refresh();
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
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(2500);
					}
				});
		// 加入请求队列
		mQueue.add(DeleteDingYue);
	}

	/**
	 * Called only from getuserdingyue's success path, so list_user is already filled when the
	 * filter runs. A trade key equal to any list_user ID is skipped. In the normal path this
	 * request is what dismisses the loading dialog.
	 */
	private void getAlldingyue() {
		String URL = new StringBuilder().append(httpUrl.IP)
				.append(httpUrl.getAllhangye)
				.append(DengLuUserXinXi.gettoken()).toString();
		JsonObjectRequest getALLDYXX = new JsonObjectRequest(URL, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String code = response.getString("code");
							if (code.equals("0")) {
								String data1 = response.getString("data");
								if (!data1.equals("")) {
									JSONObject HangYe = response.getJSONObject(
											"data").getJSONObject("trade");
									Iterator it = HangYe.keys();
									while (it.hasNext()) {
										String ID = it.next().toString();
										String name = HangYe
												.getString(ID).toString()
												.trim();
										Boolean fls=true;
										for (int i = 0; i < list_user.size(); i++) {
											if (ID.equals(list_user.get(i)
													.getId())) {
												fls=false;
											}
										}
										if(fls){
											DingYueXiangMu_sheZhi_list data2 = new DingYueXiangMu_sheZhi_list(
													ID, name);
											list_all.add(data2);
										}
									}
									All_dingyuexiangmu_Adpter
											.notifyDataSetChanged();
									bar.dismiss();
								}
								else{
									bar.dismiss();
									handler.sendEmptyMessage(2403);
								}
							} else {
								bar.dismiss();
								err = response.getString("err");
								handler.sendEmptyMessage(2401);
							}
						} catch (Exception e) {
							e.printStackTrace();
							bar.dismiss();
							handler.sendEmptyMessage(2500);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						bar.dismiss();
						handler.sendEmptyMessage(2500);
					}
				});
		mQueue.add(getALLDYXX);
	}

	/**
	 * Parses the whole response with Gson into DingYueXIaoXi_List, taking each entry's id and
	 * trade title. On success it does not dismiss bar and hands off to getAlldingyue instead;
	 * every failure path dismisses bar itself.
	 */
	private void getuserdingyue() {
		String url = new StringBuilder().append(httpUrl.IP)
				.append(httpUrl.Get_DingYueXiaoXi)
				.append(DengLuUserXinXi.gettoken()).toString();
		JsonObjectRequest getuserDYXX = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String code = response.getString("code");
							if (code.equals("0")) {
								String data1 = response.getString("data");
								if (!data1.equals("")) {
									Gson gson = new Gson();
									Type type = new TypeToken<DingYueXIaoXi_List>() {
									}.getType();
									// The instance created here is replaced by the result of
									// fromJson.
									DingYueXIaoXi_List lists = new DingYueXIaoXi_List();
									lists = gson.fromJson(response.toString()
											.trim(), type);
									for (int i = 0; i < lists.getData().size(); i++) {
										String id = lists.getData().get(i)
												.getId();
										String name = lists.getData().get(i)
												.getTrade().toString().trim();
										DingYueXiangMu_sheZhi_list data2 = new DingYueXiangMu_sheZhi_list(
												id, name);
										list_user.add(data2);
									}
									user_dingyuexiangmu_adpter
											.notifyDataSetChanged();
									getAlldingyue();
								} else {
									bar.dismiss();
									handler.sendEmptyMessage(2403);
								}
							} else {
								bar.dismiss();
								err = response.getString("err");
								handler.sendEmptyMessage(2401);
							}
						} catch (Exception e) {
							e.printStackTrace();
							bar.dismiss();
							handler.sendEmptyMessage(2500);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						bar.dismiss();
						handler.sendEmptyMessage(2500);
					}
				});
		mQueue.add(getuserDYXX);
	}

	/**
	 * Binds the grids to list_user and list_all; the network callbacks later fill these lists and
	 * notify the adapters.
	 */
	private void setView() {
		dibulayout=(LinearLayout) findViewById(R.id.USER_SHEZHIDINGYUE_DIBU_LAYOUT);
		user_GRDV = (GridView) findViewById(R.id.SZDY_user_grdv);
		All_GRDV = (GridView) findViewById(R.id.SZDY_All_grdv);
		btn_fanhui = (Button) findViewById(R.id.lBTNuserDYXX_fanhui);
		txt_title = (TextView) findViewById(R.id.title_SZDY_BiaoTi);// 标题信息

		user_dingyuexiangmu_adpter = new userdingyue_gridview_adapter(
				list_user, this);
		user_GRDV.setAdapter(user_dingyuexiangmu_adpter);// 用户订阅项目

		All_dingyuexiangmu_Adpter = new userdingyue_gridview_adapter(list_all,
				this);
		All_GRDV.setAdapter(All_dingyuexiangmu_Adpter);
	}

	/**
	 * Created on the main thread, so the toasts run there. Each message code selects one fixed
	 * toast, and 2401 also shows err.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2500) {
				Toast.makeText(UserDingYue.this, "访问出错", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 2401) {
				Toast.makeText(UserDingYue.this, "code=1" + err,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2402) {
				Toast.makeText(UserDingYue.this, "JSON解析出错",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2403) {
				Toast.makeText(UserDingYue.this, "data=[]", Toast.LENGTH_SHORT)
						.show();
			}else if (msg.what == 2405) {
				Toast.makeText(UserDingYue.this, "删除成功", Toast.LENGTH_SHORT)
				.show();
			}else if (msg.what == 2406) {
				Toast.makeText(UserDingYue.this, "删除订阅失败",
						Toast.LENGTH_SHORT).show();
			}else if(msg.what==3100){
				Toast.makeText(UserDingYue.this, "设置订阅成功", Toast.LENGTH_SHORT)
				.show();
			}
			else if(msg.what==3101){
				Toast.makeText(UserDingYue.this, "设置订阅失败", Toast.LENGTH_SHORT)
				.show();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the panel open, back closes it and restarts the activity to discard the
		// selections. Otherwise this screen is left for DingYueXinXi.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if(dibulayout.getVisibility()==View.VISIBLE){
			dibulayout.setVisibility(View.GONE);
			user_GRDV.setOnItemClickListener(user_grdv_item_click);// 订阅的项目
			All_GRDV.setOnItemClickListener(all_grdv_item_click);// 所有的项目
			refresh();
		}
		else{
			finish();
			Intent intent=new Intent(UserDingYue.this,DingYueXinXi.class);
			startActivity(intent);
		}
		return false;
	}

	/**
	 * Finishes this instance and starts a new one. onCreate then reruns, refetching both grids and
	 * re-parsing the dictionaries into fresh lists, and all panel selections are dropped.
	 */
	private void refresh() {
		finish();
		Intent intent = new Intent(UserDingYue.this, UserDingYue.class);
		startActivity(intent);
	}
	
    
}
