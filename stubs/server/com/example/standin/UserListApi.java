// Stands in for the app's backend server: the profile tab's lists (activity, visitors, comments, subscriptions) and account settings.
package com.example.standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.example.standin.Social.Event;
import com.example.standin.StandInServer.Fail;
import com.example.standin.Store.Article;
import com.example.standin.Store.Comment;
import com.example.standin.Store.Post;
import com.example.standin.Store.User;

public class UserListApi {

	static void register(StandInServer s) {
		final Store st = s.store;
		final Social so = Social.of(st);

		// the user's own doings, newest first: comments, posts and the feed entries of the other areas
		s.route("profile/action", r -> {
			User me = r.need();
			List<Event> all = new ArrayList<Event>();
			for (Event e : so.actions)
				if (e.uid.equals(me.id))
					all.add(e);
			for (Comment c : st.comments)
				if (c.uid.equals(me.id))
					all.add(Social.event(me.id, c.about.equals("post") ? "评论了动态" : "评论了招标", c.cont, c.ptime));
			for (Post p : st.posts.values())
				if (p.user_id.equals(me.id))
					all.add(Social.event(me.id, "发布了动态", p.text, p.created_at));
			all.sort((a, b) -> Long.compare(b.at, a.at));
			List<Object> l = new ArrayList<Object>();
			for (Event e : Social.page(all, r.num("page", 1), r.num("psize", 10)))
				l.add(Store.m("icon", me.headpic, "uinfo", Store.m("name", me.realname), "title", e.title, "time",
						String.valueOf(e.at), "cont", e.cont));
			return l;
		});
		// visitors by day (day start in epoch seconds, oldest day first), each visitor once a day
		s.route("profile/visitor", r -> {
			User me = r.need();
			Map<Long, Map<String, Event>> days = new TreeMap<Long, Map<String, Event>>();
			for (Event v : so.visits)
				if (v.uid.equals(me.id) && st.user(v.by) != null)
					days.computeIfAbsent(dayStart(v.at), k -> new LinkedHashMap<String, Event>()).put(v.by, v);
			if (days.isEmpty())
				return "";
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			for (Map.Entry<Long, Map<String, Event>> d : days.entrySet()) {
				List<Object> l = new ArrayList<Object>();
				for (Event v : d.getValue().values()) {
					User u = st.user(v.by);
					l.add(Store.m("user_id", u.id, "realname", u.realname, "headpic", u.headpic, "company", u.company,
							"ivtime", Store.fmt(v.at), "vtime", String.valueOf(v.at), "long", "0", "job", u.job,
							"area", u.area, "is_friend", st.friends(me.id).contains(u.id) ? "1" : "0"));
				}
				out.put(String.valueOf(d.getKey()), l);
			}
			return out;
		});
		// the user's comments, newest first, with their authors and what they are about
		s.route("profile/comments", r -> {
			User me = r.need();
			List<Comment> mine = new ArrayList<Comment>();
			for (Comment c : st.comments)
				if (c.uid.equals(me.id))
					mine.add(c);
			mine.sort((a, b) -> Long.compare(b.ptime, a.ptime));
			List<Object> l = new ArrayList<Object>();
			for (Comment c : Social.page(mine, r.num("page", 1), r.num("psize", 10))) {
				int n = 0;
				for (Comment x : st.comments)
					if (under(st, x, c.id))
						n++;
				Object about;
				if (c.about.equals("post")) {
					Post p = st.posts.get(c.aid);
					about = p == null ? Store.m("text", "", "pics", new ArrayList<Object>(), "sound", "", "video", "", "files", "")
							: Store.m("text", p.text, "pics", p.pics, "sound", p.sound, "video", p.video, "files", p.files);
				} else {
					Article a = st.articles.get(c.aid);
					about = Store.m("title", a == null ? "" : a.title);
				}
				l.add(Store.m("id", c.id, "user_id", c.uid, "article_id", c.aid, "created_at", String.valueOf(c.ptime),
						"content", c.cont, "count", String.valueOf(n), "about", c.about, "about_info", about));
			}
			Map<String, Object> users = new LinkedHashMap<String, Object>();
			users.put(me.id, Store.m("realname", me.realname, "headpic", me.headpic, "company", me.company, "job", me.job));
			return Store.m("comments", l, "users", users);
		});
		// every reply under a comment (replies to replies too), oldest first, 10 a page
		s.route("profile/comment-replys", r -> {
			r.need();
			List<Comment> thread = new ArrayList<Comment>();
			for (Comment c : st.comments)
				if (under(st, c, r.str("id")))
					thread.add(c);
			List<Object> l = new ArrayList<Object>();
			for (Comment c : Social.page(thread, r.num("page", 1), 10)) {
				User u = st.user(c.uid), to = st.user(c.reply_uid);
				l.add(Store.m("id", c.id, "user_id", c.uid, "created_at", String.valueOf(c.ptime), "content", c.cont,
						"reply_uname", to == null ? "" : to.realname, "uinfo",
						Store.m("realname", u == null ? "" : u.realname, "headpic", u == null ? "" : u.headpic)));
			}
			return Store.m("count", String.valueOf(thread.size()), "list", l);
		});

		// subscriptions by trade: area ",c1,c2", region ",r1", cate, type
		s.route("subscribe/set", r -> {
			User me = r.need();
			String trade = r.str("trade");
			if (st.dictName("trade", trade).isEmpty())
				throw new Fail("请选择行业");
			Map<String, String> sub = new LinkedHashMap<String, String>();
			for (String k : new String[] { "area", "region", "cate", "type" })
				sub.put(k, r.str(k));
			so.subs.computeIfAbsent(me.id, k -> new LinkedHashMap<String, Map<String, String>>()).put(trade, sub);
			return "true";
		});
		// all subscriptions, or 10 a page when page is sent; id is the trade id
		s.route("subscribe/tlist", r -> {
			User me = r.need();
			so.read(me.id, "subscribe");
			List<Object> l = new ArrayList<Object>();
			for (Map.Entry<String, Map<String, String>> e : so.subs.getOrDefault(me.id,
					new LinkedHashMap<String, Map<String, String>>()).entrySet())
				l.add(Store.m("id", e.getKey(), "trade", st.dictName("trade", e.getKey()), "area", areas(st, e.getValue()),
						"pic", st.img("trade" + e.getKey())));
			return r.str("page").isEmpty() ? l : Social.page(l, r.num("page", 1), 10);
		});
		s.route("subscribe/del", r -> {
			User me = r.need();
			if (so.subs.getOrDefault(me.id, new LinkedHashMap<String, Map<String, String>>()).remove(r.str("trade")) == null)
				throw new Fail("没有订阅该行业");
			return "true";
		});

		s.route("service/feedback", r -> {
			User me = r.need();
			String c = r.str("content").isEmpty() ? r.str("cont") : r.str("content");
			if (c.trim().isEmpty())
				throw new Fail("请填写反馈内容");
			so.feedback.add(Store.m("uid", me.id, "content", c, "time", String.valueOf(Store.now())));
			return "true";
		});
		s.route("account/is-set-pwd", r -> r.need().password == null || r.need().password.isEmpty() ? "0" : "1");
		s.route("account/change-password", r -> {
			User u = r.need();
			if (!r.str("old").equals(u.password))
				throw new Fail("原密码错误");
			if (r.str("new").length() < 6)
				throw new Fail("新密码不能少于6位");
			u.password = r.str("new");
			return "true";
		});
		// the SMS code was checked on the phone by the SMS service
		s.route("account/bind-mobile", r -> {
			User u = r.need();
			String mobile = r.str("mobile").trim();
			if (mobile.isEmpty())
				throw new Fail("请填写手机号");
			if (taken(st, u, "mobile", mobile))
				throw new Fail("该手机号已被绑定");
			u.mobile = mobile;
			password(u, r);
			return "true";
		});
		s.route("account/bind-check", r -> taken(st, null, r.str("type"), r.str("val").trim()) ? "true" : "false");
		s.route("account/un-bind", r -> {
			User u = r.need();
			if (r.str("type").equals("mobile")) {
				u.mobile = "";
			} else if (r.str("type").equals("email")) {
				if (u.email.isEmpty() || !r.str("vcode").equals(st.lastCode(u.email)))
					throw new Fail("验证码错误");
				u.email = "";
			} else {
				throw new Fail("解绑类型错误");
			}
			return "true";
		});
		// type 1: a code to bind (or change to) the address; type 2: to unbind the bound one
		s.route("account/bind-email-send-vcode", r -> {
			User u = r.need();
			String email = r.str("email").trim();
			if (!email.contains("@"))
				throw new Fail("邮箱格式不正确");
			if (r.str("type").equals("2") ? !email.equalsIgnoreCase(u.email) : taken(st, u, "email", email))
				throw new Fail(r.str("type").equals("2") ? "该邮箱不是你绑定的邮箱" : "该邮箱已被绑定");
			st.newCode(email);
			return "true";
		});
		s.route("account/bind-email", r -> {
			User u = r.need();
			String email = r.str("email").trim();
			if (email.isEmpty() || !r.str("vcode").equals(st.lastCode(email)))
				throw new Fail("验证码错误");
			if (taken(st, u, "email", email))
				throw new Fail("该邮箱已被绑定");
			u.email = email;
			password(u, r);
			return "true";
		});
		s.route("account/bind-username", r -> {
			User u = r.need();
			String name = r.str("username").trim();
			if (name.isEmpty())
				throw new Fail("请填写用户名");
			if (taken(st, u, "username", name))
				throw new Fail("该用户名已存在");
			u.username = name;
			password(u, r);
			return "true";
		});
	}

