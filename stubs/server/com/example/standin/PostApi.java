// Stands in for the app's backend server: discover circles (posts), likes, comments and their notices.
package com.example.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.example.standin.StandInServer.Fail;
import com.example.standin.Store.Comment;
import com.example.standin.Store.Post;
import com.example.standin.Store.User;

public class PostApi {

	@SuppressWarnings("unchecked")
	static void register(StandInServer s) {
		Store st = s.store;
		s.route("post/list", r -> {
			User me = r.need();
			String quanz = r.str("quanz"), uid = r.str("uid").replaceAll("^(\\d*).*$", "$1");
			List<Post> hits = new ArrayList<Post>();
			for (Post p : st.posts.values()) {
				if (!quanz.isEmpty() && !quanz.equals(p.quanz))
					continue;
				if (!uid.isEmpty() ? uid.equals(p.user_id)
						: p.quanz.equals("1") ? p.user_id.equals(me.id) || st.friends(me.id).contains(p.user_id)
								: p.user_id.equals(me.id) || followed(st, me, p))
					hits.add(p);
			}
			hits.sort((a, b) -> Long.compare(b.created_at, a.created_at));
			Map<String, Object> users = new LinkedHashMap<String, Object>(), comments = new LinkedHashMap<String, Object>();
			List<Object> list = new ArrayList<Object>();
			// the viewer too: the post detail names its own new comments from these users
			addUser(st, users, me.id);
			for (Post p : ArticleApi.page(hits, r.num("page", 1), r.num("psize", 10)))
				list.add(feedRow(st, p, users, comments));
			return Store.m("list", list, "users", users, "comments", comments);
		});
		s.route("post/post", r -> {
			User u = r.need();
			if (!r.str("quanz").equals("1") && !r.str("quanz").equals("2"))
				throw new Fail("请选择发送范围");
			Post p = new Post();
			p.id = st.nextId();
			p.user_id = u.id;
			p.quanz = r.str("quanz");
			p.text = r.str("text");
			p.position = r.str("position");
			for (Object t : r.list("trades"))
				p.trades.add(Store.s(t));
			p.created_at = Store.now();
			media(st, r, p);
			if (p.text.trim().isEmpty() && p.pics.isEmpty() && p.video.isEmpty() && p.sound.isEmpty())
				throw new Fail("发布内容不能为空");
			st.posts.put(p.id, p);
			return Store.m("id", p.id, "share_url", st.page("post", p.id));
		});
		// media for a post: the one named by id, else the user's latest post
		s.route("post/addpic", r -> {
			User u = r.need();
			Post p = st.posts.get(r.str("id"));
			if (p == null)
				for (Post x : st.posts.values())
					if (x.user_id.equals(u.id) && (p == null || x.created_at >= p.created_at))
						p = x;
			if (p == null || !p.user_id.equals(u.id))
				throw new Fail("动态不存在");
			media(st, r, p);
			return Store.m("id", p.id, "share_url", st.page("post", p.id));
		});
		s.route("post/del", r -> {
			User u = r.need();
			Post p = st.posts.get(r.str("id"));
			if (p == null || !p.user_id.equals(u.id))
				throw new Fail("只能删除自己的动态");
			st.posts.remove(p.id);
			st.comments.removeIf(c -> c.about.equals("post") && c.aid.equals(p.id));
			st.zans.remove("post:" + p.id);
			return "true";
		});
		s.route("zan/zan", r -> {
			User u = r.need();
			exists(st, r.str("type"), r.str("id"));
			if (!st.zans(r.str("type"), r.str("id")).add(u.id))
				throw new Fail("已经赞过了");
			if (r.str("type").equals("post")) {
				Like l = new Like();
				l.uid = u.id;
				l.pid = r.str("id");
				l.at = Store.now();
				likes(st).add(l);
			}
			return "true";
		});
		s.route("zan/cancel", r -> {
			User u = r.need();
			exists(st, r.str("type"), r.str("id"));
			if (!st.zans(r.str("type"), r.str("id")).remove(u.id))
				throw new Fail("还没有赞过");
			likes(st).removeIf(l -> l.uid.equals(u.id) && l.pid.equals(r.str("id")) && r.str("type").equals("post"));
			return "true";
		});
		// a reply names the comment (rid) and takes its article or post from it
		s.route("comment/new", r -> {
			User u = r.need();
			Comment c = new Comment();
			Comment to = st.comment(r.str("rid"));
			if (!r.str("rid").isEmpty() && to == null)
				throw new Fail("回复的评论不存在");
			c.about = to != null ? to.about : r.str("about");
			c.aid = to != null ? to.aid : r.str("aid");
			exists(st, c.about, c.aid);
			if (r.str("cont").trim().isEmpty())
				throw new Fail("评论内容不能为空");
			c.id = st.nextId();
			c.uid = u.id;
			c.cont = r.str("cont");
			c.rid = to != null ? to.id : "";
			c.reply_uid = to != null ? to.uid : "";
			c.nm = r.str("nm").equals("1") ? "1" : "0";
			c.ptime = Store.now();
			c.readed = c.about.equals("post") && u.id.equals(st.posts.get(c.aid).user_id) && (to == null || to.uid.equals(u.id));
			st.comments.add(c);
			return "true";
		});
		// top-level comments, oldest first, each with all replies under it (none with notchs=1: a flat list)
		s.route("gcomment/list", r -> {
			User me = r.user();
			boolean flat = r.str("notchs").equals("1");
			Map<String, Object> users = new LinkedHashMap<String, Object>();
			Map<String, Map<String, Object>> rows = new LinkedHashMap<String, Map<String, Object>>();
			List<Object> list = new ArrayList<Object>();
			for (Comment c : st.comments) {
				if (!c.about.equals(r.str("about")) || !c.aid.equals(r.str("aid")))
					continue;
				addUser(st, users, c.uid);
				addUser(st, users, c.reply_uid);
				Map<String, Object> row = comment(st, c, me);
				row.put("childs", new ArrayList<Object>());
				Comment top = c;
				while (!flat && !top.rid.isEmpty() && st.comment(top.rid) != null)
					top = st.comment(top.rid);
				if (top == c) {
					rows.put(c.id, row);
					list.add(row);
				} else if (rows.containsKey(top.id)) {
					((List<Object>) rows.get(top.id).get("childs")).add(row);
				}
			}
			return Store.m("list", list, "user", users);
		});
		s.route("gcomment/nr-ls", r -> notices(st, r, true));
		s.route("gcomment/about-mys", r -> notices(st, r, false));
		// publish screen: the user's own trades
		s.route("profile/my-trades", r -> {
			List<Object> l = new ArrayList<Object>();
			for (String t : r.need().trade_ids)
				l.add(Store.m("id", t, "name", st.dictName("trade", t), "selected", "0"));
			return l;
		});
		// contacts search: my friends (name, company or job) and my groups (name) holding the word
		s.route("renmai/search-my", r -> {
			User me = r.need();
			String wd = r.str("wd").trim();
			List<Object> l = new ArrayList<Object>();
			for (String f : st.friends(me.id)) {
				User u = st.user(f);
				if (u != null && !wd.isEmpty() && (u.realname + "\n" + u.company + "\n" + u.job).contains(wd)) {
					Map<String, Object> row = st.brief(u);
					row.put("type", "user");
					l.add(row);
				}
			}
			for (Social.Group g : Social.of(st).groups.values())
				if (!wd.isEmpty() && g.mems.contains(me.id) && g.name.contains(wd))
					l.add(Store.m("type", "group", "id", g.id, "name", g.name, "headpic", g.headpic, "easemob_id",
							g.easemob_id));
			return l;
		});
		s.route("post/att-trades-ls", r -> {
			User u = r.need();
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> t : (List<Map<String, Object>>) st.dict("ptrade"))
				l.add(Store.m("id", Store.s(t.get("id")), "name", t.get("name"), "selected",
						u.att_trades.contains(Store.s(t.get("id"))) ? "1" : "0"));
			return l;
		});
		s.route("post/att-trades-set", r -> {
			User u = r.need();
			u.att_trades.clear();
			for (Object t : r.list("trades"))
				u.att_trades.add(Store.s(t));
			return "true";
		});
	}

	/** a like of a post, kept for the notices of the post's author */
	public static class Like {
		public String uid, pid;
		public long at;
		public boolean readed;
	}

	public static List<Like> likes(Store st) {
		return st.table("post-likes", ArrayList<Like>::new);
	}

	/**
	 * comments on my posts and replies to my comments, and likes of my posts, by others, newest first; unread ones
	 * only are marked read. about: the posts as the feeds carry them (the notice opens its post).
	 */
	static Object notices(Store st, Req r, boolean unread) {
		User me = r.need();
		Map<String, Object> users = new LinkedHashMap<String, Object>(), about = new LinkedHashMap<String, Object>();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<Long> at = new ArrayList<Long>();
		for (Comment c : st.comments) {
			Post p = st.posts.get(c.aid);
			if (!c.about.equals("post") || p == null || c.uid.equals(me.id)
					|| !(p.user_id.equals(me.id) || c.reply_uid.equals(me.id)) || unread && c.readed)
				continue;
			c.readed = true;
			addUser(st, users, c.uid);
			about.put(p.id, feedRow(st, p, users, new LinkedHashMap<String, Object>()));
			list.add(comment(st, c, me));
			at.add(c.ptime);
		}
		for (Like l : likes(st)) {
			Post p = st.posts.get(l.pid);
			if (p == null || !p.user_id.equals(me.id) || l.uid.equals(me.id) || unread && l.readed)
				continue;
			l.readed = true;
			addUser(st, users, l.uid);
			about.put(p.id, feedRow(st, p, users, new LinkedHashMap<String, Object>()));
			list.add(Store.m("id", "", "uid", l.uid, "about", "post", "aid", p.id, "cont", "赞了你的动态", "ptime",
					Store.fmt(l.at), "zans", "0", "zaned", "0", "reply_uid", "", "reply_uname", "", "nm", "0"));
			at.add(l.at);
		}
		List<Object> sorted = new ArrayList<Object>();
		for (int n = list.size(); n > 0; n--) {
			int newest = at.lastIndexOf(java.util.Collections.max(at));
			sorted.add(list.remove(newest));
			at.remove(newest);
		}
		return Store.m("list", ArticleApi.page(sorted, r.num("page", 0) + 1, r.num("psize", 100)), "user", users,
				"about", about);
	}

	static Map<String, Object> post(Store st, Post p) {
		return Store.m("id", p.id, "user_id", p.user_id, "quanz", p.quanz, "text", p.text, "pics", p.pics, "sound",
				p.sound, "video", p.video, "files", p.files, "position", p.position, "trades", p.trades, "share_url",
				st.page("post", p.id), "created_at", String.valueOf(p.created_at));
	}

	/** a post as the feeds read it, with its likes and comments; their users and comments go into the maps */
	static Map<String, Object> feedRow(Store st, Post p, Map<String, Object> users, Map<String, Object> comments) {
		List<String> cids = new ArrayList<String>();
		addUser(st, users, p.user_id);
		for (String z : st.zans("post", p.id))
			addUser(st, users, z);
		for (Comment c : st.comments)
			if (c.about.equals("post") && c.aid.equals(p.id)) {
				cids.add(c.id);
				addUser(st, users, c.uid);
				addUser(st, users, c.reply_uid);
				comments.put(c.id, Store.m("user_id", c.uid, "reply_uid", c.reply_uid, "content", c.cont, "nm", c.nm,
						"created_at", String.valueOf(c.ptime)));
			}
		Map<String, Object> row = post(st, p);
		row.put("zans", String.valueOf(st.zans("post", p.id).size()));
		row.put("zan_uids", new ArrayList<String>(st.zans("post", p.id)));
		row.put("comment_ids", cids);
		return row;
	}

	static Map<String, Object> comment(Store st, Comment c, User me) {
		Comment to = st.comment(c.rid);
		User ru = st.user(c.reply_uid);
		return Store.m("id", c.id, "uid", c.uid, "about", c.about, "aid", c.aid, "cont", c.cont, "ptime",
				Store.fmt(c.ptime), "zans", String.valueOf(st.zans("comment", c.id).size()), "zaned",
				me != null && st.zans("comment", c.id).contains(me.id) ? "1" : "0", "reply_uid", c.reply_uid,
				"reply_uname", ru == null ? "" : to != null && to.nm.equals("1") ? "匿名" : ru.realname, "nm", c.nm);
	}

	static void addUser(Store st, Map<String, Object> users, String uid) {
		User u = st.user(uid);
		if (u != null)
			users.put(u.id, st.brief(u));
	}

	static void exists(Store st, String type, String id) {
		if (type.equals("article") ? !st.articles.containsKey(id)
				: type.equals("post") ? !st.posts.containsKey(id) : !type.equals("comment") || st.comment(id) == null)
			throw new Fail("内容不存在");
	}

	/** industry posts: all when I follow no trades or the post names none, else those of a followed trade */
	@SuppressWarnings("unchecked")
	static boolean followed(Store st, User me, Post p) {
		if (me.att_trades.isEmpty() || p.trades.isEmpty())
			return true;
		for (String t : p.trades)
			for (Map<String, Object> pt : (List<Map<String, Object>>) st.dict("ptrade")) {
				String pid = Store.s(pt.get("id"));
				boolean child = pid.equals(t);
				for (Map<String, Object> c : (List<Map<String, Object>>) pt.get("childs"))
					child |= Store.s(c.get("id")).equals(t);
				if (child && me.att_trades.contains(pid))
					return true;
			}
		return false;
	}

	/**
	 * pics (a list or one text), video, sound and files, sent as hex or Base64 text, are stored and served; the
	 * app sends its one file, a picture or a video, as "video": a picture (hex of PNG, JPEG or GIF) goes to pics
	 */
	static void media(Store st, Req r, Post p) {
		for (Object x : r.body.get("pics") instanceof List ? r.list("pics") : java.util.Arrays.asList((Object) r.str("pics")))
			if (!Store.s(x).isEmpty())
				p.pics.add(st.saveFile(Store.s(x), "png"));
		String v = r.str("video");
		if (v.toLowerCase().matches("(89504e47|ffd8ff|47494638)[0-9a-f]*"))
			p.pics.add(st.saveFile(v, "png"));
		else if (!v.isEmpty())
			p.video = st.saveFile(v, "mp4");
		if (!r.str("sound").isEmpty())
			p.sound = st.saveFile(r.str("sound"), "amr");
		if (!r.str("files").isEmpty())
			p.files = st.saveFile(r.str("files"), "bin");
	}
}
