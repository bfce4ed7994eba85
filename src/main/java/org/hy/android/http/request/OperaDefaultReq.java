/*
 * Carries a String id, which is null until setId is called.
 */
package org.hy.android.http.request;

public class OperaDefaultReq extends BaseReq {
	private String id;

	public void setId(String id) {
		this.id = id;
	}
}
