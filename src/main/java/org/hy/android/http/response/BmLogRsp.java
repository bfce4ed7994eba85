/*
 * Holds a PageModel and a list of Log entries. Each Log has n and v strings plus a deslist of Des,
 * and each Des holds its own n and v, so the data has two nested levels of name/value pairs.
 */
package org.hy.android.http.response;

import java.util.List;

import org.hy.android.http.model.PageModel;

public class BmLogRsp {

	private PageModel page;
	private List<Log> list;

	public List<Log> getList() {
		return list;
	}

	public PageModel getPage() {
		return page;
	}

	public static class Log {
		private String n;
		private String v;
		private List<Des> deslist;

		public String getN() {
			return n;
		}

		public String getV() {
			return v;
		}

		public List<Des> getDeslist() {
			return deslist;
		}

	}

	public static class Des {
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
