// Stands in for the app's backend server: the message centre, chat summaries, system messages, private letters, friends and blacklist.
package com.example.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.example.standin.Social.Group;
import com.example.standin.Social.Letter;
import com.example.standin.Social.Row;
import com.example.standin.Social.Sys;
import com.example.standin.StandInServer.Fail;
import com.example.standin.Store.Article;
import com.example.standin.Store.User;

public class MessageApi {

	@SuppressWarnings("unchecked")
	static void register(StandInServer s) {
		final Store st = s.store;
		final Social so = Social.of(st);
		// msgsum/count (AccountApi) reads this
		st.unread = uid -> {
			subscribed(st, so, uid);
			int n = 0;
			for (Row x : so.rows)
				if (x.uid.equals(uid))
					n += so.noreads(x);
			return n;
		};

		// the user's conversations: pinned first, then the latest
		s.route("msgsum/ls", r -> {
			User me = r.need();
			subscribed(st, so, me.id);
			List<Row> mine = new ArrayList<Row>();
			for (Row x : so.rows)
				if (x.uid.equals(me.id))
					mine.add(x);
			mine.sort((a, b) -> a.ontop.equals(b.ontop) ? Long.compare(b.at, a.at) : b.ontop.compareTo(a.ontop));
			List<Object> l = new ArrayList<Object>();
			for (Row x : mine) {
				Map<String, Object> o = Store.m("id", x.id, "type", x.type, "msg", x.msg, "updated_at",
						String.valueOf(x.at), "noreads", String.valueOf(so.noreads(x)), "ontop", x.ontop);
				if (x.type.equals("chat") && st.user(x.with) != null) {
					User u = st.user(x.with);
					o.put("about_info", Store.m("id", u.id, "easemob_id", u.username, "realname", u.realname, "job",
							u.job, "headpic", u.headpic, "user_id", u.id));
				} else if (x.type.equals("groupChat") && so.groups.containsKey(x.with)) {
					Group g = so.groups.get(x.with);
					o.put("about_info", Store.m("id", g.id, "name", g.name, "easemob_id", g.easemob_id, "headpic",
							g.headpic));
				}
				l.add(o);
			}
			return l;
		});
		s.route("msgsum/set-ontop", r -> {
			mine(so, r).ontop = r.str("top").equals("1") ? "1" : "0";
			return "true";
		});
		s.route("msgsum/del", r -> {
			so.rows.remove(mine(so, r));
			return "true";
		});

		// a chat line sent through the chat SDK: both users' summary rows
		s.route("chat/send", r -> {
			User me = r.need();
			User to = so.user(r.str("uid"));
			if (so.blocked(to.id, me.id))
				throw new Fail("对方已将你加入黑名单");
			Letter l = letter(st, so.chats, me.id, to.id, r.str("msg"));
			so.touch(me.id, "chat:" + to.id, "chat", l.cont, false).with = to.id;
			so.touch(to.id, "chat:" + me.id, "chat", l.cont, true).with = me.id;
			return "true";
		});
		// chat lines with one user: the newest page, oldest first within it; reading them clears the unread count
		s.route("chat/clist", r -> {
			User me = r.need();
			so.read(me.id, "chat:" + r.str("with"));
			return lines(so.chats, me.id, r.str("with"), r.num("page", 1), r.num("psize", 10), me, st, false);
		});
		s.route("chat/set-readed", r -> {
			User me = r.need();
			so.read(me.id, "chat:" + r.str("target"));
			return "true";
		});
		s.route("group-chat/set-readed", r -> {
			User me = r.need();
			Group g = so.group(r.str("gid"));
			so.read(me.id, "groupChat:" + g.id);
			return "true";
		});
		s.route("friend-group/set-last-msg", r -> {
			User me = r.need();
			Group g = so.group(r.str("gid"));
			if (!g.mems.contains(me.id))
				throw new Fail("你不是该群成员");
			for (String m : g.mems)
				so.touch(m, "groupChat:" + g.id, "groupChat", r.str("content"), !m.equals(me.id)).with = g.id;
			return "true";
		});

		// system messages of one type, newest first; requests already handled are left out
		s.route("msg/list", r -> {
			User me = r.need();
			String type = r.str("type");
			List<Object> l = new ArrayList<Object>();
			for (int i = so.sys.size() - 1; i >= 0; i--) {
				Sys x = so.sys.get(i);
				if (!x.to.equals(me.id) || !x.type.equals(type) || x.done)
					continue;
				x.viewed = true;
				User from = st.user(x.from);
				Map<String, Object> o = Store.m("id", x.id, "type", x.type, "from_uname",
						from == null ? "系统通知" : from.realname, "created_at", String.valueOf(x.at));
				if (from != null)
					o.put("from", Store.m("headpic", from.headpic, "user_id", from.id));
				o.put("data", Store.m("msg", x.data.containsKey("msg") && !x.data.get("msg").isEmpty() ? x.data.get("msg") : x.text));
				o.put("msg", Collections.singletonList(x.text));
				l.add(o);
			}
			so.read(me.id, type);
			return l;
		});
		// accept (agree "1") or refuse a request; data comes as a JSON text or an object
		s.route("msg/op", r -> {
			User me = r.need();
			Sys x = sys(so, me, r.str("id"));
			Object d = r.body.get("data");
			Map<String, Object> data = d instanceof Map ? (Map<String, Object>) d
					: StandInServer.GSON.fromJson(Store.s(d).isEmpty() ? "{}" : Store.s(d), Map.class);
			boolean agree = Store.s(data.get("agree")).equals("1");
			if (x.done)
				throw new Fail("该请求已处理");
			User from = st.user(x.from);
			if (agree && from != null) {
				if (x.type.equals("friendRequest")) {
					st.befriend(me.id, from.id);
					so.notify(from.id, "common", null, me.realname + "已同意你的好友申请");
					so.act(me.id, "添加了好友", from.realname);
					so.act(from.id, "添加了好友", me.realname);
				} else if (x.type.equals("groupRequest") || x.type.equals("groupInvited")) {
					Group g = so.group(x.data.get("gid"));
					User joiner = x.type.equals("groupRequest") ? from : me;
					g.mems.add(joiner.id);
					if (x.type.equals("groupRequest"))
						so.notify(from.id, "common", null, "你已加入群" + g.name);
					so.act(joiner.id, "加入了群", g.name);
				} else if (x.type.equals("exchangeUserCard")) {
					Store.set(so.holders, me.id).add(from.id);
					Store.set(so.holders, from.id).add(me.id);
					so.notify(from.id, "common", null, me.realname + "已同意与你交换名片");
					so.act(me.id, "交换了名片", from.realname);
					so.act(from.id, "交换了名片", me.realname);
				}
			}
			x.done = x.viewed = true;
			return "true";
		});
		s.route("msg/viewed", r -> {
			sys(so, r.need(), r.str("id")).viewed = true;
			return "true";
		});
		s.route("msg/del", r -> {
			so.sys.remove(sys(so, r.need(), r.str("id")));
			return "true";
		});

		s.route("friend/request", r -> {
			User me = r.need();
			User to = so.user(r.str("uid"));
			if (to.id.equals(me.id))
				throw new Fail("不能添加自己为好友");
			if (st.friends(me.id).contains(to.id))
				throw new Fail("你们已经是好友了");
			if (so.blocked(to.id, me.id))
				throw new Fail("对方已将你加入黑名单");
			so.notify(to.id, "friendRequest", me, me.realname + "请求添加你为好友", "msg", r.str("msg"));
			return "true";
		});
		s.route("user-card/exchange-request", r -> {
			User me = r.need();
			User to = so.user(r.str("uid"));
			if (to.id.equals(me.id))
				throw new Fail("不能与自己交换名片");
			so.notify(to.id, "exchangeUserCard", me, me.realname + "请求与你交换名片", "msg", r.str("msg"));
			return "true";
		});
		s.route("friend/list", r -> {
			List<Object> l = new ArrayList<Object>();
			for (String id : st.friends(r.need().id))
				if (st.user(id) != null)
					l.add(Social.who(st.user(id)));
			return l;
		});
		// recommended people: not yet friends, in the trades of the user's push setting (any when none)
		s.route("renmai/push-list", r -> {
			User me = r.need();
			List<String> set = so.pushSet.containsKey(me.id) ? so.pushSet.get(me.id) : new ArrayList<String>();
			List<Object> l = new ArrayList<Object>();
			for (User u : st.users.values()) {
				if (u.id.equals(me.id) || st.friends(me.id).contains(u.id) || so.blocked(me.id, u.id))
					continue;
				String trade = "";
				for (String t : u.trade_ids)
					if (trade.isEmpty() && (set.isEmpty() || set.contains(so.parentTrade(t)) || set.contains(t)))
						trade = t;
				if (!set.isEmpty() && trade.isEmpty())
					continue;
				if (trade.isEmpty() && !u.trade_ids.isEmpty())
					trade = u.trade_ids.get(0);
				l.add(Store.m("user_id", u.id, "realname", u.realname, "headpic", u.headpic, "company_name", u.company,
						"trade_id", trade, "trade_name", so.tradeName(trade), "job", u.job));
			}
			return l;
		});
		s.route("renmai/search", r -> {
			User me = r.need();
			String wd = r.str("wd").trim();
			List<Object> l = new ArrayList<Object>();
			for (User u : st.users.values())
				if (!wd.isEmpty() && !u.id.equals(me.id)
						&& (u.realname + "\n" + u.company + "\n" + u.username + "\n" + u.mobile).contains(wd))
					l.add(st.brief(u));
			return l;
		});

		// private letters (to people who are not friends)
		s.route("message/send", r -> {
			User me = r.need();
			User to = so.user(r.str("to"));
			if (r.str("cont").trim().isEmpty())
				throw new Fail("私信内容不能为空");
			if (so.blocked(to.id, me.id))
				throw new Fail("对方已将你加入黑名单");
			letter(st, so.letters, me.id, to.id, r.str("cont"));
			so.touch(to.id, "message", "message", me.realname + ": " + r.str("cont"), false);
			return "true";
		});
		// one conversation, 10 a page, page 1 the newest; reading marks the letters read
		s.route("message/clist", r -> {
			User me = r.need();
			for (Letter l : so.letters)
				if (l.to.equals(me.id) && l.from.equals(r.str("with")))
					l.read = true;
			return lines(so.letters, me.id, r.str("with"), r.num("page", 1), 10, me, st, true);
		});
		// the user's letter conversations, latest first
		s.route("message/ulist", r -> {
			User me = r.need();
			Map<String, Letter> last = new LinkedHashMap<String, Letter>();
			for (int i = so.letters.size() - 1; i >= 0; i--) {
				Letter l = so.letters.get(i);
				String peer = l.from.equals(me.id) ? l.to : l.to.equals(me.id) ? l.from : null;
				if (peer != null && !last.containsKey(peer) && st.user(peer) != null)
					last.put(peer, l);
			}
			List<Object> out = new ArrayList<Object>();
			for (Map.Entry<String, Letter> e : last.entrySet())
				out.add(Store.m("user", Social.who(st.user(e.getKey())), "message", e.getValue().cont, "noread_num",
						String.valueOf(so.unreadLetters(me.id, e.getKey())), "stime", String.valueOf(e.getValue().at)));
			return out;
		});
		s.route("message/set-readed", r -> {
			User me = r.need();
			for (Letter l : so.letters)
				if (l.to.equals(me.id) && l.from.equals(r.str("target")))
					l.read = true;
			return "true";
		});

		s.route("black/list", r -> {
			List<Object> l = new ArrayList<Object>();
			for (String id : Store.set(so.black, r.need().id))
				if (st.user(id) != null)
					l.add(st.brief(st.user(id)));
			return l;
		});
		s.route("black/add", r -> {
			User me = r.need();
			User u = so.user(r.str("uid"));
			if (u.id.equals(me.id))
				throw new Fail("不能把自己加入黑名单");
			Store.set(so.black, me.id).add(u.id);
			return "true";
		});
		s.route("black/remove", r -> {
			Store.set(so.black, r.need().id).remove(r.str("uid"));
			return "true";
		});
	}

