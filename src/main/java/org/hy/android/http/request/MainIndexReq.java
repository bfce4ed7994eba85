/*
 * Carries a String cid, which is null until setCid is called.
 */
package org.hy.android.http.request;

public class MainIndexReq extends BaseReq {
	private String cid;

	public void setCid(String cid) {
		this.cid = cid;
	}
}
