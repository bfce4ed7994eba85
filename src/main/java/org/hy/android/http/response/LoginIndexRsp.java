/*
 * Holds two URL strings, url1 and url2, read through getters only.
 */
package org.hy.android.http.response;

public class LoginIndexRsp {

	private String url1;
	private String url2;

	public String getUrl1() {
		return url1;
	}

	public String getUrl2() {
		return url2;
	}

}
