/*
 * Maps the private-message conversation list: each Data pairs the other User with the last
 * message, the unread count and the time.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * 私信会话列表 (message/ulist)
 */
public class USer_sixin_leibiao_list {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private User user;
		// 最后一条私信
		private String message;
		// 未读数, 数字
		private String noread_num;
		// 时间, 秒
		private String stime;

		public User getUser() {
			return user;
		}

		public String getMessage() {
			return message;
		}

		public String getNoread_num() {
			return noread_num;
		}

		/**
		 * The only setter in the bean, so the unread count is the one field that can change after
		 * parsing; keep it numeric text.
		 */
		public void setNoread_num(String noread_num) {
			this.noread_num = noread_num;
		}

		/**
		 * In seconds, so multiply by 1000 before building a java.util.Date; for example, "1"
		 * becomes 1000 ms.
		 */
		public String getStime() {
			return stime;
		}
	}

	public static class User {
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
