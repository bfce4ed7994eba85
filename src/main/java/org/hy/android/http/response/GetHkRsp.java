/*
 * Holds hkamount as a String, so callers must parse it before arithmetic.
 */
package org.hy.android.http.response;

public class GetHkRsp {

	private String hkamount;

	public String getHkamount() {
		return hkamount;
	}
}
