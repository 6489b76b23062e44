package com.ixrora.entity;

import java.util.List;

/**
 * 二度人脉列表 (two-friend/list)
 */
public class Er_Du_Ren_Mai_entiy {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String user_id;
		private String headpic;
		private String company_name;
		private String trade_id;
		private String trade_name;
		private String realname;
		private String job;
		// 共同好友数
		private String same_count;

		public String getUser_id() {
			return user_id;
		}

		public String getHeadpic() {
			return headpic;
		}

		public String getCompany_name() {
			return company_name;
		}

		public String getTrade_id() {
			return trade_id;
		}

		public String getTrade_name() {
			return trade_name;
		}

		public String getRealname() {
			return realname;
		}

		public String getJob() {
			return job;
		}

		public String getSame_count() {
			return same_count;
		}
	}
}
