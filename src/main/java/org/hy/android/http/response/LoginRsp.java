/*
 * Holds userToken, the int issetpwd and setpwdsn, all read through getters only. issetpwd reads 0
 * when never assigned.
 */
package org.hy.android.http.response;

public class LoginRsp {

	private String userToken;
	private int issetpwd;
	private String setpwdsn;

	public String getUserToken() {
		return userToken;
	}

	public int getIssetpwd() {
		return issetpwd;
	}

	public String getSetpwdsn() {
		return setpwdsn;
	}
}
