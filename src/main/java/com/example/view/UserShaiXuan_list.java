package com.example.view;

import com.ixrora.user.DingYueXiangMu_sheZhi_list;

/**
 * One saved filter of filter/list: {id,title}.
 */
public class UserShaiXuan_list extends DingYueXiangMu_sheZhi_list {

	public UserShaiXuan_list(String id, String title) {
		super(id, title);
	}
}
