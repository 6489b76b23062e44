// Stands in for the app's backend server: the tables of messages, groups, blacklists, cards and contacts.
package com.example.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.example.standin.StandInServer.Fail;
import com.example.standin.Store.User;

/*
 * State of MessageApi, GroupApi, ContactApi, ProfileApi and UserListApi, one per Store (Social.of(store)).
 * Seeded from the seed file's "groups", "cards" and "resources".
 */
public class Social {

	/** a conversation's summary row in a user's message list (msgsum/ls) */
	public static class Row {
		/** key: "chat:<uid>", "groupChat:<gid>" or a system type ("friendRequest", "message" ...) */
		public String id, uid, key, type, with = "", msg = "", ontop = "0";
		public long at;
		public int noreads;
	}

	/** a system message (msg/list): a request to accept or a notice ("common") */
	public static class Sys {
		public String id, to, type, from = "", text = "";
		public Map<String, String> data = new LinkedHashMap<String, String>();
		public long at;
		public boolean viewed, done;
	}

	/** a private letter (message/*) or a chat line (chat/send) */
	public static class Letter {
		public String id, from, to, cont;
		public long at;
		public boolean read;
	}

	public static class Group {
		public String id, name = "", owner, tid = "", intro = "", headpic = "", easemob_id, num_max = "200";
		public List<String> tags = new ArrayList<String>();
		public Set<String> mems = new LinkedHashSet<String>();
	}

	/** an entry of a user's resource map (ziyuan-tupu) */
	public static class Res {
		public String id, uid, name;
		/** uid -> "1" agree / "0" disagree */
		public Map<String, String> votes = new HashMap<String, String>();
	}

	/** a profile visit, or an entry of a user's activity feed (by = "", text) */
	public static class Event {
		public String uid, by = "", title = "", cont = "";
		public long at;
	}

	static final String[] CARD_KEYS = { "realname", "company", "job", "mobile", "email", "qq", "weixin", "weburl",
			"postcode", "address", "show_renmaihx", "show_ziyuantupu" };

	final Store store;
	public final List<Row> rows = new ArrayList<Row>();
	public final List<Sys> sys = new ArrayList<Sys>();
	public final List<Letter> letters = new ArrayList<Letter>(), chats = new ArrayList<Letter>();
	public final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	public final Map<String, Set<String>> black = new HashMap<String, Set<String>>();
	/** uid -> saved card fields, seted "1" once set up */
	public final Map<String, Map<String, String>> cards = new HashMap<String, Map<String, String>>();
	/** uid -> uids whose cards the user holds */
	public final Map<String, Set<String>> holders = new HashMap<String, Set<String>>();
	public final List<Res> res = new ArrayList<Res>();
	/** uid -> trade_id -> {xy, color} of the people portrait */
	public final Map<String, Map<String, Object>> pos = new HashMap<String, Map<String, Object>>();
	/** uid -> top-level trade ids of the contact recommendations */
	public final Map<String, List<String>> pushSet = new HashMap<String, List<String>>();
	/** uid -> trade id -> {area, region, cate, type} */
	public final Map<String, Map<String, Map<String, String>>> subs = new HashMap<String, Map<String, Map<String, String>>>();
	/** uid -> ids of the bids that the subscription row has counted */
	public final Map<String, Set<String>> subCounted = new HashMap<String, Set<String>>();
	public final List<Event> visits = new ArrayList<Event>(), actions = new ArrayList<Event>();
	public final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();

	public static Social of(Store s) {
		return s.table("social", () -> new Social(s));
	}

