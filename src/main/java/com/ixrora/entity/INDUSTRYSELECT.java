/*
 * Maps the trade choices as id, name and a selected flag.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * Gson bean of profile/my-trades: {data:[{id,name,selected:"0"|"1"}]}.
 */
public class INDUSTRYSELECT {
	private List<data> data;

	public List<data> getData() {
		return data;
	}

	public static class data {
		private String id;
		private String name;
		private String selected;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getSelected() {
			return selected;
		}

		/**
		 * Lets a caller flip selected locally, keeping the "0"/"1" string form.
		 */
		public void setSelected(String selected) {
			this.selected = selected;
		}
	}
}
