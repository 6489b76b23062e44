/*
 * Holds one reply under a comment: who wrote it, when, the text, whose message it answers, and the
 * writer's display name and avatar in Uinfo.
 */
package com.ixrora.user;

/**
 * 评论的一条回复 (profile/comment-replys 的 data.list 的一项)
 */
public class PingLunHuiFu_entiy {
	private String id;
	private String user_id;
	// 时间, 秒
	private String created_at;
	private String content;
	// 被回复人的名字
	private String reply_uname;
	private Uinfo uinfo;

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	/**
	 * Seconds kept as a string; multiply by 1000 for Java's millisecond time, so 1000 seconds
	 * becomes 1000000 ms.
	 */
	public String getCreated_at() {
		return created_at;
	}

	public String getContent() {
		return content;
	}

	public String getReply_uname() {
		return reply_uname;
	}

	public Uinfo getUinfo() {
		return uinfo;
	}

	/**
	 * Display details of the reply's writer: only the name and the avatar.
	 */
	public static class Uinfo {
		private String realname;
		private String headpic;

		public String getRealname() {
			return realname;
		}

		public String getHeadpic() {
			return headpic;
		}
	}
}
