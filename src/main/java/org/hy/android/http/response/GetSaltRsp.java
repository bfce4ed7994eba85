/*
 * Holds one salt string, null until assigned, read through getSalt.
 */
package org.hy.android.http.response;

public class GetSaltRsp {

	private String salt;

	public String getSalt() {
		return salt;
	}
}
