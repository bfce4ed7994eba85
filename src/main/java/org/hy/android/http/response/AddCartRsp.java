/*
 * Holds the int cart_id, which reads 0 when never assigned.
 */
package org.hy.android.http.response;

public class AddCartRsp {

	private int cart_id;

	public int getCart_id() {
		return cart_id;
	}
}
