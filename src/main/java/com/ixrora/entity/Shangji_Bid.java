/*
 * Maps the two home article lists into Bid rows with title, trades, area, creation time, the zans,
 * comments and views counters, and cate.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * Gson bean of home/art-hot and home/art-recommend: {data:[{id,title,trades,area,created_at,zans,comments,views,cate}]}.
 */
public class Shangji_Bid {
	/**
	 * Null if data is missing.
	 */
	private List<Bid> data;

	public List<Bid> getData() {
		return data;
	}

	public static class Bid {
		private String id;
		private String title;
		private String trades;
		private String area;
		private String created_at;
		/**
		 * The counters are strings, so they need parsing before any arithmetic or comparison.
		 */
		private String zans;
		private String comments;
		private String views;
		private String cate;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getTrades() {
			return trades;
		}

		public String getArea() {
			return area;
		}

		public String getCreated_at() {
			return created_at;
		}

		public String getZans() {
			return zans;
		}

		public String getComments() {
			return comments;
		}

		public String getViews() {
			return views;
		}

		public String getCate() {
			return cate;
		}
	}
}
