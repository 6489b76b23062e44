// Stand-in for ShareSDK's WeChat platform, with a fixed local test identity.
package cn.sharesdk.wechat.friends;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat() {
		// A fixed test user here; real WeChat supplies it on authorisation.
		super(NAME, "wechat-standin-1", "微信测试用户", "");
	}

	@Override
	protected HashMap<String, Object> userInfo() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("unionid", getDb().getUserId());
		res.put("nickname", getDb().getUserName());
		res.put("headimgurl", getDb().getUserIcon());
		return res;
	}
}