	@SuppressWarnings("unchecked")
	Social(Store s) {
		store = s;
		Object gs = s.seed("groups");
		for (Map<String, Object> g : gs == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) gs) {
			Group x = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(g), Group.class);
			x.easemob_id = "g" + x.id;
			x.headpic = s.img("group" + x.id);
			Set<String> mems = new LinkedHashSet<String>();
			mems.add(x.owner);
			mems.addAll(x.mems);
			x.mems = mems;
			groups.put(x.id, x);
		}
		Object cs = s.seed("cards");
		for (Map<String, Object> c : cs == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) cs) {
			Map<String, String> card = new LinkedHashMap<String, String>();
			for (Map.Entry<String, Object> e : c.entrySet())
				if (e.getValue() instanceof String)
					card.put(e.getKey(), (String) e.getValue());
			card.put("seted", "1");
			cards.put(Store.s(c.get("user_id")), card);
			for (Object h : c.containsKey("holders") ? (List<Object>) c.get("holders") : new ArrayList<Object>())
				Store.set(holders, Store.s(h)).add(Store.s(c.get("user_id")));
		}
		Object rs = s.seed("resources");
		for (Map<String, Object> x : rs == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) rs) {
			Res e = new Res();
			e.id = s.nextId();
			e.uid = Store.s(x.get("uid"));
			e.name = Store.s(x.get("name"));
			res.add(e);
		}
	}

	static <T> List<T> page(List<T> l, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
	}

	User user(String id) {
		User u = store.user(id);
		if (u == null)
			throw new Fail("用户不存在");
		return u;
	}

	/** by server id or easemob id */
	Group group(String id) {
		for (Group g : groups.values())
			if (g.id.equals(id) || id.equals(g.easemob_id))
				return g;
		throw new Fail("群不存在");
	}

	/** ids sent as a JSON array, as the text "[1, 2]" (older org.json) or as ",1,2" */
	static List<String> ids(Req r, String name) {
		List<String> l = new ArrayList<String>();
		for (Object o : r.list(name)) {
			String s = Store.s(o).replaceAll("[\\[\\]\"\\s]", "");
			for (String x : s.split(","))
				if (!x.isEmpty())
					l.add(x);
		}
		return l;
	}

	/** {user_id, realname, headpic} */
	static Map<String, Object> who(User u) {
		return Store.m("user_id", u.id, "realname", u.realname, "headpic", u.headpic);
	}

	/** name of a trade id: a child trade, else a top-level one */
	@SuppressWarnings("unchecked")
	String tradeName(String id) {
		String n = store.dictName("trade", id);
		if (!n.isEmpty())
			return n;
		for (Map<String, Object> p : (List<Map<String, Object>>) store.dict("ptrade"))
			if (Store.s(p.get("id")).equals(id))
				return Store.s(p.get("name"));
		return "";
	}

	/** top-level trade of a trade id (itself when top-level) */
	@SuppressWarnings("unchecked")
	String parentTrade(String id) {
		for (Map<String, Object> p : (List<Map<String, Object>>) store.dict("ptrade"))
			for (Map<String, Object> c : (List<Map<String, Object>>) p.get("childs"))
				if (Store.s(c.get("id")).equals(id))
					return Store.s(p.get("id"));
		return id;
	}

	/** {id, name} of the province holding a district of province2 (the district itself when none) */
	@SuppressWarnings("unchecked")
	String[] province(String areaId) {
		for (Map<String, Object> p : (List<Map<String, Object>>) store.dict("province2"))
			for (Map<String, Object> c : (List<Map<String, Object>>) p.get("childs"))
				if (Store.s(c.get("id")).equals(areaId))
					return new String[] { Store.s(p.get("id")), Store.s(p.get("name")), Store.s(c.get("name")) };
		return null;
	}

	boolean blocked(String owner, String other) {
		return Store.set(black, owner).contains(other);
	}

	Row row(String uid, String key, String type) {
		for (Row x : rows)
			if (x.uid.equals(uid) && x.key.equals(key))
				return x;
		Row x = new Row();
		x.id = store.nextId();
		x.uid = uid;
		x.key = key;
		x.type = type;
		rows.add(x);
		return x;
	}

	/** a new last message of a conversation; unread counts it for uid */
	Row touch(String uid, String key, String type, String msg, boolean unread) {
		Row x = row(uid, key, type);
		x.msg = msg;
		x.at = Store.now();
		if (unread)
			x.noreads++;
		return x;
	}

	/** the user has read the conversation: its unread count is cleared */
	void read(String uid, String key) {
		for (Row x : rows)
			if (x.uid.equals(uid) && x.key.equals(key))
				x.noreads = 0;
	}

	/** a system message for user to, from user from (null for the server) */
	Sys notify(String to, String type, User from, String text, String... data) {
		Sys x = new Sys();
		x.id = store.nextId();
		x.to = to;
		x.type = type;
		x.from = from == null ? "" : from.id;
		x.text = text;
		for (int i = 0; i + 1 < data.length; i += 2)
			x.data.put(data[i], data[i + 1]);
		x.at = Store.now();
		sys.add(x);
		touch(to, type, type, text, true);
		return x;
	}

	/** an entry of the user's activity feed */
	void act(String uid, String title, String cont) {
		actions.add(event(uid, title, cont, Store.now()));
	}

	static Event event(String uid, String title, String cont, long at) {
		Event e = new Event();
		e.uid = uid;
		e.title = title;
		e.cont = cont;
		e.at = at;
		return e;
	}

	/** unread letters to uid (from one sender when from is not null) */
	int unreadLetters(String uid, String from) {
		int n = 0;
		for (Letter l : letters)
			if (l.to.equals(uid) && !l.read && (from == null || l.from.equals(from)))
				n++;
		return n;
	}

	int noreads(Row x) {
		return x.type.equals("message") ? unreadLetters(x.uid, null) : x.noreads;
	}

	/** the user's card: the saved fields over the profile's */
	Map<String, Object> card(User u) {
		Map<String, String> c = cards.get(u.id);
		Map<String, Object> m = Store.m("user_id", u.id, "realname", u.realname, "company", u.company, "job", u.job,
				"mobile", u.mobile, "email", u.email, "qq", "", "weixin", "", "weburl", "", "postcode", "", "address",
				"", "headpic", u.headpic, "show_renmaihx", "0", "show_ziyuantupu", "0");
		m.put("seted", "0");
		if (c != null)
			m.putAll(c);
		m.put("headpic", u.headpic);
		m.put("share_url", store.page("card", u.id));
		return m;
	}
}
