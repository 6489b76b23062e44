package com.ixrora.entity;

/**
 * Gson bean of user/exists, user/send-mailcode and user/resetpwd: {code, err, data}.
 */
public class EamilYanZhenMalist {
	private String code;
	private String err;
	private String data;

	public String getCode() {
		return code;
	}

	public String getErr() {
		return err;
	}

	public String getData() {
		return data;
	}
}
