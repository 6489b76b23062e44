/*
 * Two-level region picker: the left list shows regions, the right list shows the sub-areas of the
 * chosen region. The server's area dictionary is split into groups (region names) and, per region
 * index, children and children_id holding sub-area names and ids. A click on a region copies that
 * index's lists into childrenItem and childrenItem_ID, which back the right adapter; a click on a
 * sub-area stores its id through TouBiaoYeCanShu and reports the name and id to the listener.
 * updateShowText and setDefaultSelect restore an earlier choice by name.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.TouBiaoYeCanShu;
import com.ixrora.util.webservice_httpclient;
import com.example.adapter.SelectTouBiaoXinTextAdapter;
import com.example.yunjiebid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区视图
 */
public class ViewOllDiQu extends LinearLayout implements ViewBaseAction {

	private OnSelectListener mOnSelectListener;

	private Context mContext;

	private ListView regionListView; // 地区一级数据显示列表
	private ListView plateListView;// 地区二级数据显示列表

	private SelectTouBiaoXinTextAdapter earaListViewAdapter; 
	private SelectTouBiaoXinTextAdapter plateListViewAdapter;
	private  ArrayList<String> groups = new  ArrayList<String>();
	private  LinkedList<String> childrenItem = new  LinkedList<String>();
	private  LinkedList<String> childrenItem_ID = new  LinkedList<String>();//二级类别的ID
	/**
	 * Keyed by region index in groups; children and children_id hold parallel lists, each starting
	 * with an "all of the region" entry.
	 */
	private  SparseArray<LinkedList<String>> children = new  SparseArray<LinkedList<String>>(); 
	private  SparseArray<LinkedList<String>> children_id = new  SparseArray<LinkedList<String>>(); //地区二级地区的id	
	/**
	 * Indexes of the selected region and sub-area; both start at 0, so the first region's
	 * sub-areas are shown once data loads.
	 */
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;
	private String showString = "不限";

	public ViewOllDiQu(Context context, AttributeSet attrs) {
		super(context, attrs);
		adc(context);
	}

	/**
	 * Only this constructor issues the area request; the layout-based one builds the lists without
	 * loading data.
	 */
	public ViewOllDiQu(Context context) {
		super(context);
		GetOLLDiQu() ;
		adc(context);
	}
	
	/**
	 * 添加跟新内容到视图
	 * @param showArea
	 * @param showBlock
	 */
	public void updateShowText(String showArea,String showBlock) {
		
		// A null for either name leaves the selection untouched.
		if(showArea==null||showBlock==null){
			return;
		}
		
		for (int i=0;i<groups.size();i++) {
			if (groups.get(i).equals(showArea)) {
				earaListViewAdapter.setSelectedPosition(i);
				childrenItem.clear();
				// Skips the copy when the sub-area lists for that region have not loaded yet.
				if (i < children.size())
					childrenItem.addAll(children.get(i));
				tEaraPosition = i;
				break;
			}
		}

		for (int j=0;j<childrenItem.size();j++) {	
			// Entries are compared with any "不限" removed and the wanted name trimmed, so " X "
			// matches an entry "X".
			if (childrenItem.get(j).replace("不限", "").equals(showBlock.trim())) {
				plateListViewAdapter.setSelectedPosition(j);
				tBlockPosition = j;
				break;
			}
		}
		setDefaultSelect();
	}
	
