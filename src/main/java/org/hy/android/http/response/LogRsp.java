/*
 * Holds a PageModel and a list of Log entries. Each Log carries an int id, a title, commission as
 * a String rather than a number, okkbtn text and a deslist of strings, all read through getters
 * only.
 */
package org.hy.android.http.response;

import java.util.List;

import org.hy.android.http.model.PageModel;

public class LogRsp {

	private PageModel page;
	private List<Log> list;

	public List<Log> getList() {
		return list;
	}

	public PageModel getPage() {
		return page;
	}

	public static class Log {

		private int id;
		private String title;
		private String commission;
		private String okkbtn;
		private List<String> deslist;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getCommission() {
			return commission;
		}

		public List<String> getDeslist() {
			return deslist;
		}

		public String getOkkbtn() {
			return okkbtn;
		}
	}

}
