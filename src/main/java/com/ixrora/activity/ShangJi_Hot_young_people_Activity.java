/*
 * Fills in the shared list screen of ShangJi_LieBiao_Activity for people. onCreate picks the title
 * and endpoint from the PeoPle extra, JieXi parses the reply with Gson and passes it to the
 * adapter through Resch, and DianJi opens the tapped user's profile.
 */
package com.ixrora.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixrora.entity.ShangJi_Personer;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.util.httpUrl;
import com.example.adapter.HLV_hotpeople_adpter;
import com.example.yunjiebid.R;
import com.google.gson.Gson;

/**
 * 热门人物/年轻人: the whole list of hot (extra PeoPle "H", home/user-hot) or new (PeoPle "Y",
 * home/user-new) users; a row opens the user's profile.
 */
public class ShangJi_Hot_young_people_Activity extends ShangJi_LieBiao_Activity {
	private ShangJi_Personer list = new ShangJi_Personer();
	private HLV_hotpeople_adpter adpter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any value other than "H", including a missing extra, selects the young-people list.
		boolean hot = "H".equals(getIntent().getStringExtra("PeoPle"));
		// The item layout and its image and name view ids are passed in, which lets the adapter
		// fill this screen's rows.
		adpter = new HLV_hotpeople_adpter(list, this, R.layout.shangji_people_item, R.id.people_item_img,
				R.id.people_item_name);
		SetView(R.layout.activity_shangji_hot_young_people, hot ? "热门人物" : "年轻人", R.id.shangji_people_list, adpter,
				hot ? httpUrl.get_hotpeople : httpUrl.get_Youngpeople);
	}

	@Override
	protected void DianJi(int position) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The profile screen is keyed by the row's user_id under uid.
		bundle.putString("uid", list.getData().get(position).getUser_id());
		intent.putExtras(bundle);
		intent.setClass(ShangJi_Hot_young_people_Activity.this, UserZiLiaoActivity.class);
		startActivity(intent);
	}

	@Override
	protected void JieXi(String response) {
		// list is replaced and the same object goes to Resch, so DianJi's lookups match the rows
		// the adapter shows.
		list = new Gson().fromJson(response, ShangJi_Personer.class);
		adpter.Resch(list);
	}
}
