/*
 * One group member, built by hand through the constructor because the response keys members by
 * chat id instead of listing them.
 */
package com.ixrora.entity;

/**
 * One member of friend-group/mems data, keyed there by its chat (easemob) id.
 */
public class GroupMembersList {
	/**
	 * Has no getter; only huanXinId, realname and headpic can be read back.
	 */
	private String code;
	private String huanXinId;
	private String user_id;
	private String realname;
	private String headpic;

	public GroupMembersList(String code, String huanXinId, String user_id, String realname, String headpic) {
		this.code = code;
		this.huanXinId = huanXinId;
		this.user_id = user_id;
		this.realname = realname;
		this.headpic = headpic;
	}

	public String getHuanXinId() {
		return huanXinId;
	}

	public String getRealname() {
		return realname;
	}

	public String getHeadpic() {
		return headpic;
	}
}
