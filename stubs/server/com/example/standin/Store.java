// Stands in for the app's backend server: the in-memory store, seeded from standin-seed.json.
package com.example.standin;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/*
 * Shared state of both server areas. friends: uid -> set of friend uids, kept both ways;
 * ContactApi/MessageApi's friend-request accept calls befriend(a, b), PostApi's friends' circle reads friends(uid).
 * seed: the whole parsed seed file; each area reads its own top-level key (seed("key")).
 * unread: msgsum/count asks it for a user's unread count; MessageApi.register sets it (store.unread = uid -> ...).
 * comments, zans, posts, favorites: kept by ArticleApi/PostApi, readable by the profile and list areas.
 */
public class Store {

	public static class User {
		public String id, username, password, mobile = "", email = "", realname = "", headpic = "", bg = "",
				company = "", job = "", school = "", sex = "1", birthday = "", area = "", area_id = "", sign = "",
				easemob_password = "", created_at = "", third = "";
		public List<String> tags = new ArrayList<String>(), hobbies = new ArrayList<String>(),
				trade_ids = new ArrayList<String>(), hides = new ArrayList<String>(),
				att_trades = new ArrayList<String>();
		public int integral;
		/** yyyyMMdd of the last sign-in */
		public String signed_day = "";
	}

	/** a bid */
	public static class Article {
		public String id, title = "", content = "", summary = "", trade_id = "", area_id = "", cate = "1",
				type_id = "", amount_id = "", company = "";
		public long created_at;
		public int views;
	}

	/** a post of the discover circles; quanz "1" friends, "2" industry */
	public static class Post {
		public String id, user_id, quanz = "1", text = "", sound = "", video = "", files = "", position = "";
		public List<String> pics = new ArrayList<String>(), trades = new ArrayList<String>();
		public long created_at;
	}

	/** a comment on an article ("article"), a post ("post") ... */
	public static class Comment {
		public String id, about, aid, uid, cont, rid = "", reply_uid = "", nm = "0";
		public long ptime;
		/** seen by the author of the post it is about (gcomment/nr-ls) */
		public boolean readed;
	}

	public final int port;
	public final Map<String, Object> seed;
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, User> tokens = new HashMap<String, User>();
	public final Map<String, Article> articles = new LinkedHashMap<String, Article>();
	public final Map<String, Post> posts = new LinkedHashMap<String, Post>();
	public final List<Comment> comments = new ArrayList<Comment>();
	/** "type:id" (article, post, comment) -> uids who liked it */
	public final Map<String, Set<String>> zans = new HashMap<String, Set<String>>();
	/** uid -> favourite article ids */
	public final Map<String, Set<String>> favorites = new HashMap<String, Set<String>>();
	public final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	/** each area's own state, by name (see table) */
	public final Map<String, Object> tables = new HashMap<String, Object>();
	/** uploaded files served at /file/<name> */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** unread message count of a user for msgsum/count; MessageApi replaces it */
	public java.util.function.Function<String, Integer> unread = uid -> 0;
	private final Map<String, String> codes = new HashMap<String, String>();
	private long ids = 1000;

