/*
 * Maps the conversation summary list: each data entry is one conversation, with about_info
 * describing the other party when the response sends it. Every field is read-only after parsing
 * except noreads.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * Gson bean of msgsum/ls:
 * {data:[{id,type,msg,updated_at,noreads,ontop,about_info:null|{id,name,easemob_id,realname,job,headpic,user_id}}]}.
 */
public class ChatMessagelist {
	/**
	 * Stays null if the response has no data key, so check it before iterating.
	 */
	private List<data> data;

	public List<data> getData() {
		return data;
	}

	public static class data {
		private String id;
		private String type;
		private String msg;
		private String updated_at;
		private String noreads;
		private String ontop;
		/**
		 * Null when the response sends null, so check it before calling any About_info getter.
		 */
		private About_info about_info;

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public String getMsg() {
			return msg;
		}

		public String getUpdated_at() {
			return updated_at;
		}

		public String getNoreads() {
			return noreads;
		}

		/**
		 * The only setter in the bean, so the unread count is the one value a caller can change
		 * after parsing.
		 */
		public void setNoreads(String noreads) {
			this.noreads = noreads;
		}

		public String getOntop() {
			return ontop;
		}

		public About_info getAbout_info() {
			return about_info;
		}

		public static class About_info {
			private String id;
			private String name;
			private String easemob_id;
			private String realname;
			private String job;
			private String headpic;
			private String user_id;

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getEasemob_id() {
				return easemob_id;
			}

			public String getRealname() {
				return realname;
			}

			public String getJob() {
				return job;
			}

			public String getHeadpic() {
				return headpic;
			}

			public String getUser_id() {
				return user_id;
			}
		}
	}
}
