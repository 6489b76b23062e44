// Stands in for the app's backend server: profiles (view, edit, hide settings, pictures, tags, hobbies) and the card folder.
package com.example.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.example.standin.Social.Event;
import com.example.standin.Social.Group;
import com.example.standin.Social.Res;
import com.example.standin.StandInServer.Fail;
import com.example.standin.Store.User;

public class ProfileApi {

	/** hide keys of the basic-info tab and of the background tab: each tab sends only its own */
	static final List<List<String>> HIDE_TABS = Arrays.asList(
			Arrays.asList("realname", "username", "birthday", "sex", "area_id", "mobile", "email", "sign"),
			Arrays.asList("company_name", "trade_id", "job", "renmaihx", "school", "ziyuantupu"));

	static void register(StandInServer s) {
		final Store st = s.store;
		final Social so = Social.of(st);

		s.route("profile/info", r -> {
			User u = r.need();
			Map<String, Object> m = st.brief(u);
			m.putAll(Store.m("mobile", u.mobile, "email", u.email, "sex", u.sex, "bg", u.bg));
			return m;
		});
		// a profile (uid, or the user's own); a look at someone else's counts as a visit
		s.route("user-view/info", r -> {
			User me = r.need();
			User u = r.str("uid").isEmpty() ? me : so.user(r.str("uid"));
			if (!u.id.equals(me.id)) {
				Event v = new Event();
				v.uid = u.id;
				v.by = me.id;
				v.at = Store.now();
				so.visits.add(v);
			}
			int viss = 0, meilis = 0;
			for (Event v : so.visits)
				if (v.uid.equals(u.id))
					viss++;
			for (Res x : so.res)
				if (x.uid.equals(u.id))
					meilis += ContactApi.agrees(x);
			List<Object> groups = new ArrayList<Object>();
			for (Group g : so.groups.values())
				if (g.mems.contains(u.id))
					groups.add(Store.m("id", g.id, "headpic", g.headpic));
			List<String> trades = new ArrayList<String>();
			for (String t : u.trade_ids)
				trades.add(so.tradeName(t));
			return Store.m("user_id", u.id, "realname", u.realname, "username", u.username, "headpic", u.headpic, "bg",
					u.bg, "company_name", u.company, "job", u.job, "school", u.school, "viss", String.valueOf(viss),
					"friends", String.valueOf(st.friends(u.id).size()), "meilis", String.valueOf(meilis), "is_friend",
					st.friends(me.id).contains(u.id) ? "1" : "0", "sex", u.sex.equals("2") ? "2" : "1", "birthday",
					u.birthday, "area", u.area, "area_id", u.area_id, "mobile", u.mobile, "email", u.email, "sign",
					u.sign, "tags", u.tags, "hobbies", u.hobbies, "groups", groups, "trade_ids", u.trade_ids, "trades",
					trades, "_hides", u.hides);
		});
		s.route("profile/chg-item", r -> {
			User u = r.need();
			String k = r.str("k"), v = r.str("v");
			switch (k) {
			case "realname":
				if (v.trim().isEmpty())
					throw new Fail("姓名不能为空");
				u.realname = v.trim();
				break;
			case "sex":
				u.sex = v.equals("2") ? "2" : "1";
				break;
			case "birthday":
				u.birthday = v;
				break;
			case "area_id":
				String[] p = so.province(v);
				u.area_id = v;
				u.area = p == null ? "" : p[1] + " " + p[2];
				break;
			case "sign":
				u.sign = v;
				break;
			case "school":
				u.school = v;
				break;
			case "company":
			case "company_name":
				u.company = v;
				break;
			case "job":
				u.job = v;
				break;
			case "trade_ids":
				List<String> ids = new ArrayList<String>();
				for (String t : v.split(","))
					if (!t.trim().isEmpty() && !ids.contains(t.trim()))
						ids.add(t.trim());
				u.trade_ids = ids;
				break;
			default:
				throw new Fail("不能修改该项");
			}
			return "true";
		});
		// items ",k1,k2": the hidden keys of the tab they belong to. An empty list clears the tab whose
		// only hidden key was just unchecked (the tab last sent when both hold one).
		Map<String, List<String>> lastTab = new HashMap<String, List<String>>();
		s.route("profile/hide-set", r -> {
			User u = r.need();
			List<String> items = Social.ids(r, "items");
			List<List<String>> tabs = new ArrayList<List<String>>();
			for (List<String> tab : HIDE_TABS) {
				int had = 0;
				for (String h : u.hides)
					if (tab.contains(h))
						had++;
				if (items.isEmpty() ? had == 1 : tab.containsAll(items))
					tabs.add(tab);
			}
			if (tabs.size() > 1 && tabs.contains(lastTab.get(u.id)))
				tabs.retainAll(Arrays.asList(lastTab.get(u.id)));
			List<String> hides = new ArrayList<String>(u.hides);
			for (List<String> tab : tabs) {
				hides.removeAll(tab);
				hides.addAll(items);
				lastTab.put(u.id, tab);
			}
			u.hides = hides;
			return "true";
		});
		s.route("profile/set-bg", r -> {
			User u = r.need();
			u.bg = st.pic(r.str("pic"));
			return "true";
		});
		s.route("profile/set-head", r -> {
			User u = r.need();
			u.headpic = st.pic(r.str("pcode"));
			return "true";
		});
		s.route("ptag/add", r -> add(r.need().tags, r.str("tag")));
		s.route("ptag/del", r -> {
			r.need().tags.remove(r.str("tag"));
			return "true";
		});
		s.route("hobby/add", r -> add(r.need().hobbies, r.str("hobby")));
		s.route("hobby/del", r -> {
			r.need().hobbies.remove(r.str("hobby"));
			return "true";
		});

		// the card folder: the own card first (once saved), then the cards held, 10 a page
		s.route("user-card/holder", r -> {
			User me = r.need();
			List<String> ids = new ArrayList<String>();
			if (so.card(me).get("seted").equals("1"))
				ids.add(me.id);
			for (String id : Store.set(so.holders, me.id))
				if (st.user(id) != null && !ids.contains(id))
					ids.add(id);
			List<Object> l = new ArrayList<Object>();
			for (String id : Social.page(ids, r.num("page", 1), 10)) {
				Map<String, Object> c = so.card(st.user(id));
				l.add(Store.m("user_id", id, "realname", c.get("realname"), "headpic", c.get("headpic"), "job",
						c.get("job"), "company", c.get("company")));
			}
			return l;
		});
	}

	static Object add(List<String> l, String v) {
		if (v.trim().isEmpty())
			throw new Fail("内容不能为空");
		if (!l.contains(v))
			l.add(v);
		return "true";
	}
}
