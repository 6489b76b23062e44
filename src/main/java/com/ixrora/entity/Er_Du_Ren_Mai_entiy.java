package com.ixrora.entity;

import java.util.List;

/**
 * 二度人脉列表 (two-friend/list): the rows of the 人脉推送 list and the count of friends in common
 */
public class Er_Du_Ren_Mai_entiy {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data extends RenMaiTuiSong_Entiy.Data {
		// 共同好友数
		private String same_count;

		public String getSame_count() {
			return same_count;
		}
	}
}
