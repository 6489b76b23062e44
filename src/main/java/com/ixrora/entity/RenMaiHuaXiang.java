/*
 * Maps the trade part of the network profile: each Tlist is a trade with its count and an optional
 * saved Pos giving where it was placed and in what color.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * 人脉画像 (renmai-huaxiang/list). data.alist is read by hand with org.json.
 */
public class RenMaiHuaXiang {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Tlist> tlist;

		public List<Tlist> getTlist() {
			return tlist;
		}
	}

	public static class Tlist {
		private String trade_id;
		private String name;
		private String num;
		// 保存过的位置和颜色, 没有保存过时为 null
		private Pos view;

		public String getTrade_id() {
			return trade_id;
		}

		public String getName() {
			return name;
		}

		public String getNum() {
			return num;
		}

		public Pos getView() {
			return view;
		}
	}

	public static class Pos {
		// 相对屏幕的位置 [x, y], 0..1
		private List<String> xy;
		private String color;

		/**
		 * The values are strings, so parse them and scale by the screen size; for example, "0.5"
		 * on a 1080-pixel width gives 540.
		 */
		public List<String> getXy() {
			return xy;
		}

		public String getColor() {
			return color;
		}
	}
}
