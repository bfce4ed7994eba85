/*
 * Carries ids as one String, which is null until setIds is called.
 */
package org.hy.android.http.request;

public class AdWOkkReq extends BaseReq {
	private String ids;

	public void setIds(String ids) {
		this.ids = ids;
	}
}
