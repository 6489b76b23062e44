// Stand-in for the easemob chat SDK: a body with a file; both ends are on one machine, so the remote URL is the file's file:// URL.
package com.easemob.chat;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

	final String localUrl;

	FileMessageBody(File file) {
		localUrl = file.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return "file://" + localUrl;
	}
}
