/*
 * Maps the display settings of one's own card: two string flags under data, read-only after
 * parsing.
 */
package com.ixrora.entity;

/**
 * 自己名片的显示设置 (POST user-card/get)
 */
public class MingPianXiuGai {
	/**
	 * Null if data is missing.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		// "1" 资源图谱显示在名片上
		private String show_ziyuantupu;
		// "1" 人脉画像显示在名片上
		private String show_renmaihx;

		public String getShow_ziyuantupu() {
			return show_ziyuantupu;
		}

		public String getShow_renmaihx() {
			return show_renmaihx;
		}
	}
}
