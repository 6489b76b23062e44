// Stands in for the app's backend server: the home screen (ads, hot and recommended bids, people).
package com.example.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.example.standin.Store.Article;
import com.example.standin.Store.User;

public class HomeApi {

	@SuppressWarnings("unchecked")
	static void register(StandInServer s) {
		Store st = s.store;
		s.route("home/ads", r -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> a : (List<Map<String, Object>>) st.seed("ads"))
				l.add(Store.m("img", st.img(Store.s(a.get("img"))), "url",
						Store.s(a.get("url")).isEmpty() ? "" : st.page("ad", Store.s(a.get("url")))));
			return l;
		});
		// hot: most viewed and liked; recommended: the newest, those of the user's trades first
		s.route("home/art-hot", r -> bids(st, Comparator.comparingInt((Article a) -> -a.views
				- 3 * st.zans("article", a.id).size())));
		s.route("home/art-recommend", r -> {
			User u = r.user();
			return bids(st, Comparator.comparingInt((Article a) -> u != null && u.trade_ids.contains(a.trade_id) ? 0 : 1)
					.thenComparingLong(a -> -a.created_at));
		});
		// hot people: the most friends; new people: the latest to join
		s.route("home/user-hot", r -> people(st, r.user(), Comparator.comparingInt((User u) -> -st.friends(u.id).size())));
		s.route("home/user-new", r -> people(st, r.user(), Comparator.comparingLong((User u) -> -Long.parseLong(u.created_at))));
	}

	static List<Object> bids(Store st, Comparator<Article> order) {
		List<Article> all = new ArrayList<Article>(st.articles.values());
		all.sort(order);
		List<Object> l = new ArrayList<Object>();
		for (Article a : all.subList(0, Math.min(5, all.size())))
			l.add(Store.m("id", a.id, "title", a.title, "trades", st.dictName("trade", a.trade_id), "area",
					st.dictName("area", a.area_id), "created_at",
					new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.created_at * 1000)), "zans",
					String.valueOf(st.zans("article", a.id).size()), "comments", String.valueOf(ArticleApi.comments(st, "article", a.id)),
					"views", String.valueOf(a.views), "cate", a.cate));
		return l;
	}

	static List<Object> people(Store st, User me, Comparator<User> order) {
		List<User> all = new ArrayList<User>(st.users.values());
		all.remove(me);
		all.sort(order);
		List<Object> l = new ArrayList<Object>();
		for (User u : all.subList(0, Math.min(10, all.size())))
			l.add(st.brief(u));
		return l;
	}
}
