/*
 * Holds an int maxHeight and a list of Dt points. Each Dt carries a long dateInt, its dateStr
 * text, a float amount and an int num, all read through getters only.
 */
package org.hy.android.http.response;

import java.util.List;

public class AdGetQxRsp {

	private int maxHeight;
	private List<Dt> dt;

	public List<Dt> getDt() {
		return dt;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public static class Dt {
		private long dateInt;
		private String dateStr;
		private float amount;
		private int num;

		public String getDateStr() {
			return dateStr;
		}

		public long getDateInt() {
			return dateInt;
		}

		public float getAmount() {
			return amount;
		}

		public int getNum() {
			return num;
		}
	}
}
