/*
 * Maps the two-level trade dictionary: each ptrade entry is a top-level trade, and its childs list
 * holds the sub-trades, all with id and name.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * Gson bean of gen/dict?name=ptrade: {data:{ptrade:[{id,name,childs:[{id,name}]}]}}.
 */
public class Dictionary {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private List<ptrade> ptrade;

		public List<ptrade> getPtrade() {
			return ptrade;
		}

		public static class ptrade {
			private String id;
			private String name;
			/**
			 * Null if the key is absent, and an empty list if an empty array is sent.
			 */
			private List<childs> childs;

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public List<childs> getChilds() {
				return childs;
			}

			public static class childs {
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
