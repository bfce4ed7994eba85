/*
 * Carries a String id and an int p, which default to null and 0.
 */
package org.hy.android.http.request;

public class CustomerOrLogReq extends BaseReq {
	private String id;
	private int p;

	public void setId(String id) {
		this.id = id;
	}

	public void setP(int p) {
		this.p = p;
	}
}
