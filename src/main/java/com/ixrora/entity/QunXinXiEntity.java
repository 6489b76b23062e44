/*
 * Maps one group's details: Info holds the group's own fields and mems lists its members. Every
 * nested class implements Serializable with its own serialVersionUID, because Java serialization
 * of the outer object walks into Data, Info and each Mems. Without that, writing the extra would
 * throw NotSerializableException.
 */
package com.ixrora.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean of friend-group/view:
 * {data:{info:{id,name,owner,num_max,trade_name,intro,headpic,tags:[String]}, mems:[{user_id,realname,headpic}]}}.
 * Passed as an intent extra, hence Serializable.
 */
public class QunXinXiEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;

		private Info info;
		/**
		 * Null if mems is missing.
		 */
		private List<Mems> mems;

		public Info getInfo() {
			return info;
		}

		public List<Mems> getMems() {
			return mems;
		}

		public static class Info implements Serializable {
			private static final long serialVersionUID = 1L;

			private String id;
			private String name;
			private String owner;
			/**
			 * Kept as a String like every count here, so it needs parsing before any arithmetic.
			 */
			private String num_max;
			private String trade_name;
			private String intro;
			private String headpic;
			/**
			 * An array, not a List; it is filled from the JSON array and stays null if tags is
			 * absent.
			 */
			private String[] tags;

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getOwner() {
				return owner;
			}

			public String getNum_max() {
				return num_max;
			}

			public String getTrade_name() {
				return trade_name;
			}

			public String getIntro() {
				return intro;
			}

			public String getHeadpic() {
				return headpic;
			}

			public String[] getTags() {
				return tags;
			}
		}

		public static class Mems implements Serializable {
			private static final long serialVersionUID = 1L;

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
}
