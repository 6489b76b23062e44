package com.ixrora.entity;

/**
 * One row of MyGroup's local search: group name, avatar, server id and chat (easemob) id.
 */
public class SelectFromGroup {
	private String GroupName;
	private String GroupTouXiang;
	private String GroupId;
	private String QunId;

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public String getGroupTouXiang() {
		return GroupTouXiang;
	}

	public void setGroupTouXiang(String groupTouXiang) {
		GroupTouXiang = groupTouXiang;
	}

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}

	public String getQunId() {
		return QunId;
	}

	public void setQunId(String qunId) {
		QunId = qunId;
	}
}
