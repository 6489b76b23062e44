/*
 * Maps a list of user summaries used by two endpoints, each Item giving user_id, realname,
 * headpic, company and job.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * Gson bean of renmai/search and black/list: {data:[{user_id,realname,headpic,company,job}]}.
 */
public class MessagehaoyousousuoEntity {
	/**
	 * Null when the response has no data array; an empty array gives an empty list.
	 */
	private List<Item> data;

	public List<Item> getData() {
		return data;
	}

	public static class Item {
		private String user_id;
		private String realname;
		private String headpic;
		private String company;
		private String job;

		public String getUser_id() {
			return user_id;
		}

		public String getRealname() {
			return realname;
		}

		public String getHeadpic() {
			return headpic;
		}

		public String getCompany() {
			return company;
		}

		public String getJob() {
			return job;
		}
	}
}
