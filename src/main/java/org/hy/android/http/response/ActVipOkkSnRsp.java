/*
 * Holds one int actid, which reads 0 when never assigned.
 */
package org.hy.android.http.response;

public class ActVipOkkSnRsp {

	private int actid;

	public int getActid() {
		return actid;
	}

}
