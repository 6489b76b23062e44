/*
 * Shows a list of industries from the server's "trade" dictionary and reports the one picked.
 * Constructors call init, which starts the request, inflates the list layout and binds an adapter
 * over groups. The callback appends each industry name to groups and its key to OLLHangYeID at the
 * same index, then refreshes the adapter. A click reads both lists by position, keeps the id in
 * SelectHangYeID, saves it through TouBiaoYeCanShu and hands the name and id to the listener.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.TouBiaoYeCanShu;
import com.ixrora.util.webservice_httpclient;
import com.example.adapter.SelectTouBiaoXinTextAdapter;
import com.example.yunjiebid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有行业视图
 */
public class ViewOllHangYe extends RelativeLayout implements ViewBaseAction {

	private OnSelectListener mOnSelectListener;

	@SuppressWarnings("unused")
	private Context mContext;

	private ListView mListView;

	/**
	 * Text shown for the filter before any pick; replaced by the chosen industry name.
	 */
	private String showText = "行业";// 显示的值
	
	private SelectTouBiaoXinTextAdapter adapter;// 行业值得适配器
	
	private ArrayList<String> groups = new ArrayList<String>();
	
	/**
	 * Stays null until an industry is clicked while a listener is set.
	 */
	private String SelectHangYeID=null;//选中的行业ID
	
	private ArrayList<String> OLLHangYeID =new ArrayList<String>();// 所有行业的id
	

	public ViewOllHangYe(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewOllHangYe(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public ViewOllHangYe(Context context) {
		super(context);
		init(context);
	}

	public String getShowText() {
		return showText;
	}
	
	private void init(Context context) {
		
		GetOllHangYelieBie();	
		Setview() ;
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_distance, this, true);
		setBackgroundColor(this.getResources().getColor(R.color.white));	
		
		mListView = (ListView) findViewById(R.id.lstSelecttoubiao);
		adapter = new SelectTouBiaoXinTextAdapter(
				context,
				groups,
				R.drawable.choose_item_right,
				R.drawable.choose_eara_item_selector);
		adapter.setTextSize(14);
		mListView.setAdapter(adapter);
		
		adapter.setOnItemClickListener(new SelectTouBiaoXinTextAdapter.OnItemClickListener() {		
			@Override
			public void onItemClick(View view, int position) {
				// Without a listener clicks change nothing, not even the saved id.
				if (mOnSelectListener != null) {
					showText = groups.get(position);
					SelectHangYeID=OLLHangYeID.get(position);
					//存储选中的行业ID
					TouBiaoYeCanShu.SetHangYeID(SelectHangYeID);
					 mOnSelectListener.getValue(groups.get(position),SelectHangYeID);
				}
			}
		});
	}
	
	private void Setview() {
		mListView = (ListView) findViewById(R.id.lstSelecttoubiao);	
	}
	

	/**
	 * 获取所有行业列表
	 */
	private void GetOllHangYelieBie() {
		final String GetOrPost="Get";// 请求的参数信息
		final String methmode="gen/dict";// 请求的参数信息
		HashMap<String, String> properties = new HashMap<String, String>();  
		properties.put("name","trade");
		properties.put("access-token",DengLuUserXinXi.gettoken());
		webservice_httpclient.callWebService(webservice_httpclient.WEB_SERVER_URL, GetOrPost,methmode, properties,new webservice_httpclient.WebServiceCallBack() {	
			@Override
			public void callBack(JSONObject result) {
				try {
					if(result == null){		
					}else{//解析返回信息
						// data.trade maps industry id to name; for example {"7":"A","9":"B"}
						// yields groups [A, B] and ids [7, 9], in key iteration order.
						JSONObject HangYe=result.getJSONObject("data").getJSONObject("trade");
						for( Iterator it = HangYe.keys();it.hasNext();){
							 String key = it.next().toString();
							 groups.add((String) HangYe.get(key));
							 OLLHangYeID.add(key); //行业id
						}			
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				// Called whether parsing succeeded or not; after a JSONException the lists hold
				// only the entries read before it.
				adapter.notifyDataSetChanged();
			}
		});		
	}

	
	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

	public interface OnSelectListener {

		  
		public void getValue(String showText,String id);
	}

	public void setOnSelectListener(
			OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}
}
