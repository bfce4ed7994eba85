/*
 * Holds a list of Type entries, each only an n and v string pair with no act field.
 */
package org.hy.android.http.response;

import java.util.List;

public class FeedbackRsp {

	private List<Type> type;

	public List<Type> getType() {
		return type;
	}

	public static class Type {

		private String n;
		private String v;

		public String getN() {
			return n;
		}

		public String getV() {
			return v;
		}
	}
}
