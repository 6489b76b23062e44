/*
 * Maps the resource map: Uinfo describes the user it belongs to, and list holds the resource
 * Items, each with id, name and an agrees count.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * 资源图谱 (ziyuan-tupu/list)
 */
public class ZiYuanTuPu {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		/**
		 * Null if uinfo is missing.
		 */
		private Uinfo uinfo;
		private List<Item> list;

		public Uinfo getUinfo() {
			return uinfo;
		}

		public List<Item> getList() {
			return list;
		}
	}

	public static class Uinfo {
		private String realname;
		private String job;
		private String headpic;

		public String getRealname() {
			return realname;
		}

		public String getJob() {
			return job;
		}

		public String getHeadpic() {
			return headpic;
		}
	}

	public static class Item {
		private String id;
		private String name;
		// 认同度
		private String agrees;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		/**
		 * A string, so parse it before using it as a size or a sort key.
		 */
		public String getAgrees() {
			return agrees;
		}
	}
}
