/*
 * A filter panel with three linked lists and a saved-filter list, built from the global dictionary
 * JSON. ALL_Dictionary must fill the five JSON fields before init turns them into label and id
 * lists. The left list picks one of six categories. The middle list shows that category's options.
 * For regions, the right list shows each region's districts. Clicks store chosen positions in
 * hash_erji_jilu and hash_jilu, and getXuanZe later turns those positions into id parameters for
 * the listener. The sixth category instead loads saved filters from the "filter/list" web call,
 * and hangleClick deletes one through "filter/del".
 */
package com.example.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.util.MyApplication;
import com.ixrora.util.webservice_httpclient;
import com.example.adapter.SelectTouBiaoXinTextAdapter;
import com.example.adapter.ShaiXuan_Adpter;
import com.example.adapter.USER_SHEZHIDINGYUE_ADAPTER;
import com.example.yunjiebid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the saved-filter adapter's click interface lets each row's delete action call back
 * into hangleClick with the filter id and row position.
 */
public class ViewSaixuan extends LinearLayout implements ViewBaseAction ,ShaiXuan_Adpter.HandleClick_shaixuan_lsitview{

	private Context mcontext;
	private ListView regionListView; // 区域
	private ListView plateListView; // 版块
	private ListView testview; // 第三级别 
	private ListView Shaixuanlistview; //可用筛选列表
	
	private SelectTouBiaoXinTextAdapter earaListViewAdapter; // 一级列表
	private USER_SHEZHIDINGYUE_ADAPTER plateListViewAdapter; //二级列表
	private USER_SHEZHIDINGYUE_ADAPTER testListViewAdapter; //三级列表
	private ProgressDialog bar;
	

	/**
	 * Holds the six labels from str in order, so a position here is the category index used as the
	 * key in every map and SparseArray below.
	 */
	private ArrayList<String> groups = new ArrayList<String>(); // 一级列表：全部表
	/**
	 * Shared by reference with plateListViewAdapter, so its contents are swapped in place with
	 * clear and addAll and only a notify is needed afterwards; testchildrenItem works the same way
	 * for the district column.
	 */
	private LinkedList<String> childrenItem = new LinkedList<String>(); // 二级列表，动态加载
	private LinkedList<String> testchildrenItem = new LinkedList<String>(); // 三级列表，动态加载
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;
	private int testPosition = 0;
	private String showString = "不限"; // 需要显示的文字

	private OnSelectListeners mOnSelectListener;  
	
	private List<UserShaiXuan_list> List_shaixuan; //所有筛选列表
	private ShaiXuan_Adpter shaixuanlistview_adpter;
	
	private JSONObject cate;
	private JSONObject LeiBiea;
	private JSONObject area;
	private JSONObject hangYe;
	private JSONObject touziguimo;
	

	/**
	 * Keyed by category index 0 to 4; erji_children_id holds the ids in parallel, so the same
	 * position gives a label and its id.
	 */
	private SparseArray<LinkedList<String>> erji_children = new SparseArray<LinkedList<String>>(); 
	private SparseArray<LinkedList<String>> erji_children_id = new SparseArray<LinkedList<String>>(); 
	/**
	 * Keyed by region position; index 0 of each district list is "全部", and its id is all district
	 * ids joined with leading commas.
	 */
	private SparseArray<LinkedList<String>> sanji_children = new SparseArray<LinkedList<String>>(); 
	private SparseArray<LinkedList<String>> sanji_children_id = new SparseArray<LinkedList<String>>(); 
	
	/**
	 * Maps a region position, as a string, to the district positions checked under it, also as
	 * strings.
	 */
	private HashMap<String, List<String>> hash_jilu = new HashMap<String, List<String>>(); 
	
	/**
	 * Maps a category index, as a string, to the chosen middle-list positions; for regions this is
	 * every region position that has been clicked.
	 */
	private HashMap<String, List<String>> hash_erji_jilu = new HashMap<String, List<String>>(); 
	
	private int select_fir = 0 ;
	/**
	 * Region position whose districts are currently shown; it is used as the hash_jilu key when
	 * districts are toggled.
	 */
	private int select_sec = -1 ;
	
	private String[] str = {"分类", "地区", "行业","类别","投资规模","我的筛选"};
	/**
	 * Parallel to str: strName[i] is the request parameter name for category i, and getXuanZe only
	 * walks as many entries as erji_children_id holds.
	 */
	private String[] strName = {"cate", "area", "trade","type","amount","fid"};

	
	