	static long dayStart(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t * 1000);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** a comment lies under comment id when its chain of replies reaches it */
	static boolean under(Store st, Comment c, String id) {
		for (int i = 0; c != null && !c.rid.isEmpty() && i < 100; i++) {
			if (c.rid.equals(id))
				return true;
			c = st.comment(c.rid);
		}
		return false;
	}

	/** the subscription's cities, else its regions, else all */
	@SuppressWarnings("unchecked")
	static String areas(Store st, Map<String, String> sub) {
		List<String> names = new ArrayList<String>();
		for (String c : sub.get("area").split(","))
			if (!c.isEmpty())
				names.add(st.dictName("area", c));
		Map<String, Object> regions = (Map<String, Object>) ((Map<String, Object>) st.dict("area")).get("region");
		if (names.isEmpty())
			for (String g : sub.get("region").split(","))
				if (!g.isEmpty())
					names.add(Store.s(regions.get(g)));
		return names.isEmpty() ? "全国" : String.join(",", names);
	}

	/** whether bid a matches a subscription of its trade: one of its cities or regions, its cate and type; empty matches all */
	@SuppressWarnings("unchecked")
	static boolean matches(Store st, Map<String, String> sub, Article a) {
		String cities = sub.get("area"), regions = sub.get("region");
		boolean place = (cities + regions).replace(",", "").trim().isEmpty()
				|| !cities.replace(",", "").trim().isEmpty() && ArticleApi.in(cities, a.area_id);
		Map<String, Object> area = (Map<String, Object>) st.dict("area");
		for (String g : regions.split(","))
			place |= !g.isEmpty() && area.get(g) instanceof Map && ((Map<String, Object>) area.get(g)).containsKey(a.area_id);
		return place && ArticleApi.in(sub.get("cate"), a.cate) && ArticleApi.in(sub.get("type"), a.type_id);
	}

	/** whether another user than u holds the value (mobile, email or username) */
	static boolean taken(Store st, User u, String type, String val) {
		for (User x : st.users.values())
			if (x != u && !val.isEmpty() && val.equalsIgnoreCase(type.equals("email") ? x.email
					: type.equals("username") ? x.username : x.mobile))
				return true;
		return false;
	}

	/** a password sent along sets one when the account has none */
	static void password(User u, Req r) {
		if (!r.str("password").isEmpty() && (u.password == null || u.password.isEmpty()))
			u.password = r.str("password");
	}
}
