/*
 * Holds a list of Contract entries. Each has title, des, url and btntxt strings, and descolor as
 * text rather than a parsed colour. btnshow is an int that reads 0 when never assigned.
 */
package org.hy.android.http.response;

import java.util.List;

public class HtListRsp {

	private List<Contract> list;

	public List<Contract> getList() {
		return list;
	}

	public static class Contract {

		private String title;
		private String des;
		private String descolor;
		private String url;
		private int btnshow;
		private String btntxt;

		public String getTitle() {
			return title;
		}

		public String getDes() {
			return des;
		}

		public String getDescolor() {
			return descolor;
		}

		public String getUrl() {
			return url;
		}

		public int getBtnshow() {
			return btnshow;
		}

		public String getBtntxt() {
			return btntxt;
		}

	}

}
