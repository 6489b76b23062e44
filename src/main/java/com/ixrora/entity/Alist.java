/*
 * One area row of the network breakdown: all four fields are filled through setters, and only name
 * and percent can be read back.
 */
package com.ixrora.entity;

/**
 * 人脉画像的地区分布 (renmai-huaxiang/list data.alist 的一项)
 */
public class Alist {
	private String area_id;
	private String name;
	private String num;
	// 百分比, 整数
	private String percent;

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}
}
