/*
 * Pairs a PageModel with a list of Code entries. Each Code holds an int sn, a title and a des list
 * of strings, all read through getters only.
 */
package org.hy.android.http.response;

import java.util.List;

import org.hy.android.http.model.PageModel;

public class ActVipIndexRsp {

	private PageModel page;
	private List<Code> list;

	public static class Code {
		private int sn;
		private String title;
		private List<String> des;

		public String getTitle() {
			return title;
		}

		public int getSn() {
			return sn;
		}

		public List<String> getDes() {
			return des;
		}

	}

	public List<Code> getList() {
		return list;
	}

	public PageModel getPage() {
		return page;
	}
}