	@SuppressWarnings("unchecked")
	Store(int port) {
		this.port = port;
		seed = StandInServer.GSON.fromJson(new InputStreamReader(
				StandInServer.class.getClassLoader().getResourceAsStream("standin-seed.json"), StandardCharsets.UTF_8),
				Map.class);
		for (Map<String, Object> u : (List<Map<String, Object>>) seed("users")) {
			User x = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(u), User.class);
			add(x);
			for (Object f : u.containsKey("friends") ? (List<Object>) u.get("friends") : new ArrayList<Object>())
				befriend(x.id, s(f));
		}
		for (Map<String, Object> a : (List<Map<String, Object>>) seed("articles")) {
			Article x = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(a), Article.class);
			x.created_at = parse(s(a.get("date")));
			articles.put(x.id, x);
		}
		for (Map<String, Object> a : (List<Map<String, Object>>) seed("posts")) {
			Post x = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(a), Post.class);
			x.created_at = parse(s(a.get("date")));
			List<String> pics = new ArrayList<String>();
			for (String p : x.pics)
				pics.add(img(p));
			x.pics = pics;
			posts.put(x.id, x);
		}
		for (Map<String, Object> a : (List<Map<String, Object>>) seed("comments")) {
			Comment x = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(a), Comment.class);
			x.ptime = parse(s(a.get("date")));
			x.readed = true;
			Comment r = comment(x.rid);
			x.reply_uid = r == null ? "" : r.uid;
			comments.add(x);
		}
	}

	public Object seed(String key) {
		return seed.get(key);
	}

	public synchronized String nextId() {
		return String.valueOf(++ids);
	}

	/** epoch seconds */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** epoch seconds -> "yyyy-MM-dd HH:mm:ss" */
	public static String fmt(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t * 1000));
	}

	/** "yyyy-MM-dd HH:mm:ss" -> epoch seconds (now when unparseable) */
	public static long parse(String d) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(d).getTime() / 1000;
		} catch (Exception e) {
			return now();
		}
	}

	public User add(User u) {
		if (u.id == null || u.id.isEmpty())
			u.id = nextId();
		if (u.headpic == null || u.headpic.isEmpty())
			u.headpic = img("head" + u.id);
		if (u.created_at == null || u.created_at.isEmpty())
			u.created_at = String.valueOf(now());
		u.easemob_password = "em" + Integer.toHexString((u.username + "standin").hashCode());
		users.put(u.id, u);
		if (Long.parseLong(u.id) > ids)
			ids = Long.parseLong(u.id);
		return u;
	}

	/** an area's own state: made by make on first use */
	@SuppressWarnings("unchecked")
	public <T> T table(String name, java.util.function.Supplier<T> make) {
		Object t = tables.get(name);
		if (t == null)
			tables.put(name, t = make.get());
		return (T) t;
	}

	public Comment comment(String id) {
		for (Comment c : comments)
			if (c.id.equals(id))
				return c;
		return null;
	}

	/** {user_id, realname, username, headpic, job, company}: the user entry most lists carry */
	public Map<String, Object> brief(User u) {
		return m("user_id", u.id, "realname", u.realname, "username", u.username, "headpic", u.headpic, "job",
				u.job, "company", u.company);
	}

	/** a dictionary of the seed (gen/dict); "trade" is made of the child trades of "ptrade" */
	@SuppressWarnings("unchecked")
	public Object dict(String name) {
		Map<String, Object> d = (Map<String, Object>) seed("dict");
		if (!name.equals("trade"))
			return d.get(name);
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		for (Map<String, Object> p : (List<Map<String, Object>>) d.get("ptrade"))
			for (Map<String, Object> c : (List<Map<String, Object>>) p.get("childs"))
				t.put(s(c.get("id")), c.get("name"));
		return t;
	}

	/** name of an id in an {id:name} dictionary; for "area", a city of any region */
	@SuppressWarnings("unchecked")
	public String dictName(String name, String id) {
		Map<String, Object> d = (Map<String, Object>) dict(name);
		if (name.equals("area")) {
			for (Object r : d.values())
				if (((Map<String, Object>) r).containsKey(id) && r != d.get("region"))
					return s(((Map<String, Object>) r).get(id));
			return "";
		}
		return s(d.get(id));
	}

	/** stores an uploaded file sent as hex or Base64 text; "" for none; returns its URL */
	public String saveFile(String encoded, String ext) {
		if (encoded == null || encoded.isEmpty())
			return "";
		byte[] b;
		if (encoded.matches("(?i)[0-9a-f]+") && encoded.length() % 2 == 0) {
			b = new byte[encoded.length() / 2];
			for (int i = 0; i < b.length; i++)
				b[i] = (byte) Integer.parseInt(encoded.substring(2 * i, 2 * i + 2), 16);
		} else {
			b = java.util.Base64.getMimeDecoder().decode(encoded);
		}
		String name = "f" + nextId() + "." + ext;
		files.put(name, b);
		return "http://127.0.0.1:" + port + "/file/" + name;
	}

	/** an uploaded picture (saveFile as png); refused when none came */
	public String pic(String encoded) {
		String url = saveFile(encoded, "png");
		if (url.isEmpty())
			throw new StandInServer.Fail("请选择图片");
		return url;
	}

	/** a page URL served by this server (share and ad links) */
	public String page(String kind, String id) {
		return "http://127.0.0.1:" + port + "/page/" + kind + "/" + id;
	}

	public User user(String id) {
		return users.get(id);
	}

	/** by username, mobile or email */
	public User byAccount(String account) {
		if (account == null || account.isEmpty())
			return null;
		for (User u : users.values())
			if (account.equals(u.username) || account.equals(u.mobile) || account.equalsIgnoreCase(u.email))
				return u;
		return null;
	}

	public User byToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	/** a new token for a login */
	public String login(User u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, u);
		return t;
	}

	public Set<String> friends(String uid) {
		return set(friends, uid);
	}

	public void befriend(String a, String b) {
		friends(a).add(b);
		friends(b).add(a);
	}

	public Set<String> zans(String type, String id) {
		return set(zans, type + ":" + id);
	}

	public Set<String> favorites(String uid) {
		return set(favorites, uid);
	}

	/** the set under k, made (empty, in insertion order) when there is none */
	static <T> Set<T> set(Map<String, Set<T>> m, String k) {
		Set<T> s = m.get(k);
		if (s == null)
			m.put(k, s = new LinkedHashSet<T>());
		return s;
	}

	/** image URL served by this server */
	public String img(String name) {
		return "http://127.0.0.1:" + port + "/img/" + name + ".png";
	}

	/** makes a verification code for a mail address or mobile and logs it */
	public String newCode(String to) {
		String c = String.valueOf(1000 + new java.util.Random().nextInt(9000));
		codes.put(to, c);
		System.out.println("standin mail code for " + to + ": " + c);
		return c;
	}

	public String lastCode(String to) {
		return codes.get(to);
	}

	/** LinkedHashMap from key, value pairs; null values become "" */
	public static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put(String.valueOf(kv[i]), kv[i + 1] == null ? "" : kv[i + 1]);
		return m;
	}

	/** text of a value: "" for null, 3.0 as "3" */
	public static String s(Object o) {
		if (o == null)
			return "";
		if (o instanceof Double && (Double) o == Math.rint((Double) o))
			return String.valueOf(((Double) o).longValue());
		return String.valueOf(o);
	}
}
