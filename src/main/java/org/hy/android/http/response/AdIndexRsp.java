/*
 * Carries profile strings, a tips list, and two lists of n/v pairs, Type and Menu. The String
 * field types and the List field type are separate fields: getTypes returns the first and getType
 * the second.
 */
package org.hy.android.http.response;

import java.util.List;

public class AdIndexRsp {

	private String des;
	private String types;
	private String avatar;
	private String nickname;
	private List<String> tips;
	private List<Type> type;
	private List<Menu> menu;

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getDes() {
		return des;
	}

	public List<String> getTips() {
		return tips;
	}

	public String getTypes() {
		return types;
	}

	public List<Type> getType() {
		return type;
	}

	public List<Menu> getMenu() {
		return menu;
	}

	public static class Menu {

		private String n;
		private String v;

		public String getN() {
			return n;
		}

		public String getV() {
			return v;
		}

	}

	/**
	 * Unlike Menu, Type has setAct, so the act int can be changed in place on the objects getType
	 * returns.
	 */
	public static class Type {

		private String n;
		private String v;
		private int act;

		public String getN() {
			return n;
		}

		public String getV() {
			return v;
		}

		public int getAct() {
			return act;
		}

		public void setAct(int act) {
			this.act = act;
		}

	}

}
