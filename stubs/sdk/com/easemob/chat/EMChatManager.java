// Stand-in for the easemob chat SDK: an in-process chat; static state, so users of one process chat with each other.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();
	/** Set by EMChat.init; the new-message broadcast goes out on it. */
	static Context appContext;

	/** The user of the last login; the sender of new messages. */
	String currentUser = "";
	/** Private conversations: owner user -> peer id -> conversation. */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	/** Group conversations by group id, shared by all members. */
	private final Map<String, EMConversation> groups = new HashMap<String, EMConversation>();
	private final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Any user name and password the app's server handed out is accepted. */
	public void login(String username, String password, EMCallBack callback) {
		currentUser = username;
		callback.onSuccess();
	}

	/** State is in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** The current user's conversation with a peer, or the group's conversation. */
	public synchronized EMConversation getConversation(String id) {
		if (groups.containsKey(id)) {
			return groups.get(id);
		}
		return conversation(currentUser, id);
	}

	synchronized EMConversation conversation(String owner, String id) {
		Map<String, EMConversation> map = conversations.get(owner);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			conversations.put(owner, map);
		}
		EMConversation conversation = map.get(id);
		if (conversation == null) {
			conversation = new EMConversation(id);
			map.put(id, conversation);
		}
		return conversation;
	}

	synchronized EMConversation groupConversation(String id) {
		EMConversation conversation = groups.get(id);
		if (conversation == null) {
			conversation = new EMConversation(id);
			groups.put(id, conversation);
		}
		return conversation;
	}

	/**
	 * Stores the message in the sender's and the receiver's conversation (a group's in the
	 * group's), then announces it with the new-message broadcast.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		synchronized (this) {
			messages.put(message.msgId, message);
			if (message.chatType == EMMessage.ChatType.GroupChat) {
				groupConversation(message.to).add(message);
			} else {
				conversation(message.from, message.to).add(message);
				conversation(message.to, message.from).add(message);
			}
		}
		callback.onSuccess();
		Context context = appContext != null ? appContext : currentApplication();
		if (context != null) {
			Intent intent = new Intent(getNewMessageBroadcastAction());
			intent.putExtra("msgid", message.msgId);
			intent.putExtra("from", message.from);
			context.sendBroadcast(intent);
		}
	}

	public synchronized EMMessage getMessage(String msgId) {
		return messages.get(msgId);
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	/** The application when EMChat.init was never called. */
	private static Context currentApplication() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
