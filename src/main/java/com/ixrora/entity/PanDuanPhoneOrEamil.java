package com.ixrora.entity;

/**
 * Tells whether an account text is an email address or a phone number.
 */
public class PanDuanPhoneOrEamil {

	public static boolean isEmail(String str) {
		return str.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
	}

	/** Digits only; the exact mobile format is checked by the caller. */
	public static boolean isMobile(String str) {
		return str.matches("[0-9]+");
	}
}
