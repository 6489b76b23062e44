/*
 * Maps the group list as two lists, mys and joins, that share one Item shape.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * Gson bean of friend-group/list: {data:{mys:[group], joins:[group]}}, group = {id,name,headpic,easemob_id}.
 */
public class Group {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Item> mys;
		private List<Item> joins;

		public List<Item> getMys() {
			return mys;
		}

		public List<Item> getJoins() {
			return joins;
		}
	}

	public static class Item {
		private String id;
		private String name;
		private String headpic;
		/**
		 * Distinct from id: id names the group to the server, and easemob_id names it to the chat
		 * layer.
		 */
		private String easemob_id;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getHeadpic() {
			return headpic;
		}

		public String getEasemob_id() {
			return easemob_id;
		}
	}
}