	/**
	 * The dictionary is loaded first, and ALL_Dictionary itself calls init once the JSON fields
	 * are set.
	 */
	public ViewSaixuan(Context context) {
		super(context);
		mcontext = context;
	
		ALL_Dictionary(context);
		

	}

	public ViewSaixuan(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wodesaixuan, this, true);

		regionListView = (ListView) findViewById(R.id.list_saixuan_1);
		plateListView = (ListView) findViewById(R.id.list_saixuan_2);
		testview = (ListView) findViewById(R.id.list_saixuan_3);
		Shaixuanlistview = (ListView) findViewById(R.id.list_usersaixuan);
		setBackgroundColor(getResources().getColor(R.color.white));

		Button btn_chongzhi = (Button) findViewById(R.id.btn_sx_chongzhi);
		Button btn_Ok = (Button) findViewById(R.id.btn_sx_ok);
		Button btn_Save = (Button) findViewById(R.id.btn_sx_save);
	
		// A null entry means nothing has been chosen yet for that category; getXuanZe then sends
		// "".
		hash_erji_jilu.put("0", null);
		hash_erji_jilu.put("1", null);
		hash_erji_jilu.put("2", null);
		hash_erji_jilu.put("3", null);
		hash_erji_jilu.put("4", null);
		
		Shaixuanlistview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
					// A tap on a saved filter passes only its id to select_by_fid; no local
					// selection changes.
					String fid_id = List_shaixuan.get(position).getId();
					mOnSelectListener.select_by_fid(fid_id);
					
					
			}
		});
		
		
		
		btn_chongzhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replacing both maps drops every recorded choice, so a following getXuanZe sends
				// "" for each category.
				hash_erji_jilu= new HashMap<String, List<String>>(); 
				hash_jilu= new HashMap<String, List<String>>(); 
				plateListView.clearChoices();
				testview.clearChoices();
				testListViewAdapter.notifyDataSetChanged();
				plateListViewAdapter.setSelectedPosition(-1);
				
				
			}
		});

		btn_Ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> params = new HashMap<String, String>();
				params= getXuanZe();
				mOnSelectListener.getValue(params);
				
				
			}
		});

		btn_Save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final   AlertDialog  dialo  =   new  AlertDialog.Builder(mcontext).create();
				final EditText editText = new EditText(mcontext);
				editText.setBackgroundResource(R.color.white);
				dialo.setView(editText);

				// An empty title only shows a toast. Otherwise the current parameters plus "title"
				// go to saveSaiXuan.
				dialo.setTitle("设置标题");
				//确定保存按钮
				dialo.setButton(DialogInterface.BUTTON_POSITIVE, "保存", new DialogInterface.OnClickListener(){
					   public void onClick(DialogInterface dialog, int whichButton) {
						  String  title = editText.getText().toString();
						  if(title.equals("")){
							 Toast.makeText(mcontext, "请填写标题", Toast.LENGTH_SHORT).show();
						  }else{
							  HashMap<String, String> params = new HashMap<String, String>();
							  params= getXuanZe();
							  params.put("title", title);
							  mOnSelectListener.saveSaiXuan(params);
							  dialog.dismiss(); 
						  }
					   }
					});
				dialo.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener(){
					   public void onClick(DialogInterface dialog, int whichButton) {
						   dialog.dismiss(); 
					   }
					}); 
				
				if(!dialo.isShowing()){		
					dialo.show();
				}
			}
		});

		for (int i = 0; i < str.length; i++) {
			groups.add(str[i]);
		}
		
		
		
		/*** 得组 的 分类*/ 
		LinkedList<String> tItem_cate=new LinkedList<String>();
		LinkedList<String> tItem_cate_ID=new LinkedList<String>();
		try {
		
			// Each key is an id and its value the label. "全部分类" with id "" is then inserted at
			// position 0, so position 0 means no constraint. Example: {"3":"A"} gives labels
			// ["全部分类","A"] and ids ["","3"].
			Iterator<String> it = cate.keys();
			while (it.hasNext()) {
				String Key_values = it.next();
			
				tItem_cate_ID.add(Key_values);
				tItem_cate.add(cate.getString(Key_values));
			}
			tItem_cate.add(0, "全部分类");
			tItem_cate_ID.add(0,"");
			erji_children.put(0, tItem_cate);
			erji_children_id.put(0, tItem_cate_ID);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		/*** 地区 */ 
		LinkedList<String> tItem_region=new LinkedList<String>();
		LinkedList<String> tItem_region_id=new LinkedList<String>();
		try {
			JSONObject Region_obj = new JSONObject();
			// "region" maps region ids to names, and area also holds one object per region id
			// mapping district ids to names.
			Region_obj = area.getJSONObject("region");
			
			Iterator<String> ia = Region_obj.keys();
			// Counts regions in iteration order, so sanji_children index j matches the region's
			// position in tItem_region; the region level has no "all" row to shift it.
			int j = 0 ; //第二级的地区顺序值。
			while (ia.hasNext()) {
				
				String region_values = ia.next();
		
				tItem_region_id.add(region_values);
				tItem_region.add(Region_obj.getString(region_values));
				JSONObject area_onj = area.getJSONObject(region_values);
				Iterator<String> is = area_onj.keys();
				LinkedList<String> Item_area=new LinkedList<String>();
				LinkedList<String> Item_area_id=new LinkedList<String>();
				String Oll = "";
				while (is.hasNext()) {
					String diqu_values = is.next();

					Item_area_id.add(diqu_values);
					Item_area.add(area_onj.getString(diqu_values));
					// Builds the "全部" id. Example: districts "11" and "12" give ",11,12".
					Oll = Oll+","+diqu_values;
				}
				Item_area.add(0, "全部");
				Item_area_id.add(0, Oll);
				
				sanji_children.put(j, Item_area);
				sanji_children_id.put(j, Item_area_id);
				j++;
			}
			erji_children.put(1, tItem_region);
			erji_children_id.put(1, tItem_region_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		/*** 行业 */ 
		LinkedList<String> tItem_hangye=new LinkedList<String>();
		LinkedList<String> tItem_hangye_ID=new LinkedList<String>();
		try {
			
			Iterator<String> it = hangYe.keys();
			while (it.hasNext()) {
				String Key_values = it.next();
			
				tItem_hangye_ID.add(Key_values);
				tItem_hangye.add(hangYe.getString(Key_values));
			}
			tItem_hangye.add(0, "全部行业");
			tItem_hangye_ID.add(0,"");
			erji_children.put(2, tItem_hangye);
			erji_children_id.put(2, tItem_hangye_ID);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		/*** 类别  */ 
		LinkedList<String> tItem_leibie=new LinkedList<String>();
		LinkedList<String> tItem_leibie_ID=new LinkedList<String>();
		try {
			Iterator<String> it = LeiBiea.keys();
			while (it.hasNext()) {
				String Key_values = it.next();
			
				tItem_leibie_ID.add(Key_values);
				tItem_leibie.add(LeiBiea.getString(Key_values));
			}
			tItem_leibie.add(0, "全部类别");
			tItem_leibie_ID.add(0,"");
			erji_children.put(3, tItem_leibie);
			erji_children_id.put(3, tItem_leibie_ID);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		/*** 投资规模 */ 
		LinkedList<String> tItem_amount=new LinkedList<String>();
		LinkedList<String> tItem_amount_ID=new LinkedList<String>();
		try {
			Iterator<String> it = touziguimo.keys();
			while (it.hasNext()) {
				String Key_values = it.next();
			
				tItem_amount_ID.add(Key_values);
				tItem_amount.add(touziguimo.getString(Key_values));
			}
			// The amount category uses "不限" as its no-constraint row, again with id "".
			tItem_amount.add(0, "不限");
			tItem_amount_ID.add(0,"");
			erji_children.put(4, tItem_amount);
			erji_children_id.put(4, tItem_amount_ID);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		earaListViewAdapter = new SelectTouBiaoXinTextAdapter(getContext(), groups, R.drawable.choose_item_selected,R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(14.0f);
		regionListView.setAdapter(earaListViewAdapter); //一级
		earaListViewAdapter.setOnItemClickListener(new SelectTouBiaoXinTextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (position == 1) {
					plateListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);  //启用复选框
				}
				// Before switching, the checked middle-list positions are saved under the previous
				// category, select_fir. The new category's saved positions are then re-checked; a
				// null entry throws inside the try and leaves nothing checked. Tapping the
				// saved-filter entry skips this.
				if (position != 5) {//如果不是筛选列表，   如果在地区，分类，行业，类别，投资额  里面 则可以且必须记录
					List<String> list_select_region = new ArrayList<String>();
					for (int j = 0; j < plateListViewAdapter.getCount(); j++) {
						if (plateListView.isItemChecked(j)) {	
							list_select_region.add(String.valueOf(j));
						}
					}
					hash_erji_jilu.put(String.valueOf(select_fir), list_select_region);
					
					plateListView.clearChoices();   //切换显示二级数据前，清除上次的选择
					try {
						List<String> list=hash_erji_jilu.get(String.valueOf(position));
						
						for (int i = 0; i < list.size(); i++) { 
							plateListView.setItemChecked(Integer.valueOf(list.get(i)), true);	
					    }
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} 
				// Only indexes that have option lists show the middle and right columns; any other
				// position, the "我的筛选" entry, shows the saved-filter list instead.
				if (position < erji_children.size()) {
					plateListView.setVisibility(View.VISIBLE);
					testview.setVisibility(View.VISIBLE);
					Shaixuanlistview.setVisibility(View.GONE);
					select_fir = position;
					// Only regions have a third level, so other categories empty the district
					// column and allow a single choice.
					if(position != 1){//不是选地区
						testchildrenItem.clear();
						testListViewAdapter.notifyDataSetChanged();
						
						
						plateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);  //单选
					}else{//地区都是多选
						plateListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);  //启用复选框
					}
					
					childrenItem.clear();
					childrenItem.addAll(erji_children.get(position)); // 动态加载区域名
					plateListViewAdapter.notifyDataSetChanged();
				
				} else {
					// The dialog must exist before GetUser_shaixuan_list runs, because every
					// branch there dismisses bar.
					ShowProgressDialog();
					plateListView.setVisibility(View.GONE);
					testview.setVisibility(View.GONE);
					Shaixuanlistview.setVisibility(View.VISIBLE);
					GetUser_shaixuan_list();
				}

			}
		});

		if (tEaraPosition < erji_children.size()) {
			plateListViewAdapter = new USER_SHEZHIDINGYUE_ADAPTER(getContext(), childrenItem, plateListView);
		}
		plateListView.setAdapter(plateListViewAdapter);
		plateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A region row stays checked only if at least one of its districts is recorded in
				// hash_jilu. A missing entry lands in the catch and unchecks it, and the district
				// column is re-checked from the same list.
				if (select_fir == 1) {//如果是地区
					testview.clearChoices();   //切换显示三级数据前，清除上次的选择
					try {
						List<String> list = hash_jilu.get(String.valueOf(position));
						if (list.size() > 0) {
							plateListView.setItemChecked(position, true);
						} else {
							plateListView.setItemChecked(position, false);
						}

						for (int i = 0; i < list.size(); i++) {
							testview.setItemChecked(Integer.valueOf(list.get(i)), true);
						}
					} catch (Exception e) {
						e.printStackTrace();
						plateListView.setItemChecked(position, false);
					}

					try {//为了存储已经选择的地区列表
						// Adds this region position to the category-1 list only once; a null list
						// throws, and the catch starts a new list with just this position.
						// Example: tapping region 2 twice leaves ["2"].
						List<String> list = hash_erji_jilu.get(String.valueOf(1));

						String valu = String.valueOf(position);
						Boolean blu = true;
						for (String str_jy : list) {
							if (str_jy.equals(valu)) {
								blu = false;
							}
						}
						if (blu) {
							list.add(valu);
							hash_erji_jilu.put(String.valueOf(1), list);
						}

					} catch (Exception e) {
						e.printStackTrace();
						List<String> list = new ArrayList<String>();
						list.add(String.valueOf(position));
						hash_erji_jilu.put(String.valueOf(1), list);
					}
					
					select_sec = position;   //第二级别选择位置

					if (position < sanji_children.size()) {//地区第二层
						testchildrenItem.clear();
						testchildrenItem.addAll(sanji_children.get(position)); // 动态加载板块名
						testListViewAdapter.notifyDataSetChanged();
					}
					plateListViewAdapter.setSelectedPosition(position);
				}else{//其他的二级列表   分为一级
					// Single-choice categories keep a one-item list, so each click replaces the
					// earlier choice.
					if(select_fir != 5){//如果不是“我的筛选”
						
						List<String> list_erji = new ArrayList<String>(); 
						list_erji.add(String.valueOf(position));
						hash_erji_jilu.put(String.valueOf(select_fir), list_erji);
						testchildrenItem.clear();
						testListViewAdapter.notifyDataSetChanged();
					
						plateListViewAdapter.setSelectedPosition(position);
						
					}
					
				}
				

			}
		});

		// select_fir is still 0 when init runs from a constructor, so the district column starts
		// empty.
		if (select_fir == 1) {//如果是地区
			testchildrenItem.addAll(sanji_children.get(tBlockPosition)); // 动态加载版块
		}
		testListViewAdapter = new USER_SHEZHIDINGYUE_ADAPTER(getContext(), testchildrenItem, testview);
		testview.setAdapter(testListViewAdapter);
		testview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);  //复选框
		testview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// "全部" and single districts exclude each other. Tapping row 0 unchecks all others,
				// and tapping any other row unchecks row 0.
				if (position == 0) {// 如果点击全部
					for (int i = 1; i < testListViewAdapter.getCount(); i++) {
						testview.setItemChecked(i, false);
					}
				} else {
					testview.setItemChecked(0, false);
				}

				// Every checked district position is stored under the current region. The region
				// row is then checked exactly when the list is non-empty.
				List<String> list_select_country = new ArrayList<String>();
				for (int j = 0; j < testListViewAdapter.getCount(); j++) {
					if (testview.isItemChecked(j)) {
						list_select_country.add(String.valueOf(j));
					}
				}
				hash_jilu.put(String.valueOf(select_sec), list_select_country); 
				try {
					if(list_select_country.size()>0){
						plateListView.setItemChecked(select_sec, true);
					}else{
						plateListView.setItemChecked(select_sec, false);
					}
				} catch (Exception e) {
					plateListView.setItemChecked(select_sec, false);
				}
				testListViewAdapter.notifyDataSetChanged();
				
				
				
			}
		});

		// At construction the district list is empty, so showString stays "不限". The replace below
		// then leaves it empty.
		if (testPosition < testchildrenItem.size()) {
			showString = testchildrenItem.get(testPosition);
		}
		if (showString.contains("不限")) {
			showString = showString.replace("不限", ""); // 选择不限，则不显示
		}

		setDefaultSelect();
		
	}



	/** 根据当前的选择生成筛选参数。 */
	public HashMap<String, String>  getXuanZe() {
		
		HashMap<String, String> param = new HashMap<String, String>();
		
		// The token is added only when one is present; each category then adds its own parameter.
		if(DengLuUserXinXi.gettoken() != null){
			param.put("access-token", DengLuUserXinXi.gettoken());
		}
		
		for (int i = 0; i < erji_children_id.size(); i++) {
			
			String canshu_value = "";
			
			List<String> list = erji_children_id.get(i); //各种分类
			List<String> list_index = hash_erji_jilu.get(String.valueOf(i));//各种分类对应的位置  （分类/地区/行业）
			if(list_index != null && list_index.size()>0){
				 // Single-choice categories use the first recorded position as an index into the
				 // id list. Example: position 0 gives "", and position 2 gives ids[2].
				 if(i != 1){ //不是地区
					 String Str_key = list_index.get(0);
					 int key = Integer.valueOf(Str_key);
					 canshu_value = list.get(key);
				 }else{//是地区
					 // For each recorded region, the checked district positions are turned into
					 // ids, each appended with a leading comma. Example: districts 1 and 2 with
					 // ids 11 and 12 give ",11,12". Choosing "全部" adds its whole joined list.
					 int size = list_index.size();
					 for (int k = 0; k < size; k++) {
						 String s_key = list_index.get(k);
						 try {
							List<String> area_list = hash_jilu.get(s_key);
							List<String> area_list_id = sanji_children_id.get(Integer.valueOf(s_key));
							if(area_list.size()>0&& area_list != null){
								for (int it = 0; it < area_list.size(); it++) {
									
									int xiaobiao = Integer.valueOf((String) area_list.get(it));
									canshu_value =canshu_value+ (","+area_list_id.get(xiaobiao));
									
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					}
					
				 }
				param.put(strName[i], canshu_value);
				
			}else{
				param.put(strName[i], "");
			
			}
		}
		return param;
	
	}
	
	
	/** 获得全局变量的数据字典。 */
	public void ALL_Dictionary(final Context context){
		try {
			// All five dictionary objects must exist under "data". A JSONException skips init, so
			// the layout is never inflated.
			JSONObject result = MyApplication.AllZiDianData;
			cate = result.getJSONObject("data").getJSONObject("cate"); //分类
			hangYe = result.getJSONObject("data").getJSONObject("trade"); //行业
			area = result.getJSONObject("data").getJSONObject("area"); //地区
			LeiBiea = result.getJSONObject("data").getJSONObject("type"); //类别
			touziguimo = result.getJSONObject("data").getJSONObject("amount"); //投资规模
		
			init(context);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/** 获取用户可用筛选列表 */
	public void GetUser_shaixuan_list(){
		// Without a token, an empty list is shown. Otherwise the "filter/list" GET runs, and code
		// "0" rebuilds the list from each entry's id and title. Other codes show the "err" text in
		// a toast. bar is dismissed in every outcome.
		String Token = DengLuUserXinXi.gettoken();
		
		if(Token == null || Token.equals("")){
			List_shaixuan = new ArrayList<UserShaiXuan_list>();
			shaixuanlistview_adpter = new ShaiXuan_Adpter(mcontext, List_shaixuan);
			shaixuanlistview_adpter.setHnadleClick(this);
			Shaixuanlistview.setAdapter(shaixuanlistview_adpter);
			bar.dismiss();
		}else{
			String GetOrPost = "Get";
			String methmode = "filter/list";
			
			HashMap<String, String> param = new HashMap<String, String>(); 
			param.put("access-token", Token);
			
			webservice_httpclient.callWebService(webservice_httpclient.WEB_SERVER_URL, GetOrPost, methmode, param, new webservice_httpclient.WebServiceCallBack() {
				
				@Override
				public void callBack(JSONObject result) {
					if (result != null) {
						try {
							if (result.getString("code").equals("0")) {
								JSONArray data_arr = result.getJSONArray("data");
								int length = data_arr.length();
								List_shaixuan = new ArrayList<UserShaiXuan_list>();
								for (int i = 0; i <length; i++) {
									JSONObject obj = data_arr.getJSONObject(i);
									
									String id = obj.getString("id");
									String title = obj.getString("title");
									UserShaiXuan_list list_son = new UserShaiXuan_list(id, title); 
									List_shaixuan.add(list_son);
								}
								shaixuanlistview_adpter = new ShaiXuan_Adpter(mcontext, List_shaixuan);
								// The new adapter needs this view as its click handler so delete
								// actions reach hangleClick.
								shaixuanlistview_adpter.setHnadleClick(ViewSaixuan.this);
								Shaixuanlistview.setAdapter(shaixuanlistview_adpter);
								bar.dismiss();

							} else {
								bar.dismiss();
								String err = result.getString("err");
								Toast.makeText(mcontext, err, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							bar.dismiss();
						}
					} else {
						bar.dismiss();
					}
				}
			});
		}
		
	}

	
	
	
	

	public void setDefaultSelect() {
		// tEaraPosition and tBlockPosition stay 0, so both lists scroll to their first row.
		regionListView.setSelection(tEaraPosition);
		plateListView.setSelection(tBlockPosition);
	}

	public String getShowText() {
		return showString;
	}

	public void setOnSelectListener(OnSelectListeners onSelectListeners) {
		mOnSelectListener = onSelectListeners;
	}

	/**
	 * getValue receives the parameters from the apply button, saveSaiXuan gets the same map plus
	 * "title", and select_by_fid gets a saved filter's id.
	 */
	public interface OnSelectListeners {
		void getValue(HashMap<String, String> params);
		
		public void  saveSaiXuan(HashMap<String, String> params);
		
		public void select_by_fid(String fid);
	}

	@Override
	public void hide() {

	}

	@Override
	public void show() {

	}

	private void ShowProgressDialog() {
		// A new dialog is created on each call, and bar always refers to the latest one.
		bar = new ProgressDialog(mcontext);
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}

	@Override
	public void hangleClick(String fid_ID, int postion) {
		// Sends a "filter/del" GET with the token and id. Only when code is "0" is the row at
		// postion removed from List_shaixuan, the list the adapter displays, and the list
		// refreshed. postion must still point to the same row when the reply arrives.
		String GetOrPost = "Get";
		String methmode = "filter/del";
		
		HashMap<String, String> param = new HashMap<String, String>(); 
		param.put("access-token", DengLuUserXinXi.gettoken());
		param.put("id", fid_ID);
		
		webservice_httpclient.callWebService(webservice_httpclient.WEB_SERVER_URL, GetOrPost, methmode, param, new webservice_httpclient.WebServiceCallBack() {
			
			@Override
			public void callBack(JSONObject result) {
				if (result != null) {
					try {
						if (result.getString("code").equals("0")) {
							List_shaixuan.remove(postion);
							shaixuanlistview_adpter.notifyDataSetChanged();

						} else {
							// A non-zero code leaves the list unchanged and shows the server's
							// "err" text in a toast.
							String err = result.getString("err");
							Toast.makeText(mcontext, err, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		
	}

	
}