	private void GetOLLDiQu() {
		final String GetOrPost="Get";// 请求的参数信息
		final String methmode="gen/dict";// 请求的参数信息
		 HashMap<String, String> properties = new  HashMap<String, String>();  
		properties.put("name","area");
		properties.put("access-token",DengLuUserXinXi.gettoken());
		webservice_httpclient.callWebService(webservice_httpclient.WEB_SERVER_URL, GetOrPost,methmode, properties,new webservice_httpclient.WebServiceCallBack() {	
			@Override
			public void callBack(JSONObject result) {
				try {
					if(result == null){		
					}else{//解析返回信息
						 JSONObject OllDiQu=result.getJSONObject("data").getJSONObject("area");
						 // data.area.region maps each region key to its name; data.area[key] then
						 // maps each sub-area id of that region to its name.
						 JSONObject DiQuFar=(JSONObject) OllDiQu.get("region");	
						 int i=0;
						 for( Iterator it = DiQuFar.keys();it.hasNext();){ 
							 String Key_values = (String) it.next(); 
							 groups.add((String) DiQuFar.get(Key_values));
							 JSONObject son_diqu=(JSONObject) OllDiQu.get(Key_values.toString());
							 //获取二级地区的索引值
							 Iterator son_diqu_key= son_diqu.keys();
							 LinkedList<String> tItem = new  LinkedList<String>();
							 LinkedList<String> tItem_id = new  LinkedList<String>();
							 // Builds the region's sub-area ids joined by commas with a leading
							 // comma: ids 11 and 12 give ",11,12", which becomes the id of the
							 // "全部" entry.
							 String idList = "";						
							 while (son_diqu_key.hasNext()) {
								 String key_id = son_diqu_key.next().toString();
								 tItem.add((String) son_diqu.get(key_id));
								 tItem_id.add(key_id);
								 idList = idList + "," + key_id;
							 }
															
							 // Prepends the "all of region" entry, so real sub-areas start at
							 // index 1 in both lists.
							 tItem.add(0,  "全部"+(String) DiQuFar.get(Key_values));
							 tItem_id.add(0,  idList);
							
							 //保存二级地区的名称和id值
							 children.put(i, tItem);
							 children_id.put(i, tItem_id);
							 i++; 
						 }					
						 // Fills the right list for the currently selected region once data
						 // exists.
						 if (tEaraPosition < children.size()) {
							 childrenItem.addAll(children.get(tEaraPosition));
							 childrenItem_ID.addAll(children_id.get(tEaraPosition));
						 }
						 earaListViewAdapter.notifyDataSetChanged();
						 plateListViewAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
		});		
	}

	private void adc(Context context) {
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_region, this, true);
		regionListView = (ListView) findViewById(R.id.lstYiJi);	
		plateListView = (ListView) findViewById(R.id.lstErJi);	
		setBackgroundColor(this.getResources().getColor(R.color.white));
		
		earaListViewAdapter = new SelectTouBiaoXinTextAdapter(
				context,
				groups,
				R.drawable.choose_item_selected,
				R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(14);
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter.setOnItemClickListener(new SelectTouBiaoXinTextAdapter.OnItemClickListener() {		
			@Override
			public void onItemClick(View view, int position) {
				// Region clicks only swap the right list; nothing is stored or reported until a
				// sub-area is clicked.
				if (position < children.size()) {
					childrenItem.clear();
					childrenItem_ID.clear();
					childrenItem.addAll(children.get(position));
					childrenItem_ID.addAll(children_id.get(position));
					plateListViewAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// Adds nothing if the area data has not arrived yet.
		if (tEaraPosition < children.size()) {
			childrenItem.addAll(children.get(tEaraPosition));
		}
		
		plateListViewAdapter = new SelectTouBiaoXinTextAdapter(
				context,
				childrenItem,
				R.drawable.choose_item_right,
				R.drawable.choose_plate_item_selector);
		plateListViewAdapter.setTextSize(13);
		plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter.setOnItemClickListener(new SelectTouBiaoXinTextAdapter.OnItemClickListener() {		
			@Override
			public void onItemClick(View view, int position) {
			
				// childrenItem_ID is filled with childrenItem when the areas load and on a region
				// click, so the two lists line up.
				showString = childrenItem.get(position);
				String diquID=childrenItem_ID.get(position);
				//保存选中的地区id
				TouBiaoYeCanShu.SetDiQuID(diquID);
				// The id is stored even when no listener is registered.
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(showString,diquID);
				}
			}
		});
		
		// showString keeps its default "不限" if there is no sub-area at tBlockPosition, and the
		// removal of "不限" below then makes the default text empty.
		if (tBlockPosition < childrenItem.size()) {
			showString = childrenItem.get(tBlockPosition);
		}
		
		if (showString.contains("不限")) {
			showString = showString.replace("不限", "");
		}
		setDefaultSelect();
	}

	/**
	 * Scrolls both lists to the stored indexes; the adapters' highlighted rows are set separately.
	 */
	public void setDefaultSelect() {
		regionListView.setSelection(tEaraPosition);
		plateListView.setSelection(tBlockPosition);
	}

	public String getShowText() {
		return showString;
	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

	public interface OnSelectListener {
		public void getValue(String distance,String id);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}
	
}
