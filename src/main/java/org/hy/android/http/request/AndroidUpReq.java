/*
 * Carries androidv as a String, which is null until setAndroidv is called.
 */
package org.hy.android.http.request;

public class AndroidUpReq extends BaseReq {
	private String androidv;

	public void setAndroidv(String androidv) {
		this.androidv = androidv;
	}
}
