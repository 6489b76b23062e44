package com.ixrora.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean of post/list: {data:{list:[post]}}. data.users and data.comments are objects keyed by
 * id and are read with org.json by the callers, so they are not fields here. Passed as an intent
 * extra, hence Serializable.
 */
public class Circle_friends implements Serializable {
	private static final long serialVersionUID = 1L;

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;

		private List<list> list;

		public List<list> getList() {
			return list;
		}
	}
}
