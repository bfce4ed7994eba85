/*
 * Carries one String id, with a setter and no getter.
 */
package org.hy.android.http.request;

public class AdWLogOkkReq extends BaseReq {
	private String id;

	public void setId(String id) {
		this.id = id;
	}
}
