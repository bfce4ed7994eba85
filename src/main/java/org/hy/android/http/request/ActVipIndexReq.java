/*
 * Carries an int p, which stays 0 unless setP is called.
 */
package org.hy.android.http.request;

public class ActVipIndexReq extends BaseReq {
	private int p;

	public void setP(int p) {
		this.p = p;
	}
}
