/*
 * Carries a String type and an int p, which default to null and 0.
 */
package org.hy.android.http.request;

public class CustomerReq extends BaseReq {
	private String type;
	private int p;

	public void setType(String type) {
		this.type = type;
	}

	public void setP(int p) {
		this.p = p;
	}
}
