/*
 * One visitor row, set once through the constructor and read back through getters; there are no
 * setters, so changing a row means building a new object.
 */
package com.ixrora.entity;

/**
 * 访客列表的一项 (profile/visitor), 由 UserFangKeActivity 逐项构造
 */
public class UserFangKe_ZIITEM_List {
	private String user_id;
	private String realname;
	private String headpic;
	private String company_name;
	/**
	 * ivtime, vtime, longs and area are stored without getters, so only the six getter fields
	 * reach callers.
	 */
	private String ivtime;
	private String vtime;
	private String longs;
	private String job;
	private String area;
	// "1" 已是好友
	private String is_friend;

	/**
	 * Takes ten strings in a fixed order with no checks; swapping two arguments still compiles and
	 * silently misplaces fields.
	 */
	public UserFangKe_ZIITEM_List(String user_id, String realname,
			String headpic, String company_name, String ivtime, String vtime,
			String longs, String job, String area, String is_friend) {
		this.user_id = user_id;
		this.realname = realname;
		this.headpic = headpic;
		this.company_name = company_name;
		this.ivtime = ivtime;
		this.vtime = vtime;
		this.longs = longs;
		this.job = job;
		this.area = area;
		this.is_friend = is_friend;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getRealname() {
		return realname;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getJob() {
		return job;
	}

	public String getIs_friend() {
		return is_friend;
	}
}
