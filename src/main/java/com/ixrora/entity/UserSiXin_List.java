package com.ixrora.entity;

import java.util.List;

/**
 * 与一个用户的私信 (message/clist)
 */
public class UserSiXin_List {
	/**
	 * Maps the messages with one user; each Data carries the sender id, text, time, one's own
	 * avatar and the other party in With.
	 */
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		// 发送人 user_id
		private String sender;
		private String content;
		private String created_at;
		// 自己的头像
		private String mypic;
		// 对方
		private With with;

		/**
		 * Both avatars come on every row, so a message's avatar can be picked by comparing sender
		 * with one's own id.
		 */
		public String getSender() {
			return sender;
		}

		public String getContent() {
			return content;
		}

		public String getCreated_at() {
			return created_at;
		}

		public String getMypic() {
			return mypic;
		}

		public With getWith() {
			return with;
		}
	}

	public static class With {
		private String headpic;

		public String getHeadpic() {
			return headpic;
		}
	}
}
