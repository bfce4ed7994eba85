/*
 * Holds cart_id as a String, unlike AddCartRsp, where it is an int.
 */
package org.hy.android.http.response;

public class AgainOrderRsp {

	private String cart_id;

	public String getCart_id() {
		return cart_id;
	}
}
