/*
 * Holds a title, a des text and a list of strings, all read through getters only.
 */
package org.hy.android.http.response;

import java.util.List;

public class CustomerTipsRsp {

	private String title;
	private String des;
	private List<String> list;

	public String getTitle() {
		return title;
	}

	public String getDes() {
		return des;
	}

	public List<String> getList() {
		return list;
	}
}
