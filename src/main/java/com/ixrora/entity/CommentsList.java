/*
 * Maps one page of post comments: each Item gives the comment id, the commenter uid, the text and
 * the name being replied to.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * Gson bean of gcomment/list?about=post: {data:{list:[{id,uid,cont,reply_uname}]}}.
 */
public class CommentsList {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		/**
		 * Null if the response has no list, so check it before iterating.
		 */
		private List<Item> list;

		public List<Item> getList() {
			return list;
		}
	}

	public static class Item {
		private String id;
		private String uid;
		private String cont;
		private String reply_uname;

		public String getId() {
			return id;
		}

		public String getUid() {
			return uid;
		}

		public String getCont() {
			return cont;
		}

		public String getReply_uname() {
			return reply_uname;
		}
	}
}
