/*
 * One search result that is either a user or a group, built through the constructor; type tells
 * the two apart, and id holds the user_id or the group id to match.
 */
package com.ixrora.fragment;

/**
 * 人脉搜索结果的一项 (renmai/search), 用户 (type "user") 或群
 */
public class RenMaiSouSuo_Data {
	private String type;
	// 用户的 user_id 或群的 id
	private String id;
	private String name;
	private String headpic;
	private String job;
	private String company;
	/**
	 * Stored without a getter, so the chat id cannot be read back from this class.
	 */
	private String easemob_id;

	public RenMaiSouSuo_Data(String type, String id, String name,
			String headpic, String job, String company, String easemob_id) {
		this.type = type;
		this.id = id;
		this.name = name;
		this.headpic = headpic;
		this.job = job;
		this.company = company;
		this.easemob_id = easemob_id;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getJob() {
		return job;
	}

	public String getCompany() {
		return company;
	}
}
