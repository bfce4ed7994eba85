/*
 * Carries a String cart_id, which is null until setCart_id is called.
 */
package org.hy.android.http.request;

public class SpuOkkOrderReq extends BaseReq {
	private String cart_id;

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

}
