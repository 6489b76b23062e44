/*
 * Maps the notice list: each Item carries its type, sender name and time, an optional From with
 * the sender's avatar, an optional Data with a text message, and msg as a list of strings.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * Gson bean of msg/list:
 * {data:[{id,type,from_uname,created_at,from:null|{headpic},data:null|{msg},msg:[String]}]}.
 */
public class DealWithEntity {
	private List<Item> data;

	public List<Item> getData() {
		return data;
	}

	public static class Item {
		private String id;
		private String type;
		private String from_uname;
		private String created_at;
		/**
		 * Null when the response sends null, so check it before reading headpic.
		 */
		private From from;
		/**
		 * Also nullable; Item.data is an object and Item.msg is a list of strings.
		 */
		private Data data;
		private List<String> msg;

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public String getFrom_uname() {
			return from_uname;
		}

		public String getCreated_at() {
			return created_at;
		}

		public From getFrom() {
			return from;
		}

		public Data getData() {
			return data;
		}

		public List<String> getMsg() {
			return msg;
		}
	}

	public static class From {
		private String headpic;

		public String getHeadpic() {
			return headpic;
		}
	}

	public static class Data {
		private String msg;

		public String getMsg() {
			return msg;
		}
	}
}
