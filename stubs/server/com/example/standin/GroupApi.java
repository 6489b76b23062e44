// Stands in for the app's backend server: groups (friend-group/*, gtag/*).
package com.example.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.example.standin.Social.Group;
import com.example.standin.StandInServer.Fail;
import com.example.standin.Store.User;

public class GroupApi {

	static void register(StandInServer s) {
		final Store st = s.store;
		final Social so = Social.of(st);

		s.route("friend-group/search", r -> {
			r.need();
			String wd = r.str("wd").trim();
			List<Object> l = new ArrayList<Object>();
			for (Group g : so.groups.values())
				if (g.name.contains(wd))
					l.add(Store.m("id", g.id, "name", g.name, "headpic", g.headpic, "trade_name", so.tradeName(g.tid),
							"num", String.valueOf(g.mems.size()), "num_max", g.num_max));
			return l;
		});
		// asks the owner (a groupRequest message; msg/op agree adds the member)
		s.route("friend-group/request", r -> {
			User me = r.need();
			Group g = so.group(r.str("gid"));
			if (g.mems.contains(me.id))
				throw new Fail("你已经是该群成员");
			so.notify(g.owner, "groupRequest", me, me.realname + "申请加入群" + g.name, "gid", g.id, "msg", r.str("msg"));
			return "true";
		});
		s.route("friend-group/new", r -> {
			User me = r.need();
			if (r.str("name").trim().isEmpty())
				throw new Fail("请填写群名称");
			Group g = new Group();
			g.id = st.nextId();
			g.easemob_id = "g" + g.id;
			g.name = r.str("name").trim();
			g.owner = me.id;
			g.tid = r.str("tid");
			g.headpic = st.img("group" + g.id);
			g.mems.add(me.id);
			for (String id : Social.ids(r, "uids"))
				g.mems.add(so.user(id).id);
			so.groups.put(g.id, g);
			so.act(me.id, "创建了群", g.name);
			return Store.m("id", g.id, "easemob_id", g.easemob_id);
		});
		s.route("friend-group/list", r -> {
			User me = r.need();
			List<Object> mys = new ArrayList<Object>(), joins = new ArrayList<Object>();
			for (Group g : so.groups.values())
				if (g.mems.contains(me.id))
					(g.owner.equals(me.id) ? mys : joins).add(Store.m("id", g.id, "name", g.name, "headpic", g.headpic,
							"easemob_id", g.easemob_id));
			return Store.m("mys", mys, "joins", joins);
		});
		s.route("friend-group/view", r -> {
			r.need();
			Group g = so.group(r.str("id"));
			List<Object> mems = new ArrayList<Object>();
			for (String id : g.mems)
				if (st.user(id) != null)
					mems.add(Social.who(st.user(id)));
			return Store.m("info", Store.m("id", g.id, "name", g.name, "owner", g.owner, "num_max", g.num_max,
					"trade_name", so.tradeName(g.tid), "intro", g.intro, "headpic", g.headpic, "tags", g.tags),
					"mems", mems);
		});
		s.route("friend-group/edit", r -> {
			Group g = owned(so, r, r.str("gid"));
			String k = r.str("k"), v = r.str("v");
			if (k.equals("name")) {
				if (v.trim().isEmpty())
					throw new Fail("群名称不能为空");
				g.name = v.trim();
			} else if (k.equals("intro")) {
				g.intro = v;
			} else if (k.equals("trade_id")) {
				g.tid = v;
			} else if (k.equals("headpic")) {
				g.headpic = st.pic(v);
			} else {
				throw new Fail("不能修改该项");
			}
			return "true";
		});
		// members keyed by their chat (easemob) user name
		s.route("friend-group/mems", r -> {
			r.need();
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (String id : so.group(r.str("id")).mems)
				if (st.user(id) != null)
					m.put(st.user(id).username, Social.who(st.user(id)));
			return m;
		});
		s.route("friend-group/delmem", r -> {
			Group g = owned(so, r, r.str("gid"));
			if (r.str("uid").equals(g.owner))
				throw new Fail("不能删除群主");
			if (!g.mems.remove(r.str("uid")))
				throw new Fail("该用户不是群成员");
			so.rows.removeIf(x -> x.uid.equals(r.str("uid")) && x.key.equals("groupChat:" + g.id));
			return "true";
		});
		s.route("friend-group/exit", r -> {
			User me = r.need();
			Group g = so.group(r.str("gid"));
			if (g.owner.equals(me.id))
				throw new Fail("群主不能退出，请解散该群");
			if (!g.mems.remove(me.id))
				throw new Fail("你不是该群成员");
			so.rows.removeIf(x -> x.uid.equals(me.id) && x.key.equals("groupChat:" + g.id));
			return "true";
		});
		s.route("friend-group/dissolve", r -> {
			User me = r.need();
			Group g = owned(so, r, r.str("id"));
			so.groups.remove(g.id);
			so.rows.removeIf(x -> x.key.equals("groupChat:" + g.id));
			for (String id : g.mems)
				if (!id.equals(me.id))
					so.notify(id, "common", null, "群" + g.name + "已被群主解散");
			return "true";
		});
		// invitations (groupInvited messages; msg/op agree joins)
		s.route("friend-group/invite", r -> {
			User me = r.need();
			Group g = so.group(r.str("gid"));
			if (!g.mems.contains(me.id))
				throw new Fail("你不是该群成员");
			for (String id : Social.ids(r, "uids"))
				if (!g.mems.contains(so.user(id).id))
					so.notify(id, "groupInvited", me, me.realname + "邀请你加入群" + g.name, "gid", g.id);
			return "true";
		});
		s.route("gtag/add", r -> {
			Group g = owned(so, r, r.str("id"));
			String tag = r.str("tag");
			if (tag.trim().isEmpty())
				throw new Fail("标签不能为空");
			if (g.tags.contains(tag))
				throw new Fail("标签已存在");
			g.tags.add(tag);
			return "true";
		});
		s.route("gtag/del", r -> {
			owned(so, r, r.str("id")).tags.remove(r.str("tag"));
			return "true";
		});
	}

	/** a group the user owns */
	static Group owned(Social so, Req r, String id) {
		User me = r.need();
		Group g = so.group(id);
		if (!g.owner.equals(me.id))
			throw new Fail("只有群主可以操作");
		return g;
	}
}
