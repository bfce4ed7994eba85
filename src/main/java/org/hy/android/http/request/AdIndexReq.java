/*
 * Carries a String type, which is null until setType is called.
 */
package org.hy.android.http.request;

public class AdIndexReq extends BaseReq {
	private String type;

	public void setType(String type) {
		this.type = type;
	}
}
