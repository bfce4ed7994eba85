/*
 * Carries type, the int p and keywords. p stays 0 if setP is never called.
 */
package org.hy.android.http.request;

public class MyOrderReq extends BaseReq {
	private String type;
	private int p;
	private String keywords;

	public void setType(String type) {
		this.type = type;
	}

	public void setP(int p) {
		this.p = p;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
}
