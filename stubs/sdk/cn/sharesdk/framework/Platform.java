// Stand-in for ShareSDK: a sharing and sign-in platform with one fixed local test identity; answers on the calling thread.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final String userId;
	private final String userName;
	private final String userIcon;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name, String userId, String userName, String userIcon) {
		this.name = name;
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	/** The user-info answer with the platform's own keys. */
	protected abstract HashMap<String, Object> userInfo();

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void removeAccount() {
		db.userId = null;
		db.userName = null;
		db.userIcon = null;
	}

	public void removeAccount(boolean removeCookie) {
		removeAccount();
	}

	private void signIn() {
		db.userId = userId;
		db.userName = userName;
		db.userIcon = userIcon;
	}

	public void authorize() {
		signIn();
		if (listener != null) {
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	public void showUser(String account) {
		signIn();
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, userInfo());
		}
	}

	/**
	 * Only prints the params and reports success to the listener, while ShareSDK sends the post
	 * and can report onError or onCancel.
	 */
	public void share(ShareParams params) {
		System.out.println("ShareSDK share to " + name + ": " + params.title + " " + params.text + " " + params.titleUrl);
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {

		String title;
		String titleUrl;
		String text;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		/**
		 * Site values are dropped here; ShareSDK keeps them in the params.
		 */
		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}
	}
}
