package org.hy.android.http.request;

/**
 * code names the profile field to change and value is its new value, both strings.
 */
public class SaveMyReq extends BaseReq {
	private String code;
	private String value;

	public void setCode(String code) {
		this.code = code;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
