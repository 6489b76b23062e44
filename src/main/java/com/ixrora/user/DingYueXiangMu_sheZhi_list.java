/*
 * Holds one selectable option as an id and a title, both fixed by the constructor and never
 * changed.
 */
package com.ixrora.user;

/**
 * 订阅/推送设置里的一个可选项 (id 和名字)
 */
public class DingYueXiangMu_sheZhi_list {
	private String id;
	private String title;

	public DingYueXiangMu_sheZhi_list(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
