/*
 * Shows one tag word per grid cell by reusing the parent string-row adapter with the tag cell
 * layout; Shuaxin swaps the backing list for a new one and redraws.
 */
package com.example.adapter;

import android.content.Context;

import com.example.yunjiebid.R;

import java.util.List;

/**
 * 群标签格子, 每格一个标签
 */
public class QunBiaoQianAdpter extends Adpter_listView_GongSi {

	public QunBiaoQianAdpter(List<String> list, Context context) {
		super(list, context, R.layout.grzl_userbiaoqian_gv_item, R.id.txt_biaoqian_name);
	}

	/**
	 * 换成新的标签列表并刷新
	 */
	public void Shuaxin(List<String> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
}
