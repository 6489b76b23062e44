// Stands in for the app's backend server: one request (query, JSON or form body, token).
package com.example.standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
	public final String path;
	public final Map<String, String> query = new LinkedHashMap<String, String>();
	/** body values: String, List or Map (JSON objects and arrays kept) */
	public final Map<String, Object> body = new LinkedHashMap<String, Object>();
	public final String rawBody;
	private final Store store;

	@SuppressWarnings("unchecked")
	Req(String path, String rawQuery, String contentType, byte[] b, Store store) {
		this.path = path;
		this.store = store;
		rawBody = new String(b, StandardCharsets.UTF_8);
		for (Map.Entry<String, Object> e : form(rawQuery).entrySet())
			query.put(e.getKey(), Store.s(e.getValue() instanceof List ? ((List<Object>) e.getValue()).get(0) : e.getValue()));
		String t = rawBody.trim();
		if (t.startsWith("{")) {
			Object o = StandInServer.GSON.fromJson(t, Object.class);
			if (o instanceof Map)
				body.putAll((Map<String, Object>) o);
		} else if (!t.isEmpty()) {
			body.putAll(form(t));
		}
	}

	/** a=b&c[]=d&c[]=e: c becomes a list */
	@SuppressWarnings("unchecked")
	static Map<String, Object> form(String s) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (s == null || s.isEmpty())
			return m;
		for (String p : s.split("&")) {
			if (p.isEmpty())
				continue;
			int i = p.indexOf('=');
			String k = dec(i < 0 ? p : p.substring(0, i)), v = i < 0 ? "" : dec(p.substring(i + 1));
			if (k.endsWith("[]")) {
				k = k.substring(0, k.length() - 2);
				if (!(m.get(k) instanceof List))
					m.put(k, new ArrayList<Object>());
				((List<Object>) m.get(k)).add(v);
			} else {
				m.put(k, v);
			}
		}
		return m;
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** query first, then body; "" when absent; numbers as text */
	public String str(String name) {
		if (query.containsKey(name))
			return query.get(name);
		Object o = body.get(name);
		if (o instanceof List || o instanceof Map)
			return StandInServer.GSON.toJson(o);
		return Store.s(o);
	}

	/** a list value (JSON array, a[] form fields, or a comma-separated text) */
	@SuppressWarnings("unchecked")
	public List<Object> list(String name) {
		Object o = body.get(name);
		if (o instanceof List)
			return (List<Object>) o;
		List<Object> l = new ArrayList<Object>();
		for (String x : str(name).split(","))
			if (!x.trim().isEmpty())
				l.add(x.trim());
		return l;
	}

	public int num(String name, int def) {
		try {
			return (int) Double.parseDouble(str(name));
		} catch (Exception e) {
			return def;
		}
	}

	public Store.User user() {
		return store.byToken(query.containsKey("access-token") ? query.get("access-token") : Store.s(body.get("access-token")));
	}

	public Store.User need() {
		Store.User u = user();
		if (u == null)
			throw new StandInServer.Fail("token invalid");
		return u;
	}
}
