/*
 * Carries a String item_id, which is null until setItem_id is called.
 */
package org.hy.android.http.request;

public class BmInfoReq extends BaseReq {
	private String item_id;

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}
}
