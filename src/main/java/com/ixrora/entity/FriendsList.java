/*
 * Maps the friend list into Items that hold each friend's user_id, realname and headpic, read only
 * through getters.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * Gson bean of friend/list: {data:[{user_id,realname,headpic}]}.
 */
public class FriendsList {
	/**
	 * Null when data is missing.
	 */
	private List<Item> data;

	public List<Item> getData() {
		return data;
	}

	public static class Item {
		private String user_id;
		private String realname;
		private String headpic;

		public String getUser_id() {
			return user_id;
		}

		public String getRealname() {
			return realname;
		}

		public String getHeadpic() {
			return headpic;
		}
	}
}
