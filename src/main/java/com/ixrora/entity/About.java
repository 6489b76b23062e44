package com.ixrora.entity;

/**
 * The post a notice is about, filled by hand from data.about {id,user_id,text,pics:[url],sound,video}
 * (pics holds the first picture or "").
 */
public class About {
	private String id;
	private String user_id;
	private String pics;
	private String sound;
	private String video;
	private String text;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
