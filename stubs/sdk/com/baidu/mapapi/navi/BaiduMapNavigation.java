// Stand-in for the Baidu map navigation: records the last request and opens nothing.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	/** The last navigation request. */
	public static NaviParaOption lastRequest;

	public static void openBaiduMapNavi(NaviParaOption option, Context context) {
		lastRequest = option;
	}
}
