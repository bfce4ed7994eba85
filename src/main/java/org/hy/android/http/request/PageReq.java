/*
 * Carries only an int p, which stays 0 unless setP runs.
 */
package org.hy.android.http.request;

public class PageReq extends BaseReq {
	private int p;

	public void setP(int p) {
		this.p = p;
	}
}
