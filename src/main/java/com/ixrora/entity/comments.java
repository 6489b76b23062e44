/*
 * One comment built field by field through setters, because the response keys comments by id; that
 * key is stored through setId.
 */
package com.ixrora.entity;

/**
 * One comment of post/list data.comments, filled by hand from {user_id,reply_uid,content,nm,created_at}
 * with its key as id.
 */
public class comments {
	private String id;
	private String user_id;
	private String reply_uid;
	private String content;
	private String nm;
	private String created_at;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * reply_uid, nm and created_at have setters only, so they are written but cannot be read back
	 * from this class.
	 */
	public void setReply_uid(String reply_uid) {
		this.reply_uid = reply_uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
}
