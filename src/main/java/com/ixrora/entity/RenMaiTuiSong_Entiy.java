/*
 * Maps the push list of suggested contacts; each Data row gives the user, company, trade and job.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * 人脉推送列表 (renmai/push-list)
 */
public class RenMaiTuiSong_Entiy {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	/**
	 * Not final, and Er_Du_Ren_Mai_entiy.Data extends it, so renaming or removing a field here
	 * changes the mapping of both responses.
	 */
	public static class Data {
		private String user_id;
		private String headpic;
		private String company_name;
		private String trade_id;
		private String trade_name;
		private String realname;
		private String job;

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
	}
}
