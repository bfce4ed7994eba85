/*
 * Carries a String actid; it has a setter but no getter.
 */
package org.hy.android.http.request;

public class ActVipActInfoReq extends BaseReq {
	private String actid;

	public void setActid(String actid) {
		this.actid = actid;
	}
}
