// Stands in for the app's backend server: accounts, login, codes, dictionaries, points and sign-in.
package com.example.standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.example.standin.StandInServer.Fail;
import com.example.standin.Store.User;

public class AccountApi {

	static void register(StandInServer s) {
		Store st = s.store;
		s.route("user/login", r -> {
			User u = st.byAccount(r.str("account"));
			if (u == null || !u.password.equals(r.str("password")))
				throw new Fail("账号或密码错误");
			return login(st, u);
		});
		s.route("user/third-login", r -> {
			String key = r.str("type") + ":" + r.str("uid");
			if (r.str("uid").isEmpty())
				throw new Fail("缺少第三方账号");
			for (User u : st.users.values())
				if (key.equals(u.third))
					return login(st, u);
			User u = new User();
			u.third = key;
			u.username = r.str("type").toLowerCase() + "_" + r.str("uid").replaceAll("[^0-9A-Za-z_]", "");
			u.password = "";
			u.realname = r.str("nickname");
			u.headpic = r.str("hpic");
			return login(st, st.add(u));
		});
		s.route("user/register", r -> {
			String name = r.str("username"), mobile = r.str("mobile"), email = r.str("email");
			if (name.isEmpty() || r.str("password").isEmpty())
				throw new Fail("用户名和密码不能为空");
			for (String a : new String[] { name, mobile, email })
				if (st.byAccount(a) != null)
					throw new Fail("账号" + a + "已被注册");
			User u = new User();
			u.username = name;
			u.password = r.str("password");
			u.mobile = mobile;
			u.email = email;
			st.add(u);
			return "true";
		});
		s.route("user/reg-info", r -> {
			User u = r.need();
			for (String k : new String[] { "realname", "sex", "company", "job", "birthday", "area_id", "sign", "school" })
				if (!r.str(k).isEmpty())
					User.class.getField(k).set(u, r.str(k));
			if (!r.str("headpic").isEmpty())
				u.headpic = st.saveFile(r.str("headpic"), "png");
			return "true";
		});
		s.route("user/exists", r -> {
			User u = st.byAccount(r.str("val"));
			String t = r.str("type");
			boolean taken = u != null && (t.equals("username") ? r.str("val").equals(u.username)
					: t.equals("mobile") ? r.str("val").equals(u.mobile) : r.str("val").equalsIgnoreCase(u.email));
			return taken ? "true" : "false";
		});
		s.route("user/send-mailcode", r -> {
			User u = st.byAccount(r.str("email"));
			if (r.str("email").isEmpty() || u == null || !r.str("email").equalsIgnoreCase(u.email))
				throw new Fail("该邮箱未注册");
			st.newCode(r.str("email"));
			return "true";
		});
		s.route("gen/send-mailcode", r -> {
			if (!r.str("email").contains("@"))
				throw new Fail("邮箱格式不正确");
			st.newCode(r.str("email"));
			return "true";
		});
		s.route("user/resetpwd", r -> {
			String a = r.str("account");
			User u = st.byAccount(a);
			if (u == null)
				throw new Fail("该用户未注册");
			if (r.str("password").length() < 6)
				throw new Fail("密码不能少于6位");
			// a mobile's SMS code was checked by the SMS service on the phone; a mail code is ours
			if (a.contains("@") && !r.str("vcode").equals(st.lastCode(a)))
				throw new Fail("验证码错误");
			u.password = r.str("password");
			return "true";
		});
		s.route("chat/login-info", r -> {
			r.need();
			User u = st.user(r.str("uid"));
			if (u == null)
				throw new Fail("用户不存在");
			return Store.m("username", u.username, "headpic", u.headpic, "realname", u.realname);
		});
		s.route("gen/dict", r -> {
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			for (Object n : r.list("name"))
				d.put(Store.s(n), st.dict(Store.s(n)) == null ? "" : st.dict(Store.s(n)));
			return d;
		});
		s.route("msgsum/count", r -> Store.m("count", String.valueOf(st.unread.apply(r.need().id))));
		s.route("profile/get-integral", r -> Store.m("integral", String.valueOf(r.need().integral)));
		s.route("sign-in/sign", r -> {
			User u = r.need();
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			if (today.equals(u.signed_day))
				throw new Fail("今日已签到");
			u.signed_day = today;
			u.integral += 5;
			return Store.m("integral", String.valueOf(u.integral));
		});
	}

	static Map<String, Object> login(Store st, User u) {
		return Store.m("token", st.login(u), "uid", u.id, "username", u.username, "realname", u.realname, "headpic",
				u.headpic, "company", u.company, "job", u.job, "mobile", u.mobile, "email", u.email, "easemob",
				Store.m("username", u.username, "password", u.easemob_password));
	}
}
