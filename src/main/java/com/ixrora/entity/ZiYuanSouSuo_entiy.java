/*
 * Maps resource search results; each Data gives a user, the ziyuans text and the is_friend flag.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * 资源搜索结果 (ziyuan-tupu-search/search)
 */
public class ZiYuanSouSuo_entiy {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String user_id;
		private String headpic;
		private String realname;
		private String ziyuans;
		/**
		 * A string flag, compared as text and not as a boolean.
		 */
		private String is_friend;

		public String getUser_id() {
			return user_id;
		}

		public String getHeadpic() {
			return headpic;
		}

		public String getRealname() {
			return realname;
		}

		public String getZiyuans() {
			return ziyuans;
		}

		public String getIs_friend() {
			return is_friend;
		}
	}
}
