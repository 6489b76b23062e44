/*
 * Holds a parsed business card, with every card field in the nested Data. Both levels implement
 * Serializable so the whole object can travel in a Bundle, and every field type inside must
 * therefore be serializable too; here all of them are Strings.
 */
package com.ixrora.user;

import java.io.Serializable;

/**
 * 名片 (user-card/get). 用 Bundle 传递 ("List_MP"), 所以可序列化
 */
public class MingPianXinXi_entity implements Serializable {
	/**
	 * A fixed version id, so a stored copy still reads after compatible changes; it should change
	 * if the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Must be Serializable as well, because it is a field of the outer object; serializing fails
	 * on any field that is not.
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Every value, including ids and flags, is kept as the string the response gives.
		 */
		private String user_id;
		private String realname;
		private String company;
		private String job;
		private String mobile;
		private String email;
		private String qq;
		private String weixin;
		private String weburl;
		// 邮编
		private String postcode;
		private String address;
		/**
		 * Avatar image address, loaded as given.
		 */
		private String headpic;
		// "1" 名片上显示人脉画像
		private String show_renmaihx;
		// "1" 名片上显示资源图谱
		private String show_ziyuantupu;
		// "0" 还没有保存过名片
		private String seted;
		private String share_url;

		public String getUser_id() {
			return user_id;
		}

		public String getRealname() {
			return realname;
		}

		public String getCompany() {
			return company;
		}

		public String getJob() {
			return job;
		}

		public String getMobile() {
			return mobile;
		}

		public String getEmail() {
			return email;
		}

		public String getQq() {
			return qq;
		}

		public String getWeixin() {
			return weixin;
		}

		public String getWeburl() {
			return weburl;
		}

		public String getPostcode() {
			return postcode;
		}

		public String getAddress() {
			return address;
		}

		public String getHeadpic() {
			return headpic;
		}

		public String getShow_renmaihx() {
			return show_renmaihx;
		}

		public String getShow_ziyuantupu() {
			return show_ziyuantupu;
		}

		public String getSeted() {
			return seted;
		}

		public String getShare_url() {
			return share_url;
		}
	}
}
