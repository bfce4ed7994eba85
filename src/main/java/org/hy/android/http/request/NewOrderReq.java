/*
 * Carries cart_id, aid and paymsg as Strings. Each stays null until its own setter runs.
 */
package org.hy.android.http.request;

public class NewOrderReq extends BaseReq {
	private String cart_id;
	private String aid;
	private String paymsg;

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setPaymsg(String paymsg) {
		this.paymsg = paymsg;
	}

}
