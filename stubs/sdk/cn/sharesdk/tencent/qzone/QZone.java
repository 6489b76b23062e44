// Stand-in for ShareSDK's QQ zone platform, with a fixed local test identity.
package cn.sharesdk.tencent.qzone;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone() {
		super(NAME, "qq-standin-1", "QQ测试用户", "");
	}

	@Override
	protected HashMap<String, Object> userInfo() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", getDb().getUserName());
		res.put("figureurl_qq_1", getDb().getUserIcon());
		return res;
	}
}
