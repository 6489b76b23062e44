/*
 * Holds the parsed province and city dictionary: a response code, then provinces, each with a name
 * and a list of child areas that carry an id and a name.
 */
package com.ixrora.user;

import java.util.List;

/**
 * 全部省市地区 (gen/dict?name=province2)
 */
public class ALL_ShengShi_DIQU_List {
	/**
	 * Response code kept as the raw string.
	 */
	private String code;
	private Data data;

	public String getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Province2> province2;

		public List<Province2> getProvince2() {
			return province2;
		}

		public static class Province2 {
			private String name;
			// 省下面的市
			private List<AreaChilds> childs;

			public String getName() {
				return name;
			}

			public List<AreaChilds> getChilds() {
				return childs;
			}

			/**
			 * A city under its province; the id is the value to send back, and the name is for
			 * display.
			 */
			public static class AreaChilds {
				private String id;
				private String name;

				public String getId() {
					return id;
				}

				public String getName() {
					return name;
				}
			}
		}
	}
}
