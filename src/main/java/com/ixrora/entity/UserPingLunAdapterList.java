/*
 * One row of the user's own comments: who commented, the comment itself, the about kind, and
 * about_info describing what was commented on. Every field is set once by the constructor and only
 * read afterwards; about_info and Pics are built the same way.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * 我的评论列表的一项 (profile/comments), 由 UserPingLunActivity 逐项构造
 */
public class UserPingLunAdapterList {
	private String realname;
	private String headpic;
	private String id;
	private String article_id;
	// "post" 帖子, 其它为文章
	private String about;
	private String created_at;
	private String count;
	private String user_id;
	private String content;
	/**
	 * Stored as given, not copied, so later changes the caller makes to that list show up here.
	 */
	private List<about_info> about_info;
	/**
	 * Spelled complany, so getComplany is its accessor.
	 */
	private String complany;
	private String job;

	/**
	 * Twelve positional arguments with adjacent strings; the compiler cannot catch two that are
	 * swapped.
	 */
	public UserPingLunAdapterList(String realname, String headpic, String id,
			String article_id, String about, String created_at, String count,
			String user_id, String content, List<about_info> about_info,
			String complany, String job) {
		this.realname = realname;
		this.headpic = headpic;
		this.id = id;
		this.article_id = article_id;
		this.about = about;
		this.created_at = created_at;
		this.count = count;
		this.user_id = user_id;
		this.content = content;
		this.about_info = about_info;
		this.complany = complany;
		this.job = job;
	}

	public String getRealname() {
		return realname;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getId() {
		return id;
	}

	public String getArticle_id() {
		return article_id;
	}

	public String getAbout() {
		return about;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getCount() {
		return count;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getContent() {
		return content;
	}

	public List<about_info> getAbout_info() {
		return about_info;
	}

	public String getComplany() {
		return complany;
	}

	public String getJob() {
		return job;
	}

	/**
	 * 被评论的对象: 帖子时 text 为帖子内容, 文章时 text 为文章标题
	 */
	public static class about_info {
		private String text;
		/**
		 * pics, sound, video and files have no getter, so getText is the only value about_info
		 * exposes.
		 */
		private List<Pics> pics;
		private String sound;
		private String video;
		private String files;

		public about_info(String text, List<Pics> pics, String sound,
				String video, String files) {
			this.text = text;
			this.pics = pics;
			this.sound = sound;
			this.video = video;
			this.files = files;
		}

		public String getText() {
			return text;
		}

		/**
		 * Wraps one url with no getter, so the url cannot be read back from outside.
		 */
		public static class Pics {
			private String url;

			public Pics(String url) {
				this.url = url;
			}
		}
	}
}
