/*
 * Carries a String sn, which is null until setSn is called.
 */
package org.hy.android.http.request;

public class ActVipOkkSnReq extends BaseReq {
	private String sn;

	public void setSn(String sn) {
		this.sn = sn;
	}
}
