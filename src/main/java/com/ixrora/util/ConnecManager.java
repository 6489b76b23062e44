/*
 * Reports whether any network the system lists is in the CONNECTED state. It prints each network's
 * state and type name to standard output while checking.
 */
package com.ixrora.util;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnecManager {
	// 判断网络状态，有网络返回true,否则返回false
	public static boolean isNet(Activity Context) {
		ConnectivityManager con = (ConnectivityManager) Context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		boolean internet = false;
		if (con != null) {			
			NetworkInfo[] infos = con.getAllNetworkInfo();
			if (infos != null && infos.length > 0) {
				for (int i = 0; i < infos.length; i++) {
					System.out.println(i + "===状态===" + infos[i].getState());
					System.out.println(i + "===类型===" + infos[i].getTypeName());
					
					// Returns on the first connected entry. A missing service, a null or empty
					// list, or no connected entry gives false.
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return internet;
	}

}
