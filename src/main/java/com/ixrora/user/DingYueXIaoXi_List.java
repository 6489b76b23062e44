/*
 * Holds the parsed subscription list. Each entry has the subscribed trade's id and name, an area
 * and a picture, all as strings.
 */
package com.ixrora.user;

import java.util.List;

/**
 * 订阅列表 (subscribe/tlist)
 */
public class DingYueXIaoXi_List {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		// 订阅的行业 id
		private String id;
		// 行业名
		private String trade;
		/**
		 * Area text as the response gives it.
		 */
		private String area;
		private String pic;

		public String getId() {
			return id;
		}

		public String getTrade() {
			return trade;
		}

		public String getArea() {
			return area;
		}

		public String getPic() {
			return pic;
		}
	}
}
