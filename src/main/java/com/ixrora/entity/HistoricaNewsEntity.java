package com.ixrora.entity;

import java.util.List;

/**
 * Gson bean of gcomment/nr-ls and gcomment/about-mys: {data:{list:[{uid,aid,ptime,cont}]}}. data.user
 * and data.about are objects keyed by id and are read with org.json by the caller.
 */
public class HistoricaNewsEntity {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Item> list;

		public List<Item> getList() {
			return list;
		}
	}

	public static class Item {
		private String uid;
		private String aid;
		private String ptime;
		private String cont;

		public String getUid() {
			return uid;
		}

		public String getAid() {
			return aid;
		}

		public String getPtime() {
			return ptime;
		}

		public String getCont() {
			return cont;
		}
	}
}
