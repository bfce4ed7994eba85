/*
 * Carries item_id, num and buynow, all as Strings. num stays text, so callers must format the
 * count themselves.
 */
package org.hy.android.http.request;

public class AddCartReq extends BaseReq {
	private String item_id;
	private String num;
	private String buynow;

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setBuynow(String buynow) {
		this.buynow = buynow;
	}

}
