/*
 * Maps group search results; each Item gives id, name, headpic, trade_name and the two counts num
 * and num_max.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * Gson bean of friend-group/search: {data:[{id,name,headpic,trade_name,num,num_max}]}.
 */
public class Select_Group {
	private List<Item> data;

	public List<Item> getData() {
		return data;
	}

	public static class Item {
		private String id;
		private String name;
		private String headpic;
		private String trade_name;
		/**
		 * Both counts are strings, so showing "12/50" is plain concatenation, while comparing them
		 * needs parsing first.
		 */
		private String num;
		private String num_max;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getHeadpic() {
			return headpic;
		}

		public String getTrade_name() {
			return trade_name;
		}

		public String getNum() {
			return num;
		}

		public String getNum_max() {
			return num_max;
		}
	}
}
