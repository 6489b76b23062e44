package com.example.adapter;

import android.content.Context;

import com.ixrora.entity.ShangJi_Personer;
import com.example.yunjiebid.R;

/**
 * 年轻人: avatar and name per cell of the horizontal list, as HLV_hotpeople_adpter in its own cell layout.
 */
public class HLV_Youngpeople_Adpter extends HLV_hotpeople_adpter {

	public HLV_Youngpeople_Adpter(ShangJi_Personer list, Context context) {
		super(list, context, R.layout.youngpeople_gv_item, R.id.img_youngpeople_gv_item, R.id.txt_youngpeople_gv_item);
	}
}
