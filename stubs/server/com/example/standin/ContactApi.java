// Stands in for the app's backend server: contacts, recommendations, resource maps, people portraits and business cards.
package com.example.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.example.standin.Social.Res;
import com.example.standin.StandInServer.Fail;
import com.example.standin.Store.User;

public class ContactApi {

	static final String[] COLORS = { "#63B8FF", "#d2691e", "#008b8b", "#800080" };

	@SuppressWarnings("unchecked")
	static void register(StandInServer s) {
		final Store st = s.store;
		final Social so = Social.of(st);

		s.route("friend/del", r -> {
			User me = r.need();
			if (!st.friends(me.id).remove(r.str("uid")))
				throw new Fail("对方不是你的好友");
			st.friends(r.str("uid")).remove(me.id);
			return "true";
		});
		// friends of friends, most common friends first, 10 a page
		s.route("two-friend/list", r -> {
			User me = r.need();
			List<User> two = new ArrayList<User>();
			for (String f : st.friends(me.id))
				for (String id : st.friends(f))
					if (!id.equals(me.id) && !st.friends(me.id).contains(id) && st.user(id) != null
							&& !two.contains(st.user(id)))
						two.add(st.user(id));
			two.sort((a, b) -> common(st, me, b) - common(st, me, a));
			List<Object> l = new ArrayList<Object>();
			for (User u : Social.page(two, r.num("page", 1), 10)) {
				String t = u.trade_ids.isEmpty() ? "" : u.trade_ids.get(0);
				l.add(Store.m("user_id", u.id, "realname", u.realname, "headpic", u.headpic, "company_name", u.company,
						"trade_id", t, "trade_name", so.tradeName(t), "job", u.job, "same_count",
						String.valueOf(common(st, me, u))));
			}
			return l;
		});
		s.route("renmai/get-push-set", r -> {
			List<Object> l = new ArrayList<Object>();
			for (String id : so.pushSet.getOrDefault(r.need().id, new ArrayList<String>()))
				l.add(Store.m("id", id, "name", so.tradeName(id)));
			return l;
		});
		// trades as ",3,7"
		s.route("renmai/push-set", r -> {
			so.pushSet.put(r.need().id, Social.ids(r, "trades"));
			return "true";
		});

		s.route("ziyuan-tupu/list", r -> {
			User me = r.need();
			User u = r.str("uid").isEmpty() ? me : so.user(r.str("uid"));
			List<Object> l = new ArrayList<Object>();
			for (Res x : so.res)
				if (x.uid.equals(u.id))
					l.add(Store.m("id", x.id, "name", x.name, "agrees", String.valueOf(agrees(x))));
			return Store.m("uinfo", Store.m("realname", u.realname, "job", u.job, "headpic", u.headpic), "list", l);
		});
		s.route("ziyuan-tupu/create", r -> {
			User me = r.need();
			String name = r.str("name").trim();
			if (name.isEmpty())
				throw new Fail("请填写资源名称");
			int n = 0;
			for (Res x : so.res)
				if (x.uid.equals(me.id))
					n++;
			if (n >= 6)
				throw new Fail("最多添加6个资源");
			Res x = new Res();
			x.id = st.nextId();
			x.uid = me.id;
			x.name = name;
			so.res.add(x);
			return Store.m("id", x.id);
		});
		s.route("ziyuan-tupu/del", r -> {
			User me = r.need();
			if (!so.res.removeIf(x -> x.uid.equals(me.id) && x.id.equals(r.str("id"))))
				throw new Fail("资源不存在");
			return "true";
		});
		s.route("ziyuan-tupu/agree", r -> {
			User me = r.need();
			for (Res x : so.res)
				if (x.id.equals(r.str("id"))) {
					x.votes.put(me.id, r.str("agree").equals("1") ? "1" : "0");
					return Store.m("agrees", String.valueOf(agrees(x)));
				}
			throw new Fail("资源不存在");
		});
		// people whose resource maps hold the word, 10 a page (no token: is_friend for a token when sent)
		s.route("ziyuan-tupu-search/search", r -> {
			User me = r.user();
			String wd = r.str("wd").trim();
			Map<String, List<String>> hits = new LinkedHashMap<String, List<String>>();
			for (Res x : so.res)
				if (!wd.isEmpty() && x.name.contains(wd) && st.user(x.uid) != null)
					hits.computeIfAbsent(x.uid, k -> new ArrayList<String>()).add(x.name);
			List<Object> l = new ArrayList<Object>();
			for (String id : Social.page(new ArrayList<String>(hits.keySet()), r.num("page", 1), 10)) {
				User u = st.user(id);
				l.add(Store.m("user_id", u.id, "headpic", u.headpic, "realname", u.realname, "ziyuans",
						String.join("、", hits.get(id)), "is_friend",
						me != null && st.friends(me.id).contains(u.id) ? "1" : "0"));
			}
			return l;
		});

		// a user's contacts by trade (4 largest, with saved label positions) and by province
		s.route("renmai-huaxiang/list", r -> {
			User me = r.need();
			User u = r.str("uid").isEmpty() ? me : so.user(r.str("uid"));
			Map<String, Integer> trades = new LinkedHashMap<String, Integer>();
			Map<String, String[]> areas = new LinkedHashMap<String, String[]>();
			Map<String, Integer> areaNum = new LinkedHashMap<String, Integer>();
			int total = 0;
			for (String id : st.friends(u.id)) {
				User f = st.user(id);
				if (f == null)
					continue;
				for (String t : f.trade_ids)
					trades.merge(t, 1, Integer::sum);
				String[] p = so.province(f.area_id);
				String[] a = p != null ? p
						: f.area_id.isEmpty() ? new String[] { "0", "其他" } : new String[] { f.area_id, f.area };
				areas.put(a[0], a);
				areaNum.merge(a[0], 1, Integer::sum);
				total++;
			}
			List<String> top = new ArrayList<String>(trades.keySet());
			top.sort((a, b) -> trades.get(b) - trades.get(a));
			Map<String, Object> saved = so.pos.getOrDefault(u.id, new LinkedHashMap<String, Object>());
			List<Object> tlist = new ArrayList<Object>();
			for (String t : top.subList(0, Math.min(4, top.size())))
				tlist.add(Store.m("trade_id", t, "name", so.tradeName(t), "num", String.valueOf(trades.get(t)), "view",
						saved.containsKey(t) ? saved.get(t) : Store.m("color", COLORS[tlist.size()])));
			Map<String, Object> alist = new LinkedHashMap<String, Object>();
			for (String k : areas.keySet())
				alist.put(k, Store.m("area_id", k, "name", areas.get(k)[1], "num", String.valueOf(areaNum.get(k)),
						"percent", String.valueOf(Math.round(areaNum.get(k) * 100f / total))));
			return Store.m("tlist", tlist, "alist", alist);
		});
		// data {trade_id: {xy:[fx, fy], color}}: merged into the user's saved positions
		s.route("renmai-huaxiang/set-huaxiang-pos", r -> {
			User me = r.need();
			Object d = r.body.get("data");
			Map<String, Object> data = d instanceof Map ? (Map<String, Object>) d
					: StandInServer.GSON.fromJson(Store.s(d).isEmpty() ? "{}" : Store.s(d), Map.class);
			Map<String, Object> mine = so.pos.computeIfAbsent(me.id, k -> new LinkedHashMap<String, Object>());
			for (Map.Entry<String, Object> e : data.entrySet()) {
				Map<String, Object> v = (Map<String, Object>) e.getValue();
				List<Object> xy = new ArrayList<Object>();
				for (Object o : (List<Object>) v.get("xy"))
					xy.add(Store.s(o));
				mine.put(e.getKey(), Store.m("xy", xy, "color", Store.s(v.get("color"))));
			}
			return "true";
		});

		// a user's card (uid, or the user's own); seted "0" until saved once
		s.route("user-card/get", r -> {
			User me = r.need();
			return so.card(r.str("uid").isEmpty() ? me : so.user(r.str("uid")));
		});
		// saves the fields sent, keeps the others; the card counts as set up once a field other than show_* is saved
		s.route("user-card/save", r -> {
			User me = r.need();
			Map<String, String> c = so.cards.computeIfAbsent(me.id, k -> new LinkedHashMap<String, String>());
			for (String k : Social.CARD_KEYS)
				if (r.body.containsKey(k) || r.query.containsKey(k)) {
					c.put(k, r.str(k));
					if (!k.startsWith("show_"))
						c.put("seted", "1");
				}
			return "true";
		});
	}

	static int common(Store st, User me, User u) {
		int n = 0;
		for (String id : st.friends(u.id))
			if (st.friends(me.id).contains(id))
				n++;
		return n;
	}

	static int agrees(Res x) {
		int n = 0;
		for (String v : x.votes.values())
			if (v.equals("1"))
				n++;
		return n;
	}
}
