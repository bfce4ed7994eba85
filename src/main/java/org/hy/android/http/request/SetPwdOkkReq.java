/*
 * Carries mobile, setpwdsn, password and smscode for one request, each null until its setter runs.
 * setpwdsn has the same name and String type as the setpwdsn field in LoginRsp.
 */
package org.hy.android.http.request;

public class SetPwdOkkReq extends BaseReq {
	private String mobile;
	private String setpwdsn;
	private String password;
	private String smscode;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSetpwdsn(String setpwdsn) {
		this.setpwdsn = setpwdsn;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSmscode(String smscode) {
		this.smscode = smscode;
	}

}
