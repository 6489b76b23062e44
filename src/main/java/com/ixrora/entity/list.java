/*
 * Maps one post, including the liker ids in zan_uids and the ids of its comments, which match the
 * keys of the separate comments object. It is Serializable so a Circle_friends holding posts can
 * travel as an intent extra, and its List fields are serialized with it.
 */
package com.ixrora.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One post of post/list data.list:
 * {id,user_id,text,pics:[url],video,zans,zan_uids:[uid],comment_ids:[cid],share_url,created_at}.
 */
public class list implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String user_id;
	private String text;
	private List<String> pics;
	private String video;
	private String zans;
	private List<String> zan_uids;
	private List<String> comment_ids;
	private String share_url;
	private String created_at;

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getText() {
		return text;
	}

	public List<String> getPics() {
		return pics;
	}

	public String getVideo() {
		return video;
	}

	public String getZans() {
		return zans;
	}

	/**
	 * The only setter, so the like count can change locally; zan_uids is not updated with it, so
	 * the two must be kept in step.
	 */
	public void setZans(String zans) {
		this.zans = zans;
	}

	public List<String> getZan_uids() {
		return zan_uids;
	}

	public List<String> getComment_ids() {
		return comment_ids;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getCreated_at() {
		return created_at;
	}
}
