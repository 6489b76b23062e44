package com.ixrora.entity;

import java.io.Serializable;

/**
 * One user of a data.users object ({user_id,realname,headpic,job,company}), filled by hand. Passed
 * in a list as an intent extra, hence Serializable.
 */
public class friendsUserId implements Serializable {
	private static final long serialVersionUID = 1L;

	private String user_id;
	private String realname;
	private String headpic;
	private String job;
	private String company;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}
