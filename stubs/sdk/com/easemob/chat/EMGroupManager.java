// Stand-in for the easemob chat SDK: groups live on the app's server; group messages are kept by group id in EMChatManager.
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** State is in memory, so there is nothing to load. */
	public void loadAllGroups() {
	}
}
