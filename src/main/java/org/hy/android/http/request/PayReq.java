/*
 * Carries oid and type as Strings, both null until their setters run.
 */
package org.hy.android.http.request;

public class PayReq extends BaseReq {
	private String oid;
	private String type;

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setType(String type) {
		this.type = type;
	}
}
