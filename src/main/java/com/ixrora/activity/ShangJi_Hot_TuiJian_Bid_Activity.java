/*
 * Fills in the shared list screen of ShangJi_LieBiao_Activity. onCreate picks the title and
 * endpoint from the Bid extra, JieXi parses the reply with Gson and hands it to the adapter, and
 * DianJi opens the tapped bid by its id.
 */
package com.ixrora.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixrora.entity.Shangji_Bid;
import com.ixrora.util.httpUrl;
import com.example.adapter.Hot_TuiJIan_bid_Adpter;
import com.example.yunjiebid.R;
import com.google.gson.Gson;

/**
 * 热门/推荐投标: the whole list of hot (extra Bid "H", home/art-hot) or recommended (Bid "T",
 * home/art-recommend) bids; a row opens the bid.
 */
public class ShangJi_Hot_TuiJian_Bid_Activity extends ShangJi_LieBiao_Activity {
	private Shangji_Bid list = new Shangji_Bid();
	private Hot_TuiJIan_bid_Adpter adpter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any value other than "H", including a missing extra, selects the recommended list.
		boolean hot = "H".equals(getIntent().getStringExtra("Bid"));
		// The adapter must exist before SetView, which attaches it and starts the request.
		adpter = new Hot_TuiJIan_bid_Adpter(list, this);
		SetView(R.layout.activity_shangji_hot_tuijian_bid, hot ? "热门投标" : "推荐投标", R.id.shangji_bid_list, adpter,
				hot ? httpUrl.get_hotbid : httpUrl.get_tuijianbid);
	}

	@Override
	protected void DianJi(int position) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The bid screen receives the id under the key TouBiaoID.
		bundle.putString("TouBiaoID", list.getData().get(position).getId());
		intent.putExtras(bundle);
		intent.setClass(ShangJi_Hot_TuiJian_Bid_Activity.this, ToubiaoxinxixiangyeActivity.class);
		startActivity(intent);
	}

	@Override
	protected void JieXi(String response) {
		// list is replaced with the parsed reply and the same object goes to Refish, so DianJi
		// indexes the data the adapter was given.
		list = new Gson().fromJson(response, Shangji_Bid.class);
		adpter.Refish(list);
	}
}
