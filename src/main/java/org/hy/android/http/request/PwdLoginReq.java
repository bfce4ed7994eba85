package org.hy.android.http.request;

/**
 * password is the salted hash from AppUtil.getPwdMd5, never the typed text.
 */
public class PwdLoginReq extends BaseReq {
	private String mobile;
	private String password;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