	/** the user's summary row named by id */
	static Row mine(Social so, Req r) {
		User me = r.need();
		for (Row x : so.rows)
			if (x.uid.equals(me.id) && x.id.equals(r.str("id")))
				return x;
		throw new Fail("会话不存在");
	}

	static Sys sys(Social so, User me, String id) {
		for (Sys x : so.sys)
			if (x.to.equals(me.id) && x.id.equals(id))
				return x;
		throw new Fail("消息不存在");
	}

	static Letter letter(Store st, List<Letter> to, String from, String uid, String cont) {
		Letter l = new Letter();
		l.id = st.nextId();
		l.from = from;
		l.to = uid;
		l.cont = cont;
		l.at = Store.now();
		to.add(l);
		return l;
	}

	/** lines between me and with: page 1 = the newest psize, each page oldest first */
	static List<Object> lines(List<Letter> all, String me, String with, int page, int psize, User self, Store st,
			boolean letters) {
		List<Letter> between = new ArrayList<Letter>();
		for (int i = all.size() - 1; i >= 0; i--) {
			Letter l = all.get(i);
			if ((l.from.equals(me) && l.to.equals(with)) || (l.from.equals(with) && l.to.equals(me)))
				between.add(l);
		}
		List<Letter> p = Social.page(between, page, psize);
		Collections.reverse(p);
		User w = st.user(with);
		List<Object> out = new ArrayList<Object>();
		for (Letter l : p)
			out.add(Store.m("id", l.id, "sender", l.from, "content", l.cont, "created_at",
					letters ? Store.fmt(l.at) : String.valueOf(l.at), "mypic", self.headpic, "with",
					Store.m("headpic", w == null ? "" : w.headpic)));
		return out;
	}

	/** the bids that newly match the user's subscriptions reach the subscription row as unread, oldest first */
	static void subscribed(Store st, Social so, String uid) {
		Map<String, Map<String, String>> subs = so.subs.get(uid);
		if (subs == null)
			return;
		Set<String> counted = so.subCounted.computeIfAbsent(uid, k -> new HashSet<String>());
		List<Article> fresh = new ArrayList<Article>();
		for (Article a : st.articles.values())
			if (!counted.contains(a.id) && subs.containsKey(a.trade_id) && UserListApi.matches(st, subs.get(a.trade_id), a))
				fresh.add(a);
		fresh.sort((a, b) -> Long.compare(a.created_at, b.created_at));
		for (Article a : fresh) {
			counted.add(a.id);
			so.touch(uid, "subscribe", "subscribe", a.title, true);
		}
	}
}
