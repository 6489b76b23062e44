/*
 * Maps the two home user lists into Personer rows of user_id, realname and headpic.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * Gson bean of home/user-hot and home/user-new: {data:[{user_id,realname,headpic}]}.
 */
public class ShangJi_Personer {
	/**
	 * Null if data is missing.
	 */
	private List<Personer> data;

	public List<Personer> getData() {
		return data;
	}

	public static class Personer {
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
