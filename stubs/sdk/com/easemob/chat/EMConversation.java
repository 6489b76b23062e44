// Stand-in for the easemob chat SDK: one conversation, messages oldest first.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String id;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String id) {
		this.id = id;
	}

	synchronized void add(EMMessage message) {
		if (!messages.contains(message)) {
			messages.add(message);
		}
	}

	/** A group message goes to the group's shared conversation. */
	public void addMessage(EMMessage message) {
		if (message.chatType == EMMessage.ChatType.GroupChat) {
			EMChatManager.getInstance().groupConversation(id).add(message);
		} else {
			add(message);
		}
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	/** Up to pageSize messages before startMsgId (null: the newest), oldest first, as a new list. */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = messages.size();
		for (int i = 0; startMsgId != null && i < messages.size(); i++) {
			if (messages.get(i).msgId.equals(startMsgId)) {
				end = i;
			}
		}
		return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - pageSize), end));
	}

	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return EMChatManager.getInstance().groupConversation(id).loadMoreMsgFromDB(startMsgId, pageSize);
	}
}
