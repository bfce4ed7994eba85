/*
 * Holds one response with pictures, several texts, an isok flag and a cart_id, all read through
 * getters only. The getters return the stored objects themselves, so a caller that changes the
 * pics list changes this object too. isok reads 0 when never assigned.
 */
package org.hy.android.http.response;

import java.util.List;

public class ActVipActInfoRsp {

	private List<String> pics;
	private int isok;
	private String btntxt;
	private String phone;
	private String page_title;
	private String old_price;
	private String des1;
	private String cart_id;

	public String getPage_title() {
		return page_title;
	}

	public List<String> getPics() {
		return pics;
	}

	public String getOld_price() {
		return old_price;
	}

	public String getBtntxt() {
		return btntxt;
	}

	public int getIsok() {
		return isok;
	}

	public String getPhone() {
		return phone;
	}

	public String getDes1() {
		return des1;
	}

	public String getCart_id() {
		return cart_id;
	}

}
