/*
 * Carries a String oid, which is null until setOid is called.
 */
package org.hy.android.http.request;

public class OrderOperaReq extends BaseReq {
	private String oid;

	public void setOid(String oid) {
		this.oid = oid;
	}
}
