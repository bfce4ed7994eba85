/*
 * Holds one item's details, read only through getters. intro is a list of strings while introimgs
 * is a single String. price is text, so callers must parse it before any arithmetic.
 */
package org.hy.android.http.response;

import java.util.List;

public class BmInfoRsp {

	private String pic;
	private String title;
	private String des;
	private int id;
	private List<String> intro;
	private String introimgs;
	private String phone;
	private String price;

	public String getPic() {
		return pic;
	}

	public String getIntroimgs() {
		return introimgs;
	}

	public String getTitle() {
		return title;
	}

	public String getDes() {
		return des;
	}

	public List<String> getIntro() {
		return intro;
	}

	public String getPrice() {
		return price;
	}

	public int getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

}
