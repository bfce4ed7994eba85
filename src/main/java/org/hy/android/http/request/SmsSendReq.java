/*
 * Carries a String mobile, which is null until setMobile is called.
 */
package org.hy.android.http.request;

public class SmsSendReq extends BaseReq {
	private String mobile;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
