/*
 * Carries mobile and smscode as Strings. Each stays null until its setter runs.
 */
package org.hy.android.http.request;

public class SmsLoginReq extends BaseReq {
	private String mobile;
	private String smscode;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSmscode(String smscode) {
		this.smscode = smscode;
	}

}
