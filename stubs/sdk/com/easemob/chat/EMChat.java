// Stand-in for the easemob chat SDK: init hands the in-process chat the application context for its new-message broadcast.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChatManager.appContext = context.getApplicationContext();
	}
}
