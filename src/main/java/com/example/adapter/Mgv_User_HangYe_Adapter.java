package com.example.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 个人背景资料里的行业格子, 每格一个行业名 (the same cells as the group tags)
 */
public class Mgv_User_HangYe_Adapter extends QunBiaoQianAdpter {

	public Mgv_User_HangYe_Adapter(ArrayList<String> list, Context context) {
		super(list, context);
	}

	/**
	 * 换成新的行业列表并刷新
	 */
	public void shuaxin(ArrayList<String> list) {
		Shuaxin(list);
	}
}
