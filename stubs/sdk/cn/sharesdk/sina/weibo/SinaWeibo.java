// Stand-in for ShareSDK's Sina Weibo platform, with a fixed local test identity.
package cn.sharesdk.sina.weibo;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		// A fixed test user here; the real platform gets its user by authorising.
		super(NAME, "weibo-standin-1", "微博测试用户", "");
	}

	@Override
	protected HashMap<String, Object> userInfo() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", getDb().getUserId());
		res.put("name", getDb().getUserName());
		res.put("description", "");
		res.put("profile_image_url", getDb().getUserIcon());
		return res;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
