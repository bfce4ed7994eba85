/*
 * Carries a String id, with a setter and no getter.
 */
package org.hy.android.http.request;

public class MyOrderInfoReq extends BaseReq {
	private String id;

	public void setId(String id) {
		this.id = id;
	}
}
