// Stands in for the app's backend server: bids (list, search, detail), favourites, reports, saved filters.
package com.example.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.example.standin.StandInServer.Fail;
import com.example.standin.Store.Article;
import com.example.standin.Store.User;

public class ArticleApi {

	static final String[] FILTER_KEYS = { "cate", "area", "trade", "type", "amount" };

	@SuppressWarnings("unchecked")
	static void register(StandInServer s) {
		Store st = s.store;
		Map<String, Integer> words = st.table("hot-wds", () -> {
			Map<String, Integer> m = new LinkedHashMap<String, Integer>();
			for (Object w : (List<Object>) st.seed("hot_wds"))
				m.put(Store.s(w), 1);
			return m;
		});
		Map<String, List<Map<String, Object>>> filters = st.table("filters", HashMap::new);
		List<Map<String, Object>> complaints = st.table("complaints", ArrayList::new);

		s.route("article/list", r -> {
			User me = r.user();
			Map<String, String> f = new HashMap<String, String>();
			for (String k : FILTER_KEYS)
				f.put(k, r.str(k));
			if (!r.str("fid").isEmpty()) {
				for (Map<String, Object> x : filters.getOrDefault(r.need().id, new ArrayList<Map<String, Object>>()))
					if (r.str("fid").equals(x.get("id")))
						for (String k : FILTER_KEYS)
							f.put(k, Store.s(x.get(k)));
			}
			Map<String, String> sub = null;
			if (!r.str("sbt").isEmpty()) {
				f.put("trade", r.str("sbt"));
				sub = Social.of(st).subs.getOrDefault(r.need().id, new HashMap<String, Map<String, String>>()).get(r.str("sbt"));
			}
			String wd = r.str("wd").trim();
			if (!wd.isEmpty())
				words.merge(wd, 1, Integer::sum);
			List<Article> hits = new ArrayList<Article>();
			for (Article a : st.articles.values()) {
				if (!wd.isEmpty() && !(a.title + a.summary + a.content + a.company).contains(wd))
					continue;
				if (r.str("fav").equals("1") && !st.favorites(r.need().id).contains(a.id))
					continue;
				if (sub != null && !UserListApi.matches(st, sub, a))
					continue;
				if (in(f.get("cate"), a.cate) && in(f.get("area"), a.area_id) && in(f.get("trade"), a.trade_id)
						&& in(f.get("type"), a.type_id) && in(f.get("amount"), a.amount_id))
					hits.add(a);
			}
			hits.sort((a, b) -> Long.compare(b.created_at, a.created_at));
			List<Object> l = new ArrayList<Object>();
			for (Article a : page(hits, r.num("page", 1), r.num("psize", 10)))
				l.add(row(st, a, me));
			return l;
		});
		s.route("article/show", r -> {
			User u = r.need();
			Article a = st.articles.get(r.str("id"));
			if (a == null)
				throw new Fail("该项目不存在");
			if (u.integral <= 0)
				throw new Fail("您的积分已耗尽，无法查看项目信息！");
			u.integral--;
			a.views++;
			return Store.m("id", a.id, "title", a.title, "content", a.content, "created_at", String.valueOf(a.created_at),
					"share_url", st.page("article", a.id), "faved", st.favorites(u.id).contains(a.id) ? "1" : "0",
					"trades", st.dictName("trade", a.trade_id), "area", st.dictName("area", a.area_id), "cate", a.cate);
		});
		s.route("article/hot-wds", r -> {
			List<String> l = new ArrayList<String>(words.keySet());
			l.sort((a, b) -> words.get(b) - words.get(a));
			return l.subList(0, Math.min(10, l.size()));
		});
		s.route("article/wd-co", r -> {
			List<String> cos = new ArrayList<String>();
			String wd = r.str("wd").trim();
			for (Article a : st.articles.values())
				if (!a.company.isEmpty() && !cos.contains(a.company)
						&& (a.company + a.title + a.summary).contains(wd))
					cos.add(a.company);
			return page(cos, r.num("page", 1), r.num("psize", 10));
		});
		s.route("favorite/new", r -> {
			User u = r.need();
			if (!st.articles.containsKey(r.str("aid")))
				throw new Fail("该项目不存在");
			return st.favorites(u.id).add(r.str("aid")) ? "true" : "false";
		});
		s.route("complaint/post", r -> {
			User u = r.need();
			if (r.str("subject_uid").isEmpty())
				throw new Fail("举报对象为空");
			complaints.add(Store.m("id", st.nextId(), "uid", u.id, "subject_uid", r.str("subject_uid"), "cont_type",
					r.str("cont_type"), "content", r.str("content"), "nm", r.str("nm"), "created_at", Store.now()));
			return "true";
		});
		s.route("filter/add", r -> {
			User u = r.need();
			if (r.str("title").trim().isEmpty())
				throw new Fail("请填写筛选名称");
			Map<String, Object> x = Store.m("id", st.nextId(), "title", r.str("title"));
			for (String k : FILTER_KEYS)
				x.put(k, r.str(k));
			filters.computeIfAbsent(u.id, k -> new ArrayList<Map<String, Object>>()).add(x);
			return Store.m("id", x.get("id"));
		});
		s.route("filter/list", r -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> x : filters.getOrDefault(r.need().id, new ArrayList<Map<String, Object>>()))
				l.add(Store.m("id", x.get("id"), "title", x.get("title")));
			return l;
		});
		s.route("filter/del", r -> {
			List<Map<String, Object>> l = filters.getOrDefault(r.need().id, new ArrayList<Map<String, Object>>());
			if (!l.removeIf(x -> r.str("id").equals(x.get("id"))))
				throw new Fail("筛选不存在");
			return "true";
		});
	}

	/** an empty filter value matches all; else a comma-separated list of ids (",a,b" and ",,a" allowed) */
	static boolean in(String filter, String id) {
		if (filter == null || filter.replace(",", "").trim().isEmpty())
			return true;
		return Arrays.asList(filter.replace(" ", "").split(",")).contains(id);
	}

	/** one page of a list; pages count from 1, 0 or less is the first */
	static <T> List<T> page(List<T> all, int page, int psize) {
		int from = (Math.max(page, 1) - 1) * psize;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + psize));
	}

	/** a bid as the lists read it */
	static Map<String, Object> row(Store st, Article a, User me) {
		return Store.m("id", a.id, "title", a.title, "zans", String.valueOf(st.zans("article", a.id).size()), "trades",
				st.dictName("trade", a.trade_id), "area", st.dictName("area", a.area_id), "created_at",
				Store.fmt(a.created_at), "share_url", st.page("article", a.id), "comments",
				String.valueOf(comments(st, "article", a.id)), "views", String.valueOf(a.views), "zaned",
				me != null && st.zans("article", a.id).contains(me.id) ? "1" : "0", "summary", a.summary, "faved",
				me != null && st.favorites(me.id).contains(a.id) ? "1" : "0", "cate", a.cate);
	}

	static int comments(Store st, String about, String id) {
		int n = 0;
		for (Store.Comment c : st.comments)
			if (c.about.equals(about) && c.aid.equals(id))
				n++;
		return n;
	}
}
