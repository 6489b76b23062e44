package com.example.view;

/**
 * One saved filter of filter/list: {id,title}.
 */
public class UserShaiXuan_list {
	private String id;
	private String title;

	public UserShaiXuan_list(String id, String title) {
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
