/*
 * Holds the parsed card-holder list. Each entry is one saved card with its owner's user id, name,
 * avatar, job and company.
 */
package com.ixrora.user;

import java.util.List;

/**
 * 名片夹 (user-card/holder)
 */
public class UserMingPianJIa_List {
	/**
	 * One element per saved card, in response order.
	 */
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String user_id;
		private String realname;
		private String headpic;
		private String job;
		private String company;

		public String getUser_id() {
			return user_id;
		}

		public String getRealname() {
			return realname;
		}

		public String getHeadpic() {
			return headpic;
		}

		public String getJob() {
			return job;
		}

		public String getCompany() {
			return company;
		}
	}
}
