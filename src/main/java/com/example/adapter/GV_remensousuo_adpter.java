package com.example.adapter;

import android.content.Context;

import com.example.yunjiebid.R;

import java.util.List;

/**
 * Hot search words, one per grid cell.
 */
public class GV_remensousuo_adpter extends Adpter_listView_GongSi {

	public GV_remensousuo_adpter(List<String> list, Context context) {
		super(list, context, R.layout.gv_remensousuo_item, R.id.txt_remensousuo);
	}
}
