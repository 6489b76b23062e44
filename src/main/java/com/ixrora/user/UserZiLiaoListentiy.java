/*
 * Holds a parsed user profile. The nested Data carries display values, counts and flags as
 * strings, lists of tags, hobbies, groups and hidden items, and two trade arrays. Setters exist
 * only for the name, company, job, school, sex, birthday, area, sign and the two trade arrays, so
 * only those can be changed on a loaded copy; all other fields are read-only.
 */
package com.ixrora.user;

import java.util.List;

/**
 * 用户资料 (user-view/info)
 */
public class UserZiLiaoListentiy {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String user_id;
		private String realname;
		private String username;
		private String headpic;
		// 背景图
		private String bg;
		private String company_name;
		private String job;
		private String school;
		// 访客数
		private String viss;
		// 好友数
		private String friends;
		// 魅力值
		private String meilis;
		// "1" 已是好友
		private String is_friend;
		// "1" 男, "2" 女
		private String sex;
		private String birthday;
		private String area;
		private String area_id;
		private String mobile;
		private String email;
		// 个性签名
		private String sign;
		private List<String> tags;
		private List<String> hobbies;
		// 参与的群
		private List<Group> groups;
		/**
		 * trade_ids and trades are stored and set independently; nothing here keeps their lengths
		 * equal.
		 */
		private String[] trade_ids;
		private String[] trades;
		// 对别人隐藏的资料项
		private List<String> _hides;

		public String getUser_id() {
			return user_id;
		}

		public String getRealname() {
			return realname;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public String getUsername() {
			return username;
		}

		public String getHeadpic() {
			return headpic;
		}

		public String getBg() {
			return bg;
		}

		public String getCompany_name() {
			return company_name;
		}

		public void setCompany_name(String company_name) {
			this.company_name = company_name;
		}

		public String getJob() {
			return job;
		}

		public void setJob(String job) {
			this.job = job;
		}

		public String getSchool() {
			return school;
		}

		public void setSchool(String school) {
			this.school = school;
		}

		public String getViss() {
			return viss;
		}

		public String getFriends() {
			return friends;
		}

		public String getMeilis() {
			return meilis;
		}

		public String getIs_friend() {
			return is_friend;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getArea() {
			return area;
		}

		/**
		 * Changes only the area text; area_id keeps the value it was loaded with.
		 */
		public void setArea(String area) {
			this.area = area;
		}

		public String getArea_id() {
			return area_id;
		}

		public String getMobile() {
			return mobile;
		}

		public String getEmail() {
			return email;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		/**
		 * Returns the list itself and not a copy, so a caller's changes alter this object.
		 */
		public List<String> getTags() {
			return tags;
		}

		public List<String> getHobbies() {
			return hobbies;
		}

		public List<Group> getGroups() {
			return groups;
		}

		/**
		 * Returns the array itself, so writing into it changes this object.
		 */
		public String[] getTrade_ids() {
			return trade_ids;
		}

		public String[] getTrades() {
			return trades;
		}

		public void setTrade_ids(String[] trade_ids) {
			this.trade_ids = trade_ids;
		}

		public void setTrades(String[] trades) {
			this.trades = trades;
		}

		public List<String> get_hides() {
			return _hides;
		}

		/**
		 * A group the user belongs to, with only its id and avatar.
		 */
		public static class Group {
			private String id;
			private String headpic;

			public String getId() {
				return id;
			}

			public String getHeadpic() {
				return headpic;
			}
		}
	}
}
